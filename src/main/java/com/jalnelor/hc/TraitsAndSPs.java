/*
 * Gathers a character's trait and four special-power slots into one SpecialPower array and
 * searches them. It also maps trait names to numeric IDs and back, and IDs to icons. IDs below 100
 * are set traits, and 100 plus n is power n. The marker IDs 114 to 118 are checked before the
 * power range. Icons are resolved once, when the class is loaded.
 */
package com.jalnelor.hc;

public class TraitsAndSPs {

	public static final int INT_MAX = 20;

	private static final String CHECK = "checkmark";
	public static final int CHECK_ID = 114;
	public static Object CHECK_ICON = PDCode.getIconRes(CHECK);
	public static Object LRG_CHECK_ICON = PDCode.getIconRes(CHECK + "_");

	private static final String TROPHY = "trophy";
	public static final int TROPHY_ID = CHECK_ID + 1;
	public static Object TROPHY_ICON = PDCode.getIconRes(TROPHY);
	public static Object LRG_TROPHY_ICON = PDCode.getIconRes(TROPHY + "_");

	private static final String HOUR = "hourglass";
	public static final int HOUR_ID = TROPHY_ID + 1;
	public static Object HOUR_ICON = PDCode.getIconRes(HOUR);
	public static Object LRG_HOUR_ICON = PDCode.getIconRes(HOUR + "_");

	private static final String IMPROVED = "improved";
	public static final int IMPROVED_ID = HOUR_ID + 1;
	public static Object IMPROVED_ICON = PDCode.getIconRes(IMPROVED + "_sm");
	public static Object LRG_IMPROVED_ICON = PDCode.getIconRes(IMPROVED + "_");

	private static final String MAN = "man";
	public static final int MAN_ID = IMPROVED_ID + 1;
	public static Object MAN_ICON = PDCode.getIconRes(MAN);
	public static Object LRG_MAN_ICON = PDCode.getIconRes(MAN + "_");

	/**
	 * Slot indexes into allData, which is sized DMG + 1 = 5.
	 */
	public static final byte TRAIT = 0; // must be 0
	public static final byte MOV = 1;
	public static final byte ATT = 2;
	public static final byte DEF = 3;
	public static final byte DMG = 4;

	SpecialPower allData[] = new SpecialPower[DMG + 1];

	boolean initialized;

	/**
	 * Each slot uses the newer array field when it is non-null and non-empty, and otherwise builds
	 * from the older field.
	 */
	public TraitsAndSPs(HCCharacter ch) {

		// Use the new format if present, otherwise the old one
		if (ch.traitNew == null || ch.traitNew.length == 0) {
			allData[TRAIT] = new SpecialPower(ch.trait);
		} else {
			allData[TRAIT] = new SpecialPower(ch.traitNew);
		}

		if (ch.specialMov == null || ch.specialMov.length == 0) {
			allData[MOV] = new SpecialPower(ch.specialMovement);
		} else {
			allData[MOV] = new SpecialPower(ch.specialMov);
		}

		if (ch.specialAtt == null || ch.specialAtt.length == 0) {
			allData[ATT] = new SpecialPower(ch.specialAttack);
		} else {
			allData[ATT] = new SpecialPower(ch.specialAtt);
		}

		if (ch.specialDef == null || ch.specialDef.length == 0) {
			allData[DEF] = new SpecialPower(ch.specialDefense);
		} else {
			allData[DEF] = new SpecialPower(ch.specialDef);
		}

		if (ch.specialDam == null || ch.specialDam.length == 0) {
			allData[DMG] = new SpecialPower(ch.specialDamage);
		} else {
			allData[DMG] = new SpecialPower(ch.specialDam);
		}

	}

	// return -1 if false, return index of first instance if true
	public int has(short type, long pat) {

		// Slots are tried in order TRAIT, MOV, ATT, DEF, DMG, so a trait-slot match returns 0 even
		// if a later slot also matches.
		for (int i = 0; i < allData.length; i++) {
			if (allData[i].has(type, pat)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The same scan with a long type code, which selects SpecialPower's long overload.
	 */
	public int has(long type, long pat) {

		for (int i = 0; i < allData.length; i++) {
			if (allData[i].has(type, pat)) {
				return i;
			}
		}

		return -1;
	}

	public int hasWildcard() {

		return has(2415919104L, 1L);
	}

	/**
	 * Each helper here passes a fixed type code and the given value to has, returning the matching
	 * slot or -1.
	 */
	public int hasMovPower(byte power) {

		return has((short) 4096, power);
	}

	public int hasAttPower(byte power) {

		return has((short) 8192, power);
	}

	public int hasDefPower(byte power) {

		return has((short) 12288, power);
	}

	public int hasDmgPower(byte power) {

		return has((short) 16384, power);
	}

	public int hasAbility(long ability) {

		return has((short) 20480, ability);
	}

	public int hasTeam(byte team) {

		return has((short) -32768, team);
	}

	/**
	 * For IDs of 100 and above, including markers, returns decimal text: 114 gives "114", which
	 * getTraitID decodes back to 114.
	 */
	public static String getTraitTitle(int id, HCSet set) {

		if (id == -1) {
			return "trait";
		} else if (id < 100) {
			return set.getSetTraitName(id);
		} else {
			return Integer.toString(id);
		}
	}

	/**
	 * Resolution order: the word trait gives -1. Numeric text goes through Short.decode, so 0x72
	 * gives 114. Then come set trait names by index, then power names as 100 plus the power
	 * number, then the five marker names.
	 */
	public static int getTraitID(String idStr, HCSet set) {

		int max;
		int out = -1;

		if (idStr.compareToIgnoreCase("trait") == 0) {
			return out;
		}

		try {
			out = Short.decode(idStr);
		} catch (NumberFormatException nfe) {
			// Check for set trait
			max = set.getSetTraitNum();
			for (int i = 0; i < max; i++) {
				String cmp = set.getSetTraitName(i);
				if (idStr.compareToIgnoreCase(cmp) == 0) {
					return i;
				}
			}

			// Check for powers
			max = Click.setPower(idStr);
			if (max != 0) {
				return 100 + max;
			}

			// Check for auto-added
			if (idStr.compareToIgnoreCase(CHECK) == 0) {
				return CHECK_ID;
			} else if (idStr.compareToIgnoreCase(HOUR) == 0) {
				return HOUR_ID;
			} else if (idStr.compareToIgnoreCase(TROPHY) == 0) {
				return TROPHY_ID;
			} else if (idStr.compareToIgnoreCase(IMPROVED) == 0) {
				return IMPROVED_ID;
			} else if (idStr.compareToIgnoreCase(MAN) == 0) {
				return MAN_ID;
			}

			// Any other name becomes a new set trait; its ID is the count before adding, e.g. 3
			// when the set already has three.
			out = set.getSetTraitNum();
			set.addSetTrait(idStr, "x");
		}

		return out;
	}

	public static Object getTraitIconSmall(int id) {

		switch (id) {
		case CHECK_ID:
			return CHECK_ICON;
		case TROPHY_ID:
			return TROPHY_ICON;
		case HOUR_ID:
			return HOUR_ICON;
		case IMPROVED_ID:
			return IMPROVED_ICON;
		case MAN_ID:
			return MAN_ICON;
		}
		// Power IDs start at 100, so 105 looks up colour icon 5; IDs past the power range return
		// null.
		id -= 100;

		if (id >= PowerAbility.NUMBER_POWER_IDS) {
			return null;
		}

		return PDCode.getColorIcon(id);
	}

	public static Object getTraitIconLarge(int id) {

		switch (id) {
		case CHECK_ID:
			return LRG_CHECK_ICON;
		case TROPHY_ID:
			return LRG_TROPHY_ICON;
		case HOUR_ID:
			return LRG_HOUR_ICON;
		case IMPROVED_ID:
			return LRG_IMPROVED_ICON;
		case MAN_ID:
			return LRG_MAN_ICON;
		}
		id -= 100;

		if (id >= PowerAbility.NUMBER_POWER_IDS) {
			return null;
		}

		return PDCode.getLargeColorIcon(id);
	}
}
