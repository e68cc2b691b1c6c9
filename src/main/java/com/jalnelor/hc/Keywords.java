/*
 * Holds the keyword names read from keyword.lst and the optional extrakeys.lst, each flagged
 * generic or not, and hands out their IDs, names and display order. Entries below customIndex use
 * their list index as ID, and entries from customIndex on use IDs from CUSTOM_KEY up. sortedKeys
 * lists indices in display order behind a -1 slot for the no-keyword item, and reverseSort maps
 * each index back to its position. sort must run after load or addKeyword for the two to agree,
 * and cleanUp saves pending additions and re-sorts.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Keywords
{
	/**
	 * Milliseconds per hour, used to space update attempts in getKeyword; lastTime starting at 0
	 * lets the first unknown ID trigger one at once.
	 */
	static final long HOUR = 1000*3600;
	public long lastTime = 0;

	public final short CUSTOM_KEY = 10000;
	public static String NO_KEYWORD = "(no keywords)";
	public static String UNKNOWN = "(unknown keyword)";

    private ArrayList<String> keywords;
	private ArrayList<Integer> sortedKeys;
	private ArrayList<Boolean> genericKeys;
	private ArrayList<Integer> reverseSort;
	private boolean sorted;
	private boolean change;
	private boolean loading;
	private int customIndex;

	public Keywords()
	{
		loading = false;
		keywords = new ArrayList<String>();
		genericKeys = new ArrayList<Boolean>();
		sortedKeys = new ArrayList<Integer>();
		reverseSort = new ArrayList<Integer>();
		sorted = false;
		change = false;
	}
// number of keywords plus one for the "no keywords" item
	public synchronized int getSize()  // for the number of items in the list
	{
		return sortedKeys.size();
	}
	public synchronized int getNumKeywords()
	{
		return keywords.size();
	}
	public synchronized String getKeyword(int iX)
    {
        if (iX != -1 && iX < keywords.size())
	        return keywords.get(iX);
		if (iX >= CUSTOM_KEY)
		{
			// Example: with customIndex 51, ID 10002 gives index 2 + 51 = 53.
			int i = iX - CUSTOM_KEY + customIndex;
			if (i < keywords.size())
				return keywords.get(i);
		}

        // An ID of -1, or 0 when the list is empty, reads as the no-keyword item.
        if (iX < 1)
			return NO_KEYWORD;

		// Any other ID is unknown; at most once per 12 hours it asks PDCode.updater to refresh
		// keyword.lst before returning UNKNOWN.
		long current = System.currentTimeMillis();
		if (current > (lastTime + 12 * HOUR))		// try to update keywords; once every 12 hours
		{
			ArrayList<String> updateList = new ArrayList<String>();
			updateList.add("keyword.lst");
			lastTime = current;
			PDCode.updater(updateList, false);
		}

    	return UNKNOWN;
    }
	public synchronized boolean isGeneric(int iX)
	{
		if (iX != -1 && iX < keywords.size())
			return genericKeys.get(iX).booleanValue();
		if (iX >= CUSTOM_KEY)
		{
			int i = iX - CUSTOM_KEY + customIndex;
			if (i < keywords.size())
				return genericKeys.get(i).booleanValue();
		}
		return false;
	}
	public synchronized String getKeywords(ArrayList<?> keys)
    {
        int i = 0;
		String out = new String("");

		if (keys == null)
	        return out;

        // Joins all but the last with a comma and space, then appends the last, so an empty list
        // gives an empty string; each element must be a Short.
        for (i=0;i<keys.size()-1;i++)
        {
			out += (getKeyword(((Short)keys.get(i)).shortValue()) + ", ");
		}
        if (keys.size() > 0)
            out += getKeyword(((Short)keys.get(i)).shortValue());
        return out;
    }
	public synchronized int getSortedIndex(int iX)
	{
		if (iX != -1 && iX < reverseSort.size())
			return reverseSort.get(iX).intValue();
		if (iX >= CUSTOM_KEY)
		{
			int i = iX - CUSTOM_KEY + customIndex;
			if (i < reverseSort.size())
				return reverseSort.get(i).intValue();
		}
		// Unknown IDs map to position 0, the no-keyword slot that sort puts first.
		return 0;
	}
	public synchronized int getIDfromSortedIndex(int iX)
	{
		int i = sortedKeys.get(iX).intValue();
		// Indices at or past customIndex move into the CUSTOM_KEY range, so with customIndex 51,
		// index 52 gives 10001; the -1 slot stays -1.
		if (i >= customIndex)
			i += CUSTOM_KEY - customIndex;
		return i;
	}
	public synchronized ArrayList<String> getKeywords() {	return keywords; }
    public short getKeyId(String keyword)
    {
	    return getKeyId(keyword,false);
    }

	public synchronized short getKeyId(String keyword, boolean prompt)
    {
		int i;
		keyword = keyword.trim();

        for (i = 0; i < keywords.size(); i++)
        {
			if (((keywords.get(i)).compareToIgnoreCase(keyword)==0))
			{
				if (i < customIndex)
					return (short)i;
				else
					return (short)(i - customIndex + CUSTOM_KEY);
			}
		}

		return -1;
    }

	public short addKeyword(String keyword)
    {
		if (loading)
	        return -1;
		// sortedKeys gains the index one past the old end, so it still holds every index once,
		// though its order is stale until sort runs; the reverseSort entry is a placeholder that
		// sort overwrites.
		sortedKeys.add(new Integer(keywords.size()));
		reverseSort.add(new Integer(0));

		// Inserting at customIndex pushes later entries up one; the returned value is the list
		// index of the new entry, not a CUSTOM_KEY ID.
		keywords.add(customIndex,keyword);
		genericKeys.add(customIndex,Boolean.valueOf(false));
		customIndex++;
		change = true;
		sorted = false;
		return new Integer(customIndex - 1).shortValue();
	}
    public void cleanUp()
    {
        if (change)
        {
            save();
            change = false;
        }
		if (!sorted)
		{
			sort();
		}
	}
    public void save()
    {
        String fileName = "resources" + SetItem.SEPARATOR + "keyword.lst";
        FileWriter fr;
        try
        {
			int i;
            fr = new FileWriter(fileName);
            BufferedWriter outFile = new BufferedWriter(fr);
            // Entries before the last get a leading tab when generic, as load expects, and lines
            // are separated without a trailing newline; write errors are only printed and leave
            // change set.
            for (i=0;i<keywords.size()-1;i++)
			{
				if (genericKeys.get(i).booleanValue())
					outFile.write("\t");
                outFile.write(keywords.get(i),0,keywords.get(i).length());
				outFile.newLine();
			}
            if (i < keywords.size())	// last one doesn't get a newline
                outFile.write(keywords.get(i),0,keywords.get(i).length());
            outFile.close();
			change = false;
        }
        catch (IOException ioException)
        {
            System.out.printf("Error writing keyword file.\n");
        }
    }

    public synchronized void load()
    {
		loading = true;
        try
        {
			keywords = new ArrayList<String>();
			genericKeys = new ArrayList<Boolean>();
			sortedKeys = new ArrayList<Integer>();
			reverseSort = new ArrayList<Integer>();
			sorted = false;
			change = false;
			int i = 0;
		    InputStream stream = PDCode.getResStream("keyword.lst");
			// Without keyword.lst this returns with empty lists and loading still true, so
			// addKeyword returns -1 and getElementAt gives NO_KEYWORD until a later load succeeds.
			if (stream == null)
			{
				String msg = String.format("File Error: Load(keyword.list)");
				PDCode.errorMessage(2,msg);
				return;
			}
			InputStreamReader ir = new InputStreamReader(stream);
            BufferedReader inFile = new BufferedReader(ir,8192);
			String key = inFile.readLine();

            while (key != null)         // don't want null items in the list
            {
				// a leading tab marks a generic keyword
				if (key.length() > 0 && key.charAt(0) == '\t')
				{
					genericKeys.add(Boolean.valueOf(true));
					key = key.substring(1);
				}
				else
					genericKeys.add(Boolean.valueOf(false));
				keywords.add(key);

                key = inFile.readLine();
				sortedKeys.add(new Integer(i));
				reverseSort.add(new Integer(0));
				i++;
            }
            inFile.close();
			// Example: 50 lines give 51; with no extra lines the clamp below lowers it to 50,
			// while three extra lines leave it at 51 of 53 entries.
			customIndex = i + 1;	// number of keywords plus the blank

			stream = PDCode.getResStream("extrakeys.lst");
			if (stream != null)
			{
				ir = new InputStreamReader(stream);
				inFile = new BufferedReader(ir);
				key = inFile.readLine();
				while (key != null)         // don't want null items in the list
				{
					if (key.length() > 0 && key.charAt(0) == '\t')
					{
						genericKeys.add(Boolean.valueOf(true));
						key = key.substring(1);
					}
					else
						genericKeys.add(Boolean.valueOf(false));
					keywords.add(key);
	                key = inFile.readLine();
					sortedKeys.add(new Integer(i));
					reverseSort.add(new Integer(0));
					i++;
				}
				inFile.close();
			}
			// With no extra keyword, custom keywords go at the end of the list.
			if (customIndex > keywords.size())
				customIndex = keywords.size();

			sort();
			loading = false;
        }
        catch (IOException ioException)
        {
            System.out.printf("Error loading keyword file.\n");
        }
    }

	public void sort()
	{
		if (sortedKeys == null || sortedKeys.size() == 0)
		{
			return;
		}
        // Drops the -1 sentinel from an earlier sort and puts it back at position 0 afterwards, so
        // reverseSort positions start at 1.
        if (((Integer)sortedKeys.get(0)).intValue() == -1)
			sortedKeys.remove(0);
		Collections.sort(sortedKeys,new KeyCompare());
		sortedKeys.add(0,new Integer(-1));
		for(int j=1; j< sortedKeys.size(); j++)
		{
			reverseSort.set((sortedKeys.get(j)).intValue(), j);
		}
		sorted = true;
	}
    public Object getElementAt(int i)
    {
		if (loading)
			return NO_KEYWORD;
        if (((Integer)sortedKeys.get(i)).intValue()==-1)
            return NO_KEYWORD;
        return keywords.get((sortedKeys.get(i)).intValue());
    }
	private class KeyCompare implements Comparator<Integer>
	{
		public int compare(Integer i1, Integer i2)
	    {
			// generic keywords sort first
			if (genericKeys.get(i1) != genericKeys.get(i2))
			{
				if (genericKeys.get(i1).booleanValue())
					return -1;
				return 1;
			}
		    return (keywords.get(i1)).compareToIgnoreCase(keywords.get(i2));
		}
	}
}
