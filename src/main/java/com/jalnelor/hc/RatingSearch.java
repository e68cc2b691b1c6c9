/*
 * Matches an item's rating against one or two byte bounds in a search, and saves or loads those
 * bounds through a RandomAccessor. Each comparison reads item.rating() against the Byte held in
 * value, and range also uses value2. normalize orders the range bounds, and save and load use the
 * same field order so a saved search reads back intact.
 */
package com.jalnelor.hc;

import java.io.IOException;

/**
 * The <code>RatingSearch</code> class.
 * This manages searches related to the Rating of an item
 *
 */
public class RatingSearch extends SearchUnit {

	/**
	 * Starts with a Byte of zero so the comparisons and Byte casts always have a value to read.
	 */
	public RatingSearch() {
		value = (byte) 0;
	}
	
	public RatingSearch(SearchUnit su) {
		super(su);
		// The source's value must be a non-null Byte, or this cast throws.
		value = (byte) ((Byte) su.value).byteValue();
	}
    
    @Override
	protected Object clone() {
		RatingSearch sn = new RatingSearch(this);
		
		return sn; 		
	}
	
    @Override
	public boolean equal() {
		return item.rating() == ((Byte) value).byteValue();
	}
    @Override
	public boolean greater() {
		return item.rating() > ((Byte) value).byteValue();
	}
	
    @Override
	public boolean greaterEqual() {
		return item.rating() >= ((Byte) value).byteValue();
	}
	
    @Override
	public boolean less() {
		return item.rating() < ((Byte) value).byteValue();
	}
	
    @Override
	public boolean lessEqual() {
		return item.rating() <= ((Byte) value).byteValue();
	}
	
    @Override
	public boolean range() {
		// Accepts bounds in either order, both ends inclusive: with value 5 and value2 2, this
		// first test passes for ratings 2 through 5, and the second test covers value below
		// value2.
		if ((item.rating() <= ((Byte) value).byteValue() && item.rating() >= ((Byte) value2).byteValue()) && (((Byte) value).byteValue() >= ((Byte) value2).byteValue()))
			return true;
		 
		if ((item.rating() >= ((Byte) value).byteValue() && item.rating() <= ((Byte) value2).byteValue()) && (((Byte) value).byteValue() < ((Byte) value2).byteValue()))
			return true;
		
		return false;
	}
	
    @Override
	protected void normalize() {
		// Only a range (operation 7) gets null bounds set to zero and then swapped so value holds
		// the smaller one, e.g. 9 and 3 become 3 and 9.
		if (operation == 7) { // range
			if (value == null)
				value = (byte) 0;
			
			if (value2 == null)
				value2 = (byte) 0;
			
			if (((Byte) value).byteValue() > ((Byte) value2).byteValue()) {
				Byte temp = (Byte) value;
				value = value2;
				value2 = temp;
			}
		}	
	}
	
	/**
	 * Save the item
	 * @param file
	 */
    @Override
	public void save(RandomAccessor file) throws IOException {
		try {
			// The id comes first, but load begins at the operation, so the caller must read this
			// int before calling load.
			file.writeInt(23); // rating search id
			file.writeInt(operation);
			file.writeInt(click);
			file.writeBoolean(not);
			if (value == null)
				file.writeByte(0);
			else
				file.writeByte(((Byte) value).byteValue());
			
			// The second bound is written only for a range, matching load, which reads it under
			// the same test.
			if (operation == 7) {
				if (value2 == null)
					file.writeByte(0);
				else
					file.writeByte(((Byte) value2).byteValue());
			}
		} catch (IOException ioException) {
			System.out.printf("File write error(SearchRange.save).\n");
			throw ioException;
		}
	}
	
	/**
	 * Load the item
	 * @param file
	 */
    @Override
	public void load(RandomAccessor file) {
		try {
			operation = file.readInt();
			click = file.readInt();
			not = file.readBoolean();
			value = file.readByte();
			if (operation == 7) {
				value2 = file.readByte();
			}
		} catch (IOException ioException) {
			System.out.printf("File write error(SearchRange.load).\n");
		}
	}
	
	/**
	 * Return the tooltip for the item
	 */
    @Override
	public String toString() {
		String out = "Rating is ";
		Byte outVal = 0;
		
		// A null value is shown as 0.
		if (value != null)
			outVal = (Byte) value;
		
		if (not)
			out += "not ";
		
		switch (operation) {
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
	
	/**
	 * Return the shortened description of the item
	 */
    @Override
	public String getShortString() {
		String out = "rating" + getOpStr();
		Byte outVal = 0;
		
		if (value != null)
			outVal = (Byte) value;
		
		out += Byte.toString(outVal.byteValue());
		
		return out;
	}
}
