package clickmaster;

import com.jalnelor.hc.ImprovedSearch;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import ui.AllAnyButton;
import ui.PowerButton;
import ui.ResourceGrab;

/**
 * Grid of toggle buttons for every PowerAbility whose type equals ourType, with a title and an
 * all/any choice that decides how selections combine.
 */
public class ImprovedPanel extends CMSearchStandard
{
	ArrayList<PowerButton> improvedButtons;
	private GridBagConstraints constraints;
	public static ImageIcon MOVEMENT;
	public static ImageIcon TARGET;
	boolean editable;
	short ourType;
	AllAnyButton all;
	// set our contraints definitions for this group.
	protected GroupLayout layout;
	protected GroupLayout.ParallelGroup rootH;
	protected GroupLayout.SequentialGroup rootV;

	public boolean includeTAs = true;
	public boolean includeAbilities = true;
	public boolean includePowers = true;

	public ImprovedPanel(short type, boolean edit)
	{
		loadImages();
		ourType = type;
		setBackImage();
		editable = edit;
		layoutPanel();
	}

	private void layoutPanel()
	{
		layout = new GroupLayout(this);
		setLayout(layout);
		rootH = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		rootV = layout.createSequentialGroup();

		GroupLayout.SequentialGroup rowH = layout.createSequentialGroup();
		GroupLayout.ParallelGroup rowV = layout
				.createParallelGroup(GroupLayout.Alignment.CENTER);

		JLabel titleLabel = new JLabel();
		if (ourType == 0x6000)
		{
			titleLabel.setText("Target");
			titleLabel.setIcon(TARGET);
		} else
		{
			titleLabel.setText("Movement");
			titleLabel.setIcon(MOVEMENT);
		}
		all = new AllAnyButton(true);
		rootH = rootH.addComponent(titleLabel).addGap(1).addComponent(all);
		rootV = rootV.addComponent(titleLabel).addComponent(all).addGap(1);
		improvedButtons = new ArrayList<PowerButton>();
		notButton.setToolTipText("Selected abilities will be excluded in search.");
		// add button to the panel.
		int index = 0,nextRowAt = (PowerAbility.NUM_IMP_ABILITIES + 2)/2;
		for (int x = 0; x < PowerAbility.NUMBER_POW_ABILITIES; x++)
		{
			PowerAbility ability = PowerAbility.getPowerAbilityByIndex(x);
			if (ability.getType() == ourType)
			{
				PowerButton newButton = new PowerButton(ability);
				newButton.setColor(Color.GRAY);
				improvedButtons.add(newButton);
				// The row check comes before adding, so the button at nextRowAt opens the second
				// row; only one break ever happens.
				if (index == nextRowAt)
				{
					// a new line must be started.
					rootH = rootH.addGroup(rowH);
					rootV = rootV.addGroup(rowV).addGap(1);
					rowH = layout.createSequentialGroup();
					rowV = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
				}
				// index counts only buttons of ourType, so it equals the button's position in
				// improvedButtons.
				rowH = rowH.addComponent(improvedButtons.get(index)).addGap(1);
				rowV = rowV.addComponent(improvedButtons.get(index));
				index++;
			}
		}
		rootH = rootH.addGroup(rowH);
		rootV = rootV.addGroup(rowV);
		layout.setHorizontalGroup(rootH);
		layout.setVerticalGroup(rootV);
	}

	public static void loadImages()
	{
		// Only MOVEMENT is tested; both small icons load together once and are shared.
		if (MOVEMENT == null)
		{
			MOVEMENT = ResourceGrab.getIconRes("imp_move_sm.png");
			TARGET = ResourceGrab.getIconRes("imp_targ_sm.png");
		}
	}

	/*
	 * used by the checkBoxes of the ImpAbilityPanel to handle the editable
	 * options.
	 */
	public void setIncludes(boolean tas, boolean powers, boolean abilities)
	{
		this.includeTAs = tas;
		this.includePowers = powers;
		this.includeAbilities = abilities;
	}

	public void setFocus()
	{
		if (improvedButtons != null && improvedButtons.size() > 0)
			improvedButtons.get(0).requestFocusInWindow();
	}

	public void reset()
	{
		for (int i = 0; i < improvedButtons.size(); i++)
			improvedButtons.get(i).setSelected(false);
	}

	public void setAbility(long flag)
	{
		setButton(flag);
	}

	/*
	 * Search and it's challenge to deal with is the hard part... It is passed
	 * the clicks, which originate in the ImprovedAbilityPanel. Our checkboxes,
	 * for whether they should be searched or not, have been taken into account
	 * there, also.
	 */
	@Override
	public SearchUnit getSearch(int clicks)
	{
		SearchUnit ret = null;
		// determine if we use and or or.
		boolean and;
		// All joins selected buttons with AND, any with OR, all chained under the first selected
		// unit.
		and = all.allSelected();
		for (int i = 0; i < improvedButtons.size(); i++)
		{
			if (improvedButtons.get(i).isSelected())
			{
				ImprovedSearch next = new ImprovedSearch();
				next.setClick(clicks);
				next.setIncludes(includeTAs, includePowers, includeAbilities);
				next.setNot(notButton.isSelected());
				next.setValue(Long.valueOf(improvedButtons.get(i).getPower()
						.getFlag()), Short.valueOf(ourType));
				// Returns null when no button is selected, which the caller uses to leave this
				// group out.
				if (ret == null)
					ret = next;
				else if (and)
					ret.newAnd(next);
				else
					ret.newOr(next);
			}
		}
		return ret;
	}

	@Override
	public void setSearch(SearchUnit su)
	{
		if (su == null || !(su instanceof ImprovedSearch))
			return;
		// Units of the other type are passed over but their children are still walked.
		if (((Short) su.getValue2()).shortValue() == ourType)
			setButton(((Number) su.getValue1()).longValue());
		// and get your children.
		Vector<SearchUnit> others = su.getOr();
		if (others != null)
		{
			Enumeration<SearchUnit> e = others.elements();
			while (e.hasMoreElements())
			{
				SearchUnit trvs = (SearchUnit) e.nextElement();
				setSearch(trvs);
				// Having any OR child of this panel's type sets the mode to any, any such AND child
				// sets it to all; a later list overrides an earlier one.
				if (((Short) trvs.getValue2()).shortValue() == ourType)
					all.setAll(false);
			}
		}
		others = su.getAnd();
		if (others != null)
		{
			Enumeration<SearchUnit> e = others.elements();
			while (e.hasMoreElements())
			{
				SearchUnit trvs = (SearchUnit) e.nextElement();
				setSearch(trvs);
				if (((Short) trvs.getValue2()).shortValue() == ourType)
					all.setAll(true);
			}
		}
		// The NOT state taken is that of the last unit visited, since recursion sets it for each
		// child.
		notButton.setSelected(su.getNot());
	}

	private void setButton(long flag)
	{
		// Selects every button whose flag matches and never clears others, so reset first to
		// replace a selection.
		for (int i = 0; i < improvedButtons.size(); i++)
			if (improvedButtons.get(i).getPower().getFlag() == flag)
				improvedButtons.get(i).setSelected(true);
	}

	// basically returns the PowerButtons that are selected,
	// and their 'values'.
	// includes excluded.
	public ArrayList<PowerAbility> getAbilities()
	{
		ArrayList<PowerAbility> abilities = new ArrayList<PowerAbility>();
		notButton.isSelected();
		for (int i = 0; i < improvedButtons.size(); i++)
			if (improvedButtons.get(i).isSelected())
				abilities.add(improvedButtons.get(i).getPower());
		return abilities;
	}
}
