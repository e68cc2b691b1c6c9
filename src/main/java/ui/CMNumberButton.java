/*
 * Shows an integer as a small button. When editable, it builds a number list for the range min to
 * max and a popup window so a value can be picked; otherwise it is disabled and drawn as plain
 * text. Values arrive through setNumber, or through setData from the popup side, which updates the
 * label, keeps the list selection in step and repaints the parent.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class CMNumberButton extends CMSquareButton implements CMPopActivator
{
	int number;
	boolean editable;
	NumberList pop; 
	protected CMPopWindow popup;

	public CMNumberButton (boolean edit, int inNum, int min, int max)
	{
		number = inNum;
		editable = edit;
		// Read-only buttons are disabled, so the rollover outline in paintComponent never shows
		// for them, because that outline needs an enabled model.
		setEnabled( edit );
		if(edit)
		{
			pop = new NumberList( this, inNum, min, max );
			popup = new CMPopWindow(this);
		}
		setText(Integer.toString(number));
		setTextColor(Color.white);
		setSizingText(Integer.toString(max));
	}

	public JComponent getComponent(){return this;}
	
	public CMPopup getPopup() { return pop; }

	public void dataChange()	{	}

	public void setData( Object data )
	{
		// The cast expects an Integer, and unboxing a null would throw a NullPointerException.
		setNumber((Integer) data);
	}

	public Object getData()
	{
		return getNumber();
	}

	public void setNumber(int inNum)
	{
		number = inNum;
		setText(Integer.toString(number));
		// pop exists only for editable buttons, so read-only ones skip the list sync.
		if(pop != null)
			pop.setSelectedValue( number, true );
		if(getParent() != null)
			getParent().repaint();
	}

	public int getNumber() { return number; }
	
	public Dimension getMaximumSize()
	{
		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics( ourFont );

		int height = metrics.getHeight() + 4;
		// The width is fixed to the width of "20" plus 4 pixels, whatever the current number or
		// range.
		int width = metrics.stringWidth( "20") + 4;

		return new Dimension( width, height);
	}
	
	public Dimension getPreferredSize()
	{
		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics( ourFont );

		int height = metrics.getHeight();
		if(editable) height += 4;
		
		int width;
		// Editable buttons use the fixed "20" width plus padding. Read-only ones fit their own
		// digits exactly, so 7 measures only "7".
		if(editable)
			width = metrics.stringWidth( "20") + 4;
		else width = metrics.stringWidth(Integer.toString(number));
			
		return new Dimension( width, height );
	}

	public void paintComponent( Graphics g )
	{
		Graphics2D g2 = (Graphics2D) g;
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics( ourFont );
		int baseline = metrics.getAscent();
		int txtHt = metrics.getHeight();
		int width = getWidth();
		int height = getHeight();
		// Centres the text vertically: with a height of 20 and a text height of 14, the baseline
		// moves 3 pixels below the ascent.
		baseline += (height - txtHt)/2;
		String out = Integer.toString(number);
		int strWidth = metrics.stringWidth(out);
		
		int x; 
		// Only editable buttons fill their background and centre the digits. Read-only ones draw
		// at x = 1 over whatever lies beneath.
		if(editable)
		{			
			x = (width-strWidth)/2;
			g.setColor(buttonColor);
	        g.fillRect( 0, 0, width, height );
	    }
		else x = 1;
		
		g.setColor(textColor);
        g.drawString( out, x, baseline );

        if ( model.isEnabled() && (model.isRollover() || model.isPressed()))
        {
        	g.setColor(outlineColor);
        	g.drawRect( 0, 0, width-1, height-1 );
        }
	}
}
