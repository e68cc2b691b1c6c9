/*
 * Draws a value's text, or "new search" when it is null, centered in the panel. It also reports a
 * preferred size two text lines tall and as wide as that text. Both paint and getPreferredSize
 * overwrite the shared width and height fields.
 */
package clickmaster;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class SearchLabel extends JPanel {

	public static final int H_SPACE = 2;
	public static final int V_SPACE = 2;

	Object value;
	int height;
	int width;

	@Override
	public Dimension getPreferredSize() {
		String test;
		// An empty label is sized for this long sample sentence rather than the shorter painted
		// text, so it keeps room for a later value.
		if (value == null) test = "Has one of the keywords: Secret Society of Super villains,";
		else
			test = value.toString();

		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics(ourFont);
		// Font height 15 gives 15*2 + 2*2 = 34.
		height = metrics.getHeight() * 2 + V_SPACE * 2;
		width = metrics.stringWidth(test) + H_SPACE * 2;

		return new Dimension(width, height);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics(ourFont);
		int textHt = metrics.getHeight();
		int baseline = metrics.getAscent();

		String out;
		if (value == null) out = "new search";
		else
			out = value.toString();
		width = metrics.stringWidth(out);
		height = metrics.getHeight();
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
		// Centers the text vertically within the panel, so the position does not depend on the
		// area being repainted.
		baseline += (rect.height - textHt) / 2;
		// Panel width 100 and text width 60 start the text at x = 20; wider text gives a negative
		// start.
		g.drawString(out, (rect.width - width) / 2, baseline);
	}
}
