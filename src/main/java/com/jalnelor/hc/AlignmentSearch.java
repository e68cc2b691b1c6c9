/*
 * Matches characters against an alignment held as a Byte of bit flags and stores that criterion as
 * a search record. The current item, or the set's search character, is tested with equal() or
 * equal(HCSet). The ordering and range tests never match. save writes a type tag, then the
 * operator fields and the byte, and load reads back everything after that tag. toString and
 * getShortString turn the flags 0x10, 0x20 and 0x40 into the words good, neutral and evil.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Search Unit for Alignment
 *
 */
@SuppressWarnings("serial")
public class AlignmentSearch extends SearchUnit {
    
    /**
     * Constructor
     */
    public AlignmentSearch() { super();  }
    
    /**
     * copy constructor
     * @param su
     */
    public AlignmentSearch(final SearchUnit su) {
        super(su);
        // The source's value must be a Byte or null, or the cast throws ClassCastException.
        value = (Byte)su.value;
    }
    
    /**
     * Function to copy search units of the same type
     */
    @Override
    protected Object clone() {
        AlignmentSearch sc = new AlignmentSearch(this);
        return sc;
    }
    
    /**
     * Hand off value setting to parent.
     * @param val Byte
     */
    @Override
    public void setValue(final Object val) {
        super.setValue(val);
    }
    
    /**
     * The value must already be set here, because a null value makes the unboxing below throw.
     */
    @Override
    public boolean equal() {
        if ( !( item instanceof HCCharacter ) ) { return false; }
        
        HCCharacter character = (HCCharacter)item;
        
        byte alignment = character.getAlignment();
        
        // A zero value matches only characters with no alignment bits. Any other value needs all
        // its bits present: with value 0x30, alignment 0x10 gives 0x10 & 0x30 = 0x10, so no match,
        // while alignment 0x30 or 0x70 matches.
        if ( ((Byte)value).byteValue() == 0 ) {
            return alignment == 0;
        } else {
            return ( alignment & ((Byte)value).byteValue() ) == 
            ((Byte)value).byteValue();
        }
        
    }
    
    /**
     * Alignment is a set of flags with no order, so every ordering and range test returns false.
     */
    @Override
    public boolean greater() { return false; }
    
    @Override
    public boolean greaterEqual() { return false; }

    @Override
    public boolean less() { return false; }

    @Override
    public boolean lessEqual() { return false; }

    @Override
    public boolean range() { return false; }

    @Override
    public boolean equal(final HCSet set) {
        // When minimalSet reports true, the result is decided by the not flag alone, and the
        // alignment is not read.
        if (minimalSet(set))
            return !not;
        
        byte alignment = set.searchCharacter.getAlignment();
        
        if ( ((Byte)value).byteValue() == 0 ) {
            if (alignment == 0)
                return true;
        } else {
            if (( alignment & ((Byte)value).byteValue() ) == 
                ((Byte)value).byteValue())
                return true;
        }
        return false;
    }
    
    /**
     * @see SearchUnit.save
     */
    @Override
    public void save(final RandomAccessor file) throws IOException {
        try {
            // The leading 22 identifies the record type. load does not read it, so the reader must
            // already have consumed it.
            file.writeInt(22);
            file.writeInt(operation);
            file.writeInt(click);
            file.writeBoolean(not);
            
            // A null value is written as 0, so on load it comes back as the "no alignment"
            // criterion rather than null.
            if (value == null)
                file.writeByte(0);
            else
                file.writeByte(((Byte)value).byteValue());
            
        } catch (IOException e) {
            System.out.printf("File write error(GenderSearch.save).\n");
            throw e;
        }
    }
    
    /**
     * @see SearchUnit.load
     */
    @Override
    public void load(final RandomAccessor file) {
        try {
            operation = file.readInt();
            click = file.readInt();
            not = file.readBoolean();
            
            byte val1 = file.readByte();
            
            value = new Byte(val1);
        } catch (IOException e) {
            System.out.printf("File write error(GenderSearch.load).\n");
        }
    }
    
    /**
     * @return Text representation
     */
    @Override
    public String toString() {
        String out;
        
        if (value != null) {
            Byte outVal = (Byte)value;
            if (not) {
                out = "is not ";
            } else
                out = "is ";
            
            ArrayList<String> genders = new ArrayList<String>();

            // Only bits 0x10, 0x20 and 0x40 are named, and other bits add no text. For example,
            // 0x50 with not false gives "is good/evil", and 0 gives just "is ".
            if ( ( 0x10 & outVal.byteValue() ) > 0 )
                genders.add(new String("good"));
            
            if ( ( 0x20 & outVal.byteValue() ) > 0 )
                genders.add(new String("neutral"));
            
            if ( ( 0x40 & outVal.byteValue() ) > 0 )
                genders.add(new String("evil"));
            
            if ( genders.size() > 0 )
                out += genders.get(0);
            for (int i = 1; i < genders.size(); i++)
                out += "/" + genders.get(i);
                
        } else
            out = new String("choose an alignment");
        
        return out;
    }
    
    /**
     * @return Text representation
     */
    @Override
    public String getShortString() {
        // Uses the same flag names as toString but joins them with ", " and adds no "is"/"is not"
        // prefix, so a null or zero value yields "".
        String out = new String("");
        
        if (value != null) {
            Byte outVal = (Byte)value;
            ArrayList<String> genders = new ArrayList<String>();

            if ( ( 0x10 & outVal.byteValue() ) > 0 )
                genders.add(new String("good"));
            if ( ( 0x20 & outVal.byteValue() ) > 0 )
                genders.add(new String("neutral"));
            if ( ( 0x40 & outVal.byteValue() ) > 0 )
                genders.add(new String("evil"));
            
            if ( genders.size() > 0 )
                out += genders.get(0);
            for (int i = 1; i < genders.size(); i++)
                out += ", " + genders.get(i);
        }
        return out;
    }
}
