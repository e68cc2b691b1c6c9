package clickmaster;

import javax.swing.DefaultListModel;

/**
 * All the values that we can put in a Values search
 */
public class ValuesModel extends DefaultListModel
{
	byte defaultValue;
	
	public ValuesModel(byte min, byte max, byte def)
	{
		defaultValue = def;
		byte i;
		// Both bounds are inclusive, so min 1 and max 6 give six entries.
		for (i=min; i <= max; i++)
			addElement(i);
	}
	
	/**
	 * Get the default value of this list
	 * @return the default value for this list of values
	 */
	public byte getDefaultValue() { return defaultValue; }
}
