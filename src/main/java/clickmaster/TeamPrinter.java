/*
 * Draws a one-page force sheet for a team onto the print graphics held in pi. The sheet has a
 * header with the player name and theme status, then a ruled cost table of characters with their
 * attachables and feats, team-wide feats and objects, and a total. An optional table of
 * battlefield conditions follows, placed beside or below that table, and then a blank three-round
 * results grid. Every drawing method takes a top y coordinate, draws downward and returns the y
 * where the next section should start, so printBody chains printTeam into printRounds. ourTeam
 * must be set through the constructor or setTeam before printing.
 */
package clickmaster;

import com.jalnelor.hc.BFC;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;
import com.jalnelor.hc.Team;
import com.jalnelor.hc.TeamCharacter;
import com.jalnelor.hc.TeamFeat;

import java.awt.FontMetrics;

public class TeamPrinter extends StandardPrint 
{
  /**
   * Team being printed; every drawing method reads it, so it must be non-null before printing
   * starts.
   */
  Team ourTeam;
  /**
   * Player name read from Preferences again on each header draw.
   */
  String name;

  public TeamPrinter()
  {
    super();
    title = new String("HeroClix Force Sheet");
  }
  public TeamPrinter(Team team)
  {
    this();
    ourTeam = team;
  }

  public void setTeam(Team team)
  {
    ourTeam = team;
  }

  protected int printHeader(int y) 
  {
    FontMetrics metrics = pi.g2.getFontMetrics();
    // Each line moves y down by the font height, and text is drawn at y plus the ascent so the
    // tops of the glyphs sit at y.
    int textHt = metrics.getHeight();
    int gapY = textHt/4;
    int baseline = metrics.getAscent();

    String nameOut = new String("Name: "); 
    name = Preferences.getValueString("Name");
    // A missing or empty name leaves a blank underline to fill in by hand.
    if (name == null || name.length() == 0)
      nameOut = nameOut + " _________________________";
    else 
      nameOut = nameOut + name; 
    pi.g2.drawString(nameOut, 0, y + baseline);
    y += textHt;

    String themeStr = new String("Theme Team: ");
    // Theme teams show their keyword and theme PC count; otherwise the line just reads no.
    if (ourTeam.isTheme()) 
    {
      themeStr = themeStr + ourTeam.getThemeKeyword();
      themeStr = themeStr + "    Theme PCs: " + ourTeam.getNumberThemePCs();
      pi.g2.drawString(themeStr, 0, y + baseline);
    }
    else 
    {
      themeStr = themeStr + "no";
      pi.g2.drawString(themeStr, 0, y + baseline);
    }

    y += textHt;

    // Two quarter-line gaps follow the two lines: with a font height of 16, a header started at y
    // 0 returns 16 + 16 + 4 + 4 = 40.
    return y+gapY+gapY;
  }
 
  protected int printBody(int y)
  {
    // For any page after the first, nothing is drawn and -1 is returned in place of a y position.
    if (pi.page > 0)
      return -1;

    y = printTeam(y);
    y = printRounds(y);

    return y;
  }

  protected int printTeam(int y)
  {
    FontMetrics metrics = pi.g2.getFontMetrics();
    // The name column starts at the width of this sample label, so it is never narrower than that,
    // even for short names.
    int maxWidth = metrics.stringWidth("MnM #1000 Fin Fang Foom");
    // Sample ID prefix measured in front of each name, standing in for the ID string drawn before
    // it.
    String defID = "MMM BF000 ";
    // Indent for attachables and per-character feats, so they sit under their owner.
    int indent = metrics.stringWidth("super");

    // Compute column widths
    //
    for (int i = 0; i < ourTeam.getNumCharacters(); i++)
    {
      TeamCharacter ch = ourTeam.getCharacter(i);
      int width = metrics.stringWidth(defID + ch.getName());
      if (width > maxWidth)
        maxWidth = width;
      for (int j = 0; j < ch.getNumAttachables(); j++)
      {
        width = metrics.stringWidth(defID + ch.getAttachable(j).getName()) + indent;
        if (width > maxWidth)
          maxWidth = width;
      }
    }
    for (int i = 0; i < ourTeam.getNumFeats(); i++)
    {
      int width = metrics.stringWidth(defID + ourTeam.getFeat(i).getName()) + indent;
      if (width > maxWidth)
        maxWidth = width;
    }
    for (int i = 0; i < ourTeam.getNumObjects(); i++)
    {
      SpObject obj = ourTeam.getObject(i);
      int width = metrics.stringWidth(defID + obj.getName());
      if (width > maxWidth)
        maxWidth = width;
      for (int j = 0; j < obj.getNumAttachables(); j++)
      {
        width = metrics.stringWidth(defID + obj.getAttachable(j).getName()) + indent;
        if (width > maxWidth)
          maxWidth = width;
      }
    }
    // The cost column is sized for five digits, and each horizontal gap is the width of a capital
    // I.
    int costWidth = metrics.stringWidth("00000");
    int gap = metrics.stringWidth("I");

    int baseline = metrics.getAscent();
    // Layout from left to right is gap, name column, two gaps, cost column, gap; with gap 4, name
    // column 200 and cost column 40, fullWidth is 256.
    int fullWidth = gap + maxWidth + gap + gap + costWidth + gap;
    int textHt = metrics.getHeight();
    int gapY = textHt/4;
    int idX = gap;
    int textX = idX;
    int topY = y;


    // Draw top line
    //
    pi.g2.drawLine(0, y, fullWidth, y);
    y += gapY;

    for (int i = 0; i < ourTeam.getNumCharacters(); i++)
    {
      TeamCharacter curCh = ourTeam.getCharacter(i);
      pi.g2.drawString(curCh.getFullIDString() + " " + curCh.getName(), textX, y + baseline);
      String cost = Integer.toString(curCh.getCost());
      // Costs are right-aligned so the string ends one gap before the right border.
      int costX = fullWidth - gap - metrics.stringWidth(cost);
      pi.g2.drawString(cost, costX, y + baseline);
      // Each row is a text line with a quarter-line gap above and below its rule, so a row is
      // textHt plus two gapY tall.
      y += textHt + gapY;
      pi.g2.drawLine(0, y, fullWidth, y);
      y += gapY;
    
      for (int j = 0; j < curCh.getNumAttachables(); j++)
      {
        SetItem item = curCh.getAttachable(j);
        pi.g2.drawString(item.getFullIDString() + " " + item.getName(), textX + indent, y + baseline);
        cost = Integer.toString(item.getCost());
        costX = fullWidth - gap - metrics.stringWidth(cost);
        pi.g2.drawString(cost, costX, y + baseline);
        y += textHt + gapY;
        pi.g2.drawLine(0, y, fullWidth, y);
        y += gapY;
      }
      for (int j = 0; j < curCh.getNumFeats(); j++)
      {
        TeamFeat curFeat = curCh.getFeat(j);
        pi.g2.drawString(curFeat.getFullIDString() + " " + curFeat.getName(), textX + indent, y + baseline);
        // A character's feat cost is computed from both the team and that character.
        cost = Integer.toString(curFeat.getCost(ourTeam, curCh));
        costX = fullWidth - gap - metrics.stringWidth(cost);
        pi.g2.drawString(cost, costX, y + baseline);
        y += textHt + gapY;
        pi.g2.drawLine(0, y, fullWidth, y);
        y += gapY;
      }
    }
    for (int j = 0; j < ourTeam.getNumFeats(); j++)
    {
      Feat curFeat = ourTeam.getFeat(j);
      // Only team feats whose choose type is 4 are listed here.
      if (curFeat.getChooseType() == 4)
      {
        pi.g2.drawString(curFeat.getFullIDString() + " " + curFeat.getName(), textX, y + baseline);
        String cost = Integer.toString(curFeat.getCost(ourTeam));
        int costX = fullWidth - gap - metrics.stringWidth(cost);
        pi.g2.drawString(cost, costX, y + baseline);
        y += textHt + gapY;
        pi.g2.drawLine(0, y, fullWidth, y);
        y += gapY;
      }
    }
      
    for (int j = 0; j < ourTeam.getNumObjects(); j++)
    {
      SpObject curObj = ourTeam.getObject(j);
      pi.g2.drawString(curObj.getFullIDString() + " " + curObj.getName(), textX, y + baseline);
      // Objects whose cost is zero or negative get an empty cost cell.
      if (curObj.getCost() > 0)
      {
        String cost = Integer.toString(curObj.getCost());
        int costX = fullWidth - gap - metrics.stringWidth(cost);
        pi.g2.drawString(cost, costX, y + baseline);
      }
      y += textHt + gapY;
      pi.g2.drawLine(0, y, fullWidth, y);
      y += gapY;
      for (int i = 0; i < curObj.getNumAttachables(); i++)
      {
        SetItem item = curObj.getAttachable(i);
        pi.g2.drawString(item.getFullIDString() + " " + item.getName(), textX + indent, y + baseline);
        String cost = Integer.toString(item.getCost());
        int costX = fullWidth - gap - metrics.stringWidth(cost);
        pi.g2.drawString(cost, costX, y + baseline);
        y += textHt + gapY;
        pi.g2.drawLine(0, y, fullWidth, y);
        y += gapY;
      }
    }
 
    // Draw borders
    //
    pi.g2.drawLine(0, topY, 0, y - gapY);
    pi.g2.drawLine(fullWidth, topY, fullWidth, y - gapY);
    // Left edge of the cost column is two gaps plus the cost width in from the right border: 256 -
    // 8 - 40 = 208 in the example.
    int costColX = fullWidth - gap - gap - costWidth;
    pi.g2.drawLine(costColX, topY, costColX, y - gapY);

    // Print total points
    //
    String totalStr = new String("Total:");
    // The Total label goes below the table and ends at the cost column edge, with the team total
    // right-aligned in the cost column.
    costColX = costColX - metrics.stringWidth(totalStr);
    pi.g2.drawString(totalStr, costColX, y + baseline); 
    String cost = Integer.toString(ourTeam.getCost());
    int costX = fullWidth - gap - metrics.stringWidth(cost);
    pi.g2.drawString(cost, costX, y + baseline);
    y += textHt + gapY;
    // Bottom of the team table, kept so the method can return whichever table ends lower.
    int lowY = y;

    if (ourTeam.getNumBFCs() > 0)
    {
      // Leaves a blank line between the tables when the conditions table goes underneath.
      y += textHt;
      String bfcTitle = "Battlefield Conditions";
      String round = "Round Used";

      int teamWidth = fullWidth;
      maxWidth = metrics.stringWidth(bfcTitle);
      for (int i = 0; i < ourTeam.getNumBFCs(); i++)
      {
        int width = metrics.stringWidth(ourTeam.getBFC(i).getName());
        if (width > maxWidth)
          maxWidth = width;
      }
      int roundWd = metrics.stringWidth(round);
      // Uses the same column scheme as the team table, with the round column sized to its header
      // and left empty for writing in.
      fullWidth = gap + maxWidth + gap + gap + roundWd + gap;

      int ourX = 0;
      // If both tables fit side by side within the imageable width, the conditions table moves up
      // to the team table's top and is right-aligned on the page; for example, 256 + 4 + 180 = 440
      // is under 500, which puts it at x 320. Otherwise it stays at x 0 below the total.
      if (teamWidth + gap + fullWidth < pi.pf.getImageableWidth()) 
      {
        y = topY;
        ourX = (new Double (pi.pf.getImageableWidth())).intValue() -  fullWidth;
        textX = ourX + gap;
      }

      // From here topY marks the top of the conditions table, for its borders.
      topY = y;
      pi.g2.drawLine(ourX, y, ourX + fullWidth, y);
      pi.g2.drawString(bfcTitle, textX, y + baseline);
      pi.g2.drawString(round, ourX + fullWidth - roundWd - gap, y + baseline);
      y += textHt;
      // The header rule has no gap after it, so the first condition is drawn directly below it.
      pi.g2.drawLine(ourX, y, ourX + fullWidth, y);

      for (int i = 0; i < ourTeam.getNumBFCs(); i++) 
      {
        BFC curBFC = ourTeam.getBFC(i);
        pi.g2.drawString(curBFC.getName(), textX, y + baseline);  
        y += textHt + gapY;
        pi.g2.drawLine(ourX, y, ourX + fullWidth, y);
        y += gapY;
      }
      pi.g2.drawLine(ourX, topY, ourX, y - gapY);
      pi.g2.drawLine(ourX +  fullWidth, topY, ourX + fullWidth, y - gapY);
      // Separator of the round column, offset from ourX the same way the cost column is in the
      // team table.
      int roundX = fullWidth - gap - gap - roundWd;
      pi.g2.drawLine(ourX + roundX, topY, ourX + roundX, y - gapY);
    }

    // Returning the lower of the two table bottoms keeps the rounds grid clear of both tables.
    if (lowY > y)
      return lowY;
    
    return y;
  }

  protected int printRounds(int y)
  {
    FontMetrics metrics = pi.g2.getFontMetrics();
    int textHt = metrics.getHeight();
    int gapY = textHt/4;
    int baseline = metrics.getAscent();
    int gap = metrics.stringWidth("I");

    // One blank line before the section title.
    y += textHt;
    pi.g2.drawString("Round Results", 0, y + baseline);
    y += textHt;

    // Sample strings size the columns: two digits for the round number, a long opponent name, and
    // Losses for each of the three result columns.
    String roundCol = "00";
    String opponentCol = "The Brave and the Bold";
    String resultsCol = "Losses";
    int rndWd = metrics.stringWidth(roundCol);
    int oppWd = metrics.stringWidth(opponentCol);
    int resWd = metrics.stringWidth(resultsCol);
    // The round, opponent and three result columns are each padded by one gap on both sides, for
    // ten gaps in all.
    int fullWidth = gap + rndWd + gap + gap + oppWd + gap + (resWd * 3) + (gap * 6);

    int topY = y;
    pi.g2.drawLine(0, y, fullWidth, y);
    y += gapY; 
    // Each header label starts one gap to the right of its column's left edge.
    int runningX = gap + rndWd + gap + gap;
    pi.g2.drawString("Opponent", runningX, y + baseline);
    runningX += oppWd + gap + gap;
    pi.g2.drawString("Wins", runningX, y + baseline);
    runningX += resWd + gap + gap;
    pi.g2.drawString("Losses", runningX, y + baseline);
    runningX += resWd + gap + gap;
    pi.g2.drawString("Points", runningX, y + baseline);
    y += textHt + gapY;

    // Three empty rows numbered 1 to 3 for recording results.
    for (int i = 1; i < 4; i++)
    {
      pi.g2.drawLine(0, y, fullWidth, y);
      y += gapY;
      pi.g2.drawString(Integer.toString(i), gap, y + baseline);
      y += textHt + gapY;
    }
  
    pi.g2.drawLine(0, y, fullWidth, y);
    // Draw borders
    //
    pi.g2.drawLine(0, topY, 0, y);
    // Separator after the round column; the loop below draws the left edges of the Wins, Losses
    // and Points columns, and the right border closes Points.
    pi.g2.drawLine(gap + rndWd + gap, topY, gap + rndWd + gap, y);
    int colX = gap + rndWd + gap + gap + oppWd + gap;  
    for (int i = 0; i < 3; i++)
    {
      pi.g2.drawLine(colX, topY, colX, y);
      colX += gap + resWd + gap;
    }
    pi.g2.drawLine(fullWidth, topY, fullWidth, y);

    return y + gapY;
  }

}
