/*
 * Keeps an ordered, filterable list of the sets known to the set manager and presents all their
 * characters and items as one flat, numbered sequence. Set numbers are sorted by the active sort
 * keys, and running-total lists record how many characters and items come before each sorted
 * position; lookups walk a cached cursor across those totals. Filter setters rebuild the list of
 * passing positions, move registered set listeners onto the passing sets and notify model
 * listeners. When the manager's set count changes, size queries rebuild the whole list and drop
 * the current filtering.
 */
package com.jalnelor.hc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SetsModel implements MultiCharacterAccess{
	/**
	 * Sort keys read by setCompare; the sort array holds them in priority order, and the first key
	 * that tells two sets apart decides.
	 */
	private final int SORT_DATE = 0;
	private final int SORT_UNIVERSE = 1;
	private final int SORT_LEGAL = 2;
	private final int SORT_ALPHA = 3;
	private final int SORT_NUM = 4;
	
	/**
	 * sets holds positions 0..n-1 and setsById holds set numbers in sorted order, so a position is
	 * always an index into setsById.
	 */
	private ArrayList<Short> sets;
	private ArrayList<Short> setsById;
	private int[] sort;
	boolean all;
	/**
	 * Manager set count at the last setup; size() and getSize() compare against it to detect a
	 * changed manager.
	 */
	private int totalCount;
	/**
	 * -1 means any universe passes.
	 */
	private int universeFilter;
	private boolean legalFilter;
	/**
	 * When true, mini sets pass the filter; when false, they are dropped.
	 */
	private boolean miniFilter;
	/**
	 * Positions into setsById that passed the last filter.
	 */
	private ArrayList<Short> filteredSets;
	private HCSet currentSet;
	private SearchUnit setFilter;
	private boolean comboMatch;
	/**
	 * Totals are shorts, so sums above 32767 wrap silently on +=.
	 */
	private short fullCount;
	/**
	 * Entry i is the number of characters in all sets before position i; set counts 10, 5, 8 give
	 * 0, 10, 15. setItemCount does the same for items.
	 */
	private ArrayList<Integer> setRunningCount;
	private short fullItemCount;
	private ArrayList<Integer> setItemCount;
	/**
	 * Cursor over sorted positions, kept between getCharacter and getItem calls so the next lookup
	 * starts from the set last used.
	 */
	private int lastSet;
	private ArrayList<SetListener> setListeners = new ArrayList<SetListener>();
	private ArrayList<SetsListener> ourListeners = new ArrayList<SetsListener>();

	/**
	 * Builds the model from the given sets' numbers rather than the manager's list; a null list
	 * gives an empty model.
	 */
	public SetsModel(ArrayList<HCSet> inSets){
		SetManager sm = HeroclixManager.getSetManager();
		sets = new ArrayList<Short>();
		setsById = new ArrayList<Short>();
		if(inSets != null)
		for(short i = 0; i < inSets.size(); i++){
			setsById.add(inSets.get(i).getSetNumber());
			sets.add(i);
		}
		setRunningCount = new ArrayList<Integer>();
		setItemCount = new ArrayList<Integer>();
		filteredSets = new ArrayList<Short>();
		universeFilter = -1;
		sort = new int[1];
		sort[0] = SORT_DATE;
		fullCount = 0;
		fullItemCount = 0;
		lastSet = 0;
		comboMatch = true;
		miniFilter = true;
		int maxId = 0;
		for(int i = 0; i < setsById.size(); i++){
			HCSet tester = sm.getSetbyID(setsById.get(i));
			if(tester != null){
				fullCount += tester.getNumCharacters();
				fullItemCount += tester.getNumItems();
				if(tester.getSetNumber() > maxId)
					maxId = tester.getSetNumber();
			}
		}
		// Running totals are built after the sort, because positions refer to the sorted order.
		Collections.sort(setsById, new setCompare());
		int run = 0;
		int itemRun = 0;
		for(short i = 0; i < sets.size(); i++){
			filteredSets.add(i);
			setRunningCount.add(run);
			setItemCount.add(itemRun);
			run += getSet(i).getNumCharacters();
			itemRun += getSet(i).getNumItems();
		}
	}
	/**
	 * all selects the manager's full list (totalSize, getSetFull) instead of its regular one.
	 */
	public SetsModel(boolean all){
		SetManager sm = HeroclixManager.getSetManager();
		this.all = all;
		if(all) totalCount = sm.totalSize();
		else totalCount = sm.size();
		setup();
	}
	private void setup(){
		SetManager sm = HeroclixManager.getSetManager();
		sets = new ArrayList<Short>();
		setsById = new ArrayList<Short>();
		for(short i = 0; i < totalCount; i++){
			if(all)setsById.add(sm.getSetFull(i).getSetNumber());
			else setsById.add(sm.getSet((i)).getSetNumber());
			sets.add(i);
		}
		setRunningCount = new ArrayList<Integer>();
		setItemCount = new ArrayList<Integer>();
		filteredSets = new ArrayList<Short>();
		universeFilter = -1;
		sort = new int[1];
		sort[0] = SORT_DATE;
		fullCount = 0;
		fullItemCount = 0;
		lastSet = 0;
		comboMatch = true;
		miniFilter = true;
		int maxId = 0;
		for(int i = 0; i < setsById.size(); i++){
			HCSet tester = sm.getSetbyID(setsById.get(i));
			if(tester != null){
				fullCount += tester.getNumCharacters();
				fullItemCount += tester.getNumItems();
				if(tester.getSetNumber() > maxId)
					maxId = tester.getSetNumber();
			}
		}
		Collections.sort(setsById, new setCompare());
		runningListSetup();
	}
	/**
	 * Recomputes the running totals and both totals from scratch and resets filteredSets to every
	 * position, so any active filtering is discarded.
	 */
	private void runningListSetup(){
		int run = 0;
		int itemRun = 0;
		fullCount = 0;
		fullItemCount = 0;
		filteredSets.clear();
		setRunningCount.clear();
		setItemCount.clear();
		for(short i = 0; i < sets.size(); i++){
			filteredSets.add(i);
			setRunningCount.add(run);
			setItemCount.add(itemRun);
			HCSet tmp = getSet(i);
			run += tmp.getNumCharacters();
			itemRun += tmp.getNumItems();
			fullCount += tmp.getNumCharacters();
			fullItemCount += tmp.getNumItems();
		}
	}
	public void adjustListModelToCombo(boolean comboMatch){
		this.comboMatch = comboMatch;
	}
	/**
	 * num is a sorted position, not a set number.
	 */
	public HCSet getSet(int num){
		return HeroclixManager.getSetManager().getSetbyID(setsById.get(num));
	}
	/**
	 * Linear search by set number; returns null when no set matches.
	 */
	public HCSet getSetbyID(int num){
		for(int i = 0; i < setsById.size(); i++){
			if(setsById.get(i) == num) return this.getSet(i);
		}
		return null;
	}
	/**
	 * A changed manager count triggers setup, which rebuilds the list and resets sort, universe
	 * and mini filters.
	 */
	public int size(){
		int test;
		SetManager sm = HeroclixManager.getSetManager();
		if(all) test = sm.totalSize();
		else test = sm.size();
		if(test != totalCount){
			setup();
		}
		return setsById.size();
	}
	// Moves lastSet up or down until it points at the set holding the requested character.
	@Override
	public HCCharacter getCharacter(short numCharacter) {
		// With running counts 0, 10, 15 and numCharacter 12, starting at lastSet 0: 0 <= 12 but 0
		// + 10 is not above 12, so the cursor moves to 1, where 10 + 5 > 12 and local index 2 is
		// returned. numCharacter must lie in 0..getNumCharacters()-1.
		if(setRunningCount.get(lastSet) <= numCharacter){
			if(setRunningCount.get(lastSet) + getSet(lastSet).getNumCharacters() > numCharacter)
				return getSet(lastSet).getCharacter(Integer.valueOf(numCharacter - setRunningCount.get(lastSet)).shortValue());
			else{
				lastSet ++;
				return getCharacter(numCharacter);
			}
		}
		else{
			lastSet --;
			return getCharacter(numCharacter);
		}
	}
	@Override
	public short getNumCharacters() {
		return fullCount;
	}
	@Override
	public SetItem getItem(short numItem) {
		int lastSetCount = setItemCount.get(lastSet);
		if(lastSetCount <= numItem){
			HCSet ls = getSet(lastSet);
			int tstCount = ls.getNumItems();
			if(lastSetCount + tstCount > numItem)
				return ls.getItem(Integer.valueOf(numItem - lastSetCount).shortValue());
			else{
				// Past the last set the lookup returns null instead of moving the cursor further.
				if(lastSet + 1 == sets.size()) return null;
					++lastSet;
				// Rebuild the running counts if the set's item count changed since they were computed
				int origCount = (setItemCount.get(lastSet) - lastSetCount);
				if(origCount != tstCount){
					runningListSetup();
				}
				return getItem(numItem);
			}
		}
		else{
			// The requested item lies before the cursor's set, so the cursor steps back one set
			// and retries.
			lastSet --;
			return getItem(numItem);
		}
	}
	@Override
	public short getNumItems() {
		return fullItemCount;
	}
	public void addListener(SetsListener sl) {
		ourListeners.add(sl);
	}
	public void removeListener(SetsListener sl) {
		ourListeners.remove(sl);
	}
	@Override
	public void addSetListener(SetListener sl){
		setListeners.add(sl);
		// The counts are taken again first (which clears the filters), as a set may have gained
		// or lost items or been replaced. Only the sets that currently pass the filter get the
		// listener; refilter moves it to the new filtered sets.
		runningListSetup();
		for(int i = 0; i < filteredSets.size(); i++){
			this.getSet(filteredSets.get(i)).addSetListener(sl);
		}
	}
	@Override
	public void removeSetListener(SetListener sl){
		setListeners.remove(sl);
		// Only the currently filtered sets are touched, the same ones refilter attaches listeners
		// to.
		for(int i = 0; i < filteredSets.size(); i++){
			this.getSet(filteredSets.get(i)).removeSetListener(sl);
		}
	}
	/**
	 * With comboMatch, index counts passing sets only; otherwise it is a raw sorted position.
	 */
	public Object getElementAt(int index) {
		if(comboMatch) return this.getSet(filteredSets.get(index));
		else return this.getSet(index);
	}
	public int getSize() {
		int test;
		SetManager sm = HeroclixManager.getSetManager();
		if(all) test = sm.totalSize();
		else test = sm.size();
		if(test != totalCount){
			setup();
		}
		if(comboMatch)return filteredSets.size();
		else return sets.size();
	}
	
	public Object getSelectedItem() {
		return currentSet;
	}
	/**
	 * Any object that is not an HCSet throws ClassCastException.
	 */
	public void setSelectedItem(Object anItem) {
		currentSet = (HCSet) anItem;
	}
	public void setLegalFilter(boolean legalFilter) {
		this.legalFilter = legalFilter;
		this.refilter();
	}
	public void setMiniFilter(boolean miniFilter) {
		this.miniFilter = miniFilter;
		this.refilter();
	}
	public void setUniverseFilter(int universeFilter) {
		this.universeFilter = universeFilter;
		this.refilter();
	}
	public void prefilter(SearchUnit su) {
		this.setFilter = su;
		this.refilter();
	}
	public void refilter() {
		int x, y;
		// The old filtered count is kept so setsChanged receives the size before this refilter.
		int end = filteredSets.size();
		Object[] listeners = setListeners.toArray();
		// Listeners are detached from the old filtered sets before the list is replaced; otherwise
		// sets that no longer pass would keep them.
		for(x = 0; x < listeners.length; x++){
			for(y = 0; y < filteredSets.size(); y++)
				this.getSet(filteredSets.get(y)).removeSetListener(((SetListener)listeners[x]));
		}
		ArrayList<Short> newFiltered = new ArrayList<Short>();
		// preSearch runs once before the loop that calls search on each set.
		if(setFilter != null) setFilter.preSearch();
		for(short i = 0; i < setsById.size(); i++){
			HCSet test = getSet(i);
			// With legalFilter true, miniFilter false and universe 2, a set passes only if it is
			// legal, not mini, in universe 2 and accepted by the search unit when one is set.
			if((!legalFilter ||
					test.isLegal()) &&
					(miniFilter ||
							!test.isMini()))
				if((universeFilter == -1 ||
							test.getUniverse() == universeFilter))
						if((setFilter == null || 
							setFilter.search(test)))
							newFiltered.add(i);
		}
		filteredSets = newFiltered;
		for(x = 0; x < listeners.length; x++){
			for(y = 0; y < filteredSets.size(); y++)
				this.getSet(filteredSets.get(y)).addSetListener(((SetListener)listeners[x]));
		}
		// Model listeners hear of the change only after set listeners are re-attached.
		int size = ourListeners.size();
		for(x = 0; x < size; x++){
			ourListeners.get(x).setsChanged(end);
		}
	}
	public ArrayList<Feat> getFeatList(SearchUnit prefilter) {
		ArrayList<Feat> featList = new ArrayList<Feat>();
		// Every set's feats are collected unless the prefilter is a SearchSet with no or-branches.
		if(prefilter == null || 
				prefilter.getOr() != null || 
				prefilter.getOrSuper() != null ||
				!((prefilter instanceof SearchSet)))
			for(int i = 0; i < sets.size(); i++){
				HCSet setTrvs = getSet(i);
				for(short j = 0; j < setTrvs.getNumFeats(); j++)
					featList.add(setTrvs.getFeat(j));
			}
		else{
			ArrayList<?> subSets = createSubSets(prefilter);
			for(int i = 0; i < subSets.size(); i++){
				// Elements of the returned list are read as Short sorted positions.
				HCSet setTrvs = getSet(((Short)subSets.get(i)).shortValue());
				for(short j = 0; j < setTrvs.getNumFeats(); j++)
					featList.add(setTrvs.getFeat(j));
			}
		}
		return featList;
	}
	public ArrayList<Feat> getFeatList(SearchUnit prefilter, HCCharacter c) {
		ArrayList<Feat> featList = getFeatList(prefilter);
		// Walking backwards keeps removal from shifting elements not yet checked.
		for(int i = featList.size() - 1; i >= 0; i--){
			Feat ft = featList.get(i);
			if(!ft.getPrereqs().search(c)){
				featList.remove(i);
			}
		}
		return featList;
	}
	private ArrayList<?> createSubSets(SearchUnit prefilter) {
		ArrayList<Short> out = new ArrayList<Short>();
		if(prefilter instanceof SearchSet){
			Object arr = prefilter.getValue1();
			// A value1 present on the prefilter is returned directly as the list of positions.
			if(arr != null) return (ArrayList<?>)arr;
			// Otherwise the SearchSet's settings are copied onto this model; each setter runs
			// refilter with notifications, and the filters stay changed after the call.
			setLegalFilter(((SearchSet)prefilter).getLegal());
			setMiniFilter(((SearchSet)prefilter).getMini());
			setUniverseFilter(((Integer)prefilter.getValue2()).intValue());
			return filteredSets;
		}
		return out;
	}
	
	/**
	 * Compares set numbers by the keys in sort; with the default single SORT_DATE key, sets that
	 * tie on every key compare as 0.
	 */
	private class setCompare implements Comparator<Short>{
		public int compare(Short arg0, Short arg1){
				SetManager smanage = HeroclixManager.getSetManager();
				HCSet left = smanage.getSetbyID(arg0);
				HCSet right = smanage.getSetbyID(arg1);
				for(int i = 0; i < sort.length; i++){
					switch(sort[i]){
					case SORT_DATE:
						// Later release date sorts first, so newest sets lead.
						if (left.getReleaseDate().after(right.getReleaseDate()))
							return -1;
						if (left.getReleaseDate().before(right.getReleaseDate()))
							return 1;
						break;
					case SORT_UNIVERSE:
						if (left.getUniverse() > right.getUniverse())
							return 1;
						if (left.getUniverse() < right.getUniverse())
							return -1;
						break;
					case SORT_LEGAL:
						// Legal sets sort before non-legal ones.
						if (left.isLegal() && !right.isLegal()){
							return -1;
						}
						if (!left.isLegal() && right.isLegal()){
							return 1;
						}
						break;
					case SORT_ALPHA: 
						// Case-insensitive comparison of the sets' toString text.
						if(left.toString().compareToIgnoreCase(right.toString()) > 0)
							return 1;
						if(left.toString().compareToIgnoreCase(right.toString()) < 0)
							return -1;
						break;
					case SORT_NUM:
						if(left.getSetNumber() > right.getSetNumber())
							return 1;
						if(left.getSetNumber() < right.getSetNumber())
							return -1;
						break;
					}
				}
				return 0;
		}
	}
}
