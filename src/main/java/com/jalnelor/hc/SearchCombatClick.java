/*
 * Holds one search condition on a figure's combat clicks, either a plain value (movement, attack,
 * defense, damage) or a special power in one of the four power slots, with valueType picking which
 * field is read and operation picking the comparison. Per-click tests run against currentClick
 * through characterValue, while set tests walk a set's search character click by click in
 * searchSet. normalize turns power conditions into added SearchTeam and SearchAbility subtrees for
 * every team ability or power ability whose special power grants that power. save and load write
 * and read the same fields in the same order.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

public class SearchCombatClick extends SearchClicks{
    public static final int MOVE_TYPE =1;
    public static final int ATTACK_TYPE =2;
    public static final int DEFENSE_TYPE =3;
    public static final int DAMAGE_TYPE =4;
    public static final int MOV_POWER_TYPE =5;
    public static final int ATT_POWER_TYPE =6;
    public static final int DEF_POWER_TYPE =7;
    public static final int DMG_POWER_TYPE =8;
    
    /**
     * Selects the compared field; 1 to 4 are plain values and 5 to 8 are power slots, so code
     * tests valueType >= MOV_POWER_TYPE to tell power searches apart.
     */
    private int valueType;
    
    /**
     * Starts as a movement search against 0; value always holds a Byte in this class, and every
     * comparison casts it.
     */
    public SearchCombatClick(){
        value = new Byte((byte)0);
        valueType = 1;
    }
    
    /**
     * Copies the valueType and a fresh Byte of value only when the source is itself a
     * SearchCombatClick; any other source keeps just what the superclass constructor copies.
     */
    public SearchCombatClick(SearchUnit su){
        super(su);
        if(su instanceof SearchCombatClick){
            SearchCombatClick sc = (SearchCombatClick) su;
            valueType = sc.valueType;
            value = new Byte(((Byte) su.value).byteValue());
            if(value2 != null)
                value2 = new Byte(((Byte) su.value2).byteValue());
        }
    }
    
    /**
     * Goes through the copy constructor, so the clone gets its own value objects rather than
     * sharing them.
     */
    protected Object clone(){
        SearchCombatClick sc = new SearchCombatClick(this);
        return sc;
    }  
    
    /**
     * Runs once per instance: the normalized flag is raised before the valueType switch, so plain
     * value searches are marked done as well even though they add nothing to the tree.
     */
    protected void normalize(){
        //if there is a normalized tree, do nothing
        if(normalized)
            return;
        // Operation 7 is the range ("between") form; missing bounds become 0 and the bounds are
        // swapped so value holds the lower one, e.g. 6 and 2 become 2 and 6.
        if(operation == 7){
            if(value == null)
                value = new Byte((byte)0);
            if(value2 == null)
                value2 = new Byte((byte)0);
            if(((Byte) value).byteValue() > ((Byte) value2).byteValue()){
                Byte temp = (Byte) value;
                value = value2;
                value2 = temp;
            }
        }

        // The power index searched for; for power types value is an index into the power list, not
        // a combat number.
        byte power = ((Byte) value).byteValue();
        //Special powers lookup
        short type = 4096;
        normalized = true;
        // Each power slot maps to its own type code for SpecialPower.has; types 1 to 4 leave here,
        // so only power searches reach the lookups below.
        switch(valueType){
            case MOVE_TYPE:
            case ATTACK_TYPE:
            case DEFENSE_TYPE:
            case DAMAGE_TYPE:
                //not a special power search
                return;
            case MOV_POWER_TYPE:
                type = 4096;
                break;
            case ATT_POWER_TYPE:
                type = 8192;
                break;
            case DEF_POWER_TYPE:
                type = 12288;
                break;
            case DMG_POWER_TYPE:
                type = 16384;
        }
                
        //search teamabilities for matching special power
        TeamAbilities tas = HeroclixManager.getTAs();
        int max = tas.getNumTA();

        // Every team ability with at least one matching special power adds one SearchTeam per
        // match, so an ability with two matching powers adds two subtrees.
        for(short i = 0; i < max; ++i){
            TeamAbility ta = tas.getTA(i);
            ArrayList<SpecialPower> sps = ta.getSPs();
            if(sps != null && sps.size() > 0){
                for(int x = 0; x < sps.size(); ++x){
                    SpecialPower sp = sps.get(x);
                    if(sp != null && sp.has(type, power)){
                        //insert a Searchteam into a new sub-tree
                        SearchTeam st = new SearchTeam();
                        // The new subtree inherits this condition's click limit and negation; a
                        // negated search is joined with newAnd so the figure must lack each
                        // source, otherwise newOrSuper lets any one source satisfy it.
                        st.setClick(click);
                        st.setValue(Byte.valueOf(ta.getID()));
                        st.setNot(not);
                        if(not)
                            newAnd(st);
                        else
                            newOrSuper(st);
                    }
                }
            }
        }
        
        // Same scan over every power ability, indexed 0 to NUMBER_ABILITIES - 1, adding a
        // SearchAbility keyed by the ability's flag for each match.
        max = PowerAbility.NUMBER_ABILITIES;
        for(short i = 0; i < max; ++i){
            PowerAbility pa = HCCharacter.getAbility(i);
            ArrayList<SpecialPower> sps = pa.getSPs();
            if(sps != null && sps.size() > 0){
                for(int x = 0; x < sps.size(); ++x){
                    SpecialPower sp = sps.get(x);
                    if(sp != null && sp.has(type, power)){
                        //insert a SearchAbility into a new sub-tree
                        SearchAbility st = new SearchAbility();
                        st.setClick(click);
                        st.setValue(Long.valueOf(pa.flag));
                        st.setNot(not);
                        if(not)
                            newAnd(st);
                        else
                            newOrSuper(st);
                    }
                }
            }
        }
    }
    
    
    //when we are not normalized, we need to go through a character's sps and 
    //traits to see if it has this power.  This search returns 
    //a search subunit that should be inserted into the tree.    
    protected SearchCombatClick traitSPTest(HCCharacter inCharacter){

        // Returns null when the character has no traits or special powers, or when none gives the
        // searched power, so the caller inserts nothing.
        if(!inCharacter.hasTraitOrSP())
            return null;
        TraitsAndSPs tsp = inCharacter.getTraitsAndSps();
        int which = -1;
        byte power = ((Byte) value).byteValue();
        switch(valueType){
            case MOV_POWER_TYPE:
                which = tsp.hasMovPower(power);
                break;
            case ATT_POWER_TYPE:
                which = tsp.hasAttPower(power);
                break;
            case DEF_POWER_TYPE:
                which = tsp.hasDefPower(power);
                break;
            case DMG_POWER_TYPE:
                which = tsp.hasDmgPower(power);
        }
        if(which == -1)
            return null;
        //found match
        SearchCombatClick ret = new SearchCombatClick();
        // The result starts as an equal-to (operation 1) search carrying this negation; the switch
        // below then sets which field it tests.
        ret.setNot(not);
        ret.setValue(Byte.valueOf((byte)12));
        ret.setOperation(1);
        // Index 0 from the TraitsAndSPs lookups becomes "movement value >= 0", which any click
        // with a movement value at or above 0 meets; 1 to 4 keep the operation 1 search and choose
        // the matching power slot.
        switch(which){
        case 0:
            //movement trait or sp so get click using movement value
            ret.setValue(Byte.valueOf((byte)0));
            ret.setValueType(MOVE_TYPE);
            ret.setOperation(4);
            break;
        case 1:
            //mov power
            ret.setValueType(MOV_POWER_TYPE);
            break;
        case 2:
            //att power
            ret.setValueType(ATT_POWER_TYPE);
            break;
        case 3:
            //def power
            ret.setValueType(DEF_POWER_TYPE);
            break;
        case 4:
            //dmg power
            ret.setValueType(DMG_POWER_TYPE);
        }
        return ret;        
    }
    
    public int getValueType(){
        return valueType;
    }
    
    /**
     * For a range search the bounds are put in low-high order here as well; value2 must already be
     * set, since it is cast and compared.
     */
    public void setValueType(int type){
        valueType = type;
        if(operation == 7){
            if(((Byte) value).byteValue() > ((Byte) value2).byteValue()){
                byte trans = ((Byte) value).byteValue();
                value = (Byte) value2;
                value2 = trans;
            }
        }
    }
    /**
     * Reads from currentClick, so callers must set it first; searchSet does so per click.
     * DAMAGE_TYPE and any unknown type fall to the damage value.
     */
    public byte characterValue(){
        switch(valueType){
            case MOVE_TYPE:
                return currentClick.getMovVal();
            case ATTACK_TYPE:
                return currentClick.getAttVal();
            case DEFENSE_TYPE:
                return currentClick.getDefVal();
            case MOV_POWER_TYPE:
                return currentClick.getMovPower();
            case ATT_POWER_TYPE:
                return currentClick.getAttPower();
            case DEF_POWER_TYPE:
                return currentClick.getDefPower();
            case DMG_POWER_TYPE:
                return currentClick.getDmgPower();
            default:
                return currentClick.getDmgVal();
        }
    }
    
    public boolean equal(){
        return(characterValue() == ((Byte) value).byteValue());
    }
    
    public boolean greater(){
        return(characterValue() > ((Byte) value).byteValue());
    }
    
    public boolean greaterEqual(){
        return(characterValue() >=  ((Byte) value).byteValue());
    } 
    
    public boolean less(){
        return(characterValue() < ((Byte) value).byteValue());
    } 
    
    public boolean lessEqual(){
        return(characterValue() <=  ((Byte) value).byteValue());
    }
    
    /**
     * Accepts the bounds in either order. Example: value 5, value2 2, click value 3 fails the
     * first test (5 <= 2 is false) and passes the second (3 <= 5, 3 >= 2, 5 > 2).
     */
    public boolean range(){
        byte valueCheck = characterValue();
        if(valueCheck >= ((Byte) value).byteValue() && valueCheck <= ((Byte) value2).byteValue() &&
                ((Byte) value).byteValue() <= ((Byte) value2).byteValue()){
            return true;
        }
        if(valueCheck <= ((Byte) value).byteValue() && valueCheck >= ((Byte) value2).byteValue() &&
                ((Byte) value).byteValue() > ((Byte) value2).byteValue()){
            return true;
        }
        return false;

    }
    
    /**
     * Returns the highest value a set's search character keeps for the click; setValueLo returns
     * the lowest, which that character keeps in the power fields.
     */
    public byte setValueHi(){
        // Gives the same field as characterValue for each type.
        switch(valueType){
            case MOVE_TYPE:
                return currentClick.getMovVal();
            case ATTACK_TYPE:
                return currentClick.getAttVal();
            case DEFENSE_TYPE:
                return currentClick.getDefVal();
            case MOV_POWER_TYPE:
                return currentClick.getMovPower();
            case ATT_POWER_TYPE:
                return currentClick.getAttPower();
            case DEF_POWER_TYPE:
                return currentClick.getDefPower();
            case DMG_POWER_TYPE:
                return currentClick.getDmgPower();
            default:
                return currentClick.getDmgVal();
        }
    }
    
    /**
     * For plain value types this reads the matching power slot instead of the value, and for power
     * types the same field as setValueHi; searchSet treats the pair as the hi and lo ends of a
     * span.
     */
    public byte setValueLo(){
        switch(valueType){
            case MOVE_TYPE:
                return currentClick.getMovPower();
            case ATTACK_TYPE:
                return currentClick.getAttPower();
            case DEFENSE_TYPE:
                return currentClick.getDefPower();
            case MOV_POWER_TYPE:
                return currentClick.getMovPower();
            case ATT_POWER_TYPE:
                return currentClick.getAttPower();
            case DEF_POWER_TYPE:
                return currentClick.getDefPower();
            case DMG_POWER_TYPE:
                return currentClick.getDmgPower();
            default:
                return currentClick.getDmgPower();
        }
    }
    
    /**
     * When not is set this returns false at once without looking at the set; otherwise a set
     * without a search character counts as a match. A global click count, when not -1, is written
     * into click and so replaces it for later calls too.
     */
    public boolean searchSet(HCSet set){
        //have to deal with not inside of this choice
        if(not)//inner not
            return (!not);
        HCCharacter character = set.searchCharacter;
        if(character == null)//no searchCharacter, counts as a match
            return (!not);
        byte testVal = ((Byte) value).byteValue();

        //if global number of clicks is set, we override single search number of clicks
        if(globalClick != -1)
            click = globalClick;
        int max = click;
        // Power searches ask TraitsAndSPs which index holds the power and match when it is found
        // and not above max, with click 0 read as 3; plain value searches check the first click
        // clicks, with 0 or an oversized count meaning all of them.
        if(valueType >= MOV_POWER_TYPE){
            if(click == 0)
                max = 3;
            TraitsAndSPs tsp = character.getTraitsAndSps();
            int which = -1;
            byte power = ((Byte) value).byteValue();
            if(tsp != null){
                switch(valueType){
                    case MOV_POWER_TYPE:
                        which = tsp.hasMovPower(power);
                        break;
                    case ATT_POWER_TYPE:
                        which = tsp.hasAttPower(power);
                        break;
                    case DEF_POWER_TYPE:
                        which = tsp.hasDefPower(power);
                        break;
                    case DMG_POWER_TYPE:
                        which = tsp.hasDmgPower(power);
                }
            }
            // A null TraitsAndSPs leaves which at -1, so such a character never matches a power
            // search.
            if(which == -1 || which > max)
                return false;
            else
                return true;
        }//else value-based clicks
        else{
             //check number of clicks to check
            if(click == 0 || max > character.clix.length)
                max = character.clix.length;
        
            //if we are doing ranges, we need to check if value or value2 is higher
            byte testVal2 = 0;
            // For ranges testVal ends up as the upper bound and testVal2 the lower, e.g. 2 and 6
            // become testVal 6 and testVal2 2.
            if(operation == 7){
                testVal2 = ((Byte) value2).byteValue();
                if(testVal < testVal2){
                    byte swap = testVal;
                    testVal = testVal2;
                    testVal2 = swap;
                }
            }
        
            //check each click
            for(int i =0; i < max; ++i){
                // currentClick is left pointing at the last click checked after the loop ends.
                currentClick = character.getClick(i);
                byte hi = setValueHi();
                byte lo = setValueLo();
                // Each click gives a span from lo to hi: equal needs testVal inside it, greater
                // and greater-or-equal test hi, less and less-or-equal test lo, and the first
                // matching click returns true.
                switch(operation){
                    case 1:
                        if(hi >= testVal && lo <= testVal)
                            return true;
                        break;
                    case 2:
                        if(hi > testVal)
                            return true;
                        break;
                    case 3:
                        if(lo < testVal)
                            return true;
                        break;
                    case 4:
                        if(hi >= testVal)
                            return true;
                        break;
                    case 5:
                        if(lo <= testVal)
                            return true;
                        break;
                    // The span matches if it overlaps the range. Example: testVal 6, testVal2 3,
                    // hi 5, lo 4 fails the first test (5 >= 6 is false) and passes the second (5
                    // <= 6 and 4 >= 3).
                    case 7:
                        if(hi >= testVal && lo <= testVal2)
                            return true;
                        if(hi <= testVal && lo >= testVal2)
                            return true;
                        if(hi >= testVal2 && lo <= testVal2)
                            return true;
                        if(hi >= testVal && lo <= testVal)
                            return true;                        
                        break;
                    // Any other operation, 6 included, returns true on the first click checked,
                    // since not is always false by this point; with no clicks to check the method
                    // returns false.
                    default:
                        return (!not);
                }
            }
        }
        return false;

    }
    
    /**
     * Each set comparison delegates to searchSet, which picks the test from operation itself, so
     * all six give the same answer.
     */
    public boolean equal(HCSet set){
        return searchSet(set);
    }
    
    public boolean greater(HCSet set){
        return searchSet(set);
    }
    
    public boolean greaterEqual(HCSet set){
        return searchSet(set);
    }
    
    public boolean less(HCSet set){
        return searchSet(set);
    } 
    
    public boolean lessEqual(HCSet set){
        return searchSet(set);
    }

    public boolean range(HCSet set){
        return searchSet(set);
    }    

    /**
     * Layout: an int type tag 4, operation, click, not, valueType, then value and value2 as one
     * byte each, with null written as 0 so the record always has two value bytes.
     */
    public void save(RandomAccessor file) throws IOException{
        try{
            // load does not read this tag, so whatever reads the record must consume it to choose
            // the class before calling load.
            file.writeInt(4);
            file.writeInt(operation);
            file.writeInt(click);
            file.writeBoolean(not);
            file.writeInt(valueType);
            if(value == null)
                file.writeByte(0);
            else
                file.writeByte(((Byte) value).byteValue());
            if(value2 == null)
                file.writeByte(0);
            else
                file.writeByte(((Byte) value2).byteValue());
        }catch(IOException ioException){
            System.out.printf("File write error(SearchCombatClick.save).\n");
            throw ioException;
        }           
    }
    
    /**
     * Reads the fields in save's order after the tag; both values come back as non-null Bytes.
     */
    public void load(RandomAccessor file) throws IOException{
        try{
            operation = file.readInt();
            click = file.readInt();
            not = file.readBoolean();
            valueType = file.readInt();
            value = Byte.valueOf(file.readByte());
            value2 = Byte.valueOf(file.readByte());
        } catch(IOException ioException){
            // The original IOException is replaced by this one, so its message and cause are not
            // kept.
            throw new IOException ("Corrupt search (SearchCombatClick)");
        }       
    }
    
    /**
     * Only the lower bound is shown even for "between", and click 1 or 2 adds "on first" or "on
     * first or second" click.
     */
    public String toString(){
        String out = "";
        Byte outVal = (byte) 0;
        if(value != null)
            outVal = ((Byte) value).byteValue();
        
            // This "Has" or "Does not Have" prefix survives only for power types; the value types
            // below overwrite out and print "not " later instead.
            if(not)
                out = "Does not Have ";
            else
                out = "Has ";
            
        switch(valueType){
        case MOVE_TYPE:
            out = "Movement value is ";
            break;
        case ATTACK_TYPE:
            out = "Attack value is ";
            break;
        case DEFENSE_TYPE:
            out = "Defense value is ";
            break;
        case DAMAGE_TYPE:
            out = "Damage value is ";
            break;
        case MOV_POWER_TYPE:
            // Power searches return here as the prefix plus the power's name, so no operation or
            // click text is added.
            return out += Click.movPowerByIndex((short) outVal.byteValue());
        case ATT_POWER_TYPE:
            return out += Click.attPowByIndex((short) outVal.byteValue());
        case DEF_POWER_TYPE:
            return out += Click.defPowByIndex((short) outVal.byteValue());
        case DMG_POWER_TYPE:
            return out += Click.dmgPowByIndex((short) outVal.byteValue());
        default:
            out = "click search";
        }       
        
        if(not)
             out += "not ";
        switch(operation){
            case 1:
                out += "equal to ";
                break;
            case 2:
                out += "greater than ";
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
        // Values print as signed numbers, e.g. byte -1 prints as "-1".
        out += Short.toString(outVal.byteValue());
        if(click != 0){
            out += " on first ";
            if(click == 2)
                out += "or second ";
            out += "click.";
        }
        return out;
    } 
    
    /**
     * Value types give a compact form such as "Mov" + getOpStr() + "4"; power types return only
     * the power's short name from Click, with no negation or operation.
     */
    public String getShortString(){
        String out = "";
        Byte outVal = (byte) 0;
        if(value != null)
            outVal = ((Byte) value).byteValue();
            switch(valueType){
                case MOVE_TYPE:
                    out = "Mov" + getOpStr() + outVal;
                    break;
                case ATTACK_TYPE:
                    out = "Att" + getOpStr() + outVal;
                    break;
                case DEFENSE_TYPE:
                    out = "Def" + getOpStr() + outVal;
                    break;
                case DAMAGE_TYPE:
                    out = "Dam" + getOpStr() + outVal;
                    break;
                case MOV_POWER_TYPE:
                    return Click.movPowerByIndex((short) outVal.byteValue(), false);
                case ATT_POWER_TYPE:
                    return Click.attPowByIndex((short) outVal.byteValue(), false);
                case DEF_POWER_TYPE:
                    return Click.defPowByIndex((short) outVal.byteValue(), false);
                case DMG_POWER_TYPE:
                    return Click.dmgPowByIndex((short) outVal.byteValue(), false);
                default:
                    out = "click search";
            }       
        return out;
    }  
}
