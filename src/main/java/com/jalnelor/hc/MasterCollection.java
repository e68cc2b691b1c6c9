/*
 * Reads and writes the collection file. The file holds a header with the version and the set
 * count, then one info entry per set, then fixed-size item records for each set. loadHeaderSetInfo
 * fills the set info list from the header. fullLoad reads each set's records into placeholder
 * items, and setLoad matches those placeholders to a loaded set's real items, copying owned,
 * wanted, priority and rating values. saveCollection recomputes counts and offsets, writes the
 * header, then writes each set's records. All of these share the info list, the set count, the
 * loaded flags and the rollback warning, so the header must be read before any full or per-set
 * load.
 */
package com.jalnelor.hc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MasterCollection {
	protected static final String DIR="sets"+PDCode.fileSeparator;
	protected static final String DBNAME="collect.cld";
	protected static final String FILENAME=DIR+DBNAME;
	private static final short VERSION1 = 1;  //Version 1 included an unused long in set header info.
	private static final short VERSION2 = 2;  //Version 2 and up excluded the unused long
	private static final short VERSION = VERSION2;
	/**
	 * Two shorts: version and set count.
	 */
	private static final short HEADERSIZE = 4;
	/**
	 * Set number short, item count short and offset long, 2+2+8 bytes; version 1 entries carry 8
	 * more bytes on read.
	 */
	private static final short INFOSIZE = 12;
	/**
	 * Index 2, rank 1, prefix 1, id 2, suffix 1, owns 2, wants 2, priority 2, rating 1, giving 14
	 * bytes.
	 */
	private static final short RECORDSIZE = 14;
	
	private static final int ERR_WRITE = -1;
	private static final int ERR_READ = -100;
	private static final int WARN_ROLLBACK = -1001;  //The collection got rolled back in a recovery.

	/**
	 * Last version read from the header; set to VERSION after a save.
	 */
	short version;
	/**
	 * Loops bound themselves by this rather than by sets.size(), so it is reset to the list size
	 * after each load.
	 */
	short numberOfSets;

	/**
	 * One header entry per set, plus the placeholder items read from its records; loaded marks
	 * that fullLoad has read them.
	 */
	public class SetInfo {
		public short setNumber;
		public short numItems;
		public long fileOffset;
		public short numDummies = 0;
		public ArrayList<DummyItem> dummies;
		public HCSet dummy;
		public boolean loaded = false;
	}
	ArrayList<SetInfo> sets;
	ArrayList<SetInfo> dirtySets;
	boolean headerLoaded, dirty;
	/**
	 * Volatile so that another thread can set it to cut a save short; saveCollection clears it at
	 * the end.
	 */
	volatile boolean stop = false;
	
	int error = 0;
	int warning = 0;

	public MasterCollection() {
		super();
		headerLoaded = false;
		dirty = false;
		stop = false;
		sets = new ArrayList<SetInfo>();
	}

	/**
	 * Builds the path from the current collection name under the sets directory.
	 */
	public RandomAccessor collectionFile(boolean read) throws FileNotFoundException, IOException {
		String file = DIR+PDCode.getCollectionName();
		return new RandomAccessor(file, read);
	}

	public boolean loadHeaderSetInfo() {
		RandomAccessor file = null;
		if (warning == WARN_ROLLBACK)		//Rollback occurred in full load. Drop sets not yet loaded so they get replaced with recovered info.
		{
			for (int i = sets.size()-1; i >= 0; i--)
			{
				if(!sets.get(i).loaded)
					sets.remove(i);
			}
			
		}
		else
		{
			// A normal load discards all earlier entries.
			sets.clear();
		}
		
		try {
			file=collectionFile(true);	
			version = file.readShort();
			numberOfSets = file.readShort();
			for (int i=0; i < numberOfSets; i++) {
				SetInfo info = new SetInfo();
				info.setNumber = file.readShort();
				info.numItems = file.readShort();
				// Version 1 entries carry an extra 8 bytes, which are skipped here.
				if(version == VERSION1)
					file.readLong();  //Unused long in V1.
				info.fileOffset = file.readLong();
				
				// During a rollback, entries already loaded are kept, and the others are replaced
				// or added.
				if(warning == WARN_ROLLBACK){
					SetInfo test = getSetInfo(info.setNumber);
					if ((test == null) || !test.loaded)	//Create dummy set if not there, or as long as it's not loaded in a rollback.
						if (test != null)
							replaceInfo(info);
						else
							sets.add(info);
				}
				else
					sets.add(info);
			}
			// A rollback can keep entries that are not in the file, so the count is taken from the
			// list.
			numberOfSets = Integer.valueOf(sets.size()).shortValue();
			headerLoaded = true;
			file.close();
			return true;
		}
		catch (IllegalArgumentException iaX) {
			String msg = String.format("Illegal Argument: Loading Collection Header");
			PDCode.errorMessage(1, msg);
		}
		catch (FileNotFoundException iaX) {
			// A missing file returns false with no message and no error code.
			return false;
		}
		catch (SecurityException iaX) {
			String msg = String.format("Security Error: Loading Collection Header");
			PDCode.errorMessage(3, msg);
		}
		catch (IOException ioException) {
			String msg = String.format("Read Error: Loading Collection Header");
			PDCode.errorMessage(4, msg);
			error = ERR_READ;
		}
		return false;
	}
	/**
	 * Loads the header lazily on the first call.
	 */
	public int numberOfSets() {
		if (!headerLoaded)
			loadHeaderSetInfo();
		return numberOfSets;
	}
	/**
	 * An index past the end gives null.
	 */
	public SetInfo getSetInfoByIndex(int index) {
		if (index < sets.size())
			return sets.get(index);
		else
			return null;
	}
	/**
	 * Linear search that returns the first entry with that set number, or null.
	 */
	public SetInfo getSetInfo(short number) {
		for (int i=0; i < sets.size(); i++) {
			if (sets.get(i).setNumber == number) {
				return sets.get(i);
			}
		}
		return null;
	}
	/**
	 * Writes a 14-byte record whose index of -1 tells fullLoad to stop reading that set.
	 */
	private void saveEmptyItem(RandomAccessor file) throws IOException {
		file.writeShort(-1);
		file.writeByte(0);
		file.writeByte(0);
		file.writeShort(-1);
		file.writeByte(0);
		file.writeShort(0);
		file.writeShort(0);
		file.writeShort(0);
		file.writeByte(-1);
	}
	/**
	 * The field order must match the reads in fullLoad; counts are truncated to short.
	 */
	private void saveItem(RandomAccessor file, SetItem item) throws IOException {
		if (item == null) {
			saveEmptyItem(file);
			return;
		}
		file.writeShort(item.getIndex());
		file.writeByte(item.getRank());
		file.writeByte((byte) item.getIDPrefix());
		file.writeShort(item.getID());
		file.writeByte((byte) item.getIDSuffix());
		file.writeShort(Integer.valueOf(item.owns()).shortValue());
		file.writeShort(Integer.valueOf(item.wants()).shortValue());
		file.writeShort(Integer.valueOf(item.priority()).shortValue());
		file.writeByte(item.rating(true));
	}
	public void loadSets() {
		SetManager mgr = HeroclixManager.getSetManager();
		int num = mgr.size();
		for (int i = 0; i < num; i++) {
			HCSet set = (HCSet) mgr.getSet(i);
			if (set.loadChecked())
				setLoad(set);
		}
	}
	/**
	 * On the first load this runs fullLoad, then walks the placeholders from the end, so removing
	 * one doesn't shift those not yet visited.
	 */
	public void setLoad(HCSet set) {
		if (!headerLoaded) {
			if (!loadHeaderSetInfo())
				return;
		}
		SetInfo info = getSetInfo(set.getSetNumber());
		if (info == null)
			return;
		if(!info.loaded)
			fullLoad();		//Read in the unplaced dummy items as this is the first load.
		if (info != null) {
			for (int i = info.numItems-1; i >= 0; i--) {
				if ((info.dummies != null) && (info.dummies.size() > i)) {
					DummyItem dummy = info.dummies.get(i);
					if (dummy != null) {
						SetItem item = (SetItem) set.getItem(dummy.index);
						// If the item at the stored index is missing or its ID differs, the ID
						// string is rebuilt and the item is searched for by ID. For example, id 12
						// with rank 7 and no prefix is looked up as "S12".
						if ((item == null) || (dummy.id != item.id) || (dummy.idPrefix != item.idPrefix) || (dummy.idSuffix != item.idSuffix)) {
							String sID = "";
							if (dummy.idPrefix != 0)
								sID += dummy.idPrefix;
							sID += dummy.id;
							if (dummy.idSuffix != 0)
								sID += dummy.idSuffix;
							
							// Ranks 6 to 10 search other items, adding a letter when no prefix is
							// stored; all other ranks search characters.
							switch (dummy.rank) {
							case 6:
								if (dummy.idPrefix == 0)
									sID =  "B" + sID;
								item = (SetItem) set.getOtherItembyID(sID);
								break;
							case 7:
								if (dummy.idPrefix == 0)
									sID =  "S" + sID;
								item = (SetItem) set.getOtherItembyID(sID);
								break;
							case 8:
							case 9:
								if (dummy.idPrefix == 0)
									sID =  "F" + sID;
								item = (SetItem) set.getOtherItembyID(sID);
								break;
							case 10:
								if (dummy.idPrefix == 0)
									sID =  "E" + sID;
								item = (SetItem) set.getOtherItembyID(sID);
								break;
							default:
								item = (SetItem) set.getCharacterbyID(sID);
							}
						}
						// A matched placeholder is consumed; unmatched ones stay and are written
						// back first on the next save.
						if (item != null) {
							item.owns = dummy.owns;
							item.wants = dummy.wants;
							item.priority = dummy.priority;
							item.rating = dummy.rating;
							info.dummies.remove(i);
						}
					}
				}
				else {
					// Ends the loop once i lies past the list.
					i = -1;
				}
			}
		}
		// numDummies counts the placeholders still unmatched, which saveCollection writes before
		// the set's own items.
		info.numDummies = 0;
		if (info.dummies != null)
			info.numDummies = Integer.valueOf(info.dummies.size()).shortValue();
	}
	/**
	 * Replaces the entry with the same set number, or appends it and increments the count.
	 */
	protected void replaceInfo(SetInfo info)
	{
		for (int i = 0; i < numberOfSets; i++)
		{
			SetInfo our = getSetInfoByIndex(i);
			if ((info != null) && (info.setNumber == our.setNumber))
			{
				sets.set(i, info);
				return;
			}
		}
		sets.add(info);
		numberOfSets++;
		
	}
	
	protected void fullLoad() {
		try {
			RandomAccessor file = collectionFile(true);
			for (int x=0; x < numberOfSets; x++) {
				SetInfo info = sets.get(x);
				if(info == null)
				{
					continue;
				}
				// In a rollback, sets that were already read keep their data.
				if((warning == WARN_ROLLBACK) && info.loaded)
				{
					continue;
				}
				if ((info.dummies != null) && (info.dummies.size() > 0)) {
					info.dummies.clear();
				}
				info.numDummies = 0;
				file.seek(info.fileOffset);
	
				for (int i=0; i < info.numItems; i++) {
					short index = file.readShort();
					// An index of -1 marks padding, so the rest of the set is skipped.
					if (index == -1)
						break;
					byte rank = file.readByte();
					char prefix = (char) file.readByte();
					short id = file.readShort();
					char suffix = (char) file.readByte();
					short owns = file.readShort();
					short wants = file.readShort();
					short priority = file.readShort();
					byte rate = file.readByte();
					
					// Only records holding user data are kept: something owned, a rating set, or
					// wants other than 1.
					if (owns > 0 || rate != -1 || wants != 1) {
						DummyItem item = new DummyItem((HCSet)null);
						item.owns = owns;
						item.wants = wants;
						item.priority = priority;
						item.rating = rate;
						item.rank = (byte) rank;
						item.id = id;
						item.index = index;
						item.setIDPrefix((char) prefix);
						item.setIDSuffix((char) suffix);
						if (info.dummies == null)
							info.dummies = new ArrayList<DummyItem>();
						info.dummies.add(item);
						info.numDummies++;
					}
				}
				// The count shrinks to the records kept, so setLoad and the next save size the set
				// by its placeholders.
				info.numItems = info.numDummies;
				info.loaded = true;
			}
			file.close();
		}
		catch (IllegalArgumentException iaX) {}
		catch (FileNotFoundException iaX) {}
		catch (SecurityException iaX) {}
		catch (IOException ioException) {
			// On a read error, it tries to roll the collection back; if that fails, the read error
			// is reported.
			if (!PDCode.rollbackCollection()) {
				String msg = "";
				msg = String.format("Read Error: Loading collection");
				PDCode.errorMessage(4, msg);
				error = ERR_READ;
			}
			else {
				headerLoaded = false;
				String msg = "";
				error = 0;
				
				// The warning makes loadHeaderSetInfo keep entries that were already loaded.
				warning = WARN_ROLLBACK;
				
				if (!loadHeaderSetInfo())
				{
					msg = String.format("Read Error: Loading collection");
					PDCode.errorMessage(4, msg);
					error = ERR_READ;
				}
				// The nested call may itself try another rollback if reading fails again.
				if (error == 0)
					fullLoad();
				if (error == 0)
				{
					msg = String.format("Warning: Collection was rolled back due to error reading collection. Collection might not be up to date.");
					PDCode.errorMessage(7, msg);
				}	
				PDCode.setNextCollection();
			}
		}
		

		// Walks backward so that removing an entry doesn't skip the next one.
		for (int x=numberOfSets-1; x >= 0; x--)
		{  //Remove dummy sets that are empty
			SetInfo info = sets.get(x);
			if (info != null)
			{
				if (info.numItems == 0)
					sets.remove(x);
			}
		}
		numberOfSets = Integer.valueOf(sets.size()).shortValue();
	}
	
	public boolean saveCollection() {
		error = 0;
		try {
			RandomAccessor file = collectionFile(false);
			// The header is written first, and this fixes the offset of each set.
			saveHeaderFullCheck(file);
			SetManager manager = HeroclixManager.getSetManager();
			for (int i=0; i < numberOfSets; i++) {
				SetInfo info = sets.get(i);
				file.seek(info.fileOffset);
				int count = 0;
				
				// Each set writes its placeholders first, then its collectible items until
				// numItems is reached, then padding.
				for (; count < info.numDummies; count++) {
					saveItem(file, info.dummies.get(count));
				}
				
				// Falls back to the set's own dummy when the manager has no set with that number.
				HCSet set = (HCSet) manager.getSetbyID(info.setNumber);
				if (set == null)
					set = (HCSet) info.dummy;
				short index = 0;
				if (set != null) {
					int num = set.getNumItems();
					for (; (index < num) && (count < info.numItems); index++) {
						SetItem item = (SetItem) set.getItem(index);
						if (item.collectible()) {
							saveItem(file, item);
							count++;
						}
						// Setting count to numItems ends this loop and skips the padding.
						if (stop)
							count = info.numItems;
					}
				}
				// For example, with numItems 10, 3 placeholders and 5 collectibles, 2 empty
				// records are written.
				for (; count < info.numItems; count++) {
					saveEmptyItem(file);
				}
				if (stop == true)
					i = numberOfSets;
			}
			
			file.close();
			version = VERSION;
			dirty = false;
		}
		catch (IllegalArgumentException iaX) {
			String msg = String.format("Illegal Argument: Collection Save All");
			PDCode.errorMessage(1, msg);
			error = ERR_WRITE;
		}
		catch (FileNotFoundException iaX) {
			String msg = String.format("Collection File Inaccessible: Possibly lacking proper permissions.");
			PDCode.errorMessage(2, msg);
			error = ERR_WRITE;
		}
		catch (SecurityException iaX) {
			String msg = String.format("Security Error: Collection Save All");
			PDCode.errorMessage(3, msg);
			error = ERR_WRITE;
		}
		catch (IOException ioException) {
			String msg = String.format("Write Error: Collection Save All");
			PDCode.errorMessage(4, msg);
			error = ERR_WRITE;
		}
		stop = false;
		return (error == 0);
	}
	/**
	 * For each set the manager has loaded, the count is its collectibles plus its placeholders; a
	 * new set is added only if it has collectibles.
	 */
	private boolean saveHeaderFullCheck(RandomAccessor file) {
		SetManager manager = HeroclixManager.getSetManager();
		HCSet set;
		//Create list of merged dummy and full sets.
		int size=manager.size();
		for (int x=0; x < size; x++) {
			set = (HCSet) manager.getSet(x);
			SetInfo info = getSetInfo(set.getSetNumber());
			if (info != null) {
				if (set.loaded()) {
					info.numItems = (short) (set.getNumCollectibles() + info.numDummies);
				}
			}
			else {
				info = new SetInfo();
				info.setNumber = set.getSetNumber();
				info.numItems = set.getNumCollectibles();
				if (info.numItems > 0)
					sets.add(info);
			}
		}
		
		if ((sets == null) || (sets.size() == 0))
			numberOfSets = 0;
		else
			numberOfSets = Integer.valueOf(sets.size()).shortValue();
		// Records start after the header and all info entries. With 2 sets, the first starts at
		// 4+24=28, and 10 items put the next at 28+140=168.
		int runningOffset = HEADERSIZE;
		numberOfSets = Integer.valueOf(sets.size()).shortValue();
		runningOffset += numberOfSets * INFOSIZE;
		
		for (int i=0; i < numberOfSets; i++) {
			SetInfo info = sets.get(i);
			info.fileOffset = runningOffset;
			runningOffset += info.numItems * RECORDSIZE;
		}
		return saveHeader(file);
	}
	private boolean saveHeader(RandomAccessor file) {
		try {
			// Always writes the current version, so no extra long follows the offset.
			file.writeShort(VERSION);
			file.writeShort(numberOfSets);
			for (int i=0; i < numberOfSets; i++) {
				SetInfo info = sets.get(i);
				file.writeShort(info.setNumber);
				file.writeShort(info.numItems);
				file.writeLong(info.fileOffset);
				// A stop request truncates the header loop.
				if (stop == true)
					i = numberOfSets;
			}
			return true;
		}
		catch (IllegalArgumentException iaX) {
			String msg = String.format("Illegal Argument: Save Collection Header");
			PDCode.errorMessage(1, msg);
			error = ERR_WRITE;
		}
		catch (FileNotFoundException iaX) {
			String msg = String.format("Collection File Inaccessible: Possibly lacking proper permissions.");
			PDCode.errorMessage(2, msg);
			error = ERR_WRITE;
		}
		catch (SecurityException iaX) {
			String msg = String.format("Security Error: Save Collection Header");
			PDCode.errorMessage(3, msg);
			error = ERR_WRITE;
		}
		catch (IOException ioException) {
			String msg = String.format("Write Error: Save Collection Header");
			PDCode.errorMessage(4, msg);
			error = ERR_WRITE;
		}
		return (error == 0);
	}
}
