/*
 * A rounded button whose fill colour comes from SetItem.RarityColor for a rarity byte. When
 * editable it owns a RarityList popup and a CMPopWindow that opens it, and dataChange copies the
 * list's rarity back when the popup closes. A non-editable button gets a transparent outline and
 * no popup.
 */
package ui;

import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class CMRarityButton extends CMButton implements CMPopActivator {

    byte                rarity;
    Color               rarityColor;
    boolean             editable;
    RarityList            popup;
    CMPopWindow            popupWindow;
    
    public CMRarityButton( boolean edit )
    {
        this( edit, (byte)0 );
    }
    
    /**
     * The popup is created before setRarity runs at the end, because setRarity updates it when
     * editable; that call also sets the initial fill colour.
     */
    public CMRarityButton( boolean edit, byte rarity )
    {
        setOpaque( true );
        setOpaqueButton( true );
        testText = "mi";
        editable = edit;
        getModel().setEnabled( editable );
        if( editable ) {
            popup = new RarityList( rarity );
            popupWindow = new CMPopWindow( this );
        } else
            outlineColor = new Color( 0, 0, 0, 0 );
        setRarity( rarity );
    }
    
    public JComponent getComponent()
    {
        return this;
    }
    
    public CMPopup getPopup()
    {
        return popup;
    }
    
    /**
     * Updates the popup's selection when editable and recolours the button fill.
     */
    public void setRarity( byte inRarity )
    {
        rarity = inRarity;
        if( editable )
            popup.setRarity( rarity );
        buttonColor = new Color(SetItem.RarityColor( rarity ) );
    }
    
    public byte getRarity()
    {
        return rarity;
    }
    
    public void dataChange()
    {
        if( editable )
            setRarity( popup.getRarity() );
    }
    
    public void setData( Object data )
    {
        if( data instanceof Byte )
            setRarity( (((Byte)data)).byteValue() );
    }
    
    public Object getData()
    {
        return rarity;
    }
    
    /**
     * Sized to testText plus one pixel by one font line, with fully rounded ends: a 15-pixel line
     * gives arcs of 15.
     */
    public Dimension getPreferredSize()
    {
      int        w = 0, h = 0;
      
      FontMetrics    fm = getFontMetrics(getFont());
      w += fm.stringWidth( testText ) + 1;
      int txtH = fm.getHeight();
      if( txtH > h )
         h = txtH;

      arcWidth = h;
        arcHeight = arcWidth;

      return new Dimension(w, h);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        // Both inherited offsets are half the arc width before the superclass paints: an arc width
        // of 15 gives x = -7 and widthAdjust 7.
        x = -arcWidth / 2;
        widthAdjust = arcWidth / 2;
      super.paintComponent( g );
      drawHilites( g );
        // Non-editable buttons have their highlights drawn a second time.
        if( !editable )
            drawHilites( g );
    }
}
