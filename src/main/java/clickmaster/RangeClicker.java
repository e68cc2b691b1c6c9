/*
 * Draws a compact summary button for a range-and-targets search condition whose popup is a
 * RangePanel. The button reads the popup's range and target ValuePanels, caches them on first use,
 * and paints either a grey "Range" label or the range condition in white, then a target icon and
 * the target condition. Operation 0 means no condition, operation 7 uses a two-value form written
 * value2, operator, value, and any other operation is written operator then value. Leftover width
 * is split into sevenths: the text starts two sevenths in, and three sevenths separate the range
 * text from the icon.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

import ui.CMClicker;
import ui.OpButton;
import ui.ResourceGrab;

public class RangeClicker extends CMClicker {
    
    /**
     * Shared by all instances and filled from the default target icon by the first constructor
     * call; 0 means not yet measured.
     */
    static int standardIconWidth = 0;
    static int standardIconHeight = 0;
    Icon defaultTarget = ResourceGrab.getIconRes("target_def.png");
    Icon standardTarget = ResourceGrab.getIconRes("target_neg.png");
    ValuePanel range;
    ValuePanel target;
    
    /** Creates a new instance of RangeClicker */
    public RangeClicker() {
        super(RangePanel.class);
        if (standardIconWidth == 0) {
            standardIconWidth = defaultTarget.getIconWidth();
            standardIconHeight = defaultTarget.getIconHeight();
        }
    }
     
    /**
     * Sizes for a sample wide label plus two operator icons and a target icon; height is the
     * tallest of text, default target icon and operator icon, plus 6 pixels of padding.
     */
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int stringWd = fm.stringWidth("Range 10-12 8 8-8");
        int stringHt = fm.getHeight();
        int opIconHt = OpButton.getOpIcon(2).getIconHeight();
        int opIconWidth = OpButton.getOpIcon(1).getIconWidth();
        int iconsWidth = opIconWidth * 2 + standardTarget.getIconWidth();
        int maxIconHt = standardIconHeight > opIconHt ? standardIconHeight : opIconHt;
        int height = stringHt > maxIconHt ? stringHt : maxIconHt;
        return new Dimension(iconsWidth + stringWd, height + 6);
    }
    
    /**
     * Builds the same range text that paintComponent draws so its width can be measured; the range
     * panel is fetched lazily because the popup may not exist yet.
     */
    private String getRangeString() {
        String rng = "Range";
        if (range == null && popup != null) {
            range = ((RangePanel)getPopup()).getRangePanel();
        }
        if (range != null && range.getOp() != 0) {
            if (range.getOp() != 7) {
                rng += " " + SearchUnit.getOpStr(range.getOp())
                    + " " + Integer.toString(range.getValue());
            }
            else {
                rng += " " + Integer.toString(range.getValue2()) + 
                    SearchUnit.getOpStr(range.getOp()) +
                    Integer.toString(range.getValue());
            }
        }
        return rng;
    }
    
    /**
     * Mirrors the target text drawn in paintComponent, without the icon, for width measurement; it
     * is empty when no target condition is set.
     */
    private String getTargetString() {
        String trg = "";
        if (target == null && popup != null) {
            target = ((RangePanel)getPopup()).getTargetPanel();
        }
        if (target != null && target.getOp() != 0) {
            if (target.getOp() != 7) {
                trg += " " + SearchUnit.getOpStr(target.getOp())
                    + " " + Integer.toString(target.getValue());
            }
            else {
                trg += " " + Integer.toString(target.getValue2()) + 
                    SearchUnit.getOpStr(target.getOp()) +
                    Integer.toString(target.getValue());
            }
        }
        return trg;
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        FontMetrics fm = getFontMetrics(getFont());
        int stringHt = fm.getHeight();
        int stringY = ((getHeight() - stringHt) >> 1) + fm.getAscent();
        int x = 0;
        int y = 0;
        int width = getWidth();
        // Worked example: width 200, range text 60, target text 40 and icon 16 give
        // (200-60-40-16)/7 = 12, so the range text starts at 24 and the icon at 24+60+36 = 120.
        int bufX = width - fm.stringWidth(getRangeString());
        bufX -= fm.stringWidth(getTargetString());
        bufX -= standardTarget.getIconWidth();
        bufX /= 7;
        x = bufX * 2;
        //Draw range part of string
        String rng = "Range";
        if (range == null && popup != null) {
            range = ((RangePanel)getPopup()).getRangePanel();
        }
        if (range != null && range.getOp() != 0) {
            int op = range.getOp();
            String opStr = SearchUnit.getOpStr(op);
            rng += " ";
            String full;
            if (op == 7) {
                rng += Integer.toString(range.getValue2());
                full = rng + opStr + Integer.toString(range.getValue());
            }
            else {
                full = rng + opStr + " " + Integer.toString(range.getValue());
            }
            g.setColor(Color.WHITE);
            g.drawString(full, x, stringY);
            int opWd = fm.stringWidth(opStr);
            if (range.isNot()) {
                // xNot is where the operator starts, after "Range " and any value2, so the slash
                // runs from the operator's top right down to its bottom left.
                int xNot = x + fm.stringWidth(rng);
                paintRedSlash(g, xNot + opWd - 2, stringY - fm.getAscent(), xNot, 
                    stringY + fm.getDescent());
            }
            x += fm.stringWidth(full);
        }
        else {
            g.setColor(Color.GRAY);
            g.drawString(rng, x, stringY);
            x += fm.stringWidth(rng);
        }
        // Three of the seven gap units separate the range text from the target icon.
        x += bufX * 3;
        int iconY = (getHeight() - defaultTarget.getIconHeight()) >> 1;
        if (target == null && popup != null) {
            target = ((RangePanel)getPopup()).getTargetPanel();
        }
        if (target != null && target.getOp() != 0) {
            int op = target.getOp();
            standardTarget.paintIcon(this, g, x, iconY);
            x += standardTarget.getIconWidth() + 1;
            String opStr = SearchUnit.getOpStr(target.getOp());
            int opWd = fm.stringWidth(opStr);
            int xOff = 0;
            String full;
            if (op == 7) {
                full = " " + Integer.toString(target.getValue2()) + 
                    opStr + Integer.toString(target.getValue());
                // In the two-value form the operator follows value2, so the slash is shifted right
                // by value2's width.
                xOff += fm.stringWidth(Integer.toString(target.getValue2()));
            }
            else {
                full = " " + opStr + " " + Integer.toString(target.getValue());
            }
            // The target text keeps whichever colour the range branch last set.
            g.drawString(full, x, stringY);
            // Skips the leading space so x points at the first character the slash is measured
            // from.
            x += fm.stringWidth(" ");
            if (target.isNot()) {
                paintRedSlash(g, x + xOff + opWd - 2, stringY - fm.getAscent(), 
                    x + xOff, stringY + fm.getDescent());
            }
            
        }
        else {
            defaultTarget.paintIcon(this, g, x, iconY);
        }
    }
}
