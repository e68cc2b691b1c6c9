/*
 * Matches sets, or the set of an item, against a list of set IDs, a universe code, a legality
 * requirement and a mini-set allowance. value holds an ArrayList<Short> of IDs, value2 an Integer
 * universe where a negative value means any universe, legalCheck rejects sets that are not legal,
 * and miniCheck false rejects mini sets. Every comparison operation reduces to the same membership
 * test in equal(HCSet, int). save writes type tag 1 and keeps the mini flag in the click slot, and
 * load restores both.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

//Legal/illegal
//modern/classic
//universe
//set/s
public class SearchSet extends SearchUnit {
    
    /**
     * legalCheck starts false, and miniCheck is set true in the no-argument constructor, so by
     * default legality and mini status do not filter.
     */
    private boolean legalCheck, miniCheck;
    
    public SearchSet() {
        // value2 of -1 turns off the universe filter, and value stays null, which means no list of
        // set IDs.
        value2 = -1; miniCheck= true;
    }
    
    public SearchSet(SearchUnit search) {
        super(search);
        if (search instanceof SearchSet) {
            SearchSet ss = (SearchSet)search;
            legalCheck = ss.legalCheck; miniCheck = ss.miniCheck;
            if (ss.value != null)
                value = ((ArrayList<Short>)ss.value).clone();            
            // This unboxing throws if the source's value2 is null.
            value2 = new Integer(((Integer)ss.value2).intValue());
        }
    }    
    
    @Override
    protected Object clone() {
        SearchSet clonedSearchUnit = new SearchSet(this);        
        return clonedSearchUnit;
    }
    
    
    public void setLegal(boolean isLegal) {
        legalCheck = isLegal;
    }
    public boolean getLegal() {
        return legalCheck;
    }    
    
    public void setMini(boolean mini) {
        miniCheck = mini;
    }
    
    public boolean getMini() {
        return miniCheck;
    }
           
    public boolean equal() {
        return equal(item.getSet(), item.getUniverse());
    }
    
    
    public boolean greater() {
        // Set membership has no ordering, so every relational operation gives the same result as
        // equal.
        return equal();
    }
    
    public boolean greaterEqual() {
        return equal();
    }
    
    public boolean less() {    
        return equal();
    }
    
    public boolean lessEqual() {
        return equal();
    }
    
    public boolean range() {
        return equal();
    }
    
    @Override
    public boolean equal(HCSet mySet) {
        // The universe is taken from the set itself, unlike the no-argument equal, which uses the
        // item's universe.
        return equal(mySet, mySet.getUniverse());        
    }
    
    public boolean equal(HCSet mySet, int universe) {
        // Checks run in a fixed order (legality, mini status, universe, ID list), and the first
        // failing one returns false.
        if ( legalCheck && !mySet.isLegal() ) return false;
        if ( !miniCheck && mySet.isMini() ) return false;
        // A set whose universe is 100 passes any universe filter. For example, value2 = 1 accepts
        // universe 1 or 100 and rejects universe 0.
        if ( ((Integer)value2).intValue() >= 0) {
            //used 100 to represent most all univerese
            if (universe != ((Integer)value2).intValue() && universe != 100) return false;
        }
        // With no IDs listed, only the checks above decide, so any set that passed them matches.
        if ( value == null || (value instanceof ArrayList && ((ArrayList)value).size() == 0)) return true; //only care if its legal/illegal or universe of set
        if (value instanceof ArrayList) {
            short setID = mySet.getSetNumber();
            for (int i = 0; i < ((ArrayList)value).size(); i++) {
                // A linear scan, true on the first ID equal to the set's number.
                if (setID == ((Short)((ArrayList)value).get(i)).shortValue()) return true;
            }
        }
        // Reached when the list is non-empty and holds no match, or when value is not an
        // ArrayList.
        return false;
    }
    
    public void save(RandomAccessor out) throws IOException {
      try {               
        out.writeInt(1); //search type
        out.writeInt(operation);        
        //the click slot holds the mini flag
        if (miniCheck) out.writeInt(-1);
        else out.writeInt(100);
        out.writeBoolean(not);
        out.writeBoolean(legalCheck);
        // value2 must be a non-null Integer here, or unboxing throws.
        out.writeInt(((Integer)value2).intValue());        
        // A null list is written as count 0, and load turns that into an empty list, which equal
        // treats the same as null.
        if (value == null) out.writeInt(0);
        else {
            out.writeInt(((ArrayList<Short>)value).size()); 
            for (int i = 0; i < ((ArrayList)value).size(); i++) out.writeShort(((Short)((ArrayList)value).get(i)).shortValue());
        }
      } catch (IOException e) {
        System.out.printf("File write error(SearchSet.save).\n");
        throw e;
      }           
    } 
    
    public void load(RandomAccessor in) throws IOException {
      try {           
        operation = in.readInt();
        click = in.readInt();    
        // Click values other than -1 and 100 leave miniCheck as it was.
        if (click == -1) miniCheck = true;
        else if (click == 100) miniCheck = false;
        not = in.readBoolean();
        legalCheck = in.readBoolean();
        value2 = new Integer(in.readInt());        
        int arraySize = in.readInt();
        ArrayList<Short> sets = new ArrayList<Short>();
        for (int i = 0; i < arraySize; i++) sets.add(in.readShort());
        value = sets; 
      } catch (IOException ioe) {throw new IOException("Corrupt search (SearchSet)");}
    }
    
    public String toString() {
        if (value == null && value2 == null)
            return "sets search";
        String ret = "Is in ";
        if (not) ret = "Is not in ";
        // Without IDs the text is built from legality and universe. For example, legalCheck true
        // and value2 1 gives "Is in a modern DC set".
        if (value == null || ((ArrayList)value).size() == 0) {
            ret += "a ";
            if (legalCheck) ret += "modern ";
            if (value2 != null) {
                // The universe codes 0 to 3 have names here, and any other non-negative code adds
                // nothing before "set".
                switch ( ((Integer)value2).shortValue() ) {
                    case 0: ret += "Marvel ";
                            break;
                    case 1: ret += "DC ";
                            break;
                    case 2: ret += "Indy ";
                            break;
                    case 3: ret += "Horror ";
                            break;
                    case -1: if (!legalCheck) ret = "Set Search"; break;
                    default:   
                    
                           
                }
            }
            ret += "set";
            return ret;
        }
        SetManager man = HeroclixManager.getSetManager();
        int i = 0;
        // All but the last ID are joined with ", ", and "or " goes before the last when there is
        // more than one. For example, three sets A, B, C give "Is in A, B, or C".
        for ( ; i < ((ArrayList)value).size() - 1; i++) {            
            ret += man.getSetbyID(((Short)((ArrayList)value).get(i)).shortValue()) + ", ";
        }
        if (((ArrayList)value).size() > 1 ) ret += "or ";
        ret += man.getSetbyID(((Short)((ArrayList)value).get(i)).shortValue());
        return ret;
    }  
    
    public String getShortString() {
        // Both fields null yields an empty short label.
        if (value == null && value2 == null) return "";
        String ret = "";
        if (value != null && ((ArrayList)value).size() != 0) {
            SetManager man = HeroclixManager.getSetManager();
            if (value != null && ((ArrayList)value).size() > 0) {
                HCSet set = man.getSetbyID(((Short)((ArrayList)value).get(0)).shortValue());
                if (set != null) ret = set.getSetAbbrv();
                // The loop stops before the last element and after index 1. A list of three or
                // more IDs shows the first two abbreviations, and a list of two shows only the
                // first.
                for (int i = 1; i < ((ArrayList) value).size() - 1 && i < 2; i++) {
                    set = man.getSetbyID(((Short)((ArrayList)value).get(i)).shortValue());
                    if (set != null) ret += ", " + man.getSetbyID(((Short)((ArrayList)value).get(i)).shortValue()).getSetAbbrv();
                }
            }
        }
        else {
            // Used when no IDs are listed: the label is built from legality and universe instead.
            if (legalCheck)
                ret += "Legal ";                
            if (value2 != null) {
                switch ( ((Integer)value2).shortValue() ) {
                    case 0: ret += "Marvel";
                            break;
                    case 1: ret += "DC";
                            break;
                    case 2: ret += "Indy";
                            break;
                    case 3: ret += "Horror";
                            break;
                    default: ret += "set";
                 }
            }
        }
        return ret;
    }
}
