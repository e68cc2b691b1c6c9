/*
 * Contract for a component that opens a CMPopup and exchanges values with it.
 */
package ui;

import javax.swing.JComponent;

public interface CMPopActivator
{
	JComponent getComponent();
	CMPopup getPopup();	

	void dataChange();
	public void setData( Object data );
	public Object getData();
}
