/*
 * Orders set items for display by a priority list of sort keys held in the static sortPref array,
 * which every instance shares. compare sends pairs of characters to compareCharacters, which reads
 * real stats, team abilities and dial values. Any other pair goes through a key loop where the
 * character-only keys just place a character on one side of another item. In both methods each key
 * is tried in turn, the first nonzero difference decides, and the items count as equal if every
 * key ties. sortPref must be filled before sorting, and changing it affects every comparator at
 * once.
 */
package clickmaster;

import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.util.Comparator;

/**
 * Comparator for set items. The order is taken from the sort keys
 * stored in sortPref.
 * @see #sortPref
 */
public class TreeComparator implements Comparator<SetItem> {

    // General Sort Types
    public static final int SORT_NORMAL = 0;
    /**
     * Key values double as indexes into SORT_STRINGS; these general keys read only data that every
     * set item carries.
     */
    public static final int SORT_SET = 1;
    public static final int SORT_ID = 2;
    public static final int SORT_NAME = 3;

    // Specific Sort Types
    public static final int SORT_OWN = 4;
    /**
     * Own, want, cost, rank, rarity and rating are read from any set item; team ability, range and
     * the dial stat keys are read only when both items are characters.
     */
    public static final int SORT_WANT = 5;
    public static final int SORT_TA = 6;
    public static final int SORT_COST = 7;
    public static final int SORT_RANGE = 8;
    public static final int SORT_RANK = 9;
    public static final int SORT_RARITY = 10;
    public static final int SORT_RATING = 11;

    public static final int SORT_HIGH_SPD = 12;
    public static final int SORT_HIGH_ATT = 13;
    public static final int SORT_HIGH_DEF = 14;
    public static final int SORT_HIGH_DAM = 15;

    public static final int SORT_LOW_SPD = 16;
    public static final int SORT_LOW_ATT = 17;
    public static final int SORT_LOW_DEF = 18;
    public static final int SORT_LOW_DAM = 19;

    public static final int SORT_FIRST_SPD = 20;
    public static final int SORT_FIRST_ATT = 21;
    public static final int SORT_FIRST_DEF = 22;
    public static final int SORT_FIRST_DAM = 23;

    /**
     * Equals the number of key values and the length of SORT_STRINGS, so it can bound a loop over
     * all keys.
     */
    public static final int SORT_NUM = 24;

    /**
     * Labels indexed by key value, e.g. SORT_COST (7) maps to "Cost"; the order must stay in step
     * with the constants above.
     */
    public static final String[] SORT_STRINGS = { "Normal", "Set", "ID", "Name", "Owned", "Wanted",
            "Team Ability", "Cost", "Range", "Rank", "Rarity", "Rating", "High Speed", "High Attack", "High Defense",
            "High Damage", "Low Speed", "Low Attack", "Low Defense", "Low Damage", "First Speed", "First Attack",
            "First Defense", "First Damage" };

    /**
     * Flag bit OR-ed onto a key stored in sortPref; it lies above every key value, so masking it
     * off recovers the key. With the bit clear, set, ID, name, rank and rarity sort ascending,
     * while own, want, cost, rating, range and the stats sort highest first; setting the bit
     * reverses both groups.
     */
    public static short SORT_DIRECTION = (short) 0x1000;

    // Sort keys in priority order; -1 ends the list, the SORT_DIRECTION bit selects the direction
    public static int[] sortPref = new int[3];

    /**
     * Compare two pieces: which goes first based on the tags set by the sortPrefs
     * @see #sortPref
     * @param c1 first piece to compare
     * @param c2 second piece to compare
     * @return Integer based on comparing these items based on sortPrefs, negative means c1 first
     * positive means c2 first
     */
    public int compare(SetItem c1, SetItem c2) {
        // Two characters get the richer comparison; mixed pairs and pairs of other items fall
        // through to the key loop below.
        if ((c1 instanceof HCCharacter) && (c2 instanceof HCCharacter))
            return compareCharacters((HCCharacter) c1, (HCCharacter) c2);
        // Stops at the end of the array or at the first -1, so a list shorter than the array must
        // be ended with -1.
        for (int i = 0; i < sortPref.length && sortPref[i] != -1; i++) {
            // Bit set gives +1 and bit clear gives -1; each case multiplies by direction or by
            // -direction, which sets that key's default order.
            int direction = (sortPref[i] & SORT_DIRECTION) > 0 ? 1 : -1;
            int ret = 0;
            switch (sortPref[i] & ~SORT_DIRECTION) {
            case SORT_NORMAL:
                // Set order first, then the item's own natural order as the tie-break.
                ret = c1.getSet().compareTo(c2.getSet()) * -direction;
                if (ret == 0)
                    ret = c1.compareTo(c2) * -direction;
                break;
            case SORT_SET:
                ret = c1.getSet().compareTo(c2.getSet()) * -direction;
                break;
            case SORT_ID:
                // Sort by prefix first, then by ID number and then by suffix
                char pfx1 = 0;
                char pfx2 = 0;
                pfx1 = c1.getIDPrefix();
                pfx2 = c2.getIDPrefix();
                // Example: equal prefixes, IDs 12 and 7, bit clear: (12 - 7) * 1 = 5, so the item
                // with ID 7 comes first; the suffix is consulted only when prefix and ID both
                // match.
                if (pfx1 != pfx2)
                    ret = (pfx1 - pfx2) * -direction;
                else if (c1.getID() != c2.getID())
                    ret = (c1.getID() - c2.getID()) * -direction;
                else {
                    // Now compare the suffixes
                    char sfx1 = 0;
                    char sfx2 = 0;
                    sfx1 = c1.getIDSuffix();
                    sfx2 = c2.getIDSuffix();
                    if (sfx1 != sfx2)
                        ret = (sfx1 - sfx2) * -direction;
                }
                break;
            case SORT_NAME:
                ret = c1.getName().compareToIgnoreCase(c2.getName()) * -direction;
                break;
            case SORT_OWN:
                // Bit clear: owning 1 vs 3 gives (1 - 3) * -1 = 2, so the item owned more often
                // sorts first.
                ret = (c1.owns() - c2.owns()) * (direction);
                break;
            case SORT_WANT:
                ret = (c1.wants() - c2.wants()) * direction;
                break;
            case SORT_TA:
                // At most one item here is a character, so this puts the character after the other
                // item when the bit is set and before it when clear. If neither is a character,
                // ret stays 0 and the next key decides.
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_COST:
                ret = (c1.getCost() - c2.getCost()) * direction;
                break;
            case SORT_RANGE:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_RANK:
                ret = (c1.getRank() - c2.getRank()) * -direction;
                break;
            case SORT_RARITY:
                ret = (c1.getRarity() - c2.getRarity()) * -direction;
                break;
            case SORT_RATING:
                ret = (c1.rating() - c2.rating()) * direction;
                break;
            case SORT_HIGH_SPD:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_HIGH_ATT:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_HIGH_DEF:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_HIGH_DAM:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_LOW_SPD:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_LOW_ATT:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_LOW_DEF:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_LOW_DAM:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_FIRST_SPD:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_FIRST_ATT:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_FIRST_DEF:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            case SORT_FIRST_DAM:
                if (c1 instanceof HCCharacter)
                    ret = direction;
                if (c2 instanceof HCCharacter)
                    ret = -direction;
                break;
            }
            // The first key with a difference decides; a tie moves on to the next key.
            if (ret != 0)
                return ret;
        }
        // Every key tied, or the list was empty or began with -1.
        return 0;
    }

    /**
     * This compares two given characters based on the info in sortPrefs. Negative means c1 then c2
     * Positive means c2 comes before c1
     * 
     * @param c1 first character to compare
     * @param c2 second charachter to compare
     * @return integer saying whichever character goes first
     */
    public int compareCharacters(HCCharacter c1, HCCharacter c2) {
        // Same key loop and direction rules as compare, but every key reads character data.
        for (int i = 0; i < sortPref.length && sortPref[i] != -1; i++) {
            int direction = (sortPref[i] & SORT_DIRECTION) > 0 ? 1 : -1;
            int ret = 0;
            switch (sortPref[i] & ~SORT_DIRECTION) {
            case SORT_NORMAL:
                ret = c1.getSet().compareTo(c2.getSet()) * -direction;
                if (ret == 0)
                    ret = c1.compareTo(c2) * -direction;
                break;
            case SORT_SET:
                ret = c1.getSet().compareTo(c2.getSet()) * -direction;
                break;
            case SORT_ID:
                // Sort first by prefix and then by ID number and then by suffix
                char pfx1 = 0;
                char pfx2 = 0;
                // Prefix and suffix stay 0 unless the character is a DialedItem, so such a
                // character sorts as if it had no prefix or suffix.
                if (c1 instanceof DialedItem)
                    pfx1 = c1.getIDPrefix();
                if (c2 instanceof DialedItem)
                    pfx2 = c2.getIDPrefix();
                if (pfx1 != pfx2)
                    ret = (pfx1 - pfx2) * -direction;
                else if (c1.getID() != c2.getID())
                    ret = (c1.getID() - c2.getID()) * -direction;
                else {
                    // Now compare the suffixes
                    char sfx1 = 0;
                    char sfx2 = 0;
                    if (c1 instanceof DialedItem)
                        sfx1 = c1.getIDSuffix();
                    if (c2 instanceof DialedItem)
                        sfx2 = c2.getIDSuffix();
                    if (sfx1 != sfx2) {
                        // When the suffixes differ and the first is below 'e', the letters are
                        // compared. Otherwise experience decides, e.g. experience 2 vs 5 with the
                        // bit clear gives (2 - 5) * 1 = -3, so c1 comes first.
                        if (sfx1 < 'e') {
                            ret = (sfx1 - sfx2) * -direction;
                        } else if ((c1 instanceof HCCharacter) && (c2 instanceof HCCharacter))
                            ret = (c1.getExperience() - c2.getExperience()) * -direction;
                        else
                            ret = (sfx1 - sfx2) * -direction;
                    }
                }
                break;
            case SORT_NAME:
                ret = c1.getName().compareToIgnoreCase(c2.getName()) * -direction;
                break;
            case SORT_OWN:
                ret = (c1.owns() - c2.owns()) * (direction);
                break;
            case SORT_WANT:
                ret = (c1.wants() - c2.wants()) * direction;
                break;
            case SORT_TA:
                // Team abilities are compared first; a tie falls back to the raw trait data.
                ret = c1.getTA().compare(c1.getTA(), c2.getTA()) * direction;
                if (ret == 0) {
                    long[] data1 = c1.getTraitRaw();
                    long[] data2 = c2.getTraitRaw();
                    // A character with trait data ranks after one without when the bit is set, and
                    // before it when clear; if both lack data, ret stays 0.
                    if (data1 != null && data2 == null)
                        ret = direction;
                    else if (data1 == null && data2 != null)
                        ret = -direction;
                    else if (data1 != null && data2 != null) {
                        SpecialPower trait1 = new SpecialPower(data1);
                        SpecialPower trait2 = new SpecialPower(data2);
                        // The team count decides first: 1 vs 2 teams with the bit clear gives (1 -
                        // 2) * -1 = 1, so the character with more teams comes first.
                        int numTAs1 = trait1.numOfTeams();
                        int numTAs2 = trait2.numOfTeams();
                        ret = (numTAs1 - numTAs2) * direction;
                        // By number of TAs this character has
                        if (ret == 0) {
                            // If num of TA's equal, compare by TA
                            // Loop through all TAs until they are unequal
                            for (int j = 0; j < numTAs1; j++) {
                                // The two counts are equal here, so index j is valid for both
                                // traits. Team IDs at the same position are looked up in the
                                // shared team ability list and compared. Setting j to numTAs1 ends
                                // the loop at the first difference, so that result is kept.
                                TeamAbility taX1 = HeroclixManager.getTAs().getTA(trait1.getTeamID(j));
                                TeamAbility taX2 = HeroclixManager.getTAs().getTA(trait2.getTeamID(j));
                                ret = taX1.compare(taX1, taX2) * direction;
                                if (ret != 0)
                                    j = numTAs1;
                            }
                        }
                    }
                }
                break;
            case SORT_COST:
                ret = (c1.getCost() - c2.getCost()) * direction;
                break;
            case SORT_RANGE:
                // Longer range sorts first with the bit clear.
                ret = (c1.getRange() - c2.getRange()) * direction;
                break;
            case SORT_RANK:
                ret = (c1.getRank() - c2.getRank()) * -direction;
                break;
            case SORT_RARITY:
                ret = (c1.getRarity() - c2.getRarity()) * -direction;
                break;
            case SORT_RATING:
                ret = (c1.rating() - c2.rating()) * direction;
                break;
            case SORT_HIGH_SPD:
                // High stats: with the bit clear the larger value comes first, e.g. 10 vs 8 gives
                // (10 - 8) * -1 = -2, so c1 comes first.
                ret = (c1.getHighSpeed() - c2.getHighSpeed()) * direction;
                break;
            case SORT_HIGH_ATT:
                ret = (c1.getHighAttack() - c2.getHighAttack()) * direction;
                break;
            case SORT_HIGH_DEF:
                ret = (c1.getHighDefense() - c2.getHighDefense()) * direction;
                break;
            case SORT_HIGH_DAM:
                ret = (c1.getHighDamage() - c2.getHighDamage()) * direction;
                break;
            case SORT_LOW_SPD:
                // Low stats follow the same rule as the high ones, larger first with the bit
                // clear.
                ret = (c1.getLowSpeed() - c2.getLowSpeed()) * direction;
                break;
            case SORT_LOW_ATT:
                ret = (c1.getLowAttack() - c2.getLowAttack()) * direction;
                break;
            case SORT_LOW_DEF:
                ret = (c1.getLowDefense() - c2.getLowDefense()) * direction;
                break;
            case SORT_LOW_DAM:
                ret = (c1.getLowDamage() - c2.getLowDamage()) * direction;
                break;
            case SORT_FIRST_SPD:
                // Click 0 is the first entry of each character's dial, and its values are compared
                // like the other stats.
                ret = (c1.getClick(0).getMovVal() - c2.getClick(0).getMovVal()) * direction;
                break;
            case SORT_FIRST_ATT:
                ret = (c1.getClick(0).getAttVal() - c2.getClick(0).getAttVal()) * direction;
                break;
            case SORT_FIRST_DEF:
                ret = (c1.getClick(0).getDefVal() - c2.getClick(0).getDefVal()) * direction;
                break;
            case SORT_FIRST_DAM:
                ret = (c1.getClick(0).getDmgVal() - c2.getClick(0).getDmgVal()) * direction;
                break;
            }
            if (ret != 0)
                return ret;
        }
        // Every key tied, so the two characters are treated as equal.
        return 0;
    }
}
