package ui;

import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is used in setting the number of items owned of a particular element
 * in the inventory tree. It handles the case where more than one item is selected
 * (by changing the counts on all of the selected items), and it handles characters
 * that are physically linked to others.
 */
public class TreeSpinner extends CMSpinner {
	JTree ourTree;
	int ourRow;
	
	public TreeSpinner(JTree tree, int row) {
		super();
		ourTree = tree;
		ourRow = row;
		// The model keeps the current count itself; the tree cell supplies it through setValue
		// before any user edit, which is why the first setValue with a null value does not touch
		// the other rows.
		setModel(new TableSpinModel());		
		JFormattedTextField tf = getEditor();
		tf.setColumns(3);
		tf.setCaretColor(Color.white);
		tf.setForeground(Color.white);
		tf.setEditable(true);
		// Losing focus with unparseable text reverts to the last committed count instead of
		// keeping the bad text.
		tf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		tf.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				typedText(evt);
			};
		});
		tf.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}
	
	/**
	 * Commits each keystroke typed into the number field so the value is applied
	 * right away, and keeps the caret where it was (clamped to the text length)
	 * so further keystrokes are inserted at the right place.
	 */
	public void typedText(KeyEvent e) {
		JFormattedTextField txtFld;	
		try	{
			txtFld = (JFormattedTextField)e.getSource();
			String val = txtFld.getText();
			int caret = txtFld.getCaretPosition();
			int extent = txtFld.getText().length();
			// commitEdit pushes the text into the model's setValue, so every key release can
			// change the owned count of all selected rows at once.
			txtFld.commitEdit();
			// Committing may reformat the text and shorten it, so the saved caret is clamped to
			// the length read before the commit.
			if (caret > extent)
				caret = extent;
			txtFld.setCaretPosition(caret); 
		} catch (ParseException err) {
		}
	}
	
	/**
	 * The default model assumes that the number will only be shown for one value,
	 * with no interactions between said value and other numbers of other values.
	 * We're modifying this so that if you have multiple items selected, and one of
	 * these items is changed, then all of them will be too. 
	 */
	public class TableSpinModel extends AbstractSpinnerModel {
		Object value;
		boolean action;
		
		public void setValue(Object inVal) {
			// The action flag is false only for changes coming from the editor; setValue's own
			// fireStateChanged and the incDec calls set it, so a listener that writes the value
			// back does not spread the change again.
			if (action ==false && value != null) {
				/**
				 * We're being called as part of a user action. Whatever value this item is at,
				 * the change ought to produce the same value in all the selected rows, so
				 * adjust those first, and only then set the value of the current one.
				 */
				setSelectedRows(true, (Integer)inVal);
			}
			action = true;
			value = inVal;
			fireStateChanged();
			// Cleared last so the next editor commit is treated as a user action again.
			action = false;
		}

		public Object getValue() {
			return value;
		}

		public Object getNextValue() {
			// The arrow buttons adjust every selected row by one and return the value this row
			// should then show; with no value yet they return null and the spinner does not move.
			return setSelectedRows(false, 1);
		}

		public Object getPreviousValue() {
			return setSelectedRows(false, -1);
		}
		
		/**
		 * Adjust the values in all selected rows.
		 * Physically linked characters are handled after the other rows, so that
		 * characters linked to each other are only adjusted once.
		 * @param setValue true to set the amount, false to add it
		 * @param amount the value to set or the change to apply
		 */
		private Object setSelectedRows(boolean setValue, int amount) {
			if (value == null)
				return value;
			// The returned value is computed from this row's shown value, not re-read from the
			// item; an added amount is kept at zero or above, matching incDec's refusal of a
			// negative count.
			int thisVal = (Integer)value; // use this for resultant value being shown for our row
			boolean thisChanged = false;
			if (ourRow == -1)
				return thisVal;
			TreePath path = ourTree.getPathForRow(ourRow);
			if (path == null)
				return thisVal;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			if (node == null)
				return thisVal;
			Object obj = node.getUserObject();
			if (obj instanceof SetItem == false)
				return thisVal;
			SetItem item = (SetItem)obj;
			int[] rows = ourTree.getSelectionRows();
			SetItem lastItem = null;
			ArrayList<HCCharacter>delayList = new ArrayList<HCCharacter>(); // physically linked characters, handled after the rest
			// With zero or one row selected the loop is skipped and only this row's item is
			// changed below.
			if (rows != null && rows.length>1) {
				for (int i = 0; i < rows.length; i++) {
					path = ourTree.getPathForRow(rows[i]);
					if (path != null) {
						node = (DefaultMutableTreeNode)path.getLastPathComponent();
						if (node != null) {
							obj = node.getUserObject();
							if (obj instanceof SetItem) {
								SetItem selItem = (SetItem)obj;
								// Only consecutive repeats of the same item are skipped; the same
								// item selected in two non-adjacent rows is adjusted twice.
								if (lastItem != selItem) {
									/**
									 * Items that aren't physically linked characters are adjusted
									 * right away; linked characters are put on the delay list.
									 */				
									lastItem = selItem;
									if (selItem instanceof HCCharacter && ((HCCharacter)selItem).linkedPhysically) {
										delayList.add((HCCharacter)selItem);
									} else {
										incDec(setValue, selItem, amount);
									}
									if (!thisChanged && selItem==item) // see below
										thisChanged = true;
								}
							}
						}
					}
				}
				// Adjust the linked characters, dropping the ones linked to a character already handled.
				while (delayList.size() > 0) {
					HCCharacter ch = delayList.get(0);
					delayList.remove(0);
					ArrayList<SetItem>list = ch.getLinkedList();
					if (list == null) { // no links, so it's a standard item
						incDec(setValue, ch, amount);
					} else {
						int max = list.size();
						for (int j = 0; j < max; j++) {
							SetItem linkItem = list.get(j);
							if (linkItem instanceof HCCharacter) {
								for (int k = 0; k < delayList.size(); k++) {
									HCCharacter test = delayList.get(k);
									// Each linked character found later in the queue is dropped
									// once, so a linked pair selected together changes only the
									// one reached first.
									if (test.equals(linkItem)) {
										delayList.remove(k);
										k = delayList.size();
									}
								}
							}
						}
						incDec(setValue, ch, amount);
					}
				}
			}
			/**
			 * If the current item wasn't part of the selection, then it still has to be
			 * adjusted along with all the others.
			 */
			if (!thisChanged) {
				incDec(setValue, item, amount);
			}
			ourTree.repaint();
			// Example: a shown value of 3 with amount -1 returns 2; with setValue true and amount
			// 5 it returns 5.
			thisVal = (setValue) ? amount : Math.max(0, thisVal + amount);
			return thisVal;
		}
		
		/**
		 * Goes through the delay list, removing duplicate entries of linked
		 * characters and looking for each character's linked dial.
		 * @param delayList
		 */
		private void whittle(ArrayList<HCCharacter>delayList) {
			if (delayList.size() == 0)
				return;
			for (int i = 0; i < delayList.size(); i++) {
				HCCharacter ch = delayList.get(i);
				ArrayList<SetItem>list = ch.getLinkedList();
				if (list != null) {
					int max = list.size();
					for (int j = 0; j < max; j++) {
						SetItem item = list.get(j);
						if (item instanceof HCCharacter) {
							/**
							 * Remove later entries of this same character from
							 * the delay list.
							 */
							for (int k = i+1; k < delayList.size(); k++) {
								HCCharacter test = delayList.get(k);
								if (test.equals(ch)) {
									delayList.remove(k);
									k = delayList.size();
								}
							}
						}
					}
					/**
					 * Look for the linked dial among the other delay list entries.
					 */
					DialedItem link = ch.getLinkedDial();
					HCCharacter cmp = null;
					for (int j = 0; j < delayList.size(); j++) {
						if (i==j) 
							continue; // it's us
						cmp = delayList.get(j);
						if (cmp == link) {
							break;
						}
					}
	
				}
			}
		}
		
		/**
		 * Just what it looks like, adjust an item
		 * @param setValue
		 * @param item
		 * @param amount
		 */
		private void incDec(boolean setValue, SetItem item, int amount) {
			int val = item.owns();
			val = (setValue) ? amount : val + amount;
			// A result below zero leaves the count unchanged, so decrementing 0 does nothing to
			// that item.
			if (val >= 0) {
				// Stays true after the call; setValue resets it only after its own
				// fireStateChanged.
				this.action = true; // so we don't re-trigger this
				item.setOwns(val);
			}
		}
	}
}
