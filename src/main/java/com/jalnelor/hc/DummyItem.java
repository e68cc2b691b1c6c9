package com.jalnelor.hc;

/**
 * DummyItem
 * Minimal set item without an icon.
 *
 */
@SuppressWarnings("serial")
public class DummyItem extends SetItem {
    
    /**
     * Constructor
     * @param owned HCSet
     */
    public DummyItem(final HCSet owned) {
        super(owned);
    }
    
    /**
     * Copy constructor
     * @param copy DummyItem to copy
     */
    public DummyItem(final DummyItem copy) {
        super(copy);
    }

    /* (non-Javadoc)
     * @see com.jalnelor.hc.SetItem#getIcon()
     */
    @Override
    public Object getIcon() {
        // Dummy items have no icon, so callers must handle null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.jalnelor.hc.SetItem#getCopy()
     */
    @Override
    public SetItem getCopy() {
        return new DummyItem(this);
    }


}
