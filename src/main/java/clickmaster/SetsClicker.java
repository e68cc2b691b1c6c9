package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SearchSet;
import com.jalnelor.hc.SetManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;

import ui.SearchClicker;

/**
 * Search clicker for set choices, drawing set icons or a text summary.
 */
public class SetsClicker extends SearchClicker {

	Icon defaultIcon;

	public SetsClicker(FullSearchPanel parent) {
		super(SetsPanel.class, parent);
		setSizingText("legal Marvel");
	}

	/**
	 * override the preferred size
	 */
	@Override
	public Dimension getPreferredSize() {

		Dimension dim = super.getPreferredSize();
		SetManager mgr = HeroclixManager.getSetManager();
		// Assumes the manager holds at least one set; the first set with a white icon sets the
		// height.
		HCSet set = mgr.getSet(0);
		int num = mgr.getSize();
		int i = 1;
		// first set with an icon...
		while (set.getWhiteIcon() == null && i < num) {
			set = mgr.getSet(i);
			i++;
		}

		if (set.getWhiteIcon() != null) {
			// The icon height plus a quarter, for example 32 becomes 40, leaving room around
			// icons.
			int ht = ((Icon) set.getWhiteIcon()).getIconHeight() * 5 / 4;
			if (dim.getHeight() < ht) {
				dim.height = ht;
			}
		}
		return dim;
	}

	/**
	 * Paint the search text in our clicker
	 * 
	 * @param g The graphics context.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		FontMetrics fm = getFontMetrics(getFont());
		int stringHt = fm.getHeight();
		int stringY = ((getHeight() - stringHt) >> 1) + fm.getAscent();

		// the horizontal starting location for the search string
		int x = 4;
		int y = 0;

		// Default text is just sets
		String rng = "sets";

		// What kind of paint pattern?
		if (popup != null && getPopup().getData() != null) {
			SearchSet search = (SearchSet) getPopup().getData();
			g.setColor(Color.WHITE);

			// Blank setlist? Put out text.
			ArrayList<Short> setList = null;
			setList = (ArrayList<Short>) search.getValue1();
			if (setList != null && setList.size() > 0) {
				SetManager mgr = HeroclixManager.getSetManager();
				int ht = getHeight();
				int width = getWidth();
				int iconsWidth = 0;
				int numSets = setList.size();
				int iconX = 0;
				int stepX = -1;
				int redX;
				// First we have to compute the full width of the icons.
				// If we don't have an icon for a set, we draw a workd.
				for (int i = 0; i < numSets; i++) {
					HCSet set = mgr.getSetbyID(setList.get(i));
					if (set.getWhiteIcon() != null) {
						iconsWidth += ((Icon) set.getWhiteIcon()).getIconWidth();
					} else {
						// Sets without an icon take their abbreviation width plus 2 pixels padding
						// on each side.
						iconsWidth += fm.stringWidth(set.getSetAbbrv()) + 4;
					}
				}
				
				// if the icons fit, draw them all across the selector at the correct start point.
				if (width - 8 > iconsWidth) {
					iconX = (width - iconsWidth) / 2;
					redX = iconX;
					for (int i = 0; i < numSets; i++) {
						HCSet set = mgr.getSetbyID(setList.get(i));
						Icon icon = (Icon) set.getWhiteIcon();
						if (icon != null) {
							y = (ht - icon.getIconHeight()) / 2;
							icon.paintIcon(this, g, iconX, y);
							iconX += icon.getIconWidth();
						} else {
							g.drawString(set.getSetAbbrv(), iconX + 2, stringY);
							iconX += fm.stringWidth(set.getSetAbbrv()) + 4;
						}
					}
					if (search.getNot()) {
						// Slash across the drawn icons to mark a negated search, using the last
						// icon's y.
						paintRedSlash(g, redX + iconsWidth, y, redX, ht - y);
					}
				} else {
					// else, they are fit across the selector box.
					iconX = 4;
					int avgWidth = iconsWidth / numSets;
					// Icons are spread so the last one ends near the right edge and may overlap;
					// with one set there is no step.
					stepX = numSets > 1 ? (width - avgWidth) / (numSets - 1) : 0;
					for (int i = 0; i < numSets; i++) {
						HCSet set = mgr.getSetbyID(setList.get(i));
						Icon icon = (Icon) set.getWhiteIcon();
						if (icon != null) {
							y = (ht - icon.getIconHeight()) / 2;
							icon.paintIcon(this, g, iconX + stepX * i, y);
						} else {
							g.drawString(set.getSetAbbrv(), iconX + stepX * i, stringY);
						}
					}
					if (search.getNot()) {
						paintRedSlash(g, width + 4, 4, 4, ht - 4);
					}
				}
				return;
			} else {
				// no sets listed, describe the search in text
				rng = "";
				if (search.getNot()) {
					rng = "no ";
				}

				if (search.getLegal()) {
					rng = rng + "legal ";
				}

				// A universe index of zero or above names the universe; a negative value means no
				// universe was chosen.
				if (((Integer) search.getValue2()) >= 0) {
					rng = rng + HCSet.getUniverseString(((Integer) search.getValue2()));
				} else {
					rng = rng + " sets";
					if (!search.getNot())
						rng = rng + " only";
				}

				int stringWd = fm.stringWidth(rng);
				int stringX = (getWidth() - stringWd) >> 1;
				g.drawString(rng, stringX, stringY);
				return;
			}
		} else {
			int stringWd = fm.stringWidth(rng);
			int stringX = (getWidth() - stringWd) >> 1;
			g.setColor(Color.GRAY);
			g.drawString(rng, stringX, stringY);
		}
	}
}
