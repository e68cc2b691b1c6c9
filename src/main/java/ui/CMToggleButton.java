/*
 * A toggle button that paints itself as a colour-filled square with a two-tone bevelled edge, an
 * optional centred icon and text, and a white gradient when pressed or selected. Unselected
 * buttons are drawn faded with gray text. Focus strengthens the fill, and rollover, selection or
 * focus each remove the slight transparency of the edge. Sizing follows the stored icon first,
 * then the sizing text, then the button text. The icon is kept in a local field, so the superclass
 * never draws it.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class CMToggleButton extends JToggleButton {
    
    /**
     * Base fill colour; only its RGB values are used, and each paint applies its own alpha.
     */
    Color buttonColor;
    Icon icon;
    String text;
    Color textColor;
    /**
     * Text colour used while unselected; no setter changes it.
     */
    Color textOffColor;
    
    // Replicating the Square Button but using a toggle button instead
    public CMToggleButton() {
        super();
        this.setOpaque(false);
        buttonColor = Color.WHITE;
        textColor = Color.BLACK;
        textOffColor = Color.GRAY;
    }
    
    public CMToggleButton(Color color) {
        this();
        buttonColor = color;
    }
    
    @Override
    public Dimension getMinimumSize() {
        int stringHt, stringWd;
        FontMetrics fm;
        // Four pixels of padding on every side of the icon or text.
        if (icon != null) {
            int wd = icon.getIconWidth()+4+4;
            int ht = icon.getIconHeight()+4+4;
            return new Dimension(wd,ht);
        }
        else if (testText != null && testText.length()>0) {
            fm = getFontMetrics(getFont());
            stringHt = fm.getHeight()+4+4;
            stringWd = fm.stringWidth(testText)+4+4;
            return new Dimension(stringWd,stringHt);
        } else if (text != null && text.length()>0) {
            fm = getFontMetrics(getFont());
            stringHt = fm.getHeight()+4+4;
            stringWd = fm.stringWidth(text)+4+4;
            return new Dimension(stringWd,stringHt);
        } else {
            return new Dimension(16,16);
        }
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Refreshes the cached text before deciding; a button with neither icon nor text gets
        // 24x24.
        text = getText();
        if (icon != null || (text != null && text.length()>0)) return getMinimumSize();
        else return new Dimension(24,24);
    }
    
    public void setColor(Color color) {
        buttonColor = color;
    }
    
    public void setTextColor(Color color) {
        textColor = color;
    }
    
    String testText;
    public void setSizingText(String sizingText) {
        testText = sizingText;
    }
    
    @Override
    public void setIcon(Icon icon) {
        // Stores the icon without calling the superclass, so JToggleButton's own icon handling
        // stays empty.
        this.icon = icon;
    }
    
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        ButtonModel model = getModel();
        
        int wd = this.getWidth();
        int ht = this.getHeight();
        int x = 0;
        int y = 0;
        
        int r = buttonColor.getRed();
        int gr = buttonColor.getGreen();
        int b = buttonColor.getBlue();
        int outlineShading = 255;
        int alpha = 255;
        int shadeL = 150;	// base shading box 
        int shadeR = 0;
        // example if exceed baseline shading, set down from that level
        if ((r + gr)/2 > shadeL) {
            shadeL = (r + gr)/2;
            shadeR = (shadeL-150)/2;	//default is base for 0->150 at 0->75
        }
        
        // Fill alpha is 255 when selected, 126 when unselected with focus, and 42 otherwise.
        if (!model.isSelected()) alpha = 42;
        if (!model.isSelected() && hasFocus()) alpha = 126;
        // The edge lines stay slightly transparent only while the button is idle, meaning not
        // hovered, selected or focused.
        if (!model.isRollover() && !model.isSelected() && !hasFocus()) outlineShading = 191;
                
        // An unselected button has its icon painted first, under the translucent fill, and again
        // on top of it later.
        if (icon != null && !model.isSelected()) {
            int iconX = x + (wd- icon.getIconWidth())/2;
            int iconY = y + (ht- icon.getIconHeight())/2;
            icon.paintIcon(this, g, iconX,iconY);
        }
        
        // Fill with the color
        g.setColor(new Color(buttonColor.getRed(),buttonColor.getGreen(),buttonColor.getBlue(),alpha));
        g.fillRect(x+3,y+3,wd-6,ht-6);
        
        // Lower outside edges with darker/faded colored border
        g.setColor(new Color(64,64,64,outlineShading));
        g.drawLine(x+2,y+2,x+wd-4,y+2);
        g.drawLine(x+2,y+2,x+2,y+ht-4);
        g.drawLine(x+wd-1,y+2,x+wd-1,y+ht-3);
        g.drawLine(x+wd-2,y+2,x+wd-2,y+ht-2);
        g.drawLine(x+2,y+ht-1,x+wd-3,y+ht-1);
        g.drawLine(x+2,y+ht-2,x+wd-3,y+ht-2);
        
        // Higher inside edges with lighter/fadeded colored border
        g.setColor(new Color(128,128,128,outlineShading));
        g.drawLine(x,y+1,x,y+ht-3);
        g.drawLine(x+1,y+1,x+1,y+ht-2);
        g.drawLine(x+1,y  ,x+wd-3,y);
        g.drawLine(x+1,y+1,x+wd-2,y+1);
        g.drawLine(x+2,y+ht-3,x+wd-4,y+ht-3);
        g.drawLine(x+wd-3,y+2,x+wd-3,y+ht-3);
        
        if (model.isPressed() || model.isSelected()) {
            Polygon triangle = new Polygon();
            triangle.addPoint(x+4, y+4);
            triangle.addPoint(x+4, (y+ht-4));
            triangle.addPoint((x+wd-4), y+4);
            Color hiTop = new Color(255, 255, 255, shadeL);
            Color hiBottom = new Color(255, 255, 255, shadeR);
            g2.setPaint(new GradientPaint(x+7, y+5, hiTop, (x+wd-4)/2, (y+ht-4)/2, hiBottom));
            g.fillPolygon(triangle);
        }
        if (icon != null) {
            int iconX = x + (wd- icon.getIconWidth())/2;
            int iconY = y + (ht- icon.getIconHeight())/2;
            icon.paintIcon(this, g, iconX,iconY);
        }
        // Draw text if applicable
        text = getText();
        if (text != null)
        if (text.length() > 0) {
            FontMetrics fm = getFontMetrics(getFont());
            int stringHt = fm.getHeight();
            // Centres the text: half of the height minus the font height, plus the ascent, gives
            // the baseline; a 30-pixel button with a 16-pixel font and ascent 12 puts the baseline
            // at 19.
            int stringY = ((getHeight()-stringHt)>>1)+fm.getAscent();
            int stringWd = fm.stringWidth(text);
            int stringX = (getWidth()-stringWd)>>1;
            
            //draw the String
            if (!model.isSelected()) g.setColor(textOffColor);
            else g.setColor(textColor);
            g.drawString(text, stringX, stringY);
        }
        
        // Only reached with alpha at 42, so it doubles to 84 and lays a second fill over the icon
        // and text, dimming them further.
        if (!model.isSelected() && !hasFocus()) {
            alpha += alpha;
            g.setColor(new Color(buttonColor.getRed(),buttonColor.getGreen(),buttonColor.getBlue(),alpha));
            g.fillRect(x+3,y+3,wd-6,ht-6);
        }
    }
}
