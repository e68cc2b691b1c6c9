/*
 * Edits numeric table cells with a CMSpinner that gets a fresh TableSpinModel, bound to the edited
 * row and column, each time editing starts. A spinner step moves every selected row, and the
 * edited row, by the same amount. It writes straight into the table model, or through
 * SetItem.setOwns for column id 3 of a CharacterTableModel. The number it returns becomes the
 * spinner's own value. Values are kept within 0 and the maximum. Physically linked characters are
 * deferred so that a linked group selected together changes only once. Text typed into the field
 * is committed on each key release.
 */
package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import ui.CMSpinner;

public class CMNumberCellEditor extends AbstractCellEditor implements TableCellEditor {

	CMSpinner numberSpin;
	int ourRow;
	int ourCol;
	JTable ourTable;
	TableModel ourModel;
	CharacterTableModel ctModel;
	int maximum;
	

	public CMNumberCellEditor() {
		// With Integer.MAX_VALUE as the limit, in practice only the lower bound of 0 restricts the
		// values.
		this(Integer.MAX_VALUE);
	}
	
	public CMNumberCellEditor(int max) {
		maximum = max;
		numberSpin = new CMSpinner();
	}
	
	@Override
	public Object getCellEditorValue() {
		return numberSpin.getValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col) {
		ourRow = row;
		ourCol = col;
		ourTable = table;
		ourModel = table.getModel();
		if (ourModel instanceof CharacterTableModel) {
			ctModel = (CharacterTableModel)ourModel;
		} else {
			ctModel = null;
		}
		
		// A new model per edit starts with no value and is tied to the row and column recorded
		// above.
		numberSpin.setModel(new TableSpinModel());
		numberSpin.setFont(table.getFont());
		// This goes through TableSpinModel.setValue, so a value above the maximum is shown as the
		// maximum.
		numberSpin.setValue(value);
		
		JFormattedTextField tf = numberSpin.getEditor();
		tf.setEditable(true);
		// On focus loss, text that parses is committed; otherwise the field reverts to the last
		// valid value.
		tf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		tf.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt)
			{
				typedText(evt);
			}
		});
		// Display a border around the entry field
		tf.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	
		//Return the configured component
		return numberSpin;
	}	
	
    @Override
    public boolean shouldSelectCell(EventObject e) {
    	// Returning false when the edited row is already selected keeps the existing multi-row
    	// selection, which the spinner steps apply to.
    	if(ourTable.isRowSelected(ourRow)) return false;
		return true;
	}

	// If user types a number, try to commit it as the value
    public void typedText(KeyEvent e) {
		try {
			JFormattedTextField txtFld = (JFormattedTextField)e.getSource();
			txtFld.getText();
		
			// Text that does not parse yet throws ParseException, which is ignored, so the value
			// stays at the last committed number.
			txtFld.commitEdit();
		} catch (ParseException pe) {
			
		}
	}
    
    public class TableSpinModel extends AbstractSpinnerModel {
		
		Object value;
		
		public TableSpinModel() {
			
		}
		
        public void setValue(Object inVal)
        {
        	// Only the upper bound is clamped here; with a maximum of 10, setting 12 stores 10.
        	// fireStateChanged makes the spinner redisplay the value.
        	if (inVal instanceof Number && ((Number)inVal).intValue() > maximum) {
        		value = maximum;
        		fireStateChanged();
        	} else {
        		value = inVal;
        		fireStateChanged();
        	}
        }
        
        public Object getValue()
        {
            return value;
        }
        
        /** All selected rows, and this row, get incremented along with the spinner. **/
        public Object getNextValue()
        {
        	// Both arrow directions pass setValue as false, so the amount is a step of +1 or -1
        	// rather than a new count.
        	return setSelectedRows( false, 1);
        }

        public Object getNextValuex()
        {
        	// Get info on this row
        	int thisVal = ((Number)value).intValue();
        	boolean thisChanged = false;
        	int thisRow = ourTable.convertRowIndexToModel(ourRow);
        	
            int[] rows = ourTable.getSelectedRows();
            int col = ourTable.convertColumnIndexToModel(ourCol); 
            for(int i=0; i<rows.length; i++) rows[i] = ourTable.convertRowIndexToModel(rows[i]);
            int val;
            
            ArrayList<HCCharacter> delayList = new ArrayList<HCCharacter>();
            
            // Increment each row selected
            for(int i=0; i<rows.length; i++) {
            	if (thisRow == rows[i]) {
            		thisChanged = true;
            	}
            	
            	val = ((Number)ourModel.getValueAt(rows[i],col)).intValue();
            	val ++;
            	if (val <= maximum) {
            		ourModel.setValueAt(val, rows[i], col);
            	}
            }
            
            // Increment this row unless it was already changed
            if (!thisChanged) {
            	val = ((Number)ourModel.getValueAt(thisRow, col)).intValue();
            	val ++;
           		ourModel.setValueAt(val, thisRow, col);
            }
        	
		    // Increment spinner's value
        	thisVal ++;
        	if (thisVal <= maximum) 	return thisVal;
           	return null;
        }
        
        public Object getPreviousValue()
        {
        	return setSelectedRows(false, -1);
        }

        public Object getPreviousValuex()
        {
        	// Get info on this row
        	int thisVal = ((Number)value).intValue();
        	boolean thisChanged = false;
        	int thisRow = ourTable.convertRowIndexToModel(ourRow);
        	
            int[] rows = ourTable.getSelectedRows();
            int col = ourTable.convertColumnIndexToModel(ourCol); 
            for(int i=0; i<rows.length; i++) rows[i] = ourTable.convertRowIndexToModel(rows[i]);
            int val;
            
            // Decrement each row selected
            for(int i=0; i<rows.length; i++) {
            	if (thisRow == rows[i]) {
            		thisChanged = true;
            	}
            	
            	val = ((Number)ourModel.getValueAt(rows[i],col)).intValue();
            	val --;
            	if (val >= 0) {
            		ourModel.setValueAt(val, rows[i], col);
            	}
            }
            
            // Decrement this row unless it was already changed
            if (!thisChanged) {
            	val = ((Number)ourModel.getValueAt(thisRow, col)).intValue();
            	val --;
           		ourModel.setValueAt(val, thisRow, col);
            }
        	
		    // Decrement spinner's value
        	thisVal --;
        	if (thisVal >= 0) 	return thisVal;
           	return null;
        }
        
        private Object setSelectedRows(boolean setValue, int amount) {
        	// Returning null makes the spinner keep its current value, so the arrows do nothing
        	// before a value is set.
        	if (value == null) return value;
        	
        	// Get info on this row
        	int thisVal = ((Number)value).intValue();
        	boolean thisChanged = false;
        	// Model reads and writes use model indexes, so the view row, the column and every
        	// selected row are converted first.
        	int thisRow = ourTable.convertRowIndexToModel(ourRow);
        	
            int[] rows = ourTable.getSelectedRows();
            int col = ourTable.convertColumnIndexToModel(ourCol); 
            for(int i=0; i<rows.length; i++) rows[i] = ourTable.convertRowIndexToModel(rows[i]);
            int val;
            
            ArrayList<HCCharacter> delayList = new ArrayList<HCCharacter>();
            SetItem lastItem = null;
            
            // Increment each row selected
            for(int i=0; i<rows.length; i++) {
            	if (thisRow == rows[i]) {
            		thisChanged = true;
            	}
            	
            	// For physically linked, only increment/decrement once.
            	if (ctModel != null && ctModel.getColumnId(ourCol) == 3) {
            		SetItem item = ctModel.getRowItem(rows[i]);
            		if (lastItem != item) {
            			lastItem = item;
	               		if(item instanceof HCCharacter && ((HCCharacter)item).linkedPhysically) {
	            			// Add to delay list after all others are done
	            			delayList.add((HCCharacter)item);
	            		} else {
	            			incDec(setValue, item, amount);
	            		}
            		}
            	} else {
	            	val = ((Number)ourModel.getValueAt(rows[i],col)).intValue();
	            	val += amount;
	            	// In other columns a row is written only if its new value stays within 0 and
	            	// the maximum; otherwise it is left as it was.
	            	if (val <= maximum && val >= 0) {
	            		ourModel.setValueAt(val, rows[i], col);
	            	}
            	}
           }
             
            // Update this row unless it was already changed
            if (!thisChanged && ctModel != null && ctModel.getColumnId(ourCol) == 3) {
          		SetItem item = ctModel.getRowItem(thisRow);
          		if(item instanceof HCCharacter && ((HCCharacter)item).linkedPhysically) {
	       			// Add to delay list after all others are done
          			delayList.add((HCCharacter)item);
	       		} else {
       				incDec(setValue, item, amount);
	       		}
            }
            

            // Handle any physical linked
            while (delayList.size() > 0) {
            	// Deferred characters are handled first in, first out. Each one with no linked
            	// list is changed on its own.
            	HCCharacter ch = delayList.get(0);
            	delayList.remove(0);
            	ArrayList<SetItem> list = ch.getLinkedList();
            	if (list == null) {
            		incDec(setValue, ch,amount);
            		continue;
            	}
            	// Remove items from list that are also linked
           		int max = list.size();
            	// Any other deferred character found in this one's linked list is dropped from the
            	// queue, so that it is not changed a second time. For example, with A and B linked
            	// and both selected, only A is changed. Setting k to the size ends the inner scan
            	// after the first match.
            	for (int j=0; j<max; j++) {
            		SetItem linkItem = list.get(j);
            		if (linkItem instanceof HCCharacter) {
            			for (int k=0; k < delayList.size(); k++) {
            				HCCharacter test = delayList.get(k);
               				if (test.equals(linkItem)) {
               					delayList.remove(k);
               					k = delayList.size();
               				}
               			}
               		}
               	}

               	incDec(setValue, ch, amount);
            }
            
            // Decrement/increment spinner's value
            thisVal = setValue ? amount : thisVal+amount;
            if (thisVal < 0 || thisVal > maximum) return null;
           	return thisVal;
        }
        
        private void incDec(boolean setValue, SetItem item, int amount) {
        	// The current count comes from the item itself. With setValue true, the amount
        	// replaces the count instead of being added to it.
        	int val = item.owns();
       		val = setValue ? amount : val+amount;
        	// Counts outside 0 to maximum are never stored; the item keeps its previous count.
        	if (val >= 0 && val <= maximum) {
        		item.setOwns(val);
        	}
       }
        
    }
	
}
