/*
 * Viewport that paints a background image behind its view, either once at the centre over a solid
 * colour taken from the image's top-left pixel, or tiled over the whole area. tile switches
 * between the two modes, and setBackImage must run before painting because it derives the colour
 * and the texture.
 */
package ui;

import clickmaster.MasterInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JViewport;

public class CMViewPort extends JViewport {
  
  private BufferedImage centerImage, backImage;
  private TexturePaint paintImage=null;
  private int RGB;
  ContextPopMenu popMenu;
  private MasterInterface mi;
  private boolean fill;

  public CMViewPort()
  {
    this(BackgroundImages.getLargeShield());
  }

  public CMViewPort(BufferedImage bkgd)
  {
    setBackImage(bkgd);
    setOpaque(false);
    fill = false;
  }

  public void tile(boolean tile) { fill = tile; }

  public void menuSetup(MasterInterface master)
  {
    mi = master;
  }

  public void setBackImage(BufferedImage img)
  {
    backImage = img;
    // The corner pixel fills the border around the centred image.
    int[] i = backImage.getRGB(0, 0, 1, 1, null, 0, 1);
    RGB = i[0];
    setBackground(new Color(RGB));
    backImage.createGraphics();
    // The texture has the image's own size, so each tile is one full copy of the image.
    Rectangle rect = new Rectangle(0, 0, backImage.getWidth(null), backImage.getHeight(null));
    paintImage = new TexturePaint(backImage, rect);
  }

  @Override
  public void paintComponent(Graphics g) {
    if(backImage!=null){
      if(!fill){
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int w = getWidth();
        int h = getHeight();
        // A viewport 800 wide and an image 300 wide give x = 250; a smaller viewport gives a
        // negative offset, clipping both sides equally.
        w = (w-backImage.getWidth())/2;
        h = (h-backImage.getHeight())/2;
        g.drawImage(backImage, w, h, null);
      }else{
        Graphics2D g2 = (Graphics2D)g;
        int  width = getWidth();
        int  height = getHeight();
        int  imgWd = backImage.getWidth();
        int  imgHt = backImage.getHeight();
        // The fill starts left of and above the origin and grows by the same amount: width 1000
        // with tiles 300 wide gives offsetX 250, filling from -250 to 1000.
        int  offsetX = imgWd - (width % imgWd / 2);
        int  offsetY = imgHt - (height % imgHt / 2);
        g2.setPaint(paintImage);
        g2.fillRect(-offsetX, -offsetY, getWidth() + offsetX, getHeight() + offsetY);
      }
    }
    super.paintComponent(g);
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
  }
}
