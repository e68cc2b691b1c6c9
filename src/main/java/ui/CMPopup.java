/*
 * Contract a popup body meets so CMPopWindow can host, focus and exchange data with it.
 */
package ui;

import javax.swing.JButton;
import javax.swing.JComponent;

public interface CMPopup
{
    public JComponent getComponent();
    public JButton getDefaultButton();
    public void setFocus();
    public void setPopup( CMPopWindow pop );
    public void setData( Object data );
    public Object getData();
}
