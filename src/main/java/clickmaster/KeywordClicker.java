/*
 * Paints a search button summarizing a keyword search. Its preferred size comes from a fixed
 * sample string rather than the current content. When a search is set, the label is built from the
 * search's operation and not flag, then from keyword names looked up by id, and cut short with
 * "..." once the next name would not fit the button.
 */
package clickmaster;

import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;
import com.jalnelor.hc.SearchKeyword;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import ui.SearchClicker;

public class KeywordClicker extends SearchClicker
{
  // getPreferredSize utilizes this.
  static int standardIconWidth = 0;
  /**
   * getPreferredSize adds standardIconWidth to the text width.
   */
  static int standardIconHeight = 0;

  public KeywordClicker(FullSearchPanel parent)
  {
    super(KeywordPanel.class, parent);
  }

  @Override
  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    // add some padding to the string width.
    int stringWd = fm.stringWidth("Keywords: Justice League of America") + 8;
    int stringHt = fm.getHeight();
    int iconsWidth = standardIconWidth;
    int height = stringHt;
    return new Dimension(iconsWidth + stringWd, height + 6);
  }

  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    FontMetrics fm = getFontMetrics(getFont());
    int stringHt = fm.getHeight();
    int stringY = ((getHeight() - stringHt) >> 1) + fm.getAscent();
    int stringX = 8;
    int x = 4, y = 0;
    String rng = "Keywords: n/a";
    if (popup != null && getPopup().getData() != null)
    {
      SearchKeyword search = (SearchKeyword) getPopup().getData();
      g.setColor(Color.WHITE);
      // Operation 1 uses the all-match wording; anything else uses the any-match wording.
      if (search.getOperation() == 1)
      {
        if (search.getNot())
          rng = "If not matching all: ";
        else
          rng = "All Keywords: ";
      }
      else
      {
        if (search.getNot())
          rng = "Not these Keywords: ";
        else
          rng = "Keywords: ";
      }
      ArrayList<Short> keyList = null;
      keyList = (ArrayList<Short>) search.getValue1();
      if (keyList != null && keyList.size() > 0)
      {
        int btnWd = getWidth();
        Keywords keys = HeroclixManager.getKeywords();
        rng += keys.getKeyword(keyList.get(0).shortValue());
        for (int i = 1; i < keyList.size(); i++)
        {
          // Each check measures the next name plus ", ..." so that an ellipsis still fits if a
          // later name is refused.
          String test = rng + keys.getKeyword(keyList.get(i).shortValue())
              + ", ...";
          int stringWd = fm.stringWidth(test) + 8;
          if (stringWd > btnWd)
          {
            rng += "...";
            break;
          }
          rng += ", ";
          rng += keys.getKeyword(keyList.get(i).shortValue());
        }
      }
      else
      {
        // An empty list reads none, or any when negated.
        rng = "Keywords: none";
        if (search.getNot())
          rng = "Keywords: any";
      }
      fm.stringWidth(rng);
      // An active search is drawn left-aligned in white; the default text below is centered in
      // gray.
      stringX = 4;
      g.drawString(rng, stringX, stringY);
      return;
    }
    int stringWd = fm.stringWidth(rng);
    stringX = (getWidth() - stringWd) >> 1;
    g.setColor(Color.GRAY);
    g.drawString(rng, stringX, stringY);
  }
}
