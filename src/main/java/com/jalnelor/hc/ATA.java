package com.jalnelor.hc;

/**
 * ATA
 *
 */
@SuppressWarnings("serial")
public class ATA extends Feat {
    
    /**
     * Constructor
     * @param owned
     */
    public ATA(HCSet owned) {
        // ATAs always carry rank 9; DummySet.getOtherItembyID maps the 'A' prefix to this same
        // rank, so the two must change together.
        super(owned);
        rank = 9;
    }
    
    /**
     * copy constructor for ATA
     */
    public ATA(Feat item) {
        super(item);
        rank = 9;
    }
    
    public ATA(Card  item) {
        super(item);
        rank = 9;
    }
 
    /**
     * internal Prefix
     * @return the internal prefix for ATAs
     */
    @Override
    public char getInternalPrefix() { 
        // Must match the 'A' prefix that DummySet.getOtherItembyID maps to rank 9.
        return 'A';
    }

    /**
     * Icon for UI
     * @return the icon for ATAs
     */
    @Override
    public Object getIcon() {
        return ATA_ICON;
    }
    
    /**
     * @see SetItem.getFullIDString
     * ATA don't use IDStrings
     */
    @Override
    public String getFullIDString() { return ""; }
    
}
