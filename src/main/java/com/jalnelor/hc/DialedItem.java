package com.jalnelor.hc;

/**
 * Base class for set items that have a dial
 *
 */
@SuppressWarnings("serial")
public abstract class DialedItem extends SetItem {
    
    /**
     * Prefix for DialedItems
     */
    protected String setPre;
    
    /**
     * use for misc information
     */
    protected byte extra;
    
    /**
     * Either the linked DialedItem or its index in the owning set
     */
    protected Object linkedDial;
    
    /**
     * Basic Constructor
     * 
     * @param owned HCSet
     */
    public DialedItem(final HCSet owned) {
        super(owned);
        hasDial = true;
        setPre = "";
        idSuffix = 0;
        idPrefix = 0;
        linkedDial = null;
    }
    
    /**
     * Copy constructor for a dialed item
     * 
     * @param copy DialedItem to copy
     */
    public DialedItem(final DialedItem copy) {
        super(copy);
        setPre = new String(copy.setPre);
        extra = copy.extra;
        // The link is shared, not copied, whether it holds an item or an index.
        linkedDial = copy.linkedDial;
    }
    
    /**
     * getSetPrefix
     * 
     * @return the set ID prefix for this dialed item
     */
    public String getSetPrefix() {
        return setPre;
    }
    
    /**
     * get a String ID for a DialedItem without the set abbreviation
     */
    public String getIDString() {
        return getIDString(false);
    }
    
    /**
     * get a String ID for a DialedItem
     */
    public String getIDString(final boolean setAddr) {
        String out = "";
        if (setAddr) {
            out = owningSet.getSetAbbrv() + " ";
        }
        
        if (this instanceof HCCharacter) {
            if (((HCCharacter) this).isBystander()) {
                out += "B";
            }
        }
        
        // A dash goes after the prefix for characters that are neither colossal nor team dials, or
        // whenever the prefix is a digit, so prefix 'R' with id 5 gives "R-005".
        if (idPrefix != 0) {
            out += idPrefix;
            if (this instanceof HCCharacter &&
                (!((HCCharacter) this).colossal() && 
                 !((HCCharacter) this).teamDial() || 
                 Character.isDigit(idPrefix))) {
                out += "-";
            }
        }
        
        out += String.format("%03d", id);
        
        if (idSuffix != 0) {
            out += idSuffix;
        }
        
        // A digit suffix is followed by a dash, so it does not run into following text.
        if (Character.isDigit(idSuffix)) {
            out += "-";
        }
        
        return out;
    }
    
    public DialedItem getLinkedDial() {
        // Holds either a resolved item or a Short index. The first call resolves the index through
        // the owning set and caches the item.
        if (linkedDial == null) return null;
        if (linkedDial instanceof DialedItem) {
            return (DialedItem)linkedDial;
        } else {
            linkedDial = owningSet.getItem((Short)linkedDial);
            return (DialedItem)linkedDial; 
        }
    }
    
    public void setLinkedDial(final DialedItem dial) {
        linkedDial = dial;
    }
    
    public void setLinkedDial(final short index) {
        linkedDial = (Short)index;
    }
    
    /**
     * Loaded eagerly and again lazily in getIcon in case the first load returned null.
     */
    public static Object DST_ICON = PDCode.getIconRes("bst"); 
    @Override
    public Object getIcon() {
        if (DST_ICON == null) 
            DST_ICON = PDCode.getIconRes("bst"); 
        return DST_ICON;
    }


}
