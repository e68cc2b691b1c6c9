/*
 * Contract for text-bearing components that expose their Swing component.
 */
package ui;

import javax.swing.JComponent;

public interface CMGenera {
	public void setText(String str);
	public String getText();
	public JComponent getComponent();
}
