package ui;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JToolTip;

/**
 * Tooltip that draws a card's name and cost, its type (the rank name) and its word-wrapped text,
 * under a strip in the rank colour.
 */
public class CardToolTip extends JToolTip {
	Card card;

	public CardToolTip(Card in) {
		card = in;
	}

	private String header() {
		String out = card.getName();
		if (card.getCost() > 0) out += "  Cost:" + card.getCost();
		return out;
	}

	/**
	 * The text is at least as wide as a sample of forty characters, so long descriptions wrap
	 * instead of making a very wide tip.
	 */
	private int textWidth(FontMetrics metrics) {
		int width = metrics.stringWidth("1234567890 1234567890 1234567890 1234567");
		int headWidth = metrics.stringWidth(header());
		if (headWidth > width) width = headWidth;
		return width;
	}

	/**
	 * Writes the text word-wrapped to width from the baseline y, or only counts the lines when g
	 * is null. Returns the baseline below the last line.
	 */
	private int writeLines(Graphics g, int x, int y, int width, FontMetrics metrics, String text) {
		String[] words = text.split("\\s");
		String out = "";
		for (int i = 0; i < words.length; i++) {
			if (out.length() > 0 && metrics.stringWidth(out + words[i]) > width) {
				if (g != null) g.drawString(out, x, y);
				y += metrics.getHeight();
				out = "";
			}
			out += words[i] + " ";
		}
		if (g != null) g.drawString(out, x, y);
		return y + metrics.getHeight();
	}

	@Override
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		int width = textWidth(metrics);
		// Two header lines and the margins paintComponent leaves above the text, then the text
		// lines and a bottom margin.
		int height = writeLines(null, 0, metrics.getHeight() * 2 + 8, width, metrics, card.getDescription());
		return new Dimension(width + 8, height + 2);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w - 1, h - 1);
		// A 2-pixel strip across the top shows the card's rank colour.
		g.setColor(new Color(SetItem.RankColor(card.getRank())));
		g.fillRect(1, 1, w - 2, 2);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(getForeground());
		FontMetrics metrics = getFontMetrics(getFont());
		int width = textWidth(metrics);
		int y = metrics.getAscent() + 4;
		g.drawString(header(), 4, y);
		y += metrics.getHeight();
		g.drawString(SetItem.RankByIndex(card.getRank()), 4, y);
		y += metrics.getHeight() + 4;
		writeLines(g, 4, y, width, metrics, card.getDescription());
	}
}
