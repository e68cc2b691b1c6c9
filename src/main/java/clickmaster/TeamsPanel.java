/*
 * Shows a grid of toggle buttons for choosing team abilities in a search: one wildcard button,
 * then one button for each team ability that passes the current filter. toggled keeps the chosen
 * teams in tas. getSearch turns the selected buttons into a chain of search units, and setSearch
 * reads such a chain back into button states. prefilter rebuilds the grid so that only teams found
 * in sets matching the parent's search remain, then reapplies the earlier selection.
 */
package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SearchAbility;
import com.jalnelor.hc.SearchTeam;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.TeamAbilities;
import com.jalnelor.hc.TeamAbility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;

import ui.BackgroundImages;
import ui.CMBorderFactory;
import ui.TeamButton;

/**
 *  Implements GUI to display team buttons and to implement response to their use
 *
 */

public class TeamsPanel extends CMSearchStandard 
{
  ArrayList<TeamButton> teamButtons;
  private GridBagConstraints constraints;
  /**
   * Teams currently switched on, kept in step by toggled and emptied by clear; every layout
   * creates a new list.
   */
  ArrayList<TeamAbility> tas;
  TeamAbilities teams;
  /**
   * Team to preselect when buttons are built, matched by ID.
   */
  TeamAbility ta;
  /**
   * When set, its universe limits which teams are shown.
   */
  public HCSet inSet;
  boolean editVersion;
  boolean multiSel;
  /**
   * While true, getSearch returns null; it is set only around removeAll in prefilter.
   */
  boolean shortCircuit = false;
  /**
   * Search from the parent panel, set only during prefilter so that layoutButtons can filter by
   * matching sets.
   */
  SearchUnit su = null;

  /**
   *  Instance constructor - default, not for edit version
   */
  public TeamsPanel()
  {
    this(null, false, true);
  }

  /**
   *  Instance constructor - single selection
   *
   *  @param  inTA      <code>TeamAbility</code> object
   */
  public TeamsPanel(TeamAbility inTA, boolean edit)
  {
    this(inTA, edit, false);
  }

  /**
   *  Instance constructor
   *
   *  @param  inTA                  <code>TeamAbility</code> object
   *  @param  multi                 TRUE if multiple selection is allowed
   */
  public TeamsPanel(TeamAbility inTA, boolean edit, boolean multi)
  {
    multiSel = multi;
    editVersion = edit;
    ta = inTA;
    inSet = null;

    setBorder(CMBorderFactory.getShadowBorder());
    setBackImage(BackgroundImages.getTeams());

    teams = HeroclixManager.getTAs();
    layoutButtons();
  }

  /**
   *  Places the team buttons on the panel
   */
  private void layoutButtons()
  {
    // 100 means no universe limit: a team is dropped by universe only when this value is not 100
    // and the team's own universe is neither 100 nor this value.
    byte universe = 100;
    if (inSet != null)
      universe = inSet.universe;
  
    ArrayList<HCSet> sets = null;
    int size = 0;
    // A set-based filter, when available, takes priority over the universe filter.
    if (su != null)
    {
      sets = HeroclixManager.getSetManager().searchSets(su);
      if (sets != null)
        size = sets.size();
    }

    tas = new ArrayList<TeamAbility>();
    teamButtons = new ArrayList<TeamButton>();
    // The wildcard button always comes first and is never filtered.
    TeamButton button = new TeamButton(this, TeamAbilities.WILDCARD, multiSel);
    if (ta != null && TeamAbilities.WILDCARD.getID() == ta.getID())
      button.setSelected(true);
    teamButtons.add(button);
    for (short i = 0; i < teams.getNumTA(); i++)
    {
      TeamAbility teamAb = teams.getOrderedTA(i);
      byte taID = teamAb.getID();
      if (sets != null)
      {
        short j;
        // A team is kept if any matching set has no search character, or has one whose team or
        // traits include this team. If the loop ends with j equal to size, no set matched and the
        // team is hidden. An empty result list therefore hides every team except the wildcard.
        for (j = 0; j < size; j++)
        {
          HCCharacter ch = sets.get(j).searchCharacter;
          if (ch == null || ch.team == taID || ch.getTraitsAndSps().hasTeam(taID) != -1) 
            break;
        }
        if (j == size)
          teamAb = null;
      }
      else if (universe != 100)
      {
        if (teamAb.getUniverse() != 100 && teamAb.getUniverse() != universe)
          teamAb = null;
      }
      if (teamAb != null)
      {
        button = new TeamButton(this, teams.getOrderedTA(i), multiSel);
        // Compares the ordered entry the button was made from.
        if (ta != null && teamAb.getID() == ta.getID())
          button.setSelected(true);
        teamButtons.add(button);
      }
    }

    setLayout(new GridBagLayout());

    constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 0.5;
    constraints.weighty = 0.5;
    constraints.insets = new Insets(2, 2, 2, 2);
    JLabel title = new JLabel("Teams");
    // The edit version has no title and no not button, so its buttons start in the first row at
    // column 0.
    if (!editVersion)
      add(title, constraints);

    constraints.gridwidth = 1;
    constraints.gridy++;
    notButton.setToolTipText("Characters with selected team(s) will be excluded in search.");
    if (!editVersion)
    {
      add(notButton, constraints);
      constraints.gridx++;
    }

    int col = 0;
    int count = 0;
    int teamSize = teamButtons.size();
    // Buttons fill columns 0 to 5 and then wrap. In the search version the not button takes column
    // 0 of the first row, which leaves five buttons in that row and six in each later row.
    while (count < teamSize)
    {
      while(constraints.gridx < 6 && count < teamSize)
      {
        add(teamButtons.get(count), constraints);
        constraints.gridx++;
        count++;
        col++;
      }
      constraints.gridx = 0;
      constraints.gridy++;
      col = 0;
    }

    constraints.gridy++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // The done button spans the full width below the last row of buttons.
    add(done, constraints);
  }

  /**
   *  Turns off all team buttons.
   */
  public void clear()
  {
    if (teamButtons != null)
    {
      for (int i = 0; i < teamButtons.size(); i++)
        teamButtons.get(i).setSelected(false);
    }

    if (tas != null)
      tas.clear();
  }

  /**
   *  Method called after team button is toggled.  Updates <code>tas</code> list
   *
   *  @param  tb    <code>TeamButton</code> toggled
   *  @param  off   TRUE if button was turned off
   */
  public void toggled(TeamButton tb, boolean off)
  {
    if (off)
      tas.remove(tb.getTeam());
    else
      tas.add(tb.getTeam());
  }

  public void setTAs(ArrayList<TeamAbility> inTAs)
  {
    clear();

    // Buttons are matched by team ID, so list entries need not be the same objects as the button
    // teams; a null list leaves everything cleared.
    if (inTAs != null)
    {
      for (int j = 0; j < inTAs.size(); j++)
      {
        TeamAbility ta = inTAs.get(j);
        for (int i = 0; i < teamButtons.size(); i++)
        {
          TeamButton tb = teamButtons.get(i);
          if (tb.getTeam().getID() == ta.getID())
            tb.setSelected(true);
        }
      }
    }
  }

  /**
   *  Returns selected teams
   *
   *  @return               <code>ArrayList</code> of <code>TeamAbility</code> objects
   */
  public ArrayList<TeamAbility> getTAs()
  {
    return tas;
  }

  /**
   *  Gives the focus to the first team button
   */
  public void setFocus() 
  {
    if (teamButtons != null && teamButtons.size() > 0)
      teamButtons.get(0).requestFocusInWindow();
  }

  /* (non-Javadoc)
   * @see CMSearchStandard#prefilter(FullSearchPanel)
   */
  @Override
  public void prefilter(FullSearchPanel parent)
  {
    if (parent != null)                 
    {
      // The selection is read before the rebuild because layoutButtons replaces tas; it is then
      // reapplied to the new buttons that survived filtering.
      shortCircuit = true;
      su = parent.getSearchUnit();
      ArrayList<TeamAbility> tas = getTAs();
      removeAll();
      shortCircuit = false;
      layoutButtons();
      setTAs(tas);
      // Cleared so that later rebuilds fall back to the universe filter.
      su = null;
    }
    else
    {
      // Without a parent, the grid is rebuilt with no set filter and earlier toggles are not
      // reapplied; only ta is preselected.
      removeAll();
      layoutButtons();
    }
  }

  /* (non-Javadoc)
   * @see CMSearchStandard#getSearch(int)
   */
  @Override 
  public SearchUnit getSearch(int click)
  {
    if (shortCircuit)
      return null;
      
    SearchUnit ret = null;
    SearchUnit next = null;

    // With not selected, each team becomes an exclusion and the units are joined with AND;
    // otherwise they are joined with OR. For example, teams A and B give A OR B, or with not, NOT
    // A AND NOT B.
    boolean isNot = notButton.isSelected();
    for (int i = 0; i < teamButtons.size(); i++)
    {
      if (teamButtons.get(i).isSelected() == true)
      {
        TeamAbility ta = teamButtons.get(i).getTeam();
        // The wildcard button becomes an ability search for the wildcard value instead of a team
        // search.
        if (ta.getID() != TeamAbilities.WILDCARD.getID())
        {
          next = new SearchTeam();
          next.setValue(Byte.valueOf(teamButtons.get(i).getTeam().getID()));
        }
        else
        {
          next = new SearchAbility();
          next.setValue(Long.valueOf(SearchAbility.WILDCARD));
        }
        next.setClick(click);
        next.setNot(isNot);
        // Each later unit is attached to the first one, which gives a flat chain; null is returned
        // when nothing is selected.
        if (ret == null)
          ret = next;
        else
        {
          if (isNot)
            ret.newAnd(next);
          else
            ret.newOr(next);
        }
      }
    }

    return ret;
  }

  public void setSearch(SearchUnit su)
  {
    // Set not button
    //
    boolean isNot = su.getNot();
    notButton.setSelected(isNot);

    // Deal with single or multiple value
    //
    Object val = su.getValue1();
    // A Byte holds one team ID and an int array holds several. A Long equal to the ability
    // wildcard selects the wildcard button, and other Long values select nothing.
    if (val instanceof Byte)
    {
      byte id = ((Byte)su.getValue1()).byteValue();
      setSingleButton(id);
    }
    else if (val instanceof int[])
    {
      int [] ids = (int [])(int [])su.getValue1();
      for (int i = 0; i < ids.length; i++)
        setSingleButton((new Integer(ids[i]).byteValue()));
    }
    else if (val instanceof Long)
    {
      long l = ((Long)val).longValue();
      if (l == SearchAbility.WILDCARD)
        setSingleButton(TeamAbilities.WILDCARD.getID());
    }

    // Deal with recursive call
    //
    Vector<SearchUnit> trvs = null;
    // Follows the same list that getSearch used to join units, so a chain it built selects the
    // same buttons again.
    if (isNot)
      trvs = su.getAnd();
    else
      trvs = su.getOr();

    Enumeration<SearchUnit> e = trvs.elements();
    SearchUnit next;
    while(e.hasMoreElements())
    {
      next = e.nextElement();
      setSearch(next);
    }
  }

  /**
   *  Sets the selected button
   *
   *  @param  id      <code>byte</code> ID of team ability
   */
  private void setSingleButton(byte id)
  {
    for (int i = 0; i < teamButtons.size(); i++)
    {
      // Selects only the first button with this ID.
      if (teamButtons.get(i).getTeam().getID() == id)
      {
        teamButtons.get(i).setSelected(true);
        break;
      }
    }
  } 

  /**
   *  Sets selected team
   *
   *  @param  inTA      <code>TeamAbility</code> object
   */
  public void setTA(TeamAbility inTA)
  {
    ta = inTA;
    int id = ta.getID();
    // Selects exactly the buttons with the new team's ID and deselects all the others.
    for (int i = 0; i < teamButtons.size(); i++)
    {
      int trvsID = teamButtons.get(i).getTeam().getID();
      teamButtons.get(i).setSelected(id == trvsID);
    }
  }
}
