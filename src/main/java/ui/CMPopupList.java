/*
 * A black-bordered list used as popup content. Choosing a different entry narrows any multi-row
 * selection to the lead row, remembers that row, closes the hosting CMPopWindow and only then
 * passes the selection event on. Re-choosing the remembered row fires nothing and leaves the popup
 * open. The hosting window reaches it through setPopup, and the activator later reads the choice
 * with getData.
 */
package ui;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class CMPopupList extends JList implements CMPopup {

    CMPopWindow        popup;
    /**
     * Last row that closed the popup; starting at -1 lets the first real choice count.
     */
    int                selectedIndex;
    
    public CMPopupList()
    {
        super();
        selectedIndex = -1;
        setBorder( BorderFactory.createLineBorder( Color.black ) );
        
        ListSelectionListener listEvent = new ListSelectionListener() {
                public void valueChanged( ListSelectionEvent evt ) {
                }
            };
        addListSelectionListener( listEvent );
    
        MouseAdapter mouseEvent = new MouseAdapter() {
            public void mousePressed( MouseEvent evt ) {
            }
        };
        
        // Escape (key code 27) closes the hosting popup.
        KeyAdapter keyEvent = new KeyAdapter() {
                public void keyPressed( KeyEvent e ) {
                    if( e.getKeyCode() == 27 )
                        hidePopup();
                }
            };
        
        setUI( new PopListUI() );
        addMouseListener ( mouseEvent );
        addKeyListener( keyEvent );
    }
    
   /**
    * Example: remembered row 2, user clicks row 4: selectedIndex becomes 4, setSelectedIndex
    * re-enters here but now finds one row equal to the remembered one and fires nothing, the popup
    * hides, then listeners get the event; clicking row 2 again fires nothing.
    */
   @Override
   protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
 
      if( getSelectedIndex() != -1 )
         if( getSelectedIndices().length > 1 || selectedIndex != getSelectedIndex() ) {
            selectedIndex = getLeadSelectionIndex();
            setSelectedIndex(selectedIndex);
            hidePopup();
            
            super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
         }
   }
    
    // CMPopUp implementation
    
    public JComponent getComponent()
    {
        return this;
    }
    
    public JButton getDefaultButton()
    {
        return null;
    }
    
    public void setFocus()
    {
        requestFocusInWindow();
    }
    
    public void setPopup( CMPopWindow pop )
    {
        popup = pop;
    }

    @Override
    public void setData(Object data) {
        // Also scrolls to the value; the selection change may call hidePopup, which does nothing
        // when no window is showing.
        setSelectedValue( data, true );
    }

    @Override
    public Object getData() {
        return getSelectedValue();
    }
    
    /**
     * Nothing happens before setPopup has supplied the hosting window.
     */
    public void hidePopup()
    {
        if( popup != null )
            popup.hidePopup();
    }
}
