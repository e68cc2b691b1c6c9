package clickmaster;

import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.MultiItemAccess;
import com.jalnelor.hc.SetItem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;

import ui.BackgroundImages;
import ui.CMButton;
import ui.CMViewPort;

/**
 * Dialog that pops up to choose an item from our list.
 */
public class SetItemChooser extends JDialog implements ActionListener {

	/** Our table of choosable items */
	CharacterTable table;
	/** Our table data model */
	CharacterTableModel model;
	/** Checkbox for turning off the filter that shows only legal items */
	static JCheckBox unrestricted;
	/**
	 * Our list of selected items. If null, then cancel was picked.
	 */
	ListOfSetItems chosenItems;

	JScrollPane scroll;

	/** The text shown above the table */
	JLabel text;

	CMViewPort vp;

	/**
	 * Row filter that hides items which are null or not legal; it is applied while the
	 * unrestricted box is unchecked.
	 */
	LegalFilter legalFilter = new LegalFilter();

	/**
	 * Create a SetItemChooser dialog.
	 * 
	 * @param frame The parent frame for the table list.
	 * @param title The text shown above the table.
	 * @param items The items to choose from.
	 * @param mode Can pick multiple, one or none. use ListSelectionModel values.
	 */

	public SetItemChooser(Frame frame, String title, ListOfSetItems items, int mode) {
		// Modal dialog, so the caller is blocked until Ok or Cancel hides it and can then read
		// getSelectedItems.
		super(frame, "Pick", true);
		vp = new CMViewPort();
		vp.setBackImage(BackgroundImages.getLargeShield());

		// ui setup
		if (unrestricted == null)
			createUnrestricted();
		// Each new chooser adds itself as another listener on the shared checkbox.
		unrestricted.addActionListener(this);

		JButton okButton = new CMButton();
		okButton.setText("Ok");
		okButton.setActionCommand("Ok");
		okButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new CMButton();
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(this);

		// box layout for the buttons
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.setBackground(vp.getBackground());

		// the checkbox for unrestricted items
		buttonPane.add(unrestricted);
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(okButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(cancelButton);

		// our list of items
		scroll = new JScrollPane();
		table = new CharacterTable(null);
		// The table must exist before setList, which replaces its model and applies the legal
		// filter.
		setList(items);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(mode);
		table.setOpaque(false);
		vp.setMaximumSize(table.getMaximumSize());
		scroll.setViewport(vp);
		scroll.setViewportView(table);

		// the title label displayed over the table
		text = new JLabel(title);

		// setup the content pane, add all the components
		Container contentPane = getContentPane();
		contentPane.setBackground(vp.getBackground());
		contentPane.add(text, BorderLayout.PAGE_START);
		contentPane.add(scroll, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);

		// finally, we have to do our own key listeners...
		KeyAdapter keyEvent = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton.doClick(20);
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton.doClick(20);
				}
			}
		};
		table.addKeyListener(keyEvent);
		unrestricted.addKeyListener(keyEvent);

		pack();
	}

	/**
	 * Setup the unrestricted checkbox.
	 */

	private static void createUnrestricted() {
		unrestricted = new JCheckBox("Show Golden Age");
		unrestricted.setOpaque(false);
		unrestricted.setActionCommand("Unrestricted");
	}

	/**
	 * Sets the text shown above the table as well as the dialog's title, since callers reuse one
	 * chooser for different picks.
	 * 
	 * @param title The text to show.
	 */

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		text.setText(title);
	}

	/**
	 * Set the selection mode of the table.
	 * 
	 * @param mode The code for ListSelectionModel.
	 */

	public void setMode(int mode) {
		table.setSelectionMode(mode);
	}

	/**
	 * Sets the table to use the given lists.
	 * 
	 * @param items The list of items to display.
	 */

	public void setList(ListOfSetItems items) {
		// Columns 0, 1, 2 and 7 are shown.
		model = new CharacterTableModel(items, 0, 1, 2, 7);
		table.setModel(model);
		setLegalFilter();
	}

	/**
	 * set the table to a broken flag character list
	 */

	public void setBFCList(ListOfSetItems items) {
		// Unlike setList, this applies no legal filter.
		model = new BFCListModel(items, 0, 1, 2, 7);
		table.setModel(model);
	}

	/**
	 * Called by either the Ok, Cancel buttons are the check box.
	 * 
	 * <p>
	 * When Ok, retrieve the selected items.
	 * <p>
	 * When Cancel, set the chosen items to null.
	 * <p>
	 * When Unrestricted, set the table filter to null or legal.
	 * <p>
	 * Hides the dialog at the end of Ok or Cancel.
	 * 
	 * @param e The Action Event that calls us.
	 */

	public void actionPerformed(ActionEvent e) {
		if ("Ok".equals(e.getActionCommand())) {
			chosenItems = new ListOfSetItems();
			int[] obs = table.getSelectedRows();
			for (int i = 0; i < obs.length; i++) {
				// Selected indices are in view order under sorting or filtering, so they are
				// converted to model rows first.
				chosenItems.add(model.getRowItem(table.convertRowIndexToModel(obs[i])));
			}
		} else {
			// Toggling the checkbox only refilters and leaves the dialog open.
			if ("Unrestricted".equals(e.getActionCommand())) {
				setLegalFilter();
				return;
			} else {
				// Any other command, such as Cancel, clears the result so callers see null.
				chosenItems = null;
			}
		}
		setVisible(false);
	}

	/**
	 * Sets the state of the unrestricted flag.
	 * 
	 * @param on show only legal items?
	 */

	public static void setLegal(boolean on) {
		if (unrestricted == null)
			createUnrestricted();
		unrestricted.setSelected(!on);
	}

	private void setLegalFilter() {
		// A filter can only be set when the table has a DefaultRowSorter; otherwise nothing
		// changes.
		if (table.getRowSorter() != null && table.getRowSorter() instanceof DefaultRowSorter) {
			if (unrestricted.isSelected() == false) {
				((DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(legalFilter);
			} else {
				((DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(null);
			}
		}
	}

	/**
	 * After operations, gets the selected item or items. With single selection, the list
	 * should contain only one result.
	 * 
	 * @return A list of selected items. If null, table was canceled.
	 */

	public ListOfSetItems getSelectedItems() {
		return chosenItems;
	}

	private class LegalFilter<Model, I> extends RowFilter<Model, I> {
		@Override
		public boolean include(Entry<? extends Model, ? extends I> entry) {
			// The entry identifier is the model row index.
			Integer i = (Integer) entry.getIdentifier();
			SetItem item = model.getRowItem(i);
			if (item == null || item.isLegal() == false)
				return false;
			return true;
		}

	}

	private class BFCListModel extends CharacterTableModel {

		public BFCListModel(MultiItemAccess inItems, int... columns) {
			super(inItems, columns);
		}

		public BFCListModel(MultiItemAccess inItems) {
			super(inItems);
		}

		@Override
		public String columnName(int col) {
			// Column 7 is titled "Rating" in this list.
			if (col == 7)
				return "Rating";
			return super.columnName(col);
		}

	}
}
