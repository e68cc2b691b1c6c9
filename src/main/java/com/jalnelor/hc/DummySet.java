/*
 * Keeps a loose list of items, created on the first add, and looks them up by position, by a text
 * ID, or by character ID fields. Items get their list position as index when added with index 0.
 * The character-only queries answer with null, 0 or true.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

/**
 * Set holding a loose list of items
 *
 */
public class DummySet extends HCSet {
    
    ArrayList<SetItem> items;
    
    @Override
    public void addItem(final SetItem item) {
        if ( items == null ) {
            items = new ArrayList<SetItem>();
        }
        // A nonzero index is kept as given. An item with index 0 gets its list position, so adding
        // one to a three-item list sets index 3.
        if ( item.index == 0 ) {
            item.index = Integer.valueOf(items.size()).shortValue();
        }
        items.add(item);
    }
    
    /**
     * SET Version
     * @return short
     */
    @Override
    public short getVersion() { return -1; }
    
    /**
     * SET Loaded
     * @return boolean
     */
    @Override
    public boolean loaded() { return true; }
    
    /**
     * This is only for HeroClixSets
     * @see HCSet.loadChecked
     */
    @Override
    public synchronized boolean loadChecked() { return true; }
    
    /**
     * This is only for HeroClixSets
     * @see HCSet.getCharacter
     */
    @Override
    public HCCharacter getCharacter(final short iX) { return null; }
    
    /**
     * This is only for HeroClixSets
     * @see HCSet.getAllCharacter
     */
    @Override
    public HCCharacter getAllCharacter(final short iX) { return null; }
    
    /**
     * This is only for HCSets
     * @see HCSet.getNumCharacters
     */
    @Override
    public short getNumCharacters() { return 0; }
    
    @Override
    public SetItem getItem(final short iX) {
        if ( items == null ) {
            return null;
        }
        
        // Negative or too-large positions return null instead of throwing.
        if ( iX >= 0 && iX < items.size() ) {
            return items.get(iX);
        }
        return null;
    }
    
    /**
     * This is only for HCSets
     * @see HCSet.getNumItems
     */
    @Override
    public short getNumItems() {
        if ( items == null ) {
            return 0;
        }
        return Integer.valueOf(items.size()).shortValue();
    }
    
    /**
     * Gets an individual item by string ID
     * @param id String, item ID
     * @return the matching item, or null
     */
    @Override
    public SetItem getOtherItembyID(final String id) {
        if ( items == null ) {
            return null;
        }
        
        String idIn = id.trim();
        
        // The trimmed id must have at least two characters, or charAt/substring throws. For
        // "S012a", the prefix is 'S', the suffix is 'a' and the number is "012", which becomes 12.
        char prefix = idIn.charAt(0);
        idIn = idIn.substring(1);
        char suffix =  idIn.charAt(idIn.length()-1);
        String idNumber;
        
        // A trailing digit means there is no suffix. "A007" therefore keeps "007" as the number
        // and matches items whose suffix is 0.
        if ( Character.isDigit(suffix) ) {
            suffix = 0;
            idNumber = idIn;
        } else {
            idNumber = idIn.substring(0,idIn.length()-1);
        }
        
        short ID = -1;
        try {
            ID = Short.parseShort(idNumber);
        } catch (NumberFormatException exception) {
            return null;
        }
        
        // A numeric first character is never treated as a prefix here, so such IDs return null.
        if ( Character.isDigit(prefix) ) {
            return null;

        }
        
        // E, S, F and A limit the search to ranks 10, 7, 8 and 9. Any other letter leaves rank at
        // -1, so items of every rank are compared.
        byte rank = -1;
        if ( prefix == 'E' ) {
            rank = 10;
        } else if ( prefix == 'S' ) {
            rank = 7;
        } else if ( prefix == 'F' ) {
            rank = 8;
        } else if ( prefix == 'A' ) {
            rank = 9;
        }
        
        int num = items.size();
        for ( int i = 0; i < num; i++ ) {
            SetItem item = items.get(i);
            if ( rank != -1 && rank != item.getRank() ) {
                continue;
            }
            
            if ( item.getIDPrefix() == prefix && item.getIDSuffix() == suffix &&
                 item.getID() == ID ) {
                return item;
            }
        }
        
        return null;
    }
    
    /**
     * This is only for HeroClixSets
     * @see HCSet.getCharacterIndexByID
     */
    @Override
    public short getCharacterIndexByID(final boolean bst,
                                       final short id,  final char suffix,
                                       final char prefix) {
        if ( items == null ) {
            return -1;
        }
        
        int num = items.size();
        for ( short i = 0; i < num; i++ ) {
            SetItem item = items.get(i);
            // skip card-type items
            switch ( item.getRank() ) {
            // Ranks 6 to 10 are card kinds such as BFC (6) and ATA (9), so only the remaining
            // items can match a character ID.
            case 6: case 7: case 8: case 9: case 10: continue;
            }
            
            if ( item.getIDPrefix() == prefix && item.getIDSuffix() == suffix &&
                 item.getID() == id ) {
                // The result is the position in the list, or -1 when nothing matches or the list
                // was never created.
                return i;
            }
        }
        
        return -1;
    }
}
