/*
 * Draws a rounded Swing button itself. paintComponent paints an outline, then a fill, then a
 * translucent highlight while the button is hovered, pressed or focused, and finally the icons and
 * the text with a shadow and gloss. The drawing methods share the x, widthAdjust and arc fields to
 * place their shapes. getPreferredSize measures the icons plus either the sizing text or the
 * label, then enlarges the result for padding.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

public class CMButton extends JButton {
	Color buttonColor;
	protected ArrayList<Icon> icons;
	Icon icon;
	String testText;
	Color textColor;
	Color outlineColor;
	int arcWidth;
	int arcHeight;
	int x;
	/**
	 * When true, the text keeps its enabled colours even if the model is disabled.
	 */
	boolean deadButton;
	boolean leftJustified;
	int widthAdjust;
	boolean rolloverButton;
	/**
	 * When true, the fill is painted even while the button is idle; the constructor turns Swing's
	 * own opaque property off so the area outside the rounded corners shows what lies behind.
	 */
	boolean opaque;

	public CMButton() {
		this(new Color(127,146,255));
		outlineColor = Color.GRAY;
		rolloverButton = true;
	}
	public CMButton(Color color) {
		this.setOpaque(false);
		opaque = false;
		textColor = Color.BLACK;
		buttonColor = color;
		arcWidth = 6;
		arcHeight = 6;
		x = 0;
		widthAdjust = 0;
		icons = new ArrayList<Icon>();
		deadButton = false;
		leftJustified = false;
	}
	public void setOpaqueButton(boolean opaqueIn) {
		opaque = opaqueIn;
	}
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	/**
	 * Sums the icon widths with a 1-pixel gap between icons and takes the tallest icon, then adds
	 * the text width plus 1 and keeps the taller height, scaling both by 5/3. For example, two
	 * 16x16 icons and a 40x15 label give 74 by 16, returned as 123 by 26. With nothing to show, it
	 * returns 20 by 20.
	 */
	public Dimension getPreferredSize() {
		int w = 0;
		int h = 0;

		if (icons != null && icons.size() > 0) {
			int size = icons.size();
			for (int i = 0; i < size; i++) {
				w += icons.get(i).getIconWidth();
				int ht = icons.get(i).getIconHeight();
				if (ht > h) {
					h = ht;
				}
			}
			w += size - 1;
		} else if (icon != null) {
			w = icon.getIconWidth();
			h = icon.getIconHeight();
		}			
		// Sizing text replaces the real label in the measurement and returns early. Text over 10
		// characters gets only 4/3 of the width, so 61 pixels of content becomes 81 wide rather
		// than 101.
		if ((testText != null) && (testText.length() > 0)) {
			java.awt.FontMetrics fm = getFontMetrics(getFont());
			w += fm.stringWidth(testText) + 1;
			int txtH = fm.getHeight();
			if (txtH > h)
				h = txtH;
			if (testText.length() > 10) {
				return new Dimension(w * 4 / 3, h * 5 / 3);
			} else {
				return new Dimension(w * 5 / 3, h * 5 / 3);
			}
		}
		String text = getText();
		if ((text != null) && (text.length() > 0)) {
			java.awt.FontMetrics fm = getFontMetrics(getFont());
			w += fm.stringWidth(text) + 1;
			int txtH = fm.getHeight();
			if (txtH > h)
				h = txtH;
		}
		if (w > 0) {
			return new Dimension(w * 5 / 3, h * 5 / 3);
		} else {
			return new Dimension(20,20);
		}
	}
	public void setColor(Color color) {
		buttonColor = color;
	}
	public void setOutlineColor(Color color) {
		outlineColor = color;
	}
	public void setTextColor(Color color) {
		textColor = color;
	}
	/**
	 * Keeps the icon only in the icons list, replacing any earlier ones, and does not pass it to
	 * JButton; null just empties the list.
	 */
	public void setIcon(Icon icon) {
		this.icons.clear();
		if (icon != null) {
			this.icons.add(icon);
		}
	}
	public void addIcon(Icon icon) {
		this.icons.add(icon);
	}
	public void setSizingText(String str) {
		testText = str;
	}
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		ButtonModel model = getModel();

		int width = this.getWidth();
		int height = this.getHeight();
		int y = 0;

		drawOutline(g,model.isPressed());
		drawButton(g);
		if (model.isEnabled() && (model.isRollover() ||
				model.isPressed() || hasFocus())) {
			drawHilites(g);
		}

		// A single icon is centred. With several, painting runs from the last icon, 4 pixels from
		// the right edge, leftwards, spaced using the first icon's width: width 100 with three
		// 16-wide icons gives x = 80, 42, 4.
		if (this.icons != null && this.icons.size() > 0) {
			int size = icons.size();
			int xInc = 0;
			Icon icon1 = this.icons.get(0);
			if (icon1 != null) {
				int x = (width - icon1.getIconWidth()) >> 1;
				if (size > 1) {
					x = width-icon1.getIconWidth()-4;
					xInc = (width-icon1.getIconWidth()-8)/(size-1);
				}
				y = (height-icon1.getIconHeight()) >> 1;
				for (int i = size-1; i >= 0; i--) {
					this.icons.get(i).paintIcon(this, g, x, y);
					x -= xInc;
				}
			}
		} else if (this.icon != null) {
			int iconX = this.x +
				(width - this.icon.getIconWidth()) / 2;
			int iconY = y +
				(height - this.icon.getIconHeight()) / 2;
			this.icon.paintIcon(this,g,iconX,iconY);
		}
		String text = this.getText();
		drawText(text,g);
	}
	public void drawOutline(Graphics g, boolean pressed) {
		Graphics2D g2 = (Graphics2D)g;
		int y = 0;
		int width = getWidth() - 1 + widthAdjust;
		int height = getHeight() - 1;

		if (pressed) {
			g.setColor(Color.BLACK);
		} else {
			g.setColor(outlineColor);
		}
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}
	public void drawButton(Graphics g) {
		// The fill is inset one pixel and its arcs are shrunk by two so it sits inside the
		// outline.
		if (opaque || (model.isEnabled() && (model.isRollover() ||
				model.isPressed() || hasFocus()))) {
			boolean pressed = model.isPressed();
			int width = getWidth() - 1 + widthAdjust;
			int height = getHeight() - 1;

			int x1 = x + 1;
			g.setColor(buttonColor);
			g.fillRoundRect(x1, 1, width-1,
				height-1, arcWidth - 2, arcHeight - 2);
		}
	}
	public void drawHilites(Graphics g) {
		boolean pressed = model.isPressed();
		Graphics2D g2 = (Graphics2D)g;
		int y = 0;
		int width = getWidth() - 1 + widthAdjust;
		int height = getHeight() - 1;

		int hiX = x + 2;
		int hiY = y + 2;
		int hiWidth = width - 3;
		// The gloss covers about the top two fifths: a 30-pixel-high button gives 29*2/5+1 = 12
		// pixels, fading from white at alpha 125 to clear. Pressing also darkens the face with
		// black at alpha 80.
		int hiHeight = (height * 2 / 5) + 1;
		Color hiTop = new Color(255,255,255,125);
		Color hiBottom = new Color(255,255,255,0);
		g2.setPaint(new GradientPaint(hiX,hiY,hiTop,
			hiX,hiY+hiHeight-2,hiBottom));
		g.fillRoundRect(hiX,hiY,hiWidth,hiHeight,arcWidth + 2,arcHeight + 2);
		if (pressed) {
			g.setColor(new Color(0,0,0,80));
			g.fillRoundRect(x + 1, y + 1, width - 2,
				height - 2, arcWidth, arcHeight);
		}
	}
	/**
	 * Draws the string three times: a shadow of textColor at alpha 60, shifted by 1 plus offset;
	 * the text itself; then a white fade from the top of the text to its baseline. Disabled text
	 * instead gets a white shadow and a grey top layer. Returns the drawn width plus 1 plus
	 * offset.
	 */
	public int drawText(String str, Graphics g, int x, int y, int offset) {
		Graphics2D g2 = (Graphics2D)g;
		FontMetrics fm = g.getFontMetrics();
		int baseY = fm.getAscent() + y;

		if (model.isEnabled() || deadButton) {
			Color color = new Color(textColor.getRed(),
				textColor.getGreen(),
				textColor.getBlue(),
				60);
			g.setColor(color);
		} else {
			g.setColor(Color.WHITE);
		}
		g.drawString(str, x+1+offset, baseY+1+offset);
		g.setColor(textColor);
		g.drawString(str, x, baseY);
		Color textTop = new Color(255,255,255,80);
		Color textBottom = new Color(255,255,255,0);
		if (model.isEnabled() || deadButton) {
			g2.setPaint(new GradientPaint(x,y,textTop,
			x,baseY,textBottom));
		} else {
			g.setColor(Color.GRAY);
		}
		g.drawString(str, x, baseY);
		return fm.stringWidth(str) + 1 + offset;
	}
	public int drawText(String str, Graphics g) {
		// A pressed button shifts the text down by a pixel; with height 30, text height 16 and
		// pressed, txtY = (30-16+1+1)/2 = 8. Empty or null text draws nothing and returns just the
		// offset.
		int offset = model.isPressed() ? 1 : 0;
		if (str != null && str.length() > 0) {
			int width = getWidth();
			int height = getHeight();
			FontMetrics fm = g.getFontMetrics();
			int txtHt = fm.getHeight();
			int txtY = (height-txtHt+1+offset)/2;
			int txtWd = fm.stringWidth(str);
			int txtX = this.x+(width-txtWd)/2;
			if (leftJustified) {
				txtX = this.x;
			}
			return drawText(str,g,txtX,txtY,offset);
		}
		return offset;
	}
}
