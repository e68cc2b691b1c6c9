/*
 * Filters items by rank and by rarity together: value holds a wanted rank byte and value2 a wanted
 * rarity byte, and -1 in either slot switches that criterion off. Each comparison method tests
 * rank first and only then rarity, so an item passes only when every criterion that is set passes.
 * save writes type tag 19 followed by operation, click, the not flag and the two bytes, while load
 * starts reading at operation, so the stream must already be past that tag. toString and
 * getShortString turn the two bytes into names through SetItem.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchRankRarity extends SearchUnit {       
    
        
    public SearchRankRarity() {
      // With both slots at -1 no criterion is active, so every comparison returns true until one
      // is set.
      value = new Byte((byte)-1);
      value2 = new Byte((byte)-1);
    }
    
    public SearchRankRarity(SearchUnit search) {
        super(search);
        // The source must hold Byte objects in both slots, because the casts throw on any other
        // type and unboxing throws on null.
        value = new Byte(((Byte)search.value).byteValue());
        value2 = new Byte(((Byte)search.value2).byteValue());
    }    
  
    @Override   
    protected Object clone() {
        SearchRankRarity clonedSearchUnit = new SearchRankRarity(this);
        return clonedSearchUnit;
    }

       
    public boolean equal() {
        boolean ret = true;
        byte val = ((Byte)value).byteValue();
        byte val2 = ((Byte)value2).byteValue();
        
        if (val != -1) {
            // Besides an exact rank match, a wanted rank of 5 also accepts a character whose first
            // line color index is 2, and a wanted rank of 11 also accepts a character with exactly
            // one click. For example, rank 5 wanted and an HCCharacter of rank 3 with
            // getLineColorIx(0) == 2 gives true.
            ret = val == item.getRank();
            if (!ret && val == 5 && (item instanceof HCCharacter))
                ret = 2 == ((HCCharacter)item).getLineColorIx(0);
            if (!ret && val == 11 && (item instanceof HCCharacter))
                ret = 1 == ((HCCharacter)item).getNumClicks();
           
        }
        // Rarity is tested only while ret is still true, so a failed rank check cannot be rescued
        // by a matching rarity.
        if (val2 != -1 && ret) ret = val2 == item.getRarity();
        return ret;
    }
    
    
    public boolean greater() {
        boolean ret = true;
        byte val = ((Byte)value).byteValue();
        byte val2 = ((Byte)value2).byteValue();
        // With rank unset (-1) only the rarity comparison decides, and with both unset the result
        // stays true.
        if (val != -1) ret = item.getRank() > val;
        if (val2 != -1 && ret) ret = item.getRarity() > val2;
        return ret; 
    }
    
    public boolean greaterEqual() {
        boolean ret = true;
        byte val = ((Byte)value).byteValue();
        byte val2 = ((Byte)value2).byteValue();
        if (val != -1) ret = item.getRank() >= val;
        if (val2 != -1 && ret) ret =  item.getRarity() >= val2;
        return ret;
    }
    
    public boolean less() {
        boolean ret = true;
        byte val = ((Byte)value).byteValue();
        byte val2 = ((Byte)value2).byteValue();
        if (val != -1) ret = item.getRank() < val;
        if (val2 != -1 && ret) ret = item.getRarity() < val2;
        return ret;
    }
    
    public boolean lessEqual() {
        boolean ret = true;
        byte val = ((Byte)value).byteValue();
        byte val2 = ((Byte)value2).byteValue();
        if (val != -1) ret = item.getRank() <=  val;
        if (val2 != -1 && ret) ret =  item.getRarity() <=  val2;
        return ret;   
    }
    
    public boolean range() {
        // Range searches never match for this unit.
        return false;
    }
    
    public void save(RandomAccessor out) throws IOException {
      try {               
        out.writeInt(19);
        out.writeInt(operation);
        out.writeInt(click);
        out.writeBoolean(not);
        // A null slot is written as -1, so load reads it back as an unset criterion instead of
        // failing.
        if (value == null) out.writeByte(-1); 
        else out.writeByte(((Byte)value).byteValue());
        if (value2 == null) out.writeByte(-1);
        else out.writeByte(((Byte)value2).byteValue());
      } catch (IOException e) {
        System.out.printf("File write error(SearchRankRarity.save).\n");
        // The error is logged and then rethrown, so the caller still sees the failure.
        throw e;
      }           
    } 
    
    public void load(RandomAccessor in) throws IOException {
      // Any read failure is replaced by one generic IOException, and the original cause is
      // dropped.
      try {           
        operation = in.readInt();
        click = in.readInt();                          
        not = in.readBoolean();
        value = new Byte(in.readByte()); 
        value2 = new Byte(in.readByte()); 
      } catch (IOException ioe) {throw new IOException("Corrupt search (SearchRankRarity)");}
    }
       
    public String toString() {
      String str = new String("");
      // The (byte)-1 argument is boxed to a Byte, so equals compares by value.
      if (!((Byte)value).equals((byte)-1)) {
          str = "Rank is ";
          if (not) str += "not ";
          str += getOpString();
          str += SetItem.RankByIndex(((Byte)value).byteValue());
          // The joining " and " is added only when rarity is also set. For example, rank set and
          // rarity -1 gives just "Rank is " plus the operator and the rank name.
          if (!((Byte)value2).equals((byte)-1))
              str += " and ";
      }
      if (!((Byte)value2).equals((byte)-1)) {
          str += "Rarity is ";
          if (not) str += "not ";
          str += getOpString();
          str += SetItem.RarityByIndex(((Byte)value2).byteValue());           
      }        
      return str;
    } 
    
     /**
      * Gives the same content as toString but only the names, separated by ", ", with no operator
      * text and no not flag.
      */
     public String getShortString() {
         String str = new String("");
      if (!((Byte)value).equals((byte)-1)) {
          str += SetItem.RankByIndex(((Byte)value).byteValue());
          if (!((Byte)value2).equals((byte)-1))
              str += ", ";
      }
      if (!((Byte)value2).equals((byte)-1)) {          
          str += SetItem.RarityByIndex(((Byte)value2).byteValue()); 
      }        
      return str;
      
     }

}
