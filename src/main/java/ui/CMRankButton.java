/*
 * A square button that paints a coloured quarter-circle wedge for a rank byte, with the colour
 * taken from SetItem.RankColor. When editable it owns a RankList popup and a CMPopWindow that
 * opens it. When the popup closes, CMPopWindow calls dataChange, which copies the list's rank back
 * and reports it to the parent view if one is set. Non-editable buttons have no popup, so rank
 * changes touch only this button.
 */
package ui;

import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class CMRankButton extends CMSquareButton implements CMPopActivator {

    byte                rank;
    Color               rankColor;
    boolean             editable;
    RankList            popup;
    CMPopWindow         popupWindow;
    /**
     * If set, told of each rank chosen from the popup.
     */
    CMCharacterView     parent;
    
    public CMRankButton( boolean edit )
    {
        this( edit, (byte)0 );
    }
    
    /**
     * The popup must exist before the window, since CMPopWindow asks this activator for it; a
     * non-editable button gets neither and has its model disabled.
     */
    public CMRankButton( boolean edit, byte rank )
    {
        setOpaque( true );
        setOpaqueButton( true );
        editable = edit;
        this.rank = rank;
        testText = "mi";
        getModel().setEnabled( editable );
        if( editable ) {
            popup = new RankList( rank );
            popupWindow = new CMPopWindow( this );
        }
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
     * Keeps the list in step when editable; rankColor is derived here, so it stays null until the
     * first call.
     */
    public void setRank( byte inRank )
    {
        rank = inRank;
        if( editable )
            popup.setRank( rank );
        rankColor = new Color(SetItem.RankColor(rank) );
    }
    
    public byte getRank()
    {
        return rank;
    }
    
    /**
     * Called by CMPopWindow when the popup hides; reading the list's rank and then notifying the
     * parent keeps both in step with the user's choice.
     */
    public void dataChange()
    {
        if( editable ) {
            setRank( popup.getRank() );
            if( parent != null )
                parent.rankChangeTest( rank );
        }
    }
    
    public void setData( Object data )
    {
        if( data instanceof Byte )
            setRank( (((Byte)data)).byteValue() );
    }
    
    public Object getData()
    {
        return rank;
    }

    /**
     * Sized to testText plus one pixel by one font line; setting the arcs to that height rounds
     * the corners fully, e.g. a 15-pixel font line with "mi" 12 pixels wide gives 13x15 and arcs
     * of 15.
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
    
    public void paintComponent( Graphics g )
    {
        int    i, size;
        float  rad;

        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Rectangle outRect = new Rectangle();

        int width = getWidth();
        int height = getHeight();
        int newHeight = width / 2;
        
        Rectangle origRect = g.getClipBounds();
		if( height > newHeight ) {
			 i = (height-newHeight) / 2;
		}

        // The circle's diameter is 2.4 times the larger side and its right edge sits at the
        // button's right edge, centred at half the width down; the 1 to 91 degree wedge covers the
        // upper area. Example 20x16: rad 24, circle at (-28,-14) sized 48, centre (-4,10).
        rad = width > height ? width : height;
        rad *= 1.2;
        if( outRect != null ) {
            outRect.x = new Float(width-(rad*2f)).intValue();
            outRect.y = new Float(newHeight-rad).intValue();
            size = new Float(rad*2f).intValue();
            outRect.width = size;
            outRect.height = size;
            g.setColor( new Color(SetItem.RankColor( rank )) );
            g.fillArc( outRect.x , outRect.y, outRect.width, outRect.height, 1, 90 );
      }
        
        // Restores the clip taken before painting.
        g.setClip( origRect );
    }
}
