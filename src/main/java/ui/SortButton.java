/*
 * A flat rollover button painted in layers: drawOutline fills the whole area and draws the chosen
 * one-pixel edges, drawButton refills the inside within a one-pixel margin, and drawHilites lays a
 * fading white gloss over the upper part and a dark veil while pressed. Its preferred size is
 * summed from icons and text, and an optional linked component can raise the height.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

//***************************
//* Class SortButton
//***************************
    public class SortButton extends CMClicker {

    /**
     * Edge flags read by drawOutline; both constructors turn on top, left and right and leave
     * bottom off.
     */
    public boolean top;
    public boolean bottom;

    public boolean left;
    public boolean right;
    /**
     * Colour of the right edge only: the popup constructor sets light gray and the other sets
     * black.
     */
    public Color rightColor;

    /**
     * When set, its preferred height is a lower bound for this button's preferred height, except
     * on the testText path, which returns earlier.
     */
    JComponent linked;

//***************************
//* SortButton
//***************************
     public SortButton(CMPopup ourPop) {

      super(ourPop, true);
      this.setColor(new Color(224, 222, 242));
      this.rightColor = Color.lightGray;
      this.outlineColor = Color.black;
      this.rolloverButton = true;
      this.top = true;
      this.bottom = false;
      this.left = true;
      this.right = true;

      this.deadButton = true;
     }

//***************************
//* SortButton
//***************************
     public SortButton() {

      super(true);
      this.setColor(new Color(224, 222, 242));
      this.rightColor = Color.black;
      this.outlineColor = Color.black;
      this.rolloverButton = true;
      this.top = true;
      this.bottom = false;
      this.left = true;
      this.right = true;

      this.deadButton = true;
     }

//***************************
//* setLinkedComponent
//***************************
     public void setLinkedComponent(JComponent comp) {
      this.linked = comp;
     }

//***************************
//* getPreferredSize
//***************************
     public Dimension getPreferredSize() {

      int w = 0;
      int h = 0;

   // Width based on icons
      if((this.icons != null)&&(this.icons.size() > 0)) {
       // Adjacent icons get one pixel between them, so icons 16, 16 and 20 wide give 52 plus 2, a
       // width of 54.
       int size = this.icons.size();
       for(int i = 0; i < size; i++) {
        w += this.icons.get(i).getIconWidth();
        int ht = this.icons.get(i).getIconHeight();
        if(ht > h) h = ht;
       }

      // Spaces
       w += size - 1;
      }

      else if(this.icon != null) {
       // A single icon counts only when the icon list is null or empty.
       w = this.icon.getIconWidth();
       h = this.icon.getIconHeight();
      }

   // Width based on test string
      if((this.testText != null)&&(this.testText.length() > 0)) {
       // testText takes precedence over the label text: the sum is scaled by five quarters and
       // returned at once, skipping the linked height and the 20 by 20 fallback; for example w 80
       // and h 16 become 100 by 20.
       FontMetrics fm = this.getFontMetrics (this.getFont ());
       w += fm.stringWidth(this.testText) + 1;
       int txtH = fm.getHeight();
       if(txtH > h) h = txtH;

       if(testText.length() > 10) {
        return new Dimension(w * 5 / 4, h * 5 / 4);
       }
       else {
        return new Dimension(w * 5 / 4, h * 5 / 4);
       }
      }

   // Width based on text string
      else {
       String text = this.getText();
       if((text != null)&&(text.length() > 0)) {
        FontMetrics fm = this.getFontMetrics (this.getFont ());
        w += fm.stringWidth(text) + 1;
        int txtH = fm.getHeight();
        if(txtH > h) h = txtH;
       }
      }

      if(this.linked != null) {
       int linkedH = this.linked.getPreferredSize().height;
       if(linkedH > h) h = linkedH;
      }

      // A zero width means no icons and no text, so 20 by 20 is returned even if a linked
      // component raised the height.
      if(w > 0) {
       return new Dimension(w, h);
      }
      else {
       return new Dimension(20, 20);
      }
     }

//***************************
//* drawOutline
//***************************
     public void drawOutline(Graphics g, boolean pressed) {
      Graphics2D g2 = (Graphics2D) g;

      int width = this.getWidth();
      int height = this.getHeight();

   // Fill button
      g.setColor(this.buttonColor);
      g.fillRect(0, 0, width, height);

   // Adjust for right hand line
      width--;

   // Dark right
      if(right) {
       // Width was cut by one so this line lands on the last visible column.
       g.setColor(this.rightColor);
       g.drawLine(width, 0, width, height);
      }

   // Dark left
      g.setColor(Color.black);
      // Left, top and bottom lines are black whatever rightColor is.
      if(left) {
       g.drawLine(0, 0, 0, height);
      }
      if(top) {
       g.drawLine(0, 0, width, 0);
      }
      if(bottom) {
       g.drawLine(0, height, width, height);
      }
     }

//***************************
//* drawButton
//***************************
      public void drawButton(Graphics g) { 
       boolean pressed = this.model.isPressed();

       int width = this.getWidth() - 1;
       int height = this.getHeight() - 1;

       g.setColor(this.buttonColor);
       // Only the inside is refilled, keeping the outermost pixels from drawOutline; a 50 by 20
       // button gives fillRect(1, 1, 48, 18).
       g.fillRect(1, 1, width - 1, height - 1);
      }

//***************************
//* drawHilites
//***************************
    public void drawHilites(Graphics g) {
     boolean pressed;
     pressed = this.model.isPressed();

     Graphics2D g2 = (Graphics2D) g;

     int y = 0;

     int width = this.getWidth() - 1;
     int height = this.getHeight() - 1;

      int hiX = 2;
      int hiY = 2;
      int hiWidth = width - 3;
      // The gloss covers two fifths of the height plus one: for getHeight 20, height is 19 and 38
      // / 5 + 1 gives 8 rows.
      int hiHeight = (2 * height / 5) + 1;

      Color hiTop = new Color(255, 255,255, 125);
      Color hiBottom = new Color(255, 255, 255, 0);
      // The fade ends two rows above the gloss bottom, so those last rows are already clear.
      g2.setPaint(new GradientPaint(hiX, hiY, hiTop, hiX, hiY + hiHeight - 2, hiBottom));
      g.fillRect(hiX, hiY, hiWidth, hiHeight);

   // Make button appear 'pushed'
      if(pressed) {
       // Translucent black over the inside darkens the whole face while pressed.
       g.setColor(new Color(0, 0, 0, 80));
       g.fillRect(1, 1, width - 2, height - 2);
      }
     }

//***************************
//* drawText
//***************************
     public int drawText(String str, Graphics g) {
      return super.drawText(str, g);
     }
    }
