/*
 * Sort button whose arrow icon follows the public down flag, and whose getDirectionFlag turns that
 * flag into 0 for down or TreeComparator.SORT_DIRECTION for up.
 */
package ui;

import clickmaster.TreeComparator;

import java.awt.Graphics;

import javax.swing.Icon;

public class DirectionButton extends SortButton {

    private static final Icon UP = ResourceGrab.getIconRes("expand_up.png");
    private static final Icon DOWN = ResourceGrab.getIconRes("expand_down.png");

    public boolean down;
    public DirectionButton() {
        icon = DOWN;
        left = false;
        right = false;
        down = true;
    }

    public short getDirectionFlag() {
        if (down) {
            return (short) 0;
        }
        return TreeComparator.SORT_DIRECTION;
    }

    /**
     * The icon is chosen at paint time, so a direct change to down shows on the next repaint.
     */
    public void paintComponent(Graphics g) {
        if (down) {
            icon = DOWN;
        } else {
            icon = UP;
        }
        super.paintComponent(g);
    }
}
