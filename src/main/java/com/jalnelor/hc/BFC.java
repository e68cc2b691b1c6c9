package com.jalnelor.hc;

import java.io.IOException;

/**
 * Battlefield Condition implementation
 *
 */
@SuppressWarnings("serial")
public class BFC extends Card {
    
    public BFC (final HCSet owned) {
        super(owned);
        // A new BFC takes the next id after the last BFC in a loaded set, so if the last BFC has
        // id 12 the new one gets 13. An empty or unloaded set gets count + 1, which is 1 when the
        // set is empty.
        short lastID = owned.getNumBFCs();
        if ( lastID > 0 && owned.loaded() ) {
            lastID--;
            BFC bfc = owned.getBFCByIndex(lastID);
            lastID = bfc.getID();
        }
        lastID++;
        id = lastID;
        cost = 0;
        rank = 6;
    }

    /**
     * Copy constructor for battlefield conditions.
     * BF isn't derived from dialed item
     * @param copy card to copy
     */
    public BFC(final Card copy) {
        // Copies the id and other fields from copy but always resets cost to 0 and rank to 6.
        super(copy);
        cost = 0;
        rank = 6;
    }

    /**
     * @see SetItem.getCopy()
     */
    @Override
    public SetItem getCopy() {
        return (SetItem)new BFC(this);
    }

    /**
     * Comparison.
     * @param item Object
     * @return True if same BF ID
     */
    @Override
    public boolean equals(final Object item) {
        if (item instanceof BFC) {
            return super.equals(item);
        }
        
        return false;
    }

    public static Object BFC_ICON = null;
    /**
     * get Icon
     * @return Image resource for BFC
     */
    @Override
    public Object getIcon() {
        if (BFC_ICON == null) {
            BFC_ICON = PDCode.getIconRes("bfc");
        }
        return BFC_ICON;
    }

    /**
     * Get the text ID for this item
     * @return String ID
     */
    @Override
    public String getFullIDString() {
        return getFullIDString(true);
    }

    /**
     * Get the full ID for this item
     * @return String ID
     */
    @Override
    public String getFullIDString(final boolean setAddr) {
        // The first result is cached in idStr, so a later call with a different setAddr still
        // returns the cached form.
        if (idStr != null) {
            return idStr;
        }
        
        String out = "";
        if (setAddr) {
            out = owningSet.getSetAbbrv() + " ";
        }
        
        // A zero prefix falls back to "BF", and id is zero-padded to three digits, so id 7 gives
        // "BF007".
        if (idPrefix == 0) {
            out += "BF";
        } else {
            out += idPrefix;
        }
        out += String.format("%03d", id);
        
        idStr = out;
        return idStr;
    }

    /**
     * Returns the individually composed BFC prefix
     * @return character 'B'
     */
    @Override
    public char getInternalPrefix() {
        return 'B';
    }

    
    /**
     * Test to see if a character has met the conditions for this BFC
     * @param ch HCCharacter
     * @return boolean
     */
    public boolean testPositive(final HCCharacter ch) {
        // A missing search unit counts as not matched rather than matching everything.
        if ( suPrereq == null ) { return false; }
        return suPrereq.search(ch);
    }

    /**
     * Test to see if a character should be applied
     * @param ch HCCharacter
     * @return boolean
     */
    public boolean testNegative(final HCCharacter ch) {
        if ( suOther == null ) { return false; }
        return suOther.search(ch);
    }

    /**
     * Load a battlefield condition from file
     * @param file RandomAccessor
     * @return BFC
     * @throws IOException
     */
    public static BFC loadBFC(final RandomAccessor file, final HCSet set)
        throws IOException {
        return new BFC(Card.loadCard(file, set));
    }
    
    /**
     * Reads only a set number and an index, matching Card.save; the set must already be loaded in
     * mgr.
     */
    public static BFC loadBFC(final RandomAccessor file, final SetManager mgr)
            throws IOException {
        // Order is set number, then index.
        short setNum = file.readShort();
        HCSet set = mgr.getSetbyID(setNum);
        short index = file.readShort();
        return (BFC)set.getBFC(index);
    }
    
    /**
     * Save the Card to file
     * @param file RandomAccessor
     * @throws IOException
     */
    @Override
    public void saveCard(final RandomAccessor file) throws IOException {
        super.saveCard(file);
    }

}
