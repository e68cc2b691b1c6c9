/*
 * Draws a clicker button whose popup is an ImprovedAbilitiesPanel, showing the IMPROVED icon
 * followed by one row for the chosen movement abilities and one for the chosen targeting
 * abilities. getPreferredSize and paintComponent both refresh the cached lists from the popup only
 * while it is closed, so the button keeps its last picture while the user edits. Both use the same
 * spacing: a border of a third of the icon height and a step of a sixth between icons. The three
 * icons are static and shared by every instance.
 */
package clickmaster;

import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.PowerAbility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import ui.CMClicker;
import ui.ResourceGrab;

public class ImprovedAbilitiesClicker extends CMClicker
{
	ArrayList<PowerAbility> movement;
	ArrayList<PowerAbility> targeting;
	public static ImageIcon IMPROVED;
	public static ImageIcon MOVEMENT;
	public static ImageIcon TARGET;
	public static Object IMPROVED_ICON = PDCode.getIconRes("improved");
	boolean editable;

	/**
	 * The popup panel is built before loadImages runs, but sizing and painting read IMPROVED, so
	 * loadImages must finish before the first layout pass; the null lists mean no ability rows
	 * until the first refresh.
	 */
	public ImprovedAbilitiesClicker(boolean edit)
	{
		super(new ImprovedAbilitiesPanel(edit));
		editable = edit;
		loadImages();
		movement = null;
		targeting = null;
		if (editable)
			setOpaqueButton(true);
	}

	/**
	 * Loads all three icons once; checking only IMPROVED works because the three are always
	 * assigned together.
	 */
	public static void loadImages()
	{
		if (IMPROVED == null)
		{
			IMPROVED = ResourceGrab.getIconRes("improved.png");
			MOVEMENT = ResourceGrab.getIconRes("imp_move.png");
			TARGET = ResourceGrab.getIconRes("imp_targ.png");
		}
	}

	public ArrayList<PowerAbility> getMovementAbilities()
	{
		return ((ImprovedAbilitiesPanel) getPopup()).getMovementAbilities();
	}

	public ArrayList<PowerAbility> getTargetingAbilities()
	{
		return ((ImprovedAbilitiesPanel) getPopup()).getTargetingAbilities();
	}

	public void setAbility(PowerAbility pa)
	{
		((ImprovedAbilitiesPanel) getPopup()).setAbility(pa);
	}

	@Override
	public void reset()
	{
		((ImprovedAbilitiesPanel) getPopup()).reset();
	}

	@Override
	public void dataChange()
	{
		super.dataChange();
		revalidate();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dm = super.getPreferredSize();
		ImprovedAbilitiesPanel panel = null;
		if (!isPopupVisible())
		{
			panel = ((ImprovedAbilitiesPanel) popup);
			movement = panel.getMovementAbilities();
			targeting = panel.getTargetingAbilities();
		}
		Object obj;
		ImageIcon icon;
		int ht, wd, border, moveWd,targWd, size, i, stepX;
		// With a 30-pixel icon: border 10, ht 50, wd 50, stepX 5.
		border = IMPROVED.getIconHeight() / 3;
		ht = IMPROVED.getIconHeight() + 2 * border;
		wd = IMPROVED.getIconWidth() + 2 * border;
		stepX = IMPROVED.getIconHeight() / 6;
		// A second row of icon height plus 4 pixels is reserved when both lists have entries, or
		// always in edit mode; with the 30-pixel icon ht becomes 84.
		if (((movement != null && movement.size() > 0) && (targeting != null && targeting.size() > 0)) || editable)
			ht += IMPROVED.getIconHeight() + 4;
		moveWd = 0;
		// parse movement and targetting abilities independently.
		if (movement != null && movement.size() > 0)
		{
			// pad around MOVEMENT Icon
			moveWd = MOVEMENT.getIconWidth() + border;
			// Each row is its header icon plus border, then each ability icon plus stepX; a
			// 20-pixel MOVEMENT icon with two 16-pixel abilities gives 20+10+2*(16+5)=72.
			size = movement.size();
			for (i = 0; i < size; i++)
			{
				obj = movement.get(i).getIcon();
				// Icons that are not ImageIcons add no width, matching paintComponent, which skips
				// them too.
				if (obj != null && obj instanceof ImageIcon)
				{
					icon = (ImageIcon) obj;
					moveWd += icon.getIconWidth() + stepX;
				}
			}
		}
		targWd = 0;
		if (targeting != null && targeting.size() > 0)
		{
			// pad around TARGET Icon
			targWd = TARGET.getIconWidth() + border;
			size = targeting.size();
			for (i = 0; i < size; i++)
			{
				obj = targeting.get(i).getIcon();
				if (obj != null && obj instanceof ImageIcon)
				{
					icon = (ImageIcon) obj;
					targWd += icon.getIconWidth() + stepX;
				}
			}
		}
		// whichever is wider will be used.
		if (moveWd > targWd)
			wd += moveWd;
		else
			wd += targWd;

		// Only grows the superclass size, never shrinks it.
		if (wd > dm.width)
			dm.width = wd;
		if (dm.height < ht)
			dm.height = ht;
		return dm;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// Without a popup there are no lists to draw, so only the superclass paints.
		if (popup == null)
		{
			super.paintComponent(g);
			return;
		}
		ImprovedAbilitiesPanel panel = null;
		Object obj;
		if (!isPopupVisible())
		{
			panel = ((ImprovedAbilitiesPanel) popup);
			movement = panel.getMovementAbilities();
			targeting = panel.getTargetingAbilities();
		}
		super.paintComponent(g);
		// in our panel, display different from normal searchClicker:
		ImageIcon icon;
		int ht = getHeight();
		getWidth();
		int x, y, size, i, iconWd, iconHt, stepX;
		iconHt = IMPROVED.getIconHeight();
		iconWd = IMPROVED.getIconWidth();
		// Centers a single row; with two rows the 2*iconHt+4 block is centered instead, e.g.
		// (84-64)>>1 = 10.
		y = (ht - iconHt) >> 1;
		// if both not empty, finagle a spot.
		if (movement != null && movement.size() > 0 && targeting != null && targeting.size() > 0)
			y = (ht - (2 * iconHt + 4)) >> 1;
		x = iconWd / 3;
		IMPROVED.paintIcon(this, g, x, y);
		// IMPROVED sits a third of its width in; the rows start another third past its right edge.
		x += iconWd / 3 + iconWd;
		int baseX = x;
		stepX = iconWd / 6;
		if (movement != null && movement.size() > 0)
		{
			x = baseX;
			MOVEMENT.paintIcon(this, g, x, y);
			x += MOVEMENT.getIconWidth() + stepX;
			size = movement.size();
			// move the X here, instead of the y.
			for (i = 0; i < size; i++)
			{
				obj = movement.get(i).getIcon();
				if (obj != null && obj instanceof ImageIcon)
				{
					icon = (ImageIcon) obj;
					icon.paintIcon(this, g, x, y);
					x += icon.getIconWidth() + stepX;
				}
			}
			// and move y.
			y += iconHt + 4;
		}
		// paint targeting abilities next, with seperate 'x'.
		if (targeting != null && targeting.size() > 0)
		{
			// Resetting to baseX lines the targeting row up under the movement row.
			x = baseX;
			TARGET.paintIcon(this, g, x, y);
			x += TARGET.getIconWidth() + stepX;
			size = targeting.size();
			// move the X here, instead of the y.
			for (i = 0; i < size; i++)
			{
				obj = targeting.get(i).getIcon();
				if (obj != null && obj instanceof ImageIcon)
				{
					icon = (ImageIcon) obj;
					icon.paintIcon(this, g, x, y);
					x += icon.getIconWidth() + stepX;
				}
			}
			y += iconHt + 4;
		}
	}

}
