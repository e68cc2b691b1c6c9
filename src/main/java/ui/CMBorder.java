/*
 * Paints a Swing border from eight images, drawing the corners once and tiling the edge images
 * between them, optionally over a background clipped to the border's outline. The constructor
 * loads sixteen images by name prefix: eight visible pieces and eight matching masks. paintBorder
 * first lays down the masked background, taken from bgImage or else from a solid fillColor,
 * through paintMaskedBG, then tiles the four edges and draws the four corners on top.
 * paintMaskedBG builds the clipped background one row at a time, choosing for each row which mask
 * pieces cover its left, middle and right parts.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.border.AbstractBorder;

public class CMBorder extends AbstractBorder {
	/**
	 * Corner sizes give the default insets, and edge sizes set the thickness of each tiled strip.
	 */
	Image topLeft, topRt, top, left, rt, downLeft, downRt, down;
	/**
	 * Masks with the same layout; their ARGB pixels are ANDed with the background, so transparent
	 * mask pixels cut the background away.
	 */
	Image maskTopLeft, maskTopRt, maskTop, maskLeft,
		maskRt, maskDownLeft, maskDownRt, maskDown;
	/**
	 * When set, this takes priority over fillColor in paintBorder.
	 */
	private BufferedImage bgImage;
	Color fillColor;
	Insets ourInsets;

	public CMBorder() {
		this("cm_",false);
	}
	/**
	 * Each resource name is the prefix followed by a fixed suffix, so the prefix "shadow_" loads
	 * "shadow_top_left.png".
	 */
	public CMBorder(String name,boolean test) {
		topLeft = ResourceGrab.getIconRes(name+"top_left.png").getImage();
		topRt = ResourceGrab.getIconRes(name+"top_rt.png").getImage();
		top = ResourceGrab.getIconRes(name+"top.png").getImage();
		downLeft = ResourceGrab.getIconRes(name+"down_left.png").getImage();
		downRt = ResourceGrab.getIconRes(name+"down_rt.png").getImage();
		down = ResourceGrab.getIconRes(name+"down.png").getImage();
		left = ResourceGrab.getIconRes(name+"left.png").getImage();
		rt = ResourceGrab.getIconRes(name+"rt.png").getImage();
		maskTopLeft = ResourceGrab.getIconRes(name+"mask_top_left.png").getImage();
		maskTopRt = ResourceGrab.getIconRes(name+"mask_top_rt.png").getImage();
		maskTop = ResourceGrab.getIconRes(name+"mask_top.png").getImage();
		maskDownLeft = ResourceGrab.getIconRes(name+"mask_down_left.png").getImage();
		maskDownRt = ResourceGrab.getIconRes(name+"mask_down_rt.png").getImage();
		maskDown = ResourceGrab.getIconRes(name+"mask_down.png").getImage();
		maskLeft = ResourceGrab.getIconRes(name+"mask_left.png").getImage();
		maskRt = ResourceGrab.getIconRes(name+"mask_rt.png").getImage();
		fillColor = null;
	}
	public void setInsets(Insets insets) {
		ourInsets = insets;
	}
	/**
	 * Returns the stored Insets object itself when one was set. Otherwise top and left come from
	 * the top-left corner's height and width, and bottom and right come from the bottom-right
	 * corner's height and width.
	 */
	public Insets getBorderInsets(Component c) {
		if (ourInsets != null) {
			return ourInsets;
		}
		Insets out = new Insets(
			topLeft.getHeight(null),
			topLeft.getWidth(null),
			downRt.getHeight(null),
			downRt.getWidth(null));
		return out;
	}
	public void setFillColor(Color color) {
		fillColor = color;
	}
	public void setBackGroundImage(BufferedImage img) {
		bgImage = img;
	}
	/**
	 * The image must already be loaded, because a width or height of -1 would make the
	 * BufferedImage constructor throw.
	 */
	public static BufferedImage getBufferedImage(Image img) {
		BufferedImage bImg = new BufferedImage(
			img.getWidth(null),
			img.getHeight(null),
			BufferedImage.TYPE_INT_ARGB);
		Graphics gfx = bImg.createGraphics();
		gfx.drawImage(img, 0, 0, null);
		gfx.dispose();
		return bImg;
	}
	/**
	 * The TexturePaint anchor starts a tile at (x, y) and fillRect trims the last one, so a
	 * 10-pixel-wide piece over a width of 35 gives three whole tiles and half of a fourth. A zero
	 * or negative size paints nothing.
	 */
	public void fillImageArea(Graphics2D g,
		Image img, int x, int y, int width, int height) {
		BufferedImage bImg = getBufferedImage(img);
		Rectangle rect = new Rectangle(x,y,
			img.getWidth(null), img.getHeight(null));
		TexturePaint paint = new TexturePaint(bImg,rect);
		g.setPaint(paint);
		g.fillRect(x, y, width, height);
	}
	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height) {
		g.setColor(c.getBackground());
		Graphics2D g2 = (Graphics2D)g;

		int tlw = topLeft.getWidth(null);
		int tlh = topLeft.getHeight(null);
		int trw = topRt.getWidth(null);
		int trh = topRt.getHeight(null);
		int tw = top.getWidth(null);
		int th = top.getHeight(null);
		int dlw = downLeft.getWidth(null);
		int dlh = downLeft.getHeight(null);
		int drw = downRt.getWidth(null);
		int drh = downRt.getHeight(null);
		int dw = down.getWidth(null);
		int dh = down.getHeight(null);
		int lw = left.getWidth(null);
		int lh = left.getHeight(null);
		int rw = rt.getWidth(null);
		int rh = rt.getHeight(null);

		// The background goes first so the edges and corners below are drawn over it.
		if (bgImage != null) {
			paintMaskedBG(g, x, y, width, height, bgImage);
		} else if (fillColor != null) {
			BufferedImage mask = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

			Graphics2D gM = mask.createGraphics();

			fillImageArea(gM,maskTop,x+tlw,y,width-tlw-trw,th);
			fillImageArea(gM,maskLeft,x,y+tlh,lw,height-tlh-dlh);
			fillImageArea(gM,maskRt,x+width-rw,y+trh,rw,height-trh-drh);
			fillImageArea(gM,maskDown,x+dlw,y+height-dh,width-dlw-drw,dh);

			fillImageArea(gM,maskTopLeft,x,y,tlw,tlh);
			fillImageArea(gM,maskTopRt,x+width-trw,y,trw,trh);
			fillImageArea(gM,maskDownLeft,x,y+height-dlh,dlw,dlh);
			fillImageArea(gM,maskDownRt,x+width-drw,y+height-drh,drw,drh);

			gM.setColor(Color.BLACK);
			gM.fillRect(x+tlw, y+th, width-tlw-trw, height-th-dh);
			gM.fillRect(x+lw, y+tlh, tlw-lw, height-tlh-dlh);
			gM.fillRect(x+width-trw, y+trh, trw-rw, height-trh-drh);

			BufferedImage bgImg = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
			Graphics2D gBG = bgImg.createGraphics();
			// bgImage is null whenever this branch runs, so the fill colour is painted into
			// bgImg and masked the same way as a background image.
			gBG.setColor(fillColor);
			gBG.fillRect(0, 0, width, height);
			gBG.dispose();
			paintMaskedBG(g, x, y, width, height, bgImg);
		}
		// Each edge runs between its corners; for example, the top strip starts after the top-left
		// corner's width and spans the width minus both top corner widths. Corners are drawn last
		// so they cover the strip ends.
		fillImageArea(g2,top,x+tlw,y,width-tlw-trw,th);
		fillImageArea(g2,left,x,y+tlh,lw,height-tlh-dlh);
		fillImageArea(g2,rt,x+width-rw,y+trh,rw,height-trh-drh);
		fillImageArea(g2,down,x+dlw,y+height-dh,width-dlw-drw,dh);
		fillImageArea(g2,topLeft,x,y,tlw,tlh);
		fillImageArea(g2,topRt,x+width-trw,y,trw,trh);
		fillImageArea(g2,downLeft,x,y+height-dlh,dlw,dlh);
		fillImageArea(g2,downRt,x+width-drw,y+height-drh,drw,drh);
	}
	/**
	 * Every output pixel is the background pixel ANDed with the mask pixel, and the background
	 * repeats in both directions through the modulo on its size. ANDing whole ARGB words means a
	 * mask pixel of 0xFFFFFFFF keeps the background pixel and 0x00000000 clears it, while
	 * 0xFF3366CC & 0x80FFFFFF gives 0x803366CC.
	 */
	public void paintMaskedBG(Graphics g, int x, int y,
			int width, int height, BufferedImage bgImg) {
		BufferedImage finalImg = new BufferedImage(width, height,
			BufferedImage.TYPE_INT_ARGB);
		BufferedImage tlImg = getBufferedImage(maskTopLeft);
		BufferedImage lImg = getBufferedImage(maskLeft);
		BufferedImage dlImg = getBufferedImage(maskDownLeft);
		BufferedImage tImg = getBufferedImage(maskTop);
		BufferedImage dImg = getBufferedImage(maskDown);
		BufferedImage trImg = getBufferedImage(maskTopRt);
		BufferedImage rImg = getBufferedImage(maskRt);
		BufferedImage drImg = getBufferedImage(maskDownRt);

		int bgModX = bgImg.getWidth();
		int bgModY = bgImg.getHeight();
		// For each row required...
		for (int trvsY = 0; trvsY < height; trvsY++) {
			int maskLeftRow;
			int maskRightRow;
			int maskCenterRow = 0;
			BufferedImage maskLeftImg;
			BufferedImage maskCenterImg;
			BufferedImage maskRightImg;
			// Rows within the top corner's height use that corner, rows within the bottom corner's
			// height use the bottom corner, and the rest tile the side mask. With height 50,
			// corners 8 high and a side mask 4 high, row 5 uses corner row 5, row 45 uses bottom
			// row 3, and row 20 uses side row (20-8)%4 = 0.
			if (trvsY < tlImg.getHeight()) {
				maskLeftImg = tlImg;
				maskLeftRow = trvsY;
			} else if (height - trvsY <= dlImg.getHeight()) {
				maskLeftImg = dlImg;
				maskLeftRow = trvsY-(height-dlImg.getHeight());
			} else {
				maskLeftImg = lImg;
				maskLeftRow = (trvsY - tlImg.getHeight()) % lImg.getHeight();
			}
			// Only the top and bottom strips have a centre mask; between them maskCenterImg stays
			// null and the middle of the row is copied from the background unmasked.
			if (trvsY < tImg.getHeight()) {
				maskCenterImg = tImg;
				maskCenterRow = trvsY;
			} else if (height - trvsY <= dImg.getHeight()) {
				maskCenterImg = dImg;
				maskCenterRow = trvsY-(height-dImg.getHeight());
			} else {
				maskCenterImg = null;
			}
			if (trvsY < trImg.getHeight()) {
				maskRightImg = trImg;
				maskRightRow = trvsY;
			} else if (height - trvsY <= drImg.getHeight()) {
				maskRightImg = drImg;
				maskRightRow = trvsY-(height-drImg.getHeight());
			} else {
				maskRightImg = rImg;
				maskRightRow = (trvsY - trImg.getHeight()) % rImg.getHeight();
			}
			int maskLeftWidth = maskLeftImg.getWidth();
			int maskRightWidth = maskRightImg.getWidth();

			// The background row is picked by trvsY modulo its height, and the array's length
			// equals the background width, which keeps the trvsX % bgModX index in range.
			int bgRGB[] = 
				bgImg.getRGB(0, trvsY%bgModY, bgImg.getWidth(), 1,
					null, 0, bgImg.getWidth());
			int maskLeftRGB[] = 
				maskLeftImg.getRGB(0, maskLeftRow,
					maskLeftWidth, 1, null, 0, maskLeftWidth);
			int trvsX = 0;	// left cap of the mask first
			for (; trvsX < maskLeftWidth; trvsX++) {
				finalImg.setRGB(trvsX, trvsY,
					bgRGB[trvsX%bgModX] & maskLeftRGB[trvsX]
				);
			}
			// middle of mask can vary up to edge of the right cap
			if (maskCenterImg != null) {
				int maskModX = maskCenterImg.getWidth();
				// copied the center mask row if required
				int maskCenterRGB[] = maskCenterImg.getRGB(0, maskCenterRow, maskCenterImg.getWidth(), 1,
					null, 0, maskCenterImg.getWidth());

				for (; trvsX < width-maskRightWidth; trvsX++) {
					finalImg.setRGB(trvsX, trvsY,
						bgRGB[trvsX % bgModX] &
						maskCenterRGB[(trvsX-maskLeftWidth) % maskModX]
					);
				}
			} else {
				for (; trvsX < width-maskRightWidth; trvsX++) {
					finalImg.setRGB(trvsX, trvsY,
						bgRGB[trvsX%bgModX]
					);
				}
			}
			// overlay the right mask
			// copied the right mask row
			int maskRightRGB[] = maskRightImg.getRGB(0, maskRightRow, maskRightWidth, 1,
				null, 0, maskRightWidth);
			// Here trvsX equals the width minus the right cap's width, so maskX walks the right
			// mask from its first column.
			int maskX = 0;	// walk of the mask image row
			for (; trvsX < width; trvsX++) {
				finalImg.setRGB(trvsX, trvsY, bgRGB[trvsX % bgModX] &
						maskRightRGB[maskX]);
				maskX++;
			}
		}
		g.drawImage(finalImg, 0, 0, null);
	}
}
