/*
 * Shows one toggle button for each power ability whose type is 20480 and whose sub-type equals the
 * constructor argument, and converts the selected buttons to and from a chain of SearchAbility
 * units. The Not toggle comes from CMSearchStandard and is placed in the panel only when it is not
 * editable. getSearch links the selected flags with AND when Not is on and with OR otherwise.
 * setSearch clears every button, then reselects the buttons whose flags appear in the root unit or
 * in its OR and AND lists.
 */
package clickmaster;

import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchAbility;
import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;

import ui.PowerButton;

public class AbilitiesPanel extends CMSearchStandard {

	ArrayList<PowerButton> abilitiesButtons;
	private GridBagConstraints constraints;
	boolean editable;
	
	/** Pass in sub-type of search ability to show. **/
	public AbilitiesPanel(short type, boolean edit) {
		super();
		setBackImage();
		editable = edit;
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		// The title spans all remaining columns of row 0, so it sits above however many button
		// columns follow.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(2,2,2,2);
		JLabel title = new JLabel("Abilities");
		add(title, constraints);
		
		abilitiesButtons = new ArrayList<PowerButton>();
		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.insets = new Insets(1,1,1,1);
		notButton.setToolTipText("Selected abilities will be excluded in search.");
		// In editable mode the Not button is left out, but row 1 is still skipped, so the buttons
		// start on row 2 in both modes.
		if (!editable)	add(notButton, constraints);
		constraints.gridy++;

		PowerAbility ability;
		PowerButton newButton;
		int index = 0;
		for (int x=0; x < PowerAbility.NUMBER_POW_ABILITIES; x++) {
			ability = PowerAbility.getPowerAbilityByIndex(x);
			if (ability.getType() == 20480 &&
					ability.getSubType() == type) {
				newButton = new PowerButton(ability);
				newButton.setColor(Color.GRAY);
				abilitiesButtons.add(newButton);
				// index always equals the list size before the add, so this places the button that
				// was just created.
				add(abilitiesButtons.get(index),constraints);
					index ++;
				// Read-only panels stack the buttons in one column; editable panels lay them out
				// in a single row, one column each.
				if (!editable)		constraints.gridy++;
				else constraints.gridx++;
			}
		}
		
	}
	
	public void setFocus() {
		// Does nothing when no ability matched the sub-type.
		if (abilitiesButtons != null && abilitiesButtons.size() > 0) {
			abilitiesButtons.get(0).requestFocusInWindow();
		}
	}
	
	/** inID is not used. **/
	@Override
	public SearchUnit getSearch(int inID) {
		SearchUnit ret = null;
		SearchAbility next;
		// The Not state is read once and applied to every unit, so exclusion covers all of the
		// selected abilities together.
		boolean isNot = notButton.isSelected();
		
		for (int i=0; i < abilitiesButtons.size(); i++) {
			if (abilitiesButtons.get(i).isSelected()) {
				next = new SearchAbility();
				next.setValue(Long.valueOf(abilitiesButtons.get(i).getPower().getFlag()));
				next.setNot(isNot);
				
				// The first selected button becomes the root and later ones hang off it. For
				// example, with flags A and B selected and Not off, the result is A OR B; with Not
				// on it is NOT A AND NOT B. When nothing is selected the result is null.
				if (ret == null) ret = next;
				else {
					if(isNot) ret.newAnd(next);
					else ret.newOr(next);
				}
			}
		}
		return ret;
	}
	
	public void reset() {
		// Only the ability buttons are cleared; the Not toggle keeps its state.
		for (int i=0; i < abilitiesButtons.size(); i++) {
			abilitiesButtons.get(i).setSelected(false);
		}
	}
	
	public void setAbility(long flag) {
		// Adds to the current selection without clearing it first.
		setButton(flag);
	}

	@Override
	public void setSearch(SearchUnit su) {
		reset();
		// For null or for any other unit type, the panel stays cleared and the Not toggle is left
		// as it was.
		if (su != null && su instanceof SearchAbility) {
			Object obj1 = su.getValue1();
			// A Short flag is widened to long so it can be compared with the button flags.
			if (obj1 instanceof Short) {
				setButton(((Short)obj1).shortValue());
			} else if (obj1 instanceof Long) {
				setButton(((Long)obj1).longValue());
			}
			
			// Child units are matched by any numeric value, whatever their own class.
			Vector<SearchUnit> others = su.getOr();
			Enumeration<SearchUnit> e = others.elements();
			while (e.hasMoreElements()) {
				Object value = e.nextElement().getValue1();
				if (value instanceof Number) setButton(((Number)value).longValue());
			}
			others = su.getAnd();
			e = others.elements();
			while (e.hasMoreElements()) {
				Object value = e.nextElement().getValue1();
				if (value instanceof Number) setButton(((Number)value).longValue());
			}
			// The Not state is taken from the root unit only.
			notButton.setSelected(su.getNot());
		}		
	}
	
	private void setButton(long flag) {
		for (int i=0; i < abilitiesButtons.size(); i++) {
			// Every button with an equal flag is selected; a flag with no button changes nothing.
			if(abilitiesButtons.get(i).getPower().getFlag() == flag) {
				abilitiesButtons.get(i).setSelected(true);
			}
		}
	}

	public ArrayList<PowerAbility> getAbilities() {
		ArrayList<PowerAbility> abilities = new ArrayList<PowerAbility>();
		
		notButton.isSelected();

		// Returns the selected abilities in button order, whatever the Not state is.
		for (int i=0; i < abilitiesButtons.size(); i++) {
			if (abilitiesButtons.get(i).isSelected()) {
				abilities.add(abilitiesButtons.get(i).getPower());
			}
		}
		
		return abilities;
	}
	
	/**
	 * Builds the same chain as getSearch(int).
	 */
	public SearchUnit getSearch() {
		SearchUnit ret = null;
		SearchAbility next;
		boolean isNot = notButton.isSelected();
		
		for (int i=0; i < abilitiesButtons.size(); i++) {
			if (abilitiesButtons.get(i).isSelected()) {
				next = new SearchAbility();
				next.setValue(Long.valueOf(abilitiesButtons.get(i).getPower().getFlag()));
				next.setNot(isNot);
				
				if (ret == null) ret = next;
				else {
					if(isNot) ret.newAnd(next);
					else ret.newOr(next);
				}
			}
		}
		return ret;
	}

}
