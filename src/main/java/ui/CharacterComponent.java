/*
 * Renders a character as a hand-drawn tooltip. It has a header row with the name, team icons,
 * cost, range and target icons. Below that are four rows of dial cells (movement, attack, defense,
 * damage), with one column per click across the character's dial and its linked dials, and then a
 * wrapped keyword list. getPreferredSize estimates that layout from font metrics and icon sizes,
 * and paintComponent draws it inside the component bounds using the same spacing constants. Both
 * methods read the character field, which the constructor sets to null for any SetItem that is not
 * an HCCharacter.
 */
package ui;

import com.jalnelor.hc.Click;
import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JToolTip;

/**
 * Extends JToolTip so Swing can show it as a tooltip, but all content is painted by hand instead
 * of coming from tip text.
 */
public class CharacterComponent extends JToolTip {
    SetItem item;
    HCCharacter character;
    /**
     * Static and shared by every instance; it is painted once per target in the header row.
     */
    public static final Icon TARGET_SM_ICON = ResourceGrab.getIconRes("target_sm.png");

    public CharacterComponent(SetItem in) {
        item = in;
        // character refers to the same object as item, cast, so the layout code can call
        // character-only methods.
        if (item instanceof HCCharacter) character = (HCCharacter) in; else character = null;
    }

    /**
	 * Override the method JToolTip.getPreferredSize() to specify the size of this JToolTip.
	 * This will allow Swing to correctly layout this JToolTip in an appropriate position.
	 */
    @Override
    public Dimension getPreferredSize() {
        long data[];
        DialedItem trv;
        int i;
        Font ourFont = this.getFont();
        FontMetrics metrics = this.getFontMetrics(ourFont);
        // The 4 pixels match the 2 + 2 offset paintComponent adds before the header baseline.
        int height = 4;
        int txtHt = metrics.getHeight() + 2;
        height += txtHt;
        // A sample movement icon sets the row height: a taller icon gets 2 pixels of padding,
        // otherwise the text height is used. For example, text height 15 gives txtHt 17, so a
        // 16-pixel icon yields 17 and an 18-pixel icon yields 20.
        int cellHt = ((Icon) HCCharacter.getMovementIcon((short) 0, 1L)).getIconHeight();
        if (cellHt > txtHt) cellHt += 2; else cellHt = txtHt;
        height += cellHt * 4;
        // Approximates the header text. paintComponent draws the name and the cost/range text
        // separately, with team icons between them.
        String out = character.getName() + "  Cost:" + character.getCost() + "  Range:" + character.getRange();
        int width = metrics.stringWidth(out) + 4;
        // Allows 16 pixels per team icon, both for the primary ability and for each team listed in
        // the raw trait data.
        if (character.getTA() != null && character.getTA().getIcon() != null) width += 16;
        data = character.getTraitRaw();
        if (data != null) {
            SpecialPower trait = new SpecialPower(data);
            int numTAs = trait.numOfTeams();
            width += numTAs * 16;
        }
        width += character.getTargets() * 8;
        // Cells fit two digits plus 5 pixels of padding, so if "20" measures 14 pixels each cell
        // is 19 wide.
        int cellWidth = metrics.stringWidth("20") + 5;
        // 22 covers the stat icon column, which paintComponent places at 2 + 18.
        int clicksWidth = 22;
        clicksWidth += cellWidth * character.getNumClicks();
        // count the additional clicks on linked dials
        i = 0;
        trv = character.getLinkedDial();
        while (trv != null) {
            for (int k = 0; k < trv.clix.length; k++) if (trv.clix[k].getAttVal() != -1 && trv.clix[k].getAttVal() != 99) {
                i++;
            }
            trv = trv.getLinkedDial();
        }
        clicksWidth += cellWidth * i;
        // The tooltip takes the wider of the header estimate and the dial grid.
        if (clicksWidth > width) width = clicksWidth;
        int runningX = 2, runningWidth = 0;
        ArrayList<Short> charKeys = character.getKeywords();
        Keywords keys = HeroclixManager.getKeywords();
        // Simulates the keyword wrapping without drawing. Every keyword but the last is measured
        // with ", " appended, and the line breaks when the next piece would pass the width. With
        // width 200, runningX 150 and a 60-pixel piece, a new row is added.
        if (charKeys != null && charKeys.size() > 0) {
            height += txtHt;
            for (i = 0; i < charKeys.size() - 1; i++) {
                out = keys.getKeyword(charKeys.get(i)) + ", ";
                runningWidth = (metrics.stringWidth(out));
                if (runningX + runningWidth > width) {
                    height += txtHt;
                    runningX = 2;
                }
                runningX += runningWidth;
            }
            // The last keyword is measured without a comma. If it overflows, one more text height
            // (without the 2-pixel gap) is added.
            out = keys.getKeyword(charKeys.get(i));
            runningWidth = (metrics.stringWidth(out));
            if (runningX + runningWidth > width) {
                height += metrics.getHeight();
            }
        } else {
            // Without keywords only a 3-pixel bottom margin is reserved.
            height += 3;
        }
        return new Dimension(width, height);
    }

    /**
     * Paints the background, a rank-colored stripe, the border, the header, the stat icons, the
     * dial cells and then the keywords, in that order, each placed below the previous part.
     */
    @Override
    public void paintComponent(Graphics g) {
        long data[];
        Graphics2D g2 = (Graphics2D) g;
        // Setting the hint on g2 affects g as well, since both refer to the same Graphics object.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        int height, width, baseline, iconWidth;
        // Drawing is based on the component bounds, so a partial repaint draws the same tooltip.
        Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
        g.setColor(getBackground());
        g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        // The 2-pixel stripe just inside the border takes its color from the character's
        // experience rank.
        g.setColor(new Color(SetItem.RankColor(character.getExperience())));
        g.fillRect(rect.x + 1, rect.y + 1, rect.width - 2, 2);
        g.setColor(Color.BLACK);
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        g.setColor(getForeground());
        Font ourFont = this.getFont();
        FontMetrics metrics = this.getFontMetrics(ourFont);
        baseline = metrics.getAscent();
        int currentY = baseline;
        height = metrics.getHeight() + 2;
        // Adding 4 to the ascent drops the header text below the stripe.
        currentY += 2 + 2;
        String out = character.getName() + " ";
        width = metrics.stringWidth(out);
        g.drawString(out, 2, currentY);
        TeamAbility ta = character.getTA();
        Icon icon = (ta != null) ? (Icon) ta.getIcon() : null;
        if (icon != null) {
            // Centers the icon vertically in the header row. The row top is currentY - baseline,
            // so with height 17 and a 16-pixel icon the offset is 0 through integer division.
            int iconTop = currentY - baseline + (height - icon.getIconHeight()) / 2;
            icon.paintIcon(this, g, width + 2, iconTop);
            width += icon.getIconWidth();
            data = character.getTraitRaw();
            if (data != null) {
                SpecialPower trait = new SpecialPower(data);
                int numTAs = trait.numOfTeams();
                // Starting from the primary ability's ID, each trait team is drawn only when its
                // ID differs from the last one drawn. This skips the primary ability and
                // back-to-back repeats.
                int lastID = ta.getID();
                int xTAIcon = width + 2 + icon.getIconWidth();
                for (int i = 0; i < numTAs; i++) {
                    TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(i));
                    if (lastID != taX.getID()) {
                        lastID = taX.getID();
                        icon = (Icon) taX.getIcon();
                        icon.paintIcon(this, g, width + 2, iconTop);
                        width += icon.getIconWidth();
                    }
                }
            }
        }
        out = " Cost:" + character.getCost() + "  Range:" + character.getRange() + " ";
        g.drawString(out, 2 + width, currentY);
        width += metrics.stringWidth(out);
        Icon tIcon = TARGET_SM_ICON;
        int targetHt = tIcon.getIconHeight();
        int targetWd = tIcon.getIconWidth();
        // Target icons sit side by side right after the cost/range text, centered in the header
        // row the same way.
        int iconTop = currentY - baseline + (height - targetHt) / 2;
        int i = 0;
        for (; i < character.getTargets(); i++) {
            tIcon.paintIcon(this, g, width + targetWd * i, iconTop);
        }
        // Fixed width of the stat icon column; the dial cells start at 2 + 18.
        iconWidth = 18;
        icon = (Icon) character.getMovementIcon();
        // Same row-height rule as getPreferredSize, but using the actual movement icon.
        int cellHt = (icon.getIconHeight() > height) ? icon.getIconHeight() + 2 : height;
        currentY += cellHt;
        int moveY = currentY;
        int attY = currentY + cellHt;
        int defY = currentY + cellHt * 2;
        int dmgY = currentY + cellHt * 3;
        // Icons are placed at each row's baseline minus the ascent, so they align with the cell
        // tops.
        icon.paintIcon(this, g, 1, moveY - baseline);
        icon = (Icon) character.getAttackIcon();
        icon.paintIcon(this, g, 1, attY - baseline);
        icon = (Icon) character.getDefenseIcon();
        icon.paintIcon(this, g, 1, defY - baseline);
        icon = (Icon) character.getDamageIcon();
        icon.paintIcon(this, g, 1, dmgY - baseline);
        int cellWidth = metrics.stringWidth("20") + 5;
        Click click;
        // Starts with the character's own dial and then follows the linked dials; index keeps
        // counting so that linked clicks continue to the right.
        DialedItem trv = character;
        int index = 0;
        while (trv != null) {
            for (i = 0; i < trv.getNumClicks(); i++) {
                click = trv.getClick(i);
                int curX = 2 + iconWidth + cellWidth * index;
                g.setColor(new Color(Click.getPowerColor((short) click.getMovPower())));
                g.fillRect(curX + 1, moveY - baseline, cellWidth - 2, cellHt - 1);
                // Cells whose power code is 12 also get a black outline.
                if (click.getMovPower() == 12) {
                    g.setColor(Color.BLACK);
                    g.drawRect(curX + 1, moveY - baseline, cellWidth - 2, cellHt - 1);
                }
                g.setColor(new Color(Click.getPowerForeground((short) click.getMovPower())));
                // Values below 10 get a leading space so single digits line up with two-digit
                // values in the fixed-width cell.
                if (click.getMovVal() < 10) out = " " + click.getMovVal(); else out = Byte.toString(click.getMovVal());
                g.drawString(out, curX + 3, moveY);
                g.setColor(new Color(Click.getPowerColor((short) click.getAttPower())));
                g.fillRect(curX + 1, attY - baseline, cellWidth - 2, cellHt - 1);
                if (click.getAttPower() == 12) {
                    g.setColor(Color.BLACK);
                    g.drawRect(curX + 1, attY - baseline, cellWidth - 2, cellHt - 1);
                }
                g.setColor(new Color(Click.getPowerForeground((short) click.getAttPower())));
                if (click.getAttVal() < 10) out = " " + click.getAttVal(); else out = Byte.toString(click.getAttVal());
                g.drawString(out, curX + 3, attY);
                g.setColor(new Color(Click.getPowerColor((short) click.getDefPower())));
                g.fillRect(curX + 1, defY - baseline, cellWidth - 2, cellHt - 1);
                if (click.getDefPower() == 12) {
                    g.setColor(Color.BLACK);
                    g.drawRect(curX + 1, defY - baseline, cellWidth - 2, cellHt - 1);
                }
                g.setColor(new Color(Click.getPowerForeground((short) click.getDefPower())));
                if (click.getDefVal() < 10) out = " " + click.getDefVal(); else out = Byte.toString(click.getDefVal());
                g.drawString(out, curX + 3, defY);
                g.setColor(new Color(Click.getPowerColor((short) click.getDmgPower())));
                g.fillRect(curX + 1, dmgY - baseline, cellWidth - 2, cellHt - 1);
                if (click.getDmgPower() == 12) {
                    g.setColor(Color.BLACK);
                    g.drawRect(curX + 1, dmgY - baseline, cellWidth - 2, cellHt - 1);
                }
                g.setColor(new Color(Click.getPowerForeground((short) click.getDmgPower())));
                if (click.getDmgVal() < 10) out = " " + click.getDmgVal(); else out = Byte.toString(click.getDmgVal());
                g.drawString(out, curX + 3, dmgY);
                index++;
            }
            trv = trv.getLinkedDial();
        }
        // Keywords begin one row below the damage row and wrap against the actual component width,
        // not the estimated width.
        currentY = dmgY + cellHt;
        int currentX = 2;
        ArrayList<Short> charKeys = character.getKeywords();
        Keywords keys = HeroclixManager.getKeywords();
        if (charKeys != null && charKeys.size() > 0) {
            g.setColor(getForeground());
            for (i = 0; i < charKeys.size() - 1; i++) {
                out = keys.getKeyword(charKeys.get(i)) + ", ";
                width = (metrics.stringWidth(out));
                if (currentX + width > rect.width) {
                    currentY += height;
                    currentX = 2;
                }
                g.drawString(out, currentX, currentY);
                currentX += width;
            }
            // After the loop, i points at the last keyword, which is drawn without a trailing
            // comma.
            out = keys.getKeyword(charKeys.get(i));
            width = (metrics.stringWidth(out));
            if (currentX + width > rect.width) {
                currentY += height;
                currentX = 2;
            }
            g.drawString(out, currentX, currentY);
        }
    }
}
