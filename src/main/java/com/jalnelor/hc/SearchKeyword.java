/*
 * Matches a character's keyword ids, held as a list of Short values in value, against the searched
 * item or a set's search character. equal() and its aliases less(), lessEqual() and range()
 * require every search key to be present. greater() and greaterEqual() require any one of them. A
 * search key of -1 lets a character with no keywords match. save() and load() use the same field
 * order, and toString() and getShortString() turn ids into names through the shared Keywords
 * table.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

public class SearchKeyword extends SearchUnit
{
    public SearchKeyword() { }

    /**
     * Copies the base fields, then gives the copy its own shallow clone of the key list, so adding
     * or removing keys in one search doesn't change the other.
     */
    public SearchKeyword(SearchUnit su)
    {
	super(su);
	if( su instanceof SearchKeyword )
	{
	    SearchKeyword sk = (SearchKeyword) su;
	    if( sk.value != null && sk.value instanceof ArrayList )
	    {
		value = ((ArrayList<Short>) sk.value).clone();
	    }
	}
    }

    protected Object clone()
    {
	SearchKeyword sk = new SearchKeyword(this);
	return sk;
    }

    public boolean equal()
    {
	// Items that aren't characters return the negation flag instead of running a keyword test.
	if( !(item instanceof HCCharacter) ) return not;

	HCCharacter character = (HCCharacter) item;
	ArrayList<Short> keys = character.getKeywords();

	// With no key list, only a character without keywords matches.
	if( value == null )
	{
	    if( keys == null || keys.size() == 0 )
		return true;
	    else
		return false;
	}

	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>) value).clone();
	if( keys == null || keys.size() == 0 )
	{
	    // A character without keywords matches an empty search, or a search made of the single key
	    // -1.
	    if( searchKeys.size() == 0 || ( searchKeys.size() == 1 && searchKeys.get(0).equals((short)-1) ) )
		return true;
	    else
		return false;
	}

	// Subset test: i scans the character's keys for searchKeys[j], and a hit advances j and
	// restarts i at 0. The loop stops when every search key has been found (j reaches the end, i
	// back at 0) or when one is missing (i runs off the end). Example: keys [3,5,7] with search
	// [5,7] ends with j=2 and i=0, so true; search [5,9] ends with i=3, so false.
	int i=0; int j=0;
	do
	{
	    short key = keys.get(i);
	    Object obj = searchKeys.get(j);
	    if( obj instanceof Short )
	    {
		short searchKey = (Short) obj;
		if( key == searchKey )
		{
		    j++;
		    i = 0;
		}
		else i++;
	    }
	} while( (i < keys.size()) && (j < searchKeys.size()) );
	
	// i is 0 only right after the last search key was found, because keys is non-empty here.
	if( i != 0 ) return false;
	else return true;
    }
    
    public boolean greater()
    {
	if( !(item instanceof HCCharacter) ) return not;

	HCCharacter character = (HCCharacter) item;
	ArrayList<Short> keys = character.getKeywords();

	if( value == null )
	{
	    if( keys == null || keys.size() == 0 )
		return true;
	    else
		return false;
	}

	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>) value).clone();
	if( keys == null || keys.size() == 0 )
	{
	    // With no character keywords, an empty search matches, and so does a search holding -1
	    // anywhere in it, whereas equal() needs -1 on its own.
	    if( searchKeys.size() == 0 ) return true;
	    else
	    {
		for( int j=0; j<searchKeys.size(); j++ )
		{
		    if( searchKeys.get(j).equals((short)-1) ) return true;
		}
		return false;
	    }
	}

	// Any-of test: returns true on the first search key found among the character's keys, e.g.
	// keys [3,5] with search [9,5] is true.
	for( int j=0; j<searchKeys.size(); j++ )
	{
	    for( int i=0;i<keys.size();i++ )
	    {
		if( keys.get(i).equals(searchKeys.get(j)) )
		    return true;
	    }
	}

	return false;
    }
    
    public boolean greaterEqual()
    {
	return greater();
    }
    
    public boolean less()
    {
	return equal();
    }
    
    public boolean lessEqual()
    {
	return equal();
    }
    
    public boolean range()
    {
	return equal();
    }

    public boolean equal(HCSet set)
    {
	// A negated search returns false here before any check. With negation off, a set without a
	// search character passes.
	if( not ) return !not;
	HCCharacter character = set.searchCharacter;
	if( character == null ) return !not;

	ArrayList<Short> keys = character.getKeywords();

	if( value == null )
	{
	    if( keys == null || keys.size() == 0 )
		return true;
	    else
		return false;
	}

	// From here on, the same subset rules as equal() apply to the set's search character.
	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>) value).clone();
	if( keys == null || keys.size() == 0 )
	{
	    if( searchKeys.size() == 0 || ( searchKeys.size() == 1 && searchKeys.get(0).equals((short)-1) ) )
		return true;
	    else
		return false;
	}

	int i=0; int j=0;
	do
	{
	    short key = keys.get(i);
	    Object obj = searchKeys.get(j);
	    if( obj instanceof Short )
	    {
		short searchKey = (Short) obj;
		if( key == searchKey )
		{
		    j++;
		    i = 0;
		}
		else i++;
	    }
	} while( (i < keys.size()) && (j < searchKeys.size()) );
	
	if( i != 0 ) return false;
	else return true;
    }
    
    public boolean greater(HCSet set)
    {
	if( not ) return !not;
	HCCharacter character = set.searchCharacter;
	if( character == null ) return !not;

	ArrayList<Short> keys = character.getKeywords();

	if( value == null )
	{
	    if( keys == null || keys.size() == 0 )
		return true;
	    else
		return false;
	}

	// From here on, the same any-of rules as greater() apply to the set's search character.
	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>) value).clone();
	if( keys == null || keys.size() == 0 )
	{
	    if( searchKeys.size() == 0 ) return true;
	    else
	    {
		for( int j=0; j<searchKeys.size(); j++ )
		{
		    if( searchKeys.get(j).equals((short)-1) ) return true;
		}
		return false;
	    }
	}

	for( int j=0; j<searchKeys.size(); j++ )
	{
	    for( int i=0;i<keys.size();i++ )
	    {
		if( keys.get(i).equals(searchKeys.get(j)) )
		    return true;
	    }
	}

	return false;
    }

    public void save(RandomAccessor file) throws IOException
    {
	try
	{
	    // 15 tags the record as a keyword search. The base fields follow in the order load() reads
	    // them, then a key count and one short per key; a null list is written as a count of 0.
	    file.writeInt(15);
	    file.writeInt(operation);
	    file.writeInt(click);
	    file.writeBoolean(not);

	    if( value == null )
		file.writeInt(0);
	    else
	    {
		ArrayList<?> keys = (ArrayList<?>) ((ArrayList<?>)value).clone();
		file.writeInt(keys.size());
		for( int i=0; i<keys.size(); i++ )
		{
		    file.writeShort(((Short)keys.get(i)).shortValue());
		}
	    }
	}
	catch( IOException ioException )
	{
	    // Logs which save failed, then rethrows so the caller still sees the error.
	    System.out.printf("File write error(SearchKeyword.save).\n");
	    throw ioException;
	}
    }
    
    /**
     * Reads the fields that follow the type tag, which is not read here. A list saved as count 0
     * comes back as an empty list, not null.
     */
    public void load(RandomAccessor file) throws IOException
    {
	try
	{
	    operation = file.readInt();
	    click = file.readInt();
	    not = file.readBoolean();
	    
	    int numKeys = file.readInt();
	    ArrayList<Short> keys = new ArrayList<Short>();
	    for( int i=0; i<numKeys; i++ )
	    {
		keys.add( Short.valueOf(file.readShort()) );
	    }
	    value = keys;
	}
	catch( IOException ioException )
	{
	    // Any read failure becomes one message, and the original exception is not kept as the
	    // cause.
	    throw new IOException("Corrupt search (SearchKeyword)");
	}
    }

    public String toString()
    {
	Keywords keywords = HeroclixManager.getKeywords();
	String out = "Has ";
	
	if( not ) out = "Does not have ";
	
	if( value == null )
	    return out + "no keywords";

	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>)value).clone();
	if( searchKeys.size() == 0 ) return out + "no keywords";
	
	// The labels follow the match methods: 1 means all keys (equal), 2 and 4 mean any one key
	// (greater, greaterEqual). The other codes replace the whole prefix, including the negation
	// text.
	if( searchKeys.size() > 1 )
	{
	    switch( operation )
	    {
	      case 1: out += "all the keywords: "; break;
	      case 2: 
	      case 4:  out += "one of the keywords: "; break;
	      case 3:
	      case 5:
	      case 6:
	      case 7: out = "unknown keyword search "; break;
	    }

	    int i;
	    // Joins all but the last name with commas, then appends the last one, so three keys give
	    // "A, B, C".
	    for( i=0; i<searchKeys.size()-1; i++ )
		out += (keywords.getKeyword(((Short)searchKeys.get(i)).shortValue()) + ", ");
	    out += keywords.getKeyword(((Short)searchKeys.get(i)).shortValue());
	}
	else
	    out += "the keyword: " + keywords.getKeyword(((Short)searchKeys.get(0)).shortValue());

	return out;
    }
    
    public String getShortString()
    {
	if( value == null ) return "";

	ArrayList<?> searchKeys = (ArrayList<?>) ((ArrayList<?>)value).clone();
	if( searchKeys.size() == 0 ) return "";

	Keywords keywords = HeroclixManager.getKeywords();
	String out = keywords.getKeyword(((Short)searchKeys.get(0)).shortValue());
       
	// Lists at most the first three keyword names.
	for( int i=1; i<searchKeys.size() && i<3; i++ )
	{
	    out += (", " + keywords.getKeyword(((Short)searchKeys.get(i)).shortValue()));
	}
	
	return out;
    }
}
