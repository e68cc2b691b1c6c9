/*
 * Grid of toggle buttons, one per power of a combat type, that converts selected buttons into a
 * chain of combat-click search units and back. The constructor maps the type code to the value
 * type stored in each unit. getSearch builds the chain from the selection and the not button.
 * setSearch clears the buttons, then selects those named by a loaded chain.
 */
package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchClicks;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;

import ui.PowerButton;

public class PowersPanel extends CMSearchStandard {
	ArrayList<PowerButton> powerButtons;
	
	private GridBagConstraints constraints;
	
	int type;
	short typeFlag;
	
	boolean editable;
	
	public PowersPanel(short type, boolean edit) {
		// set the background
		setBackImage();
		editable = edit;
		typeFlag = type;
		// Value types 5 to 8 are written into each search unit; a type code not listed here leaves
		// the value type at 0.
		switch(type) {
			case 4096:
				this.type = 5;
				break;
			case 8192:
				this.type = 6;
				break;
			case 12288:
				this.type = 7;
				break;
			case 16384:
				this.type = 8;
				break;
		}
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();

		// set gridbag stuff
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(2, 2, 2, 2);

		// panel label
		JLabel title = new JLabel("Powers");
		add(title, constraints);

		powerButtons = new ArrayList<PowerButton>();
		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(1, 1, 1, 1);
		// A new row starts before every sixth button: when runCount is 6 or 12, gridx returns to
		// 0, so each row holds six buttons.
		int nextRowAt = 6, runCount = 0;
		for(int x=0; x<PowerAbility.NUMBER_POWER_IDS; x++) {
			PowerAbility pa = HCCharacter.getPower(type, x);
			// in editor mode power 12 gets no button
			if(!editable || pa.getID() != 12) {
				powerButtons.add(new PowerButton(pa));
				if(runCount > 0 && runCount % nextRowAt == 0) {
					constraints.gridy++;
					constraints.gridx = 0;
				}
				runCount++;
				add(powerButtons.get(powerButtons.size() - 1), constraints);
				constraints.gridx++;
		    }
		}

		notButton.setToolTipText("Characters with selected power(s) will be excluded in search.");
		// The not button follows the last power button in the same row, and only in filter mode.
		if(!editable)
			add(notButton, constraints);
	}

	public void setFocus() {
		if(powerButtons != null && powerButtons.size() > 0)
			((PowerButton) powerButtons.get(0)).requestFocusInWindow();
	}
	public void reset() {
		for(int i = 0; i < powerButtons.size(); i++)
			((PowerButton) powerButtons.get(i)).setSelected(false);
	}

	public void setPower(short index) {
		setButton(index);
	}

	@Override
	public void setSearch(SearchUnit su) {
		reset();
		// Only combat clicks are loaded; anything else leaves all buttons cleared. The root's
		// negation sets the not button. Then the root's power ID and those of its or-clicks and
		// and-clicks are selected; value1 must be a Byte.
		if(su != null && su instanceof SearchCombatClick) {
			notButton.setSelected(su.getNot());
			setButton(((Byte) su.getValue1()).shortValue());
			Vector<SearchClicks> others = ((SearchClicks) su).getOrClicks();
			Enumeration<SearchClicks> e = others.elements();
			SearchClicks nowSearch;
			while(e.hasMoreElements()) {
				nowSearch = (SearchClicks) e.nextElement();
				setButton(((Byte) nowSearch.getValue1()).shortValue());
			}
			others = ((SearchClicks) su).getAndClicks();
			Enumeration<SearchClicks> e1 = others.elements();
			while(e1.hasMoreElements()) {
				nowSearch = (SearchClicks) e1.nextElement();
				setButton(((Byte) nowSearch.getValue1()).shortValue());
			}
		}
	}
		
	/**
	 * Selects each button whose power ID matches. An unknown ID selects nothing, and in editor
	 * mode ID 12 has no button.
	 */
	private void setButton(short id) {
		for(int i = 0; i < powerButtons.size(); i++)
			if(((PowerButton) powerButtons.get(i)).getPower().getID() == id)
				((PowerButton) powerButtons.get(i)).setSelected(true);
	}	
		
	/**
	 * Returns a new list of the selected powers in button order, empty when none are selected.
	 */
	public ArrayList<PowerAbility> getPowers() {
		ArrayList<PowerAbility> powers = new ArrayList<PowerAbility>();
		notButton.isSelected();
		for(int i = 0; i < powerButtons.size(); i++)
			if(((PowerButton) powerButtons.get(i)).isSelected()) {
				powers.add(((PowerButton) powerButtons.get(i)).getPower());
		}
		return powers;
	}
		
	@Override
	public SearchUnit getSearch(int click) {
		SearchUnit ret = null;
		boolean isNot = notButton.isSelected();
		for(int i = 0; i < powerButtons.size(); i++) {
			if(((PowerButton) powerButtons.get(i)).isSelected()) {
				SearchCombatClick next = new SearchCombatClick();
				next.setClick(click);
				next.setValueType(type);
				next.setValue(Byte.valueOf(new Short((short) ((PowerButton) powerButtons.get(i)).getPower().getID()).byteValue()));
				next.setNot(isNot);
				if(ret == null)
					ret = next;
				else if(isNot)
					ret.newAnd(next);
				else
					ret.newOr(next);
			}
		}
		return ret;
	}
}
