/*
 * A thumbnail button that shows an image scaled into the box of the noimage placeholder. When
 * there is no usable image it shows the placeholder and sets a message instead. setImage picks the
 * icon and the data object and then passes that object to setData. The preferred size follows the
 * placeholder plus a 4-pixel border.
 */
package ui;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolTip;

public class ImageButton extends CMClicker {
    public static final Icon NOIMAGE = ResourceGrab.getIconRes("noimage.png");
    public ImageButton() {
        super(ImagePanel.class);
    }
    Object ourImage;

    @Override
    public JToolTip createToolTip(){
        return null;
    }
    
    public void setImage( Object image ){
        // The placeholder is set first, so it stays in place for null input, Strings, and any
        // object that is not an Image.
        this.setIcon(NOIMAGE);
        if( image == null ){
            this.ourImage = "error no image found";
        } else {
            ourImage = image;
            if( (image instanceof Image) && NOIMAGE != null ){
                Image in = (Image)image;
                
                int ht = NOIMAGE.getIconHeight();
                int wd = NOIMAGE.getIconWidth();
                float noScale = (float)ht;
                noScale = noScale / (float)wd;
                float ourScale =  (float)in.getHeight(null);
                ourScale = ourScale / (float)in.getWidth(null);

                // The image is scaled to fit the placeholder box while keeping its aspect ratio.
                // With a 30x30 placeholder, a 200x100 image gives ourScale 0.5, so the height
                // becomes 15 and the width stays 30. A 100x200 image gives ourScale 2, so the
                // width becomes 15.
                if( noScale > ourScale ){
                    ht = Float.valueOf( (float)ht * ourScale ).intValue();
                } else {
                    wd = Float.valueOf( (float)wd / ourScale ).intValue();
                }

                ImageIcon icon = new ImageIcon(((Image)image).getScaledInstance(wd, ht, Image.SCALE_SMOOTH));
                setIcon(icon);
            } else if( image instanceof String ){
                String nf = "image " + image + " not found.";
                ourImage = nf;
            }
        }
        setData(ourImage);
    }

    @Override
    public Dimension getPreferredSize() {
        if( NOIMAGE != null ){
            int ht = NOIMAGE.getIconHeight() + 4;
            int wd = NOIMAGE.getIconWidth() + 4;
            return new Dimension(wd, ht);
        } else {
            // The fallback size is used when the placeholder image could not be loaded.
            return new Dimension(34, 34);
        }
    }
}
