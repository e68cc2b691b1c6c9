/*
 * Shows a character's gender and alignment as a row of small icons. setGender turns the gender bit
 * mask into gender icons through addIcon, choosing the _NEUTRAL variants when the neutral
 * alignment bit is set, and it stores the good and evil flags. paintComponent draws each icon from
 * left to right, centered vertically, with the GOOD image painted beneath it and the EVIL image
 * painted over it. The images are static, loaded once and shared by all instances.
 */
package ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GenderView extends CMClicker {
    /**
     * The view is built disabled, so drawOutline draws nothing and getPreferredSize adds no
     * padding. loadImages runs here, so MALE is loaded before getPreferredSize reads its size.
     */
    public GenderView() {
        super(false);
        this.setEnabled(false);
        loadImages();
    }

    public static ImageIcon MALE, FEMALE, NEUTER, MALE_NEUTRAL, FEMALE_NEUTRAL, NEUTER_NEUTRAL;
    public static ImageIcon GOOD, EVIL, NEUTRAL;

    /**
     * The images load only while MALE is still null, so after the first call any later call does
     * nothing.
     */
    public static void loadImages(){
        if( MALE == null ){
            MALE = ResourceGrab.getIconRes("male.png");
            FEMALE = ResourceGrab.getIconRes("female.png");
            NEUTER = ResourceGrab.getIconRes("neuter.png");
            MALE_NEUTRAL = ResourceGrab.getIconRes("male_vig.png");
            FEMALE_NEUTRAL = ResourceGrab.getIconRes("female_vig.png");
            NEUTER_NEUTRAL = ResourceGrab.getIconRes("neuter_vig.png");
            GOOD = ResourceGrab.getIconRes("good.png");
            EVIL = ResourceGrab.getIconRes("evil.png");
            NEUTRAL = ResourceGrab.getIconRes("neutral.png");
        }
    }

    boolean neutral, good, evil;
    // alignment bits: 0x10 good, 0x20 neutral, 0x40 evil; gender bits: 1 male, 2 female, 4 neuter
    public void setGender( byte gender, byte alignment ){
        // The single icon is cleared first, then one icon is added per gender bit, in female,
        // male, neuter order. For example, gender 3 with alignment 0x30 sets neutral and good,
        // then adds FEMALE_NEUTRAL and MALE_NEUTRAL. The good and evil flags only affect painting.
        this.setIcon(null);
        this.neutral = ( ( alignment & 0x20 ) > 0 );
        this.good = ( ( alignment & 0x10 ) > 0 );
        this.evil = ( ( alignment & 0x40 ) > 0 );
        if( this.neutral ){
            if( ( gender & 2 ) > 0 ){
                addIcon( FEMALE_NEUTRAL );
            }
            if( ( gender & 1 ) > 0 ){
                addIcon( MALE_NEUTRAL );
            }
            if( ( gender & 4 ) > 0 ){
                addIcon( NEUTER_NEUTRAL );
            }
        } else {
            if( ( gender & 2 ) > 0 ){
                addIcon( FEMALE );
            }
            if( ( gender & 1 ) > 0 ){
                addIcon( MALE );
            }
            if( ( gender & 4 ) > 0 ){
                addIcon( NEUTER );
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Room is reserved for three icons side by side, sized from MALE. When enabled, 4 extra
        // pixels are added each way to leave room for the outline.
        int width = MALE.getIconWidth() * 3;
        int height = MALE.getIconHeight();
        if( this.isEnabled() ){
            width += 4; height += 4;
        }
        return new Dimension(width, height);
    }

    @Override
    public void drawOutline(Graphics g, boolean pushed) {
        if( this.isEnabled() ){
            super.drawOutline(g, pushed);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int x = 0;
        int y = 0;

        // Icons are drawn from x 0, each one centered vertically: with a height of 20 and a
        // 16-pixel icon, y is 2. GOOD sits under the icon and EVIL over it, at the same origin,
        // and x then advances by the icon's width.
        if( icons != null && icons.size() > 0 ){
            for( int i = 0; i < icons.size(); i++ ){
                Icon entry = icons.get(i);
                if( entry != null ){
                    y = (height - entry.getIconHeight()) >> 1;
                    if( good ){
                        GOOD.paintIcon(this, g, x, y);
                    }
                    entry.paintIcon(this, g, x, y);
                    if( evil ){
                        EVIL.paintIcon(this, g, x, y);
                    }
                    x += entry.getIconWidth();
                }
            }
        } else if( icon != null ){
            int ix = 0;
            int iy = y + ((height - icon.getIconHeight()) / 2);

            if( good ){
                GOOD.paintIcon(this, g, x, y);
            }
            
            icon.paintIcon(this, g, ix, iy);

            if( evil ){
                EVIL.paintIcon(this, g, x, y);
            }
        }
    }
}
