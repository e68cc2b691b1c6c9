/*
 * A popup panel that shows either a text message or an image in a centered label over a shield
 * background. setData switches the label between text and icon. Any mouse press on the panel or
 * its label hides the popup window given through setPopup.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ImagePanel extends CMPanel implements MouseListener, CMPopup {
    JLabel comp;

    /** Creates new ImagePanel */
    public ImagePanel() {
        super(true);
        this.setBorder(CMBorderFactory.getBorder());
        this.setBackImage(BackgroundImages.getMultiShield());
        
        this.addMouseListener(this);
        
        comp = new JLabel();
        this.setLayout( new BorderLayout() );
        this.add( comp, BorderLayout.CENTER );
        // The label gets its own listener because presses over the label are delivered to the
        // label rather than to the panel behind it.
        comp.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    // dismiss the image popup on a click
    //
    public void mousePressed(MouseEvent e) {
        if( popup != null ){
            popup.hidePopup();
        }
    }

    /**
     * These members fill the CMPopup contract: the panel is its own popup component, it has no
     * default button, and focus requests do nothing.
     */
    public JComponent getComponent(){
        return this;
    }

    public JButton getDefaultButton(){
        return null;
    }

    protected CMPopWindow popup;
    public void setPopup( CMPopWindow pop ){
        popup = pop;
    }

    public void setFocus(){}

    Object image;
    
    
    public Object getData() {
        return this.image;
    }

    /**
     * A null value, or an object that is neither a String nor an Image, is stored but leaves the
     * label showing whatever it showed before.
     */
    public void setData(Object data) {
        this.image = data;
        if( this.image != null ){
            if( image instanceof String ){
                comp.setText((String)image);
                comp.setIcon(null);
            } else if( image instanceof Image ){
                comp.setText(null);
                ImageIcon icon = new ImageIcon( (Image)image );
                comp.setIcon(icon);
            }
        }
    }
}
