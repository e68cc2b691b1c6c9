/*
 * A tooltip whose text is drawn by a TextPlus helper instead of the standard tooltip look. Null or
 * empty input at construction hides the tip. Its preferred size pins the wrap width to a fixed
 * sample string, and painting fills the background and then draws the text one pixel inside the
 * insets.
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

  public class TextIconsTip extends JToolTip {

   TextPlus textPainter = new TextPlus(this, true);

//**************************
//* TextIconsTip
//**************************
    public TextIconsTip(String in) {
     // Starting offsets; paintComponent resets them to the insets plus one.
     this.textPainter.leftX = 1;
     this.textPainter.topY = 1;

     // In that case the helper keeps no text from the constructor.
     if((in == null)||(in.length() == 0)) {
      this.setVisible(false);
     }
     else { 
      this.textPainter.setText(in);
     }
    }

//**************************
//* setDefaultWidth
//**************************
 public void setDefaultWidth(int width) {
  this.textPainter.setDefaultWidth(width);
 }

//**************************
//* setText
//**************************
 public void setText(String in) {
  this.textPainter.setText(in);
 }

//**************************
//* getPreferredSize
//**************************
 public Dimension getPreferredSize() {

  Font ourFont = this.getFont();
  FontMetrics metrics = this.getFontMetrics(ourFont);
  // The sample is six ten-digit groups with five spaces, 65 characters, so tips wrap near that
  // width in the current font.
  this.textPainter.setDefaultWidth(metrics.stringWidth("1234567890 1234567890 1234567890 1234567890 1234567890 1234567890"));

  Dimension dim = this.textPainter.ourPreferredSize();
  dim.width += 3;
  return dim;
 }

//**************************
//* paintComponent
//**************************
     public void paintComponent(Graphics g) {

      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      int width = this.getWidth() - this.getInsets().right;
      this.textPainter.widthX = width;
      this.textPainter.heightY = this.getHeight() - 2;

      this.textPainter.leftX = this.getInsets().left + 1;
      this.textPainter.topY = this.getInsets().top + 1;

      Rectangle rect = new Rectangle(0, 0, width, this.getHeight());

      g.setColor(this.getBackground());
      g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

      g.setColor(this.getForeground());
      this.textPainter.paintTextPlus(g);
    }
   }
