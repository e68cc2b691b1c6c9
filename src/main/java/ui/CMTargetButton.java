/*
 * Shows a count of targets as a row of overlapping target icons and, in editable mode, lets the
 * user pick the count from a popup list. The popup list, its value model and the popup window are
 * created only when the button is constructed editable. The button is also enabled only in that
 * mode, so the popup and the rollover highlight appear only then. A choice made in the list
 * arrives through dataChange, which copies it into targets and repaints the parent. setTargets
 * works the other way and pushes a count into the list.
 */
package ui;

import clickmaster.ValuesModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.JComponent;

//Target count selector, drawn as a row of target icons
@SuppressWarnings("serial")
public class CMTargetButton extends CMSquareButton implements CMPopActivator {
    /**
     * Fixed at construction; when false, popList and popupWindow are never created and stay null.
     */
    boolean editable;
    byte targets;
    CMPopupList popList;
    CMPopWindow popupWindow;
    
    public CMTargetButton(boolean edit) {
        super();
        editable = edit;
        if (editable) {
            ValuesModel valueModel = new ValuesModel((byte)1, (byte)6, (byte)1);
            popList = new CMPopupList();
            popList.setModel(valueModel);
            popupWindow = new CMPopWindow(this);
            setOpaque(true);
        }
        setEnabled(editable);
        setColor(Color.black);
    }
    
    public JComponent getComponent() {
        return (JComponent)this;
    }
    
    public CMPopup getPopup() {
        return (CMPopup)popList;
    }

    @Override
    public void dataChange() {
        // Expects the list to hold Byte values; the parent is repainted rather than just this
        // button, so its surroundings are redrawn too.
        targets = (Byte)popList.getSelectedValue();
        getParent().repaint();
    }

    public void setData(Object data) {
    }
    
    public Object getData() {
        return null;
    }

    // set the targets to display
    public void setTargets(byte num) {
        targets = num;
        // Guarded because popList exists only in editable mode.
        if (editable)
            popList.setSelectedValue(num,true);
    }
    
    public byte getTargets() {
        return targets;
    }
    
    @Override
    public Dimension getMinimumSize() {
       return getPreferredSize();
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Always sized for five icons whatever the current count, plus four pixels of margin on
        // each side; minimum and maximum return the same value, so layouts can neither stretch nor
        // shrink the button.
        Icon tIcon = TARGET_NEG_ICON;
		int ht = tIcon.getIconHeight()+4+4;
		int wd = tIcon.getIconWidth()*5+4+4;
		return new Dimension(wd,ht);
    }
    
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    public static final Icon TARGET_NEG_ICON = ResourceGrab.getIconRes("target_neg.png");
    @Override
    public void paintComponent(Graphics g) {
        Icon tIcon = TARGET_NEG_ICON;
        // Each step is one pixel less than the icon width, so neighbouring icons overlap by a
        // pixel; with a 20-pixel icon and 3 targets they start at x, x+19 and x+38.
        int step = tIcon.getIconWidth()-1;
        int wd = tIcon.getIconWidth()*targets+4+4;
        Dimension dm = getSize();
        int x = (dm.width-wd)/2;
        
        // Display mode draws the icons from the left edge over an unpainted background; editable
        // mode centres them over a filled background.
        if (editable == false) {
            x = 0;
        } else {
            g.setColor(buttonColor);
            g.fillRect(0,0,getWidth(),getHeight());
        }
        for (int i=0; i<targets; i++) {
            tIcon.paintIcon(this,g,x,2);
            x += step;
        }

        wd = getWidth();
        // A soft white gradient over the inset area, shown only while the enabled button is
        // hovered or pressed.
        if (model.isEnabled() && (model.isRollover() || model.isPressed())) {
            Polygon triangle = new Polygon();
            triangle.addPoint(2, 2);
            triangle.addPoint(2, (dm.height-4));
            triangle.addPoint((wd-4), (dm.height-4));
            triangle.addPoint((wd-4), 2);
            Color hiTop = new Color(255, 255, 255, 128);
            Color hiBottom = new Color(255, 255, 255, 000);
            Graphics2D g2 = (Graphics2D)g;
            g2.setPaint(new GradientPaint(wd/2, 5, hiTop, (wd+4)/2, (dm.height-4)/2, hiBottom));
            
            g.fillPolygon(triangle);
        }
        
        // The outline uses the same condition as the gradient, so both appear and disappear
        // together.
        if (model.isEnabled() && (model.isRollover() || model.isPressed())) {
            g.setColor(outlineColor);
            g.drawRect(0,0,wd-1,dm.height-1);
        }        
    }
}
