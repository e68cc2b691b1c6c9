/*
 * Wraps either an editable text field or a read-only label behind one text interface, so callers
 * read and write text without knowing which one is shown. The choice is made once in the
 * constructor, and the editable flag then decides every cast in setText and getText.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CMMutableText implements CMGenera
{
	boolean editable;
	JComponent our;
	int columns;

	public CMMutableText (boolean edit, int col)
	{
		this(edit,col,1);
	}
	
	public CMMutableText (boolean edit, int col, int rows)
	{
		this(edit,col,rows,Color.white);	
	}
	
	public CMMutableText (boolean edit, int col, int rows, Color txtColor) 
	{
		editable = edit;
		columns = col;
		
		// The editable flag is fixed here and stays matched to the runtime type of our, which the
		// casts in setText and getText rely on.
		if(edit)
		{				
			JTextField tf = new CMTextField(col);
			tf.setOpaque(false);
			tf.setBorder(BorderFactory.createLineBorder(Color.darkGray));
			tf.setCaretColor(txtColor);
			our = tf;
		}
		else {our = new JLabel(); }
		
		our.setForeground(txtColor);
	}
	
	public void setText(String in)
	{
		if(editable)
			((JTextField)our).setText(in);
		else ((JLabel)our).setText(in);
	}

	public String getText()
	{
		if(editable)
			return ((JTextField)our).getText();
		else return ((JLabel)our).getText();
	}
	public Dimension getPreferredSize()
	{
		String text = getText();
		// For a label the width comes from columns copies of "w", not from the current text, so a
		// 3-column label is always as wide as "www", whether it is empty or long.
		if(!editable)
		{
			int cnt = columns;
			text = "";
			while(cnt > 0)
			{
				text += "w";
				cnt--;
			}
		}
		FontMetrics fm = our.getFontMetrics(our.getFont());
		int w = fm.stringWidth(text);
		int h = fm.getHeight();
		return new Dimension(w,h);		
	}
	
	public JComponent getComponent() {	return our; }
	
	private class CMTextField extends JTextField
	{
		public CMTextField (int col) { super(col); }
		public Dimension getPreferredSize()
		{
			Dimension dim = super.getPreferredSize();
			FontMetrics fm = getFontMetrics(getFont());
			// Caps the preferred height at four text lines: a taller height from the superclass is
			// cut down to this, and a shorter one is kept.
			int h = fm.getHeight() * 4;
			if(h < dim.height)
				dim.height = h;
			return dim;
		}
	}
}
