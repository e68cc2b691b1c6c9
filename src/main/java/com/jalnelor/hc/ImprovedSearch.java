package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

/**
Ignore an ability.
*/

public class ImprovedSearch extends SearchUnit {
	private static final byte TAS = 0x01;
	private static final byte POWERS = 0x02;
	private static final byte ABILITIES = 0x04;

	public boolean includeTAs = true;
	public boolean includeAbilities = true;
	public boolean includePowers = true;
/**
* Default constructor for <i>ImprovedSearch</i>. Allows use of the <i>ImprovedSearch<i>
* class's built in clone method.
*/
	public ImprovedSearch()
	{
	}
/**
 * Copy constructor for <i>ImprovedSearch</i>.
 @param su Search criteria to copy.
*/

	public ImprovedSearch(SearchUnit su)
	{
		// Numeric criteria are rebuilt as new boxed objects of the same type, so a clone does not
		// share them with the source.
		super(su);
		if (su.value instanceof Short)
			value = new Short(((Short) su.value).shortValue());
		else if (su.value instanceof Long)
			value = new Long(((Long) su.value).longValue());

		if (su.value2 instanceof Short)
			value2 = new Short(((Short) su.value2).shortValue());
		else if (su.value2 instanceof Long)
			value2 = new Long(((Long) su.value2).longValue());
	}
/**
* Method to implement clone on this class.
*@return Clone of the Exclusion search on an <i>ImprovedSearch</i>.
*/

	protected Object clone()	// will only copy one unit
	{
		// Builds through the copy constructor, so only this unit's criteria and include flags
		// carry over.
		ImprovedSearch sa = new ImprovedSearch(this);
		return sa;
	}
/**
 * Method to set all include item modifiers.
 @param tas Include Team Abilities in search.
 @param powers Include Special Powers in search.
 @param abilities Include Abilities in search.
*/

	public void setIncludes(boolean tas, boolean powers, boolean abilities)
	{
		includeTAs = tas;
		includePowers = powers;
		includeAbilities = abilities;
	}
/**
* Method to set the Include Team Abilities modifier in the search.
@param tas true to include Team Abilities, false to exclude them.
*/

	public void setIncludeTA(boolean tas)
	{
		includeTAs = tas;
	}
/**
* Method to set the Include Special Powers modifier in the search.
@param powers true to include Special Powers, false to exclude them.
*/

	public void setIncludePowers(boolean powers)
	{
		includePowers = powers;
	}
/**
* Method to set the Include Abilities modifier in the search.
@param abilities true to include abilities, false to exclude them.
*/

	public void setIncludeAbilities(boolean abilities)
	{
		includeAbilities = abilities;
	}
/**
* Accessor method for the Include Team Abilities modifier.
@return true if Team Abilities are included, false if they are excluded.
*/

	public boolean getIncludeTAs()
	{
		return includeTAs;
	}
/**
* Accessor method for the Include Special Powers modifier.
@return true if Special Powers are included, false if they are excluded.
*/

	public boolean getIncludePowers()
	{
		return includePowers;
	}
/**
* Accessor method for the Include Abilities modifier.
@return true if Abilities are included, false if they are excluded.
*/
	public boolean getIncludeAbilities()
	{
		return includeAbilities;
	}

	/**
	 * Expands one ignore search into simple searches over every team ability and power ability
	 * whose special powers ignore it. With not set they are joined by AND, otherwise by OR.
	 */
	protected void normalize()	// now it gets ugly!!!
	{
	    int i, x;

		// value may be a Short from a version 1 load or a Long from later ones; both widen to one
		// long flag.
		long ability = 0;
		if (value instanceof Short)
			ability = ((Short) value).shortValue();
		else if (value instanceof Long)
			ability = ((Long) value).longValue();


		// go through the TAs ignoring type
		TeamAbilities tas = HeroclixManager.getTAs();
		int max = tas.getNumTA();
		if (includeTAs)
		{
			for (short t=0; t< max; t++)
			{
				TeamAbility ta = tas.getTA(t);
				ArrayList<SpecialPower> sps = ta.getSPs();
				if (sps != null && sps.size() > 0)
					for (x=0; x<sps.size(); x++)
					{
						SpecialPower sp = sps.get(x);
						// value2 is cast to Short without a check, so it must be set before
						// normalizing.
						if (sp != null && sp.has(((Short) value2).shortValue(), ability))
						{
							SearchTeam st = new SearchTeam();
							st.setClick(click);
							// Matching team abilities become team searches on the owning team
							// ability's ID.
							st.setValue(new Byte(ta.getID()));
							st.setNot(not);
							st.normalized = true;
							if (not)
								newAnd(st);
							else
								newOr(st);
						}
					}
			}
		}

	    int size = PowerAbility.getNumberPowerAbilities();
		for (i = 0; i < size; i++)
        {
            PowerAbility pa = PowerAbility.getPowerAbilityByIndex(i);
			int paType = pa.type;
			// pa is tested for null only after pa.type is read, so the null test does not protect
			// that read.
			if (pa != null
				&& paType != 28672
				&& paType != 24576)
            {
                ArrayList<SpecialPower> sps = pa.getSPs();
                if (sps != null && sps.size() > 0)
                    for (x=0; x<sps.size(); x++)
					{
						SpecialPower sp = sps.get(x);
						if (sp != null && sp.has(((Short) value2).shortValue(),ability))
						{
							SearchUnit su = null;
							switch (paType)
							{
								case 4096:
								case 8192:
								case 12288:
								case 16384:
									// With powers excluded, su stays null and nothing is added for
									// this entry.
									if (!includePowers)
										break;
									su = new SearchCombatClick();
									su.setClick(click);
									// The power ability id is narrowed to a byte, so it must fit
									// in 8 bits.
									su.setValue(new Byte(new Short((short) pa.id).byteValue()));
									su.setNot(not);
									// Each of the four power types maps to its own combat value
									// type, 5 through 8.
									switch (paType)
									{
										case 4096:
											((SearchCombatClick) su).setValueType(5);
											break;
										case 8192:
											((SearchCombatClick) su).setValueType(6);
											break;
										case 12288:
											((SearchCombatClick) su).setValueType(7);
											break;
										case 16384:
											((SearchCombatClick) su).setValueType(8);
											break;
									}
									break;
								case 20480:
									// With abilities excluded this breaks; otherwise it falls
									// through to the ability search below.
									if (!includeAbilities)
										break;
								default:
									su = new SearchAbility();
									// Ability searches match on the ability flag, not the id, and
									// take no click.
									su.setValue(new Long(pa.flag));
									su.setNot(not);
							}
							if (su != null)
							{
								su.normalized = true;
								if (not)
									newAnd(su);
								else
									newOr(su);
							}
						}
                    }
            }
        }
	}
/**
* This method compares a searched item's Traits by Number and Special Powers.
@return <b>true</b> if character item's Traits and Special power modifier matches the search parameters, <b>false</b> if it does not.
*/
	public boolean equal()
	{
		// Only characters can match; any other item returns not.
		if (!(item instanceof HCCharacter))
			return not;

		long ability = 0;
		if (value instanceof Short)
			ability = ((Short) value).shortValue();
		else if (value instanceof Long)
			ability = ((Long) value).longValue();


		HCCharacter character = (HCCharacter) item;
		int ret;
		if (character.hasTraitOrSP())
		{
			// has returns -1 for no match; only 0 still counts when powers are excluded, any other
			// match counts when they are included.
			ret = character.getTraitsAndSps().has(((Short) value2).shortValue(), ability);
			if (ret == -1)
				return false;
			if(!includePowers)
				return ret == 0;
			return true;
		}
		return false;
	}
/**
* This method checks for a Traits or Special Power modifier greater than the searched item's.
* Not supported for this search.
 @return <b>not</b> is always returned.
*/
	public boolean greater() { return not; }
/**
* This method checks for a Traits or Special Power modifier greater than or equal to the searched item's.
* Not supported for this search.
 @return <b>not</b> is always returned.
*/
	public boolean greaterEqual() { return not; }
/**
* This method checks for a Traits or Special Power modifier less than the searched item's.
* Not supported for this search.
 @return <b>not</b> is always returned.
*/
	public boolean less() { return not; }
/**
* This method checks for a Traits or Special Power modifier less than or equal to the searched item's.
* Not supported for this search.
 @return <b>not</b> is always returned.
*/
	public boolean lessEqual() { return not; }
/**
* This method compares a Traits or Special Power modifier within the range of the <i>HCSet's</i> traits and Special Power modifiers.
* Not supported for this search.
 @return <b>not</b> is always returned.
*/
	public boolean range() { return not; }
/**
* This method compares Traits or Special Power modifiers equal to the searched item's traits and or modifiers to see
*	if a match exists for the search criteria.
@return <b>true</b> if Traits and Special Power modifiers match the search parameters, <b>false</b> if they do not.
*/
	public boolean equal(HCSet set)
    {
		// A set too sparse to test counts as a match, whatever the criteria.
		if (minimalSet(set))
			return(!not);

		int ret;
		long ability = 0;
		if (value instanceof Short)
			ability = ((Short) value).shortValue();
		else if (value instanceof Long)
			ability = ((Long) value).longValue();

		// The set is judged only by its search character, with the same rules as equal().
		HCCharacter character = set.searchCharacter;
		if (character.hasTraitOrSP())
		{
			ret = character.getTraitsAndSps().has(((Short) value2).shortValue(), ability);
			if (ret == -1)
				return false;
			if(!includePowers)
				return ret == 0;
			return true;
		}
		return false;
	}
/**
* Saves the specialized Ability search criteria. <BR>
 @param file The binary file to write the search criteria to.
 @see SearchAbility#load
*/
	public void save(RandomAccessor file) throws IOException
    {
		try
		{
			// Header of size then version; version 2 adds operation and stores value as a long.
			file.writeInt(24);	// total size
			file.writeInt(2);	// version
			file.writeInt(operation);
			file.writeInt(click);
			// The three include flags are packed into one byte using the TAS, POWERS and ABILITIES
			// bits.
			byte flag = 0;
			if (includeTAs )
				flag |= TAS;
			if (includePowers)
				flag |= POWERS;
			if (includeAbilities)
				flag |= ABILITIES;
			file.writeByte(flag);
			file.writeBoolean(not);
			// A null value is written as 0, and a null type as the default type also used in
			// toString().
			if (value == null)
				file.writeLong(0);
			else if (value instanceof Short)
				file.writeLong(((Short)value).shortValue());
			else
	            file.writeLong(((Long)value).longValue());
			if (value2 == null)
				file.writeShort(28672);
			else
				file.writeShort(((Short)value2).shortValue());
		}
		catch (IOException ioException)
		{
			System.out.printf("File write error(SearchAbility.save).\n");
			throw ioException;
		}
	}
/**
* Loads the specialized Ability search criteria. <BR>
 @param file The binary file to read the search criteria from.
 @see SearchAbility#save
*/
	public void load(RandomAccessor file) throws IOException
    {
		byte flag = 0;
		try
		{
			int version = file.readInt();
			// Version 1 records have no operation field.
			if (version > 1)
				operation = file.readInt();
			click = file.readInt();
			flag = file.readByte();
			includeTAs = (flag & TAS) == TAS;
			includePowers = (flag & POWERS) == POWERS;
			includeAbilities = (flag & ABILITIES) == ABILITIES;

			not = file.readBoolean();
			// Version 1 stores the value as a short; later versions store it as a long.
			if (version == 1)
			{
				short val1 = file.readShort();
				short val2 = file.readShort();
	            setValue(new Short(val1),new Short(val2));
			}
			else
			{
				long val1 = file.readLong();
				short val2 = file.readShort();
	            setValue(new Long(val1),new Short(val2));
			}

		}
		catch (IOException ioException)
		{
			// Any read failure is reported as a corrupt search, and the original cause is dropped.
			throw new IOException("Corrupt search (ImprovedSearch)");
		}

	}
/**
 * Returns the Ability being searched for in a string
*/
	public String toString()
	{
		String out;
		if (value != null)
        {
			long outVal = 0;
			if (value instanceof Short)
				outVal = ((Short) value).shortValue();
			else
				outVal = ((Long) value).longValue();

           if (not)
				out = "does not ignore ";
			else
				out = "ignores ";
			// Used as the default type when value2 is not a Short.
			Short type = new Short((short) 28672);
            if (value2 instanceof Short)
                type = (Short) value2;
            out += HCCharacter.getPowerAbilityByFlag(type.shortValue(), outVal).name;
        }
        else
            out = "choose an ability";
		return out;
	}
/**
* This method grabs the short name of the searched modifier of the search unit.
 @return A String containing the short name of the searched modifier.
*/
	public String getShortString()
    {
		if (value != null)
        {
            // As in toString(), value may be stored as a Short or as a Long.
            long outVal = (value instanceof Short) ? ((Short) value).shortValue() : ((Long) value).longValue();
			Short type = (Short) value2;
			return HCCharacter.getPowerAbilityByFlag(type.shortValue(), outVal).shortName;
        }
        return "";
	}
}
