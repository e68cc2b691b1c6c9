package clickmaster;

import com.jalnelor.hc.SetItem;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JToolTip;

/** The list box used for the full character list. */

public class SetItemListBox extends JList {
	/** The item whose tool tip we show on mouse over */
	private SetItem tipItem;

	/**
	 * The list holds a copy of the items as they are at construction, so later changes to the
	 * ArrayList do not show.
	 */
	public SetItemListBox(ArrayList<SetItem> items) {
		super(items.toArray());
	}

	/**
	 * Get the text for the tooltip. Actually, kinda a lie, but it gets the CharacterComponent tooltip.
	 * 
	 * @param evt What the Mouse is doing.
	 */

	@Override
	public String getToolTipText(MouseEvent evt) {
		// Get the node the mouse is over.
		Point p = evt.getPoint();
		// row coordinates
		int rowIndex = locationToIndex(p);
		// an empty list has no row under the mouse
		tipItem = rowIndex >= 0 ? (SetItem) this.getModel().getElementAt(rowIndex) : null;
		// send out tooltip text.
		if (tipItem != null)
			return tipItem.toString();
		else
			return null;
	}

	/**
	 * Override the tooltip factory for our tooltip.
	 */

	@Override
	public JToolTip createToolTip() {
		// Uses the item found by the last getToolTipText call.
		return SetItemToolTip.getTip(tipItem);
	}
}
