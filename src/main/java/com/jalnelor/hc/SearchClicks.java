/*
 * Evaluates a search condition against each click of a character's dial and combines it with and,
 * or and super-or branches. Branches that are SearchClicks with this unit's click limit and
 * negation go into the click lists. All other branches go to SearchUnit's lists and are tested on
 * the whole character. search and searchNot first call needToSearch, which settles whole-character
 * branches and puts still-undecided click branches into the temp lists. searchClick or
 * searchNotClick then run once per click and shrink those temps, with searchResult, andResult,
 * thisFail and the temps carrying state from one click to the next.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class SearchClicks extends SearchUnit {

	/**
	 * Each click list is created together with its temp list, so a non-null list always has a
	 * non-null temp; needToSearch clears the temp without checking it for null.
	 */
	protected Vector<SearchClicks> andClicks;
	protected Vector<SearchClicks> orClicks;
	protected Vector<SearchClicks> orSuperClicks;
	protected Vector<SearchClicks> andTemp;
	protected Vector<SearchClicks> orTemp;
	protected Vector<SearchClicks> orSuperTemp;
	protected Click currentClick;
	/**
	 * Holds across clicks within one search: once it is true, later clicks skip the own comparison
	 * and the or branches.
	 */
	protected boolean searchResult;
	protected boolean andResult;
	/**
	 * Set by searchNotClick once any click matches this unit's own comparison; reset by
	 * needToSearch.
	 */
	protected boolean thisFail;
	/**
	 * Extra branch from traitSPTest for the current character, kept so it can be removed before
	 * the next character is searched.
	 */
	private SearchClicks spSearch;
	
	/**
	 * Shared by all instances; when it is not -1 it replaces each unit's click limit in search,
	 * while searchNot ignores it.
	 */
	protected static int globalClick = -1;	
 	
	public SearchClicks()
	{
	}
	
	/**
	 * Deep-copies the click branches only when the source is a SearchCombatClick; if cloning
	 * fails, a message is printed and the lists stay partly filled.
	 */
	public SearchClicks(SearchUnit su)
	{
		super(su);
		
		try {
			if (su instanceof SearchCombatClick) {
				SearchCombatClick sc = (SearchCombatClick)su;
				if (sc.andClicks != null)		{
					andClicks = new Vector<SearchClicks>();
					andTemp = new Vector<SearchClicks>();
					@SuppressWarnings("unchecked")
					Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)sc.andClicks.elements();
					while (e.hasMoreElements()) 
						andClicks.add((SearchClicks)(e.nextElement().clone()));
					}
				if (sc.orClicks != null) {
					orClicks = new Vector<SearchClicks>();
					orTemp = new Vector<SearchClicks>();
					@SuppressWarnings("unchecked")
					Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)sc.orClicks.elements();
					while (e.hasMoreElements()) 
						orClicks.add((SearchClicks)(e.nextElement().clone()));
					}
				if (sc.orSuperClicks != null) {
					orSuperClicks = new Vector<SearchClicks>();
					orSuperTemp = new Vector<SearchClicks>();
					@SuppressWarnings("unchecked")
					Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)sc.orSuperClicks.elements();
					while (e.hasMoreElements()) 
						orSuperClicks.add((SearchClicks)(e.nextElement().clone()));
					}
				}
			}
		catch (CloneNotSupportedException e) {
    		System.out.printf("clone not supported (SearchClicks).\n");
    		}
	}
		
	/**
	 * Joins sc to andClicks only when it is a SearchClicks with the same click limit and negation,
	 * so it can be tested click by click alongside this unit; any other unit goes to SearchUnit's
	 * whole-character and list.
	 */
	public void newAnd(SearchUnit sc)
	{
		if (sc instanceof SearchClicks && click == sc.click  && not == sc.not)
		{
			if (andClicks == null) {
				andClicks = new Vector<SearchClicks>();
				andTemp = new Vector<SearchClicks>();
				}
			andClicks.add((SearchClicks)sc);
		}
		else
			super.newAnd(sc);
	}
	
	/**
	 * Same routing rule as newAnd, but into orClicks.
	 */
	public void newOr(SearchUnit sc)
	{
		if (sc instanceof SearchClicks && click == sc.click  && not == sc.not)
		{
			if (sc instanceof SearchClicks && orClicks == null) {
				orClicks = new Vector<SearchClicks>();
				orTemp = new Vector<SearchClicks>();
				}
			orClicks.add((SearchClicks)sc);
		}
		else
			super.newOr(sc);
	}
	
	public void newOrSuper(SearchUnit sc)
	{
		if (sc instanceof SearchClicks && click == sc.click  && not == sc.not)
		{
			if (orSuperClicks == null) {
				orSuperClicks = new Vector<SearchClicks>();
				orSuperTemp = new Vector<SearchClicks>();
				}
			orSuperClicks.add((SearchClicks)sc);
		}
		else
			super.newOrSuper(sc);
	}

	public Vector<SearchClicks> getAndClicks() { return andClicks; }
	public Vector<SearchClicks> getOrClicks() { return orClicks; }
	public Vector<SearchClicks> getOrSuperClicks() { return orSuperClicks; }
	
	/**
	 * Writes this unit, then one placeholder per branch list in a fixed order, then a -1 end
	 * marker. Each list with a recorded position is then written through saveVectors, and the end
	 * marker is overwritten with the offset just past all the data.
	 */
	public void saveSearch(RandomAccessor file) throws IOException {
		try {
			save(file);
			
			// This order must match the reading side; loadExtraVectors reads the three click lists
			// last, as orSuperClicks, orClicks, andClicks.
			long superPoint = writeBlanksVectors(file, orSuper);
			long orPoint = writeBlanksVectors(file, or);
			long andPoint = writeBlanksVectors(file, and);
			long superClickPoint = writeBlanksVectors(file, orSuperClicks);
			long orClickPoint = writeBlanksVectors(file, orClicks);
			long andClickPoint = writeBlanksVectors(file, andClicks);
			long endPoint = file.position();
			file.writeLong(-1);
	
			if (superPoint != -1) saveVectors(file, superPoint, orSuper);
			if (orPoint != -1) saveVectors(file, orPoint, or);
			if (andPoint != -1) saveVectors(file, andPoint, and);
			if (superClickPoint != -1) saveVectors(file, superClickPoint, orSuperClicks);
			if (orClickPoint != -1) saveVectors(file, orClickPoint, orClicks);
			if (andClickPoint != -1) saveVectors(file, andClickPoint, andClicks);
			
			// Patches the end marker, then seeks back to the end so that later writes follow this
			// search instead of overwriting it.
			long lastPoint = file.position();
			file.seek(endPoint);
			file.writeLong(lastPoint);
			file.seek(lastPoint);
		} catch (IOException ioException) {
    		System.out.printf("File write error (SearchClicks.saveSearch).\n");
    		throw ioException;
    		}
	}
	
	public void loadExtraVectors(RandomAccessor file) throws IOException {
		// Each temp starts as a copy of its loaded list, keeping the list and temp pairing that
		// needToSearch relies on.
		orSuperClicks = loadVector(file);
		orSuperTemp = new Vector<SearchClicks>(orSuperClicks);
		orClicks = loadVector(file);
		orTemp = new Vector<SearchClicks>(orClicks);
		andClicks = loadVector(file);
		andTemp = new Vector<SearchClicks>(andClicks);
	}
	
	/**
	 * Clears each child's branches recursively before emptying the list; the lists stay non-null,
	 * so their temps remain usable.
	 */
	public void clearBranches() {
		super.clearBranches();
		
		if (andClicks != null && !andClicks.isEmpty()) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)andClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearBranches();
			andClicks.clear();
			}
		if (orClicks != null && !orClicks.isEmpty()) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearBranches();
			orClicks.clear();
			}
		if (orSuperClicks != null && !orSuperClicks.isEmpty()) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orSuperClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearBranches();
			orSuperClicks.clear();
			}
	}
	
	/**
	 * Hook that returns no extra branch here; handleTraitsSPs attaches whatever an override
	 * returns.
	 */
	protected SearchCombatClick traitSPTest(HCCharacter inCharacter) {
		return null;
	}
	
	/**
	 * Called from needToSearch for every character: removes the branch added for the previous
	 * character, then attaches the new one to andClicks for a negated unit or to orClicks
	 * otherwise, creating the list and its temp if needed.
	 */
	protected void handleTraitsSPs(HCCharacter inCharacter) {
		if (spSearch != null) {
			if (spSearch.getNot())
				andClicks.remove(spSearch);
			else
				orClicks.remove(spSearch);
			spSearch = null;
			}
		
		spSearch = traitSPTest(inCharacter);
		if (spSearch != null) {
			if (not) {
				if (andClicks == null) {
					andClicks = new Vector<SearchClicks>();
					andTemp = new Vector<SearchClicks>();
				}
				andClicks.add(spSearch);
			}
			else {
				if (orClicks == null) {
					orClicks = new Vector<SearchClicks>();
					orTemp = new Vector<SearchClicks>();
				}
				orClicks.add(spSearch);
			}
		}
	}
	
	/**
	 * Items that are not characters yield not, so a negated condition counts as met. For a
	 * positive unit, needToSearch may settle the result outright; otherwise each click up to the
	 * limit goes to searchClick, and the first true click ends the search.
	 */
	public boolean search(SetItem inCharacter) {
		if (!(inCharacter instanceof HCCharacter)) return not;
		
		// item is reset to null before every return that follows.
		item = inCharacter;
		HCCharacter character = (HCCharacter)item;
		boolean linked = character.getLinkedDial() != null;
		
		// Clears temps through the whole branch tree, because needToSearch clears only the temps
		// of non-empty lists and only for the branches it reaches.
		clearTemps(); 
	
		if (!not) {
			if (!needToSearch(character)) {
				item = null;
				return searchResult;				
			}

			// Example: click 3 on a 10-click dial scans clicks 0 to 2, while click 0 or a limit
			// above 10 scans all 10; a globalClick other than -1 replaces click.
			int clickLimit = click;
			if (globalClick !=  -1) clickLimit = globalClick;
			
			int max = clickLimit;
			if (clickLimit == 0 || max > character.clix.length) max =  character.clix.length;
			
			if (max > 0) {
				boolean splitDial = false;
				
				// a second line of the dial starts at lineClick and is searched alongside the first
				int lineClick = character.getLineClick(0);
				if (lineClick > 0 && character.getRank() != 5) splitDial = true;
				
				for (int i = 0; i < max; i++) {
					currentClick = character.getClick(i);
					// A missing click, or a getAttVal() of -1 or 99, ends the scan of this dial.
					if (currentClick == null || currentClick.getAttVal() == -1 || currentClick.getAttVal() == 99) break;

					if (searchClick(currentClick)) {
						item = null;
						return true;
						}
					
					// On a split dial the click at the same offset on the second line is tested in
					// the same step; with lineClick 5, click 0 pairs with 5 and click 1 with 6.
					if (splitDial && lineClick + i < character.clix.length) {
						currentClick = character.getClick(lineClick + i);
						if (currentClick == null || currentClick.getAttVal() == -1 || currentClick.getAttVal() == 99) break;
						
						if (searchClick(currentClick)) {
							item = null;
							return true;
							}
						}
					
					// continue on the linked dial once this one is exhausted
					if (linked && i + 1 == max) {
						// This local variable shadows the field item, so the field still holds the
						// first character; max, lineClick and splitDial keep their values from the
						// first dial.
						DialedItem item = character.getLinkedDial();
						
						if (item != null && item instanceof HCCharacter) {
							character = (HCCharacter)item;
							linked = character.getLinkedDial() != null;
							// Set to -1 so that the loop's increment restarts at click 0 of the
							// linked dial.
							i = -1;
							}
						}
					}
				
				// An and branch that no click satisfied fails the whole search, even when
				// searchResult is true.
				if (andTemp != null && andTemp.size() > 0) {
					item = null;
					return false;
					}
				}

			item = null;
			return searchResult;
		}
		else
			return searchNot(character);
	}
	
	/**
	 * Used for negated units: every click up to the limit must pass searchNotClick, so one failing
	 * click returns false at once. It ignores globalClick and the split line. A null argument
	 * fails the instanceof test and returns false.
	 */
	public boolean searchNot(HCCharacter inCharacter) {
		if (!(inCharacter instanceof HCCharacter)) return false;
		
		item = inCharacter;
		HCCharacter character = (HCCharacter)item;
		boolean linked = character.getLinkedDial() != null;
		
		character = inCharacter;
		
		if (!needToSearch(inCharacter)) {
			item = null;
			return searchResult;				
		}
		
		thisFail = false;
		
		int max = click;
		if (click == 0 || max > character.clix.length) max =  character.clix.length;
		
		if (max > 0) {
			int i;
			for (i = 0; i < max; i++) {
				currentClick = character.getClick(i);
				if (currentClick == null || currentClick.getAttVal() == -1 || currentClick.getAttVal() == 99) break;
				
				if (!searchNotClick(currentClick)) {
					item = null;
					return false;
					}
				
				if (linked && i + 1 == max) {
					DialedItem item = character.getLinkedDial();
					
					if (item != null && item instanceof HCCharacter) {
						character = (HCCharacter)item;
						linked = character.getLinkedDial() != null;
						i = -1;
						}
					}
				}
			
			// After a full scan, a surviving super-or branch, a surviving or branch, or an own
			// comparison that never matched makes the result true.
			if (orSuperTemp != null && orSuperTemp.size() > 0) {
				item = null;
				return true;
				}
			
			if ((orTemp != null && orTemp.size() > 0)  || !thisFail) {
				item = null;
				return true;
				}
			}

		item = null;
		return searchResult;
	}

	/**
	 * Settles what can be decided without scanning clicks. It returns false when the outcome is
	 * final, with searchResult holding that outcome. It returns true when a click scan is needed,
	 * leaving undecided child branches in the temps. Children are asked recursively, so their own
	 * temps are filled as well.
	 */
	public boolean needToSearch(HCCharacter inCharacter)	
	{
		thisFail = false;
		searchResult = false;
		andResult = true;
		
		// Runs first so that this character's trait branch is already in the click lists when they
		// are examined.
		handleTraitsSPs(inCharacter);
		
		if (orSuper != null) {
			Enumeration<SearchUnit> e = orSuper.elements();
			while (e.hasMoreElements()) {
				// Any matching super-or alternative settles the whole search as true at once.
				if (e.nextElement().search(inCharacter)) {
					searchResult = true;
					return false;
					}
				}
			}
	
		if (orSuperClicks != null && !orSuperClicks.isEmpty()) {
			orSuperTemp.clear();
			
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orSuperClicks.elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
				// A child settled true decides the search as above; a child settled false is
				// dropped; an undecided child goes to orSuperTemp for the click scan.
				if (!sc.needToSearch(inCharacter)) {
					if (sc.searchResult) {
						searchResult = true;
						return false;
						}
					}
				else
					orSuperTemp.add(sc);
				}
			}
		
		if (or != null) {
			Enumeration<SearchUnit> e = or.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().search(inCharacter)) {
					searchResult = true;
					// No early return here, because an or match still needs the and branches to
					// hold.
					break;
					}
				}
			}
	
		if (orClicks != null && !orClicks.isEmpty()) {
			orTemp.clear();
	
			// Or click branches are consulted only while nothing has matched yet; a settled match
			// empties orTemp, since no or branch is then left to scan.
			if (!searchResult) {
				@SuppressWarnings("unchecked")
				Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orClicks.elements();
				while (e.hasMoreElements()) {
					SearchClicks sc = e.nextElement();
					if (!sc.needToSearch(inCharacter)) {
						if (sc.searchResult) {
							searchResult = true;
							orTemp.clear();
							break;
							}
						}
					else
						orTemp.add(sc);
					}
				}
			}
	
		if (and != null) {
			Enumeration<SearchUnit> e = and.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().search(inCharacter) == false) {
					andResult = false;
					break;
					}
				}
			}
		
			if (andClicks != null && !andClicks.isEmpty()) {
				andTemp.clear();
		
				// Skipped once a whole-character and has failed; a child settled false fails the
				// and, and an undecided child waits in andTemp.
				if (andResult) {
					@SuppressWarnings("unchecked")
					Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)andClicks.elements();
					while (e.hasMoreElements()) {
						SearchClicks sc = e.nextElement();
						if (!sc.needToSearch(inCharacter)) {
							if (!sc.searchResult) andResult = false;
							}
						else
							andTemp.add(sc);
						}
					}
				}
		
		// Example: if an or branch matched, every and held and none is pending, the result is
		// settled true. If an and failed and no super-or branch is pending, it is settled false.
		// Anything else, such as a pending and branch, needs a scan.
		if (searchResult && andResult && (andTemp == null || andTemp.size() == 0))
			return false;
		
		if (!andResult && (orSuperTemp == null || orSuperTemp.size() == 0)) {
			searchResult = false;
			return false;
			}
		
		return true;
	}

	/**
	 * Recurses through all three click lists so that every descendant starts the search with empty
	 * temps.
	 */
	private void clearTemps() {
		if (orSuperTemp != null) orSuperTemp.clear();
		if (orTemp != null) orTemp.clear();
		if (andTemp != null) andTemp.clear();
	
		if (orSuperClicks != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orSuperClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearTemps();
			}

		if (orClicks != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearTemps();
			}

		if (andClicks != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)andClicks.elements();
			while (e.hasMoreElements())
				e.nextElement().clearTemps();
			}
	}

	/**
	 * Tests one click and returns whether the search is satisfied so far. Temps are iterated over
	 * copies because matching children are removed or replaced inside the loop. searchResult and
	 * andResult carry over between calls, so a match on an earlier click still counts.
	 */
	public boolean searchClick(Click inClick) {
		currentClick = inClick;

		if (orSuperTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)new Vector<SearchClicks>(orSuperTemp).elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
			
				if (sc.searchClick(inClick)) {
					// A non-negated super-or alternative that matches satisfies the search at
					// once.
					if (!sc.not)
						return true;
					}
				else if (sc.not) {
					// A failed negated branch is replaced by a SearchClicksFail, which never
					// matches, so the slot still counts in the list but can no longer succeed.
					orSuperTemp.removeElement(sc);
					orSuperTemp.add(new SearchClicksFail());
					}
				}
			}
		
		// Once an and branch has failed on an earlier click, no later click can succeed.
		if (!andResult) return false;

		if (!searchResult && orTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)new Vector<SearchClicks>(orTemp).elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
			
				if (sc.searchClick(currentClick))
					searchResult = true;
				else if (sc.not) {
					orTemp.removeElement(sc);
					orTemp.add(new SearchClicksFail());
					}
				}
			}
		
		if (andTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)new Vector<SearchClicks>(andTemp).elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
				
				if (sc.searchClick(currentClick)) {
					// A matched positive and branch is satisfied and leaves andTemp; a failing
					// negated one sets andResult false for the rest of the search.
					if (!sc.not)
						andTemp.removeElement(sc);
					}
				else
					if (sc.not) {
						andResult = false;
						return false;
						}				
			}
		}

		if (!searchResult) {
			if (currentClick != null) {
				// Operations 1 to 7 select the comparison; any other value leaves searchResult
				// false.
				switch (operation) {
					case 1:
						searchResult = equal();
						break;
					case 2:
						searchResult = greater();
						break;
					case 3:
						searchResult = less();
						break;
					case 4:
						searchResult = greaterEqual();
						break;
					case 5:
						searchResult = lessEqual();
						break;
					case 6:
						searchResult = notEqual();
						break;
					case 7:
						searchResult = range();
						break;			
					}
				}
			else
				searchResult = !not;
			
			// For a negated unit this always leaves searchResult false, whatever the comparison
			// returned.
			if (not && searchResult) searchResult = !searchResult;
		}

		// Pending and branches hold back a true result. Example: the own comparison matches on
		// click 0 while one and branch waits, so click 0 returns false. That branch then matches
		// on click 1 and leaves andTemp, so click 1 returns true because searchResult stayed true.
		if (andTemp != null && andTemp.size() > 0) 
			return false;
	
		return searchResult;
	}
	
	/**
	 * Negated counterpart of searchClick: it returns true while the unit still holds, that is,
	 * while some super-or or or branch is pending or this unit's own comparison has never matched.
	 */
	public boolean searchNotClick(Click inClick) {
		currentClick = inClick;
		
		if (orSuperTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)new Vector<SearchClicks>(orSuperTemp).elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
			
				// Branches that fail on this click are dropped; the surviving ones keep the search
				// alive.
				if (!sc.searchNotClick(inClick))
					orSuperTemp.removeElement(sc);
				}
			}
		
		// After an and failure, only a super-or branch that is still pending can keep the result
		// true.
		if (!andResult) return orSuperTemp != null && orSuperTemp.size() > 0;
		
		if (andTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)andTemp.elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
				
				if (!sc.searchNotClick(currentClick)) {
					andResult = false;
					return orSuperTemp != null && orSuperTemp.size() > 0;
					}
				}
			}
		
		if (!searchResult && orTemp != null) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)new Vector<SearchClicks>(orTemp).elements();
			while (e.hasMoreElements()) {
				SearchClicks sc = e.nextElement();
			
				if (!sc.searchNotClick(currentClick))
					orTemp.removeElement(sc);
				}
			}
		
		// Each click's comparison is negated, and the first click where it matches sets thisFail
		// for the rest of the search. A null click, or an operation outside 1 to 7, leaves result
		// false and so also sets thisFail.
		if (!searchResult && !thisFail) {
			boolean result = false;
			if (currentClick != null) {
				switch (operation) {
					case 1:
						result = !equal();
						break;
					case 2:
						result = !greater();
						break;
					case 3:
						result = !less();
						break;
					case 4:
						result = !greaterEqual();
						break;
					case 5:
						result = !lessEqual();
						break;
					case 6:
						result = !notEqual();
						break;
					case 7:
						result = !range();
						break;			
					}
				}
			else
				searchResult = not;
		
			if (!result) thisFail = true;
			}
		
		if ((orSuperTemp != null && orSuperTemp.size() > 0)  || (orTemp != null && orTemp.size() > 0)  || !thisFail)
			return true;
		
		return searchResult;
	}

	public static int getGlobalClick() 				{ return globalClick; }
	public static void setGlobalClick(int in) 		{ globalClick = in; }
	
	/**
	 * Builds readable text from this unit, then its or branches, its and branches and its super-or
	 * groups; for example, A with or-click B and super-or C gives "(A or B) or (C)".
	 */
	public String getFullString() {
		String out = new String("");
		
		if ((orSuper != null && orSuper.size() > 0)  || (orSuperClicks != null && orSuperClicks.size() > 0))
			out = "(";
		
		out += toString();
		
		if (orClicks != null && orClicks.size() > 0) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orClicks.elements();
			while (e.hasMoreElements()) { 
		  		out += " or ";
		  		out += e.nextElement().getFullString();
				}
			}
		
		if (or != null && or.size() > 0) {
			Enumeration<SearchUnit> e = or.elements();
			while (e.hasMoreElements()) { 
		  		out += " or ";
		  		out += e.nextElement().getFullString();
				}
			}
		
		if (andClicks != null && andClicks.size() > 0) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)andClicks.elements();
			while (e.hasMoreElements()) { 
		  		out += " and ";
		  		out += e.nextElement().getFullString();
				}
			}
		
		if (and != null && and.size() > 0) {
			Enumeration<SearchUnit> e = and.elements();
			while (e.hasMoreElements()) { 
		  		out += " and ";
		  		out += e.nextElement().getFullString();
				}
			}
		
		if (orSuperClicks != null && orSuperClicks.size() > 0) {
			@SuppressWarnings("unchecked")
			Enumeration<SearchClicks> e = (Enumeration<SearchClicks>)orSuperClicks.elements();
			while (e.hasMoreElements()) { 
		  		out += ") or (";
		  		out += e.nextElement().getFullString();
				}
			
			out += ")";
			}
		
		if (orSuper != null && orSuper.size() > 0) {
			Enumeration<SearchUnit> e = orSuper.elements();
			while (e.hasMoreElements()) { 
		  		out += ") or (";
		  		out += e.nextElement().getFullString();
				}
			
			out += ")";
			}
		
		return out;
	}

}
