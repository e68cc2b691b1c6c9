/*
 * Builds the popup for an improved-abilities search: a movement ImprovedPanel above a targeting
 * ImprovedPanel, plus, when not editable, include checkboxes and a click count. getSearch merges
 * the two panels' searches into one AND tree and wraps it in a SearchNode; setSearch splits a
 * saved tree back across the panels. The include flags are static, so all instances share them;
 * getSearch writes changes to Preferences, and setSearch overwrites them from a loaded search.
 */
package clickmaster;

import com.jalnelor.hc.ImprovedSearch;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchNode;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import ui.BackgroundImages;
import ui.CMBorderFactory;

public class ImprovedAbilitiesPanel extends CMSearchStandard
{
	public static boolean includeTAs = true;
	public static boolean includeAbilities = true;
	public static boolean includePowers = true;
	private GridBagConstraints constraints;
	ImprovedPanel movement;
	ImprovedPanel targeting;
	JCheckBox powers;
	JCheckBox abilities;
	JCheckBox tas;
	ClickSearchPanel clicks;
	boolean editable;

	public ImprovedAbilitiesPanel(boolean edit)
	{
		editable = edit;
		setBackImage(BackgroundImages.getSmallShield());
		// Type code 0x7000 marks movement abilities and 0x6000 targeting; setAbility and setSearch
		// route by these same codes.
		movement = new ImprovedPanel((short) 0x7000, edit);
		movement.setBorder(CMBorderFactory.getBorder());
		movement.setPopup(false);
		targeting = new ImprovedPanel((short) 0x6000, edit);
		targeting.setBorder(CMBorderFactory.getBorder());
		targeting.setPopup(false);
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();

		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weightx = .5;
		constraints.weighty = .5;
		// REMAINDER replaces the width of 1 set above, so each sub-panel spans the whole row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		constraints.insets = new Insets(1, 1, 1, 1);
		add(movement, constraints);
		constraints.gridy++;
		add(targeting, constraints);

		// add checkboxes for searchable items.
		if (!editable)
		{
			constraints.gridy++;
			// The three checkboxes share one row in columns 0, 1 and 2; only Powers has a
			// listener, the other two are read when getSearch runs.
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.BASELINE_LEADING;
			JLabel includeLabel = new JLabel("Include: ");
			add(includeLabel, constraints);
			constraints.gridy++;
			powers = new JCheckBox("Powers");
			powers.setSelected(includePowers);
			powers.setOpaque(false);
			powers.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					powersChanged();
				}
			});
			add(powers, constraints);
			constraints.gridx++;
			abilities = new JCheckBox("Abilities");
			abilities.setSelected(includeAbilities);
			abilities.setOpaque(false);
			add(abilities, constraints);
			constraints.gridx++;
			tas = new JCheckBox("Team Abilities");
			tas.setSelected(includeTAs);
			tas.setOpaque(false);
			add(tas, constraints);
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			clicks = new ClickSearchPanel();
			clicks.setPopup(false);
			// The click count only matters for powers, so it is shown only while Powers is
			// included.
			clicks.setVisible(includePowers);
			add(clicks, constraints);
		} else
		{
			// In edit mode the checkboxes and click panel are never created; getSearch returns
			// before it reaches them.
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		add(done, constraints);
	}

	public void powersChanged()
	{
		clicks.setVisible(powers.isSelected());
	}

	public void setFocus()
	{
		movement.setFocus();
	}

	/**
	 * Movement entries come first, then targeting: movement {A} and targeting {B, C} give [A, B,
	 * C]. Appending to ma does not touch panel state because ImprovedPanel.getAbilities builds a
	 * new list each call.
	 */
	public ArrayList<PowerAbility> getAbilities()
	{
		ArrayList<PowerAbility> ma = movement.getAbilities();
		ArrayList<PowerAbility> ta = targeting.getAbilities();
		if (ma == null || ma.size() == 0)
			return ta;
		if (ta != null && ta.size() > 0)
		{
			int size = ta.size();
			for (int i = 0; i < size; i++)
				ma.add(ta.get(i));
		}
		return ma;
	}

	public ArrayList<PowerAbility> getMovementAbilities()
	{
		return movement.getAbilities();
	}

	public ArrayList<PowerAbility> getTargetingAbilities()
	{
		return targeting.getAbilities();
	}

	public void reset()
	{
		movement.reset();
		targeting.reset();
	}

	public void setAbility(PowerAbility pa)
	{
		// Any type other than 0x7000 goes to the targeting panel.
		if (pa.getType() == 0x7000)
			movement.setAbility(pa.getFlag());
		else
			targeting.setAbility(pa.getFlag());
	}

	@Override
	public void setSearch(SearchUnit su)
	{
		if (su == null || !(su instanceof ImprovedSearch))
			return;
		short type = 0;
		ImprovedSearch is = (ImprovedSearch) su;
		// The root's type decides which panel receives it; that panel's own setSearch also walks
		// the root's AND children of its type.
		if (((Short) su.getValue2()).shortValue() == 0x7000)
		{
			type = 0x7000;
			movement.setSearch(su);
		} else
		{
			type = 0x6000;
			targeting.setSearch(su);
		}
		includeTAs = is.getIncludeTAs();
		tas.setSelected(includeTAs);
		includePowers = is.getIncludePowers();
		powers.setSelected(includePowers);
		// A stored click count is restored only when powers are included.
		if (includePowers)
			clicks.setClicks(is.getClick());
		includeAbilities = is.getIncludeAbilities();
		abilities.setSelected(includeAbilities);
		Vector<SearchUnit> trvs = null;
		if ((trvs = su.getAnd()) != null)
		{
			Enumeration<SearchUnit> e = trvs.elements();
			while (e.hasMoreElements())
			{
				SearchUnit srch = (SearchUnit) e.nextElement();
				// AND children of the other type are handed to the other panel; children of the
				// root's type were already applied by the first panel.
				if (type != ((Short) srch.getValue2()).shortValue())
				{
					// RULE: And's must belong to one or the other.
					// but it may or may not be the next one.
					if (type == 0x7000)
						targeting.setSearch(srch);
					else
						movement.setSearch(srch);
					continue;
				}
			}
		}
	}

	/**
	 * The argument is not used; the click count comes from this panel's own ClickSearchPanel.
	 */
	@Override
	public SearchUnit getSearch(int ignore)
	{
		if (editable)
			return null;
		// determine the new settings, if they are changed.
		if (powers.isSelected() != includePowers)
		{
			includePowers = powers.isSelected();
			// Only changed flags are saved, stored as 1 or 0.
			Preferences.setValue("includePowers", includePowers ? 1
					: 0);
		}
		if (abilities.isSelected() != includeAbilities)
		{
			includeAbilities = abilities.isSelected();
			Preferences.setValue("includeAbilities",
					includeAbilities ? 1 : 0);
		}
		if (tas.isSelected() != includeTAs)
		{
			includeTAs = tas.isSelected();
			Preferences.setValue("includeTAs", includeTAs ? 1
					: 0);
		}
		// Flags are pushed into both panels before building because every ImprovedSearch they
		// create copies them.
		movement.setIncludes(includeTAs, includePowers, includeAbilities);
		targeting.setIncludes(includeTAs, includePowers, includeAbilities);
		int click = clicks.getClicks();
		SearchUnit ret = null, moveSearch, targetSearch;
		moveSearch = movement.getSearch(click);
		targetSearch = targeting.getSearch(click);
		// Movement M and targeting T give M AND T; with only one, that one is the root; with
		// neither, null.
		if (moveSearch != null)
			ret = moveSearch;
		if (targetSearch != null)
		{
			if (ret != null)
				ret.newAnd(targetSearch);
			else
				ret = targetSearch;
		}
		if (ret != null)
		{
			return new SearchNode(ret);
		} else
			return null;
	}
}
