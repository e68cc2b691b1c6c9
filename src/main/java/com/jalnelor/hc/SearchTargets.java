/*
 * Compares a character's number of targets with the byte in value, or with the bounds in value and
 * value2 when operation is 7 (range). Items that are not HCCharacters get the not flag itself as
 * their result. The HCSet overloads first let minimalSet sets pass, then compare values of the
 * set's searchCharacter. save writes type tag 14 and the second byte only for operation 7, and
 * load reads the same layout, so the stream length depends on the operation.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchTargets extends SearchUnit {       
    
        
    public SearchTargets() {
      // Defaults to 0 targets, and value2 is not set here, so range needs value2 assigned before
      // use.
      value = new Byte((byte)0);
    }
    
    public SearchTargets(SearchUnit search) {
        super(search);
        value = new Byte(((Byte)search.value).byteValue());
    }
       
    @Override
    protected Object clone() {
        
        SearchTargets clonedSearchUnit = new SearchTargets(this);
        
        return clonedSearchUnit;
    }
    
    public boolean equal() {      
      // A non-character item yields the not flag unchanged.
      if ( !(item instanceof HCCharacter)) return not;      
      HCCharacter r = (HCCharacter)item;      
      return r.getTargets() == ((Byte)value).byteValue();
    }
    
    
    public boolean greater() {
      if ( !(item instanceof HCCharacter)) return not;
      HCCharacter r = (HCCharacter)item;
      return r.getTargets() > ((Byte)value).byteValue();
    }
    
    public boolean greaterEqual() {
      if ( !(item instanceof HCCharacter)) return not;
      HCCharacter r = (HCCharacter)item;
      return r.getTargets() >= ((Byte)value).byteValue();
    }
    
    public boolean less() {    
      if ( !(item instanceof HCCharacter)) return not;
      HCCharacter r = (HCCharacter)item;
      return r.getTargets() < ((Byte)value).byteValue();
    }
    
    public boolean lessEqual() {
      if ( !(item instanceof HCCharacter)) return not;
      HCCharacter r = (HCCharacter)item;
      return r.getTargets() <= ((Byte)value).byteValue();
    }
    
    public boolean range() { 
      if ( !(item instanceof HCCharacter)) return not;        
      HCCharacter r = (HCCharacter)item;
      // The two bounds may come in either order. The first test treats value as the upper bound
      // and the second treats it as the lower bound. For example, value 2, value2 4 and 3 targets
      // pass the second test.
      if (r.getTargets() <= ((Byte)value).byteValue() && r.getTargets() >= ((Byte)value2).byteValue() && ((Byte)value).byteValue() >= ((Byte)value2).byteValue())
        return true;
      if (r.getTargets() >= ((Byte)value).byteValue() && r.getTargets() <= ((Byte)value2).byteValue() && ((Byte)value).byteValue() < ((Byte)value2).byteValue())
        return true;
      return false;
    }
     
    public boolean equal(HCSet mySet) {
        // Sets for which minimalSet holds return the inverse of the not flag without comparing.
        if ( minimalSet(mySet) ) return !not;
        // At set level, equality is tested with >=, so any set whose searchCharacter has at least
        // the wanted number of targets matches.
        return mySet.searchCharacter.targets >= ((Byte)value).byteValue();               
    }
    
  
    public boolean greater(HCSet mySet) {
        if ( minimalSet(mySet) ) return !not;
        return mySet.searchCharacter.targets > ((Byte)value).byteValue();               
    }
    
    public boolean greaterEqual(HCSet mySet) {
        if ( minimalSet(mySet) ) return !not;
        return mySet.searchCharacter.targets >= ((Byte)value).byteValue();               
    }
    
    public boolean less(HCSet mySet) {
        if ( minimalSet(mySet) ) return !not;
        // At set level, less compares the first line color index of searchCharacter rather than
        // its targets.
        return mySet.searchCharacter.getLineColorIx(0) < ((Byte)value).byteValue();               
    }
    
    public boolean lessEqual(HCSet mySet) {
        if ( minimalSet(mySet) ) return !not;
        return mySet.searchCharacter.getLineColorIx(0) <= ((Byte)value).byteValue();               
    }
    
    public boolean range(HCSet mySet) {
        if ( minimalSet(mySet) ) return !not;
        byte val = ((Byte)value).byteValue(), val2 = ((Byte)value2).byteValue();
        byte compareVal1, compareVal2;
        // Orders the bounds so that compareVal1 is the larger. For example, val 1 and val2 3 give
        // compareVal1 3 and compareVal2 1.
        if (val > val2) {
            compareVal1 = val; compareVal2 = val2;
        } else {
            compareVal1 = val2; compareVal2 = val;
        }
        byte r = mySet.searchCharacter.targets;
        byte d = mySet.searchCharacter.getLineColorIx(0);
        // The four tests return true when r and d straddle the bounds, or when r or d falls inside
        // them. For example, bounds 1 to 3 with r 5 and d 2 pass through the third test.
        if (compareVal1 >= r && compareVal2 <= d)
            return true;
        if (compareVal1 <= r && compareVal2 >= d)
            return true;
        if (compareVal1 >= d && compareVal2 <= d)
            return true;
        if (compareVal1 >= r && compareVal2 <= r)
            return true;
        return false;
    }
    
    
    
    public void save(RandomAccessor out) throws IOException {
      try {               
        out.writeInt(14); //search type
        out.writeInt(operation);
        out.writeInt(click);
        out.writeBoolean(not);
        if (value == null) out.writeByte(0); 
        else out.writeByte(((Byte)value).byteValue());
        // The second bound is written only for range searches, which matches what load reads.
        if (operation == 7) {
            if (value2 == null) out.writeByte(0);
            else out.writeByte(((Byte)value2).byteValue());
        }
      } catch (IOException e) {
        System.out.printf("File write error(SearchTargets.save).\n");
        throw e;
      }           
    } 
    
    public void load(RandomAccessor in) throws IOException {
      try {           
        operation = in.readInt();
        click = in.readInt();                          
        not = in.readBoolean();
        value = new Byte(in.readByte());
        if (operation == 7) value2 = new Byte(in.readByte());
      } catch (IOException ioe) {throw new IOException("Corrupt search (SearchTargets)");}
    }
       
    public String toString() {
        String ret = "Number of targets ";
        Byte b = (byte)0;
        if (value != null)
            b = (Byte)value;
        // Operation codes 1 to 7 map to phrases, and other codes add none. Only value is appended
        // afterwards, so a range shows a single number.
        switch (operation) {
                case 1: ret += " is equal to ";
                        break;
                case 2: ret += " is greater than ";
                        break;
                case 3: ret += " is less than ";
                        break;
                case 4: ret += " is greater than or equal to ";
                        break;
                case 5: ret += " is less than or equal to ";
                        break;
                case 6: ret += " is not equal to ";
                        break;
                case 7: ret += " is between ";
                        break;
                default: break;               
        }
        ret += Byte.toString(b.byteValue());
        return ret;
    }
    
    public String getShortString() {
      // Builds the compact form "targets" plus the operator text from getOpStr plus the value,
      // with 0 when value is null.
      String ret= "targets" + getOpStr();
      Byte b = (byte)0;
      if (value != null)
        b = (Byte)value;
      return ret + Byte.toString(b.byteValue());
    }

}
