/*
 * Tooltip that wraps its text on words within a fixed width and breaks at newlines;
 * getPreferredSize counts lines with the metrics painting uses, and painting delegates to
 * CMPaintTextIcon.writeLines.
 */
package ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JToolTip;

public class TextTip extends JToolTip {
	private static char DELIMITER = '`';
	String text;

	/**
	 * Null or empty text hides the tip.
	 */
	public TextTip(String in) {
		text = in;
		if (text == null || text.length() == 0)
			this.setVisible(false);
	}

	public void setText(String in) {
		text = in;
	}

	/**
	 * One line per paragraph after the first is added to the wraps: two paragraphs with one wrap
	 * give 2 + 2 - 1 = 3.
	 */
	private int numLines(String in, FontMetrics metrics, int width) {
		int lines = 1;
		String[] paragraphs = in.split("\\n");
		int i, j;
		String[] words;
		for (j = 0; j < paragraphs.length; j++) {
			words = paragraphs[j].split("\\s");
			String out = "";
			for (i = 0; i < words.length; i++) {
				if (metrics.stringWidth(out + words[i]) > width) {
					lines++;
					out = "";
				}
				out += words[i] + " ";
			}
		}
		return lines + j - 1;
	}

	@Override
	public Dimension getPreferredSize() {
		Font ourFont = this.getFont();
		FontMetrics metrics = this.getFontMetrics(ourFont);
		// Wrap width is this sample string's width in the tip font; a one-line tip shrinks to its
		// text's width, and both get 4 pixels of padding.
		int defaultWidth =
				metrics.stringWidth("1234567890 1234567890 1234567890 1234567890 1234567890 1234567890");
		int width = defaultWidth;
		int lines = numLines(text, metrics, defaultWidth);
		int height = metrics.getHeight() * lines + 4;
		if (lines == 1) {
			width = metrics.stringWidth(text);
		}
		return new Dimension(width + 4, height);
	}


	@Override
	public void paintComponent(Graphics g) {
		if (text == null || text.length() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Font ourFont = this.getFont();
		FontMetrics metrics = this.getFontMetrics(ourFont);
		metrics.getHeight();
		Rectangle rect = new Rectangle(0, 0, this.getWidth(), this.getHeight());
		g.setColor(this.getBackground());
		g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		g.setColor(this.getForeground());
		int maxWidth = rect.width - 4;
		// Text starts 2 pixels in, with its baseline at 2 + ascent, wrapped within the width less
		// 4.
		CMPaintTextIcon.writeLines(g, 2, 2 + metrics.getAscent(), maxWidth, metrics, text, this);
	}
}
