/*
 * Matches characters by gender using a Byte bit mask: 1 male, 2 female, 4 genderless. A mask of 0
 * matches only characters whose gender is 0. Any other mask needs all of its bits present in the
 * character's gender. The ordering and range comparisons always fail. save writes a type tag, and
 * load starts reading after it.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

public class GenderSearch extends SearchUnit
{
	public GenderSearch()
	{
		super();
	}
	public GenderSearch(SearchUnit other)
	{
		super(other);
		value = (Byte)other.value;
	}
	
	protected Object clone()
	{
		GenderSearch copy = new GenderSearch(this);
		return copy;
	}
	
	
	public void setValue(Object val)
	{
		super.setValue(val);
	}
	
	public boolean equal()
	{
		if (!(item instanceof HCCharacter))
			return false;
		HCCharacter temp = (HCCharacter) item;
		byte actual = temp.getGender();

		// For example, mask 3 against gender 1 gives 1&3=1, which is not 3, so it fails; gender 3
		// matches.
		if (((Byte)value).byteValue() == 0) 
			return (actual == 0);
		return ((actual & ((Byte)value).byteValue()) == ((Byte)value).byteValue());	
	}
	
	public boolean greater() { return false; } //can't search for bigger gender
	public boolean greaterEqual() { return false; } //can't search for bigger gender
	public boolean less() {return false;} // smaller gender.. what on earth?
	public boolean lessEqual() {return false;}
	public boolean range() {return false;}

    public boolean equal(HCSet sSet)
    {
        // When minimalSet holds, the result is !not instead of a test against the set's search
        // character.
        if (minimalSet(sSet))
            return !not;
		byte actual = sSet.searchCharacter.getGender();
		if (((Byte)value).byteValue() == 0)
			return (actual == 0);
		return ((actual & ((Byte)value).byteValue()) == ((Byte)value).byteValue());	
    }
    
	public void save(RandomAccessor file) throws IOException
	{
		try
		{
			// 21 tags this record as a gender search; load starts at the operation field after it.
			file.writeInt(21);
			file.writeInt(operation);
			file.writeInt(click);
			file.writeBoolean(not);
			if (value == null)
			{
				// A null value is saved as 0, so it reloads as mask 0.
				file.writeByte((byte)0);
			}
			else
				file.writeByte(((Byte)value).byteValue());
		}
		catch (IOException e)
		{
			System.out.printf("File write error(GenderSearch.save).\n");
			throw e;
		}
	}
	
	public void load(RandomAccessor file)
	{
		byte genderValue;
		try
		{
			operation = file.readInt();
			click = file.readInt();
			not = file.readBoolean();
			genderValue = file.readByte();
			value = (Object)genderValue;			
		}
		catch (IOException e)
		{
			System.out.printf("File write error(GenderSearch.load).\n");
		}
	}
	
    /**
     * Flags are joined with "/", so mask 3 gives "is male/female". A null value gives a prompt
     * text.
     */
    public String toString()
    {
    	String out;
		
    	if (value != null)
		{
			Byte outVal = (Byte)value;
			if (this.not)
				out = "is not ";
			else
				out = "is ";
			ArrayList<String> genders = new ArrayList<String>();
			
			if ((1 & outVal.byteValue()) > 0)
				genders.add("male");
			if ((2 & outVal.byteValue()) > 0)
				genders.add("female");
			if ((4 & outVal.byteValue()) > 0)
				genders.add("genderless");
			if (genders.size() > 0)
				out = out + genders.get(0);
			for (int i = 1; i < genders.size(); i++)
			{
				out = out + "/" + genders.get(i);				
			}
				
		}
		else
			out = "choose a gender";
		return out;
	}	
	
	/**
	 * Uses the same flags joined with ", " and no "is" prefix; a null value gives an empty string.
	 */
	public String getShortString()
	{
    	String out = "";
		
    	if (value != null)
		{
			Byte outVal = (Byte)value;
			
			ArrayList<String> genders = new ArrayList<String>();
			
			if ((1 & outVal.byteValue()) > 0)
				genders.add("male");
			if ((2 & outVal.byteValue()) > 0)
				genders.add("female");
			if ((4 & outVal.byteValue()) > 0)
				genders.add("genderless");
			if (genders.size() > 0)
				out = out + genders.get(0);
			for (int i = 1; i < genders.size(); i++)
			{
				out = out + ", " + genders.get(i);				
			}				
		}
		return out;
	}
}
