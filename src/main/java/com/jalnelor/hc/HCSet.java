package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A class encapsulates the data for a specific set of HeroClix.
 * The data includes information about the set as well as the
 * individual figures. Figures can be pieces, events, spec obj, etc.
 * Contains methods for converting archive or arcade databases
 * as well as reading, writing, and obtaining information
 * regarding the contained elements.
 */
public class HCSet implements MultiCharacterAccess, Comparator<HCSet>,
			   Comparable<HCSet> {
    /**
     * Old version constants
     */
    public static final short VERSION6 = 6; //old version
    public static final short VERSION7 = 7; //old version
    public static final short VERSION8 = 8; //old version
    public static final short VERSION9 = 9; //old version
    public static final short VERSION10 = 10; //old version
    public static final short VERSION11 = 11; //current version
    // current version of record file
    private static final short VERSION = VERSION11;
    /**
     * Versions of collection file created
     */
    public static final short COLL_VERSION = 3; //current collection file version
    public static final short COLL_VERSION2 = 2; //older collection file version
    /*
     The universe character definitions
     */
    public static final byte MARVEL = 0;
    public static final byte DC = 1;
    public static final byte INDY = 2;
    public static final byte HORROR = 3;
    // represents a set with cards from multiple universes
    public static final byte ANY_UNI = 100;
    /**
     * flag for whether the set has special powers.
     */
    private static final byte SP_FLAG = 1;
    /**
     * flag for whether a set is legal for tournaments
     */
    private static final byte LEGAL_FLAG = 4;
    /**
     * boolean whether a set uses Traits instead of SpecialPowers
     */
    private static final byte TRAIT_FLAG = 8;
    // error condition where the read attempted a version incompatible
    private static final short VERSIONERR = 1;
    // error condition where the set has not been initialized w/ data
    private static final short UNINITERR = 2;
    // the size of the data from the set header
    private static final short SETRECSIZE = 28;
    /*
     Sort criterion values
     */
    public static final int SORT_MARVEL = 0;
    public static final int SORT_DC = 1;
    public static final int SORT_INDY = 2;
    public static final int SORT_DATE = 4;
    public static final int SORT_LEGAL = 5;
    public static final int SORT_ALPHA = 6;
    public static final int SORT_NUM = 7;
    /* set sort preference */
    private static int[] sortPref = {SORT_DATE, 
	SORT_NUM, SORT_DATE, SORT_DATE, SORT_DATE};
    /**
     * if a set has fewer than 40 figures, then it is a mini set
     */
    private static final byte MINI_SIZE = 40;
    private static Object DEF_ICON = PDCode.getIconRes("cex");
    private static Object DEF_ICON_WHITE = PDCode.getIconRes("cex_");
    /**
     * The name of the data files.
     */
    public String dbName;
    /*
     Contains the set information.
     */
    private String shortName;
    private short setNumber;
    public byte universe;
    private Date releaseDate;
    public Date editDate;
    private String setName; //long set name
    public byte spMovMax = 0; //the maximum number of special move entries on any character
    public byte spAttMax = 0; //the maximum number of special attack entries on any character
    public byte spDefMax = 0; //the maximum number of special defense entries on any character
    public byte spDamMax = 0; //the maximum number of special damage entries on any character
    public byte traitMax = 0; //the maximum number of trait entries on any character
    /*
     Contains the information regarding the number and types
     of figures in the set.
     */
    private short numChars; // the number of standard characters in the set
    public HCCharacter searchCharacter; // the character used for searching
    private ArrayList<HCCharacter> characterList; // the list of standard characters
    private short numBystanders; // the number of bystanders in the set
    private ArrayList<HCCharacter> bystanderList; // the list of bystanders
    private short numColossals; // the number of characters with more than 11 clicks
    private ArrayList<HCCharacter> colossalList; // the list of all of the characters with more than 11 clicks
    private ArrayList<Short> allCharacters; // sorted indexes of the standard and colossal characters
    private byte maxClicks; //the maximum number of clicks of 'normal' figures
    private byte colossalClicks; //the maximum number of clicks of 'colossal' figures
    private short numFeats; //the number of feat cards in the set
    private ArrayList<Card> featList; //the list of feats
    private short numBFCs; //the number of battlefield conditions in the set
    private ArrayList<Card> bfcList; //the list of BFCs
    private short numObjs; //the number of special objects in the set
    private ArrayList<Card> objList; //the list of spec object cards
    private short numEvents; //the number of events in the set
    private ArrayList<EventSpecial> eventList; //the list of events
    /*
     special-header data
     */
    /**
     * The list of the names of the set specific traits
     */
    private ArrayList<String> internalTraits;
    /**
     * The descriptions for the set specific traits.
     */
    private ArrayList<String> internalTraitsDesc;
    /**
     * Explanation of extra text fields on each figure for a set.
     */
    public ArrayList<String> textFields;
    /**
     * The icons corresponding to the set specific traits
     * Used in the drawing of the trait descriptions.
     */
    private ArrayList<Object> internalTraitsIcons;
    private ArrayList<Object> internalTraitsLrgIcons;
    /**
     * Dummy data of a short.
     */
    private short reserved1;
    /**
     * Dummy data of a short.
     */
    private short reserved2;
    private boolean mini; //true if set number of figures are below minimum for full set
    private boolean legal; //if the set can be used for tournament play
    public boolean specialPowers; //if true then there is a special power file for the set
    public boolean traits; //if true then set uses traits
    private short attachables; //the number of attachable characters in the set
    private short extraDials; //the number of items with multiple dials
    public byte maxKeywords; //the maximum number of keywords on any character
    public byte longestName; //the length of the longest name of any of the characters
    /*
     Data for the drawing of the set information
     within the character/equipment creation/search windows.
     The default object is null.
     */
    private Object setIcon; //the default icon of the set used on the character/equipment card
    private Object setIconWhite; //the default icon for the set on white background.
    /*
     Items for determining the load status of the 
     character data.
     */
    private boolean dirtyHeader; //whether need to save data
    private boolean dirtyDB; //whether entire db needs to be rewritten
    public boolean defaultHas; // boolean for determining if the default set has item (figures or cards)
    public short version; //the version of the file format
    private short recordSize; //the size of an individual figure record in bytes
    private long headerSize; //the size of the header in byte
    private boolean fullyRead; //set true when the information has all been read from a file
    public boolean headerRead; // set true when the information has all been read from a file
    short errorCondition;
    private boolean collectionChange; // flag for whether markings on a set's collection file have changed
    // list of arrays for notifying when things change
    private ArrayList<SetListener> setListeners =
	    new ArrayList<SetListener>();

    /**
     * The constructor for the HCSet object. It is filled with data from
     * a data file. (xxxx.hcd and xxxx.spt)
     */
    public HCSet() {
	errorCondition = UNINITERR;
	collectionChange = false;
	dirtyHeader = false;
	dirtyDB = false;
	defaultHas = false;
	// set up of the internal data arrays
	characterList = new ArrayList<HCCharacter>();
	bystanderList = new ArrayList<HCCharacter>();
	colossalList = new ArrayList<HCCharacter>();
	allCharacters = new ArrayList<Short>();
	featList = new ArrayList<Card>();
	bfcList = new ArrayList<Card>();
	objList = new ArrayList<Card>();
	eventList = new ArrayList<EventSpecial>();
	internalTraits = new ArrayList<String>();
	internalTraitsDesc = new ArrayList<String>();
	internalTraitsIcons = new ArrayList<Object>();
	internalTraitsLrgIcons = new ArrayList<Object>();
	fullyRead = false;
	headerRead = false;
	maxClicks = 11;
	specialPowers = true;
	traits = true;
    } // constructor

    /**
     * Obtains the short version number of the file.
     *
     * @return the short version number
     */
    public short getVersion() {
	return version;
    } // getVersion method

    /**
     * Determines if the set information has been read in from disk.
     *
     * @return true if the set information has been read in from disk.
     */
    public boolean loaded() {
	return fullyRead;
    } // loaded method

    /**
     * Checks if the set data has been loaded (read
     * into the machine) and if not then loads the data 
     * returning a boolean value of whether the operation
     * was successful or not.
     * 
     * @return if the load operation was successful
     */
    public synchronized boolean loadChecked() {
	// Loads the data on first access. Every accessor that calls this returns null or -1 when
	// loading fails.
	if (fullyRead) {
	return true;
	}
	if (!fullyOpen()) {
	return false;
	}
    return true;
    } // loadChecked method

    /**
     * Returns the character by index number in the standard collection
     *
     * @param iX the index number
     */
    public HCCharacter getCharacter(short iX) {
	if (!loadChecked()){
	    return null;
	}
        if (iX < 0) {
	    return null;
	}
	// An index below allCharacters.size() is a position in the merged standard and colossal order.
	// Anything larger is passed through unchanged as an internal index, which is how bystanders
	// are reached.
	if (iX < allCharacters.size()) {
	    return getAllCharacter(allCharacters.get(iX));
	}
	return getAllCharacter(iX);
    } // getCharacter method

    /**
     * Returns a character by the internal list index.
     *
     * @param iX the character index value
     */
    public HCCharacter getAllCharacter(short iX) {
	// Internal indexes run through standard characters, then colossals, then bystanders. For
	// example, with 10 standard and 2 colossals, index 11 is colossal 1 and index 12 is bystander
	// 0.
	if (iX < numChars) {
	    return (HCCharacter) characterList.get(iX);
	} else {
	    iX -= numChars;
	    if (iX < numColossals) {
		return (HCCharacter) colossalList.get(iX);
	    } else {
		iX -= numColossals;
		if (iX < numBystanders) {
		    return (HCCharacter) bystanderList.get(iX);
		}
	    }
	}
	// no characters of this index value - not even a bystander
	return null;
    } // getAllCharacter method

    /**
     * Returns the total number of characters on this HCSet object.
     *
     * @return an integer representing the total number.
     */
    public short getNumCharacters() {
	return (short) (numChars + numBystanders + numColossals);
    } // getNumCharacters method

    /**
     * Erases all the internal character data from the HCSet object.
     * The header data is maintained.
     */
    public void clearOut() {
	fullyRead = false;
	characterList.clear();
	colossalList.clear();
	bystanderList.clear();
	featList.clear();
	objList.clear();
	eventList.clear();
    } // clearOut method

    /**
     * Splits the prefix character from an ID string.
     * Prefix characters are used to denote a prime edition of a figure.
     *
     * @param id the string, i.e. P1d
     *
     * @return the prefix character, i.e. P
     */
    public char pullPrefix(String id) {
	char prefix = id.charAt(0);
	// An undefined or ignorable first character is treated as having no prefix.
	if (!Character.isDefined(prefix) ||
		Character.isIdentifierIgnorable(prefix)) {
	    prefix = 0;
	}
	// handles case when only a number is used
	int hyphenIx = id.indexOf('-');
	// A leading digit with no hyphen is part of the number, so it is not a prefix. With a hyphen,
	// as in "2-15", the digit is kept as the prefix.
	if (hyphenIx == -1 && Character.isDigit(prefix)) {
	    prefix = 0;
	}
    return prefix;
    } // pullPrefix method

    /**
     * Splits the suffix character from an ID string.
     * Suffix characters are used to represent variants of a figure.
     *
     * @param id the string, i.e. P1d
     *
     * @return the suffix character, i.e. d
     */
    public char pullSuffix(String id) {
	// A trailing hyphen is ignored and the character before it is examined. A one character id
	// such as "-" would fail here.
	char suffix = id.charAt(id.length() - 1);
	if (suffix == '-') {
	    id = id.substring(0, id.length() - 1);
	    suffix = id.charAt(id.length() - 1);
	}
	// handles case when no suffix letter is used
	if (Character.isDigit(suffix)) {
	    suffix = 0;
	}
    return suffix;
    } // pullSuffix method

    /**
     * Splits the 'primary' portion of the ID number from an ID string.
     * The ID number represents the ID of the figure.
     *
     * @param id the string, i.e. P1d
     * @param prefix the prefix character, i.e. P
     * @param suffix the suffix character, i.e. d
     *
     * @return the portion of the string representing the ID number
     */
    public short pullID(String id, char prefix, char suffix) {
	// With a digit prefix, everything up to and including the hyphen is dropped. For example,
	// "2-15" gives 15.
	if (Character.isDigit(prefix)) {
	    int hyphenIx = id.indexOf('-');
	    id = id.substring(hyphenIx + 1);
	} else if (prefix != 0) {
	    id = id.substring(1);
	    int hyphenIx = id.indexOf('-');
	    if (hyphenIx != -1) {
	    id = id.substring(hyphenIx + 1);
	    }
	}
	if (suffix != 0) {
	    id = id.substring(0, id.length() - 1);
	}
	try {
	    // Values outside the short range wrap around when cast. Any string that is not a number
	    // gives -1, and callers treat -1 as not found.
	    short idConv = (short) Integer.parseInt(id);
	    return idConv;
	} catch (NumberFormatException exception) {
	return -1;
	}
    } // pullID method

    /**
     * Returns the character index value from an ID string.
     *
     * @param id the string, i.e. P1d
     *
     * @return the index value of the character
     */
    public short getIndexByID(String id) {
	if (!loadChecked()){
	    return -1;
	}
	id = id.trim();
	char prefix = pullPrefix(id);
	char suffix = pullSuffix(id);
	short idConv = pullID(id, prefix, suffix);
	// A B or b prefix tries bystanders first. If no bystander matches, the standard and colossal
	// characters are searched with the same prefix and suffix.
	if (prefix == 'b' || prefix == 'B') {
	    short poss = getCharacterIndexByID(true, idConv, suffix, prefix);
	    if (poss != -1) {
	    return poss;
	    }
	}
	idConv = pullID(id, prefix, suffix);
    return getCharacterIndexByID(false, idConv, suffix, prefix);
    } // getIndexByID method

    /**
     * Returns the character object from an ID with its prefix and suffix.
     *
     * @return the character object, null if character does not exist.
     */
    public HCCharacter getCharacterByID(boolean bst, short id,
	    char suffix, char prefix) {
	if (!loadChecked()){
	    return null;
	}
	short iX = getCharacterIndexByID(bst, id, suffix, prefix);
	if (iX != -1) {
	return getCharacter(iX);
	}
    return null;
    } // getCharacterByID method

    /**
     * Returns a character index value by the ID, with its
     * prefix and suffix.
     *
     * @param bst whether to check standard or bystanders
     * @param id the primary ID value of the character
     * @param suffix the suffix character
     * @param prefix the prefix character
     *
     * @return the index number of the desired character.
     */
    public short getCharacterIndexByID(boolean bst, short id, char suffix,
	    char prefix) {
	if (id < 0) {
	    return -1;
	}
	if (!loadChecked()){
	    return -1;
	}
	short iX;
	HCCharacter ch;
	if (bst) {
	    if (numBystanders == 0) {
	    return -1;
	    }
	    // The first guess is the bystander at position id - 1, clamped to the list. It only works
	    // when bystanders are numbered from 1 with no gaps.
	    if (id >= numBystanders) {
	    iX = numBystanders;
	    } else {
	    iX = id;
	    }
	    if (iX > 0) {
	    iX--;
	    }
	    if (prefix == 0 && suffix == 0) {
		if (bystanderList.get(iX).getID() == id) {
		    return bystanderList.get(iX).getIndex();
		}
	    }
	    // there are multiple bystanders with the same ID number and suffix
	    ArrayList<Short> poss = new ArrayList<Short>();
	    // search for a match with the current suffix and prefix values
	    for (short i = 0; i < numBystanders; i++) {
		HCCharacter bCh = bystanderList.get(i);
		short chID = bCh.getID();
		char chPre = bCh.getIDPrefix();
		char chSuf = bCh.getIDSuffix();
		if (chID == id && chSuf == suffix) {
		    if (chPre == prefix) {
			return bCh.getIndex();
		    }
		    // record if only the prefix differs, with one or other
		    // of them having a 'B' or none
		    if ((chPre == 'B' || chPre == 0) &&
			(prefix == 'B' || prefix == 0)) {
			poss.add(bCh.getIndex());
		    }
		}
	    }
	    if (poss.size() == 1) {
		return poss.get(0);
	    }
	    return -1;
	}
	// The first guess is position id - 1, which works when IDs are numbered from 1 in sorted
	// order. The scans after it walk forward or backward from that guess.
	if (id >= numChars + numColossals) {
	    iX = (short) (numChars + numColossals);
	} else {
	    iX = id;
	}
	if (iX > 0) {
	    iX--;
	}
	if (iX < 0) {
	    iX = 0;
	}
	// if, by some fluke, the first guess is correct	    
	ch = getCharacter(iX);
	// check to see that the prefix and suffix characters match
	if (ch != null && suffix == ch.getIDSuffix() &&
		ch.getIDPrefix() == prefix &&
		ch.getID() == id) {
	    return ch.getIndex();
	}
	// checks for prefix and suffix chars as they will greatly narrow the search
	if (Character.isDigit(suffix)) {
	    for (iX = 0;
		    suffix != getCharacter(iX).getIDSuffix() &&
		    iX < numChars + numColossals - 1;
		    iX++) {
	    }
	}
	if (Character.isDigit(prefix)) {
	    for (iX = 0;
		    prefix != getCharacter(iX).getIDPrefix() &&
		    iX < numChars + numColossals - 1;
		    iX++) {
	    }
	}
	// moves forward past the characters with the desired id
	if (ch != null && ch.getID() == id) {
	    for (;
		    getCharacter(iX).getID() == id &&
		    iX < numChars + numColossals - 1;
		    iX++) {
	    }
	}
	ch = getCharacter(iX);
	if (ch != null && ch.getID() < id) {
	    // moves to desired ID value (cannot exist if it is not found)
	    for (;
		    ch != null &&
			!(ch.getID() == id &&
			    ch.getIDPrefix() == prefix &&
			    ch.getIDSuffix() == suffix) &&
			iX < numChars + numColossals - 1;
		    iX++, ch = getCharacter(iX)) {
	    }
	} else {
	    ch = getCharacter(iX);
	    for (;
		    ch != null &&
			!(ch.getID() == id &&
			    ch.getIDPrefix() == prefix &&
			    ch.getIDSuffix() == suffix) && iX > 0;
		    iX--,
		    ch = getCharacter(iX)) {
	    }
	}
	// check if the current char matches what is needed	    
	ch = getCharacter(iX);
	if (ch != null && suffix == ch.getIDSuffix() &&
		prefix == ch.getIDPrefix() &&
		ch.getID() == id) {
	    return ch.getIndex();
	} else {
	    // there are multiple characters with the same ID number
	    ArrayList<Short> poss = new ArrayList<Short>();
	    // search for a match with the current suffix and prefix values
	    for (iX = (short) (numChars + numColossals + numBystanders - 1);
		    iX >= 0; iX--) {
		ch = getCharacter(iX);
		if (ch != null && ch.getID() == id &&
			prefix == ch.getIDPrefix() &&
			ch.getIDSuffix() == suffix &&
			ch.isBystander() == bst) {
		    return ch.getIndex();
		} else if (ch != null && ch.getID() == id &&
			prefix == ch.getIDPrefix() &&
			ch.getIDSuffix() == suffix) {
		    poss.add(iX);
		}
	    }
	    // if there is only one such character
	    if (poss.size() == 1) {
		return poss.get(0);
	    }
	}
	// ID not correct or not found
	return -1;
    } // getCharacterIndexByID method

    /**
     * Returns the character object from an ID string.
     *
     * @param id the string, i.e. P1d
     *
     * @return the character, null if not found or wrong
     */
    public HCCharacter getCharacterbyID(String id) {
	if (!loadChecked()){
	    return null;
	}
	short index = getIndexByID(id);
	if (index != -1) {
	return getCharacter(index);
	}
    return null;
    } // getCharacterbyID method

    /**
     * Returns the character object based on a comparison
     * for which two characters within the set are the same.
     *
     * @param ch the character, i.e. P1d
     *
     * @return the character selected as a match, null if not found.
     */
    public HCCharacter getCharacterMatch(HCCharacter ch) {
	if (!loadChecked()){
	    return null;
	}
	// Only the number and suffix are used for the lookup. Prefix, name and cost are then compared
	// to choose between figures that share that number.
	String id = Short.toString(ch.getID()) + ch.getIDSuffix();
	short index = getIndexByID(id);
	HCCharacter test = null;
	HCCharacter out = null;
	if (index != -1) {
	    test = getCharacter(index);
	}
	if (test == null) {
	    test = getCharacter((short) 0);
	} else {
	    // If the figure found has a different name and a different id, it is returned as it is,
	    // without running the full scan below.
	    if (test.name.compareToIgnoreCase(ch.name) != 0 &&
		    test.id != ch.id) {
	    return test;
	    }
	}
	if (test == null) {
	return null;
	}
	int max = getNumCharacters();
	for (int i = 0; i < max; i++) {
	test = getCharacter((short) i);
	if (test.name.compareToIgnoreCase(ch.name) == 0 && test.id == ch.id) {
	    if (test.idPrefix == ch.idPrefix &&
		    test.idSuffix == ch.idSuffix) {
		return test;
	    } else {
		// Among figures with the same name and id but a different prefix or suffix, a later one
		// replaces the first candidate only when its cost matches.
		if (out != null) {
		    if (test.cost == ch.cost) {
			out = test;
		    }
		} else {
		    out = test;
		}
	    }
	}
	}
	return out;
    } // getCharacterMatch method

    /**
     * Returns a setitem value by the internal index.
     *
     * @param iX the index value
     *
     * @return the SetItem, null if this item does not exist
     */
    public SetItem getItem(short iX) {
	if (!loadChecked()) {
	    return null;
	}
	// Items after the characters are ordered as feats, then BFCs, then special objects, then
	// events. assignIndexes and the collection file both depend on this order.
	short x = (short) (iX - getNumCharacters());
	if (x < 0) {
	    return getCharacter(iX);
	} else {
	    if (x < numFeats) {
		return featList.get(x);
	    } else {
		x -= numFeats;
		if (x < numBFCs) {
		    return bfcList.get(x);
		} else {
		    x -= numBFCs;
		    if (x < numObjs) {
			return objList.get(x);
		    } else {
			x -= numObjs;
			if (x < numEvents) {
			    return eventList.get(x);
			}
		    }
		}
	    }
	}
    return null;
    } // getItem method

    /**
     * Returns the number of SetItems
     *
     * @return the number of SetItems
     */
    public short getNumItems() {
    return (short) (getNumCharacters() + numFeats + numBFCs + numObjs + numEvents);
    } // getNumItems method

    /**
     * Returns the number of items that are valid SetItems
     * that can be 'owned' in a player collection.
     * 
     * @returns the number of collectible pieces in the set
     */
    public short getNumCollectibles() {
	int size = getNumItems();
	short collectibles = 0;
	for (short i = 0; i < size; i++) {
	    SetItem item = getItem(i);
	    if (item.collectible()) {
		collectibles++;
	    }
	}
	return collectibles;
    }

    /**
     * Returns an item by the ID string.
     * Items are events, feats, spec objects, and BFCs
     *
     * @param id the string, i.e. F12d
     *
     * @return the object, null if no match
     */
    public SetItem getOtherItembyID(String id) {
	id = id.trim();
	char prefix = pullPrefix(id);
	char suffix = pullSuffix(id);
	short idConv = pullID(id, prefix, suffix);
	if (idConv < 0) {
	    return null;
	}
	/*
	 a numeric prefix only belongs to characters, so no item matches
	 */
	if (Character.isDigit(prefix)) {
	    return null;
	}
	// E, S, B, F and A prefixes pick which list to search first. The generic scans below then require
	// an exact prefix match, for items whose prefix does not follow these letters.
	if (prefix == 'E') {
	    int max = eventList.size();
	    for (short i = 0; i < max; i++) {
		EventSpecial event = eventList.get(i);
		if (event.id == idConv && event.idSuffix == suffix &&
			(event.idPrefix == 0 || event.idPrefix == 'E')) {
		    return event;
		}
	    }
	} else if (prefix == 'S') {
	    int max = objList.size();
	    for (short i = 0; i < max; i++) {
		Card obj = objList.get(i);
		if (obj.id == idConv && obj.idSuffix == suffix && 
			(obj.idPrefix == 0 || obj.idPrefix == 'S')) {
		    return obj;
		}
	    }
	} else if (prefix == 'B') {
	    int max = bfcList.size();
	    for (short i = 0; i < max; i++) {
		Card bfc = bfcList.get(i);
		if (bfc.id == idConv && bfc.idSuffix == suffix &&
			(bfc.idPrefix == 0 || bfc.idPrefix == 'B')) {
		    return bfc;
		}
	    }
	} else if (prefix == 'F' || prefix == 'A') {
	    int max = featList.size();
	    for (short i = 0; i < max; i++) {
		Card feat = featList.get(i);
		if (feat.id == idConv && feat.idSuffix == suffix) {
		    return feat;
		}
	    }
	}
	// deal with the cases where assumptions of prefixes are wrong
	int max = objList.size();
	for (short i = 0; i < max; i++) {
	    Card obj = objList.get(i);
	    if (obj.id == idConv && obj.idPrefix == prefix && obj.idSuffix == suffix) {
		return obj;
	    }
	}
	max = eventList.size();
	for (short i = 0; i < max; i++) {
	    EventSpecial event = eventList.get(i);
	    if (event.id == idConv && event.idPrefix == prefix && event.idSuffix == suffix) {
		return event;
	    }
	}
	max = featList.size();
	for (short i = 0; i < max; i++) {
	    Card feat = featList.get(i);
	    if (feat.id == idConv && feat.idPrefix == prefix && feat.idSuffix == suffix) {
		return feat;
	    }
	}
    return null;
    } // getOtherItembyID method

    /**
     * Returns a SetItem by ID and prefix and suffix chars.
     * SetItems are any of the figures, feats, spec objects
     * BFCs, or events.
     *
     * @param prefix the character,
     * @param id the number,
     * @param suffix the character,
     *
     * @return the object, null if no match
     */
    public SetItem getItemByID(char prefix, short id, char suffix) {
	// getNumItems is evaluated on every pass. No load check is done here, so an unloaded set finds
	// nothing.
	for (short i = 0; i < getNumItems(); i++) {
	    SetItem item = getItem(i);
	    if (item.idPrefix == prefix && item.idSuffix == suffix &&
		    item.id == id) {
		return item;
	    }
	}
    return null;
    } // getItemByID method

    /**
     * Returns a feat card by the id of the feat.
     *
     * @param id the feat ID number.
     *
     * @return the feat, null if no feat found
     */
    public Feat getFeat(short id) {
	if (!loadChecked()){
	    return null;
	}
	int i = 0;
	for (; i < featList.size(); i++) {
	    if (featList.get(i).getID() == id) {
	    return (Feat) featList.get(i);
	    }
	}
    return null;
    } // getFeat method

    /**
     * Returns a feat card by an index number.
     *
     * @param index the index for the feat card
     *
     * @return the feat, null if no feat found.
     */
    public Feat getFeatByIndex(short index) {
	if (!loadChecked()){
	    return null;
	}
	if (featList != null && featList.size() > index) {
	return (Feat) featList.get(index);
	}
    return null;
    } // getFeatByIndex method

    /**
     * Returns a BFC card by the ID.
     *
     * @param id the BFC ID number.
     *
     * @return the BFC, null if no match.
     */
    public BFC getBFC(short id) {
	if (!loadChecked()){
	    return null;
	}
	int i = 0;
	for (; i < bfcList.size(); i++) {
	    if (bfcList.get(i).getID() == id) {
	    return (BFC) bfcList.get(i);
	    }
	}
    return null;
    } // getBFC method

    /**
     * Returns a BFC card by the index number.
     *
     * @param index the BFC index number.
     *
     * @return the BFC, null if no match.
     */
    public BFC getBFCByIndex(short index) {
	if (!loadChecked()){
	    return null;
	}
	if (bfcList != null && bfcList.size() > index) {
	return (BFC) bfcList.get(index);
	}
    return null;
    } // getBFCByIndex method

    /**
     * Returns an SpObject card by the ID number.
     *
     * @param id the objects ID number.
     *
     * @return the spec object, null if no match.
     */
    public SpObject getObj(short id) {
	if (!loadChecked()){
	    return null;
	}
	int i = 0;
	for (; i < objList.size(); i++) {
	    if (objList.get(i).getID() == id) {
	    return (SpObject) objList.get(i);
	    }
	}
    return null;
    } // getObj method

    /**
     * Returns an SpObject card by an index value.
     *
     * @param index the objects index number.
     *
     * @return the spec object, null if no match.
     */
    public SpObject getObjByIndex(short index) {
	if (!loadChecked()) {
	    return null;
	}
	if (objList != null && objList.size() > index) {
	return (SpObject) objList.get(index);
	}
    return null;
    } // getObjByIndex method

    /**
     * Returns an event by an ID number.
     *
     * @param id the objects ID number.
     *
     * @return the event, null if no match.
     */
    public EventSpecial getEvent(short id) {
	if (!loadChecked()) {
	    return null;
	}
	int i = 0;
	for (; i < eventList.size(); i++) {
	    if (eventList.get(i).getID() == id) {
		return eventList.get(i);
	    }
	}
    return null;
    } // getEvent method

    /**
     * Returns an event by an index value.
     *
     * @param index the objects index number.
     *
     * @return the event, null if no match.
     */
    public EventSpecial getEventByIndex(short index) {
	if (!loadChecked()) {
	    return null;
	}
	if (eventList != null && eventList.size() > index) {
	    return eventList.get(index);
	}
    return null;
    } // getEventByIndex method

    /**
     * Returns the number of Feat cards for a set.
     *
     * @return the number of Feats.
     */
    public short getNumFeats() {
	return numFeats;
    } // getNumFeats method

    /**
     * Returns the number of BFC cards for a set.
     *
     * @return the number of BFCs.
     */
    public short getNumBFCs() {
	return numBFCs;
    } // getNumBFCs method

    /**
     * Returns the number of Spec. Object cards for a set.
     *
     * @return the number of Spec. Objects.
     */
    public short getNumObjs() {
	return numObjs;
    } // getNumObjs method

    /**
     * Returns the number of event cards for a set.
     *
     * @return the number of Events.
     */
    public short getNumEvents() {
	return numEvents;
    } // getNumEvents method

    /**
     * Returns if the set uses Special Powers.
     *
     * @return true if the set uses Special Powers.
     */
    public boolean hasSpecialPowers() {
	return specialPowers;
    } // hasSpecialPowers method

    /**
     * Sets whether the set has special powers.
     *
     * @param in if the spc powers should be used.
     */
    public void setSpecialPowers(boolean in) {
	if (in != specialPowers) {
	specialPowers = in;
	dirtyDB = true;
	}
    } // setSpecialPowers method

    /**
     * Returns if the set uses traits.
     *
     * @return true if the set uses traits.
     */
    public boolean hasTraits() {
	return traits;
    } // hasTraits method

    /**
     * Sets whether the set has traits.
     *
     * @param in if the traits should be used.
     */
    public void setTraits(boolean in) {
	if (in != traits) {
	traits = in;
	dirtyDB = true;
	}
    } // setTraits method

    /**
     * Returns whether a set has less than the
     * minimum number of characters to be considered
     * a full set. In which case it is called a "mini" set.
     *
     * @return if not enough characters for a full set.
     */
    public boolean isMini() {
	return mini;
    } // isMini method

    /**
     * Returns if the set is a legal for
     * standard tournaments.
     *
     * @return true if the set is legal.
     */
    public boolean isLegal() {
	return legal;
    } // isLegal method

    /**
     * Sets whether a set is legal for regular tournament play.
     *
     * @param in the flag for legal play.
     */
    public void setLegal(boolean in) {
	if (legal != in) {
	legal = in;
	dirtyHeader = true;
	}
    } // setLegal method

    /**
     * Returns the release date of the set.
     *
     * @return the release date.
     */
    public Date getReleaseDate() {
	return releaseDate;
    } // getReleaseDate method

    /**
     * Sets the release date of a set.
     *
     * @param in the release date.
     */
    public void setReleaseDate(Date in) {
	// A null argument throws here. A null stored date is replaced, because equals returns false
	// for it.
	if (!in.equals(releaseDate)) {
	releaseDate = in;
	dirtyHeader = true;
	}
    } // setReleaseDate method

    /**
     * Gets the date the set was last edited.
     * 
     * @return the date the set was last edited, as stored in the archive.
     */
    public Date getModifyDate() {
	return editDate;
    }

    /**
     * Returns the universe flag. Flags include
     * MARVEL, DC, INDY and HORROR.
     *
     * @return the flag value.
     */
    public byte getUniverse() {
	return universe;
    } // getUniverse method

    /**
     * Sets the universe flag associated with a set.
     *
     * @param in the universe flag.
     */
    public void setUniverse(byte in) {
	if (universe != in) {
	universe = in;
	dirtyHeader = true;
	}
    } // setUniverse method

    /**
     * Returns the set number for the set. Used for the
     * sort order preference.
     *
     * @return the set number.
     */
    public short getSetNumber() {
	return setNumber;
    } // getSetNumber method

    /**
     * Sets the numeric value used for sorting
     * the order of the sets.
     *
     * @param in the set number.
     */
    public void setSetNumber(short in) {
	if (setNumber != in) {
	setNumber = in;
	dirtyHeader = true;
	}
    } // setSetNumber method

    /**
     * Sets the full name of the set.
     * 
     * @param inName the full set name
     */
    public void setName(String inName) {
	setName = inName;
    } // setName method

    /**
     * Sets the filename of the set.
     * 
     * @param inName the set file name
     */
    public void setDBName(String inName) {
	// The icon for inName + "_" is the white-background variant. Either icon falls back to the
	// shared default when the resource is missing.
	dbName = "sets" + PDCode.fileSeparator + inName;
	shortName = inName;
	setIcon = PDCode.getIconRes(inName);
	if (setIcon == null) {
	    setIcon = DEF_ICON;
	}
	setIconWhite = PDCode.getIconRes(inName + "_");
	if (setIconWhite == null) {
	    setIconWhite = DEF_ICON_WHITE;
	}
    } // setDBName method

    /**
     * Returns the short abbreviation of the set.
     *
     * @return the abbreviation of the set, i.e. gvt
     */
    public String getSetAbbrv() {
	return shortName;
    } // getSetAbbrv method

    /**
     * Returns the icon associated with a set.
     *
     * @return the icon object.
     */
    public Object getIcon() {
	return setIcon;
    } // getIcon method

    /**
     * Returns the white icon associated with a set.
     * 
     * @return the white version of the icon of the set.
     */
    public Object getWhiteIcon() {
	return setIconWhite;
    } //getWhiteIcon method

    /**
     * Returns the maximum number of keywords that a 
     * character in the set has.
     *
     * @return the maximum number of keywords.
     */
    public byte maxKeywords() {
	return maxKeywords;
    } // maxKeywords method

    /**
     * Updates the maximum number of keywords for a set.
     *
     * @param max the new maximum number of keywords for a set.
     */
    public void setMaxKeywords(byte max) {
    maxKeywords = max;
    } // setMaxKeywords method

    /**
     * Returns whether the set header information has changed
     * and needs to be saved.
     *
     * @return whether the header needs to be saved.
     */
    public boolean isHeaderDirty() {
	return dirtyHeader;
    } // isHeaderDirty method

    /**
     * Returns whether big change has been made to the set information,
     * and hence the entire set database needs to be rewritten.
     *
     * @return whether the entire set database needs to be rewritten
     */
    public boolean isDBDirty() {
	return dirtyDB;
    } // isDBDirty method

    /**
     * Adds a SetListener object to the list of
     * objects to notify when the set changes.
     * 
     * @param sl the SetListener object
     */
    public void addSetListener(SetListener sl) {
	setListeners.add(sl);
    } //  addSetListener method

    /**
     * Removes a SetListener object from the list
     * of objects to notify when the set changes.
     * 
     * @param sl the SetListener object
     */
    public void removeSetListener(SetListener sl) {
	setListeners.remove(sl);
    } // removeSetListener method

    /**
     * Flags that the collection data of the set has changed.
     */
    public void collectionChanged() {
	collectionChange = true;
    }

    /**
     * Notifies all of the listeners that a change has been made to one of
     * the setting contained within the set object, that they need to be re-read.
     * 
     * @param item the setitem that changed - can be null (ie. set or archive updated)
     */
    public void notifyListeners(SetItem item) {
	// a copy, as a listener told of a null item moves itself between sets
	SetListener[] listeners = setListeners.toArray(new SetListener[0]);
	for (int i = 0; i < listeners.length; i++) {
	    listeners[i].setChange(this, item);
	}
    }
    /**
     * Changes the default sort order preferences.
     *
     * @param pref the contents of the preference structure
     */
    public static void setSortPref(int[] pref) {
	// The array is copied, so later changes by the caller do not affect the sort order.
	sortPref = new int[pref.length];
	for (int i = 0; i < pref.length; i++) {
	sortPref[i] = pref[i];
	}
    } // setSortPref method

    /**
     * Compares this object with another object and returns a negative integer,
     * zero, or a positive integer, as this object is less than, equal to,
     * or greater than the specified object.
     *
     * @param set2 the HCSet to be compared to this HCSet object.
     *
     * @return the result of the comparison.
     */
    public int compareTo(HCSet set2) {
	return compare(this, set2);
    } // compareTo method

    /**
     * Compares two HCSet objects and returns a negative integer,
     * zero, or a positive integer, as the first set is less than, equal
     * to, or greater than the second set.
     *
     * @param set1 the first HCSet comparable.
     * @param set2 the second HCSet comparable.
     *
     * @return the result of the comparison.
     */
    public int compare(HCSet set1, HCSet set2) {
	int sn1 = set1.getSetNumber();
	int sn2 = set2.getSetNumber();
	// set number 49 always sorts first
	if (sn1 == 49 && sn2 != 49) {
	return -1;
	}
	if (sn1 != 49 && sn2 == 49) {
	return 1;
	}
	// The preferences are applied in order until one tells the sets apart. A value of -1 ends the
	// list early.
	for (int i = 0; i < sortPref.length && sortPref[i] != -1; i++) {
	switch (sortPref[i]) {
	case 0:
	case 1:
	case 2:
	    {
		// Entries 0 to 2 double as universe codes (MARVEL, DC, INDY). A set in the preferred
		// universe sorts before one that is not.
		byte u1 = set1.getUniverse();
		byte u2 = set2.getUniverse();
		if (u1 != u2) {
		if (u1 == sortPref[i] && u2 != sortPref[i]) {
		    return -1;
		}
		if (u2 == sortPref[i] && u1 != sortPref[i]) {
		    return 1;
		}
		}
		break;
	    }
	case SORT_DATE:
	    // Later release dates sort first. A null release date would throw here.
	    if (set1.getReleaseDate().after(set2.getReleaseDate())) {
	    return -1;
	    }
	    if (set1.getReleaseDate().before(set2.getReleaseDate())) {
	    return 1;
	    }
	    break;
	case SORT_LEGAL:
	    if (set1.isLegal() && !set2.isLegal()) {
	    return -1;
	    }
	    if (!set1.isLegal() && set2.isLegal()) {
	    return 1;
	    }
	    break;
	case SORT_ALPHA:
	    if (set1.toString().compareTo(set2.toString()) > 0) {
	    return 1;
	    }
	    if (set1.toString().compareTo(set2.toString()) < 0) {
	    return -1;
	    }
	    break;
	case SORT_NUM:
	    if (sn1 > sn2) {
	    return 1;
	    }
	    if (sn1 < sn2) {
	    return -1;
	    }
	    break;
	}
	}
	// fall back to the set number
	return sn1 - sn2;
    } // compare method

    /**
     * Reads the set data using the default filename from the
     * defined dbName set variable.
     *
     * @return true of the open was successful.
     */
    public synchronized boolean fullyOpen() {
	return fullyOpen(shortName, defaultHas);
    } // fullyOpen method

    /**
     * Reads the set data using a specific filename passed as a
     * parameter.
     *
     * @param fileName the filename to open.
     *
     * @return true of the open was successful.
     */
    public synchronized boolean fullyOpen(String fileName) {
	return fullyOpen(fileName, defaultHas);
    } // fullyOpen method

    /**
     * Reads the set data using a specific filename passed as a
     * parameter instead of using the default name.
     *
     * @param fileName the filename to open.
     * @param has whether the default set has the item (card/figures)
     *
     * @return true of the open was successful.
     */
    public synchronized boolean fullyOpen(String fileName, boolean has) {
	defaultHas = has;
	String fileSeparator = System.getProperty("file.separator");
	if (!headerRead) {
	    dbName = "sets" + fileSeparator + fileName;
	    shortName = fileName;
	    setIcon = PDCode.getIconRes(fileName);
	    setIconWhite = PDCode.getIconRes(fileName + "_");
	    setName = fileName;
	}
	try {
	    RandomAccessor file =
		    new RandomAccessor(dbName + ".hcd", true);
	    if (!readInHeader(file)) {
		return false;
	    }
	    // reads in all of the chars and resizes
	    // to only the chars that can be found in file
	    if (!readInCharacters(numChars, maxClicks, file, characterList)) {
		numChars = (short) characterList.size();
	    }
	    if (!readInCharacters(numBystanders, 1, file, bystanderList)) {
		numBystanders = (short) bystanderList.size();
	    }
	    if (!readInCharacters(numColossals, colossalClicks, file, colossalList)) {
		numColossals = (short) colossalList.size();
	    }
	    if (!readInFeats(file)) {
		numFeats = (short) featList.size();
	    }
	    if (!readInBFCs(file)) {
		numBFCs = (short) bfcList.size();
	    }
	    if (!readInObjects(file)) {
		numObjs = (short) objList.size();
	    }
	    // reads in events only from version 7 on
	    if (version >= 7) {
		if (!readInEvents(file)) {
		    numEvents = (short) eventList.size();
		}
		fullyRead = true;
		standardSort();
		assignIndexes();
		readInAttachables(file);
		readInExtraDials(file);
	    } else {
		numEvents = (short) eventList.size();
	    }
	    // Read the record sizes for each individual
	    if (version <= 7) {
		// Version 7 and older records have a 15 byte fixed part, plus the name and fixed SP areas
		// added below.
		recordSize = 15;
	    } else {
		recordSize = SETRECSIZE;
	    }
	    // For example, with version 11, 11 clicks, spMovMax 2, no other SP slots and 3 keywords:
	    // 28 + 88 + 16 + 6 = 138 bytes per record. saveCharacter seeks with this size, so it must
	    // match the writer's layout exactly.
	    recordSize += maxClicks * 8;
	    // version 7 and older records have the name
	    if (version <= 7) {
		recordSize += longestName;
	    }
	    // version 7 and older records have fixed SP sizes
	    if (version <= 7) {
		recordSize += specialPowers ? 40 : 0;
		recordSize += traits ? 10 : 0;
	    } else {
		recordSize += spMovMax * 8;
		recordSize += spAttMax * 8;
		recordSize += spDefMax * 8;
		recordSize += spDamMax * 8;
		recordSize += traitMax * 8;
	    }
	    recordSize += maxKeywords * 2;
	    fullyRead = true;
	    // The file is closed before specialTraitRead runs, and that method is still passed the
	    // closed handle.
	    file.close();
	    standardSort();
	    assignIndexes();
	    collectionRead();
	    if (specialPowers || traits || version > 7) {
		specialTraitRead(file);
	    }
	    file = null;
	    errorCondition = 0;
	    // read in successful
	    return true;
	} catch (FileNotFoundException exception) {
	    return false;
	} catch (IOException ioException) {
	    resetSizes();
	    String msg = String.format("Read Error: Open(%s)", fileName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
    } // fullyOpen method

    /**
     * Makes every count equal to the size of its list. This must be called whenever a list was
     * only partly filled.
     */
    public void resetSizes() {
	numChars = (short) characterList.size();
	numBystanders = (short) bystanderList.size();
	numColossals = (short) colossalList.size();
	numFeats = (short) featList.size();
	numBFCs = (short) bfcList.size();
	numObjs = (short) objList.size();
	numEvents = (short) eventList.size();
    }

    /**
     * Opens only the header data for the set.
     * Figure data will not be read and is only read when accessed
     * or after a call to fullyOpen has been made.
     * 
     * @param fileName the name of the set file
     * 
     * @return if the open was successful
     */
    public boolean headerOpen(String fileName) {
	return headerOpen(fileName, false);
    } // headerOpen method

    /**
     * Opens only the header data for the set.
     * Figure data will not be read and is only read when accessed
     * or after a call to fullyOpen has been made.
     * 
     * @param fileName the name of the set file
     * @param has whether the default set has this card
     * 
     * @return if the open was successful
     */
    public boolean headerOpen(String fileName, boolean has) {
	defaultHas = has;
	String fileSeparator = System.getProperty("file.separator");
	dbName = "sets" + fileSeparator + fileName;
	shortName = fileName;
	setIcon = PDCode.getIconRes(fileName);
	setIconWhite = PDCode.getIconRes(fileName + "_");
	try {
	    setName = fileName;
	    RandomAccessor file = new RandomAccessor(dbName + ".hcd", true);
	    return headerOpen(file);
	} catch (FileNotFoundException exception) {
	    return false;
	} catch (IOException ioException) {
	    String msg = String.format("Read Error: Open(%s)", fileName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
    } // headerOpen method

    /**
     * Opens only the header data for the set using the RandomAccess
     * file provided
     * Figure data will not be read and is only read when accessed
     * or after a call to fullyOpen has been made.
     *
     * @param file the open file
     * 
     * @return if the open was successful
     * 
     * @throws IOException
     */
    public boolean headerOpen(RandomAccessor file) throws IOException {
	return readInHeader(file);
    } // headerOpen method

    /**
     * Reads in the header data from the file
     *
     * @param file the opened random access file
     *
     * @return if the operation was successful.
     */
    private boolean readInHeader(RandomAccessor file)
	    throws IOException {
	// only read the header contents of the file
	if (!headerRead) {
	    // get the node's version
	    version = file.readShort();
	    // Only versions newer than VERSION are rejected; older ones are read, with fields added by
	    // later versions skipped through the version checks below. errorCondition stays
	    // VERSIONERR, so a later load attempt sees the failure.
	    if (version > VERSION) {
		errorCondition = VERSIONERR;
		System.out.printf("bad version: %d\n", Short.valueOf(version));
		return false;
	    }
	    setName = textReader(file);
	    setNumber = file.readShort();
	    universe = file.readByte();
	    if (universe == ANY_UNI) {
		//load universe icons
		if (setIconWhite == null) {
		    setIconWhite = DEF_ICON_WHITE;
		}
		if (setIcon == null) {
		    setIcon = DEF_ICON;
		}
	    }
	    releaseDate = new Date(file.readLong());
	    // all versions of node will have the above.
	    // Below is by versions depending on upgrades.
	    if (version >= VERSION10) {
		// read in the date from the previous save
		editDate = new Date(file.readLong());
	    }
	    numChars = file.readShort();
	    numBystanders = file.readShort();
	    numColossals = file.readShort();
	    numFeats = file.readShort();
	    numBFCs = file.readShort();
	    numObjs = file.readShort();
	    numEvents = file.readShort();
	    reserved1 = file.readShort();
	    reserved2 = file.readShort();
	    // For example, 30 standard, 5 bystanders and 4 colossals make 39 figures, which is below
	    // 40, so the set is mini.
	    mini =
		    (numChars + numBystanders + numColossals) < MINI_SIZE;
	    byte flags = file.readByte(); // 1 byte
	    if ((flags & SP_FLAG) > 0) {
		specialPowers = true;
	    } else {
		specialPowers = false;
	    }
	    if ((flags & LEGAL_FLAG) > 0) {
		legal = true;
	    } else {
		legal = false;
	    }
	    if ((flags & TRAIT_FLAG) > 0) {
		traits = true;
	    } else {
		traits = false;
	    }
	    maxClicks = file.readByte(); // 1 byte
	    colossalClicks = file.readByte(); // 1 byte
	    maxKeywords = file.readByte();
	    if (version < VERSION8) {
		longestName = file.readByte();
	    }
	    if (version >= VERSION8) {
		spMovMax = file.readByte();
		spAttMax = file.readByte();
		spDefMax = file.readByte();
		spDamMax = file.readByte();
		traitMax = file.readByte();
	    }
	    // read in the number of attachable figures
	    if (version >= VERSION7) {
		attachables = file.readShort();
		extraDials = file.readShort();
	    }
	    if (version >= VERSION10) {
		// The search character is always written with special powers and traits enabled (see
		// writeHeader), so both flags are forced on while it is read and restored afterwards.
		// Without this the record would be read with a different layout than it was written with.
		boolean tempSP = specialPowers;
		specialPowers = true;
		boolean tempTraits = traits;
		traits = true;
		// read in search character from file
		searchCharacter =
			HCCharacter.readInCharacter(file, this, 3);
		specialPowers = tempSP;
		traits =  tempTraits;
		// load in the maximum number of power slots on any one character
		spMovMax = file.readByte();
		spAttMax = file.readByte();
		spDefMax = file.readByte();
		spDamMax = file.readByte();
		traitMax = file.readByte();
		if (version >= VERSION11) {
		    maxKeywords = file.readByte();
		}
	    }
	    // The values are read as signed bytes, so a stored value of 128 or more comes back
	    // negative. Clamping to zero keeps the record size and slot counts from going negative.
	    if (spMovMax < 0) {
		spMovMax = 0;
	    }
	    if (spAttMax < 0) {
		spAttMax = 0;
	    }
	    if (spDefMax < 0) {
		spDefMax = 0;
	    }
	    if (spDamMax < 0) {
		spDamMax = 0;
	    }
	    if (traitMax < 0) {
		traitMax = 0;
	    }
	    if (maxKeywords < 0) {
		maxKeywords = 0;
	    }
	    // headerSize marks where figure records begin. Once the header has been read, later calls
	    // seek straight to this offset instead of parsing again, so the flag and the offset must
	    // always be set together.
	    headerSize = file.position();
	    headerRead = true;
	} else {
	    file.seek(headerSize);
	}
	return true;
    } // readInHeader method

    /**
     * Assigns internal index numbers to each of the set items on the
     * set.
     */
    private void assignIndexes() {
	// The index an item gets is its position in the getItem order. This must run again after any
	// list changes size or is resorted.
	int total = getNumItems();
	for (short i = 0; i < total; i++) {
	    getItem(i).setIndex(i);
	}
    } // assignIndexes method

    /**
     * Reads in characters from the database file into a list.
     *
     * @param numToRead the number of characters to read.
     * @param numOfClicks the amount of clicks on the chars.
     * @param file the database file.
     * @param list the list receiving the chars.
     *
     * @return true if all of the chars were read.
     */
    private boolean readInCharacters(int numToRead,
	    int numOfClicks, RandomAccessor file,
	    ArrayList<HCCharacter> list) {
	try {
	    for (int iX = 0; iX < numToRead; iX++) {
		HCCharacter character =
			HCCharacter.readInCharacter(file, this, numOfClicks);
		if (character != null) {
		    list.add(character);
		    // Before version 10 the search character is not stored, so it is built up from each
		    // figure as it is read.
		    if (version < VERSION10) {
			setSearchCharacter(character);
		    }
		}
	    }
	} catch (IOException ioException) {
		String msg = String.format("Read Error: Read In Characters(%s)", dbName);
		PDCode.errorMessage(4, msg);
	    return false;
	}
    return true;
    } // readInCharacters method

    /**
     * Records the information for the maximum state of a role
     * for each character. This 'super' character is the one used
     * for searches.
     * 
     * @param item the input set item
     */
    private void setSearchCharacter(SetItem item) {
	HCCharacter character = null;
	if (item instanceof HCCharacter) {
	    character = (HCCharacter) item;
	}
	if (searchCharacter == null) {
	    searchCharacter = new HCCharacter(this);
	    searchCharacter.clix = new Click[3];
	    // The first item seeds the search character, so it has to be a character. A card arriving
	    // first would cause a null dereference here.
	    searchCharacter.cost = character.cost;
	    // id holds the lowest positive cost of any item seen, not an ID. It starts from the first
	    // character's cost.
	    searchCharacter.id = character.cost;
	    searchCharacter.range = character.range;
	    searchCharacter.setLineClick(0, character.range);
	    searchCharacter.targets = character.targets;
	    searchCharacter.setLineColor(0, character.targets);
	    searchCharacter.gender = character.gender;
	    searchCharacter.alignment = character.alignment;
	    searchCharacter.team = character.team;
	    searchCharacter.traitSPs = new TraitsAndSPs(searchCharacter);
	    searchCharacter.hasSpTrait = true;
	    int j = 0;
	    // The search character always has 3 clicks. Source clicks beyond the third all fold into
	    // the last one, because j stops advancing at 2.
	    for (int i = 0; i < 3; i++) {
	        searchCharacter.clix[i] = new Click();
	        Click sClick = searchCharacter.getClick(i);
	        Click click = character.getClick(j);
	        sClick.setMovVal(click.getMovVal());
	        sClick.setMovPower(click.getMovVal());
	        sClick.setAttVal(click.getAttVal());
	        sClick.setAttPower(click.getAttVal());
	        sClick.setDefVal(click.getDefVal());
	        sClick.setDefPower(click.getDefVal());
	        sClick.setDmgVal(click.getDmgVal());
	        sClick.setDmgPower(click.getDmgVal());
		if ((j + 1) < character.numClicks) {
		    j++;
		}
	    }
	}
	// The highest cost is kept in cost. Events are left out of the lowest-cost tracking below.
	if (searchCharacter.cost < item.cost) {
	    searchCharacter.cost = item.cost;
	}
        if (searchCharacter.id > item.cost && item.cost > 0 
                && !(item instanceof EventSpecial)) {
	    searchCharacter.id = item.cost;
	}
	if (character == null) {
	    return;
	}
	if (searchCharacter.range < character.range) {
	    searchCharacter.range = character.range;
	}
	// Line click 0 and line color 0 hold the minimum range and targets, while range and targets
	// hold the maxima. Together they give a search span.
	if (searchCharacter.getLineClick(0) > character.range) {
	    searchCharacter.setLineClick(0, character.range);
	}
	if (searchCharacter.targets < character.targets) {
	    searchCharacter.targets = character.targets;
	}
	if (searchCharacter.getLineColorIx(0) > character.targets) {
	    searchCharacter.setLineColor(0, character.targets);
	}
	// Gender and alignment are combined as bit flags, so the search character covers every value
	// seen.
	searchCharacter.gender |= character.gender;
	searchCharacter.alignment |= character.alignment;
	Click sClick[] = new Click[3];
	sClick[0] = searchCharacter.getClick(0);
	sClick[1] = searchCharacter.getClick(1);
	sClick[2] = searchCharacter.getClick(2);
	TraitsAndSPs sps = searchCharacter.getTraitsAndSps();
	long abilities = searchCharacter.abilities;
	long movAb = character.abilities & (HCCharacter.MOVE_MASK | 4L);
	long attAb = character.abilities & HCCharacter.ATT_MASK;
	long defAb = character.abilities & HCCharacter.DEF_MASK;
	long dmgAb = character.abilities & HCCharacter.DMG_MASK;
	if (!((abilities & movAb) == movAb)
		&& !sps.allData[0].hasAbility(movAb)) {
	    sps.allData[0].addLong(1342177280L, movAb);
	}
	if (!((abilities & attAb) == attAb)
		&& !sps.allData[0].hasAbility(attAb)) {
	    sps.allData[0].addLong(1342177280L, attAb);
	}
	if (!((abilities & defAb) == defAb)
		&& !sps.allData[0].hasAbility(defAb)) {
	    sps.allData[0].addLong(1342177280L, defAb);
	}
	if (!((abilities & dmgAb) == dmgAb)
		&& !sps.allData[0].hasAbility(dmgAb)) {
	    sps.allData[0].addLong(1342177280L, dmgAb);
	}
	byte ta = character.team;
	// When the search character already has a team and this figure has none, the team is moved
	// into the trait data and cleared. Team abilities that differ are then kept as a list instead
	// of a single value.
	if (ta == 0 && searchCharacter.team != 0) {
	    ta = searchCharacter.team;
	    searchCharacter.team = 0;
	}
	if (ta != 0 &&
		searchCharacter.team != ta &&
		!sps.allData[0].hasTeam(ta)) {
	    sps.allData[0].addLong(2147483648L, ta);
	}
	int num = character.getNumClicks();
	SpecialPower chTraits = null;
	SpecialPower spMov = null;
	SpecialPower spAtt = null;
	SpecialPower spDef = null;
	SpecialPower spDmg = null;
	if (character.getTraitsAndSps() != null) {
	    chTraits = character.getTraitsAndSps().allData[0];
	    // add new trait data to the full character
	    for (int x = 0; x < chTraits.getSize(); x++) {
		long tType =
			chTraits.typeOfRaw.get(x).longValue();
		long tData =
			chTraits.data.get(x).longValue();
		if (!sps.allData[0].has(tType, tData)) {
		    sps.allData[0].addLong(tType, tData);
		}
	    }
	    spMov = character.getTraitsAndSps().allData[1];
	    spAtt = character.getTraitsAndSps().allData[2];
	    spDef = character.getTraitsAndSps().allData[3];
	    spDmg = character.getTraitsAndSps().allData[4];
	}
	int j = 0;	
	for (int i = 0; i < num; i++) {
	    // update clicks with the new click information
	    // loop through SP and add to the collection if necessary
	    Click click = character.clix[i];
	    byte movVal = click.getMovVal();
	    byte movPow = click.getMovPower();
	    byte attVal = click.getAttVal();
	    byte attPow = click.getAttPower();
	    byte defVal = click.getDefVal();
	    byte defPow = click.getDefPower();
	    byte dmgVal = click.getDmgVal();
	    byte dmgPow = click.getDmgPower();
	    if (sClick[j].getMovVal() < movVal) {
		sClick[j].setMovVal(movVal);
	    }
	    // The Val fields keep the highest value seen. The Power fields are reused to keep the
	    // lowest value, not a power code.
	    if (sClick[j].getMovPower() > movVal) {
		sClick[j].setMovPower(movVal);
	    }
	    if (sClick[j].getAttVal() < attVal) {
		sClick[j].setAttVal(attVal);
	    }
	    if (sClick[j].getAttPower() > attVal) {
		sClick[j].setAttPower(attVal);
	    }
	    if (sClick[j].getDefVal() < defVal) {
		sClick[j].setDefVal(defVal);
	    }
	    if (sClick[j].getDefPower() > defVal) {
		sClick[j].setDefPower(defVal);
	    }
	    if (sClick[j].getDmgVal() < dmgVal) {
		sClick[j].setDmgVal(dmgVal);
	    }
	    if (sClick[j].getDmgPower() > dmgVal) {
		sClick[j].setDmgPower(dmgVal);
	    }
	    // Power code 0x0c marks a special power. Special powers are not stored as a plain code;
	    // their entries are copied from the figure's SP data below.
	    if ((movPow != 0 && movPow != 0x0c)
		    && !sps.allData[j + 1].hasMovPower(movPow)) {
		sps.allData[j + 1].add(4096,
			movPow);
	    }
	    // record the attack power
	    if ((attPow > 0 && attPow != 0x0c) &&
		    !sps.allData[j + 1].hasAttPower(attPow)) {
		sps.allData[j + 1].add(8192,
			attPow);
	    }
	    // record the defense power
	    if ((defPow > 0 && defPow != 0x0c) &&
		    !sps.allData[j + 1].hasDefPower(defPow)) {
		sps.allData[j + 1].add(12288,
			defPow);
	    }
	    // record the damage power
	    if ((dmgPow > 0 && dmgPow != 0x0c) &&
		    !sps.allData[j + 1].hasDmgPower(dmgPow)) {
		sps.allData[j + 1].add(16384,
			dmgPow);
	    }
	    // if the mov power is special, install sps in the character
	    if (movPow == 0x0c && spMov != null) {
		for (int x = 0; x < spMov.getSize(); x++) {
		    long spType = spMov.typeOfRaw.get(x).longValue();
		    long spData = spMov.data.get(x).longValue();
		    // An SP entry is skipped when it is already present on this click or in the general
		    // trait slot, so no duplicates are stored.
		    if (!sps.allData[j + 1].has(spType, spData) &&
			    !sps.allData[0].has(spType, spData)) {
			sps.allData[j + 1].addLong(spType, spData);
		    }
		}
	    }
	    // if the att power is special, install sps in the character
	    if (attPow == 0x0c && spAtt != null) {
		for (int x = 0; x < spAtt.getSize(); x++) {
		    long spType = spAtt.typeOfRaw.get(x).longValue();
		    long spData = spAtt.data.get(x).longValue();
		    if (!sps.allData[j + 1].has(spType, spData) &&
			    !sps.allData[0].has(spType, spData)) {
			sps.allData[j + 1].addLong(spType, spData);
		    }
		}
	    }
	    // if the def power is special, install sps in the character
	    if (defPow == 0x0c && spDef != null) {
		for (int x = 0; x < spDef.getSize(); x++) {
		    long spType = spDef.typeOfRaw.get(x).longValue();
		    long spData = spDef.data.get(x).longValue();
		    if (!sps.allData[j + 1].has(spType, spData) &&
			    !sps.allData[0].has(spType, spData)) {
			sps.allData[j + 1].addLong(spType, spData);
		    }
		}
	    }
	    // if the dmg power is special, install sps in the character
	    if (dmgPow == 0x0c && spDmg != null) {
		for (int x = 0; x < spDmg.getSize(); x++) {
		    long spType = spDmg.typeOfRaw.get(x).longValue();
		    long spData = spDmg.data.get(x).longValue();
		    if (!sps.allData[j + 1].has(spType, spData) &&
			    !sps.allData[0].has(spType, spData)) {
			sps.allData[j + 1].addLong(spType, spData);
		    }
		}
	    }
	    if (j < 2) {
	    j++;
	    }
	}
	ArrayList<Short> keys = character.getKeywords();
	for (int k = 0; k < keys.size(); k++) {
	    if (!searchCharacter.getKeywords().contains(keys.get(k))) {
	    searchCharacter.getKeywords().add(keys.get(k));
	    }
	}
    } // setSearchCharacter method

    /**
     * Reads in all the feats from the archive.
     *
     * @return true if all of the feats were read.
     */
    private boolean readInFeats(RandomAccessor file) {
	short i = 0;
	try {
	    for (; i < numFeats; i++) {
	    featList.add(Feat.loadFeat(file, this));
	    }
	    // featSort runs only when every feat was read. After a failure the list stays in file
	    // order until it is sorted again.
	    featSort();
	} catch (IOException ioException) {
	    // The count is trimmed to the number of feats read, so the feats after the failure are
	    // dropped.
	    numFeats = i;
	    String msg = String.format("Read Error: Read In Feats(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	return true;
    } //readInFeats method

    /**
     * Reads in all the BFCs from the file.
     *
     * @return true if all of the BFCs were read.
     */
    private boolean readInBFCs(RandomAccessor file) {
	short i = 0;
	try {
	    for (; i < numBFCs; i++) {
	    bfcList.add(BFC.loadBFC(file, this));
	    }
	    Collections.sort(bfcList);
	} catch (IOException ioException) {
	    numBFCs = i;
	    String msg = String.format("Read Error: Read In BFCs(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	return true;
    } // readInBFCs method

    /**
     * Reads in all the objects from the file.
     *
     * @return true if all of the objects were read.
     */
    private boolean readInObjects(RandomAccessor file) {
	short i = 0;
	try {
	    for (; i < numObjs; i++) {
	    objList.add(SpObject.loadSpObject(file, this));
	    }
	    Collections.sort(objList);
	} catch (IOException ioException) {
	    numObjs = i;
	    String msg = String.format("Read Error: Read In Objects(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	return true;
    } // readInObjects method

    /**
     * Reads in all the events from the file.
     *
     * @param file which the events are read
     * 
     * @return true if all of the events were read.
     */
    private boolean readInEvents(RandomAccessor file) {
	short i = 0;
	try {
	    for (; i < numEvents; i++) {
	    eventList.add(EventSpecial.loadEV(file, this));
	    }
	    Collections.sort(eventList);
	} catch (IOException ioException) {
	    numEvents = i;
	    String msg = String.format("Read Error: Read In Events(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	return true;
    } // readInEvents method

    /**
     * Load in the data regarding any of the attachable characters
     *
     * @param file which the attachment information is read
     * 
     * @throws IOException
     */
    private void readInAttachables(RandomAccessor file) throws IOException {
	for (short i = 0; i < attachables; i++) {
	    SetItem item = null;
	    // Version 8 is handled by the index branch. The ID branch therefore only handles version 9
	    // and later, where items are found by ID string.
	    if (version <= VERSION8) {
		short index = file.readShort();
		item = getItem(index);
	    } else if (version >= VERSION8) {
		// read in the ID,prefix,suffix and attempt to find
		short itemId = file.readShort();
		char itemIdPrefix = file.readChar();
		char itemIdSuffix = file.readChar();
		if (itemId != -1) {
		    String itemStr;
		    itemStr = "";
		    if (itemIdPrefix != 0) {
			itemStr += itemIdPrefix;
		    }
		    itemStr += itemId;
		    if (itemIdSuffix != 0) {
			itemStr += itemIdSuffix;
		    }
		    item = getCharacterbyID(itemStr);
		    if (item == null) {
			item = getOtherItembyID(itemStr);
		    }
		}
	    }
	    // The attachment fields are always read, even when no item matches. This keeps the file
	    // position lined up for the next record.
	    short min = file.readShort();
	    short max = file.readShort();
	    short costPer = file.readShort();
	    SearchUnit su = SearchUnit.loadSearch(file);
	    // assign this new data to the object
	    if (item != null) {
		item.setMinAttachables(min);
		item.setMaxAttachables(max);
		item.setCostPerAttachable(costPer);
		item.setAttachRequirements(su);
	    }
	}
    } // readInAttachables method

    /**
     * Load in the data regarding any items with more than one dial
     *
     * @param file which the extra dial information is read.
     * 
     * @throws IOException
     */
    private void readInExtraDials(RandomAccessor file) throws IOException {
	for (short i = 0; i < extraDials; i++) {
	    // Extra dial records refer to items by internal index. They depend on the same sort and
	    // index order that was used when saving.
	    short index = file.readShort();
	    short clicks = (short) file.readByte();
	    SetItem item = getItem(index);
	    if (item != null) {
		item.loadDial(file, clicks, this);
	    }
	}
    } // readInExtraDials method

    /**
     * Returns whether the set is an old or current version.
     * 
     * @return old if an old file.
     */
    public boolean old() {
	return version <= VERSION7;
    } // old method

    /**
     * Returns the maximum number of clicks that visible
     * clicks on a character.
     *
     * @return the maximum number of clicks
     */
    public int getMaxClicks() {
	return maxClicks;
    } // getMaxClicks method

    /**
     * Returns the last ID number of a character within the set
     * not including a bystander. This funtion will only work with
     * prime editions.
     * 
     * @return the ID number of the last character on a set's chart.
     */
    public short getLastID() {
	HCCharacter ch = null;
	int i = characterList.size() - 1;
	for (; i >= 0; i--) {
	    ch = characterList.get(i);
	    if (ch != null) {
		if (!ch.isBystander()) {
		    break;
		}
	    }
	}
	if (ch != null) {
	    return ch.getID();
	}
	return 1;
    } //getLastID method

    /**
     * Returns the last prefix character used on a character within the set
     * not including a bystander. This funtion will only work with
     * prime editions.
     * 
     * @return the prefix character used on the last character on a set's chart.
     */
    public char getLastPrefix() {
	int i = characterList.size() - 1;
	// A list with a single character falls through and returns 0. The loop moves only i, never ch,
	// so the last character is always the one returned.
	if (i > 0) {
	    HCCharacter ch = characterList.get(i);
	    for (; i >= 0 && ch.isBystander(); i--) {
	    }
	    return ch.getIDPrefix();
	}
	return 0;
    } // getLastPrefix method

    /**
     * Returns the last suffix character used on a character within the set
     * not including a bystander. This funtion will only work with
     * prime editions.
     * 
     * @return the suffix character used on the last character on a set's chart.
     */
    public char getLastSuffix() {
	int i = characterList.size() - 1;
	if (i > 0) {
	    HCCharacter ch = characterList.get(i);
	    for (; i >= 0 && ch.isBystander(); i--) {
	    }
	    return ch.getIDSuffix();
	}
	return 0;
    } // getLastSuffix method

    /**
     * Marks the information from the collection file
     * (from disk) onto character data structures.
     */
    public void collectionRead() {
	HeroclixManager.getCollection().setLoad(this);
    } // collectionRead method

    /**
     * Reads Special Power and trait data for set from a text file.
     * 
     * @param file the character RAF reader object
     */
    public void specialTraitRead(RandomAccessor file) {
	String convFilename = dbName + ".spt";
	try {
	    InputStream stream = PDCode.getResStream(convFilename, file);
	    if (stream == null) {
		return;
	    }
	    InputStreamReader ir = new InputStreamReader(stream);
	    BufferedReader inFile = new BufferedReader(ir, 8192);

	    String line = inFile.readLine();
	    // Reading stops at the first empty line, so any lines after a blank one are ignored.
	    while (line != null && line.length() > 0) {
		int statNum = 0;
		int internal = 0;
		StringTokenizer parserTab =
			new StringTokenizer(line, "\t");
		int tokens = parserTab.countTokens();
		String id;
		try {
		    id = parserTab.nextToken();
		    SetItem item = getCharacterbyID(id);
		    if (item == null) {
			item = getOtherItembyID(id);
		    }
		    if (item != null) {
			boolean isChar = (item instanceof HCCharacter);
			String stat = parserTab.nextToken();
			// Combat stats, clarifications, real name and name apply only to characters. For a
			// card those names fall through to the field and trait matching below.
			if (isChar && stat.compareToIgnoreCase("move") == 0) {
			    statNum = 0;
			} else if (isChar && stat.compareToIgnoreCase("attack") == 0) {
			    statNum = 1;
			} else if (isChar && stat.compareToIgnoreCase("defense") == 0) {
			    statNum = 2;
			} else if (isChar && stat.compareToIgnoreCase("damage") == 0) {
			    statNum = 3;
			} else if (stat.compareToIgnoreCase("trait") == 0) {
			    // add the trait to the set
			    statNum = 4;
			} else if (isChar && stat.compareToIgnoreCase("clarification") == 0) {
			    // add a comment for the rules related to a trait or SP
			    statNum = 5;
			} else if (isChar && stat.compareToIgnoreCase("real") == 0) {
			    // the real name of the character
			    statNum = 7;
			} else if (isChar && stat.compareToIgnoreCase("name") == 0) {
			    // the name of the figure
			    statNum = 8;
			} else if (stat.compareToIgnoreCase("id") == 0) {
			    // the actual ID of the figure
			    statNum = 9;
			} else {
			    // check if is an event and if so what text field it is
			    int fm = -1;
			    if (item instanceof EventSpecial) {
				fm = EventSpecial.fieldMatch(stat, (EventSpecial) item);
			    }
			    if (fm != -1) {
				internal = fm;
				statNum = 10;
			    } else if (textFields != null) {
				int inc = 0;
				for (; inc < textFields.size()
					&& textFields.get(inc).compareTo(stat) != 0;
					inc++) {
				}
				if (inc < textFields.size()) {
				    internal = inc;
				    statNum = 10;
				} else {
				    // add the trait to the character
				    internal =
					    TraitsAndSPs.getTraitID(stat, this);
				    statNum = 6;
				}
			    } else {
				// add the trait to the character
				internal = TraitsAndSPs.getTraitID(stat, this);
				statNum = 6;
			    }
			}
			HCCharacter itemChar = null;
			if (isChar) {
			    itemChar = (HCCharacter) item;
			}
			// A line with only an ID and a stat name sets nothing for that item.
			if (tokens < 3) { // no SP specified
			    line = inFile.readLine();
			    continue;
			} // if no text for SPs
			else {
			    String spText = parserTab.nextToken();
			    switch (statNum) {
			    case 0:
				itemChar.setSPMove(spText);
				break;
			    case 1:
				itemChar.setSPAttack(spText);
				break;
			    case 2:
				itemChar.setSPDefense(spText);
				break;
			    case 3:
				itemChar.setSPDamage(spText);
				break;
			    case 4:
				item.addTraitText(spText);
				break;
			    case 5:
				itemChar.addClarification(spText);
				break;
			    case 6:
				// A value of "x" means the trait uses the set's stored description.
				if (spText.length() <= 1 && spText.compareTo("x") == 0) {
				    item.addTraitText(internalTraitsDesc.get(internal), internal);
				} else {
				    item.addTraitText(spText, internal);
				}
				break;
			    case 7:
				itemChar.realName = spText;
				break;
			    case 8:
				itemChar.name = spText;
				break;
			    case 9:
				item.idStr = spText;
				break;
			    case 10:
				// deal with any extra text fields
				if (item.fields == null) {
				    item.fields = new ArrayList<String>();
				}
				// ensure that enough fields are present to store this data
				int fldctr = item.fields.size();
				for (; fldctr <= internal; fldctr++) {
				    item.fields.add("");
				}
				item.fields.set(internal, spText);
				break;
			    }
			} // text for SPs
		    } // if item found
		    else if (tokens > 1) {
			// if an unknown trait then add to the internal list
			if (id.compareToIgnoreCase("text") == 0) {
			    String fieldName = parserTab.nextToken();
			    if (textFields == null) {
				textFields = new ArrayList<String>();
			    }
			    textFields.add(fieldName);
			} else {
			    if (internalTraits == null) {
				internalTraits = new ArrayList<String>();
				internalTraitsDesc = new ArrayList<String>();
				internalTraitsIcons = new ArrayList<Object>();
				internalTraitsLrgIcons = new ArrayList<Object>();
			    }
			    internalTraits.add(id);
			    internalTraitsDesc.add(parserTab.nextToken());
			    internalTraitsIcons.add(PDCode.getIconRes(id));
			    // Large icons are stored as resource names and loaded on first use in
			    // getLargeSetTrait.
			    internalTraitsLrgIcons.add(id + "_");
			}
		    }
		} catch (NoSuchElementException e) {
		}
		line = inFile.readLine();
	    }
	    inFile.close();
	} catch (FileNotFoundException exception) {
	    // no special powers
	    specialPowers = false;
	} catch (IOException ioException) {
	    String msg = String.format("Read Error: Special Trait Read(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    // A read error other than a missing file ends the program.
	    System.exit(1);
	}
    }

    /**
     * Add a trait to the set's choices
     * 
     * @param traitName the name of the trait
     * @param traitDesc the description of the trait
     */
    public void addSetTrait(String traitName, String traitDesc) {
	if (internalTraits == null) {
	    internalTraits = new ArrayList<String>();
	    internalTraitsDesc = new ArrayList<String>();
	    internalTraitsIcons = new ArrayList<Object>();
	    internalTraitsLrgIcons = new ArrayList<Object>();
	}
	internalTraits.add(traitName);
	internalTraitsDesc.add(traitDesc);
	internalTraitsIcons.add(PDCode.getIconRes(traitName));
	internalTraitsLrgIcons.add(traitName + "_");
    }

    /**
     * Returns the number of undefined (set-specific) traits.
     * 
     * @return the number of traits specific to a set
     */
    public int getSetTraitNum() {
	if (internalTraits == null) {
	    return 0;
	}
    return internalTraits.size();
    } // getSetTraitNum method

    /**
     * Returns the small icon of a set-specific trait by its internal
     * index value.
     * 
     * @param i the index value of a set trait
     * 
     * @return the small icon of the trait
     */
    public Object getSetTrait(int i) {
	if (internalTraitsIcons != null && i < internalTraitsIcons.size()
		&& i != -1) {
	    return internalTraitsIcons.get(i);
	}
	return null;
    } // getSetTrait method

    /**
     * Returns the large icon of a set-specific trait by its internal
     * index value.
     * 
     * @param i the index value of a set trait
     * 
     * @return the large icon of the trait
     */
    public Object getLargeSetTrait(int i) {
	if (internalTraitsLrgIcons !=  null && i < internalTraitsLrgIcons.size()) {
	    if (internalTraitsLrgIcons.get(i) instanceof String) {
		String iconStr = (String) internalTraitsLrgIcons.get(i);
		internalTraitsLrgIcons.set(i, PDCode.getIconRes(iconStr));
	    }
	    return internalTraitsLrgIcons.get(i);
	}
	return null;
    } // getLargeSetTrait method

    /**
     * Returns the description of a set-specific trait by its internal
     * index value.
     * 
     * @param i the index value of a set trait
     * 
     * @return the description of the trait
     */
    public String getSetTraitDescr(int i) {
	if (internalTraitsDesc != null && i < internalTraitsDesc.size()
		&& i >= 0) {
	return internalTraitsDesc.get(i);
	}
    return null;
    } // getSetTraitDescr method

    /**
     * Returns the name of a set-specific trait by its internal
     * index value.
     * 
     * @param i the index value of a set trait
     * 
     * @return the name of the trait
     */
    public String getSetTraitName(int i) {
	if (internalTraits != null && i < internalTraits.size()
		&& i >= 0) {
	return internalTraits.get(i);
	}
    return null;
    } // getSetTraitName method

    /**
     * Returns a version of the input string where any line feeds are replaced
     * by a simple space character (' ').
     *
     * @param in the input string 
     *
     * @return the string with the line feeds replaced with spaces
     */
    private static String cleanString(String in) {
	String out = "";
	int x = 0;
	int y = in.indexOf('\n');
	while (y >= 0) {
	    // Each newline becomes a space, unless the text before it ends in a space or a hyphen. For
	    // example, "a\nb" gives "a b" and "co-\nop" gives "co-op".
	    out += in.substring(x, y);
	    // This check looks at the input position, not the output. A newline at position 0 adds no
	    // space, and a newline right after another leaves out empty, which would throw on charAt.
	    if (y > 0) {
		char c = out.charAt(out.length() - 1);
		if (c != '-' && c != ' ')
		out += " ";
	    }
	    x = y + 1;
	    y = in.indexOf('\n', y + 1);
	}
	out += in.substring(x);
    return out;
    }

    /**
     * Writes out Special Power data for set to a text file. All special
     * powers for a character are stored in a single file.
     */
    public boolean specialTraitSave() {
	String fileName = dbName + ".spt";
	try {
	    String charOut = "";
	    String writeOut = "";
	    OutputStream stream = PDCode.getResOutputStream(fileName);
	    OutputStreamWriter osw = new OutputStreamWriter(stream);
	    BufferedWriter outFile = new BufferedWriter(osw);
	    if (internalTraits != null) {
		for (short i = 0; i < internalTraits.size(); i++) {
		    String descr =
			    internalTraitsDesc.get(i);
		    writeOut = internalTraits.get(i) + "\t" + cleanString(descr);
		    outFile.write(writeOut, 0, writeOut.length());
		    outFile.newLine();
		}
	    }
	    if (textFields != null) {
		for (short i = 0; i < textFields.size(); i++) {
		    String name =
			    textFields.get(i);
		    writeOut = "text\t" + name;
		    outFile.write(writeOut, 0, writeOut.length());
		    outFile.newLine();
		}
	    }
	    SetItem fig;
	    HCCharacter chfig;
	    for (short i = 0; i < getNumItems(); i++) {
		fig = getItem(i);
		boolean isChar = (fig instanceof HCCharacter);
		chfig = null;
		charOut =
			fig.getInternalIDString() + "\t";
		if (isChar) {
		    chfig = (HCCharacter) fig;
		    // keep bystander indicator in place
		    Character c = charOut.charAt(0);
		    // A bystander whose ID starts with a digit gets a B prefix, so when the file is read
		    // back getIndexByID looks in the bystander list first.
		    if (Character.isDigit(c.charValue()) && chfig.isBystander()) {
			charOut = "B" + charOut;
		    }
		}		
		// if there is a different ID string than the default given by internal
		//  then serialize the ID string to SPT file
		String idStr = fig.getFullIDString(false);
		fig.idStr = null;
		if (idStr.compareTo(fig.getFullIDString(false)) != 0) {
		    fig.idStr = idStr;
		    writeOut = charOut + "id\t" + idStr;
		    outFile.write(writeOut, 0, writeOut.length());
		    outFile.newLine();
		}
		if (fig.fields != null) {
		for (int inc = 0; inc < fig.fields.size(); inc++) {
		    String field = fig.fields.get(inc);
		    if (field != null && field.length() > 0) {
			writeOut =
				charOut
					+ fig.getTextFieldName(inc)
					+ "\t"
					+ fig.fields.get(inc);
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		}
		}
		// if is a character
		if (isChar) {
		    if (chfig.name != null && chfig.name.length() > 0) {
			writeOut = charOut + "name\t" + cleanString(chfig.name);
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		    if (chfig.realName != null && chfig.realName.length() > 0) {
			writeOut = charOut + "real\t" + cleanString(chfig.realName);
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		    if (chfig.getSPMove().length() > 0) {
			writeOut =
				charOut + "move\t"
					+ cleanString(chfig.getSPMove());
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		    if (chfig.getSPAttack().length() > 0) {
			writeOut =
				charOut + "attack\t"
					+ cleanString(chfig.getSPAttack());
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		    if (chfig.getSPDefense().length() > 0) {
			writeOut =
				charOut + "defense\t"
					+ cleanString(chfig.getSPDefense());
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		    if (chfig.getSPDamage().length() > 0) {
			writeOut =
				charOut + "damage\t"
					+ cleanString(chfig.getSPDamage());
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		}
		int x = fig.getNumTraits();
		for (int y = 0; y < x; y++) {
		    String traitOut = fig.getTrait(y, true);
		    int tI = fig.getTraitIconIndex(y);
		    if (traitOut != null && traitOut.length() > 0) {
			writeOut = charOut;
			writeOut += TraitsAndSPs.getTraitTitle(tI, this);
			writeOut += "\t" + cleanString(traitOut);
			outFile.write(writeOut, 0, writeOut.length());
			outFile.newLine();
		    }
		}
		if (isChar) {
		    x = chfig.getNumClarifications();
		    for (int y = 0; y < x; y++) {
			String clarOut = chfig.getClarification(y);
			if (clarOut != null && clarOut.length() > 0) {
			    writeOut = charOut + "clarification\t" + cleanString(clarOut);
			    outFile.write(writeOut, 0, writeOut.length());
			    outFile.newLine();
			}
		    }
		}
	    }
	    outFile.close();
	} catch (IOException ioException) {
	    String msg = String.format("Write Error: Special Trait Save(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	}
    // Always returns true. A write failure is only reported through errorMessage.
    return true;
    } // specialTraitSave method

    /**
     * Writes the details of a set to a tab separated text file.
     * Format of output: set abbreviation with ID, name, teams, range, targets,
     * point cost, move ability, att, def, dam, keywords, clicks, click data:
     * move, power, attack, power, defense, power, damage, power
     * 
     * Does not include SP text or any other field data.
     */
    public boolean export() {
	String fileName = dbName + ".txt";
	try {
	    String charOut = "";
	    String writeOut = "";
	    OutputStream stream = PDCode.getResOutputStream(fileName);
	    OutputStreamWriter osw = new OutputStreamWriter(stream);
	    BufferedWriter outFile = new BufferedWriter(osw);
	    HCCharacter fig;
	    for (short i = 0; i < this.getNumCharacters(); i++) {
		fig =  this.getCharacter(i);
		charOut =
			shortName + fig.getInternalIDString() + "\t";
		if (fig.name != null && fig.name.length() > 0) {
		    writeOut = charOut + cleanString(fig.name) + "\t";
		} else {
		    // Figures without a name are left out of the export.
		    continue;
		}
		String teams = "none";
		if (fig.getTeam() != 0) {
		    teams = fig.getTA().getName();
		    long[] data = fig.getTraitRaw();
		    if (data != null) {
			SpecialPower trait = new SpecialPower(data);
			int numTAs = trait.numOfTeams();
			int lastID = fig.getTeam();
			for (int j = 0; j < numTAs; j++) {
			    TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(j));
			    // Team ability IDs that repeat the previous one are not listed again.
			    if (lastID != taX.getID()) {
				lastID = taX.getID();
				teams += "," + taX.getName();
			    }
			}
		    }
		}
		long ability = fig.getAbilityFlag();
		String keys =  HeroclixManager.getKeywords().getKeywords(fig.getKeywords());
        		writeOut +=
        			   teams
        				 + "\t" + fig.getRange()
        				 + "\t" + fig.getTargets()
        				 + "\t" + fig.getCost()
        				 + "\t" + PowerAbility.getMoveAbilityByFlag(ability).getName()
        				 + "\t" + PowerAbility.getAttackAbilityByFlag(ability).getName()
        				 + "\t" + PowerAbility.getDefenseAbilityByFlag(ability).getName()
        				 + "\t" + PowerAbility.getDamageAbilityByFlag(ability).getName()
        				 + "\t" + keys
        				 + "\t" + fig.getNumClicks();
        		for (int j = 0; j < fig.getNumClicks(); j++) {
        		    Click writeClick = fig.getClick(j);
        		    writeOut +=
        			    "\t" + writeClick.getMovVal() + "\t"
        				    + writeClick.getMovPower() + "\t"
        				    + writeClick.getAttVal() + "\t"
        				    + writeClick.getAttPower() + "\t"
        				    + writeClick.getDefVal() + "\t"
        				    + writeClick.getDefPower() + "\t"
        				    + writeClick.getDmgVal() + "\t"
        				    + writeClick.getDmgPower();
        		} // String building loop
        	        outFile.write(writeOut, 0, writeOut.length());
        	        outFile.newLine();
	    } // outer character loop
	    outFile.close();
	} catch (IOException ioException) {
            String msg = String.format("Write Error: Special Trait Save(%s)", dbName);
            PDCode.errorMessage(4, msg);
        }
    return true;
    } // export method

    /**
     * Calculates data for the header information on
     * a per character basis
     */
    private void resetData() {
    int max = getNumItems();
	attachables = 0;
	extraDials = 0;
	searchCharacter = null;
    for (short i = 0; i < max; i++) {
		SetItem item = getItem(i);
	    if (item.getMaxAttachables() != 0)	{
		attachables++;
	    }
	    if (item.hasDial && !(item instanceof DialedItem)) {
		extraDials++;
	    }
	    if (item instanceof HCCharacter) {
		setSearchCharacter(item);
		HCCharacter ch = (HCCharacter) item;
		if (ch.specialMov != null &&
			ch.specialMov.length > spMovMax) {
		    spMovMax = ((Integer) ch.specialMov.length).byteValue();
		}
		if (ch.specialAtt != null &&
			ch.specialAtt.length > spAttMax) {
		    spAttMax = ((Integer) ch.specialAtt.length).byteValue();
		}
		if (ch.specialDef != null &&
			ch.specialDef.length > spDefMax) {
		    spDefMax = ((Integer) ch.specialDef.length).byteValue();
		}
		if (ch.specialDam != null &&
			ch.specialDam.length > spDamMax) {
		    spDamMax = ((Integer) ch.specialDam.length).byteValue();
		}
		if (ch.traitNew != null &&
			ch.traitNew.length > traitMax) {
		    traitMax = ((Integer) ch.traitNew.length).byteValue();
		}
	    } else if (searchCharacter != null) {
		// will not contain traits not stored in SetItem.
		setSearchCharacter(item);
	    }
	}
	// even the search character has not been created
	if (searchCharacter == null) {
	    searchCharacter = new HCCharacter(this);
	    searchCharacter.clix = new Click[3];
	    searchCharacter.cost = 0;
	    searchCharacter.id = 0;
	    searchCharacter.range = 0;
	    searchCharacter.setLineClick(0, (byte) 0);
	    searchCharacter.targets = 0;
	    searchCharacter.setLineColor(0, (byte) 0);
	    searchCharacter.gender = 0;
	    searchCharacter.alignment = 0;
	    searchCharacter.team = 0;
	    searchCharacter.traitSPs = new TraitsAndSPs(searchCharacter);
	    searchCharacter.hasSpTrait = true;
	    for (int i = 0; i < 3; i++) {
		searchCharacter.clix[i] = new Click();
		Click sClick = searchCharacter.getClick(i);
		sClick.setMovVal((byte) 0);
		sClick.setMovPower((byte) 0);
		sClick.setAttVal((byte) 0);
		sClick.setAttPower((byte) 0);
		sClick.setDefVal((byte) 0);
		sClick.setDefPower((byte) 0);
		sClick.setDmgVal((byte) 0);
		sClick.setDmgPower((byte) 0);
	    }
	}
	TraitsAndSPs tsp = searchCharacter.getTraitsAndSps();
	searchCharacter.setTraitRaw(tsp.allData[0].getRaw());
	searchCharacter.setSPMoveRaw(tsp.allData[1].getRaw());
	searchCharacter.setSPAttackRaw(tsp.allData[2].getRaw());
	searchCharacter.setSPDefenseRaw(tsp.allData[3].getRaw());
	searchCharacter.setSPDamageRaw(tsp.allData[4].getRaw());
    }

    /**
     * Writes the set to disk. Rewrites all of the character data, then tells the listeners to
     * read the set again.
     */
    public boolean saveAll() {
	fullyRead = true;
	RandomAccessor file = null;
	String fileName = dbName + ".hcd";
	try {
	    // resetData recomputes the attachable and dial counts and rebuilds the search character.
	    // writeHeader writes these values, so resetData has to run first.
	    resetData();
	    file = new RandomAccessor(fileName, false);
	    writeHeader(file);
	    headerSize = file.position();
	    if (!writeOutCharacters(numChars, maxClicks, file, characterList)
		    || !writeOutCharacters(numBystanders, 1, file, bystanderList)
		    || !writeOutCharacters(numColossals, colossalClicks, file, colossalList)) {
		throw new IOException("character write");
	    }
	    writeOutCards(file, featList);
	    writeOutCards(file, bfcList);
	    writeOutCards(file, objList);
	    writeOutEvents(file);
	    writeAttachables(file);
	    writeExtraDials(file);
	    file.close();
	} catch (IOException ioException) {
	    String msg = String.format("Write Error: Save All(%s)", fileName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	// The trait file and the collection file are written even though the data file was saved, and
	// the collection is forced to save.
	specialTraitSave();
	collectionChange = true;
	saveCollection();
	dirtyDB = false;
	notifyListeners(null);
    return true;
    } // saveAll method

    /**
     * Writes out the header to the file.
     *
     * @param file which the header is written
     * 
     * @throws IOException
     */
    private void writeHeader(RandomAccessor file)
	    throws IOException {
	// Saving always writes the current format, whatever version was read.
	version = VERSION;
	file.writeShort(version);
	int len = setName.length();
	// Only the low byte of each name character is written, matching textReader, which reads one
	// byte per character.
	file.writeShort(((Integer) len).shortValue());
	for (int i = 0; i < len; i++) {
	file.writeByte((byte) setName.charAt(i));
	}
	file.writeShort(setNumber);
	file.writeByte(universe);
	file.writeLong(releaseDate.getTime());
	editDate = new Date(System.currentTimeMillis());
	file.writeLong(editDate.getTime());
	file.writeShort(numChars);
	file.writeShort(numBystanders);
	file.writeShort(numColossals);
	// Feat, BFC and object counts come from the list sizes, while the character and event counts
	// come from the stored fields. The two must agree, or readers will get out of step with the
	// file.
	file.writeShort(((Integer) featList.size()).shortValue());
	file.writeShort(((Integer) bfcList.size()).shortValue());
	file.writeShort(((Integer) objList.size()).shortValue());
	file.writeShort(numEvents);
	file.writeShort(reserved1);
	file.writeShort(reserved2);
	byte flags = 0;
	if (specialPowers) {
	flags |= SP_FLAG;
	}
	if (legal) {
	flags |= LEGAL_FLAG;
	}
	if (traits) {
	    flags |= TRAIT_FLAG;
	}
	file.writeByte(flags);
	// 1 byte
	file.writeByte(maxClicks); 
	// 1 byte
	file.writeByte(colossalClicks);
	// The header stores the search character's keyword and slot sizes ahead of its record. The
	// set's own maxima are saved, written after the record, and then restored.
	byte tempKeys = maxKeywords;
	maxKeywords = searchCharacter.getNumKeywords();
	file.writeByte(maxKeywords);
	// writes out the search character's power slot sizes
	byte tempMov = spMovMax;
	byte tempAtt = spAttMax;
	byte tempDef = spDefMax;
	byte tempDam = spDamMax;
	byte tempTrait = traitMax;
	if (searchCharacter.specialMov != null) {
	    spMovMax = ((Integer) searchCharacter.specialMov.length).byteValue();
	} else {
	    spMovMax = 0;
	}
	if (searchCharacter.specialAtt != null) {
	    spAttMax = ((Integer) searchCharacter.specialAtt.length).byteValue();
	} else {
	    spAttMax = 0;
	}
	if (searchCharacter.specialDef != null) {
	    spDefMax = ((Integer) searchCharacter.specialDef.length).byteValue();
	} else {
	    spDefMax = 0;
	}
	if (searchCharacter.specialDam != null) {
	    spDamMax = ((Integer) searchCharacter.specialDam.length).byteValue();
	} else {
	    spDamMax = 0;
	}
	if (searchCharacter.traitNew != null) {
	    traitMax = ((Integer) searchCharacter.traitNew.length).byteValue();
	} else {
	    traitMax = 0;
	}
	file.writeByte(spMovMax);
	file.writeByte(spAttMax);
	file.writeByte(spDefMax);
	file.writeByte(spDamMax);
	file.writeByte(traitMax);
	// writes out number of attachables
	file.writeShort(attachables);
	file.writeShort(extraDials);
	// writes out searchCharacter
	boolean tempSP = specialPowers;
	specialPowers = true;
	boolean tempTraits = traits;
	traits = true;
	searchCharacter.writeOutCharacter(file, this, 3);
	specialPowers = tempSP;
	traits = tempTraits;
	spMovMax = tempMov;
	spAttMax = tempAtt;
	spDefMax = tempDef;
	spDamMax = tempDam;
	traitMax = tempTrait;
	maxKeywords = tempKeys;
	// writes out the set's maximum power slot sizes
	file.writeByte(spMovMax);
	file.writeByte(spAttMax);
	file.writeByte(spDefMax);
	file.writeByte(spDamMax);
	file.writeByte(traitMax);
	file.writeByte(maxKeywords);
	dirtyHeader = false;
    } // writeHeader method

    /**
     * Writes out the characters.
     *
     * @param file which the characters are written.
     *
     * @return true if the write was successful
     */
    private boolean writeOutCharacters(int numToWrite,
	    int numOfClicks, RandomAccessor file,
	    ArrayList<HCCharacter> list) {
	try {
	    for (int iX = 0; iX < numToWrite; iX++) {
	    HCCharacter writeFig = list.get(iX);
	    writeFig.writeOutCharacter(file, this, numOfClicks);
	    }
	} catch (IOException ioException) {
	    String msg = String.format("Write Error: Write Out Characters(%s)", dbName);
	    PDCode.errorMessage(4, msg);
	    return false;
	}
	return true;
    } // writeOutCharacters method

    /**
     * Writes out Cards to the file.
     *
     * @param file which the cards are written.
     * 
     * @throws IOException
     */
    private void writeOutCards(RandomAccessor file,
	    ArrayList<Card> cardList)
	    throws IOException {
	for (int i = 0; i < cardList.size(); i++) {
	    cardList.get(i).saveCard(file);
	}
    } //writeOutCards method

    /**
     * Writes out the Events.
     *
     * @param file which the events are written.
     * 
     * @throws IOException
     */
    private void writeOutEvents(RandomAccessor file)
	    throws IOException {
	for (int i = 0; i < eventList.size(); i++) {
	    eventList.get(i).saveEV(file);
	}
    } // writeOutEvents method

    /**
     * Writes out the Attachable figure data.
     *
     * @param file which the data is written.
     * 
     * @throws IOException
     */
    private void writeAttachables(RandomAccessor file)
	    throws IOException {
	int max = getNumItems();
	for (short i = 0; i < max; i++) {
	    SetItem item = getItem(i);
	    if (item.getMaxAttachables() != 0) {
		//write Item ID, IDPrefix, and IDSuffix
		file.writeShort(item.id);
		file.writeChar(item.idPrefix);
		file.writeChar(item.idSuffix);
		file.writeShort(item.getMinAttachables());
		file.writeShort(item.getMaxAttachables());
		file.writeShort(item.getCostPerAttachable());
		item.attachRequirements().saveSearch(file);
	    }
	}
    } // writeAttachables method

    /**
     * Writes out the extra Dial data.
     *
     * @param file which the data is written.
     * 
     * @throws IOException
     */
    private void writeExtraDials(RandomAccessor file)
	    throws IOException {
	int max = getNumItems();
	for (short i = 0; i < max; i++) {
	    SetItem item = getItem(i);
	    if (item.hasDial && !(item instanceof DialedItem)) {
		//convert lines to 3 lines per clicks (ceiling + 1)
		// to determine clicks and write out the dialed clicks
		byte clicks = item.getNumClicks();
		byte lines = ((Integer) item.getNumLines()).byteValue();
		// Three lines count as one extra click, rounded up. For example, 4 clicks with 7 lines
		// gives 4 + 1 + 2 = 7.
		if (lines % 3 > 0) {
		    clicks++;
		}
		clicks += (lines / 3);
		file.writeShort(item.getIndex());
		file.writeByte(clicks);
		item.saveDial(file, clicks);
	    }
	}
    } // writeExtraDials method

    /**
     * Saves all the data on the collection file.
     */
    public void saveCollection() {
	if (!collectionChange) {
	return;
	}
    PDCode.saveCollectionBySet(this);
    }

    /**
     * Creates a new collection file for the set.
     *
     * @param file which is the current collection RAF.
     * 
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IOException
     */
    public void saveCollection(RandomAccessor file)
	    throws IllegalArgumentException, SecurityException,
	    IOException {
	file.writeShort(COLL_VERSION);
	SetItem fig;
	int total = getNumItems();
	for (short i = 0; i < total; i++) {
	    fig = getItem(i);
	    saveItemCollection(file, fig);
	}
	file.close();
	collectionChange = false;
    } // saveCollection method

    /**
     * Writes out each of the fields of the collection data.
     *
     * @param file
     * @param fig which the collection data is inserted in
     * 
     * @throws IOException
     */
    public void saveItemCollection(RandomAccessor file, SetItem fig)
	    throws IOException {
	file.writeShort(((Integer) (fig.owns())).shortValue());
	file.writeShort(((Integer) (fig.wants())).shortValue());
	file.writeShort(((Integer) (fig.priority())).shortValue());
	file.writeByte((fig.rating()));
    } // saveItemCollection method

    /**
     * Saves all of the data for a single character to the collection file
     * if it exists. Only one record is replaced at the point in the file.
     *
     * @param iX the index of the item.
     */
    public void saveItemCollection(short iX) {
	SetItem item = getItem(iX);
	saveItemCollection(item);
    } //saveItemCollection method

    /**
     * Saves all of the data for a single character to the collection file.
     */
    public void saveItemCollection(SetItem item) {
	if (item == null) {
	return;
	}
	// pending collection changes require saving the whole set
	if (collectionChange) {
	    saveCollection();
	    return;
	}
    PDCode.saveCollectionByItem(item);
    } // saveItemCollection method

    /**
     * Writes out header information for a set if size has changed.
     * Should only be a problem for old versions of database.
     */
    public void saveHeader() {
	// A header is rewritten in place only when the file is already at the current version and the
	// record layout is unchanged. Otherwise the whole file is rewritten.
	if (version == VERSION && !dirtyDB) {
	    RandomAccessor file = null;
	    String fileName = dbName + ".hcd";
	    try {
		long oldHeaderSize = headerSize;
		resetData();
		file = new RandomAccessor(fileName, false);
		writeHeader(file);
		// The file is opened for writing rather than truncated. Updating headerSize keeps later
		// in-place record writes lined up with the header just written.
		headerSize = file.position();
		file.close();
		if (headerSize != oldHeaderSize) {
		    saveAll();
		}
	    } catch (IOException ioException) {
		String msg = String.format("Write Error: Save Header(%s)", dbName);
		PDCode.errorMessage(4, msg);
	    }
	} else {
	    saveAll();
	}
    } // saveHeader method

    /**
     * Writes out a single character. If different size from
     * default then saves the entire database instead.
     *
     * @param iX the index of the character
     */
    public void saveCharacter(int iX) {
	HCCharacter writeFig = getCharacter((short) iX);
	// writes out the character in place only if its record
	//   has the standard size of the current version
	if (writeFig != null
		&& !writeFig.colossal()
			    && !(writeFig.getNumClicks() > 11)) {
	    int fileIx = characterList.size() - 1;
	    for (; fileIx >= 0 && characterList.get(fileIx) != writeFig; fileIx--);
	    // The outer test has already excluded colossals, so this branch is reached only for a
	    // version mismatch, a one-click figure or a figure outside the standard list. Those cases
	    // rewrite the whole file.
	    if (version != VERSION || writeFig.colossal() ||
		    writeFig.getNumClicks() == 1 || fileIx < 0) {
		version = VERSION;
		saveAll();
		return;
	    }
	    RandomAccessor file = null;
	    String fileName = dbName + ".hcd";
	    try {
	    file = new RandomAccessor(fileName, false);
	    // The record offset is headerSize + fileIx * recordSize, where fileIx is the position in
	    // the standard list, so this is only valid while recordSize matches the layout that was read.
	    file.seek(fileIx * recordSize + headerSize);
	    writeFig.writeOutCharacter(file, this, maxClicks);
	    file.close();
	    } catch (IOException ioException) {
		String msg = String.format("Write Error: Save Character(%s)", fileName);
		PDCode.errorMessage(4, msg);
	    }
	    return;
	}
	// save item is not the correct form
	saveAll();
    } // saveCharacter method

    /**
     * Sorts the characters and bystanders into order.
     */
    public void standardSort() {
	Collections.sort(characterList);
	Collections.sort(bystanderList);
	Collections.sort(colossalList);
	resetAllList();
    } // standardSort method

    /**
     * Refreshes the lists that are used for viewing the
     * characters.
     */
    private void resetAllList() {
	allCharacters.clear();
	short i = 0;
	short j = 0;
	// merge the standard and colossal characters in sorted order
	while ((i + j) < numChars + numColossals) {
	    if (i < numChars && j < numColossals) {
		if (characterList.get(i).compareTo(colossalList.get(j)) < 1) {
		    allCharacters.add(i);
		    i++;
		} else {
		    allCharacters.add((short) (j + numChars));
		    j++;
		}
	    } else {
		if (j < numColossals) {
		allCharacters.add((short) (j + numChars));
		j++;
	    } else {
		allCharacters.add(i);
		i++;
		}
	    }
	}
	// assign an internal index number to each piece
	assignIndexes();
    } // resetAllList method

    /**
     * Sorts the feat cards into order.
     */
    public void featSort() {
	Collections.sort(featList);
    } // featSort method

    /**
     * Stores a change made to a character.
     *
     * @param newChar which contains the changes.
     * @param iX the index of the character that changed.
     */
    public void setSaveCharacter(HCCharacter newChar, int iX) {
    HCCharacter currentChar = getCharacter((short) iX);
	if (currentChar == null) {
	    return;
	}
	delete(currentChar);
	add(newChar);
	saveAll();
    } // setSaveCharacter method

    /**
     * Removes a character.
     *
     * @param newChar the character to remove.
     */
    public void removeSave(HCCharacter newChar) {
	delete(newChar);
	saveAll();
    } // removeSave method

    /**
     * Adds an item to the set's list matching its class.
     * 
     * @param item item to add to the database.
     */
    public void addItem(SetItem item) {
	if (item instanceof HCCharacter) {
	add((HCCharacter) item);	    
	} else if (item instanceof SpObject) {
	    addObj((SpObject) item);
	} else if (item instanceof Feat) {
	    addFeat((Feat) item);
	} else if (item instanceof EventSpecial) {
	    addEvent((EventSpecial) item);
	} else if (item instanceof BFC) {
	    addBFC((BFC) item);
	}
    } // addItem method

    /**
     * Adds a character to the database. Works even if
     * unknown if exists in database.
     *
     * @param newChar the new copy of the character.
     */
    public void add(HCCharacter newChar) {
	// reset the maximum number of keywords for a set
	if (newChar.getNumKeywords() > maxKeywords) {
	    maxKeywords = newChar.getNumKeywords();
	}
	// clicks the dial goes up to (after clicks calculated by larger lines on dial)
	int lines = newChar.getNumLines() - 2;
	if (lines > 0) {
	    lines = (lines / 3) + 1;
	} else {
	    lines = 0;
	}
	// if the character has more than 11 (plus dialed clicks) or is listed as a colossal
	//  then add the character to the colossal list. Else add to standard list
	if (newChar.getNumClicks() == 1 || newChar.getClick(1).getAttVal() == -1) {
	    bystanderList.add(newChar);
	    numBystanders++;
	} else {
	    if (newChar.getNumClicks() + lines > 11 || newChar.colossal()) {
		colossalList.add(newChar);
		numColossals++;
		// Counts the clicks from 12 up to the first unused one (attack -1), then adds the dial
		// clicks. colossalClicks keeps the largest total seen.
		byte num = 12;
		for (; num < newChar.getNumClicks() &&
			newChar.getClick(num).getAttVal() != -1; num++);
		num += lines;
		// if set has more clicks than previous max
		if (colossalClicks < num) {
		    colossalClicks = num;
		}
	    } else {
		characterList.add(newChar);
		numChars++;
	    }
	}
	// set the set database pointer for the character
	newChar.setSet(this);
	standardSort();
    } // add method

    /**
     * Add a new card to the appropriate array.
     * 
     * @param card the card
     * 
     * @return the number of cards in the list
     */
    protected short addCard(ArrayList<Card> cardList, Card card) {
	// Any existing equal card is removed first, so adding again replaces the card instead of
	// duplicating it.
	deleteCard(cardList, card);
	card.setSet(this);
	cardList.add(card);
	Collections.sort(cardList);
	return (short) cardList.size();
    }

    /**
     * Add a new feat to the array and sort it.
     * 
     * @param feat the feat card
     */
    public void addFeat(Feat feat) {
	numFeats = addCard(featList, feat);
	assignIndexes();
    } // addFeat method

    /**
     * Add a new BFC to the array and sort it.
     * 
     * @param bfc the BFC card
     */
    public void addBFC(BFC bfc) {
	numBFCs = addCard(bfcList, bfc);
	assignIndexes();
    } // addBFC method

    /**
     * Add a new SpObject to the array and sort it.
     * 
     * @param obj the spec object card
     */
    public void addObj(SpObject obj) {
	numObjs = addCard(objList, obj);
	assignIndexes();
    } //addObj method

    /**
     * Delete a card from the appropriate array of cards.
     * 
     * @param card the card
     * 
     * @return the number of cards remaining in the list
     */
    protected short deleteCard(ArrayList<Card> cardList, Card card) {
	for (int i = 0; i < cardList.size(); i++) {
	    if (cardList.get(i).equals(card)) {
		cardList.remove(i);
		break;
	    }
	}
	return (short) cardList.size();
    }

    /**
     * Delete a card from the array and sort it.
     * 
     * @param card the card
     */
    public void deleteCard(Card card) {
	// Card rank picks the list: 7 is objects, 6 is BFCs, 8 and 9 are feats. Any other rank only
	// reassigns indexes.
	switch (card.getRank()) {
	case 7:
	    numObjs = deleteCard(objList, card);
	    Collections.sort(objList);
	    break;
	case 6:
	    numBFCs = deleteCard(bfcList, card);
	    Collections.sort(bfcList);
	    break;
	case 8:
	case 9:
	    numFeats = deleteCard(featList, card);
	    featSort();
	    break;
	}
	assignIndexes();
    } //deleteCard method

    /**
     * Add a new event to the array and sort it.
     * 
     * @param event the event
     * 
     * @return the number of events on the set
     */
    public short addEvent(EventSpecial event) {
	deleteEvent(event);
	event.setSet(this);
	eventList.add(event);
	Collections.sort(eventList);
	numEvents = (short) eventList.size();
	assignIndexes();
	return (short) eventList.size();
    } // addEvent method

    /**
     * Delete an event from the array.
     * 
     * @param event the event
     * 
     * @return the number of events remaining on the set
     */
    public short deleteEvent(EventSpecial event) {
	for (int i = 0; i < eventList.size(); i++) {
	    if (eventList.get(i).equals(event)) {
		eventList.remove(i);
		break;
	    }
	}
	numEvents = (short) eventList.size();
	assignIndexes();
	return (short) eventList.size();
    }

    /**
     * Deletes the character at the current index from the database file.
     * If a character is in the database then it will delete it
     * without consulting the existing archive record.
     *
     * @param index the index of the character.
     */
    public void deleteNoSave(int index) {
	characterList.remove(index);
	numChars--;
	resetAllList();
    } // deleteNoSave method

    /**
     * Deletes the character at the current index and saves the database.
     *
     * @param index the index of the character.
     */
    public void delete(int index) {
	deleteNoSave(index);
	saveAll();
    } // delete method

    /**
     * Deletes a character from the database.
     * If the character is in the database then it will delete it from
     * the array and from the database.
     * If passed a character which is incorrect this function will
     * wreck havoc with the archive. It will not check for validity
     * of the character. The entire archive must be rewritten if a new
     * character is deleted from the archive.
     *
     * @param delChar the character.
     */
    public void delete(HCCharacter delChar) {
	int index = delChar.getIndex();		
	// check the character at its index first
	if (index < numChars) {
	    HCCharacter comp = characterList.get(index);
	    if (comp.getID() == delChar.getID() &&
		    comp.getIDSuffix() == delChar.getIDSuffix() &&
		    comp.getIDPrefix() == delChar.getIDPrefix() &&
		    comp.getName().compareTo(delChar.getName()) == 0) {
	    characterList.remove(index);
	    numChars--;
	    resetAllList();
	    return;
	    }
	} else {
	    for (int i = 0; i < numBystanders; i++) {
	    HCCharacter comp = bystanderList.get(i);
	    if (comp.getIndex() == index) {
		bystanderList.remove(i);
		numBystanders--;
		resetAllList();
		return;
	    }
	    }
	    for (int i = 0; i < numColossals; i++) {
		HCCharacter comp = colossalList.get(i);
		if (comp.getIndex() == index) {
		    colossalList.remove(i);
		    numColossals--;
		    resetAllList();
		    return;
		}
	    }
	}
	// when not listed normally, brute force check for the character
	int i = 0;
	for (; i < numChars; i++) {
	    HCCharacter comp = characterList.get(i);
	    if (comp.getID() == delChar.getID() &&
		    comp.getIDSuffix() == delChar.getIDSuffix() &&
		    comp.getIDPrefix() == delChar.getIDPrefix() &&
		    comp.getName().compareTo(delChar.getName()) == 0 &&
		    comp.getIndex() == delChar.getIndex()) {
	    characterList.remove(i);
	    numChars--;
	    resetAllList();
	    return;
	    }
	}
	for (i = 0; i < numBystanders; i++) {
	HCCharacter comp = bystanderList.get(i);
	if (comp.getID() == delChar.getID() &&
		comp.getIDSuffix() == delChar.getIDSuffix() &&
		comp.getName().compareTo(delChar.getName()) == 0) {
	    bystanderList.remove(i);
	    numBystanders--;
	    resetAllList();
	    return;
	}
	}
	for (i = 0; i < numColossals; i++) {
	    HCCharacter comp = colossalList.get(i);
	    if (comp.getID() == delChar.getID() &&
		    comp.getIDSuffix() == delChar.getIDSuffix() &&
		    comp.getIDPrefix() == delChar.getIDPrefix() &&
		    comp.getName().compareTo(delChar.getName()) == 0) {
		colossalList.remove(i);
		numColossals--;
		resetAllList();
		return;
	    }
	}
    } // delete method

    /**
     * Convert the database file to the current version.
     * Converts the old 99 placeholder values to -1.
     */
    public void convert() {
	for (int i = 0; i < numChars; i++) {
	HCCharacter thisChar = characterList.get(i);
	// Only clicks 1 to 10 are checked; click 0 and any clicks past 10 are left unchanged.
	for (int j = 1; j < 11; j++) {
	    Click click = thisChar.getClick(j);
	    if (click.getMovVal() == 99) {
		click.setMovVal((byte) -1);
	    }
	    if (click.getAttVal() == 99) {
		click.setAttVal((byte) -1);
	    }
	    if (click.getDefVal() == 99) {
		click.setDefVal((byte) -1);
	    }
	    if (click.getDmgVal() == 99) {
		click.setDmgVal((byte) -1);
	    }
	}
	saveCharacter(i);
	}
    } // convert method

    /**
     * Returns the set name of the HCSet.
     *
     * @return the set long name.
     */
    @Override
    public String toString() {
	return setName;
    } // toString method

    /**
     * Mutator that changes the rarities of a character set
     * based on rarity cut-offs.
     *
     * @param ids the rarity IDs for the set
     */
    public void setRarities(String[] ids) {
	short index = getIndexByID(ids[0]);
	short rareIx = getIndexByID(ids[1]);
	short srareIx = getIndexByID(ids[2]);
	if (index == -1) {
	    index = rareIx;
	} else {
	    // Characters from the first cut-off up to the second get rarity 1, then up to the third
	    // get rarity 2, and the rest get rarity 3. A cut-off that is not found skips its range.
	    for (; index < rareIx; index++) {
		getCharacter(index).setRarity((byte) 1);
	    }
	}
	if (index == -1) {
	    index = srareIx;
	} else {
	    for (; index < srareIx; index++) {
		getCharacter(index).setRarity((byte) 2);
	    }
	}
	if (index != -1) {
	    for (; index < getNumCharacters(); index++) {
		getCharacter(index).setRarity((byte) 3);
	    }
	}
    } // setRarities method


    /**
     * Contains a list of other sets that can be accessed from
     * a particular set. Used in arcade set importing.
     */
    private class ImportedSetInfo {
	// list of the external sets to import
	ArrayList<HCSet> otherSets;
	// list of the prefixes for the external sets
	ArrayList<String> otherAbbr;
	// list of if the sets are joined by a prefix in the ID
	ArrayList<Boolean> otherPre;

	/**
	 * Constructor for this internal class
	 */
	public ImportedSetInfo() {
	    otherSets = null;
	    otherAbbr = null;
	    otherPre = null;
	}
    } // ImportedSetInfo subclass

    /**
     * Opens an Arcade version of the database for conversion
     * purposes. Assumes figures with 12 clicks.
     *
     * @param fileName the name of the database file.
     */
    public boolean arcOpen(String fileName) {
	return arcOpen(fileName, (byte) 12);
    } //arcOpen

    /**
     * Opens an Arcade version of the database for conversion
     * purposes.
     *
     * @param fileName the name of the database file.
     */
    public boolean arcOpen(String fileName, byte clicksToRead) {
	errorCondition = 0;
	maxKeywords = 0;
	longestName = 0;
	// create a struct to hold referential sets
	ImportedSetInfo info = new ImportedSetInfo();
	// denotes maximum clicks on the file
	if (clicksToRead > 12) {
	    // clicksToRead includes one extra click, so the stored maximum is one less. For example,
	    // 12 gives maxClicks 11.
	    colossalClicks = (byte) (clicksToRead - 1);
	} else {
	    maxClicks = (byte) (clicksToRead - 1);
	}
	SimpleDateFormat sdf =
		new SimpleDateFormat("MM.dd.yyyy");
	try {
	    releaseDate = sdf.parse("09.01.2002");
	} catch (ParseException pe) {
	    System.err.println("Error parsing date.");
	}
	RandomAccessor file = null;
	dbName = fileName;
	shortName = fileName.substring(fileName.lastIndexOf(PDCode.fileSeparator) + 1);
	String convFilename = fileName + ".bin";
	try {
	    file = new RandomAccessor(convFilename, true);
	} catch (IOException ioException) {
	    return false;
	}
	try {
	    //num of recs
	    short numOfRecs = (short) file.readInt();
	    if (clicksToRead > 12) {
		numColossals = numOfRecs;
	    } else {
		numChars = numOfRecs;
	    }
	    for (short cnt = 0; cnt < numOfRecs; cnt++) {
		HCCharacter character = new HCCharacter(this);
		String id = textReader(file); // figure num
		// figure out the setAbbrv and the figure number
		String abbr = id.substring(0, shortName.length());
		// check if the imported ID matches the active set
		if (abbr.equals(shortName)) {
		    id = id.substring(shortName.length());
		} else {
		    // find out where the figure number begins
		    char idA = 0;
		    int z = 0;
		    for (; z < id.length() && !Character.isDigit(idA); z++) {
			idA = id.charAt(z);
		    }
		}
		character.setID(id); // set figure num
		character.setName(textReader(file)); // set figure name
		character.setTeam(HeroclixManager.getTAs().getTeamID(textReader(file)));
		//range
		character.setRange((byte) file.readInt());
		// targets
		character.setTargets((byte) file.readInt());
		// point cost
		character.setCost((short) file.readInt());
		character.setExperience(textReader(file));
		// flies
		if (textReader(file).compareToIgnoreCase("true") == 0) {
		    character.setFly(true);
		}
		// aquatic
		if (textReader(file).compareToIgnoreCase("true") == 0) {
		    character.setAquatic(true);
		}
		// transporter
		character.setTransporter(textReader(file));
		character.setTransporter(textReader(file));
		// giant
		character.setGiant(textReader(file));
		character.setTransporter(textReader(file));
		// force carrying
		if (character.transporter() || character.giant() ||
			character.flys()) {
		    character.setCarry(true);
		}
		character.clix = new Click[clicksToRead];
		// movement values
		for (int click = 0; click < clicksToRead; click++) {
		    character.clix[click] = new Click();
		    byte inVal = (byte) file.readInt();
		    // 99 is the old marker for an unused stat. It becomes -1 to match the current format.
		    if (inVal == 99) {
			// old standard not clear
			inVal = (byte) -1;
		    }
		    //movement value
		    character.clix[click].setMovVal(inVal);
		    // movement power
		    character.clix[click].setMovPower(textReader(file));
		}
		// attack values
		for (int click = 0; click < clicksToRead; click++) {
		    byte inVal = (byte) file.readInt();
		    if (inVal == 99) {
			// old standard not clear
			inVal = (byte) -1;
		    }
		    //attack value
		    character.clix[click].setAttVal(inVal);
		    // attack power
		    character.clix[click].setAttPower(textReader(file));
		}
		// defense values
		for (int click = 0; click < clicksToRead; click++) {
		    byte inVal = (byte) file.readInt();
		    if (inVal == 99) {
			// old standard not clear
			inVal = (byte) -1;
		    }
		    //defense value
		    character.clix[click].setDefVal(inVal);
		    // defense power
		    character.clix[click].setDefPower(textReader(file));
		}
		// damage values
		for (int click = 0; click < clicksToRead; click++) {
		    byte inVal = (byte) file.readInt();
		    if (inVal == 99) {
			// old standard not clear
			inVal = (byte) -1;
		    }
		    //damage value
		    character.clix[click].setDmgVal(inVal);
		    // damage power
		    character.clix[click].setDmgPower(textReader(file));
		}
		if (character.getName().length() > longestName) {
		    longestName = (byte) character.getName().length();
		}
		// read in the figure as a character in a referenced set
		if (character.setPre.length() > 1) {
		    if (info.otherSets == null) {
			info.otherSets = new ArrayList<HCSet>();
			info.otherAbbr = new ArrayList<String>();
			info.otherPre = new ArrayList<Boolean>();
		    }
		    int z = 0;
		    for (; z < info.otherSets.size() &&
			    info.otherAbbr.get(z).compareToIgnoreCase(character.setPre) != 0; z++) {
		    }
		    if (z != info.otherSets.size()) {
			// removes prefix value if needed
			if (!info.otherPre.get(z)) {
			    character.idPrefix = 0;
			}
			HCSet thisSet = info.otherSets.get(z);
			if (thisSet != null) {
			    thisSet.add(character);
			}
		    } else if (PDCode.arcForkedSet(character)) {
			HCSet set = character.owningSet;
			// keeps track of external sets
			info.otherSets.add(set);
			info.otherAbbr.add(character.setPre);
			info.otherPre.add(
				Boolean.valueOf(character.idPrefix != 0));
			if (set != null) {
			    set.add(character);
			}
		    }
		} else {
		    // check for sufficiency of clicks to get figs in list
		    if (clicksToRead == 12) {
			characterList.add(character);
		    } else if (clicksToRead > 12) {
			colossalList.add(character);
		    }
		}
	    }
	} catch (IOException ioException) {
	    System.err.println("Error reading file.");
	    System.exit(1);
	}
	try {
	    if (file != null) {
		file.close();
	    }
	} catch (IOException ioException) {
	    System.err.println("Error closing file.");
	    System.exit(1);
	}
	numColossals = (short) colossalList.size();
	numChars = (short) characterList.size();
	fullyRead = true;
	standardSort();
	assignIndexes();
	arcKeyRead(fileName, info);
	arcSPRead(fileName, info);
	// save off all of the other sets
	if (info.otherSets != null) {
	    for (int z = 0; z < info.otherSets.size(); z++) {
		HCSet set = (HCSet) info.otherSets.get(z);
		if (set != null) {
		set.saveAll();
		}
	    }
	}
    return true;
    } // arcOpen method

    /**
     * Reads in a figure with external set information,
     * with use of the external ID.
     *
     * @param imp list of other sets that can be imported
     * @param id the ID of the external pieces
     *
     * @return the character from another set
     */
    private HCCharacter getExternCharacter(ImportedSetInfo imp,
	    String id) {
	if (imp.otherSets != null) {
	    // find out where the primary ID begins 
	    int z = 0;
	    for (; z < id.length() && !Character.isDigit(id.charAt(z)); z++);
	    if (z != id.length() &&
		    z != 0) {
		String setPre = id.substring(0, z);
		for (int y = 0; y < imp.otherSets.size(); y++) {
		    if ((imp.otherAbbr.get(y)).compareToIgnoreCase(setPre) == 0) {
			// check the set's ID prefix status
			// purge the setAbbrv
			if (!imp.otherPre.get(y).booleanValue()) {
			    id = id.substring(z);
			} else {
			    // keeps the prefix value
			    id = id.substring(z - 1);
			}
			HCSet set = (HCSet) imp.otherSets.get(y);
			if (set != null) {
			    return set.getCharacterbyID(id);
			} else {
			    return null;
			}
		    }
		}
	    }	
	}
    return null;
    } // getExternCharacter method

    /**
     * Reads in the keyword database for arcade sets from a text file.
     *
     * @param fileName the file to read from.
     */
    private void arcKeyRead(String fileName, ImportedSetInfo info) {
	Keywords keys = HeroclixManager.getKeywords();
	String convFilename = fileName + ".kwl";
	System.out.printf("%s keys \n", fileName);
	try {
	    FileReader fr = new FileReader(PDCode.execPath + convFilename);
	    BufferedReader inFile = new BufferedReader(fr);
	    // skip junk lines at the start of the file
	    String line;
	    int idStart = 0;
	    line = inFile.readLine();
	    if (line != null) {
		// If the first line is not the start marker, one more line is skipped before the first
		// figure line.
		if (line.trim().compareToIgnoreCase("::start figures") != 0) {
		    line = inFile.readLine();
		}
	    }
	    line = inFile.readLine();
	    if (line != null) {
		// see if the shortname is the completed ID
		idStart = line.indexOf(shortName);
		// if is not the case then find out
		//  where the primary ID begins
		if (idStart == 0) {
		    idStart = shortName.length();
		} else {
		    for (idStart = 0; !Character.isDigit(line.charAt(idStart));
			    idStart++);
		}
	    }
	    while (line != null &&
		    line.trim().compareToIgnoreCase("::end figures") != 0) {
		int start, end;
		HCCharacter thisChar;
		if (line.indexOf('\t') != -1) {
		    // purge the setAbbrv
		    String id =
			    line.substring(idStart, line.indexOf(' '));
		    if (id.length() >= shortName.length() &&
			    id.substring(0, shortName.length()).equals(shortName)) {
			id = id.substring(shortName.length());
		    }
		    thisChar = getCharacterbyID(id);
		    if (thisChar == null) {
			thisChar = getExternCharacter(info, id);
		    }
		    if (thisChar != null) {
			// clear out anything different
			String keyList =
				line.substring(line.indexOf('\t') + 1);
			while (keyList.indexOf('|') != -1) {
			    start = keyList.indexOf('|');
			    end = keyList.indexOf('|', start + 1);
			    if (end != -1) {
				String other =
					keyList.substring(start + 1, end);
				if (other.length() > 0) {
				    arcKeywordValid(other, thisChar);
				}
				// Removes the |...| group along with one character on each side, and joins what
				// remains with a comma. Each group is also passed to arcKeywordValid for its side
				// effects.
				if (start > 0) {
				    start--;
				}
				String front = keyList.substring(0, start);
				if (end + 1 < keyList.length()) {
				    end++;
				}
				String back = keyList.substring(end + 1);
				if (front.length() > 0 && back.length() > 0) {
				    keyList = front + "," + back;
				} else if (back.length() > 0) {
				    keyList = back;
				} else if (front.length() > 0) {
				    keyList = front;
				} else {
				    keyList = "";
				}
			    } else {
				keyList = keyList.substring(1);
				if (keyList.charAt(0) == ',') {
				    keyList = keyList.substring(1);
				}
				break;
			    }
			}
			StringTokenizer parser =
				new StringTokenizer(keyList, ",");
			while (parser.hasMoreTokens()) {
			    String kwd = parser.nextToken();
			    kwd = kwd.trim();
			    if (kwd.length() > 0 &&
				    arcKeywordValid(kwd, thisChar)) {
				short keyID = keys.getKeyId(kwd, true);
				// add keyword if necessary
				if (keyID == -1) {
				    keyID = PDCode.addKeyword(kwd, keys);
				}
				if (keyID != -1) {
				    thisChar.addKeyword(keyID);
				}
			    }
			}
			if (thisChar.getNumKeywords() > maxKeywords) {
			    maxKeywords = thisChar.getNumKeywords();
			}
		    }
		} // if there was a '\t'
		line = inFile.readLine();
	    }
	    inFile.close();
	    keys.cleanUp();
	} catch (FileNotFoundException exception) {} // keywords might not exist
	catch (IOException ioException) {
	    System.err.println("Error reading file.");
	    System.exit(1);
	}
    } // arcKeyRead method

    /**
     * Filters out any unwanted or out of format keywords.
     */
    public boolean arcKeywordValid(String key, HCCharacter ch) {
	String conv =  key;
	if (key.charAt(0) == '|') {
	    int last = key.lastIndexOf('|');
	    if (last > 0) {
		conv = (String) key.substring(1, last);
	    } else {
		conv = (String) key.substring(1);
	    }
	}
	// These keywords set flags on the character rather than being stored as keywords. Returning
	// false keeps them out of the keyword list.
	if (conv.compareToIgnoreCase("INDOMITABLE") == 0) {
	    ch.setIndomitable(true);
	    return false;
	}
	if (conv.compareToIgnoreCase("SHARPSHOOTER") == 0) {
	    ch.setSharpshooter(true);
	    return false;
	}
	if (conv.compareToIgnoreCase("DUO") == 0) {
	    ch.setDuo(true);
	    return false;
	}
	if (conv.startsWith("TRAIT")) {
	    traits = true;
	    ch.addTraitText(conv);
	    return false;
	}
	return true;
    } // arcKeywordValid method

    /**
     * Reads in the Special Power database for arcade sets from a text file.
     *
     * @param fileName the file to read from.
     */
    private void arcSPRead(String fileName, ImportedSetInfo imp) {
	String convFilename = fileName + ".spl";
	try {
	    FileReader fr =
		    new FileReader(PDCode.execPath + convFilename);
	    BufferedReader inFile = new BufferedReader(fr);
	    // skip junk lines at the start of the file
	    String line;
	    int idStart = 0;
	    line = inFile.readLine();
	    if ( line != null) {
		if (line.compareToIgnoreCase("::SpecialPowersStart") != 0) {
		    line = inFile.readLine();
		}
	    }
	    specialPowers = true;
	    line = inFile.readLine();
	    if (line != null) {
		// The offset of the first digit in the first line is used to strip the set prefix from
		// every line after it.
		for (; !Character.isDigit(line.charAt(idStart)); idStart++);
	    }
	    while (line != null &&
		    line.compareToIgnoreCase("::SpecialPowersEnd") != 0) {
		int statNum = 0;
		StringTokenizer parserTab =
			new StringTokenizer(line, "\t");
		String id =
			parserTab.nextToken().substring(idStart);
		if (id.length() >= shortName.length() &&
			id.substring(0, shortName.length()).equals(shortName)) {
		    id = id.substring(shortName.length());
		}
		HCCharacter thisChar = getCharacterbyID(id);
		if (thisChar == null) {
		    thisChar = getExternCharacter(imp, id);
		}
		// "Move","Attack","Defense", or "Damage"
		String CombatStat = parserTab.nextToken();
		if (CombatStat.compareToIgnoreCase("move") == 0) {
		    statNum = 0;
		} else if (CombatStat.compareToIgnoreCase("attack") == 0) {
		    statNum = 1;
		} else if (CombatStat.compareToIgnoreCase("defense") == 0) {
		    statNum = 2;
		} else if (CombatStat.compareToIgnoreCase("damage") == 0) {
		    statNum = 3;
		} else {
		    // not a valid combat stat - skip line
		    line = inFile.readLine();
		    continue;
		}
		// "1,2,3,...."
		String clickNums = parserTab.nextToken();
		StringTokenizer parserComma =
			new StringTokenizer(clickNums, ",");
		while (parserComma.hasMoreTokens()) {
		    int click;
		    try {
			// file is 1 based,
			//  HeroClix is 0 based
			click =
				Integer.parseInt(parserComma.nextToken()) -
				1;
		    } catch (NumberFormatException e) {
			// A click number that does not parse moves on to the next line, but the same tokenizer
			// is used, so the new line is not parsed. Its text is then overwritten at the next
			// readLine.
			line = inFile.readLine();
			continue;
		    }
		    if (thisChar != null) {
			Click clix = thisChar.getClick(click);
			switch (statNum) {
			case 0:
			    // 0x0c marks the stat as a special power, matching the check in
			    // setSearchCharacter.
			    clix.setMovPower((byte) 0x0c);
			    break;
			case 1:
			    clix.setAttPower((byte) 0x0c);
			    break;
			case 2:
			    clix.setDefPower((byte) 0x0c);
			    break;
			case 3:
			    clix.setDmgPower((byte) 0x0c);
			    break;
			}
		    }
		}
		String spText = parserTab.nextToken();
		if (thisChar != null) {
		    switch (statNum) {
		    case 0:
			thisChar.setSPMove(spText);
			break;
		    case 1:
			thisChar.setSPAttack(spText);
			break;
		    case 2:
			thisChar.setSPDefense(spText);
			break;
		    case 3:
			thisChar.setSPDamage(spText);
			break;
		    }
		}
		line = inFile.readLine();
	    }
	    inFile.close();
	} catch (FileNotFoundException exception) {
	    specialPowers = false;
	} catch (IOException ioException) {
	    System.err.println("Error reading file.");
	    System.exit(1);
	}
    } // arcSPRead method

    /**
     * Reads in a text string from the file.
     *
     * @param file the file which the data exists.
     *
     * @return the string read.
     */
    private String textReader(RandomAccessor file) {
	String out = new String();
	try {
	    short len =  file.readShort();
	    for (short i = 0; i < len; i++) {
	    // Each byte becomes one character, and negative bytes sign-extend. A read error ends the
	    // program instead of returning a partial string.
	    out += (char) file.readByte();
	    }
	} catch (IOException ioException) {
	    System.err.println("Error reading file.");
	    System.exit(1);
	}
    return out;
    } // textReader method

    public static String getUniverseString(int i) {
	switch (i) {
	case HCSet.MARVEL:
	    return "Marvel";
	case HCSet.DC:
	    return "DC";
	case HCSet.INDY:
	    return "Indy/Other";
	case HCSet.HORROR:
	    return "Horror";
	case HCSet.ANY_UNI:
	    return "Multi";
	default:
	    return "";
	}
    } //getUniverseString method

    public static String getSortString(int i) {
	switch (i) {
	case HCSet.SORT_MARVEL:
	case HCSet.SORT_DC:
	case HCSet.SORT_INDY:
	    return HCSet.getUniverseString(i);
	case HCSet.SORT_DATE:
	    return "Release Date";
	case HCSet.SORT_LEGAL:
	    return "Legal first";
	case HCSet.SORT_ALPHA:
	    return "Alphabetical";
	}
	return "";
    } //getSortString method
} // HCSet class
