/*
 * Draws a base size such as 2x1 as white text on a black rounded pill with a white edge. setBase
 * supplies the two dimensions, and both sizing and painting read them.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class BaseVisual extends JComponent
{
	byte baseWidth, baseHeight;

	public void setBase(byte inWidth, byte inHeight)
	{
		baseWidth = inWidth;
		baseHeight = inHeight;
	}


	/**
	 * Both base dimensions must be nonzero, since the width step divides by one of them.
	 */
	public Dimension getPreferredSize()
	{
		int w = 0, h = 0, side = 0, radius = 0;

		String testText = "2x2";
		FontMetrics fm = getFontMetrics(getFont());
		w += fm.stringWidth(testText) + 1;
		int txtH;
		if ((txtH = fm.getHeight()) > h)
			h = txtH;

		// Calculate our side to be big enough for the letters
		side = (w > h) ? w : h;

		// Use the diagonal of a square with that side
		side = new Double(Math.sqrt(2 * side * side)).intValue() + 1;
		// With a text side of 20, the diagonal step gives 28 plus 1, which is 29; a 2x1 base then
		// yields a width of 58 and a height of 29.
		h = side;
		w = (baseHeight > baseWidth) ? h * baseHeight / baseWidth : h * baseWidth / baseHeight;

		return new Dimension(w, h);
	}


	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int width = getWidth();
		int height = getHeight();
		int x = 0, y = 0;

		g.setColor(Color.WHITE);
		g.fillRoundRect(0, 0, width, height, height, height);
		g.setColor(Color.BLACK);
		// The black fill is inset 2 pixels on every side, leaving a 2-pixel white rim.
		g.fillRoundRect(2, 2, width - 4, height - 4, height - 4, height - 4);
		g.setColor(Color.WHITE);

		FontMetrics fm = g.getFontMetrics();
		int txtHt = fm.getHeight();
		int baseY = fm.getAscent() + y;
		String str = baseWidth + "x" + baseHeight;
		int txtY = (height - txtHt) / 2 + fm.getAscent();
		int txtWd = fm.stringWidth(str);
		int txtX = (width - txtWd) / 2;

		g.drawString(str, txtX, txtY);
	}
}
