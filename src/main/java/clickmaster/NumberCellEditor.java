/*
 * Edits an integer table cell with a spinner whose up and down steps are written straight into the
 * table model, for every selected row and for the edited row, so one click adjusts a whole
 * selection. getTableCellEditorComponent records the table, row and column and installs a fresh
 * TableSpinModel. That model reads those fields when stepping, so the method must run before any
 * step. StatEditor commits typed text as keys are released.
 */
package clickmaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class NumberCellEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * This 0 to 100 model only serves until the first edit replaces it.
	 */
	JSpinner numberSpin = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
	int ourRow;
	int ourCol;
	JTable ourTable;
	TableModel ourModel;
	
	StatEditor ourEditor;
	public NumberCellEditor() {
		numberSpin.setOpaque(false);
		ourEditor = new StatEditor(numberSpin);
		ourEditor.setOpaque(false);
		numberSpin.setEditor(ourEditor);
		numberSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				spinChange(evt);
			}
		});
	}
	
	public Object getCellEditorValue() {
		return numberSpin.getValue();
	}
	
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        ourRow = row;
        ourCol = col;
        ourTable = table;
        ourModel = table.getModel();
        numberSpin.setModel(new TableSpinModel());
        numberSpin.setFont(table.getFont());
        numberSpin.setValue(value);
        return numberSpin;
    }
    
    /**
     * Returning false when the edited row is already selected keeps a multi-row selection from
     * collapsing to this row, so a step still reaches all of it.
     */
    public boolean shouldSelectCell(EventObject e) {
        if (ourTable.isRowSelected(ourRow)) {
        	return false;
        }
        return true;
    }

    
    private void spinChange(ChangeEvent evt) {
    	
    }
    
    // Spinner model that applies each step to every selected row of the table
    public class TableSpinModel extends AbstractSpinnerModel {
    	Object value;
    	
    	/**
    	 * Stores the value without touching the table. Typed values reach the model only through
    	 * getCellEditorValue when editing stops.
    	 */
    	public void setValue(Object inVal) {
    		value = inVal;
    		fireStateChanged();
    	}
    	public Object getValue() {
    		return value;
    	}
    	
    	public Object getNextValue() {
    		int thisVal = (Integer) value;
    		boolean thisChanged = false;
    		// View indices are converted to model indices so that sorting or filtering does not
    		// send changes to the wrong rows.
    		int thisRow = ourTable.convertRowIndexToModel(ourRow);
    		int[] rows = ourTable.getSelectedRows();
    		int col = ourTable.convertColumnIndexToModel(ourCol);
    		for (int i=0; i<rows.length; i++) {
    			rows[i] = ourTable.convertRowIndexToModel(rows[i]);
    		}
    		for (int i=0; i<rows.length; i++) {
    			if (thisRow == rows[i]) {
    				thisChanged = true;
    			}
    			int val = (Integer) ourModel.getValueAt(rows[i], col);
    			val++;
    			ourModel.setValueAt(val, rows[i], col);
    		}
    		// The edited row is stepped too when it is not selected. Example: with value 3,
    		// selected rows 1 and 4 and row 2 being edited, all three rows rise by one and 4 is
    		// returned.
    		if (!thisChanged) {
    			int val = (Integer) ourModel.getValueAt(thisRow, col);
    			val++;
    			ourModel.setValueAt(val, thisRow, col);
    		}
    		thisVal++;
    		return thisVal;
    	}
    	public Object getPreviousValue() {
    		int thisVal = (Integer) value;
    		boolean thisChanged = false;
    		int thisRow = ourTable.convertRowIndexToModel(ourRow);
    		int[] rows = ourTable.getSelectedRows();
    		int col = ourTable.convertColumnIndexToModel(ourCol);
    		for (int i=0; i<rows.length; i++) {
    			rows[i] = ourTable.convertRowIndexToModel(rows[i]);
    		}
    		for (int i=0; i<rows.length; i++) {
    			if (thisRow == rows[i]) {
    				thisChanged = true;
    			}
    			int val = (Integer) ourModel.getValueAt(rows[i], col);
    			val--;
    			// Rows already at 0 are left unchanged.
    			if (val >= 0) {
    				ourModel.setValueAt(val, rows[i], col);
    			}
    		}
    		if (!thisChanged) {
    			int val = (Integer) ourModel.getValueAt(thisRow, col);
    			val--;
    			if (val >= 0) {
    				ourModel.setValueAt(val, thisRow, col);
    			}
    		}
    		thisVal--;
    		// A null result tells the spinner there is no previous value, so at 0 the edited cell
    		// stays put while other rows still step down.
    		if (thisVal >= 0) {
    			return thisVal;
    		} else {
    			return null;
    		}
    	}
    	
    }
    
    public static class StatEditor extends JSpinner.DefaultEditor {
    	
    	public StatEditor(JSpinner spinner) {
    		super(spinner);
    		setOpaque(false);
    		JFormattedTextField tf = getTextField();
    		tf.setOpaque(false);
    		tf.setEditable(true);
    		tf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
    		tf.addKeyListener(new KeyAdapter() {
    			public void keyReleased(KeyEvent evt) {
    				typedText(evt);
    			}
    		});
    		tf.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    		
    	}
    	
		public void typedText(KeyEvent e) {
			try {
				JFormattedTextField txtFld = (JFormattedTextField) e.getSource();
				String txt = txtFld.getText();
				// Commits on every key release. Unparsable text throws and is ignored, which
				// leaves the last committed value in place.
				txtFld.commitEdit();
			} catch (ParseException e1) {}
		}

    }
 }
