/*
 * Searches Heroclix characters by a single ability flag, acting as one SearchUnit. setValue stores
 * the flag as a Long in value and derives a comparison mask in value2, and equal() and
 * equal(HCSet) test a character's ability flag against both, after first checking its traits and
 * special powers. A value equal to WILDCARD switches the test to wild(), which looks for wildcard
 * special powers instead. normalize() widens the search by adding a SearchTeam for every team
 * ability whose special power grants the same ability. save and load keep click, not, operation
 * and the flag, and load rebuilds value2 by going through setValue.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

public class SearchAbility extends SearchUnit
{
    /**
     * Sentinel ability value: when value equals it, both equal methods skip the mask test and
     * return wild() instead. The field is not final, so reassigning it changes the sentinel for
     * every instance.
     */
    public static long WILDCARD = 0x90000001L;   // Wildcard flag value.

    public SearchAbility()
    {
        super();
    }
    public SearchAbility(SearchUnit su)
    {//-----------------------------------------------------------------------------
        super(su);
        // value and value2 are re-boxed from su's Short or Long so the copy holds its own wrapper
        // objects; a value of any other type is left as the superclass constructor set it.
        if (su.value instanceof Short)
            value = new Short(((Short) su.value).shortValue());
        else if (su.value instanceof Long)
            value = new Long(((Long) su.value).longValue());

        if (su.value2 instanceof Short)
            value2 = new Short(((Short) su.value2).shortValue());
        else if (su.value2 instanceof Long)
            value2 = new Long(((Long) su.value2).longValue());
    } // public SearchAbility(SearchUnit su).

    //**          *********************************************************************************************         **//
    //**          *****************  Clone a ability from this ability.  *****************         **//
    //**          *********************************************************************************************         **//

    @Override
    protected Object clone()
    {
        //*************************************************
        //** Clone a ability from this ability.  **//
        //*************************************************
        SearchAbility sa = new SearchAbility(this);
        // The copy constructor does the work, so the clone carries the re-boxed value and value2
        // described there.
        return sa;
    }

    //**          **********************************************************************************************         **//
    //**          *****************  Change ability to team ability if possible.  *****************         **//
    //**          **********************************************************************************************         **//
    @Override
    protected void normalize()
    {
        if (normalized)     // only need to check once.
            return;
        
        // A Short value is widened to long so the same flag can be matched against special powers
        // whichever width it was loaded with; a null or other type leaves it 0.
        long ability = 0;
        if (value instanceof Short)
            ability = ((Short) value).shortValue();
        else if (value instanceof Long)
            ability = ((Long) value).longValue();

        //**          *************************************************         **//
        //** Add every team ability whose special power grants this ability to the search. **//
        //**          *************************************************         **//
        SearchTeam           st;
        TeamAbility          ta;
        // Every team ability is scanned by index from 0 to getNumTA() - 1, and each of its special
        // powers is checked in turn.
        TeamAbilities       tas = HeroclixManager.getTAs();
        SpecialPower         sp;
        int max = tas.getNumTA();

        for (short i = 0;  i < max;  i++)
        {
            ta = tas.getTA(i);

            ArrayList            adat = ta.getSPs();
            if (adat != null && adat.size() > 0)
            {
                for (int x = 0; x < adat.size(); x++)
                {
                    if ( (sp = (SpecialPower) adat.get(x)) != null)
                    {
                        // The special power is asked whether it holds the 0x5000 entry for this
                        // ability flag; only those that do cause a team search to be added.
                        if (sp.has((short) 0x5000, (long) ability))
                        {
                            st = new SearchTeam();
                            st.setClick(click);
                            st.setValue(new Byte(ta.getID()));
                            st.setNot(not);
                            // The team unit copies click and not from this unit; a negated search
                            // is joined through newAnd, while a plain search is joined through
                            // newOrSuper.
                            if (not)
                                newAnd(st);
                            else
                                newOrSuper(st);
                        }
                    }
                } // for(int x = 0; x < adat.size(); x++).
            } // if(adat != null && adat.size() > 0).
        } // for(short i = 0;  i < max;  i++).
    } // protected void normalize().

    //**          ************************************************************************         **//
    //**          *****************  Overridden SearchUnit methods.  *****************         **//
    //**          ************************************************************************         **//

    @Override
    public void setValue(Object val)
    {//-----------------------------------------------------------------------------
        // Short and Long inputs are both accepted; anything else, including null, is stored as 0.
        long val1 = 0;
        if (val instanceof Short)
            val1 = ((Short) val).shortValue();
        else if (val instanceof Long)
            val1 = ((Long) val).longValue();

        // value is always stored as a Long from here on, even when a Short was passed.
        super.setValue(Long.valueOf(val1));

        // Mask the character's ability flag is compared through.
        long val2 = 4;
        // value2 becomes the mask that equal() applies to the character's ability flag. It starts
        // at 4; if the flag has a MOVE_MASK bit, the mask is MOVE_MASK, or MOVE_MASK with bit 4
        // kept when the flag itself has bit 4; otherwise the first of ATT_MASK, DEF_MASK and
        // DMG_MASK that the flag overlaps is used.
        if ( (val1 & HCCharacter.MOVE_MASK) > 0)
        {
            if ( (val1 & 4L) > 0)
                val2 |= HCCharacter.MOVE_MASK;
            else
                val2 = HCCharacter.MOVE_MASK;
        }
        else if ( (val1 & HCCharacter.ATT_MASK) > 0)
            val2 = HCCharacter.ATT_MASK;
        else if ( (val1 & HCCharacter.DEF_MASK) > 0)
            val2 = HCCharacter.DEF_MASK;
        else if (  (val1 & HCCharacter.DMG_MASK) > 0)
            val2 = HCCharacter.DMG_MASK;

        // Bit 0x200 overrides every mask chosen above: for a value of 0x200, value2 is 0x200 and
        // equal() then matches any character whose flag has that bit set.
        if ( (val1 & 0x200L) == 0x200L)
            val2 = 0x200L;
        // Because value2 is derived here, load calls setValue rather than assigning value, so a
        // loaded search gets the same mask.
        value2 = Long.valueOf(val2);
    } // public void setValue(Object val).

    //**          *********************************************************************         **//
    //**          *****************  Overridden UnitOp methods.  *****************         **//
    //**          *********************************************************************         **//

    @Override
    public boolean equal()
    {//-----------------------------------------------------------------------------
        // A non-character item gives the bare negation flag, so a negated search passes it and a
        // plain search rejects it.
        if ( !(item instanceof HCCharacter))
            return not;

        long val = 0;
        if (value instanceof Short)
            val = ((Short) value).shortValue();
        else if (value instanceof Long)
            val = ((Long) value).longValue();
        //**          ******************************************************         **//
        //** check for wildcard ability.                  **//
        //**          ******************************************************         **//
        if (val == WILDCARD)
            // Check for characters that have a wildcard sp.
            return wild();

        // value2 is unboxed the same way as value; if setValue was never called it stays 0 and the
        // mask test below only matches a value of 0.
        long val2 = 0;
        if (value2 instanceof Short)
            val2 = ((Short) value2).shortValue();
        else if (value2 instanceof Long)
            val2 = ((Long) value2).longValue();

        HCCharacter    pu = (HCCharacter) item;
        // A trait or special power that grants the ability matches at once, without the mask test.
        if (pu.hasTraitOrSP() &&
            pu.getTraitsAndSps().hasAbility(val) != -1)
            return true;

        // Masking the character's flag with value2 isolates the bits of the ability's group, which
        // must then equal the searched flag exactly.
        if ( (pu.getAbilityFlag() & val2) == val)
            return true;
        else
            return false;
    } // public boolean equal().

    public boolean wild()
    {//-----------------------------------------------------------------------------
        // item must already be an HCCharacter here; wild() is only reached through the equal
        // methods after item has been checked or set.
        HCCharacter      c = (HCCharacter) item;
        ArrayList   al = c.getTA().getSPs();
        if (al != null)
        {
            for (int i = 0;  i < al.size();  i++)
                if (((SpecialPower) al.get(i)).hasWildcard())
                    return true;
        }
        // The character's own traits and special powers are checked after its team ability's
        // special powers, and either source is enough.
        if (c.hasTraitOrSP() &&
            c.getTraitsAndSps().hasWildcard() != -1)
            return true;
        return false;
    } // public boolean wild().

    @Override
    public boolean greater()
    {//-----------------------------------------------------------------------------
        // Ability flags have no ordering, so this comparison, like the other three below, only
        // returns the negation flag.
        return not;
    }

    @Override
    public boolean greaterEqual()
    {//-----------------------------------------------------------------------------
        return not;
    }

    @Override
    public boolean less()
    {//-----------------------------------------------------------------------------
        return not;
    }

    @Override
    public boolean lessEqual()
    {//-----------------------------------------------------------------------------
        return not;
    }

    @Override
    public boolean range()
    {//-----------------------------------------------------------------------------
        if ( !(item instanceof HCCharacter))
            return not;
        HCCharacter    pu = (HCCharacter) item;
        // The bounds may come in either order: for value 10 and value2 3, a flag of 5 passes the
        // first test; for value 3 and value2 10 it passes the second. Equal bounds fail both
        // tests, because each needs a strict difference.
        if ( (pu.getAbilityFlag() <= ( (Number) value).longValue())
            && (pu.getAbilityFlag() >= ( (Number) value2).longValue())
            && ( ( (Number) value).longValue() > ( (Number) value2).longValue()))
            return true;
        else if ( (pu.getAbilityFlag() >= ( (Number) value).longValue())
                 && (pu.getAbilityFlag() <= ( (Number) value2).longValue())
                 && ( ( (Number) value).longValue() < ( (Number) value2).longValue()))
            return true;
        else
            return false;
    }

    //**          ************************************************************************         **//
    //**          *****************  Overridden HCObject methods.  *****************         **//
    //**          ************************************************************************         **//

    @Override
    public boolean equal(HCSet set)
    {//----------------------------------------------------------------------------
        // A set that minimalSet accepts passes a plain search and fails a negated one without its
        // character being examined.
        if (minimalSet(set))
            return !not;

        // The set's search character becomes the item, so the test below and wild() run against it
        // and it remains the item afterward.
        item = set.searchCharacter;

        long val = 0;
        if (value instanceof Short)
            val = ((Short) value).shortValue();
        else if (value instanceof Long)
            val = ((Long) value).longValue();
        //**          ******************************************************         **//
        //** check for wildcard special power.                  **//
        //**          ******************************************************         **//
        if (val == WILDCARD)
            // Check for characters that have a wildcard sp.
            return wild();

        long val2 = 0;
        if (value2 instanceof Short)
            val2 = ((Short) value2).shortValue();
        else if (value2 instanceof Long)
            val2 = ((Long) value2).longValue();

        HCCharacter    pu = (HCCharacter) item;
        if (pu.hasTraitOrSP() &&
            pu.getTraitsAndSps().hasAbility(val) != -1)
            return true;

        if ( (pu.getAbilityFlag() & val2) == val)
            return true;
        else
            return false;
    } // public boolean equal(HCSet set).

    //**          **********************************************         **//
    //**          *****************  Save/Load.  *****************         **//
    //**          **********************************************         **//

    @Override
    public void save(RandomAccessor file) throws IOException
    {//-----------------------------------------------------------------------------
        try
        {
            // Layout written: an int 3, the version 2, operation, click, not, then value as a
            // long.
            file.writeInt(3);
            file.writeInt(2);                                // version
            file.writeInt(operation);
            file.writeInt(click);
            file.writeBoolean(not);
            // A null value, or one that is neither Short nor Long, is written as 0.
            long val = 0;
            if (value != null)
                if (value instanceof Short)
                    val = ((Short) value).shortValue();
                else if (value instanceof Long)
                    val = ( (Long) value).longValue();
            file.writeLong(val);
            return;
        }
        catch (IOException ioException)
        {
            System.out.printf("File write error(SearchAbility.save).\n");
            throw ioException;
        }
    }
    @Override
    public void load(RandomAccessor file) throws IOException
    {//-----------------------------------------------------------------------------
        int version;
        try
        {
            version = file.readInt();

            // Version 1 records carry no operation and store the flag as a short; later versions
            // store operation and a long flag.
            if (version > 1)
                operation = file.readInt();
            click      = file.readInt();
            not        = file.readBoolean();
            // Both branches pass through setValue, so value becomes a Long and value2 is derived
            // again from the loaded flag.
            if (version == 1)
            {
                short val1 = file.readShort();
                setValue(Short.valueOf(val1));
            }
            else
            {
                long val1 = file.readLong();
                setValue(Long.valueOf(val1));
            }
            return;
        }
        catch (IOException ioException)
        {
            // Any read failure is reported as a corrupt search, and the original exception is not
            // attached.
            throw new IOException("Corrupt search (SearchAbility)");
        }
    }

    @Override
    public String toString()
    {//-----------------------------------------------------------------------------
        String           out;
        if (value != null)
        {
            long outVal = 0;
            if (value instanceof Short)
                outVal = ((Short) value).shortValue();
            else if (value instanceof Long)
                outVal = ((Long) value).longValue();

            if (not)
                out = "does not have ";
            else
                out = "has ";
            PowerAbility pa = HCCharacter.getAbilityByFlag(outVal);
            // A flag with no known ability leaves only the "has " or "does not have " prefix.
            if (pa != null)
                out += HCCharacter.getAbilityByFlag(outVal).name;
        }
        else
            out = "choose an ability";
        return out;
    }

    @Override
    public  String getShortString()
    {//-----------------------------------------------------------------------------
        String          out;
        if (value != null)
        {
            long outVal = 0;
            if (value instanceof Short)
                outVal = ((Short) value).shortValue();
            else if (value instanceof Long)
                outVal = ((Long) value).longValue();
            // An unknown flag gives an empty string.
            PowerAbility pa = HCCharacter.getAbilityByFlag(outVal);
            out = (pa != null) ? pa.shortName : "";
        }
        else
            out = "";
        return out;
    }
}
