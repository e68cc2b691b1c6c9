/*
 * Represents an event or special card whose icon, dial presence, rule texts and named text fields
 * come from a shared type table, picked by the item's extra byte. The first constructor call
 * builds that table once from the cardtypes.txt resource. Later constructors and lookups reuse it.
 * New items take the next ID after the set's last event. loadEV and saveEV read and write one
 * binary record in the same field order.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EventSpecial extends DialedItem
{
	public static final byte EVENT = 0;
	public static final byte ID = 1;
	
	/**
	 * One entry of the type table, built from one block of cardtypes.txt.
	 */
	static class SpecialCardType
	{
		public String typeName;
		/**
		 * Holds the raw text of the line after the type name; getIcon returns it unchanged.
		 */
		public Object icon;
		public boolean dialed;
		public ArrayList<String> rules;
		public ArrayList<String> fields;
		
		public SpecialCardType()
		{
			rules = new ArrayList<String>();
			fields = new ArrayList<String>();
		}
	}
	
	/**
	 * Shared by every instance. An entry's index is the position of its block in the file, and
	 * extra selects it.
	 */
	public static ArrayList<SpecialCardType> Types;
	
	public EventSpecial(HCSet set)
	{
		super(set);
		if(Types == null)
			setupTypes();
		// The ID is one past the last event's ID when the set is loaded and has events, otherwise
		// the event count plus one. For example, a loaded set whose last event has ID 7 gives 8,
		// and an empty set gives 1.
		short temp = set.getNumEvents();
		if(temp > 0 && set.loaded())
		{
			temp--;
			temp = set.getEventByIndex(temp).getID();
		}
		temp++;
		id = temp;
		rank = 10;
		cost = -1;
		extra = 0;
	}
	public EventSpecial(EventSpecial other)
	{
		super(other);
		if(Types == null)
			setupTypes();
	}
	
	public SetItem getCopy()
	{
		return new EventSpecial(this);
	}
		
	/**
	 * getIcon repeats this lookup whenever the value is null.
	 */
	public static Object EVENT_ICON = PDCode.getIconRes("event");
	public Object getIcon()
	{
		if(EVENT_ICON == null)
			EVENT_ICON = PDCode.getIconRes("event");
		// An extra past the end of the table, including when the table stayed empty, falls back to
		// the generic event icon.
		if (extra >= Types.size())
			return EVENT_ICON;
		return Types.get(extra).icon;
	}
	
	public void setType(byte type)
	{
		extra = type;
		// Unknown types leave hasDial as it was.
		if (extra < Types.size())
			hasDial = Types.get(extra).dialed;
	}
	public void setTextField(String name, String newText)
	{
		SpecialCardType sct = Types.get(extra);
		if (sct.fields == null)
			return;
		for (int i = 0; i < sct.fields.size(); i++)
		{
			// Every field with a matching name receives the text, so duplicate names are all set.
			if (sct.fields.get(i).compareTo(name) == 0)
				setTextField(i, newText);
		}
	}
	
	public int numRules()
	{
		if(extra < Types.size() && Types.get(extra).rules != null)
			return Types.get(extra).rules.size();
		return 0;
	}
	public String getRule(int index)
	{
		if(extra < Types.size() && Types.get(extra).rules != null && Types.get(extra).rules.size() > index)
			return Types.get(extra).rules.get(index);
		return null;
		
	}
	
	public ArrayList<String> getRules()
	{
		if (extra >= Types.size())
			return null;
		return Types.get(extra).rules;
	}
	
	public String getTextFieldName(int index)
	{
		if(extra >= Types.size())
			return super.getTextFieldName(index);
		// The type's own field names take the first indexes, and later indexes shift down into the
		// superclass names. For example, with 2 type fields, index 3 asks the superclass for index
		// 1.
		if(Types.get(extra).fields.size() > index)
			return Types.get(extra).fields.get(index);
		return super.getTextFieldName(index-Types.get(extra).fields.size());
	}
	
	public char getIDPrefix() { return idPrefix; }
	public char getInternalPrefix() 
	{
		// Type 0, the EVENT value, gives 'e', and every other type gives 'i'.
		if(extra == 0)
			return 'e';
		return 'i';
	}
	
	/**
	 * Returns the index of the type's field of that name, or -1 for no match.
	 */
	public static int fieldMatch(String field, EventSpecial ev)
	{
		if(ev.extra >= 0)
		{
			SpecialCardType sct = Types.get(ev.extra);
			for(int i = 0; i < sct.fields.size(); i++)
			{
				if(sct.fields.get(i).compareTo(field) == 0)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Lines starting with "::" are skipped. Each block then gives a name line, an icon line, and a
	 * line that sets dialed only if it is exactly "dialed". Tab-separated entries follow until
	 * "end". A first token of "rule" adds a rule, and any other token adds a field name.
	 */
	public static void setupTypes()
	{
		try
		{
			// The list is assigned before reading, so after a missing file or a read error it
			// stays empty or partial, and constructors don't retry because Types is no longer
			// null.
			Types = new ArrayList<SpecialCardType>();
			InputStream stream = PDCode.getResStream("cardtypes.txt");
			if (stream == null)
			{
				String msg = String.format("File Error: cardtypes.txt");
				PDCode.errorMessage(2, msg);
				return;
			}
			InputStreamReader ir = new InputStreamReader(stream);
			
			BufferedReader inFile = new BufferedReader(ir, 1025);
			
			String line = inFile.readLine();
			//Skip comment header
			while (line.indexOf("::") == 0)
				line = inFile.readLine();
			//Card name
			while (line != null)
			{
				SpecialCardType sct = new SpecialCardType();
				sct.typeName = line;
				sct.icon = inFile.readLine();
				line = inFile.readLine();
				if (line.compareTo("dialed") == 0)
					sct.dialed = true;
				else
					sct.dialed = false;
				line = inFile.readLine();
				while(line.compareTo("end") != 0)
				{
					StringTokenizer parserTab = new StringTokenizer(line,"\t");
					parserTab.countTokens();
					String rule_field = parserTab.nextToken();
					String data = parserTab.nextToken();
					if (rule_field.compareTo("rule") == 0)
						sct.rules.add(data);
					else
						sct.fields.add(data);
					line = inFile.readLine();
				}
				Types.add(sct);
				line = inFile.readLine();
			}
			inFile.close();
		}
		catch(FileNotFoundException e)
		{
			//Can't open the data file
		}
		catch(IOException e)
		{
			System.err.println("Error card type file.");
		}
	}
	
	/**
	 * Reads fields in the order saveEV writes them. The dial's click count comes only when hasDial
	 * is true.
	 */
	public static EventSpecial loadEV(RandomAccessor file, HCSet set) throws IOException
	{
		EventSpecial returnEv = new EventSpecial(set);
		//Set the ev fields
		returnEv.name = Card.readString(file);
		returnEv.id = file.readShort();
		returnEv.idPrefix = (char)file.readByte();
		returnEv.idSuffix = (char)file.readByte();
		returnEv.cost = (short)file.readByte();
		returnEv.rarity = file.readByte();
		returnEv.extra = file.readByte();
		returnEv.originalRating = file.readByte();
		// A stored rating of -1 is replaced by 3.
		if (returnEv.originalRating == -1)
			returnEv.originalRating = 3;
		returnEv.hasDial = file.readBoolean();
		if (returnEv.hasDial)
			returnEv.loadDial(file, file.readByte(), set);
		returnEv.owningSet = set;
		
		return returnEv;
	}
	
	public void saveEV(RandomAccessor file) throws IOException
	{
		Card.writeString(file, name);
		file.writeShort(id);
		file.writeByte((byte) idPrefix);
		file.writeByte((byte) idSuffix);
		file.writeByte(new Short(cost).byteValue());
		file.writeByte(rarity);
		file.writeByte(extra);
		file.writeByte(originalRating);
		file.writeBoolean(hasDial);
		if (hasDial)
		{
			// The click count is written before the dial so that loadEV can pass it to loadDial.
			file.writeByte(getNumClicks());
			saveDial(file, numClicks);
		}
	}
}
