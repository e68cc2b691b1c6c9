package com.jalnelor.hc;

import java.io.IOException;

/**
 * Card Item implementation
 *
 */
@SuppressWarnings("serial")
public abstract class Card extends SetItem {
    protected String            description;
    protected short             setNumber;
    protected SearchUnit        suPrereq;
    protected SearchUnit        suOther;
    protected short             extra;
    
    
    public Card (final HCSet owned) {
        super(owned);
    }
    
    /**
     * Copy constructor for cards.
     * @param copy card to copy
     */
    public Card (final Card copy) {
        super(copy);
        // A copy with no description stays without one.
        this.description = (copy.description == null) ? null : new String(copy.description);
        this.setNumber = copy.setNumber;
        if (copy.suPrereq != null) {
            // Search units are duplicated so edits to the copy do not affect the original.
            this.suPrereq = (SearchUnit)copy.suPrereq.getCopy();
        }
        if (copy.suOther != null) {
            this.suOther = (SearchUnit)copy.suOther.getCopy();
        }
        
        this.extra = copy.extra;
    }
    
    /**
     * Comparison.
     * @param item Object
     * @return True if same card
     */
    @Override
    public boolean equals(final Object item) {
        if (item instanceof Card) {
            return super.equals(item);
        }
        
        return false;
    }

    /**
     * getDescription
     * @return the item description
     */
    public String getDescription() { return description; }

    /**
     * setDescription
     * @param in the item description
     */
    public void setDescription(final String in) { description = in; }
    
    /**
     * Prereq SU
     * @return SearchUnit
     */
    public SearchUnit getPrereqs() {
        // Prereq and positive SU share the suPrereq field, so these accessors are interchangeable.
        return (SearchUnit)suPrereq;
    }

    /**
     * Prereq set
     * @param SearchUnit
     */
    public void setPrereqs(final SearchUnit su) {
        suPrereq = su;
    }

    /**
     * Positive SU
     * @return SearchUnit
     */
    public SearchUnit getPositiveSU() {
        return (SearchUnit)suPrereq;
    }
    
    /**
     * Prereq set
     * @param SearchUnit
     */
    public void setPositiveSU(final SearchUnit su) {
        suPrereq = su;
    }
    
    /**
     * Adjust SU
     * @return SearchUnit
     */
    public SearchUnit getAdjust() {
        // Adjust and negative SU share the suOther field.
        return (SearchUnit)suOther;
    }

    /**
     * Adjust set
     * @param SearchUnit
     */
    public void setAdjust(final SearchUnit in) {
        suOther = in;
    }
    
    /**
     * Negative SU
     * @return SearchUnit
     */
    public SearchUnit getNegativeSU() {
        return (SearchUnit)suOther;
    }
    
    /**
     * Adjust set
     * @param SearchUnit
     */
    public void setNegativeSU(final SearchUnit in) {
        suOther = in;
    }
    
    /**
     * Get the full ID for this item
     * @return String ID
     */
    @Override
    public String getFullIDString(final boolean setAddr) {
        // Cached after the first call, so a later change to setAddr, the prefix or the id has no
        // effect.
        if (idStr != null) {
            return idStr;
        }
        
        String out = "";
        if (setAddr) {
            out = owningSet.getSetAbbrv() + " ";
        }
        
        out += getIDPrefix();
        out += String.format("%03d", id);
        if (getIDSuffix() != 0) {
            out += getIDSuffix();
        }
        
        idStr = out;
        return idStr;
    }
    
    /**
     * @return rank Color
     */
    public int getRankColor() {
        return RankColor(rank);
    }
    
    /**
     * read a non-unicode version of a string
     * @param file RandomAccessor file
     * @return a String
     * @throws IOException
     */
    public static String readString(final RandomAccessor file) throws IOException{
        
        String readOut = new String("");
        char charIn = (char)file.readByte();
        while ( charIn != 0 ) {
            readOut += charIn;
            charIn = (char)file.readByte();
        }
        
        return readOut;        
    }

    /**
     * write a non-unicode version of a string
     * @param file RandomAccessor file
     * @throws IOException
     */
    public static void writeString(final RandomAccessor file, final String writeOut)
        throws IOException {
        for ( int i = 0; i < writeOut.length(); i++) {
            // The cast keeps only the low byte of each char, so non-Latin-1 text does not
            // round-trip. An embedded '\0' would end the string early on read.
            file.writeByte((byte)writeOut.charAt(i));
        }
        file.writeByte((byte)0);
    }
    
    /**
     * Load a battlefield condition from file
     * @param file RandomAccessor
     * @return Card
     * @throws IOException
     */
    public static Card loadCard(final RandomAccessor file, final HCSet set)
        throws IOException {
        // Every card loaded here is built as a BFC, whatever the record holds.
        BFC returnBFC = new BFC(set);
        
        // read Name
        returnBFC.name = readString(file);
                
        // read Desc
        returnBFC.description = readString(file);
        
        // Version 7 and later store a short id plus prefix and suffix bytes. Older files store
        // only a one-byte id.
        if (set.getVersion() >= 7) {
            returnBFC.id = file.readShort();
            returnBFC.idPrefix = (char)file.readByte();
            returnBFC.idSuffix = (char)file.readByte();
        } else {
            returnBFC.id = (short)file.readByte();
        }
        returnBFC.rarity = file.readByte();
        // Reads a byte that saveCard always writes as 0, so extra does not survive a save.
        returnBFC.extra = (short)file.readByte();
        returnBFC.originalRating = file.readByte();
        // A stored -1 rating is read as 3.
        if (returnBFC.originalRating == -1) {
            returnBFC.originalRating = 3;
        }
        
        returnBFC.suOther = null;
        // A 1 flag means a search unit follows. suOther comes before suPrereq, the same order
        // saveCard writes them.
        int type = file.readByte();
        if (type == 1) {
            returnBFC.suOther = SearchUnit.loadSearch(file);
        }
        
        type = file.readByte();
        if (type == 1) {
            returnBFC.suPrereq = SearchUnit.loadSearch(file);
        }
        
        // set init data
        returnBFC.owningSet = set;
        returnBFC.setNumber = set.getSetNumber();
        
        return returnBFC;
    }
    
    /**
     * Save the Card to file
     * @param file RandomAccessor
     * @throws IOException
     */
    public void saveCard(final RandomAccessor file) throws IOException {
        // Name
        writeString(file, name);
        
        // Desc
        writeString(file, (description == null) ? "" : description);
        
        // Always writes the version 7 layout, so output must only be read by sets whose version is
        // at least 7.
        file.writeShort(id);
        file.writeByte((byte)idPrefix);
        file.writeByte((byte)idSuffix);
        file.writeByte(rarity);
        file.writeByte((byte)0);
        file.writeByte((byte)originalRating);
        
        if (suOther == null) {
            file.writeByte((byte)0);
        } else {
            file.writeByte((byte)1);
            suOther.saveSearch(file);
        }
        
        if (suPrereq == null) {
            file.writeByte((byte)0);
        } else {
            file.writeByte((byte)1);
            suPrereq.saveSearch(file);
        }
    }

    public void save(final RandomAccessor file)
        throws IOException {

        HCSet set = getSet();
        // Only a reference is written here, set number then index, which BFC.loadBFC with a
        // SetManager reads back.
        file.writeShort(set.getSetNumber());
        file.writeShort(getIndex());
    }

}
