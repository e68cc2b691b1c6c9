package ui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Read-only caption drawn as a white label; subclasses that pop a list use the edit flag to know
 * whether they may be clicked.
 */
@SuppressWarnings("serial")
public class CMStaticText extends JLabel implements CMGenera
{
	boolean editable;

	public CMStaticText(boolean edit)
	{
		editable = edit;
		setForeground(Color.white);
	}

	public JComponent getComponent() { return this; }
}
