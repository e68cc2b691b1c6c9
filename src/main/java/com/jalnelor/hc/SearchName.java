/*
 * Matches a search string in value against the item's name and, for characters, their real name
 * too, ignoring case. equal() needs a whole-name match, greater() a prefix, greaterEqual() a
 * substring and less() a suffix, while lessEqual() and range() match everything. The real name is
 * tried first, and a match on either name is enough. save() writes a length-prefixed char sequence
 * that load() reads back one char at a time.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchName extends SearchUnit
{
    public SearchName() { }

    /**
     * Copies the base fields and the search string; value must hold a String.
     */
    public SearchName(SearchUnit su)
    {
	super(su);
	value = new String((String)su.value);
    }

    protected Object clone()
    {
	SearchName sn = new SearchName(this);
	return sn;
    }

    public boolean equal()
    {
	if( item.getName() != null && item.getName().compareToIgnoreCase((String)value) == 0 )
	    return true;
	else if( item instanceof HCCharacter && ((HCCharacter)item).realName != null && ((HCCharacter)item).realName.compareToIgnoreCase((String)value) == 0 )
	    return true;
	else
	    return false;
    }
    
    public boolean greater()
    {
	String test = (String) value;
	if( item instanceof HCCharacter && ((HCCharacter)item).realName != null )
	{
	    String rname = ((HCCharacter)item).realName;
	    // Prefix test: a search longer than the name can't match, and the length check keeps
	    // substring() in bounds. For example, "spi" against "Spider-Man" compares "Spi" and
	    // matches.
	    if( test.length() <= rname.length() 
		&& test.compareToIgnoreCase(rname.substring(0, test.length())) == 0 )
		return true;
	}
	if( item.getName() == null || test.length() > item.getName().length() ) return false;

	if( test.compareToIgnoreCase(item.getName().substring(0, test.length())) == 0 ) return true;
	else return false;
    }
    
    public boolean greaterEqual()
    {
	int                 index;
	String              test;
	
	// Both sides are lower-cased so that indexOf() gives a case-insensitive contains test.
	test = ((String)value).toLowerCase();
	if( item instanceof HCCharacter && ((HCCharacter)item).realName != null )
	{
	    String rname = ((HCCharacter)item).realName.toLowerCase();
	    index = rname.indexOf(test);
	    if( index != -1 ) return true;
	}

	if( item.getName() == null ) return false;
	String name = item.getName().toLowerCase();
	index = name.indexOf(test);
	if( index == -1 ) return false;
	else              return true;
    }
    
    public boolean less()
    {
	String test = (String) value;
	if( item instanceof HCCharacter && ((HCCharacter)item).realName != null )
	{
	    String rname = ((HCCharacter)item).realName;
	    int rLen = rname.length();
	    // Suffix test on the last test.length() chars. For example, "man" against the 10-char
	    // "Spider-Man" compares substring(7, 10) = "Man".
	    if( test.length() <= rLen
		&& test.compareToIgnoreCase(rname.substring(rLen-test.length(), rLen)) == 0 )
		return true;
	}

	if( item.getName() == null ) return false;
	int len = item.getName().length();
	if( test.length() > len ) return false;

	if( test.compareToIgnoreCase(item.getName().substring(len-test.length(), len)) == 0 ) return true;
	else return false;
    }
    
    /**
     * Makes no name comparison and always matches.
     */
    public boolean lessEqual()
    {
	return true;
    }
    
    public boolean range()
    {
	return true;
    }

    public void save(RandomAccessor file) throws IOException
    {
	try
	{
	    String out;
	    
	    // 16 tags the record as a name search. A null string is written as length 0, so it loads
	    // back as an empty string.
	    file.writeInt(16);
	    file.writeInt(operation);
	    file.writeInt(click);
	    file.writeBoolean(not);

	    if( value == null )
		file.writeInt(0);
	    else
	    {
		out = (String) value;
		// The length counts chars, which matches load() reading that many with readChar().
		file.writeInt(out.length());
		file.writeChars(out);
	    }
	}
	catch( IOException ioException )
	{
	    System.out.printf("File write error(SearchName.save).\n");
	    throw ioException;
	}
    }
    
    public void load(RandomAccessor file) throws IOException
    {
	String name;
	int len;

	try
	{
	    operation = file.readInt();
	    click = file.readInt();
	    not = file.readBoolean();

	    len = file.readInt();
	    name = "";
	    for( int i=0; i<len; i++ )
	    {
		name += file.readChar();
	    }
	    value = name;

	}
	catch( IOException ioException )
	{
	    // Read failures collapse into one message, without the original cause.
	    throw new IOException("Corrupt search (SearchName)");
	}
    }
    
    public String toString()
    {
	String out = "";
	
	// The labels follow the match methods: 1 equal, 2 prefix, 3 suffix, 4 contains, 6 not equal.
	// Negation flips each label, so a negated 6 reads "Name is".
	if( not )
	    switch( operation )
	    {
	      case 1: out = "Name isn't: "; break;
	      case 2: out = "Name doesn't start with: "; break;
	      case 3: out = "Names doesn't end with: "; break;
	      case 4: out = "Name doesn't contain: "; break;
	      case 5: out = "Improper name search. "; break;
	      case 6: out = "Name is: "; break;
	      case 7: out = "Improper name search. "; break;
	    }
	else 
	    switch( operation )
	    {
	      case 1: out = "Name is: "; break;
	      case 2: out = "Name starts with: "; break;
	      case 3: out = "Names ends with: "; break;
	      case 4: out = "Name contains: "; break;
	      case 5: out = "Improper name search. "; break;
	      case 6: out = "Name isn't: "; break;
	      case 7: out = "Improper name search. "; break;
	    }
	
	out += (String) value;
	return out;
    }
    
    public String getShortString()
    {
	return (String) value;
    }
}
