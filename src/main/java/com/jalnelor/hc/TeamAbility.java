/*
 * Holds one team ability: its name, description, icon base name, universe code and any attached
 * special powers, and orders abilities for display. Icons are loaded lazily on first request, and
 * compare is the ordering TeamAbilities uses when sorting.
 */
package com.jalnelor.hc;

import java.util.ArrayList;
import java.util.Comparator;

public class TeamAbility implements Comparator<TeamAbility>, IGameElement {

	String name, description;
	String icon;
	String universeName;
	Object image, imageLrg;
	boolean imageLoaded;

	/**
	 * 0 Marvel, 1 DC, 2 Independent, 100 Duo, as set by TeamAbilities.
	 */
	byte universe;
	/**
	 * Position in the TeamAbilities list, or -1 for the wild card.
	 */
	byte id;

	ArrayList<SpecialPower> sps;

	public TeamAbility(String inName, String inIcon, String inDescr, byte inUniv, byte inID) {

		name = inName;
		description = inDescr;
		icon = inIcon;
		imageLoaded = false;
		universe = inUniv;
		id = inID;
		sps = new ArrayList<SpecialPower>();
	}

	// Accessors
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public byte getUniverse() {
		return universe;
	}

	public byte getID() {
		return id;
	}

	public String getIconText() {
		return icon;
	}

	public int getColor() {
		return PDCode.Color.BLACK;
	}

	/**
	 * The first call to either icon getter loads both the normal and the large image, so later
	 * calls return the cached objects without reloading.
	 */
	public Object getIcon() {

		if (imageLoaded) {
			return image;
		}

		String normal = icon.concat("_ta.png");
		image = PDCode.getIconRes(normal);

		String large = icon.concat("_lrg.png");
		imageLrg = PDCode.getIconRes(large);

		imageLoaded = true;

		return image;
	}

	public Object getLargeIcon() {

		if (imageLoaded) {
			return imageLrg;
		}

		String normal = icon.concat("_ta.png");
		image = PDCode.getIconRes(normal);

		String large = icon.concat("_lrg.png");
		imageLrg = PDCode.getIconRes(large);

		imageLoaded = true;

		return imageLrg;
	}

	/**
	 * Order: id 0 first; then by name alone if alphaOnly; otherwise Marvel, then Duo, then by
	 * universe number, so DC (1) against Independent (2) gives 1 - 2 = -1. Independents group by
	 * universe name, and ties go by name, ignoring case.
	 */
	public int compare(TeamAbility ta1, TeamAbility ta2) {

		// Sort empty Ta at top
		if (ta1.id == 0 && ta2.id != 0) {
			return -1;
		}
		if (ta2.id == 0 && ta1.id != 0) {
			return 1;
		}

		if (TeamAbilities.alphaOnly) {
			return ta1.name.compareToIgnoreCase(ta2.name);
		}

		// Not same universe: Marvel first, then Duo, then by universe number
		if (ta1.universe != ta2.universe) {
			if (ta1.universe == 0) {
				return -1;
			}
			if (ta2.universe == 0) {
				return 1;
			}
			if (ta1.universe == 100) {
				return -1;
			}
			if (ta2.universe == 100) {
				return 1;
			}
			return ta1.universe - ta2.universe;
		}

		// Same universe
		// For independants, sort by Universe
		if (ta1.universe == 2) {
			int ret = ta1.universeName.compareToIgnoreCase(ta2.universeName);
			if (ret != 0) {
				return ret;
			}
		}

		return ta1.name.compareToIgnoreCase(ta2.name);
	}

	public ArrayList<SpecialPower> getSPs() {
		return sps;
	}

	public boolean hasSPs() {

		if (sps != null) {
			return sps.size() > 0;
		}

		return false;
	}

	/**
	 * A zero value is ignored, so empty entries add no power.
	 */
	public void addSP(long data) {

		if (data != 0) {
			if (sps == null) {
				sps = new ArrayList<SpecialPower>();
			}
			sps.add(new SpecialPower(data));
		}
	}

	@Override
	public String toString() {

		return name;
	}

}
