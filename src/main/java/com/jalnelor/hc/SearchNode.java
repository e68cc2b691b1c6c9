/*
 * Wraps one child SearchUnit in value so that a search tree can nest searches, with an Integer tag
 * kept in value2. Every comparison method, for single items and for sets, passes straight to the
 * child's search(), so the node's own operation never changes the result. An empty node matches
 * anything. normalize(), clearBranches() and the string methods also forward to the child, and
 * save() and load() nest the child's record inside the node's own.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchNode extends SearchUnit
{
    public SearchNode()
    {
	value2 = Integer.valueOf(0);
    }
    
    /**
     * Wraps su itself, not a copy, so later changes to su show through this node. The operation is
     * set to 1 and negation is cleared.
     */
    public SearchNode(SearchUnit su)
    {
	super(su);
	value = su;
	value2 = Integer.valueOf(0);
	operation = 1;
	not = false;
    }

    public SearchNode(SearchUnit su, int val)
    {
	super(su);
	value = su;
	value2 = Integer.valueOf(val);
	not = false;
    }
    
    // Copy
    public SearchNode(SearchNode sn)
    {
	// Unlike the wrapping constructors, this deep-copies the child with getCopy(). value2 shares
	// the same immutable Integer, and negation is cleared.
	super(sn);
	value = ((SearchUnit)((SearchUnit)sn.value)).getCopy();
	value2 = sn.value2;
	not = false;
    }
    
    protected Object clone()
    {
	SearchNode sk;
	
	// The copy constructor dereferences value, so an empty node is cloned through the default
	// constructor instead.
	if( (value != null) )
	    sk = new SearchNode(this);
	else
	    sk = new SearchNode();

	return sk;
    }
    
    protected void normalize()
    {
	if( value != null && value instanceof SearchUnit )
	    ((SearchUnit)value).preSearch();
    }

    private boolean nodeSearch()
    {
	if( value != null && value instanceof SearchUnit )
	    return ((SearchUnit)value).search(item);

	// An empty node puts no condition on the item.
	return true;
    }

    public void clearBranches()
    {
	// Clears this node's own branches and then the child's, so the whole nested search is reset.
	super.clearBranches();
	if( value != null && value instanceof SearchUnit )
	{
	    ((SearchUnit)value).clearBranches();
	}
    }
    
    public boolean equal()
    {
	return nodeSearch();
    }
    
    public boolean greater()
    {
	return nodeSearch();
    }
    
    public boolean greaterEqual()
    {
	return nodeSearch();
    }
    
    public boolean less()
    {
	return nodeSearch();
    }
    
    public boolean lessEqual()
    {
	return nodeSearch();
    }
    
    public boolean range()
    {
	return nodeSearch();
    }

    private boolean nodeSearch(HCSet set)
    {
	if( value != null && value instanceof SearchUnit )
	    return ((SearchUnit)value).search(set);

	return true;
    }

    public boolean equal(HCSet set)
    {
	return nodeSearch(set);
    }
    
    public boolean greater(HCSet set)
    {
	return nodeSearch(set);
    }
    
    public boolean greaterEqual(HCSet set)
    {
	return nodeSearch(set);
    }
    
    public boolean less(HCSet set)
    {
	return nodeSearch(set);
    }
    
    public boolean lessEqual(HCSet set)
    {
	return nodeSearch(set);
    }
    
    public boolean range(HCSet set)
    {
	return nodeSearch(set);
    }

    public String toString()
    {
	if( value != null && value instanceof SearchUnit )
	    return ((SearchUnit)value).getFullString();
	
	return new String("(null)");
    }
    
    public String getShortString()
    {
	if( value != null && value instanceof SearchUnit )
	    return ((SearchUnit)value).getShortString();
	
	return new String("");
    }
    
    public String getShortString(boolean deep)
    {
	if( value != null && value instanceof SearchUnit )
	    return ((SearchUnit)value).getShortString(deep);
	
	return new String("");
    }
    
    public void save(RandomAccessor file) throws IOException
    {
	try
	{
	    // 18 tags a node. A 1 byte is followed by value2 and the child's full record, while a 0
	    // byte marks an empty node. The node's own operation, click and negation flag are not
	    // written.
	    file.writeInt(18);

	    if( value != null && value instanceof SearchUnit )
	    {
		file.writeByte(1);
		file.writeInt(((Integer)value2).intValue());
		((SearchUnit)value).saveSearch(file);
	    }
	    else
	    {
		file.writeByte(0);
	    }
	}
	catch( IOException ioException )
	{
	    System.out.printf("File write error(SearchNode.save).\n");
	    throw ioException;
	}
    }

    public void load(RandomAccessor file) throws IOException
    {
	try
	{
	    // Reads what follows the type tag. For an empty node, value and value2 keep whatever they
	    // held before.
	    byte exists = file.readByte();
	    if( exists == 1 )
	    {
		value2 = Integer.valueOf(file.readInt());
		value = SearchUnit.loadSearch(file);
	    }
	}
	catch( IOException e )
	{
	    throw new IOException("Corrupt search (SearchNode)");
	}
    }
}
