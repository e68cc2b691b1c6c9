/*
 * Keeps the program's catalogue of sets: regular sets loaded from sets.lst and extra sources, plus
 * special sets such as the ATA set, which are kept apart. After sorting the regular sets, loadAll
 * derives three index lists from their positions: setsByID maps a set number to a position,
 * filteredSets holds positions that pass the legal and universe filters, and setRunningCount holds
 * the characters before each set; addSet and importNew keep these in step. Most list builders
 * first call createSubSets, which may switch the shared filtered flag so that the walk covers only
 * filtered sets, and special sets are always visited first. loadFutures separately reads
 * future.lst into parallel name and abbreviation lists, and saveSetList writes the regular list
 * back.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SetManager
{
    /**
     * Regular sets, kept sorted after loadAll and addSet; every index list below refers to
     * positions in this list.
     */
    private ArrayList<HCSet>  sets;
    /**
     * Sets held apart from the regular list, such as the ATA set renamed General; list walks visit
     * them before regular sets, and searches skip them.
     */
    private ArrayList<HCSet>  specialSets;
    /**
     * Names from future.lst, parallel by index to futureSetsAbbr; null until loadFutures runs.
     */
    private ArrayList<String> futureSets;
    private ArrayList<String> futureSetsAbbr;
    private int [] sort;
    private short lastID;
    /**
     * Indexed by set number, each slot holds that set's position in sets, or -1 when no regular
     * set has that number.
     */
    private ArrayList<Short> setsByID;
    /**
     * Positions in sets that pass the legal and universe filters, in ascending order.
     */
    private ArrayList<Short> filteredSets;
    /**
     * For each position in sets, the total characters in all earlier sets; sets of 10, 20 and 5
     * characters give 0, 10, 30.
     */
    private ArrayList<Integer> setRunningCount;
    /**
     * -1 means no universe filter.
     */
    private int universeFilter;
    private boolean legalFilter;
    /**
     * When true, numberOfSetsIntern and getSetIntern walk filteredSets instead of all of sets;
     * each list builder resets it before calling createSubSets.
     */
    private boolean filtered;
	private short fullCount;//full list of all characters in all sets

	public SetManager()
	{
		super();
		sets = new ArrayList<HCSet>();
		specialSets = new ArrayList<HCSet>();
		setsByID = new ArrayList<Short>();
		setRunningCount = new ArrayList<Integer>();
		filteredSets = new ArrayList<Short>();
		universeFilter = -1;
		sort = new int[3];
                sort[0] = 5;
                sort[1] = 0;
                sort[2] = 4;
		sort[0] = 4;
		fullCount = 0;
		lastID = 0;
	}

	/**
	 * Returns the .hcd and .spt names of each listed set whose header failed to open, or null when
	 * none failed or sets.lst cannot be opened. It must run before lookups, because it sizes
	 * setsByID.
	 */
	public ArrayList<String> loadAll() 
	{	
		short maxID = 0;
		ArrayList<String> files = null; // names of set files that failed to load
		ArrayList<String> filenames = new ArrayList<String>();
		String nameList = "";

		try
		{
			InputStream in = PDCode.getResStream("sets.lst");
			if(in == null)
			{
                                String str = String.format("File Error: Set Manager(sets.list)");
                                PDCode.errorMessage(2, str);
                                return null;
			}
			InputStreamReader ir = new InputStreamReader(in);
			BufferedReader inFile =
				new BufferedReader(ir, 4096);
			String line = inFile.readLine();
			while(line != null)
			{
				StringTokenizer parserTab = new StringTokenizer(line, "\t");
				try
				{
					// The first tab field is skipped and the second names the set file; a line
					// without a second field throws NoSuchElementException and the empty catch
					// skips it.
					parserTab.nextToken();
					String fileName = parserTab.nextToken();
					if(fileName != null)
					{
						filenames.add(fileName);
						HCSet set = new HCSet();
						if(set.headerOpen(fileName))
						{
							// fullCount is a short, so this compound addition narrows the total to
							// 16 bits.
							this.fullCount += set.getNumCharacters();
							sets.add(set);
							// Keep track of higher SetID
							if(set.getSetNumber() > maxID)
								maxID = set.getSetNumber();
						}
						else
						{
							if(files == null)
								files = new ArrayList<String>();
							files.add(fileName+".hcd");
							files.add(fileName+".spt");
							// nameList only decides whether the no-sets message below appears.
							if(nameList.length() == 0)
								nameList = fileName;
							else
								nameList = nameList+", "+fileName;
						}
					}
				}
				catch(NoSuchElementException exception)
				{}
				line = inFile.readLine();
			}
			inFile.close();
		}
		catch (FileNotFoundException exception)
		{
			// Here a read failure ends the whole process with status 1.
			System.err.println("File: sets.lst not found.");
			System.exit(1);
		}
		catch (IOException exception)
		{
			System.err.println("Error reading file: sets.lst.");
			System.exit(1);
		}

		// the ATA set also holds the generic items
		HCSet set = new HCSet();
		if(set.fullyOpen("ata", true))
		{
			// items without an ownership choice are marked as owned
			int end = set.getNumItems();
			// Items whose owns() is 0 are set to 1 through setOwnsNoSave.
			for(short i = 0; i < end; i++)
				if(set.getItem(i).owns() == 0)
					set.getItem(i).setOwnsNoSave(1);
			set.setName("General");
			// Its number counts toward maxID, so setsByID gets a slot for it that stays -1, and
			// getSetbyID then falls back to scanning specialSets.
			if(set.getSetNumber() > maxID)
				maxID = set.getSetNumber();

			specialSets.add(set);
		}
		else
		{
			if(nameList.length() == 0)
				nameList = "ATAs(and generics)";
			else
				nameList = nameList+", "+"ATAs(and generics)";
		}
		// Extra sets come after the listed ones; ata is skipped because it is already the special
		// set, a set whose toString matches a loaded set is dropped, and one whose header fails is
		// dropped without being reported in files.
		filenames = PDCode.getExtraSets(filenames);
		if(filenames != null && filenames.size() > 0) 
		{	
			for(int i = 0; i < filenames.size(); i++) 
			{
				String newName = filenames.get(i);
				if(newName.compareTo("ata") != 0) 
				{
					set = new HCSet();
					if(set.headerOpen(newName))
					{
						int j = 0;
						for(; j < sets.size(); j++)
							{
								HCSet testSet = sets.get(j);
								if((testSet.toString()).compareTo(set.toString()) == 0)
									break;
							}

						if(j == sets.size()) 
						{
							this.fullCount += set.getNumCharacters();
							sets.add(set);
							if(set.getSetNumber() > maxID)
								maxID = set.getSetNumber();
						}
					}
				}
			}
		}
		
		// The message appears only when at least one listed set failed and no regular set loaded
		// at all.
		if(nameList.length() != 0 && sets.size() == 0)
            PDCode.errorMessage(5, "No sets found. Please check your set directory", "Sets Load Error");
	
		// Sorting must come before indexing, since setsByID, filteredSets and setRunningCount hold
		// sorted positions.
		Collections.sort(sets);
		short index;
		// Slots 0 through maxID start at -1; with maxID 7 the list has 8 entries.
		for(index = 0; index <= maxID; index++)
			setsByID.add(Integer.valueOf(-1).shortValue());
		int run = 0;
		for (index = 0; index<sets.size(); index++)
		{
			// Set numbers index setsByID directly, so each must lie between 0 and maxID.
			setsByID.set(sets.get(index).getSetNumber(), index);
			filteredSets.add(index);
			setRunningCount.add(run);
			run += sets.get(index).getNumCharacters();
		}
		this.lastID = maxID;
		return files;
	}
	
	// Support for future and unreleased sets, loaded from future.lst.
	public void loadFutures()
	{
		// Both lists are replaced on every call; when future.lst is missing the method returns
		// quietly and leaves them empty.
		futureSets = new ArrayList<String>();
		futureSetsAbbr = new ArrayList<String>();
		try
		{
			InputStream in = PDCode.getResStream("future.lst");
			if(in == null)
			{
				return;
			}
			InputStreamReader ir = new InputStreamReader(in);
			BufferedReader inFile =
				new BufferedReader(ir, 1024);
			String line = inFile.readLine();

			while(line != null)
			{
				StringTokenizer parserTab = new StringTokenizer(line, "\t");
				// A line with fewer than two tab-separated fields throws NoSuchElementException
				// and is skipped.
				try
				{
				String name = parserTab.nextToken();
				String fileName = parserTab.nextToken(); // future sets only keep the abbreviation, in a separate list

				if(fileName != null && name != null && fileName.length() > 0 && name.length() > 0)
				{
					futureSets.add(name);// adds in order of the text file.
					futureSetsAbbr.add(fileName);
				}
				}
				catch(NoSuchElementException exception)
				{}
				line = inFile.readLine();
			}
			inFile.close();
		}
		catch (FileNotFoundException exception)
		{
			// Unlike loadAll, a read failure here only prints a message and keeps what was already
			// read.
			System.err.println("File: future.lst not found.");
		}
		catch (IOException exception)
		{
			System.err.println("Error reading file: future.lst.");
		}
	}
	
	/**
	 * Compares name, ignoring case, with both the full name and the abbreviation, and returns the
	 * abbreviation at that index; null when loadFutures has not run or nothing matches.
	 */
	public String getFutureAbbr(String name)
	{
		if(futureSets == null)
			return null;

		int i = 0, end = futureSets.size();
		for( ; i < end; i++)
			if(futureSets.get(i).compareToIgnoreCase(name) == 0 || futureSetsAbbr.get(i).compareToIgnoreCase(name) == 0)
				break;
		
		if(i != end)
			return futureSetsAbbr.get(i);
		return null;
	}
	//end future
	
	public short lastID()
	{
            return this.lastID;
	}

	/**
	 * Calls clearOut on each regular set only; special sets are left as they are.
	 */
	public void clearOut()
	{
		for(int i = 0; i <sets.size();i++)
		{
			HCSet set = sets.get(i);
			set.clearOut();
		}
	}

	/**
	 * When an existing set has the same ID, it is replaced in place: fullCount is adjusted by the
	 * difference in character counts, the collection's marks are read onto it and the list is not
	 * saved or re-sorted.
	 */
	public synchronized boolean addSet(HCSet set)
	{
		// replace an existing set with the same ID, otherwise insert it and save the list
		short inID = set.getSetNumber();
		HCSet orgSet = getSetbyID(inID);
		if(orgSet != null) 
		{
			this.fullCount += set.getNumCharacters() - orgSet.getNumCharacters();
			// A slot of -1 means the matching set is special, so it is replaced by a scan of
			// specialSets by number instead.
			int index = setsByID.get(inID);
			if(index != -1)
				sets.set(index,set);
			else
			{
				// The loop does not stop at the first match, so every special set with that number
				// is replaced.
				for(index = 0;index < specialSets.size(); index++)
					if(specialSets.get(index).getSetNumber() == inID)
						specialSets.set(index,set);
			}
			// the collection file is read again, as at start, so the new set gets its marks
			MasterCollection collection = HeroclixManager.getCollection();
			collection.headerLoaded = false;
			collection.loadSets();
			return true;
		}

		// A new set is inserted in sorted order, so the positions of later sets shift and every
		// index list is rebuilt.
		this.fullCount += set.getNumCharacters();
		sets.add(set);
		Collections.sort(sets);
		int id = set.getSetNumber();
		if(id > lastID)
			lastID = (short) id;
		// Pads setsByID with -1 up to the new ID; with size 10 and ID 12, slots 10, 11 and 12 are
		// added.
		if(this.setsByID.size() <= id)
		{
			for(int i = this.setsByID.size(); i <= id; i++)
				this.setsByID.add(Integer.valueOf(-1).shortValue());
		}
		int run = 0;
		// filteredSets is rebuilt with every position, whatever the current filters, until
		// refilter runs again.
		filteredSets.clear();
		setRunningCount.clear();
		for (short index = 0; index<sets.size(); index++)
		{
			setsByID.set(sets.get(index).getSetNumber(), index);
			filteredSets.add(index);
			setRunningCount.add(run);
			run += sets.get(index).getNumCharacters();
		}
		// The result of adding a new set is the result of writing sets.lst.
		return saveSetList();
	}

	/**
	 * Writes one line per regular set, its toString and abbreviation separated by a tab; loadAll
	 * later opens that second field as the file name. Special sets are not written. Returns true
	 * when no output stream is available, and false at the first write or close failure.
	 */
	public boolean saveSetList()
	{
		OutputStream outStr = PDCode.getResOutputStream("sets.lst");

		if(outStr != null)
		{
			OutputStreamWriter osw = new OutputStreamWriter(outStr);
			BufferedWriter writer = new BufferedWriter(osw);
			int index = 0;
			while(index < sets.size())
			{
				HCSet saveSet = sets.get(index);
				String output = saveSet.toString() + "\t" + saveSet.getSetAbbrv();

				try
				{
					writer.write(output);
					writer.newLine();
					index++;
				}
				catch (IOException exception) 
				{
                                        PDCode.errorMessage(4, "Error writing outnew sets.", "Sets Write Error");
					return false;
				}
			}
			try
			{
				writer.close();
				osw.close();
				outStr.close();
			}
			catch (IOException exception)
			{
                                PDCode.errorMessage(4, "Error writing outset list.", "Sets Write Error");
				return false;
			}
		}
		return true;
	}

	public SetsModel getSetsModel()
	{
		return new SetsModel(false);
	}
	
	public SetsModel getSetsModel(boolean needEveryThing)
	{
		// With needEveryThing false, this is the same call as getSetsModel().
		if(!needEveryThing)
			return getSetsModel();
		ArrayList<HCSet> everything = new ArrayList<HCSet>();
		everything.addAll(specialSets);
		everything.addAll(sets);
		return new SetsModel(true);
	}

	/**
	 * Unlike addSet, the imported set is appended without sorting and without checking for an
	 * existing ID; the list is then saved and the save result is dropped.
	 */
	public void importNew(HCSet importSet, Object obj)
	{
		// The new set takes the next free ID, the slot added to setsByID below.
		PDCode.setupHCSet(Integer.valueOf(setsByID.size()).shortValue(), importSet, obj);
		// The set goes at the end, so its position is sets.size() before the add.
		setsByID.add(Integer.valueOf(sets.size()).shortValue());
		filteredSets.add(Integer.valueOf(sets.size()).shortValue());
		this.fullCount += importSet.getNumCharacters();
		sets.add(importSet);
		setRunningCount.add(Integer.valueOf(this.fullCount));
		saveSetList();
	}

    /**
     * Counts special sets first, then regular ones; with one special set, index 0 gives it and
     * index 3 gives sets.get(2), and indexes past both lists give null.
     */
    public HCSet getSetFull(int index)
    {
    	if(index < specialSets.size())
    		return specialSets.get(index);
    	index -= specialSets.size();
    	if(index < sets.size())
    		return sets.get(index);
    	return null;
    }

    /**
     * Negative indexes count special sets from -1, so -1 gives specialSets.get(0) and -2 gives
     * specialSets.get(1); non-negative indexes address regular sets, and indexes out of range give
     * null.
     */
    public HCSet getSet(int index)
    {
    	if(index < 0)
    	{
    		index *= -1;
    		if(index <= specialSets.size())
    			return specialSets.get(index-1);
    		return null;
    	}
    	if(index < sets.size())
    		return sets.get(index);
    	return null;
    }

    public HCSet getSetbyID(int id)
    {
    	// IDs at or past the end of setsByID give null.
    	if(id >= setsByID.size())
    		return null;
    	int index = setsByID.get(id);
    	if(index != -1)
    		return sets.get(index);
    	//special
    	for(index = 0;index < specialSets.size(); index++)
    		if(specialSets.get(index).getSetNumber() == id)
    			return specialSets.get(index);

    	return null;
    }

    /**
     * Matches regular sets only, ignoring case; a null or empty abbr gives null.
     */
    public HCSet getSetByAbbr(String abbr)
    {
        if(abbr != null && abbr.length() > 0) 
        {
            for(int i = 0; i < sets.size(); i++)
            {
                HCSet set = sets.get(i);
                if(abbr.compareToIgnoreCase(set.getSetAbbrv()) == 0)
                    return set;
            }
        }
        return null;
    }

    public int size()
    {
        return sets.size();
    }
    
    /**
     * Counts special and regular sets and ignores the filters, while getSize counts only the
     * filtered positions.
     */
    public int totalSize()
    {
    	return specialSets.size()+sets.size();
    }

	public synchronized int getSize()
	{
        	return filteredSets.size();
	}

	/**
	 * Each filter setter rebuilds filteredSets at once.
	 */
	public void setLegalFilter(boolean legal)
	{
		this.legalFilter = legal;
		refilter();
	}

	public void setUniverseFilter(int universe)
	{
		this.universeFilter = universe;
		refilter();
	}

	public void refilter()
	{
		// A set stays only if it passes both tests: it must be legal when legalFilter is on, and
		// its universe must equal universeFilter unless that is -1.
		this.filteredSets.clear();
		//filtered set list.
		for(short i = 0; i < sets.size(); i++)
			if(!legalFilter || sets.get(i).isLegal())
				if(universeFilter == -1 || sets.get(i).getUniverse() == universeFilter)
					filteredSets.add(i);
	}

	/**
	 * ch must not be null, because its team is read first. Each feat from the visited sets that
	 * passes the rank and prerequisite tests is appended to list, or to a new list, and duplicates
	 * are not removed.
	 */
	public ListOfSetItems getFeatList(SearchUnit limits, TeamCharacter ch, ListOfSetItems list) 
	{
        filtered = false;
        // createSubSets is called only for its side effect of setting the filters and the filtered
        // flag.
        createSubSets(limits);
        if(list == null)
			list = new ListOfSetItems();//allows for repeat feat grabs for multiple characters.
		Team ourTeam = ch.getOurTeam();
		// Rank 9 feats are allowed only when the team is a theme team that has no ATA yet.
		boolean atas = (!ourTeam.hasATA() && ourTeam.isTheme());//atas & specialized feats
		for(int i = 0, numOfSets = numberOfSetsIntern(); i < numOfSets; i++) 
		{
			HCSet setTrvs = getSetIntern(i);
			for(short j = 0; j < setTrvs.getNumFeats(); j++) 
			{
				Feat feat = setTrvs.getFeatByIndex(j);
				if((atas || feat.rank != 9) && 
						(ch == null || (feat.getPrereqs().search(ch) && !ch.haveFeat(feat))))
					list.add(feat);//dups exist,string filter ok
			}
		}
		return list;
	}

	// items that can be attached to the given item, plus feats for characters
	public ListOfSetItems getAttachList(SetItem item)
	{
		return getAttachList(item, true);
	}
	/**
	 * Items are searched only while item has room for more attachments, and otherwise the item
	 * part stays empty; with atas true, a character also gets its feat list appended.
	 */
	public ListOfSetItems getAttachList(SetItem item, boolean atas)
	{
		this.filtered = false;
		ListOfSetItems list = new ListOfSetItems();
		if(item.getNumAttachables() < item.getMaxAttachables()) 
			list = searchItems(item.attachRequirements(), null);
		if(item instanceof TeamCharacter && atas)
			list = getFeatList(null, (TeamCharacter)item, list);
		return list;
	}

	/**
	 * Collects only feats whose choose type is 4, each added once per visit when at least one team
	 * member passes its prerequisites; the break stops at the first member that does.
	 */
	public ListOfSetItems getFeatList(SearchUnit limits, Team team) 
	{
        filtered = false;
        createSubSets(limits);
        ListOfSetItems featList = new ListOfSetItems();
		for(int i = 0, numOfSets = numberOfSetsIntern(); i < numOfSets; i++) 
		{
			HCSet setTrvs = getSetIntern(i);
			for(short j = 0; j < setTrvs.getNumFeats(); j++) 
			{
				Feat feat = setTrvs.getFeatByIndex(j);
				if(feat.getChooseType() == 4) 
				{
					for(int k = 0; k < team.getNumCharacters(); k++) 
					{
						if(feat.testPrereqs(team.getCharacter(k))) 
						{
							featList.add(feat);//dups exist,string filter ok
							break;
						}
					}
				}
			}
		}
		return featList;
	}

	// ATA feats from the special sets usable by at least one team member.
	public ListOfSetItems getATAList(Team team)
	{
        	// Only special sets are scanned and no filter is applied.
        	filtered = false;
       		ListOfSetItems featList = new ListOfSetItems();
		for(int i = 0; i < specialSets.size(); i++)
		{
                	HCSet setTrvs = specialSets.get(i);
            		for(short j = 0; j < setTrvs.getNumFeats(); j++)
			{
                    		Feat feat = setTrvs.getFeatByIndex(j);
                    		if(feat.rank == 9)
				{
                        		for(int k = 0; k < team.getNumCharacters(); k++)
					{
                                		if(feat.testPrereqs(team.getCharacter(k)))
						{
                                    			featList.add(feat);
							break;
                        			}
                    			}
				}
            		}
        	}
        	return featList;
    	}

	public ListOfSetItems getObjectList(SearchUnit limits, Team team)
	{
		return getObjectList(limits, team, true);
	}
	/**
	 * With all false, objects of type 5 are left out; getResourceList returns exactly those.
	 */
	public ListOfSetItems getObjectList(SearchUnit limits, Team team,boolean all)
	{
        filtered = false;
		createSubSets(limits);
        ListOfSetItems objList = new ListOfSetItems();
		for(int i = 0, numOfSets = numberOfSetsIntern(); i < numOfSets; i++) 
		{
			HCSet setTrvs = getSetIntern(i);
			for(short j = 0; j < setTrvs.getNumObjs(); j++)
			{
				SpObject obj = setTrvs.getObjByIndex(j);
				if(all || obj.type != 5)
					objList.add(obj);
			}
		}
		return objList;
	}
	// Only resources.
	public ListOfSetItems getResourceList(SearchUnit limits, Team team)
	{
		filtered = false;
		createSubSets(limits);
		ListOfSetItems objList = new ListOfSetItems();
		for(int i = 0, numOfSets = numberOfSetsIntern(); i < numOfSets; i++)
		{
			HCSet setTrvs = getSetIntern(i);
			for(short j = 0; j < setTrvs.getNumObjs(); j++)
			{
				SpObject obj = setTrvs.getObjByIndex(j);
				if(obj.type == 5)
					objList.add(obj);
			}
		}
		return objList;
	}

	public ListOfSetItems getBFCList(SearchUnit limits, Team team) 
	{
        filtered = false;
        createSubSets(limits);
        ListOfSetItems objList = new ListOfSetItems();
		for(int i = 0, numOfSets = numberOfSetsIntern(); i < numOfSets; i++) 
		{
			HCSet setTrvs = getSetIntern(i);
			for(short j = 0; j < setTrvs.getNumBFCs(); j++) 
			{
				// setCost runs on the copy, so the set's own BFC is not changed by this code.
				BFC bfc = costSetBFC(setTrvs.getBFCByIndex(j), team);
				objList.add(bfc);
			}
		}
		return objList;
	}

	/**
	 * The cost becomes the share of the team cost, as a whole percent, of characters passing the
	 * positive test minus those passing the negative test, each counted with the costs of their
	 * feats. With a team cost of 300, positive 150 and negative 60, that gives (150-60)*100/300 =
	 * 30.
	 */
	private BFC costSetBFC(BFC bfc, Team team) 
	{
		BFC out = new BFC(bfc);
		short total = 0;
		short positiveTotal = 0, negativeTotal = 0;
		int percent = 0;
		if(team != null) 
		{
			total = team.getCost();
			for(int i = 0; i < team.getNumCharacters(); i++) 
			{
				TeamCharacter ch = team.getCharacter(i);
				if(bfc.testPositive(ch)) 
				{
					// The totals are shorts, so each compound addition narrows to 16 bits.
					positiveTotal += ch.getCost();
					for(int j = 0; j < ch.getNumFeats(); j++)
						positiveTotal += ch.getFeat(j).getCost();
				}
				if(bfc.testNegative(ch))
				{
					negativeTotal += ch.getCost();
					for(int j = 0; j < ch.getNumFeats(); j++)
						negativeTotal += ch.getFeat(j).getCost();
				}
			}
		}
		// With no team, or a team cost of 0, the percent stays 0 unless an override below applies.
		if(total != 0)
			percent = (positiveTotal - negativeTotal) * 100 / total;
		// A BFC with only a negative search unit and no negatively matched cost is fixed at 50;
		// one with only a positive unit and no positive match is fixed at -50.
		if(negativeTotal == 0 && bfc.getPositiveSU() == null && bfc.getNegativeSU() != null)
			percent = 50;
		if(positiveTotal == 0 && bfc.getPositiveSU() != null && bfc.getNegativeSU() == null)
			percent = -50;
		out.setCost(Integer.valueOf(percent).shortValue());
		return out;
	}

	/**
	 * Walks regular sets only, whatever the filters; a set must pass root before its characters
	 * are tested.
	 */
	public ListOfCharacters search(SearchUnit root)
	{
        ListOfCharacters results = new ListOfCharacters();
        HCSet currentSet;
        int i;
        short j;
        
        // preSearch runs once, before any search call.
        root.preSearch();
        for(i = 0; i < sets.size(); i++)
		{
			currentSet = (HCSet)sets.get(i);
            if(root.search(currentSet) == true)
            {
                for(j = 0; j < currentSet.getNumCharacters(); j++)
                {
                	if(root.search(currentSet.getCharacter(j)) == true)
                		results.add(currentSet.getCharacter(j));
                }
            }
        }

        return results;
    }

	/**
	 * Returns the regular sets that pass root, in sorted order.
	 */
	public ArrayList<HCSet> searchSets(SearchUnit root)
	{
        HCSet currentSet;
        int i;
                
        root.preSearch();
        ArrayList<HCSet> results = new ArrayList<HCSet>();
        for(i = 0; i < sets.size(); i++)
		{
			currentSet = sets.get(i);
            if(root.search(currentSet) == true)
            {
             	results.add(currentSet);
            }
        }

        return results;
	}
    /**
     * Found items are appended to results, which is created when null; a null root returns null
     * rather than an empty list.
     */
    public ListOfSetItems searchItems(SearchUnit root, ListOfSetItems results)
    {
    	if(root == null)
    		return null;
    	if(results == null)
    		results = new ListOfSetItems();
        HCSet currentSet;
        int i;
        short j;
                
        root.preSearch();
        for(i = 0; i < sets.size(); i++)
		{
			currentSet = (HCSet)sets.get(i);
            if(root.search(currentSet) == true)
            {
                for(j = 0; j < currentSet.getNumItems(); j++) 
                {
                	if(root.search(currentSet.getItem(j)) == true)
                		results.add(currentSet.getItem(j)); 	
                }
            }
        }

        return results;
    }
    
    /**
     * Callers here ignore the returned list and rely on the side effect: for a SearchSet whose
     * value1 is null, it applies that unit's legal and universe settings and sets filtered, so
     * later walks use filteredSets. Any other unit leaves filtered as the caller set it.
     */
    private ArrayList<?> createSubSets(SearchUnit su)
    {
        ArrayList<Short> out = new ArrayList<Short>();
        if(su == null || !(su instanceof SearchSet))
            return out;
        
        Object value = su.getValue1();
        if(value != null) 
        {
            return (ArrayList<?>)value;
        }
        else 
        {
            setLegalFilter(((SearchSet)su).getLegal());
            // getValue2 is cast and unboxed, so it must hold an Integer.
            setUniverseFilter((Integer)su.getValue2());
            filtered = true;
            return filteredSets;
        }
    }
    
    /**
     * Counts special sets plus either the filtered or all regular sets, matching the index range
     * of getSetIntern.
     */
    private int numberOfSetsIntern()
    {
        if(filtered)
            return filteredSets.size()+specialSets.size();
        else
            return sets.size()+specialSets.size();
    }
    
    /**
     * Indexes below specialSets.size() give special sets; the rest go through filteredSets when
     * filtered is set. With one special set and filteredSets [0, 3], index 2 becomes 1 and returns
     * sets.get(3).
     */
    private HCSet getSetIntern(int index)
    {
    	if(index < specialSets.size())
    		return specialSets.get(index);
    	index -= specialSets.size();
        if(filtered)
            return sets.get(filteredSets.get(index));
        else
            return sets.get(index);
    }
    
}
