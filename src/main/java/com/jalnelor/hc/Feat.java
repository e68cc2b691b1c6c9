/*
 * Models a feat card and works out its cost from one of several adjustment modes, using a team, a
 * character and optional searches. The first loadFeat reads a binary record whose layout depends
 * on the set's version and rewraps it as an ATA when extra is 9. The second loadFeat only resolves
 * a stored set ID and feat index. saveCard always writes the newest layout. Static helpers label
 * the choose and adjustment constants.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class Feat extends Card
{

	/**
	 * Values of choice, labelled by getChooseStringModel; MAX_CHOOSE is one past the last.
	 */
	public static final byte ALL = 0;
	public static final byte ONE = 1;
	public static final byte TWO = 2;
	public static final byte TWO_MORE = 3;
	public static final byte ANY = 4;
	public static final byte MAX_CHOOSE = 5;
	
	/**
	 * Values of costAdjust, which the getCost methods interpret.
	 */
	public static final byte NONE = 0;
	public static final byte MINUS = 1;
	public static final byte BUILD = 2;
	public static final byte REPLACE = 3;
	public static final byte CHARACT = 4;
	public static final byte VALUE = 5;
	public static final byte MAX_ADJUST = 6;
	
	public static Object FEAT_ICON = PDCode.getIconRes("feat");
	public static Object ATA_ICON = PDCode.getIconRes("ata");
	
	protected byte minCost;
	protected byte maxCost;
	protected byte costAdjust;
	protected byte adjustAmt;
	protected byte choice;
	protected String prerequisites;

	/**
	 * The new ID is one past the last feat's ID in a loaded set, otherwise the feat count plus
	 * one. The defaults are cost 10, one chosen character and rank 8.
	 */
	public Feat(HCSet set)
	{
		super(set);
		short temp = set.getNumFeats();
		if(temp > 0 && set.loaded())
		{
			temp--;
			temp = set.getFeatByIndex(temp).getID();
		}
		temp++;
		id = temp;
		suPrereq = null;
		cost = 10;
		minCost = 0;
		maxCost = 0;
		costAdjust = 0;
		adjustAmt = 0;
		suOther = null;
		choice = 1;
		rank = 8;
		rarity = 0;
		extra = 0;
		description = new String("");
		prerequisites = new String("");
	}	
	public Feat(Feat feat)
	{
		super(feat);
		minCost = feat.minCost;
		maxCost = feat.maxCost;
		costAdjust = feat.costAdjust;
		adjustAmt = feat.adjustAmt;
		choice = feat.choice;
		prerequisites = new String(feat.prerequisites);
	}
	
	public Feat(Card card)
	{
		super(card);
		rank = 8;
		minCost = 0;
		maxCost = 0;
		costAdjust = 0;
		adjustAmt = 0;
		choice = 1;
		prerequisites = new String("");
	}
	
	public SetItem getCopy()
	{
		return new Feat(this);
	}
	
	public boolean equals(Object item)
	{
		// Two feats are equal when their names match ignoring case, whatever their IDs.
		if(item instanceof Feat && ((SetItem) item).getName().compareToIgnoreCase(this.getName()) == 0)
			return true;
		return false;
	}
	
	public Object getIcon()
	{
		if(FEAT_ICON == null)
			FEAT_ICON = PDCode.getIconRes("feat");
		if(ATA_ICON == null)
			ATA_ICON = PDCode.getIconRes("ata");
		// Rank 9 selects the ATA icon.
		if(rank != 9) //ATA's have rank 9
			return FEAT_ICON;
		else
			return ATA_ICON;
	}
	
	public char getIDPrefix() 
	{ 
		// An unset prefix of 0 is reported as 'F'.
		if (idPrefix == 0)
			return 'F';
		return idPrefix;
	}
	public char getInternalPrefix() { return 'F';}
	public byte getChooseType() { return choice; }
	public void setChooseType(byte in) { choice = in; }
	public String getPrereqString() { return prerequisites; }
	public void setPrereqString(String in) { prerequisites = in; }
	public byte getMinCost() { return minCost; }
	public void setMinCost(byte in) { minCost = in; }
	public byte getMaxCost() { return maxCost; }
	public void setMaxCost(byte in) { maxCost = in; }
	public byte getAdjustmentType() { return costAdjust; }
	public void setAdjustmentType(byte in) { costAdjust = in; }
	public byte getAdjustAmount() { return adjustAmt; }
	public void setAdjustAmount(byte in) { adjustAmt = in; }
	public short getExtra() { return extra; }
	public void setExtra(short in) { extra = in; }
	
	public boolean testPrereqs(HCCharacter ch) //Deal with pre-reqs
	{
		return suPrereq.search(ch);
	}
	
	/**
	 * Without a character, only BUILD changes the cost: a team cost limit of 300 gives 3. Every
	 * other mode returns the base cost.
	 */
	public short getCost(Team t)
	{
		switch(costAdjust)
		{
			case NONE:
			case MINUS:
			case REPLACE:
			case CHARACT:
			case VALUE:
			default: 
				return cost;
			case BUILD:
				return (short) (t.getCostLimit() / 100);
		}
	}

	public short getCost(Team t, HCCharacter c)
	{
		short tot = 0;
		switch(costAdjust)
		{
			case NONE:
			default: 
				return cost;
			// Each team character matching suOther subtracts adjustAmt, floored at minCost unless
			// minCost is negative. For example, cost 10, adjustAmt 2 and 3 matches give 4, which
			// becomes 5 if minCost is 5.
			case MINUS:
				int j =0;
				for(int i =0; i<t.getNumCharacters();i++)
					if(suOther.search(t.getCharacter(i)))
						j++;
				tot = (short) (cost - (j * adjustAmt));
				if(minCost < 0 || tot >= minCost)
					return tot;
				return (short) minCost;
			case BUILD:
				return (short) (t.getCostLimit() / 100);
			// The cost is adjustAmt when the character matches suOther, and the base cost
			// otherwise.
			case REPLACE:
				if(suOther.search(c))
					return (short) adjustAmt;
				return cost;
			// adjustAmt is charged per team character, capped by a positive maxCost, then floored
			// at minCost. For example, 4 characters at 3 give 12, which becomes 10 when maxCost is
			// 10.
			case CHARACT:
				tot = (short) (adjustAmt * t.getNumCharacters());
				if(maxCost > 0 && tot > maxCost)
					return (short) maxCost;
				if(minCost < 0 || tot >= minCost)
					return tot;
				return (short)minCost;
			case VALUE:
				// For example, range 6 with adjustAmt 2 gives 12, with no cap or floor.
				tot = (short) (c.getRange() * adjustAmt);
				return tot;
		}
	}

	public static Feat loadFeat(RandomAccessor file, HCSet set) throws IOException
	{
		Feat returnFeat = new Feat(set);
		
		returnFeat.name = readString(file);
		returnFeat.description = readString(file);
		returnFeat.prerequisites = readString(file);
		// Version 7 and later store a short ID plus prefix and suffix bytes; older sets store a
		// one-byte ID.
		if (set.getVersion() >= 7)
		{
			returnFeat.id = file.readShort();
			returnFeat.idPrefix = (char) file.readByte();
			returnFeat.idSuffix = (char) file.readByte();
		}
		else
			returnFeat.id = (short) file.readByte();
		returnFeat.cost = (short) file.readByte();
		returnFeat.minCost = file.readByte();
		returnFeat.maxCost = file.readByte();
		returnFeat.costAdjust = file.readByte();
		returnFeat.adjustAmt = file.readByte();
		returnFeat.choice = file.readByte();
		returnFeat.rarity = file.readByte();
		// Version 6 and later store extra as a byte followed by the rating; older sets store extra
		// as a short and no rating.
		if (set.getVersion() >= 6)
		{
			returnFeat.extra = (short)file.readByte();
			returnFeat.originalRating = file.readByte();
			if (returnFeat.originalRating == -1)
				returnFeat.originalRating = 3;
		}
		else
			returnFeat.extra = file.readShort();
		returnFeat.suOther = null;
		// A marker byte of 1 means an suOther search follows.
		if (file.readByte() == 1)
			returnFeat.suOther = SearchUnit.loadSearch(file);
		returnFeat.suPrereq = SearchUnit.loadSearch(file);
		
		returnFeat.owningSet = set;
		returnFeat.setNumber = set.getSetNumber();
		// An extra of 9 turns the loaded feat into an ATA.
		if (returnFeat.extra == 9)
			return new ATA(returnFeat);
		return returnFeat;		
	}

	public static Feat loadFeat(RandomAccessor file, SetManager setMaster) throws IOException
	{
		// The reference form is a set ID short followed by a feat index short.
		short set = file.readShort();
		HCSet ourSet = setMaster.getSetbyID(set);
		short index = file.readShort();
		return ourSet.getFeat(index);		
	}
	
	public void saveCard(RandomAccessor file) throws IOException
	{
		
        writeString (file, name);
		writeString (file, description);
		writeString (file, prerequisites);
		file.writeShort(id);
		file.writeByte((byte)idPrefix);
		file.writeByte((byte)idSuffix);
		file.writeByte(new Short(cost).byteValue());
		file.writeByte(minCost);
		file.writeByte(maxCost);
		file.writeByte(costAdjust);
		file.writeByte(adjustAmt);
		file.writeByte(choice);
		file.writeByte(rarity);
		// loadFeat reads this rank byte back as extra, so a rank of 9 reloads as an ATA.
		file.writeByte(rank);
		file.writeByte(originalRating);
		if (suOther == null)
			file.writeByte(0);
		else
		{
			file.writeByte(1);
			suOther.saveSearch(file);
		}
		// A null prerequisite is replaced by the shared default search before writing, so loadFeat
		// always finds a search to read.
		if (suPrereq == null)
			suPrereq = HeroclixManager.getDefaultSearch();
		suPrereq.saveSearch(file);
	}
	
	public static String getChooseStringModel(byte choose)
	{
		switch(choose)
		{
			case 0:  return new String("All characters");
			case 1:  return new String("Choose a character");
			case 2:  return new String("Choose two characters");
			case 3:  return new String("Choose two or more characters");
			case 4:  return new String("Any character");
			default: return new String("Unknown choose");
		}
	}

	public static String getAdjustStringModel(byte choose)
	{
		switch(choose)
		{
			case NONE:  return new String("No adjustments");
			case MINUS:  return new String("Subtract per adjustment");
			case BUILD:  return new String("Cost is per 100 points");
			case REPLACE: return new String("Cost replaced by:");
			case CHARACT: return new String("Cost is per character");
			case VALUE: return new String("Cost is range based");
			default: return new String("Unknown choose");
		}
	}
	
}
