/*
 * Models one collectible item of a set as an abstract base: its identity (set, prefix, number,
 * suffix), cost, rarity, rank, the owner's collection state, traits, a click dial and attachments.
 * Collection setters write through the owning HCSet, which saves the item and notifies listeners,
 * so an item needs a non-null set before they are called. A dial is read from and written to a
 * RandomAccessor as eight bytes per click, and the clicks past knock-out carry line notes. Static
 * tables of ranks and rarities load lazily from the ranks.txt resource on first use. Items sort
 * characters first, then by rank, set and ID.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Implements both Comparator and Comparable through compare(), which ignores the receiver, so any
 * instance can serve as a comparator for a list of items.
 */
public abstract class SetItem implements Comparator<SetItem>, Comparable<SetItem> 
{
	public static final byte COMMON = 0;
	public static final byte UNCOM = 1;
	public static final byte RARE = 2;
	public static final byte SRARE = 3;
	public static final byte CHASE = 4;
	public static final byte RARE_NUM = 5;
	public static final byte PRIME = 10;
	public static final byte EVENT_OTHER = 10;
	public static final byte ATA = 9;
	public static final byte FEAT = 8;
	public static final byte OBJ = 7;
	public static final byte BFC = 6;

	/**
	 * Sentinel values for costPerAttach, read by addAttachable; any other negative value is added
	 * to the attached item's own cost, and any positive one replaces it.
	 */
	public static final short AT_COST = -3333;
	public static final short ZERO_THEN_AT_COST = -1111;
	public static final short ZERO_COST = -2222;
	
    public static final String SEPARATOR = System.getProperty("file.separator");
	/**
	 * These icons are fetched through PDCode when the class is initialized.
	 */
	public static Object TRAIT_ICON = PDCode.getIconRes("trait_sm");
	public static Object IMPROVED_ICON = PDCode.getIconRes("improved_sm");
	public static Object LRG_TRAIT_ICON = PDCode.getIconRes("trait_");
	
	public static final byte CHARACTER = 1;
	public static final byte OTHER = 2;
	public static final byte RARITY = 3;
	/**
	 * Rank-table entries of type CHARACTER or OTHER; Rarities holds entries of every other type.
	 * Both stay null until setupRanks runs.
	 */
	private static ArrayList<Rank> Ranks;
	private static ArrayList<Rank> Rarities;
	/**
	 * Number of CHARACTER entries in Ranks, reset and rebuilt by setupRanks.
	 */
	public static int numCharRanks;
	
	/**
	 * One line of ranks.txt: a name, a byte id, an RGB color value and the type code from
	 * getRankType.
	 */
	public static class Rank
	{
		String name;
		byte id;
		int color;
		byte character;
	}

    protected HCSet owningSet;

    // id:
    private byte universe;
	protected short id = 1;
	protected char idSuffix;
	protected char idPrefix;
	protected short index;
	protected String name;
	/**
	 * Cached display ID; once filled by getFullIDString it is returned as it stands, even if id
	 * changes later.
	 */
	public String idStr;
	protected short cost;
	protected byte rarity;
	protected int owns;
	protected int wants = 1;
	protected int priority;
	protected byte rank;
	/**
	 * rating -1 means the owner has not changed it, in which case rating() reports originalRating.
	 */
	protected byte rating, originalRating;
	protected boolean hasDial;
	
	// Click dial stuff:
	public Click[] clix;
	/**
	 * -1 means not yet counted; getNumClicks fills it lazily.
	 */
	protected byte numClicks;
	
	// no die notes:
	public byte[] lineClicks;
	public byte[] lineColors;
	
	// data for traits, etc.:
	protected ArrayList<String> traitText;
	protected ArrayList<Integer> traitIcons;

	// options for keeping other fields
	public ArrayList<String> fields;
	
	// for character assistants and equipment:
	short minAttachables;
	short maxAttachables;
	SearchUnit attachSearch;
	ArrayList<SetItem> ourAttachables;
	/**
	 * Either one of the sentinel constants or an amount, applied by addAttachable.
	 */
	short costPerAttach;
	boolean attached;
	boolean attachable;

	
	/**
	 * Starts an item with an empty name and traits, no dial and an unchanged rating; it is marked
	 * owned once when the set's defaultHas is on, which also makes collectible() true.
	 */
	public SetItem(HCSet set)
	{
		super();
		owningSet = set;
		if(set != null && set.defaultHas)
		{
			owns = 1;
		}
		name = new String("");
		rating = -1;
		originalRating = 3;
		traitText = new ArrayList<String>();
		traitIcons = new ArrayList<Integer>();
		numClicks = -1;
		hasDial = false;
		attached = false;
		attachable = false;
	}

	/**
	 * Copies an item deeply: strings, text fields, trait lists, the eight values of each click,
	 * the attach search and the line-note arrays all get new storage. The attached flag is reset
	 * and ourAttachables is not carried over, so the copy starts unattached with no attachments.
	 */
	public SetItem(SetItem copy) 
	{
		super();
		if(copy != null)
		{
			owningSet = copy.owningSet;
			universe = copy.universe;
			id = copy.id;
			if(copy.idStr != null)
				idStr = new String(copy.idStr);
			idSuffix = copy.idSuffix;
			idPrefix = copy.idPrefix;
			index = copy.index;
			name = new String(copy.name);
			cost = copy.cost;
			rarity = copy.rarity;
			owns = copy.owns;
			wants = copy.wants;
			priority = copy.priority;
			rank = copy.rank;
			rating = copy.rating;
			originalRating = copy.originalRating;
			hasDial = copy.hasDial;
			attached = false;
			
			int i=0;
			if (copy.fields != null) {
				fields = new ArrayList<String>();
				for (i=0; i<copy.fields.size(); i++)
					fields.add(copy.fields.get(i));
			}
						
			// copy traits:
			traitText = new ArrayList<String>();
			for(i=0; i<copy.getNumTraits(); i++)
			{
				traitText.add(copy.getTrait(i));
			}
			traitIcons = new ArrayList<Integer>();
			for(i=0; i<copy.getNumTraits(); i++)
			{
				traitIcons.add(copy.getTraitIconIndex(i));
			}
			
			// copy clicks:
			numClicks = -1;
			// numClicks stays -1 unless a dial exists, so getNumClicks recounts on demand.
			if(copy.clix != null) {
				
				numClicks = copy.numClicks;
				clix = new Click[copy.clix.length];
				for(i=0; i<copy.clix.length; i++) {
					
					clix[i] = new Click();
					clix[i].setMovPower(copy.clix[i].getMovPower());
					clix[i].setMovVal(copy.clix[i].getMovVal());
					clix[i].setAttPower(copy.clix[i].getAttPower());
					clix[i].setAttVal(copy.clix[i].getAttVal());
					clix[i].setDefPower(copy.clix[i].getDefPower());
					clix[i].setDefVal(copy.clix[i].getDefVal());
					clix[i].setDmgPower(copy.clix[i].getDmgPower());
					clix[i].setDmgVal(copy.clix[i].getDmgVal());					
				}
			}

			// attachable
			maxAttachables = copy.maxAttachables;
			minAttachables = copy.minAttachables;
			if(copy.attachSearch != null)
				attachSearch = copy.attachSearch.getCopy();
			costPerAttach = copy.costPerAttach;
			
			// no dice notes:
			if(copy.lineClicks != null) {
				
				lineClicks = new byte[copy.lineClicks.length];
				for(i=0; i<lineClicks.length; i++) {
					
					lineClicks[i] = copy.lineClicks[i];
				}
			}
			if(copy.lineColors != null) {
				
				lineColors = new byte[copy.lineColors.length];
				for(i=0; i<lineColors.length; i++) {
					
					lineColors[i] = copy.lineColors[i];
				}
			}		
		}
	}
	
    /**
     * Finds the field name among the owning set's textFields and writes the text at each matching
     * index, so fields lines up with the set's field list; an unknown name changes nothing.
     */
    public void setTextField(String field, String text)
    {
        if(owningSet.textFields != null)
        {
            for(int i=0; i < owningSet.textFields.size(); i++)
            {
                if(owningSet.textFields.get(i).compareTo(field) == 0)
                {
                    setTextField(i, text);
                }
            }
        }
    }

    /**
     * Pads fields with empty strings up to the index before setting it; for example, index 3 on an
     * empty list adds four entries and sets the last.
     */
    public void setTextField(int index, String text)
    {
        if(fields == null)
        {
           fields = new ArrayList<String>();
        }
        while(fields.size() <= index)
        {
            fields.add(new String());
        }
        fields.set(index, text);
    }
    
    public String getTextFieldName(int index)
    {
        if(owningSet.textFields != null && owningSet.textFields.size() > index)
        {
            return owningSet.textFields.get(index);
        }
        else
            return null;
    }
    
	public abstract SetItem getCopy();
	
	public String getFullIDString()
	{
		return getFullIDString(true);
	}
	/**
	 * Builds and caches "#" plus the id padded to three digits, so id 7 gives "#007"; with setAddr
	 * the set abbreviation and a space go in front.
	 */
	public String getFullIDString(boolean setAddr)
	{
		String out = "";
		
		if (idStr == null) {
			out += "#";
			out += String.format("%03d", id);
			idStr = out;
		}
		else
			out = idStr;
		if(setAddr)
			out = owningSet.getSetAbbrv() + " " + idStr;
		return out;
	}
	
	/**
	 * Joins prefix, number and suffix, leaving out a zero char, so prefix 'S', id 12 and suffix
	 * 'a' give "S12a"; change lines identify the item by this string.
	 */
	public String getInternalIDString()
	{
		String out = "";
		
		if (getIDPrefix() != (char)0)
			out += getIDPrefix();
		out += id;
		if (getIDSuffix() != (char)0)
			out += getIDSuffix();
		return out;
	}
	
	/**
	 * Fallback used by getIDPrefix when no prefix is set; zero here means no prefix.
	 */
	public char getInternalPrefix()
	{
	    return (char)0;
	}
	
	public short getID()
	{
		return id;
	}
	public void setID(short in)
	{
		id = in;
	}
    public short getIndex()
    {
        return index;
    }
    public void setIndex(short in)
    {
        index = in;
    }
	public char getIDSuffix ()
	{
		return idSuffix;
	}
	public char getIDPrefix ()
	{
	    if(idPrefix == (char)0)
	    {
	        return getInternalPrefix();
	    }
	    else
	        return idPrefix;
	}
	
	public boolean collectible()
	{
		// An item counts as collected if it is owned, has a rating different from the default, or
		// is wanted a number of times other than the default one.
		return (owns > 0 || rating != -1 || wants != 1);
	}
	public void setIDSuffix (char inChar)
	{
		idSuffix = inChar;
	}
	public void setIDPrefix (char inChar)
	{
		idPrefix = inChar;
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String in)
	{
		name = in;
	}
	public short getCost()
	{
		return cost;
	}
	public void setCost(short in)
	{
		cost = in;
	}
	
    public HCSet getSet ()
	{
		return owningSet;
	}
	public void setSet (HCSet in)
	{
		owningSet = in;
	}
	public byte getRarity()
	{
		return rarity;
	}
	public void setRarity(byte in)
	{
		rarity = in;
	}

	public byte getRank()
	{
		return rank;
	}
	public void setRank(byte in)
	{
		rank = in;
	}
	
	public short getSetNumber()
	{
		return owningSet.getSetNumber();
	}
	
	public boolean isLegal()
	{
	    return owningSet.isLegal();
	}
	
    /**
     * The set's universe wins unless it is 100, in which case the item's own universe is used.
     */
    public byte getUniverse()
    {
        byte ret =owningSet.getUniverse();
        if(ret != 100)
            return ret;
        else
            return universe;
    }
    public void setUniverse(byte uni)
    {
        universe = uni;
    }
    
	public int owns()
	{
		return owns;
	}
	/**
	 * Only an actual change is saved through the owning set and announced to listeners; setting
	 * the same count does nothing.
	 */
	public void setOwns(int data)
	{
		if(data != owns)
		{
			owns = data;
			owningSet.saveItemCollection(this);
			notifyListeners();
		}
	}
    /**
     * Always stores and notifies, but only marks the set's collection as changed rather than
     * saving this item.
     */
    public void setOwnsNoSave(int data)
    {
        owns = data;
        // make sure the set knows it should be re-saved
        owningSet.collectionChanged();
        notifyListeners();
    }

	public int wants()
	{
		return wants;
	}
	public void setWants(int data)
	{
		if(wants != data)
		{
			wants = data;
			owningSet.saveItemCollection(this);
			notifyListeners();
		}
	}

    // whether or not the item has it at the time
    public boolean has()
    {
        return owns > 0;
    }

	public int priority()
	{
		return priority;
	}
	public void setPriority(int data)
	{
		if(priority != data)
		{
			priority = data;
			owningSet.saveItemCollection(this);
			notifyListeners();
		}
	}
	
	public byte internalRating()
	{
		return originalRating;
	}

	public byte rating()
	{
		return rating(false);
	}
	/**
	 * With raw true the stored -1 of an unchanged rating is returned instead of originalRating.
	 */
	public byte rating(boolean raw)
    {
        if(rating == -1 && raw == false)
        {
            return originalRating;
        }
        else
            return rating;
    }

	public void setRating(byte data)
	{
	    setRating(data, true);
	}
	
	/**
	 * A rating equal to originalRating is stored as -1, so with originalRating 3, setRating(3)
	 * leaves rating() at 3 while collectible() no longer counts it. Listeners are notified even
	 * when save is false.
	 */
	public void setRating(byte data, boolean save)
	{
		if (data == originalRating)
		{
			rating = -1;
		}
		else
			rating = data;
		if (save)
			owningSet.saveItemCollection(this);
		notifyListeners();
	}
	
	public void setOriginalRating(byte data)
	{
		originalRating = data;
	}
	
	/**
	 * method returns the click at the passed index;
	 * returns null if the index is past the end of the dial
	 */
	public Click getClick(int iX)
	{
		if(iX < clix.length)
		{
			return clix[iX];
		}
		else
			return null;
	}
	
	/**
	 * Counts leading clicks up to the first whose attack value is -1 or 99 and caches the count
	 * until setClicks resets it; attack values 9, 8, -1, 7 give 2. clix must be non-null here, as
	 * in getClick.
	 */
	public byte getNumClicks()
	{
		if(numClicks == -1)
		{
			numClicks = 0;
			while(numClicks < clix.length &&
				clix[numClicks].getAttVal() != -1 &&
				clix[numClicks].getAttVal() != 99)
			{
				numClicks++;
			}
		}
		return numClicks;
	}
	
	/**
	 * Resets the cached click count; a null or empty array means no dial.
	 */
	public void setClicks(Click[] clicks)
	{
		clix = clicks;
		numClicks = -1;
		if(clicks != null && clicks.length > 0)
			hasDial = true;
		else
			hasDial = false;
	}
	
	public boolean hasDial()
	{
		return hasDial;
	}
	
	public int getNumLines()
	{
		if(lineColors == null)
			return 0;
		else
			return lineColors.length;
	}
	/**
	 * Grows lineClicks to index+1 while keeping earlier entries, so skipped positions read as
	 * zero; setLineColor grows lineColors the same way.
	 */
	public void setLineClick(int index, byte click)
	{
		if(lineClicks == null)
			lineClicks = new byte[index + 1];
		if(index >= lineClicks.length)
		{
			byte[] newClicks = new byte[index + 1];
			System.arraycopy(lineClicks, 0, newClicks, 0, lineClicks.length);
			lineClicks = newClicks;
		}
		lineClicks[index] = click;
	}
	
	public byte getLineClick(int index)
	{
		if(lineClicks == null || index >= lineClicks.length)
			return 0;
		else
			return lineClicks[index];
	}
	
	public void setLineColor(int index, byte color)
	{
		if(lineColors == null)
			lineColors = new byte[index + 1];
		if(index >= lineColors.length)
		{
			byte[] newColors = new byte[index + 1];
			System.arraycopy(lineColors, 0, newColors, 0, lineColors.length);
			lineColors = newColors;
		}
		lineColors[index] = color;
	}
		
	/**
	 * Maps the stored power code to a display color through Click.getPowerColor, where
	 * getLineColorIx returns the raw code; an index out of range gives 0.
	 */
	public int getLineColor(int index)
	{
		if(lineColors == null || index >= lineColors.length)
			return 0;
		else
		{
			return Click.getPowerColor((short)lineColors[index]);
		}
	}
	public byte getLineColorIx(int index)
    {
        if(lineColors == null || index >= lineColors.length)
            return 0;
        else
        {
            return lineColors[index];
        }
    }

	// methods for attachable items:
	public boolean isAttachable()
	{
		return attachable;
	}
	public void setMinAttachables(short min)
	{
		minAttachables = min;
	}
	public void setMaxAttachables(short max)
	{
		maxAttachables = max;
	}
	public short getMinAttachables()
	{
		return minAttachables;
	}
	public short getMaxAttachables()
	{
		return maxAttachables;
	}
	public int getNumAttachables() {
		
		if(ourAttachables == null)
			return 0;
		else
			return ourAttachables.size();
	}
	
	public void setAttachRequirements(SearchUnit su)
	{
		attachSearch = su;
	}
	public SearchUnit attachRequirements()
	{
		return attachSearch;
	}
	public SetItem getAttachable(int i)
	{
		if(ourAttachables == null || ourAttachables.size() == 0)
			return null;
		return ourAttachables.get(i);
	}
	/**
	 * Stores a copy of the item marked attached and prices it: a team-dial character's
	 * 'A'-suffixed item is free, ZERO_THEN_AT_COST makes the first attachment free and later ones
	 * keep their own cost, ZERO_COST is always free, a positive value replaces the cost, AT_COST
	 * keeps it, and any other negative value is added, so -5 on cost 20 gives 15.
	 */
	public void addAttachable(SetItem item) {
		
		SetItem attached = item.getCopy();
		attached.attached = true;
		HCCharacter ch=null;
		if(this instanceof HCCharacter)
			ch = (HCCharacter)this;
		if(ch != null && ch.teamDial() && item.idSuffix == 'A') { attached.cost = 0; }
		else if(costPerAttach == ZERO_THEN_AT_COST && getNumAttachables() == 0) { attached.cost = 0; }
		else if(costPerAttach == ZERO_COST) { attached.cost = 0; }
		else if (costPerAttach > 0) 
			attached.cost = costPerAttach;
		else if(costPerAttach == ZERO_THEN_AT_COST || costPerAttach == AT_COST) {}
		else
			attached.cost += costPerAttach;
		
		if(ourAttachables == null)
			ourAttachables = new ArrayList<SetItem>();
		ourAttachables.add(attached);
		
		// Links the copy back to this item through its own ourAttachables list.
		if(attached.ourAttachables == null)
			attached.ourAttachables = new ArrayList<SetItem>();
		attached.ourAttachables.add(this);
	}
	/**
	 * Removal goes by equals, so any item with the same prefix, number, suffix and set number
	 * matches. Only this side's list changes; the attached copy keeps its back-link.
	 */
	public void removeAttachable(SetItem item)
	{
		if(ourAttachables != null)
			ourAttachables.remove(item);
	}
	public void removeAttachable(int i) {
		if(ourAttachables != null && ourAttachables.size() > i)
			ourAttachables.remove(i);
	}
	public void setCostPerAttachable(short per)
	{
		costPerAttach = per;
	}

	public short getCostPerAttachable() {
		
		return costPerAttach;
	}
	
	public boolean attached() 
	{
		return attached;
	}

	/**
	 * Two items are equal when number, raw prefix, suffix and set number match; name, cost and the
	 * other fields are ignored, and the fallback from getInternalPrefix is not consulted.
	 */
	public boolean equals (Object obj)
	{
		if (obj instanceof SetItem)
		{
			SetItem item=(SetItem)obj;
			if (	(this.id == item.id)
					&& (this.idPrefix == item.idPrefix)
					&& (this.idSuffix == item.idSuffix)
					&& (this.owningSet.getSetNumber() == item.owningSet.getSetNumber()) )
				return true;
		}
		return false;		
	}
	private void notifyListeners()
	{
		owningSet.notifyListeners(this);
	}
	public abstract Object getIcon();
	
	public String toString()
	{
		return getName();
	}
	
	public int compareTo(SetItem item)
	{
		return compare(this, item);
	}
	
	/**
	 * Characters precede all other items and are ordered among themselves by HCCharacter.compare;
	 * other items go by rank, then items of set number 49 come first, then by prefix, number and
	 * suffix as char or number differences.
	 */
	public int compare(SetItem item1, SetItem item2)
	{
		if(item1 instanceof HCCharacter && item2 instanceof HCCharacter)
			return ((HCCharacter)item1).compare(item1, item2);
		else if(item1 instanceof HCCharacter && !(item2 instanceof HCCharacter))
			return -1;
		else if(!(item1 instanceof HCCharacter) && (item2 instanceof HCCharacter))
			return 1;
	
		if (item1.rank != item2.rank)
			return (item1.rank - item2.rank);
		
		int sn1 = item1.getSetNumber();
		int sn2 = item2.getSetNumber();
		if (sn1 == 49 && sn2 != 49)
			return -1;
		else if (sn1 != 49 && sn2 == 49)
			return 1;
		else
		{
			if(item1.getIDPrefix() != item2.getIDPrefix())
				return item1.getIDPrefix() - item2.getIDPrefix();
			if(item1.id != item2.id)
				return item1.id - item2.id;
			else
				return item1.getIDSuffix() - item2.getIDSuffix();
		}
	}

	public ArrayList<String> getTraits() 
	{
		return traitText;
	}
	
	public byte getNumTraits()
	{
		return (byte)traitText.size();
	}

	public String getTrait(int iX)
	{
		return getTrait(iX, false);
	}
	/**
	 * An index past the end gives an empty string; raw true returns the stored text without the
	 * set lookup.
	 */
	public String getTrait(int iX, boolean raw)
	{
	    if(traitText == null || iX >= traitText.size())
	        return "";
	    String ret = traitText.get(iX);
	    // A one-character trait is looked up through its icon index in the set's trait
	    // descriptions. The text is only replaced when the description found is non-empty.
	    if(ret != null && ret.length() == 1 && raw == false)
	    {
	        iX = getTraitIconIndex(iX);
	        String check = null;
	        if(iX != -1)
	            check = owningSet.getSetTraitDescr(iX);
	        if(check != null && check.length() != 0)
	            ret = check;
	    }
		return ret;
	}
	public int getTraitIconIndex(int iX)
	{
		if(traitIcons == null || iX >= traitIcons.size() || iX < 0)
			return -1;
		return traitIcons.get(iX);
	}

	/**
	 * Icon indexes below 100 are set-specific and come from the owning set, those of 100 and above
	 * from the shared TraitsAndSPs table; a missing index or a null icon falls back to the default
	 * small trait icon.
	 */
	public Object getTraitIcon(int iX)
	{
		Object icon=null;
		int i=getTraitIconIndex(iX);
		
		if(i == -1)
			return TRAIT_ICON;
		
		if (i < 100)
			icon=owningSet.getSetTrait(i);
		else
			icon=TraitsAndSPs.getTraitIconSmall(i);
			
		if (icon != null)
			return icon;
		return TRAIT_ICON;
	}

	/**
	 * Same lookup as getTraitIcon, using the large icon sources and the large default.
	 */
	public Object getLargeTraitIcon(int iX)
	{
		Object icon=null;
		int i=getTraitIconIndex(iX);

		if(i == -1)
			return LRG_TRAIT_ICON;

		if (i < 100)
			icon=owningSet.getLargeSetTrait(i);
		else
			icon=TraitsAndSPs.getTraitIconLarge(i);

		if (icon != null)
			return icon;
		return LRG_TRAIT_ICON;
	}

	
	public void addTraitText(String in)
	{
		addTraitText(in, -1);
	}
	/**
	 * Keeps the two lists aligned by adding one entry to each; the one-argument form uses -1 for
	 * no icon.
	 */
	public void addTraitText(String in, Integer inIcon)
	{
		traitText.add(in);
		traitIcons.add(inIcon);
	}
	public void setTraitText(ArrayList<String> traits)
	{
	    setTraitText(traits, null);
	}
    /**
     * Adopts the passed lists instead of copying them; a null list becomes empty, so
     * setTraitText(traits) drops every icon and getTraitIconIndex then returns -1.
     */
    public void setTraitText(ArrayList<String> traits, ArrayList<Integer> icons)
	{
        if(traits != null)
            traitText = traits;
        else
            traitText = new ArrayList<String>();
	    if(icons != null)
	        traitIcons = icons;
	    else
	        traitIcons = new ArrayList<Integer>();
	}
	/**
	 * Emits one change line: the base change, " t t", the trait index, a space and the trait text.
	 */
	public String traitString(int i)
	{
		String out="";
		
		out += this.baseChange() + " t t" + i + " " + traitText.get(i) + "\n";
		
		
		return out;
	}
	
	/**
	 * Each static lookup loads the tables on first use; an index past the end gives a fallback
	 * name or white instead of failing.
	 */
	public static int NumberOfRarities()
	{
		if(Rarities == null)
			setupRanks();
		return Rarities.size();
	}
	public static String RarityByIndex(int index)
	{
		if(Rarities == null)
			setupRanks();
		if(index >= Rarities.size())
			return new String("unknown rarity");
		else
			return Rarities.get(index).name;
	}
	public static int RarityColor(int id)
	{
		if(Rarities == null)
			setupRanks();
		if(id >= Rarities.size())
			return PDCode.Color.WHITE;
		else
			return Rarities.get(id).color;
	}
	/**
	 * Reads ranks.txt: leading lines starting with "::" are skipped, then each line is
	 * tab-separated as name, id, red, green and blue in hex, and type. A missing resource reports
	 * an error and leaves the tables as they were; an IOException ends the process.
	 */
	public static void setupRanks()
	{
		try 
		{
			InputStream stream = PDCode.getResStream("ranks.txt");
			if (stream == null) {
				String msg = String.format(
						"File Error: ranks.txt");
				PDCode.errorMessage(2, msg);
				return; 
			}
			InputStreamReader ir = new InputStreamReader(stream);
			BufferedReader inFile = 
					new BufferedReader(ir, 1025 );
			String line;
			// Fresh lists and a zero count make a second call rebuild the tables instead of adding
			// to them.
			Ranks = new ArrayList<Rank>();
			Rarities = new ArrayList<Rank>();
			numCharRanks = 0;

			line = inFile.readLine();
			while (line.indexOf("::") == 0)
			{
				line = inFile.readLine();
			}
			while(line != null)
			{
				StringTokenizer parserTab = new StringTokenizer(line, "\t");
				Rank rank = new Rank();
				rank.name = parserTab.nextToken();
				// An unparsable id or color leaves that field at 0 and the line is still kept.
				try
				{
					rank.id = Byte.parseByte(parserTab.nextToken());
				}
				catch(NumberFormatException e){}
				try
				{
					int red, green, blue;
					red = Integer.parseInt(parserTab.nextToken(), 16);
					green = Integer.parseInt(parserTab.nextToken(), 16);
					blue = Integer.parseInt(parserTab.nextToken(), 16);
					rank.color = (new PDCode.Color(red, green, blue)).getRGBValue();
				}
				catch (NumberFormatException e){}

				rank.character = getRankType(parserTab.nextToken());
				// CHARACTER falls through into OTHER, so character ranks are counted and also
				// added to Ranks; unrecognized types arrive here as RARITY.
				switch(rank.character)
				{
					case CHARACTER:
						numCharRanks++;
					case OTHER:
						Ranks.add(rank);
						break;
					case RARITY:
						Rarities.add(rank);
						break;
				}
					
				line = inFile.readLine();
			} 

			inFile.close();
		}
			 catch(FileNotFoundException fileNotFound) 
			 {
			}
			 catch(IOException ioException) 
			 {
				 System.err.println("Error opening file.");
				 System.exit(1);
			 }
		
	}
	/**
	 * Matching ignores case; anything other than "character" or "other" counts as a rarity.
	 */
	private static byte getRankType(String type)
	{
		if(type.compareToIgnoreCase("character") == 0)
		{
			return CHARACTER;
		}
		else if(type.compareToIgnoreCase("other") == 0)
		{
	        return OTHER;
		}
		else
			return RARITY;
	}

	public static int NumberOfRanks()
	{
		if(Ranks == null)
			setupRanks();
		return Ranks.size();
	}
	public static String RankByIndex(int index)
	{
		if(Ranks == null)
			setupRanks();
		if(index >= Ranks.size())
			return new String("unknown rank");
		else
			return Ranks.get(index).name;
	}
	public static int RankColor(int id)
	{
		if(Ranks == null)
			setupRanks();
		if(id >= Ranks.size())
			return PDCode.Color.WHITE;
		else
			return Ranks.get(id).color;
	}
	
	public static String CharacterRankNameByIndex(int index) {
		
		Rank rank = CharacterRankByIndex(index);
		
		if(rank == null)
			return new String("unknown rank");
		else
			return rank.name;
	}
	public static byte CharacterRankIDByIndex(int index) {
		
		Rank rank = CharacterRankByIndex(index);		
		if(rank == null)
			return -1;
		else
			return rank.id;
	}

	/**
	 * Returns the index-th rank of CHARACTER type, counting only those in file order; with Ranks
	 * [character A, other B, character C], index 1 gives C.
	 */
	public static Rank CharacterRankByIndex(int index) {
		
		if(Ranks == null)
			setupRanks();
		int size = Ranks.size();
		if(index >= size)
			return null;
		else {

			int j=0;
			for(int i=0; i<size; i++) {
				
				Rank rank = Ranks.get(i);				
				if(rank.character==CHARACTER)
				{	
					if (j == index)
						return rank;
					else
						j++;
				}
			}
			return null;
		}
	}

	/**
	 * Works opposite to CharacterRankIDByIndex: the position among character ranks of the
	 * character rank with this id, or -1 when none matches.
	 */
	public static int CharacterRankIndexByID(int id) {
		
		if(Ranks == null)
			setupRanks();
		int size = Ranks.size();
		if(id >= size)
			return -1;
		else {

			int j=0;
			for(int i=0; i<size; i++) {
				
				Rank rank = Ranks.get(i);				
				if(rank.character==CHARACTER)
				{	
					if (rank.id == id)
						return j;
					else
						j++;
				}
			}
			return -1;
		}
	}

	/**
	 * Appends one change line for each of name, cost, rank and rarity that differs from old; an
	 * unchanged item gives an empty string.
	 */
	public String createChangeString(SetItem old) {
	
		String out = "";
		if (old.name.compareTo(name) != 0)
			out += nameChange();
		if (old.cost != cost)
			out += costChange(this);
		if (old.rank != rank)
			out += rankChange(this);
		if (old.rarity != rarity)
			out += rarityChange(this);
		
		return out;
	}
	/**
	 * Start of every change line: "$U", the set number and the internal ID, as in "$U 12 S12a".
	 */
	public String baseChange() {
		
		String out = "$U " + this.getSetNumber() + " " + this.getInternalIDString();
		
		return out;
	}
	public static String costChange(SetItem newItem) {
		
		String out = newItem.baseChange() + " $ " + newItem.cost + "\n";
		
		return out; 
	}
	public static String rankChange(SetItem newItem) {
		
		String out = newItem.baseChange() + " r " + newItem.rank + "\n";
		
		return out; 
	}
	public static String rarityChange(SetItem newItem) {
		
		String out = newItem.baseChange() + " R " + newItem.rarity + "\n";
		
		return out; 
	}
	public String nameChange() {
		
		String out = this.baseChange() + " t n " + name + "\n";
		
		return out;
	}

	/**
	 * Reads numOfClicks records of eight bytes: value and power for movement, attack, defense and
	 * damage. The first movement value of -1 marks the knock-out click and sets numClicks; attack,
	 * defense and damage pairs from there on with positive value and power are note lines, counted
	 * here and then collected into lineClicks and lineColors.
	 */
	public void loadDial(RandomAccessor file, int numOfClicks, HCSet set) throws IOException
	{
		hasDial = true;
		clix = new Click[numOfClicks];

		byte j=0;
		byte val, power;
		// Files of version 7 or lower store powers above 0x0C differently; they are remapped so
		// 0x0D becomes 0x7F and 0x0E becomes 0x7E.
		boolean old = (set.version <= 7);
		boolean KO=false;
		byte lines = 0;
		
		for(; j<numOfClicks; j++)
		{
			clix[j] = new Click();
			Click inClix = getClick(j);

			val = file.readByte();
			// A stored 0x63 (99) is kept as -1, which getNumClicks also treats as the end of the
			// dial.
			if (val == (byte)0x63)
				val = -1;
			if (val == -1 && KO == false)
			{
				KO = true;
				numClicks = j;
			}
			inClix.setMovVal(val);
			power = file.readByte();
			if (old && power > 0x0C)
				power = (byte)(0x7F - (power - 0x0C) + 0x01);
			inClix.setMovPower(power);

			val = file.readByte();
			if (val == (byte)0x63)
				val = -1;
			inClix.setAttVal(val);
			power = file.readByte();
			if (old && power > 0x0C)
				power = (byte)(0x7F - (power - 0x0C) + 0x01);
			inClix.setAttPower(power);
			if (KO == true && val > 0 && power > 0)
				lines++;
			
			val = file.readByte();
			if (val == (byte)0x63)
				val = -1;
			inClix.setDefVal(val);
			power = file.readByte();
			if (old && power > 0x0C)
				power = (byte)(0x7F - (power - 0x0C) + 0x01);
			inClix.setDefPower(power);
			if (KO == true && val > 0 && power > 0)
				lines++;
			
			val = file.readByte();
			if (val == (byte)0x63)
				val = -1;
			inClix.setDmgVal(val);
			power = file.readByte();
			if (old && power > 0x0C)
				power = (byte)(0x7F - (power - 0x0C) + 0x01);
			inClix.setDmgPower(power);
			if (KO == true && val > 0 && power > 0)
				lines++;
		}
		
		// The second pass walks only clicks from numClicks on, in the same attack, defense, damage
		// order as the count, so both arrays fill exactly.
		if (lines > 0)
		{
			lineClicks = new byte[lines];
			lineColors = new byte[lines];
			byte i = 0;
			for(j=numClicks; j<numOfClicks; j++)
			{
				Click click = clix[j];
				if (click.getAttPower() > 0 && click.getAttVal() > 0)
				{
					lineClicks[i] = click.getAttVal();
					lineColors[i] = click.getAttPower();
					i++;
				}
				if (click.getDefPower() > 0 && click.getDefVal() > 0)
				{
					lineClicks[i] = click.getDefVal();
					lineColors[i] = click.getDefPower();
					i++;
				}
				if (click.getDmgPower() > 0 && click.getDmgVal() > 0)
				{
					lineClicks[i] = click.getDmgVal();
					lineColors[i] = click.getDmgPower();
					i++;
				}
			}
		}
	}
		
	/**
	 * Writes the live clicks in the eight-byte layout loadDial reads, then pads to numOfClicks
	 * with clicks whose movement is -1,0 so loadDial finds the knock-out there.
	 */
	public void saveDial(RandomAccessor file, int numOfClicks) throws IOException
	{

		int j=0;
		for(; j<numOfClicks && j<getNumClicks(); j++)
		{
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
		int lines = 0;
		if (lineClicks != null)
			lines = lineClicks.length;
		int i=0;
		// Each padding click carries up to three stored note lines and fills the rest with -1,0;
		// with two notes and two padding clicks, the first holds both notes and one -1,0 pair, the
		// second only -1,0 pairs. Notes beyond the padding's room are not written.
		for(; j<numOfClicks; j++)
		{
			// write off-setting FF,0 values:
			file.writeByte(-1);
			file.writeByte(0);
			
			byte line, color;
			if (i < lines)
			{
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			}
			else
			{
				line = -1;
				color = 0;
			}
			file.writeByte(line);
			file.writeByte(color);
			
			if (i < lines)
			{
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			}
			else
			{
				line = -1;
				color = 0;
			}
			file.writeByte(line);
			file.writeByte(color);
			
			if (i < lines)
			{
				line = lineClicks[i];
				color = lineColors[i];
				i++;
			}
			else
			{
				line = -1;
				color = 0;
			}
			file.writeByte(line);
			file.writeByte(color);
		}
	}
}
