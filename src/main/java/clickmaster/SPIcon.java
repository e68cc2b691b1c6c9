package clickmaster;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import ui.CMButton;

/**
 * A disabled button that shows special power icons side by side
 */
public class SPIcon extends CMButton
{
	/**
	 * w and h are cached by getPreferredSize and are also read when drawing. They keep their last
	 * values if the icons are later removed.
	 */
	int w, h;
	
    public SPIcon()
    {
    	super();
		setEnabled(false);
		setColor(Color.white);
		setOpaqueButton(true);
    }
    
    public Dimension getMaximumSize() { return getPreferredSize(); }
    
    public Dimension getPreferredSize()
    {
    	if(icons!=null && icons.size()>0)
    	{
	    	int size = icons.size();
	    	w = 0;
	    	h = 0;
	    	for(int i=0;i<size;i++)
	    	{
	    		w += icons.get(i).getIconWidth();
	    		int ht = icons.get(i).getIconHeight();
	    		if( ht > h)
	    			h = ht;
	    	}
	    	// One pixel of gap is left between adjacent icons. For example, three icons 20 pixels
	    	// wide give 20+20+20+2 = 62.
	    	w += size-1;
    	}
    	// The icons' own size is used only when both sides exceed 18. Smaller icons fall back to
    	// the normal button size.
    	if(w>18 && h>18)
    		return new Dimension(w,h);
    	else
    		return super.getPreferredSize();
    }
    
    public void drawOutline(Graphics g, boolean pressed)
    {
    	if(w>18 && h>18)	// Large icons are drawn without outline/shadow
    		return;
    	super.drawOutline(g, pressed);
    }
    
    public void drawButton(Graphics g)
    {
    	if(w>18 && h> 18)	// Large icons are drawn without the button background
    		return;
    	super.drawButton(g);
    }
}
