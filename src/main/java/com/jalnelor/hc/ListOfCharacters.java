/*
 * Exposes a list of characters through MultiCharacterAccess and forwards set listeners to the sets
 * those characters belong to.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

public class ListOfCharacters extends ArrayList<HCCharacter> implements MultiCharacterAccess
{
	ArrayList<HCSet> sets = null;
	
	public HCCharacter getCharacter(short index)	{	return get(index); }
  	public short getNumCharacters() 				{   return (short) size(); }

	public HCCharacter getItem(short index)	{	return get(index); }
  	public short getNumItems() 				{   return (short) size(); }

	public void addSetListener(SetListener sl)
	{
		if (size() == 0)
			return;
		// Built once on the first call and skipping only a set equal to the one before, so each
		// set appears once only when characters are grouped by set; later additions are not picked
		// up.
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
