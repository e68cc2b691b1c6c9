/*
 * Models one dial-based game piece within a set: its identity, cost, range, team, ability bit
 * flags, per-click combat values, keywords, special-power data and links to other dials. A
 * character is built empty, from defaults taken from the owning HCSet, by copying another, or by
 * readInCharacter from a versioned binary record, and writeOutCharacter writes it back in the
 * current layout. The abilities long packs movement, attack, defense and damage choices into bit
 * fields that the mask constants select and the setters rewrite one field at a time. Several
 * values are computed on first use and cached on the object: the click count, the stat extremes,
 * the ID string, images and the resolved linked dial. createChangeString compares the character
 * against an older copy and emits one text line per changed field.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HCCharacter extends DialedItem {

	/**
	 * Rank codes. readInCharacter unpacks them from the low four bits of a byte shared with
	 * rarity, so only values 0 to 15 survive a save and load.
	 */
	public static final byte ROOKIE = 0;
	public static final byte EXPERIENCE = 1;
	public static final byte VET = 2;
	public static final byte UNIQUE = 3;
	public static final byte LE = 4;
	public static final byte AE = 5;
	
	/**
	 * Rank that, together with a single click and no linked dial, makes isFullBystander true.
	 */
	public static final byte BYSTANDER = 11;
	
	/**
	 * Movement choices share the two-bit field MOVE_MASK, so they are compared for equality after
	 * masking rather than tested as single bits: AQUATIC (3) contains the FLY bit (2).
	 */
	public static final short BOOT = 1;
	private static final short FLY = 2;
	private static final short AQUATIC = 3;
	/**
	 * Lies outside MOVE_MASK, so it combines with any movement value and is tested with a plain
	 * bit test.
	 */
	public static final short TRANSPORTER = 4;
	/**
	 * Attack choices share ATT_MASK (bits 8 and 16); FIST has both bits set.
	 */
	private static final short DUO = 8;
	private static final short SHARPSHOOTER = 16;
	private static final short FIST = 24;
	/**
	 * Checked by teamDial and getAsset; when it is set, getAsset looks up a companion item.
	 */
	public static final long TEAM = 2048;
	
	/**
	 * Field masks for abilities: MOVE_MASK covers bits 1 and 2, ATT_MASK 8 and 16, DEF_MASK 32 and
	 * 64, DMG_MASK 128, 256 and 1024.
	 */
	public static long MOVE_MASK = 3;
	public static long ATT_MASK = 24;
	private static final short INDOMITABLE = 32;
	private static final short DEFENSE = 64;
	public static long DEF_MASK = 96;
	private static final short GIANT = 128;
	private static final short BURST = 256;
	private static final short COLOSSAL = 384; // GIANT | BURST
	public static long DMG_MASK = 1408;
	
	/**
	 * Default abilities for a new character: BOOT | FIST | DEFENSE | BURST, that is 1 + 24 + 64 +
	 * 256 = 345.
	 */
	private static final short ABILITY_NORM = 345;
	
	// ability masks
	public static final short CARRY = 512;

	/**
	 * Category codes compared against PowerAbility.type; abilityMask maps the four stat codes to
	 * their ability field masks.
	 */
	public static final short SP_MOV = 4096;
	public static final short SP_ATT = 8192;
	public static final short SP_DEF = 12288;
	public static final short SP_DMG = 16384;
	public static final short ABILITY = 20480;
	public static final short IMP_TARG = 24576;
	public final static short IMP_MOVE = 28672;

	public static final short TA = -32768;

	public static final short SP_EXTRA = 0;

	/**
	 * Each slot value is a category code shifted left by 16, e.g. SP_MOV 0x1000 becomes
	 * 0x10000000; abilityMaskLong shifts right by 16 to recover the code.
	 */
	public static final long MOVE_SLOT = 0x10000000L;
	public static final long ATTACK_SLOT = 0x20000000L;
	public static final long DEFENSE_SLOT = 0x30000000L;
	public static final long DAMAGE_SLOT = 0x40000000L;
	public static final long ABILITY_SLOT = 0x50000000L;
	public static final long IMPROVED_TARG = 0x60000000L;
	public static final long IMPROVED_MOVE = 0x70000000L;
	public static final long TEAM_ABILITIES = 0x80000000L;
	public static final long EXTRA = 0x90000000L;
	
	/**
	 * Layout of the packed gender/alignment byte: gender in the low three bits, alignment in bits
	 * 16, 32 and 64. setGenderAlignment splits it and writeOutCharacter ORs it back together.
	 */
	public static final byte EXTRA_MALE = 1;
	public static final byte EXTRA_FEMALE = 2;
	public static final byte EXTRA_NEUTER = 4;
	public static final byte EXTRA_GENDER_MASK = 7;
	public static final byte EXTRA_GOOD = 16;
	public static final byte EXTRA_NEUTRAL = 32;
	public static final byte EXTRA_EVIL = 64;
	public static final byte EXTRA_ALIGNMENT_MASK = 112;

	/**
	 * Indices that abilityPowerByIndex maps to fixed values.
	 */
	private static final short TRANS_BOOT_IX = 3;
	private static final short TRANS_DOLPHIN_IX = 4;
	private static final short TRANS_WING_IX = 5;
	private static final short INDOMITABLE_IX = 10;
	
	//	icon sizes
	public static final short SMALL_ICON = 0;
	/**
	 * Styles accepted by the icon getters; any other style makes them return null.
	 */
	public static final short INVERT_ICON = 1;
	public static final short LARGE_ICON = 2;
	public static final short XLARGE_ICON = 3;
	
	// bitset of roles
	public static final long TENTPOLE1 = 0x01;
	public static final long TENTPOLE2 = 0x02;
	public static final long TENTPOLE3 = 0x04;
	public static final long SUPPORT1 = 0x08;
	public static final long SUPPORT2 = 0x10;
	public static final long TIEUP1 = 0x20;
	public static final long TIEUP2 = 0x40;
	public static final long FODDER1 = 0x80;
	public static final long FODDER2 = 0x100;
	public static final long ALPHA1 = 0x200;
	public static final long ALPHA2 = 0x400;
	public static final long SECOND1 = 0x800;
	public static final long SECOND2 = 0x1000;
	public static final long CLEAN1 = 0x2000;
	public static final long CLEAN2 = 0x4000;
	public static final long TAXI1 = 0x8000;
	public static final long TAXI2 = 0x10000;
	public static final long HEALER1 = 0x20000;
	public static final long HEALER2 = 0x40000;
	public static final long BOARD1 = 0x80000;
	public static final long BOARD2 = 0x100000;
	public static final long SURVIVOR1 = 0x200000;
	public static final long SURVIVOR2 = 0x400000;
	
	public static final String BOOT_STR = new String("boot");

	
	/**
	 * Stat values given to the first click of a character built with useDefault.
	 */
	public static final byte DEF_MOVEMENT = 8;
	public static final byte DEF_ATTACK = 9;
	public static final byte DEF_DEFENSE = 17;
	public static final byte DEF_DAMAGE = 3;

	public static String[] MOVEPOW_DESCR = null;
	public static String[] ATTPOW_DESCR = null;
	public static String[] DEFPOW_DESCR = null;
	public static String[] DMGPOW_DESCR = null;

	public String realName = "";
	
	public byte range;
	public byte team;
	public byte targets;
	
	/**
	 * Holds the bit fields selected by the *_MASK constants plus the independent CARRY,
	 * TRANSPORTER and TEAM bits.
	 */
	public long abilities;
	
	/**
	 * gender holds the EXTRA_GENDER_MASK bits and alignment the EXTRA_ALIGNMENT_MASK bits of the
	 * packed byte.
	 */
	public byte gender;
	public byte alignment;

	/**
	 * Fixed five-entry arrays used by records of version 7 and below; readInCharacter converts
	 * them to the long arrays below through SpecialPower.
	 */
	public short specialMovement[];
	public short specialAttack[];
	public short specialDefense[];
	public short specialDamage[];
	public short trait[];
	
	/**
	 * Current special-power and trait data, sized from the owning set's maxima; writeOutCharacter
	 * pads each array with zeros up to those maxima.
	 */
	public long specialMov[];
	public long specialAtt[];
	public long specialDef[];
	public long specialDam[];
	public long traitNew[];

	/**
	 * Set by any non-zero write through the single-entry setters and never cleared by them;
	 * getTraitsAndSps creates traitSPs only while it is true.
	 */
	public boolean hasSpTrait;
	
	public TraitsAndSPs traitSPs;
	
	/**
	 * Free text returned by the power-description methods when a click's power code is 12.
	 */
	private String spMove;
	private String spAttack;
	private String spDefense;
	private String spDamage;
	private ArrayList <String> clarifications;
	
	/**
	 * Stat extremes across clicks. -1 means not yet computed, and each getter calls setExtremes
	 * while its own field is still -1.
	 */
	private byte hiSpd;
	private byte hiAtt;
	private byte hiDef;
	private byte hiDam;
	private byte loSpd;
	private byte loAtt;
	private byte loDef;
	private byte loDam;
	
	private ArrayList<Short> keywords;
	
	public byte baseWidth = 1;
	public byte baseHeight = 1;
	
	public short linkedId = 0;
	public char linkedIdSuffix = 0;
	public char linkedIdPrefix = 0;
	public boolean linkedPhysically = false;
	
	private long roles;
	
	
	/**
	 * Builds a character with empty containers and no default stats or ID.
	 */
	public HCCharacter(HCSet owned) {
		this(owned, false);
	}
	
	/**
	 * Allocates the per-character containers, sizing the long special-power arrays from the set's
	 * current maxima, and sets abilities to ABILITY_NORM. With useDefault it also fills in a
	 * starting character that follows the set's last entry.
	 */
	public HCCharacter(HCSet owned, boolean useDefault) {
		super(owned);
		keywords = new ArrayList<Short>();
		spMove = "";
		spAttack = "";
		spDefense = "";
		spDamage = "";
		clarifications = new ArrayList <String>();
		specialMovement = new short[5];
		specialAttack = new short[5];
		specialDefense = new short[5];
		specialDamage = new short[5];
		trait = new short[5];
		specialMov = new long[owned.spMovMax];
		specialAtt = new long[owned.spAttMax];
		specialDef = new long[owned.spDefMax];
		specialDam = new long[owned.spDamMax];
		traitNew = new long[owned.traitMax];
		hasSpTrait = false;
		
		targets = 1;
		abilities = ABILITY_NORM;
		traitSPs = null;
		
		hiSpd = -1;
		hiAtt = -1;
		hiDef = -1;
		hiDam = -1;
		loSpd = -1;
		loAtt = -1;
		loDef = -1;
		loDam = -1;
		
		baseWidth = 1;
		baseHeight = 1;
		
		if (useDefault && owned != null) {
			if (owned.getNumCharacters() > 0) {
				// Copies the rarity of the last character, so consecutive new entries share it by
				// default.
				HCCharacter ch = owned.getCharacter((short)(owned.getNumCharacters() - 1));
				rarity = ch.rarity;
			}
			// Takes the id after the set's last one, e.g. last id 41 gives 42; prefix and suffix
			// are carried over unchanged.
			id = owned.getLastID();
			id++;
			idPrefix = owned.getLastPrefix();
			idSuffix = owned.getLastSuffix();
			cost = 50;
			numClicks = 1;
			// gender 1 and alignment 0x10 equal EXTRA_MALE and EXTRA_GOOD.
			gender = 1;
			alignment = 0x10;
			
			// Only the first click gets stats; the rest are filled with -1, so getNumClicks stops
			// counting at index 1.
			clix = new Click[owned.getMaxClicks()];
			Click click = new Click();
			clix[0] = click;
			click.setMovVal(DEF_MOVEMENT);
			click.setAttVal(DEF_ATTACK);
			click.setDefVal(DEF_DEFENSE);
			click.setDmgVal(DEF_DAMAGE);
			for (int i = 1; i < clix.length; i++) {
				click = new Click();
				clix[i] = click;
				click.setMovVal((byte)-1);
				click.setAttVal((byte)-1);
				click.setDefVal((byte)-1);
				click.setDmgVal((byte)-1);
				click.setMovPower((byte)-1);
				click.setAttPower((byte)-1);
				click.setDefPower((byte)-1);
				click.setDmgPower((byte)-1);
			}
		}
	}
	
	/**
	 * Copies arrays, lists and strings into new objects so edits to the copy do not reach the
	 * source; traitSPs is the exception and its reference is shared.
	 */
	public HCCharacter(HCCharacter inCharacter) {
		super(inCharacter);
		
		realName = new String(inCharacter.realName);
		
		baseWidth = inCharacter.baseWidth;
		baseHeight = inCharacter.baseHeight;
		
		linkedId = inCharacter.linkedId ;
		linkedIdPrefix = inCharacter.linkedIdPrefix;
		linkedIdSuffix = inCharacter.linkedIdSuffix;
		linkedPhysically = inCharacter.linkedPhysically;
		
		range = (byte) inCharacter.range;
		team = inCharacter.team;
		targets = inCharacter.targets;
		abilities = inCharacter.abilities;
		specialMovement = new short[5];
		specialAttack = new short[5];
		specialDefense = new short[5];
		specialDamage = new short[5];

		// Each long array is copied only when the source has one; otherwise this field stays null.
		if (inCharacter.specialMov != null) {
			specialMov = new long[inCharacter.specialMov.length];
			for (int i = 0; i < inCharacter.specialMov.length; i++)
				specialMov[i] = inCharacter.specialMov[i];
		}
		if (inCharacter.specialAtt != null) {
			specialAtt = new long[inCharacter.specialAtt.length];
			for (int i = 0; i < inCharacter.specialAtt.length; i++)
				specialAtt[i] = inCharacter.specialAtt[i];
		}
		if (inCharacter.specialDef != null) {
			specialDef = new long[inCharacter.specialDef.length];
			for (int i = 0; i < inCharacter.specialDef.length; i++)
				specialDef[i] = inCharacter.specialDef[i];
		}
		if (inCharacter.specialDam != null) {
			specialDam = new long[inCharacter.specialDam.length];
			for (int i = 0; i < inCharacter.specialDam.length; i++)
				specialDam[i] = inCharacter.specialDam[i];
		}			
		if (inCharacter.traitNew != null) {
			traitNew = new long[inCharacter.traitNew.length];
			for (int i = 0; i < inCharacter.traitNew.length; i++)
				traitNew[i] = inCharacter.traitNew[i];
		}			
		
		
		gender = inCharacter.gender;
		alignment = inCharacter.alignment;
		extra = inCharacter.extra;
		trait = new short[5];
		
		// The short arrays are copied at a fixed length of five, so the source must hold at least
		// five entries in each.
		for (int i = 0; i < 5; i++) {
			specialMovement[i] = inCharacter.specialMovement[i];
			specialAttack[i] = inCharacter.specialAttack[i];
			specialDefense[i] = inCharacter.specialDefense[i];
			specialDamage[i] = inCharacter.specialDamage[i];
			trait[i] = inCharacter.trait[i];
		}
		hasSpTrait = inCharacter.hasSpTrait;
		traitSPs = inCharacter.traitSPs;
		
		spMove = new String(inCharacter.spMove);
		spAttack = new String(inCharacter.spAttack);
		spDefense = new String(inCharacter.spDefense);		
		spDamage = new String(inCharacter.spDamage);
		clarifications = new ArrayList<String>();
		for (int i = 0; i < inCharacter.getNumClarifications(); i++) {
			clarifications.add(inCharacter.getClarification(i));
		}
		
		numClicks = inCharacter.numClicks;
		keywords = new ArrayList <Short>();
		for (int i = 0; i < inCharacter.getNumKeywords(); i++) {
			keywords.add(inCharacter.getKeywordID(i));
		}
	}

	public SetItem getCopy() {
		return new HCCharacter(this);
	}
	
	/**
	 * Equal only when the other object is an HCCharacter with the same prefix and suffix and the
	 * superclass comparison also succeeds.
	 */
	public boolean equals(Object item) {
		if (item instanceof HCCharacter) {
			HCCharacter ch = (HCCharacter)item;
			if (idSuffix != ch.idSuffix || idPrefix != ch.idPrefix) return false;
			return super.equals(item);
		} else {
			return false;
		}
	}
	
	public int compareTo(SetItem ch) {
		return compare(this, ch);
	}

	/**
	 * Sort order: multi-click dials come before single-click items, then by prefix character, then
	 * by id. With equal suffixes, ties go to experience. With different suffixes but equal ids,
	 * two suffixes both below 'r' order by suffix, otherwise experience decides. Example: 042a
	 * against 042b gives -1, while 042r against 042a falls through to experience.
	 */
	public int compare(SetItem item1, SetItem item2) {
		if (item1 instanceof HCCharacter && item2 instanceof HCCharacter) {
			HCCharacter char1 = (HCCharacter) item1;
			HCCharacter char2 = (HCCharacter) item2;
			// Dial marker
			if (char1.getNumClicks() == 1 && char2.getNumClicks() > 1) return 1;
			if (char1.getNumClicks() > 1 && char2.getNumClicks() == 1) return -1;
			
			// is set prefix different
			if (char1.getIDPrefix() != char2.getIDPrefix()) return char1.getIDPrefix() - char2.getIDPrefix();
			// Is there a suffix attached
			if (char1.getIDSuffix() == char2.getIDSuffix()) {
				// Same suffix character ID
				if (char1.getID() == char2.getID()) {
					// Same ID
					return char1.getExperience() - char2.getExperience();
				} else {
					// Is the ID different
					return char1.getID() - char2.getID();
				}
			} else {
				// is the ID different
				if (char1.getID() != char2.getID()) return char1.getID() - char2.getID();
				// base of suffix is same
				if (char1.getIDSuffix() < 'r' && char2.getIDSuffix() < 'r') {
					// inequality for character to supercede each other
					if (char1.getIDSuffix() > char2.getIDSuffix()) return 1;
					if (char1.getIDSuffix() < char2.getIDSuffix()) return -1;
				}
				return char1.getExperience() - char2.getExperience();
			}
		} else {
			// Anything that is not a pair of characters uses the superclass ordering.
			return super.compare(item1, item2);
		}
	}
	
	/**
	 * Builds a change log against an older copy of the same character, one newline-terminated line
	 * per difference, each starting with baseChange(). Order: click additions, changed values on
	 * shared clicks, new clicks in full, deleted clicks, then abilities, gender, alignment, text
	 * fields, range, team, targets, keywords and the special-power codes.
	 */
	public String createChangeString(SetItem old) {
		String out = super.createChangeString(old);
		HCCharacter character = (HCCharacter)old;
		
		int oldClicks = character.numClicks;
		// Forces the click count to be computed before it is compared with the old count.
		if (numClicks == -1) getNumClicks();
		// Emits one add line per extra click; e.g. 3 old and 5 new clicks emit two.
		if (numClicks > character.numClicks) {
			for (int i = 0, num = (numClicks - character.numClicks); i < num; i++)
				out += baseChange() + " + add\n";
		}
		
		int i;
		// Clicks present in both versions are compared field by field and only differing values
		// are written.
		for (i = 0; i < numClicks && i < oldClicks; i++) {
			Click newCl = clix[i];
			Click oldCl = character.clix[i];
			if (i>=oldClicks || newCl.getMovVal() != oldCl.getMovVal())
				out += movValClickString(i);
			if (i>=oldClicks || newCl.getMovPower() != oldCl.getMovPower())
				out += movPowClickString(i);
			if (i>=oldClicks || newCl.getAttVal() != oldCl.getAttVal())
				out += attValClickString(i);
			if (i>=oldClicks || newCl.getAttPower() != oldCl.getAttPower())
				out += attPowClickString(i);
			if (i>=oldClicks || newCl.getDefVal() != oldCl.getDefVal())
				out += defValClickString(i);
			if (i>=oldClicks || newCl.getDefPower() != oldCl.getDefPower())
				out += defPowClickString(i);
			if (i>=oldClicks || newCl.getDmgVal() != oldCl.getDmgVal())
				out += dmgValClickString(i);
			if (i>=oldClicks || newCl.getDmgPower() != oldCl.getDmgPower())
				out += dmgPowClickString(i);
		}
		// Clicks beyond the old count are written with all eight values.
		for (;i < numClicks; i++) {
			out += movValClickString(i);
			out += movPowClickString(i);
			out += attValClickString(i);
			out += attPowClickString(i);
			out += defValClickString(i);
			out += defPowClickString(i);
			out += dmgValClickString(i);
			out += dmgPowClickString(i);
		}
		// Old clicks past the new count each produce a delete line carrying their index.
		for (;i < oldClicks; i++) {
			out += baseChange() + " -" + i + " delete" + "\n";
		}

		if (abilities != character.abilities) out += abilitiesString();
		if (gender != character.gender) out += genderString();
		if (alignment != character.alignment) out += alignmentString();

		int index;
		// Is there differentials with clarifications
		for (index = 0; index < clarifications.size(); index++) {
			// Is there another clarification out there
			if (character.clarifications.size() <= index) {
				out += clarificationString(index);
			// is this clarification different
			} else if (clarifications.get(index).compareTo(character.clarifications.get(index)) != 0) {
				out += clarificationString(index);
			}
		}
		// Trailing trait texts that the old copy lacks are written only when non-empty.
		for (index = 0; index < traitText.size(); index++) {
			if (character.traitText.size() <= index) {
				if (traitText.get(index).length() > 0)
					out += traitString(index);
			} else if (traitText.get(index).compareTo(character.traitText.get(index)) != 0) {
				out += traitString(index);
			}
		}
		if (spMove.compareTo(character.spMove) != 0) out += spString("m ", spMove);
		if (spAttack.compareTo(character.spAttack) != 0) out += spString("a ", spAttack);
		if (spDefense.compareTo(character.spDefense) != 0) out += spString("d ", spDefense);
		if (spDamage.compareTo(character.spDamage) != 0) out += spString("x ", spDamage);

		if (range != character.range) out += charCentricString("r ", Byte.toString(range));
		if (team != character.team) out += charCentricString("T ", Byte.toString(team));
		if (targets != character.targets) out += charCentricString("t ", Byte.toString(targets));
		
		// Keyword removals ("K") scan the old list from its end and additions ("k") the new list
		// from its start. Both compare by position, so a keyword that merely moved produces a
		// removal of the old value and an addition of the new value at each affected index.
		index = character.keywords.size() - 1;
		int numOldKeys = character.keywords.size();
		int numKeys = keywords.size();
		
		for (;index >= 0;index--) {
			if (index >= keywords.size()) {
				out += charCentricString("K ", Integer.toString(character.keywords.get(index).shortValue()));
			} else {
				short key1 = keywords.get(index).shortValue();
				short key2 = character.keywords.get(index).shortValue();
				if (key1 != key2) out += charCentricString("K ", Integer.toString(character.keywords.get(index).shortValue()));
			}
		}
		for (index = 0;index < numKeys;index++) {
			if (index >= numOldKeys) {
				out += charCentricString("k ", Integer.toString(keywords.get(index).shortValue()));
			} else {
				short key1 = keywords.get(index).shortValue();
				short key2 = character.keywords.get(index).shortValue();
				if (key1 != key2) out += charCentricString("k ", Integer.toString(keywords.get(index).shortValue()));
			}
		}
		
		// For each of the five short slots, a change writes the old code under the uppercase
		// letter (only when it was non-zero) followed by the new code under the lowercase letter.
		for (index = 0; index < specialMovement.length; index++) {
			if (specialMovement[index] != character.specialMovement[index]) {
				if (character.specialMovement[index] != 0)
					out += charCentricString("M ", Short.toString(character.specialMovement[index]));
				out += charCentricString("m ", Short.toString(specialMovement[index]));
			}
			if (specialAttack[index] != character.specialAttack[index]) {
				if (character.specialAttack[index] != 0)
					out += charCentricString("A ", Short.toString(character.specialAttack[index]));
				out += charCentricString("a ", Short.toString(specialAttack[index]));
			}
			if (specialDefense[index] != character.specialDefense[index]) {
				if (character.specialDefense[index] != 0)
					out += charCentricString("D ", Short.toString(character.specialDefense[index]));
				out += charCentricString("d ", Short.toString(specialDefense[index]));
			}
			if (specialDamage[index] != character.specialDamage[index]) {
				if (character.specialDamage[index] != 0)
					out += charCentricString("X ", Short.toString(character.specialDamage[index]));
				out += charCentricString("x ", Short.toString(specialDamage[index]));
			}
			if (trait[index] != character.trait[index]) {
				if (character.trait[index] != 0)
					out += charCentricString("I ", Short.toString(character.trait[index]));
				out += charCentricString("i ", Short.toString(trait[index]));
			}
		}
		return out;
	}
	
	/**
	 * Passes this character and its index to the owning set for saving.
	 */
	public void save() {
		owningSet.setSaveCharacter(this, getIndex());
	}
	
	/**
	 * Seeds all highs and lows from click 0, then scans the remaining counted clicks and fills all
	 * eight extremes together; e.g. attack values 10, 9, 11 give hiAtt 11 and loAtt 9.
	 */
	private void setExtremes() {
		Click click = clix[0];
		hiSpd = click.getMovVal();
		hiAtt = click.getAttVal();
		hiDef = click.getDefVal();
		hiDam = click.getDmgVal();
		loSpd = click.getMovVal();
		loAtt = click.getAttVal();
		loDef = click.getDefVal();
		loDam = click.getDmgVal();
		int num = getNumClicks();
		for (int i = 1; i < num; i++) {
			click = clix[i];
			if (hiSpd < click.getMovVal()) hiSpd = click.getMovVal();
			if (loSpd > click.getMovVal()) loSpd = click.getMovVal();
			if (hiAtt < click.getAttVal()) hiAtt = click.getAttVal();
			if (loAtt > click.getAttVal()) loAtt = click.getAttVal();
			if (hiDef < click.getDefVal()) hiDef = click.getDefVal();
			if (loDef > click.getDefVal()) loDef = click.getDefVal();
			if (hiDam < click.getDmgVal()) hiDam = click.getDmgVal();
			if (loDam > click.getDmgVal()) loDam = click.getDmgVal();
		}
	}

	/**
	 * Loaded when the class is initialised; getIcon retries the load while either is still null.
	 */
	static public Object CHAR_ICON = PDCode.getIconRes("character");
	static public Object BST_ICON = PDCode.getIconRes("bst");
	public Object getIcon() {
		if (CHAR_ICON == null) CHAR_ICON = PDCode.getIconRes("character");
		if (BST_ICON == null) BST_ICON = PDCode.getIconRes("bst");
		if (isBystander()) return BST_ICON;
		return CHAR_ICON;
	}
	
	public String getFullIDString(){
		return getFullIDString(true);
	}
	/**
	 * Builds the display ID and caches it in idStr; once idStr is set it is returned as is. Letter
	 * prefixes on colossal or bystander items join the id padded to two digits, other prefixes use
	 * a dash, and no prefix pads to three digits. Examples: W and 5 give W-5, colossal W and 5
	 * give W05, 5 alone gives 005, and a digit suffix 2 then adds -2. With setAddr the set
	 * abbreviation and a space come first.
	 */
	public String getFullIDString(boolean setAddr) {
		String out = "";

		if (idStr == null) {
			if (isFullBystander() && idPrefix == 0) out += "B";
			if (idPrefix != 0) {
				out += idPrefix;
				if ((colossal() || isBystander()) && !Character.isDigit(idPrefix)) {
					out += String.format("%02d", id);
				} else {
					out += "-" + id;
				}
			} else {
				out += String.format("%03d", id);
			}
			if (Character.isDigit(idSuffix)) out += "-";
			if (idSuffix != 0) out += idSuffix;
			idStr = out;
		} else {
			out = idStr;
		}

		if (setAddr) {
			out = owningSet.getSetAbbrv() + " " + idStr;
		}
		return out;
	}
	
	/**
	 * Uses the same layout as getFullIDString but is computed on every call, and a full bystander
	 * without a prefix gets B plus three digits. getImage and getCardImage build their lookup keys
	 * from it.
	 */
	public String getInternalIDString() {
		String out = "";
		if (idPrefix != 0) {
			out += idPrefix;
			if ((colossal() || isBystander()) && !Character.isDigit(idPrefix)) {
				out += String.format("%02d", id);
			} else {
				out += "-" + id;
			}
		} else {
			if (isFullBystander()) {
				out += String.format("B%03d", id);
			} else {
				out += String.format("%03d", id);
			}
		}
		if (Character.isDigit(idSuffix)) out += "-";
		if (idSuffix != 0) out += idSuffix;
		return out;
	}
		
	
	/**
	 * Weak references let loaded images be reclaimed; the getters reload when the referent is
	 * gone.
	 */
	private WeakReference<Object> image;
	private WeakReference<Object> cardImage;
	/**
	 * Looks up the image keyed by set abbreviation, underscore and internal ID, e.g. S_042 for set
	 * S and ID 042. When nothing is found, the key string itself is returned and not cached, so
	 * callers must handle a String result.
	 */
	public Object getImage() {
		Object out = null;
		if (image != null) {
			out = image.get();
		}
		if (out == null) {
			String imgOut = owningSet.getSetAbbrv() + "_" + getInternalIDString();
			out = PDCode.getGenericImage(imgOut);
			if (out == null) {
				out = imgOut;
			} else {
				image = new WeakReference<Object>(out);
				out = image.get();
			}
		}
		return out;
	}
	
	/**
	 * Same lookup with a trailing underscore on the key. Without a card image it falls back to
	 * getImage, and if that yields only a string it returns its own key instead.
	 */
	public Object getCardImage() {
		Object out = null;
		if (cardImage != null) {
			out = cardImage.get();
		}
		if (out == null) {
			String imgOut = owningSet.getSetAbbrv() + "_" + getInternalIDString() + "_";
			out = PDCode.getGenericImage(imgOut);
			if (out == null) {
				out = getImage();
				if (out == null || out instanceof String) out = imgOut;
			} else {
				cardImage = new WeakReference<Object>(out);
				out = cardImage.get();
			}
		}
		return out;
	}
	
	/**
	 * For a physically linked dial, the new ownership value is copied to every linked item without
	 * saving them, then the superclass handles this character.
	 */
	public void setOwns(int data) {
		if (linkedPhysically) {
			// this will return null if no physical link exists
			ArrayList<SetItem> list = getLinkedList();
			if (list != null) {
				int max = list.size();
				for (int j = 0; j < max; j++) {
					SetItem linkItem = list.get(j);
					linkItem.setOwnsNoSave(data);
				}
			}
		}
		super.setOwns(data);
	}

	@Override
	public void setOwnsNoSave(int data) {
		// Writes the value straight into each linked item's owns field, so the linked items' own
		// propagation is not triggered.
		if (linkedPhysically) {
			// this will return null if no physical link exists
			ArrayList<SetItem> list = getLinkedList();
			if (list != null) {
				int max = list.size();
				for (int j = 0; j < max; j++) {
					SetItem linkItem = list.get(j);
					linkItem.owns = data;
				}
			}
		}
		super.setOwnsNoSave(data);
	}
		
	/**
	 * Resolves linkedDial on first use: a stored Short is looked up as an item index and a String
	 * as a character ID, and the result replaces the stored key so later calls return it directly.
	 * A link to itself counts as no link.
	 */
	public DialedItem getLinkedDial() {
		if (linkedDial == null) return null;
		if (linkedDial.equals(this)) return null;
		if (linkedDial instanceof DialedItem) return (DialedItem)linkedDial;
		if (linkedDial instanceof Short) {
			linkedDial = owningSet.getItem(((Short)linkedDial).shortValue());
		} else if (linkedDial instanceof String) {
			linkedDial = owningSet.getCharacterbyID((String)linkedDial);
		}
		return (DialedItem)linkedDial;
	}

	public byte getRange() {
		return range;
	}
	
	public byte getTeam() {
		return team;
	}

	/**
	 * Looks up the team ability registered under this character's team number.
	 */
	public TeamAbility getTA() {
		return HeroclixManager.getTAs().getTA((short)team);
	}
	
	public byte getTargets() {
		return targets;
	}
	
	public String getRealName() {
		return realName;
	}
	
	public byte getBaseWidth() { return baseWidth; }

	public byte getBaseHeight() { return baseHeight; }
	
	public short getLinkedId() { return linkedId; }
	
	public char getLinkedIdPrefix() { return linkedIdPrefix; }
	
	public char getLinkedIdSuffix() { return linkedIdSuffix; }

	public boolean isLinked() { return linkedPhysically; }
	
	/**
	 * Experience is stored as the superclass rank.
	 */
	public byte getExperience() { return getRank(); }
	
	/**
	 * Gathers everything that moves with a physically linked dial: the team asset, each character
	 * with the same id and prefix but a different suffix that is also physically linked and shares
	 * this one's rank-10 status, and the attach list entries. Returns null when not physically
	 * linked and an empty list when nothing matches.
	 */
	public ArrayList<SetItem> getLinkedList() {
		if (!isLinked()) return null;
		
		ArrayList<SetItem> ret = new ArrayList<SetItem>();
		
		// get an asset (if necessary)
		SetItem asset = getAsset();
		if (asset != null) ret.add(asset);
		// find all characters linked to this
		//  number (physically and non-physically)
		int max = owningSet.getNumCharacters();
		// Rank 10 and other ranks are kept apart, so the two groups never join one linked list.
		boolean prime = getRank() == 10;
		for (short i = 0; i < max; i++) {
			HCCharacter item = (HCCharacter)owningSet.getCharacter(i);
			boolean isPrime = item.getRank() == 10;
			// only characters with the same id that are physically linked,
			//   no matching suffix and prime and non-prime match
			if ((item.id == this.id) &&
				(item.idPrefix == this.idPrefix) &&
				(item.idSuffix != this.idSuffix) &&
				(item.linkedPhysically)
				&& (prime == isPrime)
			) ret.add(item);
		}
		// if there is an attached list
		ListOfSetItems list = HeroclixManager.getSetManager().getAttachList(this, false);
		if (list != null && list.size() > 0) {
			// Attached items are included only when the list holds exactly minAttachables entries.
			if (list.size() == minAttachables) {
				for (short j = 0; j < list.size(); j++) {
					ret.add(list.get(j));
				}
			}
		}
		return ret;
	}
	
	/**
	 * With the TEAM bit set, looks up an item whose ID is the prefix, the id and A, e.g. prefix W
	 * and id 12 give W12A; only an EventSpecial is returned, anything else gives null.
	 */
	public SetItem getAsset() {
		long attAb = abilities & TEAM;
		if (attAb == TEAM) {
			String out = "";
			if (idPrefix != 0) out += idPrefix;
			out += id + "A";
			SetItem item = owningSet.getOtherItembyID(out);
			if (item != null && item instanceof EventSpecial) return item; 
		}
		return null;
	}
	
	public byte getHighSpeed() { if (hiSpd == -1) setExtremes(); return hiSpd; }
	public byte getLowSpeed() { if (loSpd == -1) setExtremes(); return loSpd; }

	public byte getHighAttack() { if (hiAtt == -1) setExtremes(); return hiAtt; }
	public byte getLowAttack() { if (loAtt == -1) setExtremes(); return loAtt; }

	public byte getHighDefense() { if (hiDef == -1) setExtremes(); return hiDef; }
	public byte getLowDefense() { if (loDef == -1) setExtremes(); return loDef; }

	public byte getHighDamage() { if (hiDam == -1) setExtremes(); return hiDam; }
	public byte getLowDamage() { if (loDam == -1) setExtremes(); return loDam; }
	
	public long getInherentRoles() {
		return roles;
	}
	
	public long getDeterminedRoles() {
		return roles;
	}
	
	public byte getExtra() {
		return extra;
	}

	public byte getGender() {
		return gender;
	}
	
	public byte getAlignment() {
		return alignment;
	}
	
	public boolean hasTraitOrSP() {
		return hasSpTrait;
	}
	
	public String getSPMove() {
		return spMove;
	}

	public String getSPAttack() {
		return spAttack;
	}

	public String getSPDefense() {
		return spDefense;
	}

	public String getSPDamage() {
		return spDamage;
	}

	public ArrayList <String> getClarifications() {
		return clarifications;
	}

	/**
	 * The count is cast to byte, so more than 127 entries would wrap to a negative value.
	 */
	public byte getNumClarifications() {
		return (byte) clarifications.size();
	}

	public String getClarification(int iX) {
		return clarifications.get(iX);
	}
	
	public long[] getSPMoveRaw() {
		return specialMov;
	}
	
	public long[] getSPAttackRaw() {
		return specialAtt;
	}
	
	public long[] getSPDefenseRaw() {
		return specialDef;
	}
	
	public long[] getSPDamageRaw() {
		return specialDam;
	}
	
	public long[] getTraitRaw() {
		return traitNew;
	}
	
	/**
	 * Creates the TraitsAndSPs view on first request when special data exists; returns null
	 * otherwise.
	 */
	public TraitsAndSPs getTraitsAndSps() {
		if (hasSpTrait && traitSPs == null) traitSPs = new TraitsAndSPs(this);
		return traitSPs;
	}
	
	public ArrayList<Short> getKeywords() { 
		return keywords; 
	}
	
	public byte getNumKeywords() {
		if (keywords == null) return 0;
		return (byte) keywords.size();
	}

	/**
	 * Returns -1 for a missing list or an index past the end.
	 */
	public short getKeywordID(int iX) {
		if (keywords == null) return -1;
		if (keywords.size() > iX) return keywords.get(iX).shortValue();
		return -1;
	}
	
	/**
	 * A missing array or an index out of range, including negative, gives null rather than an
	 * exception.
	 */
	public Click getClick(int iX) {
		if (clix == null || clix.length <= iX || iX < 0) return null;
		return clix[iX];
	}
	
	/**
	 * The count is cached in numClicks and recomputed only while it is -1; e.g. attack values 9,
	 * 8, -1 give 2, and a dial with no stop value counts the whole array.
	 */
	public byte getNumClicks() {
		if (numClicks == -1) {
			// count clicks up to the first empty (-1) or base (99) attack value
			for (numClicks = 0; numClicks < clix.length; numClicks++) {
				if ((clix[numClicks].getAttVal() == -1) ||
					(clix[numClicks].getAttVal() == 99) ) {
					break;
				}
			}
		}
		return numClicks;
	}
	
	/**
	 * A single-click character without a linked dial counts as a bystander; the check also
	 * triggers resolution of linkedDial.
	 */
	public boolean isBystander() {
		if (getLinkedDial() != null) return false;
		return (getNumClicks() == 1);
	}
	
	public boolean isFullBystander() {
		return isBystander() && rank == BYSTANDER;
	}
	
	public long getAbilityFlag() {
		return abilities;
	}

	/**
	 * The static forms test a raw flag value, so callers can check abilities without a character.
	 */
	public static boolean teamDial(long abilities) {
		long attAb = abilities & TEAM;
		return (attAb == TEAM);
	}

	/**
	 * Masked equality: the move field must be exactly 2, so AQUATIC (3), which shares that bit,
	 * does not count as flying.
	 */
	public static boolean flys(long abilities) {
		return ((abilities & MOVE_MASK) == FLY);
	}
	
	public static boolean transporter(long abilities) {
		return ((abilities & TRANSPORTER) != 0);
	}
	
	/**
	 * The damage field must be exactly GIANT, so COLOSSAL, which also sets GIANT's bit, is not
	 * giant.
	 */
	public static boolean giant(long abilities) {
		long attAb = abilities & DMG_MASK;
		return (attAb == GIANT);
	}
	
	public boolean carries() {
		return (abilities & CARRY) != 0;
	}

	public boolean teamDial() {
		return teamDial(abilities);
	}

	public boolean flys() {
		return flys(abilities);
	}
	
	public boolean aquatic() {
		return ((abilities & MOVE_MASK) == AQUATIC);
	}
	
	public boolean giant() {
		return giant(abilities);
	}
	
	public boolean colossal() {
		return ((abilities & DMG_MASK) == COLOSSAL);
	}
	
	public boolean transporter() {
		return transporter(abilities);
	}
	
	public boolean indomitable() {
		return ((abilities & DEF_MASK) == INDOMITABLE);
	}
	
	public boolean duo() {
		return ((abilities & ATT_MASK) == DUO);
	}
	
	public boolean sharpshooter() {
		return ((abilities & ATT_MASK) == SHARPSHOOTER);
	}
	
	private static final byte ARC_FLY = 1;
	private static final byte ARC_AQUATIC = 2;
	private static final byte ARC_TRANSPORTER = 4;
	private static final byte ARC_GIANT = 8;
	private static final byte ARC_COLOSSAL = 16;
	private static final byte ARC_INDOMITABLE = 32;
	private static final byte ARC_DUO = 64;
	private static final byte ARC_SHARPSHOOTER = -128;

	public Object getMovementIcon() {
		return getMovementIcon(SMALL_ICON);
	}
	public Object getMovementIcon(short style) {
		return getMovementIcon(style,abilities);
	}
	/**
	 * Looks up the ability whose flag equals the movement field plus the transporter bit, so a
	 * flying transporter resolves to a different entry than a plain flyer. Returns null when no
	 * ability matches or the style is unknown.
	 */
	public static Object getMovementIcon(short style, long flag) {

		PowerAbility pa = getAbilityByFlag(flag&(MOVE_MASK|TRANSPORTER));
		if (pa == null) return null;
		switch (style) {
			case SMALL_ICON: {
				return pa.getSmallIcon();
			}
			case INVERT_ICON: {
				return pa.getInvertedIcon();
			}
			case LARGE_ICON: {
				return pa.getIcon();
			}
			case XLARGE_ICON: {
				return pa.getXLargeIcon();
			}
		}
		return null;
	}
	
	public Object getAttackIcon() {
		return getAttackIcon(SMALL_ICON);
	}
	public Object getAttackIcon(short style) {
		return getAttackIcon(style,abilities);
	}
	/**
	 * Same lookup for the attack field alone.
	 */
	public static Object getAttackIcon(short style, long flag) {
		PowerAbility pa = getAbilityByFlag(flag&ATT_MASK);
		if (pa == null) return null;
		switch (style) {
			case SMALL_ICON: {
				return pa.getSmallIcon();
			}
			case INVERT_ICON: {
				return pa.getInvertedIcon();
			}
			case LARGE_ICON: {
				return pa.getIcon();
			}
			case XLARGE_ICON: {
				return pa.getXLargeIcon();
			}
		}
		return null;
	}

	public Object getDefenseIcon() {
		return getDefenseIcon(SMALL_ICON);
	}
	public Object getDefenseIcon(short style) {
		return getDefenseIcon(style,abilities);
	}
	/**
	 * Same lookup for the defense field alone.
	 */
	public static Object getDefenseIcon(short style, long flag) {
		PowerAbility pa = getAbilityByFlag(flag&DEF_MASK);
		if (pa == null) return null;
		switch (style) {
		case SMALL_ICON: {
			return pa.getSmallIcon();
		}
		case INVERT_ICON: {
			return pa.getInvertedIcon();
		}
		case LARGE_ICON: {
			return pa.getIcon();
		}
		case XLARGE_ICON: {
			return pa.getXLargeIcon();
		}
		}
		return null;
	}

	public Object getDamageIcon() {
		return getDamageIcon(SMALL_ICON);
	}
	public Object getDamageIcon(short style) {
		return getDamageIcon(style,abilities);
	}
	/**
	 * Same lookup for the damage field alone, including its 1024 bit.
	 */
	public static Object getDamageIcon(short style, long flag) {
		PowerAbility pa = getAbilityByFlag(flag&DMG_MASK);
		if (pa == null) return null;
		switch (style) {
			case SMALL_ICON: {
				return pa.getSmallIcon();
			}
			case INVERT_ICON: {
				return pa.getInvertedIcon();
			}
			case LARGE_ICON: {
				return pa.getIcon();
			}
			case XLARGE_ICON: {
				return pa.getXLargeIcon();
			}
		}
		return null;
	}

	/**
	 * Routes a single ability constant to the small icon of its stat field; values other than the
	 * listed constants give null.
	 */
	public Object getAbilityIcon(int abilityID) {
		
		switch (abilityID) {
			case BOOT:
			case FLY:
			case AQUATIC:
			{
				return getMovementIcon((short)0,abilityID);
			}
			case DUO:
			case SHARPSHOOTER:
			case FIST:
			{
				return getAttackIcon((short)0,abilityID);
			}
			case INDOMITABLE:
			case DEFENSE:
			{
				return getDefenseIcon((short)0,abilityID);
			}
			case GIANT:
			case BURST:
			case COLOSSAL:
			{
				return getDamageIcon((short)0,abilityID);
			}
		}
		return null;
	}
	
	/**
	 * Fetches the index-th entry among abilities only, counting no other types, and returns its
	 * icon in the given style.
	 */
	public static Object getAbilityIcon(int style, int index) {
		
		PowerAbility pa = getAbility(index);
		
		switch (style) {
			case SMALL_ICON: {
				return pa.getSmallIcon();
			}
			case INVERT_ICON: {
				return pa.getInvertedIcon();
			}
			case LARGE_ICON: {
				return pa.getIcon();
			}
			case XLARGE_ICON: {
				return pa.getXLargeIcon();
			}
		}
		return null;
	}
	
	/**
	 * Parses a text ID. Each non-digit before the first digit overwrites idPrefix, so the last one
	 * wins, and setPre receives everything before the first digit. The digit run becomes id and
	 * the first non-digit after it becomes idSuffix, which is left untouched when no such
	 * character exists. Example: WX012a gives setPre WX, idPrefix X, id 12, idSuffix a. A digit
	 * run too large for a short returns false after prefix fields may already have changed.
	 */
	public boolean setID(String idStr) {
		try {
			int i;
			int start = -1;
			for (i = 0; i < idStr.length(); i++) {
				if (Character.isDigit(idStr.charAt(i))) {
					if (start == -1) {
						start = i;
						setPre = idStr.substring(0, i);
					}
				} else {
					if (start != -1) {
						idSuffix = idStr.charAt(i);
						break;
					}
					idPrefix = idStr.charAt(i);
				}
			}
			id = Short.parseShort(idStr.substring(start, i));
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	public void setRange(byte in) { range = in; }

	public void setTargets(byte in) {
		targets = in;
	}
	
	public void setTeam(byte in) {
		team = in;
	}
	
	public void setExtra(byte in) {
		extra = in;
	}
	
	public void setRoles(long inRole) { roles = inRole; }
	
	/**
	 * Splits the packed byte, e.g. 0x11 gives gender 1 and alignment 0x10.
	 */
	public void setGenderAlignment(byte in) { 
		gender = (byte) (in & EXTRA_GENDER_MASK);
		alignment = (byte) (in & EXTRA_ALIGNMENT_MASK);
	}
	
	public void setGender(byte in) {
		gender = in;
	}

	public void setAlignment(byte in) {
		alignment = in;
	}
	
	public void setExperience(byte in) {
		setRank(in);
	}
	
	/**
	 * Text matching none of the names leaves the rank unchanged; pog sets rank 5 and also sets
	 * line colour 0 to 2.
	 */
	public void setExperience(String in) {
		if (in.compareToIgnoreCase("rookie") == 0) rank = ROOKIE;
		if (in.compareToIgnoreCase("experienced") == 0) rank = EXPERIENCE;
		if (in.compareToIgnoreCase("veteran") == 0) rank = VET;
		if (in.compareToIgnoreCase("unique") == 0) rank = UNIQUE;
		if (in.compareToIgnoreCase("pog") == 0) {
			rank = 5;
			setLineColor(0, (byte)2);
		}
	}
	
	public void setAbilityFlag(long in) {
		abilities = in;
	}
	
	public void setCarry(boolean in) {
		// CARRY is an independent bit, so it is set or cleared without touching the other fields.
		abilities = (in ? abilities | CARRY : abilities &~ CARRY); 
	}
	
	/**
	 * Clearing the whole movement field first keeps FLY and AQUATIC from combining; turning flight
	 * off falls back to BOOT.
	 */
	public void setFly(boolean in) {
		abilities = abilities &~ MOVE_MASK;
		abilities = (in ? abilities | FLY : abilities | BOOT); 
	}
	/**
	 * Text other than true or false leaves the movement field at zero.
	 */
	public void setFly(String in) {
		abilities = abilities &~ MOVE_MASK;
		if (in.compareToIgnoreCase("true") == 0) abilities = abilities | FLY;
		if (in.compareToIgnoreCase("false") == 0) abilities = abilities | BOOT;
	}
	
	public void setAquatic(boolean in) {
		abilities = abilities &~ MOVE_MASK;
		abilities = (in ? abilities | AQUATIC : abilities | BOOT);
	}
	public void setAquatic(String in) {
		abilities = abilities &~ MOVE_MASK;
		if (in.compareToIgnoreCase("true") == 0) abilities = abilities | AQUATIC;
		if (in.compareToIgnoreCase("false") == 0) abilities = abilities | BOOT;
	}
	
	/**
	 * The whole DMG_MASK field, including bit 1024, is cleared first; turning giant off selects
	 * BURST.
	 */
	public void setGiant(boolean in) {
		abilities = abilities &~ DMG_MASK;
		abilities = (in ? abilities | GIANT : abilities | BURST);
	}
	
	public void setGiant(String in) {
		abilities = abilities &~ DMG_MASK;
		if (in.compareToIgnoreCase("true") == 0) abilities = abilities | GIANT;
		if (in.compareToIgnoreCase("false") == 0) abilities = abilities | BURST;
	}
	
	/**
	 * COLOSSAL sets both the GIANT and BURST bits.
	 */
	public void setColossal(boolean in) {
		abilities = abilities &~ DMG_MASK;
		abilities = (in ? abilities | COLOSSAL : abilities | BURST);
	}
	
	public void setTransporter(boolean in) {
		abilities =  (in ? abilities | TRANSPORTER : abilities &~ TRANSPORTER);
	}
	
	/**
	 * Only ever adds the bit; false or any other text leaves it as it was.
	 */
	public void setTransporter(String in) {
		if (in.compareToIgnoreCase("true") == 0) abilities = abilities | TRANSPORTER;
	}
	
	/**
	 * Turning duo off selects FIST, which sets both attack bits.
	 */
	public void setDuo(boolean in) {
		abilities = abilities &~ ATT_MASK;
		abilities = (in ? abilities | DUO : abilities | FIST);
	}
	
	public void setSharpshooter(boolean in) {
		abilities = abilities &~ ATT_MASK;
		abilities = (in ? abilities | SHARPSHOOTER : abilities | FIST);
	}
	
	/**
	 * Turning indomitable off selects DEFENSE.
	 */
	public void setIndomitable(boolean in) {
		abilities = abilities &~ DEF_MASK;
		abilities = (in ? abilities | INDOMITABLE : abilities | DEFENSE);
	}
	
	/**
	 * Sorts the given list in place by the keyword registry's sorted index and keeps that same
	 * list object; null gives an empty list.
	 */
	public void setKeywords(ArrayList<Short> inKeys) {
		if (inKeys != null) {
			Collections.sort(inKeys, new KeyCompare(HeroclixManager.getKeywords()));  
			keywords = inKeys;
		} else {
			keywords = new ArrayList<Short>();
		}
	}
	
	/**
	 * Orders keyword ids by their position in the registry's sorted order.
	 */
	private class KeyCompare implements Comparator <Short> {
		
		Keywords keywords;
		
		public KeyCompare (Keywords keys) {
			keywords = keys;
		}
		
		public int compare(Short i1, Short i2) {
			return keywords.getSortedIndex(i1.shortValue()) - keywords.getSortedIndex(i2.shortValue());
		}
	}
	
	/**
	 * Raises the set's keyword maximum when needed, so writeOutCharacter reserves enough keyword
	 * slots for every character.
	 */
	public void addKeyword (Short in) {
		keywords.add(in);
		if (owningSet.maxKeywords() < keywords.size()) {
			owningSet.setMaxKeywords((byte) keywords.size());
		}
	}
	
	/**
	 * Removes the first entry equal to the given id.
	 */
	public void deleteKeyword (Short in) {
		keywords.remove(in);
	}
	
	public void setSPMove(String in) { spMove = in; }
	public void setSPAttack(String in) { spAttack = in; }
	public void setSPDefense(String in) { spDefense = in; }
	public void setSPDamage(String in) { spDamage = in; }
	public void addClarification(String in) {
		clarifications.add(in);
	}
	public void setClarification(ArrayList <String> list) {
		if (list != null) {
			clarifications = list;
		} else {
			clarifications = new ArrayList<String>();
		}
	}

	/**
	 * The index must lie within the array sized from the set's maxima; writing zero leaves
	 * hasSpTrait as it was.
	 */
	public void setSPMoveRaw(int ix, long data) {
		specialMov[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPAttackRaw(int ix,long data) {
		specialAtt[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPDefenseRaw(int ix,long data) {
		specialDef[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPDamageRaw(int ix,long data) {
		specialDam[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setTraitRaw(int ix,long data) {
		traitNew[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	
	public void setSPMoveData(int ix, short data) {
		specialMovement[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPAttackData(int ix,short data) {
		specialAttack[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPDefenseData(int ix,short data) {
		specialDefense[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setSPDamageData(int ix,short data) {
		specialDamage[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	public void setTraitData(int ix,short data) {
		trait[ix] = data;
		if (data != 0) hasSpTrait = true;
	}
	
	/**
	 * The bulk setters replace the arrays without copying and do not update hasSpTrait.
	 */
	public void setSPMoveData(short[] data) { specialMovement = data; }
	public void setSPAttackData(short[] data) { specialAttack = data; }
	public void setSPDefenseData(short[] data) { specialDefense = data; }
	public void setSPDamageData(short[] data) { specialDamage = data; }
	public void setTraitData(short[] data) { trait = data; }

	public void setSPMoveRaw(long[] data) {	specialMov = data;}
	public void setSPAttackRaw(long[] data) { specialAtt = data; }
	public void setSPDefenseRaw(long[] data) { specialDef = data; }
	public void setSPDamageRaw(long[] data) { specialDam = data; }
	public void setTraitRaw(long[] data) { traitNew = data; }
	

	/**
	 * Appends a click copying the last counted click's values. When the array is full it is
	 * rebuilt one slot longer with fresh Click copies; otherwise the next existing Click is
	 * overwritten in place.
	 */
	public void addClick () {
		if (numClicks == clix.length) {
			Click[] newClix = new Click[numClicks + 1];
			for (int i = 0; i < clix.length; i++) {
				newClix[i] = new Click();
				newClix[i].setMovPower(clix[i].getMovPower());
				newClix[i].setMovVal(clix[i].getMovVal());
				newClix[i].setAttPower(clix[i].getAttPower());
				newClix[i].setAttVal(clix[i].getAttVal());
				newClix[i].setDefPower(clix[i].getDefPower());
				newClix[i].setDefVal(clix[i].getDefVal());
				newClix[i].setDmgPower(clix[i].getDmgPower());
				newClix[i].setDmgVal(clix[i].getDmgVal());
			}
			newClix[numClicks] = new Click();
			clix = newClix;
		}
		Click click = getClick(numClicks);
		Click click2 = getClick(numClicks - 1);
		click.setAttPower(click2.getAttPower());
		click.setMovPower(click2.getMovPower());
		click.setDmgPower(click2.getDmgPower());
		click.setDefPower(click2.getDefPower());
		click.setAttVal(click2.getAttVal());
		click.setMovVal(click2.getMovVal());
		click.setDmgVal(click2.getDmgVal());
		click.setDefVal(click2.getDefVal());
		numClicks++;
	}
	
	/**
	 * Shifts every later click down one slot, blanks the last counted click to -1 and decrements
	 * the count; e.g. deleting index 1 of 4 moves clicks 2 and 3 to 1 and 2, then blanks 3.
	 */
	public void deleteClick(int click) {
		int i;
		for (i = click; i < getNumClicks() - 1; i++) {
			Click click2 = getClick(i);
			Click click3 = getClick(i + 1);
			click2.setAttPower(click3.getAttPower());
			click2.setMovPower(click3.getMovPower());
			click2.setDmgPower(click3.getDmgPower());
			click2.setDefPower(click3.getDefPower());
			click2.setAttVal(click3.getAttVal());
			click2.setMovVal(click3.getMovVal());
			click2.setDmgVal(click3.getDmgVal());
			click2.setDefVal(click3.getDefVal());
		}
		Click click2 = getClick(i);
		click2.setAttPower((byte)-1);
		click2.setMovPower((byte)-1);
		click2.setDmgPower((byte)-1);
		click2.setDefPower((byte)-1);
		click2.setAttVal((byte)-1);
		click2.setMovVal((byte)-1);
		click2.setDmgVal((byte)-1);
		click2.setDefVal((byte)-1);
		numClicks--;
	}
	
	/**
	 * Reads one character record in the set's file version. The order is: name bytes up to
	 * set.longestName, id, suffix, cost, range, targets, team, packed rarity and rank, abilities,
	 * two line bytes, prefix, gender/alignment, then version-dependent extras, clicks, special
	 * powers, traits and keywords. Every field read here must match the order of the writer for
	 * that version.
	 */
	static public HCCharacter readInCharacter(RandomAccessor file, HCSet set, int numOfClicks) throws IOException {
		
		short version = set.version;
		HCCharacter character = new HCCharacter(set);
		
		String charName = new String();
		byte j;
		for (j = 0; j < set.longestName; j++) {
			char inChar = (char)file.readByte();
			// Zero bytes pad short names and are skipped.
			if (inChar > 0) charName += inChar;
		}
		character.setName(charName);
		character.setID(file.readShort());
		character.setIDSuffix((char)file.readByte());
		character.setCost(file.readShort());
		character.setRange(file.readByte());
		character.setTargets(file.readByte());
		character.setTeam(file.readByte());
		// The high four bits hold rarity and the low four the rank: 0x23 (35) gives rank 3 and
		// rarity 2. A negative byte is read as zero, so both come out as 0.
		int rare_exp = file.readByte();
		if (rare_exp < 0) rare_exp = 0;
		character.setExperience((byte)(rare_exp % 16));
		character.setRarity((byte)(rare_exp / 16));
		// Records newer than version 7 store a long ability flag, older ones a short.
		if (version > 7) {
			character.setAbilityFlag(file.readLong());
		} else {
			character.setAbilityFlag(file.readShort());
		}
		character.setLineClick(0, file.readByte());
		character.setLineColor(0, file.readByte());
		character.setIDPrefix((char)file.readByte());
		character.setGenderAlignment(file.readByte());
		if (version >= 6) {
			character.originalRating = file.readByte();
			character.setExtra(file.readByte());
			character.setLineClick(1, file.readByte());
			character.setLineColor(1, file.readByte());
		}

		if (version >= 8) {
			character.baseWidth = file.readByte();
			character.baseHeight = file.readByte();
			
			// Version 8 stores the link as id, prefix and suffix; an id of -1 means no link.
			short linkedId = file.readShort();
			char linkedIdPrefix = file.readChar();
			char linkedIdSuffix = file.readChar();

			if (linkedId != -1) {
				// the linked dial is stored as its id string and resolved later
				String linkedStr = "";
				if (linkedIdPrefix != 0) linkedStr += linkedIdPrefix;
				linkedStr += linkedId;
				
				if (linkedIdSuffix != 0) linkedStr += linkedIdSuffix;
				
				character.linkedDial = linkedStr;
			}
			
			// physical or not
			character.linkedPhysically = file.readBoolean();

			character.roles = file.readLong();
			
			
		}
		if (version >= 7) {
			// Version 7 stored the link as an item index instead, which getLinkedDial later
			// resolves through getItem.
			if (version == 7) {
				short index = file.readShort();
				if (index != -1) {
					character.setLinkedDial(index);
				}
			}
			// The universe byte is present only when set.universe equals 100.
			if ((set.universe == 100)) {
				character.setUniverse(file.readByte());
			}
		}
		
		// import the character clicks/values
		character.clix = new Click[numOfClicks];
		boolean KO = false;
		byte extraLines = 0;
		for (j = 0; j < numOfClicks; j++) {
			character.clix[j] = new Click();
			Click inClix = character.getClick(j);
			byte val = file.readByte(); // movement
			if (val == 99) val = -1;
			if (val == -1 && !KO) {
				KO = true;
				character.numClicks = j;
			}
			inClix.setMovVal(val);
			byte power = file.readByte();
			// version 7 and earlier stored power codes above 12 differently; remap them
			if (version <= 7 && power > 12) {
				// Example: 13 becomes (byte)(127 - 1 + 1) = 127 and 14 becomes 126; codes up to 12
				// pass unchanged.
				power = (byte)(Byte.MAX_VALUE - (power - 12) + 1);
			}
			inClix.setMovPower(power);
			val = file.readByte(); // attack
			if (val == 99) val = -1;
			inClix.setAttVal(val);
			power = file.readByte();
			if (version <= 7 && power > 12) {
				power = (byte)(Byte.MAX_VALUE - (power - 12) + 1);
			}
			inClix.setAttPower(power);
			// After the end of the dial, each stat slot with a positive value and power counts as
			// one extra line entry.
			if (KO && val > 0 && power > 0) extraLines++;
			val = file.readByte(); // defense
			if (val == 99) val = -1;
			inClix.setDefVal(val);
			power = file.readByte();
			if (version <= 7 && power > 12) {
				power = (byte)(Byte.MAX_VALUE - (power - 12) + 1);
			}
			inClix.setDefPower(power);
			if (KO && val > 0 && power > 0) extraLines++;
			val = file.readByte(); // damage
			if (val == 99) val = -1;
			inClix.setDmgVal(val);
			power = file.readByte();
			if (version <= 7 && power > 12) {
				power = (byte)(Byte.MAX_VALUE - (power - 12) + 1);
			}
			inClix.setDmgPower(power);
			if (KO && val > 0 && power > 0) extraLines++;
		}

		if (extraLines > 0) {
			// set the base line that was not read in
			character.setLineClick(extraLines + 1, (byte)0);
			character.setLineColor(extraLines + 1, (byte)0);
			// add the available extra lines
			byte i = 2;
			for (j = character.numClicks; j < numOfClicks; j++) {
				Click click = character.clix[j];
				if ((click.getAttPower() > 0) && (click.getAttVal() > 0)) {
					character.setLineClick(i, click.getAttVal());
					character.setLineColor(i, click.getAttPower());
					i++;
				}
				if ((click.getDefPower() > 0) && (click.getDefVal() > 0)) {
					character.setLineClick(i, click.getDefVal());
					character.setLineColor(i, click.getDefPower());
					i++;
				}
				if ((click.getDmgPower() > 0) && (click.getDmgVal() > 0)) {
					character.setLineClick(i, click.getDmgVal());
					character.setLineColor(i, click.getDmgPower());
					i++;
				}
			}
		}
		if (set.specialPowers) {
			if (version <= 7) {
				// version 7 and before stored as shorts
				character.traitNew = null;
				character.specialMov = null;
				character.specialAtt = null;
				character.specialDef = null;
				character.specialDam = null;
				for (byte k = 0; k < 5; k++) { // special powers
					character.setSPMoveData(k, file.readShort());
					character.setSPAttackData(k,file.readShort());
					character.setSPDefenseData(k,file.readShort());
					character.setSPDamageData(k, file.readShort());
				}
				// convert to new format
				SpecialPower sp = new SpecialPower(character.specialMovement);
				character.specialMov = sp.getRaw();
				if (character.specialMov.length > set.spMovMax) {
					set.spMovMax = Integer.valueOf(character.specialMov.length).byteValue();
				}
				sp.setData(character.specialAttack);
				character.specialAtt = sp.getRaw();
				if (character.specialAtt.length > set.spAttMax) {
					set.spAttMax = Integer.valueOf(character.specialAtt.length).byteValue();
				}
				sp.setData(character.specialDefense);
				character.specialDef = sp.getRaw();
				if (character.specialDef.length > set.spDefMax) {
					set.spDefMax = Integer.valueOf(character.specialDef.length).byteValue();
				}
				sp.setData(character.specialDamage);
				character.specialDam = sp.getRaw();
				if (character.specialDam.length > set.spDamMax) {
					set.spDamMax = Integer.valueOf(character.specialDam.length).byteValue();
				}
			} else {
				// Version 8 and later read exactly the set's maximum number of longs per category.
				for (j = 0; j < set.spMovMax; j++) { 
					character.setSPMoveRaw(j,file.readLong());
				}
				for (j = 0; j < set.spAttMax; j++) { 
					character.setSPAttackRaw(j,file.readLong());
				}
				for (j = 0; j < set.spDefMax; j++) { 
					character.setSPDefenseRaw(j,file.readLong());
				}
				for (j = 0; j < set.spDamMax; j++) { 
					character.setSPDamageRaw(j,file.readLong());
				}
			}
				
		}
		if (set.traits) {
			if (version <= 7) {
				for (byte k = 0; k < 5; k++) { // traits
					character.setTraitData(k, file.readShort());
				}
				// convert to new format
				SpecialPower sp = new SpecialPower(character.trait);
				character.traitNew = sp.getRaw();
				if(character.traitNew.length > set.traitMax) {
					set.traitMax = Integer.valueOf(character.traitNew.length).byteValue();
				}
			} else {
				for (j = 0; j < set.traitMax; j++) { // traits
					character.setTraitRaw(j,file.readLong());
				}
			}
		}
		// Any negative keyword slot is padding and is skipped.
		for (j = 0; j < set.maxKeywords; j++) {
			short key = file.readShort();
			if (key > -1) character.addKeyword(key);
		}
		return character;
	}
	
	/**
	 * Writes one record in the current layout starting at the id, with no name bytes; abilities
	 * are always written as a long, and the link is written as id, prefix and suffix.
	 */
	public void writeOutCharacter(RandomAccessor file, HCSet set, int numOfClicks) throws IOException {
		file.writeShort(id);
		file.writeByte((byte)idSuffix);
		file.writeShort(cost);
		file.writeByte(range);
		file.writeByte(targets);
		file.writeByte(team);
		int rare_exp = (rarity * 16) + rank;
		file.writeByte(Integer.valueOf(rare_exp).byteValue());
		file.writeLong(abilities);
		file.writeByte(getLineClick(0));
		file.writeByte(getLineColorIx(0));
		file.writeByte((byte)idPrefix);
		// gender and alignment occupy separate bits, so OR rebuilds the byte that
		// setGenderAlignment splits.
		file.writeByte((byte)(gender | alignment));
		file.writeByte(originalRating);
		file.writeByte(extra);
		file.writeByte(getLineClick(1));
		file.writeByte(getLineColorIx(1));
		file.writeByte(baseWidth);
		file.writeByte(baseHeight);
		
		// Resolving the link here writes its id, prefix and suffix; no link writes -1 and two zero
		// chars.
		DialedItem item = getLinkedDial();
		if (item != null) {
			file.writeShort(item.id);
			file.writeChar(item.idPrefix);
			file.writeChar(item.idSuffix);
		} else {
			file.writeShort(-1);
			file.writeChar(0);
			file.writeChar(0);
		}		
		file.writeBoolean(linkedPhysically);

		// Fills the long slot that readInCharacter loads into roles with -1.
		file.writeLong(-1);
		if ((set.universe == 100)) {
			file.writeByte(getUniverse());
		}
		int j;
		// Counted clicks are written first, capped at numOfClicks.
		for (j = 0; j < numOfClicks && j < getNumClicks(); j++) {
			Click writeClick = getClick(j);
			file.writeByte(writeClick.getMovVal());
			file.writeByte(writeClick.getMovPower());
			file.writeByte(writeClick.getAttVal());
			file.writeByte(writeClick.getAttPower());
			file.writeByte(writeClick.getDefVal());
			file.writeByte(writeClick.getDefPower());
			file.writeByte(writeClick.getDmgVal());
			file.writeByte(writeClick.getDmgPower());
		}
		// Remaining slots carry the extra line entries from lineClicks index 2 onward, three per
		// slot, with -1 and 0 once they run out; the -1 in the movement column marks the dial's
		// end for readInCharacter.
		int lines = 0;
		if (lineClicks != null) lines = lineClicks.length;
		int i = 2;
		for (; j < numOfClicks; j++) {
			// move column (always void)
			file.writeByte(-1);
			file.writeByte(0);
			
			// attack
			byte line = -1;
			byte color = 0;
			if (i < lines) {
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			}
			file.writeByte(line);
			file.writeByte(color);
			// defense
			if (i < lines) {
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			} else {
				line = -1;
				color = 0;
			}
			file.writeByte(line);
			file.writeByte(color);
			// damage
			if (i < lines) {
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			} else {
				line = -1;
				color = 0;
			}
			file.writeByte(line);
			file.writeByte(color);
		}		
		if (set.specialPowers) {
			// Each array is written in full and then padded with zeros to the set maximum; the
			// reader consumes exactly the maximum, so an array must not be longer.
			for (j = 0; j < specialMov.length; j++) { // special powers
				file.writeLong(specialMov[j]);
			}
			for (; j < set.spMovMax; j++) { // special powers
				file.writeLong(0);
			}
			for (j = 0; j < specialAtt.length; j++) { // special powers
				file.writeLong(specialAtt[j]);
			}
			for (; j < set.spAttMax; j++) { // special powers
				file.writeLong(0);
			}
			for (j = 0; j < specialDef.length; j++) { // special powers
				file.writeLong(specialDef[j]);
			}
			for (; j < set.spDefMax; j++) { // special powers
				file.writeLong(0);
			}
			for (j = 0; j < specialDam.length; j++) { // special powers
				file.writeLong(specialDam[j]);
			}
			for (; j < set.spDamMax; j++) { // special powers
				file.writeLong(0);
			}
		}
		if (set.traits) {
			for (j = 0; j < traitNew.length; j++) { // traits
				file.writeLong(traitNew[j]);
			}
			for (; j < set.traitMax; j++) { // traits
				file.writeLong(0);
			}
		}
		// Unused keyword slots get -1, which readInCharacter skips.
		for (j = 0; j < set.maxKeywords; j++) {
			if (j < keywords.size()) {
				file.writeShort(keywords.get(j).shortValue());
			} else {
				file.writeShort(-1);
			}
		}
	}
	
	/**
	 * Compares the mergeable values of two characters
	 *  false if any of them differ
	 */
	public boolean importMergeCompare(HCCharacter testChar) {
		// Clicks are compared over this character's array length, so testChar needs at least as
		// many. Keywords must match in count, and each of this character's keywords must occur
		// somewhere in testChar's list, so order does not matter.
		if (testChar.cost != cost) return false;
		if (testChar.range != range) return false;
		if (testChar.team != team) return false;
		if (testChar.targets != targets) return false;
		if (testChar.rank != rank) return false;
		if (testChar.abilities != abilities) return false;
		int i;
		for (i = 0; i < clix.length; i++) {
			if (!testChar.clix[i].equals(clix[i])) return false;
		}
		if (testChar.keywords.size() != keywords.size()) return false;
		for (int j = 0; j < keywords.size(); j++) {
			// A quick identity check on the Short objects; when it fails, the value is searched
			// for across testChar's list.
			if (keywords.get(j) != testChar.keywords.get(j)) {
				int y = keywords.get(j).shortValue();
				for (i = 0; i < testChar.keywords.size(); i++) {
					int x = testChar.keywords.get(i).shortValue();
					if (x == y) break;
				}
				if (i == testChar.keywords.size()) return false;
			}
		}
		return true;
	}
	
	/**
	 * Takes the mergeable values from mergeChar, sharing its click array and keyword list rather
	 * than copying them.
	 */
	public void merge(HCCharacter mergeChar) {
		cost = mergeChar.cost;
		range = mergeChar.range;
		team = mergeChar.team;
		targets = mergeChar.targets;
		rank = mergeChar.rank;
		abilities = mergeChar.abilities;
		clix = mergeChar.clix;
		keywords = mergeChar.keywords;
	}

	public String mediumString() {
		String out = getName() + "  Cost:" + getCost() + "  Range:" + getRange() + "\n";
		
		return out;
	}
	
	/**
	 * Linear search of the PowerAbility registry for the entry with matching type and id; null
	 * when none matches.
	 */
	static public PowerAbility getPowerByID(int type, int id) {
		int size = PowerAbility.getNumberPowerAbilities();
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == type && pa.id == id) {
				return pa;
			}
		}
		return null;
	}
	
	/**
	 * Returns the index-th registry entry of the given type, counting only entries of that type;
	 * e.g. index 2 returns the third such entry.
	 */
	static public PowerAbility getPower(int type, int index) {
		int size = PowerAbility.getNumberPowerAbilities();
		int trav = 0;
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == type && trav == index) {
				return pa;
			}
			if (pa.type == type) trav++;
		}
		return null;
	}
	/**
	 * Counts IMP_MOVE and IMP_TARG entries as one shared sequence.
	 */
	static public PowerAbility getImprovedAbility(int index) {
		int size = PowerAbility.getNumberPowerAbilities();
		int trav = 0;
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && ((pa.type == IMP_MOVE || pa.type == IMP_TARG) && trav == index)) {
				return pa;
			}
			if (pa.type == IMP_MOVE || pa.type == IMP_TARG) trav++;
		}
		return null;
	}
	
	static public PowerAbility getPowerAbilityByFlag(long type, long flag) {
		int size = PowerAbility.getNumberPowerAbilities();
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == type && pa.flag == flag) {
				return pa;
			}
		}
		return null;
	}
	
	static public PowerAbility getAbility(int index) {
		int size = PowerAbility.getNumberPowerAbilities();
		int trav = 0;
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == ABILITY && trav == index) {
				return pa;
			}
			if (pa.type == ABILITY) trav++;
		}
		return null;
	}
	
	/**
	 * Used by the icon getters; the flag must equal the masked field exactly.
	 */
	static public PowerAbility getAbilityByFlag(long flag) {
		int size = PowerAbility.getNumberPowerAbilities();
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == ABILITY && pa.flag == flag) {
				return pa;
			}
		}
		return null;
	}
	
	/**
	 * Returns the name of the entry with matching type and id, or unknown type.
	 */
	static public String powerAbilityString(long powType, short power) {
		int size = PowerAbility.getNumberPowerAbilities();
		for (int i = 0; i < size; i++) {
			PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			if (pa != null && pa.type == powType && pa.id == power) {
				return pa.name;
			}
		}
		return "unknown type";
	}
	
	static public long abilityMaskLong(long type) {
		return abilityMaskLong(type, false);
	}

	static public long abilityMask(short type) {
		return abilityMask(type, false);
	}
	
	/**
	 * Shifts the slot value right by 16 to get the category code: MOVE_SLOT (0x10000000) gives
	 * 0x1000, which is SP_MOV.
	 */
	static public long abilityMaskLong(long type, boolean full) {
		Short switchType = Integer.valueOf((int)(type >> 16)).shortValue();
		return abilityMask(switchType.shortValue(), full);
	}
	/**
	 * Returns the abilities field mask for a stat category, or 0 for any other code; with full,
	 * movement also includes TRANSPORTER.
	 */
	static public long abilityMask(short type, boolean full) {
		switch (type) {
			case SP_MOV: {
				if (full)
					return MOVE_MASK|TRANSPORTER;
				else
					return MOVE_MASK;
			}
			case SP_ATT: return ATT_MASK;
			case SP_DEF: return DEF_MASK;
			case SP_DMG: return DMG_MASK;
		}
		return 0;
	}

	/**
	 * TRANS_BOOT_IX, TRANS_DOLPHIN_IX and TRANS_WING_IX share one value, INDOMITABLE_IX has
	 * another, and every other index gives 0.
	 */
	static public short abilityPowerByIndex(int index) {
		switch (index) {
			case TRANS_BOOT_IX:
			case TRANS_DOLPHIN_IX:
			case TRANS_WING_IX: return 4352;
			case INDOMITABLE_IX: return 12416;
		}
		return 0;
	}
	
	/**
	 * Power 0 means no power and gives empty text, 12 returns this character's own movement text,
	 * and any other code is looked up as an SP_MOV power, with empty text when unknown.
	 */
	public String movPowerDescription(byte power) {
		if (power == 0) return "";
		if (power != 12) {
			PowerAbility pa = getPowerByID(SP_MOV, power);
			if (pa != null)
				return pa.description;
			else
				return "";
		} 
		return spMove;
	}

	/**
	 * Same rules for attack, returning spAttack for code 12.
	 */
	public String attPowerDescription(byte power) {
		if (power == 0) return "";
		if (power != 12) {
			PowerAbility pa = getPowerByID(SP_ATT, power);
			if (pa != null)
				return pa.description;
			else
				return "";
		} 
		return spAttack;
	}

	/**
	 * Same rules for defense, returning spDefense for code 12.
	 */
	public String defPowerDescription(byte power) {
		if (power == 0) return "";
		if (power != 12) {
			PowerAbility pa = getPowerByID(SP_DEF, power);
			if (pa != null)
				return pa.description;
			else
				return "";
		} 
		return spDefense;
	}

	/**
	 * Same rules for damage, returning spDamage for code 12.
	 */
	public String dmgPowerDescription(byte power) {
		if (power == 0) return "";
		if (power != 12) {
			PowerAbility pa = getPowerByID(SP_DMG, power);
			if (pa != null)
				return pa.description;
			else
				return "";
		} 
		return spDamage;
	}
	public String toString() {
		
		
		
		// Shows the full ID with set abbreviation, then the name.
		return String.format("%1$s %2$s", getFullIDString(),name);
	}
	
	/**
	 * Change-log line for one click value: baseChange(), x, the click index, a field letter
	 * (lowercase for values, uppercase for powers) and the value.
	 */
	public String movValClickString(int i) {
		String out = "";
		
		Click newCl = clix[i];
		out = baseChange() + " x" + i + " m " + newCl.getMovVal() + "\n";
		
		return out;
	}

	public String movPowClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " M " + newCl.getMovPower() + "\n";

		return out;
	}
	
	public String attValClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " a " + newCl.getAttVal() + "\n";

		return out;
	}

	public String attPowClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " A " + newCl.getAttPower() + "\n";

		return out;
	}
	
	public String defValClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " d " + newCl.getDefVal() + "\n";

		return out;
	}

	public String defPowClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " D " + newCl.getDefPower() + "\n";

		return out;
	}

	public String dmgValClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " x " + newCl.getDmgVal() + "\n";

		return out;
	}

	public String dmgPowClickString(int i) {
		String out = "";

		Click newCl = clix[i];
		out = baseChange() + " x" + i + " X " + newCl.getDmgPower() + "\n";

		return out;
	}
	
	public String genderString() {
		String out = "";

		out = baseChange() + " g " + gender + "\n";

		return out;
	}

	public String alignmentString() {
		String out = "";

		out = baseChange() + " a " + alignment + "\n";

		return out;
	}

	public String abilitiesString() {
		String out = "";

		out = baseChange() + " f " + abilities + "\n";

		return out;
	}

	/**
	 * Clarifications are tagged t c with their index, so each one is addressed separately.
	 */
	public String clarificationString(int i) {
		String out = "";

		out = baseChange() + " t c" + i + " " + clarifications.get(i) + "\n";

		return out;
	}
	
	/**
	 * Text fields use t plus a field letter; the character fields in charCentricString use c
	 * instead.
	 */
	public String spString(String sp, String text) {
		String out = "";
		
		out = baseChange() + " t " + sp + text + "\n";
		return out;
	}

	public String charCentricString(String sp, String text) {
		String out = "";
		
		out = baseChange() + " c " + sp + text + "\n";
		return out;
	}
	
	/**
	 * Only plain aquatic movement without TRANSPORTER loses CARRY; an aquatic transporter keeps
	 * it.
	 */
	public void standardizeAbility() {
		if (((abilities & (MOVE_MASK|TRANSPORTER)) == AQUATIC)) {
			abilities = abilities &~ CARRY;
		}
	}

	/**
	 * Maps the older bits field by field: 1 gives FLY plus CARRY, 2 AQUATIC, 4 TRANSPORTER plus
	 * CARRY, 64 DUO, any bit above 0x7f SHARPSHOOTER, 32 INDOMITABLE, 8 GIANT plus CARRY, 16
	 * COLOSSAL, with the default choice for each field left unset. Earlier tests win, so 1 beats 2
	 * and 8 beats 16. Example: old 65 (bits 64 and 1) becomes CARRY|FLY|DUO|DEFENSE|BURST = 842.
	 */
	public void convertAbiltiy() {
		
		// converts the older ability bits into the current flag layout
		int newFlag = 0;
		
		// movement
		if ((abilities&1) > 0) {
			newFlag |= CARRY|FLY;
		} else if ((abilities&2) > 0) {
			newFlag |= AQUATIC;
		} else {
			newFlag |= BOOT;
		}

		if ((abilities&4) > 0) {
			newFlag |= CARRY|TRANSPORTER;
		}

		// attack
		if ((abilities&64) > 0) {
			newFlag |= DUO;
		} else if ((abilities&~0x7fL) > 0) {
			newFlag |= SHARPSHOOTER;
		} else {
			newFlag |= FIST;
		}

		// defense
		if ((abilities&32) > 0) {
			newFlag |= INDOMITABLE;
		} else {
			newFlag |= DEFENSE;
		}

		// damage
		if ((abilities&8) > 0) {
			newFlag |= CARRY|GIANT;
		} else if ((abilities&16) > 0) {
			newFlag |= COLOSSAL;
		} else {
			newFlag |= BURST;
		}
		// The previous value is replaced entirely, so bits outside these mappings, such as TEAM,
		// are not kept.
		abilities = newFlag;
	}
}
