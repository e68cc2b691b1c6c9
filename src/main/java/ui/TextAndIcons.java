/*
 * A component that hands text storage, sizing and painting to a TextPlus helper. Minimum,
 * preferred and maximum sizes all come from the helper, with maximum equal to preferred so layouts
 * do not stretch it. Before each paint it gives the helper the current width, less the right
 * inset, and the height, so wrapping follows the component's actual size.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

//**************************
//* Class TextAndIcons
//**************************
 public class TextAndIcons extends JComponent implements CMGenera {
   boolean editable;

   /**
    * Built with this component as its owner; getText returns the helper's raw field.
    */
   TextPlus textPainter = new TextPlus(this);


//**************************
//* TextAndIcons
//**************************
   public TextAndIcons(boolean edit) {

   }

//**************************
//* setPrintMode
//**************************
 public void setPrintMode(boolean mode) {
  // Read in paintComponent: when off, the colour is forced to white before painting.
  this.textPainter.printMode = mode;
 }

//**************************
//* getComponent
//**************************
 public JComponent getComponent() {
  return this;
 }

//**************************
//* setText
//**************************
 public void setText(String text) {
  this.textPainter.setText(text);
 }

//**************************
//* getText
//**************************
 public String getText() {
  return this.textPainter.raw;
 }

//**************************
//* getMinimumSize
//**************************
 public Dimension getMinimumSize() {
  return this.textPainter.ourMinSize();
 }

//**************************
//* getPreferredSize
//**************************
 public Dimension getPreferredSize() {
  return this.textPainter.ourPreferredSize();
 }

//**************************
//* getMaximumSize
//**************************
 public Dimension getMaximumSize() {
  return this.textPainter.ourPreferredSize();
 }

//**************************
//* setDefaultWidth
//**************************
 public void setDefaultWidth(int width) {
  this.textPainter.setDefaultWidth(width);
 }

//**************************
//* numLines
//**************************
 public int numLines(int width, Font font) {
  // numLines and writeLines measure and draw the same text at any width and font, apart from this
  // component's own bounds.
  return this.textPainter.numLines(width, font);
 }

//**************************
//* writeLines
//**************************
 public void writeLines(Graphics g, int baseX, int baseY, int width, Font font) {
  this.textPainter.writeLines(g, baseX, baseY, width, font);
 }

//**************************
//* paintComponent
//**************************
    public void paintComponent(Graphics g) {
     Graphics2D g2 = (Graphics2D) g;
     g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

     if(this.textPainter.printMode == false) g.setColor(Color.white);

     // Only the right inset is taken off; the left inset is not applied here.
     int width = this.getWidth() - this.getInsets().right;

     this.textPainter.widthX = width;
     this.textPainter.heightY = this.getHeight();
     this.textPainter.paintTextPlus(g);
    }
   }
