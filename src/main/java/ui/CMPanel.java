/*
 * Provides a transparent panel that paints its own background: a tiled image, an optional overlay,
 * and, for popup panels, a screen capture so the panel appears see-through. When a popup panel
 * goes from hidden to visible, setVisible first captures the whole screen into a static image
 * shared by all panels. paintComponent draws that capture offset by the panel's screen position,
 * then the back image and overlay, masked through a CMBorder when one is set. getScreenSize caches
 * the screen size in a static field.
 */
package ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class CMPanel extends JPanel
{
	private BufferedImage 	backImage 	 	= null;
	private TexturePaint 	paintImage 		= null;

	private BufferedImage 	overlayImage 	= null;
	private TexturePaint	paintOverlayImage = null;
	private boolean 		overlay = false;
	
	/**
	 * Once cached, this size is returned by every later call and is never refreshed.
	 */
	static Dimension screen = null;
	private static Robot rbt;
	
	/**
	 * Shared by all panels, so each new capture replaces what every popup panel paints behind
	 * itself.
	 */
	private static Image background;
	
	boolean popup;
	
	public CMPanel () { this(false); }
	
	public CMPanel (boolean pops)
	{
		popup=pops;
		
		// Being non-opaque, the panel lets its parent paint beneath it, and super.paintComponent
		// does not fill its background.
		setOpaque( false );
	}

	public void setPopup(boolean pops) {popup=pops;}
	
	public void setBackImage (BufferedImage img)
	{
		if(img == null)
		{
			backImage = null;
			return;
		}
		
		backImage = img;
		// The texture rectangle is anchored at 0,0 with the image's own size, so tiles repeat from
		// the panel origin.
		Rectangle rect = new Rectangle( 0, 0, backImage.getWidth(null), backImage.getHeight(null) );
		paintImage = new TexturePaint( backImage, rect );
	}

	public void setOverlayImage (BufferedImage img)
	{
		overlayImage = img;
		if(img == null)
			return;

		Rectangle rect = new Rectangle( 0, 0, overlayImage.getWidth(null), overlayImage.getHeight(null) );
		paintOverlayImage = new TexturePaint( overlayImage, rect );
		
	}

	public void setOverlay(boolean on)
	{
		overlay = on;
		repaint();
	}

	public void setBackImage () { backImage = null; }

	public static Dimension getScreenSize()
	{
		if(screen != null)
			return screen;
		try
		{
		if(rbt == null)
			rbt = new Robot();
		Toolkit tk = Toolkit.getDefaultToolkit();
		screen = tk.getScreenSize();
		} catch(OutOfMemoryError oe) { System.out.printf("Out of memory! Get Screen Size\n"); screen = new Dimension(640,480); }
		catch(Exception ex) { screen = new Dimension(640,480); }
		return screen;
	}
	
	// Captures the whole screen so a popup panel can paint what lies behind it
	public void updateBackground()
	{
		try
		{
		if(rbt == null)
			rbt = new Robot();

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dim = tk.getScreenSize();

		background = rbt.createScreenCapture(new Rectangle(0,0,dim.width, dim.height));
		} catch(OutOfMemoryError oe) { System.out.printf("Out of memory! UpdateBackground\n"); }
		catch(Exception e) { }
	}
	
	public void setVisible(boolean visible)
	{
		
		// Captures only on a hidden-to-visible change of a popup panel, and before
		// super.setVisible, so the screen is grabbed before the panel appears on it.
		if(!isVisible() && visible && popup)
			updateBackground();
		super.setVisible(visible);
	}
	
	public void paintComponent( Graphics g )
	{
		if(background != null && popup)
		{
			// Drawing at minus the screen position puts the captured pixel at the panel's screen
			// location at the panel origin, so the panel shows what was behind it.
			Point pos = getLocationOnScreen();
			Point offset = new Point(-pos.x, -pos.y);
			g.drawImage(background, offset.x,offset.y,null);
		}
		
		if(backImage != null)
		{	
			Border brd = getBorder();
			if(brd != null && brd instanceof CMBorder )
			{
				((CMBorder)brd).paintMaskedBG(g, 0, 0, getWidth(), getHeight(),backImage);
				if(overlay && overlayImage != null)
					((CMBorder)brd).paintMaskedBG(g, 0, 0, getWidth(), getHeight(),overlayImage);
			}
			else
			{
				Graphics2D g2 = (Graphics2D) g;
		    	int width = getWidth();
		    	int height = getHeight();
		    	int imgWd = backImage.getWidth();
		    	int imgHt = backImage.getHeight();

		    	// With a width of 100 and a 32-pixel image, 100 % 32 is 4, half of that is 2, and
		    	// offsetX is 30. The fill starts 30 pixels left and is widened by the same amount,
		    	// while the tiles stay anchored by the texture rectangle.
		    	int offsetX = imgWd - (width % imgWd)/2;
		    	int offsetY = imgHt - (height % imgHt)/2;

		    	g2.setPaint( paintImage );
		    	g2.fillRect( -offsetX, -offsetY, getWidth()+offsetX, getHeight()+offsetY );
		    	// The overlay fills exactly the panel bounds and is drawn after the back image, so
		    	// it sits on top.
		    	if(overlay && overlayImage != null)
		    	{
		    		g2.setPaint( paintOverlayImage );
		    		g2.fillRect( 0,0, getWidth(), getHeight());
		    	}
		     }
		} else if(overlay && overlayImage != null)
		{
			Border brd = getBorder();
			if(brd != null && brd instanceof CMBorder )
				((CMBorder)brd).paintMaskedBG(g, 0, 0, getWidth(), getHeight(),overlayImage);
			else
			{
				Graphics2D g2 = (Graphics2D) g;
	    		g2.setPaint( paintOverlayImage );
	    		g2.fillRect( 0,0, getWidth(), getHeight());
			}

		}
	    // Called after the custom painting; since the panel is not opaque, it does not clear what
	    // was drawn above.
	    super.paintComponent(g);		
	}
}
