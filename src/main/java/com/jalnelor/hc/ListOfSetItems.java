/*
 * Exposes a list of set items through MultiItemAccess and forwards set listeners to the sets those
 * items belong to.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

public class ListOfSetItems extends ArrayList<SetItem> implements MultiItemAccess
{
	ArrayList<HCSet> sets;

	public SetItem getItem(short index)
	{
		// Indexes past the end give null instead of throwing.
		if(index < getNumItems())
			return get(index);
		else
			return null;
	}

	public short getNumItems()
	{
		return (short) size();
	}
	public void addSetListener(SetListener sl)
	{
		if (size() == 0)
			return;

		// As for characters, the set list is cached and drops only adjacent repeats;
		// removeSetListener does nothing until an add has built it.
		if (sets == null)
		{	// get distinct sets
			sets = new ArrayList<HCSet>();
			sets.add(get(0).getSet());
			for(int i=1; i<size(); i++)
				if (get(i).getSet() != sets.get(sets.size()-1))
					sets.add(get(i).getSet());
		}
		
		for(int j=0; j< sets.size(); j++)
			sets.get(j).addSetListener(sl);
	}
	public void removeSetListener(SetListener sl)
	{
		if (sets == null || sets.size() == 0)
			return;
		for(int j=0; j< sets.size(); j++)
			sets.get(j).removeSetListener(sl);
	}
}
