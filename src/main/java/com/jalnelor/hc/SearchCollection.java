/*
 * Search unit on whether an item is possessed: value holds the Boolean compared with the item's
 * has(), and only equal() can succeed. It saves and loads its fields in a fixed order and renders
 * them as text, with the wording flipped by not.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchCollection extends SearchUnit	{
 
	public SearchCollection()		{
		value = new Boolean(false);
		}
	public SearchCollection(boolean val)		{
		value = new Boolean(val);
		}
	public SearchCollection(SearchUnit su)	{ 
		super(su);
		value = new Boolean(((Boolean)su.value).booleanValue());
		}
	
	protected Object clone() {
		SearchCollection sc = new SearchCollection(this);
		return sc;
		}
	
	public boolean equal() 	{ return value instanceof Boolean && ((Boolean)value).booleanValue() == item.has(); }
	public boolean greater() 		{ return false; }
	public boolean greaterEqual() 	{ return false; }
	public boolean less() 		{ return false; }
	public boolean lessEqual() 	{ return false; }
	public boolean range() 	{ return false; }
	
	/**
	 * Writes a leading int 17, then operation, click, not and value, with a null value written as
	 * false; load starts reading at operation.
	 */
	public void save(RandomAccessor f) throws IOException {
		try {
			f.writeInt(17);
			f.writeInt(operation);
			f.writeInt(click);
			f.writeBoolean(not);
			
			if (value == null)
				f.writeBoolean(false);
			else
				f.writeBoolean(((Boolean)value).booleanValue());
		} catch (IOException ioException) {
    		System.out.printf("File write error(SearchRankRarity.save).\n");
    		throw ioException;
    		}
	}
	
	public void load(RandomAccessor f) throws IOException	{	
		try {
			operation = f.readInt();
			click = f.readInt();
			not = f.readBoolean();
			value = f.readBoolean();
		} catch (IOException ioException) {
    		// Any read failure is replaced by a new IOException whose message names this class;
    		// the original cause is not attached.
    		throw new IOException("Corrupt search (SearchCollection)");
    		}
	}
	
	public String toString() {
		String out;
		
		// Example: value true with not false, or value false with not true, gives the possessing
		// wording.
		if (((Boolean)value).booleanValue() == !not)
			out = "Possesses";
		else
			out = "Does not possess";
		
		return out;
	}
	
	public String getShortString() {
		String out;
		
		if (((Boolean)value).booleanValue() == !not)
			out = "owns";
		else
			out = "unowned";
		
		return out;
	}			
	

}
