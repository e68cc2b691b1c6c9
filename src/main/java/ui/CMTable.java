package ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JTable;

/**
 * CMTable class - Customized JTable
 * Transparent JTable with an optional centered background image
 */
public class CMTable extends JTable {
    private BufferedImage centerImage;
    private BufferedImage backImage = null;
    private TexturePaint paintImage = null;
    private int RGB;

    /**
     * Default constructor for CMTable
     */
    public CMTable() {
        super();
        setOpaque(false);
    }

    /**
     * Set a background image on this table
     *
     * @param img Image to use as background
     */
    public void setBackImage(final Image img) {
        backImage = new BufferedImage(img.getWidth(null), img.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        // This pixel is read before the image is drawn into the buffer, so it comes from the new,
        // blank buffer.
        final int[] pixel = backImage.getRGB(0, 0, 1, 1, null, 0, 1);
        RGB = pixel[0];

        final Graphics gfx = backImage.createGraphics();

        gfx.drawImage(img, 0, 0, null);
        gfx.dispose();

        // Create a paint image that can be used to tile this background image.
        // The second parameter specifies the size of the visible image.
        final Rectangle rect = new Rectangle(0, 0, img.getWidth(null), img.getHeight(null));
        paintImage = new TexturePaint(backImage, rect);
    }

    /**
     * Override to paint this component
     *
     * @param g Graphics context of the table
     */
    @Override
    public void paintComponent(final Graphics g) {
        // Paint the specified image centered horizontally if it is not null
        if (backImage != null) {
            int w = getWidth();
            int h = getHeight();
            // The horizontal offset centres the image across the table's width. It goes negative
            // when the image is wider than the table.
            w = (w - backImage.getWidth()) / (2);
            h = (h - backImage.getHeight()) / (2);

            final Dimension dim = getPreferredScrollableViewportSize();
            // The vertical position is recomputed against the viewport's preferred height instead
            // of the table's, which replaces the value above.
            h = (dim.height - backImage.getHeight()) / (2);
            g.drawImage(backImage, w, h, null);
        }
        // The image is painted first, so cell content draws over it. The table is transparent for
        // this to show.
        super.paintComponent(g);
    }
}
