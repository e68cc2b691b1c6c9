package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The <code>PowerAbility</code> class describes a power, ability, improved move or improved target.
 * It also contains static data for accessing Powers and Abilities.
 * Some of the data here, such as the number of powers and abilities, is only calculated when the powers are loaded from the
 *  data file, they may not be accurate after the data is loaded.
 *
 */
public class PowerAbility implements IGameElement {
	
	/** Contains all the movement abilities, powers, and improved moves and targets */
	private static ArrayList<PowerAbility> AllPowersAbilities;
	
	/** Used to give an actual number of the powers and abilities */
	public static int NUMBER_POW_ABILITIES = 0;
	
	/** Used to give an actual number of the abilities */
	public static short NUMBER_ABILITIES = 0;
	
	/** Used to give an actual number of the powers */
	public static short NUMBER_POWERS = 0;
	
	/** Used to give an actual number of the speed power ids */
	public static short NUMBER_POWER_IDS = 0;
	
	/** Used to give an actual number of the improved moves */
	public static short NUM_IMP_ABILITIES = 0;
///////////////////////////////////////////////////////////////////////////////////////
	
	String name;
	
	String shortName;
	
	/** The description */
	String description;
	
	boolean power;
	
	/** The id */
	byte id;
	
	/** The type */
	int type;
	
	/** The type shifted left by 16 bits, as a long */
	long typeLong;
	
	/** The sub type */
	int subType;
	
	/** The flag */
	long flag;
	
	/** The color for the power (ie yellow for speed) */
	int color;
	
	/** Color for text if displayed on this color (white or black) */
	int textColor;
	
	int subColor;
	
	/** The image for the icon */
	Object image;
	
	/** The image for the icon (negative color version) */
	Object invertImage;
	
	Object smallImage;
	
	/** The icon.  It can either be a String which names an icon resource, or the loaded icon */
	Object icon;
	
	/** The icon (negative color version).  It can either be a String which names an icon resource, or the loaded icon */
	Object invertIcon;
	
	Object smallIcon;
	
	Object xlargeIcon;
	
	/** Special power flags */
	ArrayList<SpecialPower> sps;
///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new instance of <code>PowerAbility</code>.  Defaults to a power
	 */
	public PowerAbility() {
		this(true);
	}
	
	/**
	 * Creates a new instance of <code>PowerAbility</code>.
	 * 
	 * @param powerIn true if this object is a power
	 */
	public PowerAbility(boolean powerIn) {
		power = powerIn;
	}
///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @return The name of the power or ability
	 */
	public String getName() { return name; }
	
	/**
	 * @return The basic description of the power or ability.
	 */
	public String getDescription() { return description; }
	
	/**
	 * Returns the flag which identifies the element.
	 * @return flag
	 */
	public long getFlag() { return flag; }
	
	/**
	 * Get the id of this power, ability, etc
	 */
	public byte getID() { return id; }
	
	/**
	 * Returns the type of this power, ability, improved move or improved target.
	 */
	public int getType() { return type; }
	
	/**
	 * Type as a long
	 */
	public long getTypeLong() { return typeLong; }
	
	public int getSubType() { return subType; }
	
	/**
	 * getColor returns an integer that represents the power/ability color. 
	 * 
	 */
	public int getColor() { return color; }
	
	/**
	 * getTextColor returns an integer that represents the color for text if shown on a power color. 
	 * 
	 */
	public int getTextColor() { return textColor; }
	
	/**
	 * Gets the universe for this power, ability, etc
	 */
	public byte getUniverse() { return 100; }
	
	/**
	 * getImage returns the image for the power, target, etc.
	 * 
	 */
	public Object getImage() { return image; }
	
	public Object getSmallImage() { return smallImage; }
	
	public Object getInvertedImage() { return invertImage; }
	
	/**
	 * @return The icon of the power, target, etc
	 */
	public Object getIcon() { 
			 // The String resource name is replaced by the loaded icon on first access, so later
			 // calls return the cached object.
			 if (icon instanceof String)
				 icon = PDCode.getIconRes((String) icon);
		return icon; 
	}
	
	/**
	 * @return The smaller icon of the power, target, etc
	 */
	public Object getSmallIcon() { 
			if (smallIcon instanceof String)
				smallIcon = PDCode.getIconRes((String) smallIcon);
		return smallIcon; 
	}
	
	/**
	 * @return The inverted icon of the power, target, etc
	 */
	public Object getInvertedIcon() { 
			if (invertIcon instanceof String)
				invertIcon = PDCode.getIconRes((String) invertIcon);
		return invertIcon; 
	}
	
	/**
	 * @return A large sized icon
	 */
	public Object getLargeIcon() { 
		return getXLargeIcon(); 
	}
	
	/**
	 * @return A extra large icon
	 */
	public Object getXLargeIcon() { 
		if (xlargeIcon instanceof String)
			xlargeIcon = PDCode.getIconRes((String) xlargeIcon);
	return xlargeIcon; 
}
	
	/**
	 * @return The Special Power flags
	 */
	public ArrayList<SpecialPower> getSPs() { return sps; }
	
	/**
	 * @return true if this power or ability has any special power flags
	 */
	public boolean hasSPs() { 
		if (sps != null)
			return (sps.size() > 0);
		
		return false;
	}
	
	/**
	 * @return true if this is a power, the default in most cases
	 */
	public boolean isPower() { 
		return power;
	}
///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the name for this object.
	 */
	public void setName(String in) { name = in; }
	
	/**
	 * Sets the description for this object.
	 */
	public void setDescription(String in) { description = in; }
	
	/**
	 * Sets the flag for this object.
	 */
	public void setFlag(long in) { flag = in; }
	
	/**
	 * Sets the id for this object.
	 */
	public void setID(byte in) { id = in; }
	
	/**
	 * Sets the type of this object.
	 */
	public void setType(int in) { 
		type = in; 
		// Widened before shifting so the high bits are kept, for example 28672 gives 1879048192.
		typeLong = (((long) in) << 16);
	}
	/**
	 * Sets the color for this object.
	 */
	public void setColor(int in) { color = in;  }
	
	/**
	 * Sets the color for any text displayed on this objects color.
	 */
	public void setTextColor(int in) { textColor = in; }
	
	/**
	 * Sets the image for this object.
	 */
	public void setImage(Object in) { image = in; }
	
	/**
	 * Sets the small image for this object.
	 */
	public void setSmallImage(Object in) { smallImage = in; }
	/**
	 * Sets the negative image for this object.
	 */
	public void setInvertedImage(Object in) { invertImage = in; }
	
	/**
	 * Sets the icon for this object
	 */
	public void setIcon(Object in) { icon = in; }
	
	/**
	 * Sets the smaller icon for this object
	 */
	public void setSmallIcon(Object in) { smallIcon = in; }
	
	/**
	 * Sets the negative icon for this object
	 */
	public void setInvertedIcon(Object in) { invertIcon = in; }
	
	/**
	 * Sets if object is a power
	 */
	public void setPower(boolean powerIn) {
		power = powerIn;
	}
///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Add a new special power (used to parse the powers from the file).
	 *
	 * @param data the data
	 */	
	public void addSP(long data) {
		if (data == 0)
			return;
		
		if (sps == null)
			sps = new ArrayList<>();
		sps.add(new SpecialPower(data));
	}
	
	/**
	 * Initialize all powers/abilities for the game from a file
	 */
	public static void setup() {
		AllPowersAbilities = new ArrayList<>();

		try {
    		InputStream inputFile = PDCode.getResStream("pa.txt");
    		if (inputFile == null) {
    			String msg = String.format("File Error: pa.txt");
    			PDCode.errorMessage(2, msg);
    			return;
    		}
            
            InputStreamReader ir = new InputStreamReader(inputFile );
            BufferedReader inFile = new BufferedReader(ir, 8192); //set buffer size to 8KB
            
            String line;
            PowerAbility pa;
            int tokens;
            // The file starts with header lines that begin with "::"; they are skipped before
            // parsing. Each entry is then up to three lines: a tab-separated definition line, a
            // color line, and a description line.
            line = inFile.readLine();
			while (line.indexOf("::") == 0)
				line = inFile.readLine(); // header of file
			
            while (line != null) {
				StringTokenizer parserTab = new StringTokenizer(line, "\t");
				tokens = parserTab.countTokens();
				
				//new power ability
				pa = new PowerAbility();
				pa.name = parserTab.nextToken();
				
				pa.shortName = parserTab.nextToken();
				try {
					pa.id = Byte.parseByte(parserTab.nextToken());
				} catch (NumberFormatException e) {
				}

				try {
					pa.flag = Long.parseLong(parserTab.nextToken());
				} catch (NumberFormatException e) {
				}

				// getType runs after flag is parsed because the "ability_*" types OR this entry's
				// flag into the matching HCCharacter mask. Entries of those kinds must come before
				// any entry whose flag is tested against that mask below.
				pa.type = PowerAbility.getType(pa, parserTab.nextToken());
				// Computed as an int shift, so a type of 32768 or more would go negative before
				// widening; setType widens to long first. For the listed types, 28672 << 16 still
				// fits in an int.
				pa.typeLong = pa.type << 16;

				// An unknown type name gives -1, which falls into the default branch and is
				// counted as a power.
				switch (pa.type) {
				case 20480: // ability
					NUMBER_ABILITIES++;
					pa.setPower(false);
					// Movement abilities are recognized by the move mask or by the flag values 4
					// and 512. The subType reuses the power type numbers, for example 8192 for
					// attack.
					if ((pa.flag & HCCharacter.MOVE_MASK) > 0 || pa.flag == 4
							|| pa.flag == 512) {
						pa.subType = 4096;
					} else if ((pa.flag & HCCharacter.ATT_MASK) > 0) {
						pa.subType = 8192;
					} else if ((pa.flag & HCCharacter.DEF_MASK) > 0) {
						pa.subType = 12288;
					} else if ((pa.flag & HCCharacter.DMG_MASK) > 0) {
						pa.subType = 16384;
					}

					break;
				case 28672: // improved move
					NUM_IMP_ABILITIES++;
					break;
				default:
					// The no-argument constructor already marks the object as a power; abilities
					// are set to false in their own case above.
					pa.setPower(true);
					NUMBER_POWERS++;
					if (pa.type == 4096)
						NUMBER_POWER_IDS++;
					break;

				}

				// The icon token is a base name. The resource names are derived from it, for
				// example "run" gives "run.png", "run_neg.png" (or "run_.png" for moves and
				// targets), "run_sm.png" and "run_x.png". They are loaded lazily by the icon
				// getters.
				String icon = parserTab.nextToken();
				pa.icon = icon + ".png";
				if (pa.type == 28672 || pa.type == 24576)
					pa.invertIcon = icon + "_.png";
				else
					pa.invertIcon = icon + "_neg.png";
				pa.smallIcon = icon + "_sm.png";
				pa.xlargeIcon = icon + "_x.png";

				// Every remaining token is a special-power value. Parsing stops at the first
				// non-numeric token, and zero values are dropped by addSP.
				try {
					while (parserTab.hasMoreTokens())
						pa.addSP(Long.parseLong(parserTab.nextToken()));
				} catch (NumberFormatException e) {
				}

				line = inFile.readLine();
				if (line != null) {
					parserTab = new StringTokenizer(line, "\t");
					tokens = parserTab.countTokens();

					// Color line: red, green, blue in decimal, then an optional hex background
					// flag and an optional hex subColor code. A background flag of 0 gives black
					// text; any other value gives white text. Sub codes other than 0, 1 or 2 leave
					// subColor at 0.
					int red = Integer.parseInt(parserTab.nextToken());
					int green = Integer.parseInt(parserTab.nextToken());
					int blue = Integer.parseInt(parserTab.nextToken());
					int bkg = 0;
					if (tokens > 3)
						bkg = Integer.parseInt(parserTab.nextToken(), 16);

					pa.color = new PDCode.Color(red, green, blue).getRGBValue();
					if (bkg == 0)
						pa.textColor = PDCode.Color.BLACK;
					else
						pa.textColor = PDCode.Color.WHITE;

					int sub = 2; // default value
					if (tokens > 4)
						sub = Integer.parseInt(parserTab.nextToken(), 16);
					switch (sub) {
					case 0:
						pa.subColor = PDCode.Color.BLACK;
						break;
					case 1:
						pa.subColor = PDCode.Color.WHITE;
						break;
					case 2:
						pa.subColor = PDCode.Color.SUB_RED;
						break;
					}
				}

				// If the file ends here, description is null and the loop stops after this entry
				// is stored.
				pa.description = inFile.readLine();

				AllPowersAbilities.add(pa);
				NUMBER_POW_ABILITIES++;

				if (pa.description != null)
					line = inFile.readLine();
				else
					line = null;
			}  
            
            inFile.close();
            // This recount replaces the running count, so it matches the list even if entries were
            // skipped. The other counters are never reset, so calling setup twice adds to them.
            NUMBER_POW_ABILITIES = AllPowersAbilities.size();
                }
    	catch (FileNotFoundException e) { }
    	catch (IOException ioException) {
    		System.err.println("Error opening file.");
    		System.exit(1);
    	}
	}
	
	/**
	 * getNumberPowerAbilities returns the number of powers, abilities, etc.
	 * 
	 */
	public static int getNumberPowerAbilities() { 
		return NUMBER_POW_ABILITIES;
	}
	
	/**
	 * getNumberPowers returns the number of powers 
	 * 
	 */
	public static int getNumberPowers() { 
		return NUMBER_POWERS;
	}
	
	/**
	 * getNumberAbilities returns the number of abilities 
	 * 
	 */
	public static int getNumberAbilities() { 
		return NUMBER_ABILITIES;
	}
	
	/**
	 * getPowerByID returns the speed power with the given "id" from the list
	 * 
	 */
	public static PowerAbility getPowerByID(int id) {
		return getPowerByID(4096, id);
	}
	
	/**
	 * getPowerByID returns an PowerAbility object with the given type and "id" from the list
	 * 
	 */
	public static PowerAbility getPowerByID(int type, int id) {
		PowerAbility pa;
		// Bounded by NUMBER_POW_ABILITIES rather than the list size, so the loop depends on setup
		// having kept the two equal.
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa.type == type && pa.id == id)  
				return pa; 
		}
		return null;
	}
	
	/**
	 * getPowerByIDLong returns an PowerAbility object with the given long type and "id" from the list. 
	 * 
	 */
	public static PowerAbility getPowerByIDLong(long type, int id) {
		PowerAbility pa;
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			// The type argument must be the shifted form, for example 4096L << 16 = 268435456 for
			// speed.
			if (pa.typeLong == type && pa.id == id)  
				return pa; 
		}
		return null;
	}
	
	/**
	 * getPowerAbilityByIndex returns the PowerAbility object at the given index of the list. 
	 * 
	 */
	public static PowerAbility getPowerAbilityByIndex(int index) {
		// Negative indexes are not rejected here; the list throws for them.
		if (index < NUMBER_POW_ABILITIES) {
			return AllPowersAbilities.get(index);
		}
		return null;
	}
	
	/**
	 * getMoveAbilityByFlag gets the move ability by flag.
	 * 
	 */
	public static PowerAbility getMoveAbilityByFlag(long flag) {
		PowerAbility pa;
		// The extra bit 4 matches the flag value 4 that setup also treats as a movement ability.
		// The flag must equal the masked value exactly, so a flag holding several move bits finds
		// nothing.
		flag &= (HCCharacter.MOVE_MASK | 4);
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 20480 && pa.flag == flag)  {
				return pa; 
			}
		}
		return null;
	}

	/**
	 * getAttackAbilityByFlag gets the attack ability by flag.
	 * 
	 */
	public static PowerAbility getAttackAbilityByFlag(long flag) {
		PowerAbility pa;
		flag &= (HCCharacter.ATT_MASK);
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 20480 && pa.flag == flag)  
				return pa; 
		}
		return null;
	} 
	
	/**
	 * getDefenseAbilityByFlag gets the defense ability by flag.
	 * 
	 */
	public static PowerAbility getDefenseAbilityByFlag(long flag) {
		PowerAbility pa;
		flag &= (HCCharacter.DEF_MASK);
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 20480 && pa.flag == flag)  
				return pa; 
		}
		return null;
	} 
	
	/**
	 * getDamageAbilityByFlag gets the damage ability by flag.
	 * 
	 */
	public static PowerAbility getDamageAbilityByFlag(long flag) {
		PowerAbility pa;
		flag &= (HCCharacter.DMG_MASK);
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 20480 && pa.flag == flag)
				return pa; 
		}
		return null;
	} 
	
	/**
	 * getImprovedMoveByFlag gets the improved move by the flag.
	 * 
	 */
	public static PowerAbility getImprovedMoveByFlag(long flag) {
		PowerAbility pa;
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 28672 && pa.flag == flag)
				return pa; 
		}
		return null;
	}
	
	/**
	 * getImprovedTargetByFlag gets the improved target by the flag.
	 * 
	 */
	public static PowerAbility getImprovedTargetByFlag(long flag) {
		PowerAbility pa;
		for (int i = 0; i < NUMBER_POW_ABILITIES; i++) {
			pa = AllPowersAbilities.get(i);
			if (pa != null && pa.type == 24576 && pa.flag == flag)  
				return pa; 
		}
		return null;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Internal method used by the <code>PowerAbility</code> class to generate the item type.
	 */
	private static int getType(PowerAbility pa, String type) {
		if (type.compareToIgnoreCase("speed") == 0)
			return 4096;
		else if (type.compareToIgnoreCase("attack") == 0)
			return 8192;
		else if (type.compareToIgnoreCase("defense") == 0)
			return 12288;
		else if (type.compareToIgnoreCase("damage") == 0)
			return 16384;
		else if (type.compareToIgnoreCase("ability") == 0)
			return 20480;
		else if (type.compareToIgnoreCase("move") == 0)
			return 28672;
		else if (type.compareToIgnoreCase("target") == 0)
			return 24576;
		else if (type.compareToIgnoreCase("extra") == 0)
			return 0;
		else if (type.compareToIgnoreCase("ability_mov") == 0) {
			HCCharacter.MOVE_MASK |= pa.flag;
			return 20480;
		}
		else if (type.compareToIgnoreCase("ability_att") == 0) {
			HCCharacter.ATT_MASK |= pa.flag;
			return 20480;
		}
		else if (type.compareToIgnoreCase("ability_def") == 0) {
			HCCharacter.DEF_MASK |= pa.flag;
			return 20480;
		}
		else if (type.compareToIgnoreCase("ability_dam") == 0) {
			HCCharacter.DMG_MASK |= pa.flag;
			return 20480;
		}
		else
			return -1;
	}
}
