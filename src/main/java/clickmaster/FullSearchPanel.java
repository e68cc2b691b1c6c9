/*
 * Presents a multi-part search editor in which each sub-panel (clicker) owns one kind of search
 * criterion, and converts between those clickers and a search tree. To read a search,
 * setSearchUnit clears every clicker, then sends the tree's root unit and each of its AND branches
 * through findNSet, which picks the clicker by the unit's runtime type. To write a search,
 * getSearchUnit gathers each clicker's data in a fixed order, joins the non-null units by AND onto
 * the first one, and wraps the result in the inherited ourSearch node. layoutPanel must create the
 * clickers before either direction runs.
 */
package clickmaster;

import com.jalnelor.hc.AlignmentSearch;
import com.jalnelor.hc.GenderSearch;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.ImprovedSearch;
import com.jalnelor.hc.RatingSearch;
import com.jalnelor.hc.SearchAbility;
import com.jalnelor.hc.SearchCollection;
import com.jalnelor.hc.SearchCombatClick;
import com.jalnelor.hc.SearchCost;
import com.jalnelor.hc.SearchKeyword;
import com.jalnelor.hc.SearchName;
import com.jalnelor.hc.SearchNode;
import com.jalnelor.hc.SearchRange;
import com.jalnelor.hc.SearchRankRarity;
import com.jalnelor.hc.SearchSet;
import com.jalnelor.hc.SearchTargets;
import com.jalnelor.hc.SearchTeam;
import com.jalnelor.hc.SearchText;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.GroupLayout;

import ui.BackgroundImages;
import ui.CMBorderFactory;

/**
 * Multiclick search uses many panels for intra-panel filtering.  This is the 
 * top level panel that handles these sub panels. 
 * 
 */
public class FullSearchPanel extends SearchPanel
{
    private GridBagConstraints constraints;
    
    /**
     * One clicker per criterion group. All of them are created in layoutPanel, and each one is
     * both filled by findNSet and read back by getSearchUnit.
     */
    private SetsClicker setsClicker;
    private KeywordClicker keysClicker;
    private MiscClicker miscClicker;
    private NameClicker nameClicker;
    private TeamClicker teamClicker;
    private CostClicker costClicker;
    private RangeClicker rangeClicker;
    /**
     * The four combat-value clickers also receive ability searches, routed by which value mask the
     * ability bits hit.
     */
    private PAVClicker speedClicker;
    private PAVClicker attackClicker;
    private PAVClicker defenseClicker;
    private PAVClicker damageClicker;
    private ImprovedAbilitiesClicker improvedClicker;
    
    public FullSearchPanel()
    {
        setBorder(CMBorderFactory.getBorder());
        setBackImage(BackgroundImages.getBlack());
        layoutPanel();
    }
    
    public FullSearchPanel(SearchUnit node)
    {
        // this() must run first so that every clicker exists before setSearchUnit resets and fills
        // them.
        this();
        setSearchUnit(node);
    }
    
    /**
     * Alternative GridBag arrangement. Row 0 holds sets, name, team and cost, and row 1 holds
     * keywords and misc. Below that, speed, attack and defense run down column 0, range spans two
     * rows in column 1, and damage sits beside defense.
     */
    private void gridLayout()
    {
        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = .5;
        constraints.weighty = .5;
        constraints.insets = new Insets(0, 1, 0, 0);
        
        constraints.anchor = GridBagConstraints.LINE_END;
        setsClicker = new SetsClicker(this);
        add(setsClicker, constraints);

        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.gridx++;
        nameClicker = new NameClicker();
        add(nameClicker, constraints);

        constraints.gridx++;
        teamClicker = new TeamClicker(this);
        add(teamClicker, constraints);

        constraints.gridx++;
        costClicker = new CostClicker();
        add(costClicker, constraints);
        
        constraints.gridy++;
        constraints.gridx = 0;        
        constraints.gridwidth = 1; 
        constraints.anchor = GridBagConstraints.LINE_START;
        keysClicker = new KeywordClicker(this);
        add(keysClicker, constraints);

        constraints.gridwidth = 1;
        constraints.gridx++;
        miscClicker = new MiscClicker();
        add(miscClicker, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        speedClicker = new PAVClicker((short) 4096);
        add(speedClicker, constraints);
        
        // A height of 2 makes range span the speed and attack rows. It is set back to 1 below so
        // that later cells take one row each.
        constraints.gridheight = 2;
        constraints.gridx = 1;
        rangeClicker = new RangeClicker();
        add(rangeClicker, constraints);
        
        constraints.gridx = 0;
        constraints.gridheight = 1;
        constraints.gridy++;
        attackClicker = new PAVClicker((short) 8192);
        add(attackClicker, constraints);

        constraints.gridy++;
        defenseClicker = new PAVClicker((short) 12288);
        add(defenseClicker, constraints);
        
        constraints.gridx++;
        damageClicker = new PAVClicker((short) 16384);
        add(damageClicker, constraints);
    }

    private void layoutPanel()
    {
        // GroupLayout needs every component in both the horizontal and the vertical group; a
        // clicker added to only one of them makes layout fail.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        // Each clicker gets a distinct mnemonic letter; improvedClicker gets none.
        setsClicker = new SetsClicker(this);
        setsClicker.setMnemonic('s');
        nameClicker = new NameClicker();
        nameClicker.setMnemonic('n');
        teamClicker = new TeamClicker(this);
        teamClicker.setMnemonic('t');
        costClicker = new CostClicker();
        costClicker.setMnemonic('c');
        keysClicker = new KeywordClicker(this);
        keysClicker.setMnemonic('k');
        miscClicker = new MiscClicker();
        miscClicker.setMnemonic('i');
        speedClicker = PAVClicker.getMovementClicker();
        speedClicker.setMnemonic('m');
        attackClicker = PAVClicker.getAttackClicker();
        attackClicker.setMnemonic('a');
        defenseClicker = PAVClicker.getDefenseClicker();
        defenseClicker.setMnemonic('d');
        damageClicker = PAVClicker.getDamageClicker();
        damageClicker.setMnemonic('x');
        rangeClicker = new RangeClicker();
        rangeClicker.setMnemonic('r');
        improvedClicker = new ImprovedAbilitiesClicker(false);
        
        // Horizontally, four rows share a leading edge: sets/name/team/cost, then keywords/misc,
        // then a two-column block, then the improved-abilities clicker. The block has speed,
        // attack and defense on the left and range and damage on the right.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(setsClicker)
                    .addComponent(nameClicker)
                    .addComponent(teamClicker)
                    .addComponent(costClicker)
                )
                .addGroup(layout.createSequentialGroup()
                    .addComponent(keysClicker)
                    .addComponent(miscClicker)
                )
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(speedClicker)
                        .addComponent(attackClicker)
                        .addComponent(defenseClicker)
                    )
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(rangeClicker)
                        .addComponent(damageClicker)
                    )
                )
                .addComponent(improvedClicker)
            )
        );
            
        // Vertically, range is centred against the stacked speed and attack clickers, and damage
        // lines up with defense in the row below, which places damage under range.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(setsClicker)
                .addComponent(nameClicker)
                .addComponent(teamClicker)
                .addComponent(costClicker)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(keysClicker)
                .addComponent(miscClicker)
            )
            .addGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addComponent(speedClicker)
                    .addComponent(attackClicker)
                )
                .addComponent(rangeClicker, GroupLayout.Alignment.CENTER)
            )
            .addGroup(layout.createParallelGroup()
                .addComponent(defenseClicker)
                .addComponent(damageClicker)
            )
            .addComponent(improvedClicker)
        );
    }

    public void setDefaultFocus()
    {
        // Focus starts at the sets clicker, the first component of the top row.
        setsClicker.requestFocusInWindow();
    }

    @Override
    public void setSearchUnit(SearchUnit node)
    {
        // The passed node is a wrapper whose first value is the real root. A null root returns
        // before the reset, leaving the clickers as they were.
        SearchUnit su = (SearchUnit) node.getValue1();
        if (su == null)
            return;

        // Clearing comes first so that criteria from the previous search do not survive when the
        // new search lacks them.
        resetAll();
        findNSet(su);
        // Only the root's direct AND branches are visited, each dispatched on its own. A tree
        // built by getSearchUnit (a root plus newAnd branches) therefore reads back into the same
        // clickers.
        Vector<SearchUnit> trvs = su.getAnd();
        Enumeration<SearchUnit> e = trvs.elements();
        while(e.hasMoreElements())
            findNSet(e.nextElement());
    }
    
    /**
     * Routes one search unit to the clicker that edits its type. Units of a type that is not
     * listed here are ignored.
     */
    public void findNSet(SearchUnit su)
    {
        if (su instanceof SearchNode)
        {
            // A SearchNode only wraps another unit, so it is unwrapped and dispatched again.
            findNSet((SearchUnit) su.getValue1());
        }
        else if (su instanceof SearchCombatClick)
        {
            // Value types map in pairs to the clickers: 1 or 5 to movement, 2 or 6 to attack, 3 or
            // 7 to defense, and 4 or 8 to damage. Any other value is dropped.
            switch (((SearchCombatClick)su).getValueType())
            {
                case 1:
                case 5:
                    speedClicker.setData(su);
                    break;
                case 2:
                case 6:
                    attackClicker.setData(su);
                    break;
                case 3:
                case 7:
                    defenseClicker.setData(su);
                    break;
                case 4:
                case 8:
                    damageClicker.setData(su);
                    break;
            }
        }
        else if (su instanceof SearchAbility)
        {
            Object obj = su.getValue1();
            // Short and Long values are handled the same way; any other value type is ignored.
            if (obj instanceof Short)
            {
                // The bits are tested against the masks in a fixed order, so the first mask hit
                // wins. For example, bits matching both ATT_MASK and DEF_MASK go to attack, and
                // bits matching no mask fall back to speed.
                short value = ((Short)su.getValue1()).shortValue();
                if ((value & HCCharacter.MOVE_MASK) > 0)
                    speedClicker.setData(su);
                else if ((value & HCCharacter.ATT_MASK) > 0)
                    attackClicker.setData(su);
                else if ((value & HCCharacter.DEF_MASK) > 0)
                    defenseClicker.setData(su);
                else if ((value & HCCharacter.DMG_MASK) > 0)
                    damageClicker.setData(su);
                else
                    speedClicker.setData(su);
            }
            else if (obj instanceof Long)
            {
                long value = ((Long)su.getValue1()).longValue();
                if ((value & HCCharacter.MOVE_MASK) > 0)
                    speedClicker.setData(su);
                else if ((value & HCCharacter.ATT_MASK) > 0)
                    attackClicker.setData(su);
                else if ((value & HCCharacter.DEF_MASK) > 0)
                    defenseClicker.setData(su);
                else if ((value & HCCharacter.DMG_MASK) > 0)
                    damageClicker.setData(su);
                else
                    speedClicker.setData(su);
            }
        }
        else if (su instanceof SearchSet)
        {
            setsClicker.setData(su);
        }
        else if (su instanceof SearchKeyword)
        {
            keysClicker.setData(su);
        }
        else if (su instanceof SearchName || su instanceof SearchText)
        {
            // Name and free-text searches share the name clicker.
            nameClicker.setData(su);
        }
        else if (su instanceof SearchTeam)
        {
            teamClicker.setData(su);
        }
        else if (su instanceof SearchCost)
        {
            costClicker.setData(su);
        }
        else if (su instanceof SearchRange || su instanceof SearchTargets)
        {
            // Range and target searches share one clicker.
            rangeClicker.setData(su);
        }
        else if (su instanceof SearchRankRarity || su instanceof SearchCollection || 
                 su instanceof GenderSearch || 
                 su instanceof AlignmentSearch ||
                 su instanceof RatingSearch)
        {
            // Rank/rarity, collection, gender, alignment and rating searches are all edited by the
            // misc clicker.
            miscClicker.setData(su);
        }
        else if (su instanceof ImprovedSearch)
        {
            improvedClicker.setData(su);
        }
    }
    
    private void resetAll()
    {
        // Every clicker is cleared, including improvedClicker, so all of them must already have
        // been created.
        setsClicker.reset();
        keysClicker.reset();
        nameClicker.reset();
        teamClicker.reset();
        costClicker.reset();
        rangeClicker.reset();
        speedClicker.reset();
        attackClicker.reset();
        defenseClicker.reset();
        damageClicker.reset();
        miscClicker.reset();
        improvedClicker.reset();
    }
    
    /**
     * Builds the combined search. The order of the setReturn calls decides which clicker's unit
     * becomes the root, with sets first when it has data. For example, with only name and cost
     * set, name's unit becomes the root and cost's unit is added to it as an AND branch.
     */
    @Override
    public SearchUnit getSearchUnit()
    {
        SearchUnit ret = null;
        SearchUnit next = null;
        boolean valid = false;

        // Some panels may return multiple searchunits, rather than just one.
        ret = setReturn(ret, (SearchUnit) setsClicker.getData());
        ret = setReturn(ret, (SearchUnit) keysClicker.getData());
        ret = setReturn(ret, (SearchUnit) miscClicker.getData());
        ret = setReturn(ret, (SearchUnit) nameClicker.getData());
        ret = setReturn(ret, (SearchUnit) teamClicker.getData());
        ret = setReturn(ret, (SearchUnit) costClicker.getData());
        ret = setReturn(ret, (SearchUnit) rangeClicker.getData());
        ret = setReturn(ret, (SearchUnit) speedClicker.getData());
        ret = setReturn(ret, (SearchUnit) attackClicker.getData());
        ret = setReturn(ret, (SearchUnit) defenseClicker.getData());
        ret = setReturn(ret, (SearchUnit) damageClicker.getData());
        ret = setReturn(ret, (SearchUnit) improvedClicker.getData());

        // When no clicker yields data, null is returned and ourSearch keeps whatever it held.
        if (ret != null)
        {
            // The inherited ourSearch node is created once and then reused, so a caller holding it
            // sees its value replaced on later calls.
            if (ourSearch == null)
                ourSearch = new SearchNode(ret);
            else
                ourSearch.setValue(ret);
            return ourSearch;
        }
        return null;
    }
    
    /**
     * Returns next if ret is null, otherwise adds next to ret as a new AND branch.
     */
    public SearchUnit setReturn(SearchUnit ret, SearchUnit next)
    {
        // A null next leaves ret as it is. Otherwise newAnd changes ret in place, so the first
        // non-null unit collects all the later ones.
        if (next != null)
        {
            if (ret == null)
                ret = next;
            else
                ret.newAnd(next);
        }
        return ret;
    }
}
