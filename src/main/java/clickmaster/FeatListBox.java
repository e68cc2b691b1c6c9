package clickmaster;

import com.jalnelor.hc.Feat;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JToolTip;

/**
 * List of feats whose tooltip is a custom item tooltip for the feat under the mouse.
 */
public class FeatListBox extends JList {
	
	private Feat tipItem;
	
	public FeatListBox(ArrayList<Feat> feats) {
		super(feats.toArray());
	}
	
	public String getToolTipText( MouseEvent evt )
    {
        // find the cell you are in
		Point p = evt.getPoint();
        int rowIndex = locationToIndex(p);
        // Remembers the hovered feat for createToolTip. An index of -1, from an empty list, gives
        // no tooltip.
        if (rowIndex < 0) {
            return null;
        }
        tipItem = (Feat) getModel().getElementAt( rowIndex );
        return tipItem.toString();
    }
	
    public JToolTip createToolTip()
    {
    	return SetItemToolTip.getTip(tipItem);
    }
}
