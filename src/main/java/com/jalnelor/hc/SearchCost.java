/*
 * Holds one search condition on point cost, stored as a Short in value and value2. Item tests
 * compare item.getCost(), where costs of 0 or less are treated as unset; set tests go through
 * minimalSet first and otherwise read fields of the set's search character. save and load share
 * one layout in which value2 exists only for range searches (operation 7).
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchCost extends SearchUnit{
    /**
     * Defaults to comparing against cost 0.
     */
    public SearchCost(){
        value = new Short((short) 0);
    }
    
    /**
     * Requires the source's value to be a Short, since it is cast; the copy is a fresh Short.
     */
    public SearchCost(SearchUnit su){
        super(su);
        value = new Short(((Short) su.value).shortValue());
    }
    
    protected Object clone(){
        SearchCost sc = new SearchCost(this);
        return sc;
    }    
    
    public boolean equal(){
        return(item.getCost() == ((Short) value).shortValue());
    }
    
    public boolean greater(){
        return(item.getCost() > ((Short) value).shortValue());
    }
    
    public boolean greaterEqual(){
        return(item.getCost() >= ((Short) value).shortValue());
    } 
    
    public boolean less(){
        // Items with no positive cost return not, so a plain less-than search excludes them rather
        // than treating them as cheap.
        if(item.getCost() <= 0)//dont compare items with no set cost
            return not;
        return(item.getCost() < ((Short) value).shortValue());
    } 
    
    public boolean lessEqual(){
        if(item.getCost() <= 0)
            return not;
        return(item.getCost() <= ((Short) value).shortValue());
    }
    
    /**
     * Accepts bounds in either order. Example: value 10, value2 30, cost 20 fails the first test
     * (10 >= 30 is false) and passes the second.
     */
    public boolean range(){
        if(item.getCost() <= ((Short) value).shortValue() && item.getCost() >= ((Short) value2).shortValue() &&
                ((Short)value).shortValue() >= ((Short)value2).shortValue()){
            return true;
        }
        if(item.getCost() >= ((Short) value).shortValue() && item.getCost() <= ((Short) value2).shortValue() &&
                ((Short)value).shortValue() < ((Short)value2).shortValue()){
            return true;
        }
        return false;
    }
    

    public boolean equal(HCSet set){
        // When minimalSet reports true the set counts as a match for a plain search and a miss for
        // a negated one.
        if(minimalSet(set))
            return (!not);
        return(set.searchCharacter.cost >= ((Short) value).shortValue());
    }
    
    public boolean greater(HCSet set){
        if(minimalSet(set))
            return (!not);
        return(set.searchCharacter.cost > ((Short) value).shortValue());
    }
    
    public boolean greaterEqual(HCSet set){
        if(minimalSet(set))
            return (!not);
        return(set.searchCharacter.cost >= ((Short) value).shortValue());
    } 
    
    public boolean less(HCSet set){
        if(minimalSet(set))
            return (!not);
        return(set.searchCharacter.id < ((Short) value).shortValue());
    } 
    
    public boolean lessEqual(HCSet set){
        if(minimalSet(set))
            return (!not);
        return(set.searchCharacter.id <= ((Short) value).shortValue());
    }

    public boolean range(HCSet set){
        if(value == null)
            value = Short.valueOf((short)0);
        if(value2 == null)
            value2 = Short.valueOf((short)0);
        if(minimalSet(set) || value == null || value2 == null)
            return (!not);
        short hi, lo;
        // Orders the bounds so hi is the larger, e.g. 40 and 15 give hi 40 and lo 15.
        if(((Short) value).shortValue() > ((Short) value2).shortValue()){
            hi = ((Short) value).shortValue();
            lo = ((Short) value2).shortValue();
        } else{
            hi = ((Short) value2).shortValue();
            lo = ((Short) value).shortValue();
            
        }            
        short testVal = set.searchCharacter.cost;
        short testVal2 = set.searchCharacter.id;
        if(hi >= testVal && lo <= testVal2)
            return true;
        if(hi <= testVal && lo >= testVal2)
            return true;
        if(hi >= testVal2 && lo <= testVal2)
            return true;
        if(hi >= testVal && lo <= testVal)
            return true;                        
        return false;
    }
    
    
    /**
     * Unlike SearchCombatClick there is no normalized flag; each call only puts range bounds in
     * low-high order, filling missing ones with 0.
     */
    protected void normalize(){
        if(operation == 7){
            if(value == null)
                value = new Short((short)0);
            if(value2 == null)
                value2 = new Short((short)0);
            if(((Short) value).shortValue() > ((Short) value2).shortValue()){
                Short temp = (Short) value;
                value = value2;
                value2 = temp;
        }
    }
    }

    
    public void save(RandomAccessor file) throws IOException{
        try{
            // The record starts with type tag 12, which load does not read, so the caller must
            // consume it first.
            file.writeInt(12);
            file.writeInt(operation);
            file.writeInt(click);
            file.writeBoolean(not);
            if(value == null)
                file.writeShort(0);
            else
                file.writeShort(((Short) value).shortValue());
            // value2 is written only for range searches, and load reads it under the same test, so
            // the two stay in step.
            if(operation == 7){
                if(value2 == null)
                    file.writeShort(0);
                else
                    file.writeShort(((Short) value2).shortValue());              
             }
        }catch(IOException ioException){
            System.out.printf("File write error(SearchCost.save).\n");
            throw ioException;
        }
    }
    
    public void load(RandomAccessor file) throws IOException {
        try{
            operation = file.readInt();
            click = file.readInt();
            not = file.readBoolean();
            // For non-range searches value2 keeps whatever it held before load.
            value = new Short(file.readShort());
            if(operation == 7)
                value2 = file.readShort();
        } catch(IOException ioException){
            // The original exception is dropped in favor of this message.
            throw new IOException ("Corrupt search (SearchCost)");
        }
    }
    
    public String toString(){
        String out = "Cost is ";
        if(not)
            out += "not ";
        switch(operation){
            case 1:
                out += "equal to ";
                break;
            case 2:
                out  += "greater than ";
                break;
            case 3:
                out += "less than ";
                break;
            case 4:
                out += "greater than or equal to ";
                break;
            case 5:
                out += "less than or equal to ";
                break;
            case 6:
                out += "not equal to ";
                break;
            case 7:
                out += "between ";
                break;

        }
        // A null value prints no number, and "between" shows only the first bound.
        if(value != null)
            out += Short.toString(((Short) value).shortValue());
        return out;
    }
    
    public String getShortString(){
        String out = "cost" + getOpStr();
        if(value != null)
            out += Short.toString(((Short) value).shortValue());
        return out;
    }
}
