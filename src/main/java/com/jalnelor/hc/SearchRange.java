/*
 * Compares a character's range against a Byte threshold in value, and for between searches against
 * value2 as well. The single-item methods test HCCharacter.getRange(). The set methods test the
 * set's search character, using its range field for equal and the greater tests and its first line
 * click for the less tests. normalize() orders the two bounds for operation 7, which is the only
 * operation whose second bound save() and load() store.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchRange extends SearchUnit
{
    public SearchRange()
    {
	value = Byte.valueOf((byte)0);
    }

    public SearchRange(SearchUnit su)
    {
	super(su);
	// Copies the base fields and the first threshold; value must hold a Byte.
	value = Byte.valueOf(((Byte)su.value).byteValue());
    }

    protected Object clone()
    {
	SearchRange sn = new SearchRange(this);
	return sn;
    }

    public boolean equal()
    {
	// Items that aren't characters return the negation flag instead of running a range test.
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	return ( character.getRange() == (byte)((Byte)value).byteValue() );
    }
    
    public boolean greater()
    {
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	return ( character.getRange() > (byte)((Byte)value).byteValue() );
    }
    
    public boolean greaterEqual()
    {
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	return ( character.getRange() >= (byte)((Byte)value).byteValue() );
    }
    
    public boolean less()
    {
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	return ( character.getRange() < (byte)((Byte)value).byteValue() );
    }
    
    public boolean lessEqual()
    {
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	return ( character.getRange() <= (byte)((Byte)value).byteValue() );
    }
    
    public boolean range()
    {
	if( !(item instanceof HCCharacter) ) return not;
	HCCharacter character = (HCCharacter) item;

	// Inclusive between test that works with the bounds in either order. With value 4 and value2 8
	// the second branch accepts ranges 4 through 8, and with value 8 and value2 4 the first branch
	// accepts the same ranges.
	if( (  character.getRange() <= (byte)((Byte)value).byteValue() )
	    && ( character.getRange() >= (byte)((Byte)value2).byteValue() ) 
	    && ( (byte)((Byte)value).byteValue() >= (byte)((Byte)value2).byteValue() ) )
	    return true;
	else if( (  character.getRange() >= (byte)((Byte)value).byteValue() )
		 && ( character.getRange() <= (byte)((Byte)value2).byteValue() ) 
		 && ( (byte)((Byte)value).byteValue() < (byte)((Byte)value2).byteValue() ) )
	    return true;
	
	return false;
    }

    public boolean equal(HCSet set)
    {
	// When minimalSet(set) holds, the result is the inverse of the negation flag. Otherwise the
	// test is range >= value, the same one greaterEqual(set) uses.
	if( minimalSet(set) ) return !not;
	return ( set.searchCharacter.range >= (byte)((Byte)value).byteValue() );
    }
    
    public boolean greater(HCSet set)
    {
	if( minimalSet(set) ) return !not;
	return ( set.searchCharacter.range > (byte)((Byte)value).byteValue() );
    }
    
    public boolean greaterEqual(HCSet set)
    {
	if( minimalSet(set) ) return !not;
	return ( set.searchCharacter.range >= (byte)((Byte)value).byteValue() );
    }
    
    public boolean less(HCSet set)
    {
	if( minimalSet(set) ) return !not;
	// The less tests compare the first line click, not the range field.
	return ( set.searchCharacter.getLineClick(0) < (byte)((Byte)value).byteValue() );
    }
    
    public boolean lessEqual(HCSet set)
    {
	if( minimalSet(set) ) return !not;
	return ( set.searchCharacter.getLineClick(0) <= (byte)((Byte)value).byteValue() );
    }
    
    public boolean range(HCSet set)
    {
	if( minimalSet(set) ) return !not;
	byte hi;
	byte lo;
	
	// Orders the bounds so that hi >= lo, whichever field holds the larger one.
	if((byte)((Byte)value).byteValue() > (byte)((Byte)value2).byteValue())
	{
	    hi = (byte)((Byte)value).byteValue();
	    lo = (byte)((Byte)value2).byteValue();
	}
	else
	{
	    hi = (byte)((Byte)value2).byteValue();
	    lo = (byte)((Byte)value).byteValue();
	}
	byte testVal = set.searchCharacter.range;
	byte testVal2 = set.searchCharacter.getLineClick(0);
	
	// Matches when [lo, hi] overlaps the span between testVal2 and testVal in any of four ways.
	// For example, bounds 3..6 with range 8 and click 2 pass the second check.
	if( hi >= testVal && lo <= testVal2 ) return true;
	else if( hi <= testVal && lo >= testVal2 ) return true;
	else if( hi >= testVal2 && lo <= testVal2 ) return true;
	else if( hi >= testVal && lo <= testVal ) return true;
	else return false;
    }

    protected void normalize()
    {
	// Only between searches have a second bound. Nulls become 0, and the bounds are swapped so
	// that value <= value2, e.g. 9 and 2 become 2 and 9.
	if( operation == 7 )
	{
	    if( value == null ) value = Byte.valueOf((byte)0);
	    if( value2 == null ) value2 = Byte.valueOf((byte)0);
	    if( (byte)((Byte)value).byteValue() > (byte)((Byte)value2).byteValue() )
	    {
		Byte temp = (Byte) value;
		value = value2;
		value2 = temp;
	    }
	}
    }
    
    public void save(RandomAccessor file) throws IOException
    {
	try
	{
	    // 13 tags a range search. A null value is written as 0, and value2 is written only for
	    // operation 7, matching the condition in load().
	    file.writeInt(13);
	    file.writeInt(operation);
	    file.writeInt(click);
	    file.writeBoolean(not);

	    if( value == null )
		file.writeByte(0);
	    else
		file.writeByte((byte)((Byte)value).byteValue());

	    if( operation == 7 )
	    {
		if( value2 == null )
		    file.writeByte(0);
		else
		    file.writeByte((byte)((Byte)value2).byteValue());
	    }
	}
	catch( IOException ioException )
	{
	    System.out.printf("File write error(SearchRange.save).\n");
	    throw ioException;
	}
    }
    
    public void load(RandomAccessor file) throws IOException
    {
	try
	{
	    operation = file.readInt();
	    click = file.readInt();
	    not = file.readBoolean();
	    value = Byte.valueOf(file.readByte());
	    if( operation == 7 )
	    {
		value2 = Byte.valueOf(file.readByte());
	    }
	}
	catch( IOException ioException )
	{
	    // Read failures collapse into one message, without the original cause.
	    throw new IOException("Corrupt search (SearchRange)");
	}
    }

    public String toString()
    {
	String out = "Range is ";
	Byte outVal = Byte.valueOf((byte)0);

	if( value != null ) outVal = (Byte) value;
	
	if( not ) out += "not ";

	// Labels operation codes 1 to 7. For between, only the first bound is printed.
	switch( operation )
	{
	  case 1: out += "equal to "; break;
	  case 2: out += "greater than "; break;
	  case 3: out += "less than "; break;
	  case 4: out += "greater than or equal to "; break;
	  case 5: out += "less than or equal to "; break;
	  case 6: out += "not equal to "; break;
	  case 7: out += "between "; break;
	}

	out += Byte.toString(outVal.byteValue());
	return out;
    }
    
    public String getShortString()
    {
	// getOpStr() supplies the operator text, and a null value prints as 0.
	String out = "range" + getOpStr();
	Byte outVal = Byte.valueOf((byte)0);

	if( value != null ) outVal = (Byte) value;
	out += Byte.toString(outVal.byteValue());

	return out;
    }
}
