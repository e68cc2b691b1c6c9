/*
 * Popup list of the integers from min to max inclusive that passes the picked number to a
 * CMNumberButton and closes itself.
 */
package ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NumberList extends CMPopupList {
	int max,min,number;
	CMNumberButton button;
	
	public NumberList(CMNumberButton inButton, int inNum, int inMin, int inMax){    		
		super();
		
		number = inNum;
		min = inMin;
		max = inMax;
		button = inButton;
		
		DefaultListModel model = new DefaultListModel();
		// The range is inclusive, so min 1 and max 5 give five entries; a min greater than max
		// leaves the list empty.
		for (int i=min;i<=max;i++){
			model.addElement(i);
		}
		setModel(model);
		// Preselects and scrolls to the starting number before the selection listener is attached,
		// so building the list does not push a value to the button.
		setSelectedValue(number,true);
		this.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent evt){
				valueChange(evt);
			}
		});
		
		// A mouse press or Escape closes the popup even when the selection does not change.
		MouseAdapter mouseEvent = new MouseAdapter(){
			public void mousePressed(MouseEvent evt){
				hidePopup();
			}
		};
		KeyAdapter keyEvent = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
					hidePopup();
				}
			}
		};
        addMouseListener(mouseEvent);
        addKeyListener(keyEvent);
    }
	
	public void valueChange(ListSelectionEvent evt){
		// Index -1 means the selection was cleared; that case is ignored so the button is not
		// given a stale value.
		if (this.getSelectedIndex() != -1){
			number = (Integer)this.getSelectedValue();
			button.setData(number);
			hidePopup();
		}		
	}
}
