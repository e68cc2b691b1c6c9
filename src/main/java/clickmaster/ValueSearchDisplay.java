/*
 * Draws three black square outlines of decreasing size side by side, all inside a fixed 60 by 24
 * area at the origin.
 */
package clickmaster;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class is used to make ValuesSearch display custom icons
 * in its representation.
 *
 */
public class ValueSearchDisplay
{
	public void paintComponent(Graphics g)
	{
		Rectangle clickRect = getClickRectangle(g);
		g.setColor(Color.black);
		g.drawRect(clickRect.x, clickRect.y, 24, 24);
		// Each square is drawn twice, the second one pixel inside, for a two-pixel border.
		g.drawRect(clickRect.x + 1, clickRect.y + 1, 22, 22);
		
		// The y offsets align the bottom edges: 8 + 16 and 12 + 12 both equal 24.
		g.drawRect(clickRect.x + 27, clickRect.y + 8, 16, 16);
		g.drawRect(clickRect.x + 28, clickRect.y + 9, 14, 14);
		
		g.drawRect(clickRect.x + 46, clickRect.y + 12, 12, 12);
		g.drawRect(clickRect.x + 47, clickRect.y + 13, 10, 10);
	}
	
	private Rectangle getClickRectangle(Graphics g)
	{
		// The Graphics argument is not used.
		Rectangle rect = new Rectangle(0, 0, 60, 24);

		return rect;
	}
	
}
