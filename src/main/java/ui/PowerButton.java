/*
 * Toggle button that shows one PowerAbility and takes its colour, icon and tooltip from it.
 */
package ui;

import com.jalnelor.hc.PowerAbility;

import java.awt.Color;

import javax.swing.Icon;

public class PowerButton extends CMToggleButton {
	PowerAbility power;
	
	/**
	 * Leaves power null until setPower is called.
	 */
	public PowerButton(){
		super();
	}
	
	public PowerButton(PowerAbility power){
		setPower(power);
	}
	
	/**
	 * Colour, tooltip and icon are replaced each time a power is set.
	 */
	public void setPower(PowerAbility power){
		this.power = power;
		buttonColor = new Color(power.getColor());
		// these two power types show their description and the inverted icon
		if (power.getType() == 28672 || power.getType() == 24576){
			setToolTipText(power.getDescription());
			icon = (Icon)power.getInvertedIcon();
		} else {
			setToolTipText(power.getName());
			icon = (Icon)power.getIcon();
		}
	}
	
	public PowerAbility getPower(){
		return power;
	}
}
