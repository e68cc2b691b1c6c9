/*
 * Clicker button that picks a comparison operator from a popup list of icons and reports each pick
 * to registered listeners. OpList fills its model with 0, meaning off, followed by the allowed
 * operator codes, and shows each code as the icon from getOpIcon. Selecting an entry runs
 * opChanged, which updates the button's own icon, closes the popup and notifies the listeners.
 */
package ui;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OpButton extends CMClicker {
	/**
	 * Loaded once per class and shared by every button and list row.
	 */
	final static ImageIcon OFF_IC = ResourceGrab.getIconRes("off_op.png");
	final static ImageIcon EQUAL_IC = ResourceGrab.getIconRes("equal.png");
	final static ImageIcon NOT_EQUAL_IC = ResourceGrab.getIconRes("not_equal.png");
	final static ImageIcon LESS_IC = ResourceGrab.getIconRes("less.png");
	final static ImageIcon GREATER_IC = ResourceGrab.getIconRes("greater.png");
	final static ImageIcon RANGE_IC = ResourceGrab.getIconRes("range.png");	

	public interface OpChangeListener {
		public void opChanged(int op);
	}
	
	ArrayList<OpChangeListener> listeners;
	
	int op;
	
	/**
	 * Inner class so its selection listener can call the enclosing button's opChanged.
	 */
	public class OpList extends CMPopupList {
		DefaultListModel opModel;
		
    	public OpList(int... ops){
    		opModel = new DefaultListModel();
    		// Code 0 (off) is always the first entry, ahead of the codes passed in.
    		opModel.addElement(0);
    		for (int i=0; i<ops.length; i++) {
    			opModel.addElement(ops[i]);
    		}
    		this.setModel(opModel);
    		this.setCellRenderer(new OpRenderer());
    		// Selecting 0 before the listener is attached keeps construction from notifying
    		// anyone.
    		this.setSelectedValue(0, true);
    		this.addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent evt){
                	opChanged(evt);
                }
            });
    	}

    	public OpList() {
    		// Default operators are equal, greater, less and range, which are codes 1, 2, 3 and 7
    		// in getOpIcon.
    		this(1,2,3,7);
    	}
    	
    	public class OpRenderer extends DefaultListCellRenderer {
    		public Component getListCellRendererComponent(JList list,
    				Object value, int index, boolean isSelected, boolean focus){
    			// Passing null instead of the value keeps the number's text out of the cell, so
    			// only the icon shows.
    			super.getListCellRendererComponent(list,null, index, isSelected, focus);
    			if (value instanceof Integer) {
        			setIcon( getOpIcon( ((Integer)value).intValue() ));
    			}
    			return this;
    		}
    	}
    }
	
	public OpButton(int... ops){
		super(true);
		
		setPopup(new OpList(ops));
		setIcon(OFF_IC);
		listeners = new ArrayList<OpChangeListener>();
		op = 0;
	}
	
	public OpButton() {
		super(true);
		
		setPopup(new OpList());
		setIcon(OFF_IC);
		listeners = new ArrayList<OpChangeListener>();
		op = 0;
	}
	
	/**
	 * Reads the live selection from the popup list rather than the op field.
	 */
	public int getOp() {
		return (Integer)((CMPopupList)popup).getSelectedValue();
	}
	
	public void addListener(OpChangeListener listener) {
		listeners.add(listener);
	}
    
	private void opChanged(ListSelectionEvent evt) {
		if (((CMPopupList)popup).getSelectedIndex() != -1){
			Integer op = (Integer)((CMPopupList)popup).getSelectedValue();
    		ImageIcon icon = getOpIcon(op);
    		this.setIcon(icon);
        	popupWindow.hidePopup();
        	// Listeners are called in the order they were added.
        	for (int i=0; i<listeners.size(); i++) {
        		listeners.get(i).opChanged(op);
        	}
    	}
	}
	
	public static ImageIcon getOpIcon(int op){		
		switch(op){
		case 0: return OFF_IC;
		case 1: return EQUAL_IC;
		case 2: return GREATER_IC;
		case 3: return LESS_IC;
		case 6: return NOT_EQUAL_IC;
		case 7: return RANGE_IC;
		// Codes with no icon, such as 4 and 5, yield null, so their rows and the button show no
		// icon.
		default: return null;
		}		
	}

}
