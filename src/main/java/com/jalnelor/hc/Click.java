package com.jalnelor.hc;

/**
 * Unit of Play. Class for Click information
 *
 */
public class Click {
    
    // Keyspace
    public static final byte NONE_P = 0;
    public static final byte ORANGE_P = 2;
    public static final byte SPECIAL_P = 12;
    public static final byte BLACK_P = 10;
    public static final byte GREY_P = 11;
    
    /**
     * Marks a knocked-out click.
     */
    public static final byte KO = -1;
    
    // Click values
    private byte movementValue;
    private byte movementPower;
    private byte attackValue;
    private byte attackPower;
    private byte defenseValue;
    private byte defensePower;
    private byte damageValue;
    private byte damagePower;
    
    /**
     * Getters/Setters
     */
    public byte getMovVal() { return movementValue; }
    public byte getAttVal() { return attackValue; }
    public byte getDefVal() { return defenseValue; }
    public byte getDmgVal() { return damageValue; }
    public byte getMovPower() { return movementPower; }
    public byte getAttPower() { return attackPower; }
    public byte getDefPower() { return defensePower; }
    public byte getDmgPower() { return damagePower; }

    public void setMovVal(byte inVal) { movementValue = inVal; }
    public void setAttVal(byte inVal) { attackValue = inVal; }
    public void setDefVal(byte inVal) { defenseValue = inVal; }
    public void setDmgVal(byte inVal) { damageValue = inVal; }
    public void setMovPower(byte inVal) { movementPower = inVal; }
    public void setAttPower(byte inVal) { attackPower = inVal; }
    public void setDefPower(byte inVal) { defensePower = inVal; }
    public void setDmgPower(byte inVal) { damagePower = inVal; }
    public void setMovPower(String inVal) { movementPower = setPower(inVal); }
    public void setAttPower(String inVal) { attackPower = setPower(inVal); }
    public void setDefPower(String inVal) { defensePower = setPower(inVal); }
    public void setDmgPower(String inVal) { damagePower = setPower(inVal); }
    
    /**
     * Names are matched case-insensitively to codes 1 to 11, in order from red to gray. An unknown
     * name returns 0, the same as NONE_P, and a null name throws.
     */
    public static byte setPower(String inVal) {
        if (inVal.compareToIgnoreCase("red") == 0) {
            return 0x1;
        }
        if (inVal.compareToIgnoreCase("orange") == 0) {
            return 0x2;
        }
        if (inVal.compareToIgnoreCase("yellow") == 0) {
            return 0x3;
        }
        if (inVal.compareToIgnoreCase("lime") == 0) {
            return 0x4;
        }
        if (inVal.compareToIgnoreCase("green") == 0) {
            return 0x5;
        }
        if (inVal.compareToIgnoreCase("blue") == 0) {
            return 0x6;
        }
        if (inVal.compareToIgnoreCase("dblue") == 0) {
            return 0x7;
        }
        if (inVal.compareToIgnoreCase("purple") == 0) {
            return 0x8;
        }
        if (inVal.compareToIgnoreCase("brown") == 0) {
            return 0x9;
        }
        if (inVal.compareToIgnoreCase("black") == 0) {
            return 0xA;
        }
        if (inVal.compareToIgnoreCase("gray") == 0) {
            return 0xB;
        }
        return 0;
    }
        
    /**
     * Equality operator overload
     * @param in
     * @return True, if clicks are equivilant
     */
    @Override
    public boolean equals(final Object in) {
        // Casts without checking the type, so a null or a non-Click argument throws instead of
        // returning false. hashCode is not overridden to match.
        Click inClick = ((Click)in);
        if (movementPower != inClick.movementPower)
            return false;
        
        if (movementValue != inClick.movementValue)
            return false;
        
        if (attackPower != inClick.attackPower)
            return false;
        
        if (attackValue != inClick.attackValue)
            return false;
        
        if (defensePower != inClick.defensePower)
            return false;
        
        if (defenseValue != inClick.defenseValue)
            return false;
        
        if (damagePower != inClick.damagePower)
            return false;
        
        if (damageValue != inClick.damageValue)
            return false;
        
        return true;
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param type short
     * @param power short
     * @return String
     */
    public static String powerByIndex(final int type, final short power) {
        // 4096, 8192, 12288 and 16384 are the movement, attack, defense and damage categories
        // passed to PowerAbility.getPowerByID.
        switch (type) {
        case 4096:
            return movPowerByIndex(power);
        case 8192:
            return attPowByIndex(power);
        case 12288:
            return defPowByIndex(power);
        case 16384:
            return dmgPowByIndex(power);
        
        default:
            return new String("unknown");
        }
    }

    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String movPowerByIndex(final short power) {
        return movPowerByIndex(power, true);
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String movPowerByIndex(final short power, final boolean full) {
        // NONE_P is handled before the lookup, so no table entry is needed for it.
        if ( power == Click.NONE_P ) {
            return new String("none");
        }
        
        PowerAbility pa = PowerAbility.getPowerByID(4096, power);
        if ( pa != null ) {
            if ( full ) {
                return pa.name;
            } else {
                return pa.shortName;
            }
        }
        
        return new String("unknown move power");
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String attPowByIndex(final short power) {
        return attPowByIndex(power, true);
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String attPowByIndex(final short power, final boolean full) {
        if ( power == Click.NONE_P ) {
            return new String("none");
        }
        
        PowerAbility pa = PowerAbility.getPowerByID(8192, power);
        if ( pa != null ) {
            if ( full ) {
                return pa.name;
            } else {
                return pa.shortName;
            }
        }
        return new String("unknown att power");
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String defPowByIndex(final short power) {
        return defPowByIndex(power, true);
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String defPowByIndex(final short power, final boolean full) {
        if ( power == Click.NONE_P ) {
            return new String("none");
        }
        
        PowerAbility pa = PowerAbility.getPowerByID(12288, power);
        if ( pa != null ) {
            if ( full ) {
                return pa.name;
            } else {
                return pa.shortName;
            }
        }
        return new String("unknown def power");
    }
    
    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String dmgPowByIndex(final short power) {
        return dmgPowByIndex(power, true);
    }

    /**
     * Returns the text to go with a keyspace
     * @param power short
     * @return String
     */
    public static String dmgPowByIndex(final short power, final boolean full) {
        if ( power == Click.NONE_P ) {
            return new String("none");
        }
        
        PowerAbility pa = PowerAbility.getPowerByID(16384, power);
        if ( pa != null ) {
            if ( full ) {
                return pa.name;
            } else {
                return pa.shortName;
            }
        }
        return new String("unknown dmg power");
    }
    

    /**
     * get the standard color for a keyspace
     * @param power short
     * @return int color
     */
    public static int getPowerColor(final short power) {
        // Colors are always looked up in the attack category, whatever the dial slot, and fall
        // back to white.
        PowerAbility pa = PowerAbility.getPowerByID(8192, power);
        if ( pa != null ) { return pa.color; }
        
        return PDCode.Color.WHITE;
    }
        
    /**
     * get the standard foreground for a keyspace
     * @param power short
     * @return int color
     */
    public static int getPowerForeground(final short power) {
        // Foreground comes from the attack category too, falling back to black.
        PowerAbility pa = PowerAbility.getPowerByID(8192, power);
        if ( pa != null ) { return pa.textColor; }
        
        return PDCode.Color.BLACK;
    }
        
    /**
     * get the standard sub text color for a keyspace
     * @param power short
     * @return int color
     */
    public static int getSubForeground(final short power) {
        // Sub-text color comes from the attack category too, falling back to SUB_RED.
        PowerAbility pa = PowerAbility.getPowerByID(8192, power);
        if ( pa != null ) { return pa.subColor; }
        
        return PDCode.Color.SUB_RED;
    }
        
        
}
