/*
 * Popup panel that gathers the abilities, powers, value and click settings for one combat type. It
 * turns them into a single search tree, or loads an existing tree back into its sub-panels.
 * getSearch asks each sub-panel for its part, passes the click setting to the value and powers
 * parts, and ANDs the parts together. setSearch sorts the units of a tree into three slots with
 * findAndSet, then hands each slot to its sub-panel. In editor mode only the abilities and powers
 * panels are added.
 */
package clickmaster;

import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchAbility;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchNode;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import ui.BackgroundImages;
import ui.CMBorderFactory;

public class PAVPanel extends CMSearchStandard {
	private GridBagConstraints constraints;
	
	short panelType;

	ValuePanel value;
	PowersPanel powers;
	AbilitiesPanel abilities;
	ClickSearchPanel clicks;

	SearchUnit valueSearch;
	SearchUnit powersSearch;
	SearchUnit abilitySearch;

	/**
	 * Click setting last read from the click panel or found in a loaded search; setSearch writes
	 * it back to the click panel.
	 */
	int whichClicks;
	
	// if true then we are in editor mode, otherwise we are in filter mode
	boolean editable;
	
	public PAVPanel(short type, boolean edit) {
		editable = edit;
		panelType = type;
		setBorder(CMBorderFactory.getShadowBorder());
		setBackImage(BackgroundImages.getType(type));

		value = new ValuePanel(typeString(type) + " value", type, null);
		value.setPopup(false);
		powers = new PowersPanel(type, editable);
		powers.setPopup(false);
		abilities = new AbilitiesPanel(type, editable);
		abilities.setPopup(false);
		clicks = new ClickSearchPanel();
		clicks.setPopup(false);

		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		// In filter mode the abilities panel spans all rows of column 0 (gridheight 0 is
		// REMAINDER) while the other panels stack in column 1. In editor mode everything stacks in
		// one column.
		if(!editable)
			constraints.gridheight = 0;
		else
			constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		abilities.setBorder(CMBorderFactory.getBorder());
		add(abilities, constraints);
		
		if(!editable)
			constraints.gridx++;
		else
			constraints.gridy++;
		constraints.gridheight = 1;
		powers.setBorder(CMBorderFactory.getBorder());
		add(powers, constraints);
		
		if(!editable) {
			constraints.gridy++;
			value.setBorder(CMBorderFactory.getBorder());
			add(value, constraints);
			
			constraints.gridy++;
			add(clicks, constraints);
			
		}
		
		// The inherited done component always goes last in the stack.
		constraints.gridy++;
		add(done, constraints);
	}
	
	public void setFocus() {
		value.setFocus();
	}
	
	public ValuePanel getValuePanel() {
		return value;
	}
	
	public ArrayList<PowerAbility> getPowers() {
		return powers.getPowers();
	}
	
	public boolean getPowersNot() {
		return powers.isNot();
	}
	
	public ArrayList<PowerAbility> getAbilities() {
		return abilities.getAbilities();
	}
	
	public boolean getAbilityNot() {
		return abilities.isNot();
	}
	
	public ClickSearchPanel getClicksPanel() {
		return clicks;
	}
	
	/**
	 * Reading the click panel first keeps whichClicks in step with the click the returned search
	 * uses.
	 */
	public SearchUnit getPowerSearch() {
		whichClicks = clicks.getClicks();
		return powers.getSearch(whichClicks);
	}
	
	public SearchUnit getAbilitySearch() {
		return abilities.getSearch();
	}
	
	public SearchUnit getValueSearch() {
		whichClicks = clicks.getClicks();
		return value.getSearch(whichClicks);
	}
	
	@Override
	public SearchUnit getSearch(int unused) {
		whichClicks = clicks.getClicks();
		
		valueSearch = value.getSearch(whichClicks);
		powersSearch = powers.getSearch(whichClicks);
		abilitySearch = abilities.getSearch();

		SearchUnit node = null;
		if(valueSearch != null)
			node = valueSearch;
		if(powersSearch != null) {
			if(node == null)
				node = powersSearch;
			else
				node.newAnd(powersSearch);
		}
		if(abilitySearch != null) {
			if(node == null)
				node = abilitySearch;
			else
				node.newAnd(abilitySearch);
		}
		if(node != null)
			return new SearchNode(node);
		return null;
	}
	
	public void reset() {
		abilities.reset();
		powers.reset();
	}
	
	public void setPower(short index) {
		powers.setPower(index);
	}
		
	public void setAbility(long flag) {
		abilities.setAbility(flag);
	}
	
	@Override
	public void setSearch(SearchUnit su) {
		valueSearch = null;
		powersSearch = null;
		abilitySearch = null;

		findAndSet(su);
		Vector<SearchUnit> trvs = su.getAnd();
		Enumeration<SearchUnit> e = trvs.elements();
		while(e.hasMoreElements())
			findAndSet((SearchUnit) e.nextElement());
		trvs = su.getOr();
		Enumeration<SearchUnit> e1 = trvs.elements();
		while(e1.hasMoreElements())
			findAndSet((SearchUnit) e1.nextElement());
		if(abilitySearch != null)
			abilities.setSearch(abilitySearch);
		else
			abilities.reset();
		if(powersSearch != null)
			powers.setSearch(powersSearch);
		else
			powers.reset();
		if(valueSearch != null)
			value.setSearch(valueSearch);
		else
			value.setSearch(null);
		
		clicks.setClicks(whichClicks);
	}
	
	/**
	 * The first unit of a kind becomes the slot's head; later ones are linked with newAnd when
	 * negated and newOr otherwise. Combat clicks of value type 1 to 4 go to the value slot, any
	 * other value type to the powers slot, and other unit types are dropped.
	 */
	private void findAndSet(SearchUnit su) {
		if(su instanceof SearchAbility) {
			if(abilitySearch == null)
				abilitySearch = su;
			else if(su.getNot())
				abilitySearch.newAnd(su);
			else
				abilitySearch.newOr(su);
		} else if(su instanceof SearchCombatClick) {
			SearchCombatClick scc = (SearchCombatClick) su;
			int type = scc.getValueType();
			
			switch(type) {
				case 1:
				case 2:
				case 3:
				case 4:
					if(valueSearch == null) {
						valueSearch = su;
						whichClicks = valueSearch.getClick();
					} else if(su.getNot())
						valueSearch.newAnd(su);
					else
						valueSearch.newOr(su);
					break;
				default:
					if(powersSearch == null) {
						powersSearch = su;
						whichClicks = powersSearch.getClick();
					} else if(su.getNot())
						powersSearch.newAnd(su);
					else
						powersSearch.newOr(su);
			}
		}
	}
	
	/**
	 * Gives names for the four type codes used by the clickers; any other code gives null.
	 */
	public static String typeString(int type) {
		switch(type) {
			case 8192:
				return new String("Attack");
			case 12288:
				return new String("Defense");
			case 16384:
				return new String("Damage");
			case 4096:
				return new String("Speed");
		}
		return null;
	}
}
