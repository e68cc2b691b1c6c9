/*
 * Adapts a CMPopupList to the CMPopup interface as a black-bordered scroll pane. Data goes in and
 * out as the list's selected value. setPopup hands the same window to the list, so either one can
 * close it. Pressing Escape on the pane or on the list hides the popup.
 */
package ui;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ScrollPanelPopup extends JScrollPane implements CMPopup {
  CMPopWindow popup;
  CMPopupList ourList;
  
  public ScrollPanelPopup(CMPopupList list) {
    super();
    
    setBorder(BorderFactory.createLineBorder(Color.black));
    ourList = list;
    
    KeyAdapter keyEvent = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ESCAPE) hidePopup(); }
    }; 
    addKeyListener(keyEvent); 
    ourList.addKeyListener(keyEvent);
    
    // Screens 480 pixels tall or less show 15 rows, and larger screens show 25.
    if (CMPanel.getScreenSize().height <= 480) {
      ourList.setVisibleRowCount(15);
    } else {
      ourList.setVisibleRowCount(25);
    }
  }
  
  public JComponent getComponent() { return this; }
  
  public JButton getDefaultButton() { return null; }

  public void setFocus() {
    requestFocusInWindow();
  }
  
  public void setPopup(CMPopWindow pop) {
    ourList.setPopup(pop);
    popup = pop;
  }
  
  public void setData(Object data) {
    ourList.setSelectedValue(data, true);
  }
  
  public Object getData() { return ourList.getSelectedValue(); }
  
  public void hidePopup() {
    if (popup != null) popup.hidePopup();
  }
}
