/*
 * Matches characters by team ID. value is null, a Byte for a single team, an int[] for several, or
 * an Object[] of Integers. A character matches on its own team first and, failing that, on a team
 * granted through its traits or special powers. Ordered comparisons have no meaning for teams and
 * return the not flag. equalX instead checks whether a wanted team ability belongs to a set's
 * universe or to universe 100. save writes type tag 2 followed by a count and one int per team,
 * and load rebuilds a Byte for a count of 1, an int[] for more, and null for 0.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

//value = Byte, int[] or Object[] of team ids

public class SearchTeam extends SearchUnit {    
    
    public static long WILDCARD = 0x90000001l;
    
    public SearchTeam() {}
    
    /**
     * The copy keeps an int[] as an int[], so a copied list of teams still matches; an Object[] of
     * Integers stays an Object[], which save still handles.
     */
    public SearchTeam(SearchUnit search) {
        super(search);
        if (search instanceof SearchTeam) {            
            SearchTeam res = (SearchTeam)search;
            if (res.value instanceof Byte)
                value = new Byte(((Byte)res.value).byteValue());
            else if (res.value instanceof int[])
                value = ((int[])res.value).clone();
            else if (res.value != null) {
                // Any value that is neither a Byte nor an int[] is cast to Object[], and its
                // elements must be Integers.
                ArrayList<Integer> tas = new ArrayList<Integer>();
                Object[] resTAs = (Object[])res.value;
                for (int i = 0; i < resTAs.length; i++)
                    tas.add((Integer)resTAs[i]);
                value = tas.toArray();                
            }
        }
    }
    
    @Override
    protected Object clone() {        
        SearchTeam clonedSearchUnit = new SearchTeam(this);        
        return clonedSearchUnit;
    }
    
    public boolean equal() {      
      if ( !(item instanceof HCCharacter)) return not;      
      HCCharacter r = (HCCharacter)item;
      if (value instanceof int[]) {        
        int[] ids = (int[])value;
        for (int i = 0; i < ids.length; i++) {
            // The character's own team is checked against every ID before any trait or
            // special-power lookup.
            if (ids[i] != WILDCARD && r.getTeam() == ids[i]) return true;
        }
        if (r.hasTraitOrSP()) {
          for (int i = 0; i < ids.length; i++) {
            // Each ID is narrowed to a byte for hasTeam, which returns -1 when the team is absent.
            if ( r.getTraitsAndSps().hasTeam((new Integer(ids[i])).byteValue()) != -1 ) return true;
          }
        }      
      } else if (value instanceof Byte) {
        byte i = r.getTeam();        
        // The byte is boxed before equals, so the comparison is by value.
        if (value.equals(i)) return true;
        // A wanted team of 0 matches only as the character's own team and skips the trait lookup.
        if ( ((Byte)value).byteValue() == 0 ) return false;        
        if ( (r.hasTraitOrSP() == true) && (r.getTraitsAndSps().hasTeam(((Byte)value).byteValue()) != -1) ) return true;
      }
      return false;
    }
    
    
    public boolean greater() {
      // The ordered operations do not apply to teams, so each one returns the not flag.
      return not;
    }
    
    public boolean greaterEqual() {
      return not;
    }
    
    public boolean less() {    
      return not;
    }
    
    public boolean lessEqual() {
      return not;
    }
    
    public boolean range() { 
      return not;
    }
        
    public boolean equal(HCSet set) {     
        // With not set, the set-level check returns false at once, and a set without a
        // searchCharacter returns true.
        if (not) return !not;
        HCCharacter r = set.searchCharacter;
        if (r == null) return !not;
        if (value instanceof int[]) {        
            int[] ids = (int[])value;
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != WILDCARD && r.getTeam() == ids[i]) return true;
            }
            if (r.hasTraitOrSP()) {
                for (int i = 0; i < ids.length; i++) {
                    if ( r.getTraitsAndSps().hasTeam((new Integer(ids[i])).byteValue()) != -1 ) return true;
                }
            }      
        } else if (value instanceof Byte) {
            byte i = r.getTeam();        
            if (value.equals(i)) return true;
            if ( ((Byte)value).byteValue() == 0 ) return false;        
            if ( (r.hasTraitOrSP() == true) && (r.getTraitsAndSps().hasTeam(((Byte)value).byteValue()) != -1) ) return true;
        }
        return false;
    }        
    
    /**
     * True when any wanted team ability's universe is 100 or equal to the set's universe. An
     * Object[] value or a null value returns false.
     */
    public boolean equalX(HCSet set) {
        TeamAbilities tas = HeroclixManager.getTAs();
        if (value instanceof int[]) {            
            int[] tastf = (int[])value;
            for (int i = 0; i < tastf.length; i++) {
                short uni = (short)tas.getTA((short)tastf[i]).getUniverse();
                if ( uni == 100 || uni == set.getUniverse()) return true;
            }
        }
        else if (value instanceof Byte) {
            short uni = (short)tas.getTA((short)((Byte)value).byteValue()).getUniverse();
            if (  uni == 100 || uni == set.getUniverse()) return true;
        }
        return false;
    }
    
    public void save(RandomAccessor out) throws IOException {
      try {               
        out.writeInt(2);
        out.writeInt(operation);
        out.writeInt(click);
        out.writeBoolean(not);
        // Null is stored as count 0, which load reads back as null.
        if (value == null) out.writeInt(0); 
        else if (value instanceof Object[]) {
            Object[] outV = (Object[])value;            
            out.writeInt(outV.length);
            for (int i = 0; i < outV.length; i++) out.writeInt(((Integer)outV[i]).intValue());
        } else if (value instanceof int[]) {            
            int[] outV = (int[])value;
            out.writeInt(outV.length);
            for (int i = 0; i < outV.length; i++) out.writeInt(outV[i]);
        } else if (value instanceof Byte) {
            // A single Byte is stored as count 1 followed by an int, so load gets it back as a
            // Byte.
            out.writeInt(1);
            out.writeInt(((Byte)value).byteValue());
        } else out.writeInt(0);
      } catch (IOException e) {
        System.out.printf("File write error(SearchTeam.save).\n");
        throw e;
      }           
    } 
    
    public void load(RandomAccessor in) throws IOException {
      try {           
        operation = in.readInt();
        click = in.readInt();                          
        not = in.readBoolean();
        int size = in.readInt();
        // A saved Object[] of several teams comes back as an int[]. For example, a count of 3
        // builds an int[3].
        if (size > 1) {
            value = new int[size];
            for (int i = 0; i < size; i++) ((int[])value)[i] = in.readInt();
        } else if (size == 1) value = new Integer(in.readInt()).byteValue();
        else value = null;
      } catch (IOException ioe) {throw new IOException("Corrupt search (SearchTeam)");}
    }
       
    public String toString() {  
        String ret = "Is a member of: ";
        TeamAbilities tas = HeroclixManager.getTAs();
        int i = 0;
        int[] indexes;
        if (value instanceof int[]) {
            indexes = (int[])value;
            if (indexes == null || indexes.length == 0) return "Team search";        
        } else {
            if (value instanceof Byte) {
                indexes = new int[1];
                indexes[0] = ((Byte)value).byteValue();
            }
            else return "Team search";
        }
        if (not) ret = "Is not a memeber of: ";
        // Names are joined with ", ", and the last is added without a separator. For example,
        // teams A and B give "Is a member of: A, B".
        for (; i +1 < indexes.length; i++ ) {
            ret += tas.getTAName((short)indexes[i]) + ", ";
        }
        ret += tas.getTAName((short)indexes[i]);
        return ret;
    }
    
    public String getShortString() {
        TeamAbilities tas = HeroclixManager.getTAs();
        int[] indexes;
        if (value instanceof int[]) {
            indexes = (int[])value;
            if (indexes == null || indexes.length == 0) return "";        
        } else {
            if (value instanceof Byte) {
                indexes = new int[1];
                indexes[0] = ((Byte)value).byteValue();
            }
            else return "";
        }
        String ret = tas.getTAName((short)indexes[0]);
        // Shows at most the first three team names.
        for (int i = 1; i < indexes.length && i < 3; i++)
            ret += ", " + tas.getTAName((short)indexes[i]);
        return ret;
    }

}
