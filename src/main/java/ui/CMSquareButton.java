package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * CMSquareButton class - square CMButton
 */
public class CMSquareButton extends CMButton {

    boolean button;

    /**
     * Constructor setting some default button colors
     */
    public CMSquareButton() {
        super();
        setOpaque(true);
        setColor(Color.BLACK);
        setTextColor(Color.GRAY);
        setOutlineColor(new Color(0x21, 0x21, 0x21, 200));
    }

    /**
     * Override setIcon to single icon images
     *
     * @param icon Icon to set
     */
    @Override
    public void setIcon(final Icon icon) {
        icons.clear();
        icons.add(icon);
        this.icon = icon;
    }

    /**
     * Override to return a preferred size based on existence of internal text
     *
     * @return Dimension of the button based on the rendered size
     */
    @Override
    public Dimension getPreferredSize() {
        final Dimension d;
        int w = 0;
        int h = 0;
        if (icon != null) {
            w = icon.getIconWidth();
            h = icon.getIconHeight();
        }
        if (testText != null && testText.length() > 0) {
            final FontMetrics fm = getFontMetrics(getFont());
            w += fm.stringWidth(testText) + 1;
            final int txtH = fm.getHeight();
            if (txtH > h) {
                h = txtH;
            }
            // Sizing text is scaled by 5/3 to leave padding around it. A 30×12 measure gives
            // 50×20.
            return new Dimension(w * 5 / 3, h * 5 / 3);
        }

        final String text = getText();
        if (text != null && text.length() > 0) {
            final FontMetrics fm = getFontMetrics(getFont());
            w += fm.stringWidth(text) + 1;
            final int txtH = fm.getHeight();
            if (txtH > h) {
                h = txtH;
            }
        }
        // An empty button with no icon and no text falls back to a 20×20 square.
        if (w > 0) {
            d = new Dimension(w + 4, h + 4);
        } else {
            d = new Dimension(20, 20);
        }

        return d;
    }

    /**
     * Override to paint this component
     *
     * @param g Graphics2D context used to paint custom type of button
     */
    @Override
    public void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final ButtonModel model = getModel();
        final int width = getWidth();
        final int height = getHeight();
        final int x = 0;
        final int y = 0;
        int offset = 0;
        if (model.isPressed()) {
            offset = 1;
        }
        // Paint the button's background
        if ((opaque) || (model.isEnabled() && (model.isRollover() || model.isPressed() || hasFocus()))) {
            g.setColor(buttonColor);
            g.fillRect(0, 0, width, height);
        }
        if (icon != null) {
            final int iconX = x + ((width - icon.getIconWidth()) / 2);
            final int iconY = y + ((height - icon.getIconHeight()) / 2);
            icon.paintIcon(this, g, iconX, iconY);
        }
        final String text = getText();

        drawText(text, g);

        // The outline is drawn last, so it lies over the icon and the text.
        if (model.isEnabled() && (model.isRollover() || model.isPressed() || hasFocus())) {
            g.setColor(outlineColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    /**
     * Overrides the drawOutline method to draw a rectangular outline
     *
     * @param g       Graphics context to be painted
     * @param pressed Is the button pressed
     */
    @Override
    public void drawOutline(final Graphics g, final boolean pressed) {
        final Graphics2D g2 = (Graphics2D) g;
        final int x = 0;
        final int y = 0;
        final int width = getWidth() - 1;
        final int height = getHeight() - 1;

        if (pressed) {
            g.setColor(Color.BLACK);
        } else {
            g.setColor(outlineColor);
        }
        g.drawRect(x, y, width, height);
    }

    /**
     * Draw the button base at position/size of this Object
     *
     * @param g       Graphics to paint
     * @param pressed Is the button drawn as pressed
     */
    public void drawButton(final Graphics g, final boolean pressed) {
        final Graphics2D g2 = (Graphics2D) g;
        final int x = 0;
        final int y = 0;
        final int width = getWidth() - 1;
        final int height = getHeight() - 1;
        final int arcWidth = 6;
        final int arcHeight = 6;

        // Draw base of button
        g.setColor(buttonColor);
        // The fill is inset by one pixel, so it sits inside the outline drawn by drawOutline.
        g.fillRect(x + 1, y + 1, width - 1, height - 1);

    }
}
