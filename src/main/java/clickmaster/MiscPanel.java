/*
 * A popup that stacks rank/rarity, ownership, gender/alignment and rating sub-panels above a done
 * button. Its getters forward to those sub-panels; MiscClicker uses them to paint its summary.
 * setSearch routes a unit to the sub-panel matching its type and recurses through the unit's
 * and-list. getSearch chains each non-null sub-search onto the first one with newAnd.
 */
package clickmaster;

import com.jalnelor.hc.GenderSearch;
import com.jalnelor.hc.RatingSearch;
import com.jalnelor.hc.SearchCollection;
import com.jalnelor.hc.SearchRankRarity;
import com.jalnelor.hc.SearchUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import ui.BackgroundImages;
import ui.CMBorderFactory;

public class MiscPanel extends CMSearchStandard
   {
   private GridBagConstraints constraints;

   OwnPanel own;
   RankRarityPanel rankRarity;
   GenderPanel gender;
   RatingPanel rating;

   public MiscPanel()
      {
      setBackImage(BackgroundImages.getSmallShield());
      own = new OwnPanel();
      own.setBorder(CMBorderFactory.getBorder());
      own.setPopup(false);
      rankRarity = new RankRarityPanel();
      rankRarity.setBorder(CMBorderFactory.getBorder());
      rankRarity.setPopup(false);
      gender = new GenderPanel();
      gender.setBorder(CMBorderFactory.getBorder());
      gender.setPopup(false);
      rating = new RatingPanel();
      rating.setBorder(CMBorderFactory.getBorder());
      rating.setPopup(false);
      setLayout(new GridBagLayout());
      constraints = new GridBagConstraints();

      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      constraints.weightx = 0.5;
      constraints.weighty = 0.5;
      constraints.insets = new Insets(1,1,1,1);
      // Sub-panels fill one column from top to bottom, with the done button last.
      add(rankRarity, constraints);
      constraints.gridy++;
      add(own, constraints);
      constraints.gridy++;
      add(gender, constraints);
      constraints.gridy++;
      add(rating, constraints);
      constraints.gridy++;
      add(done, constraints);
      }

   public void setFocus()
      {
      rankRarity.setFocus();
      }

   public int getRank()
      {
      return rankRarity.getRank();
      }

   public int getRankOp()
      {
      return rankRarity.getRankOp();
      }

   public int getRarity()
      {
      return rankRarity.getRarity();
      }

   public int getRarityOp()
      {
      return rankRarity.getRarityOp();
      }

   public boolean getHas()
      {
      return own.getHas();
      }

   public boolean getHasOp()
      {
      return own.getHasOp();
      }

   public byte getGender()
      {
      return gender.getGender();
      }

   public byte getAlignment()
      {
      return gender.getAlignment();
      }

   public int getRating()
      {
      // Reports 0 when the rating operation is 0, which MiscClicker treats as no rating.
      if (rating.getOp() != 0)
         return rating.getValue();
      else
         return 0;
      }

   public void setSearch(SearchUnit su)
      {
      if (su != null)
         {
         // Only the first matching type is handled per unit; an unrecognised type is skipped,
         // though its and-list is still walked.
         if (su instanceof SearchRankRarity)
            rankRarity.setSearch(su);
         else if (su instanceof SearchCollection)
            own.setSearch(su);
         else if (su instanceof GenderSearch)
            gender.setSearch(su);
         else if (su instanceof RatingSearch)
            rating.setSearch(su);
         // Recursing through the and-list lets one chain restore every sub-panel. For example, a
         // rank unit with ownership and gender units and-ed on sets all three panels.
         Vector<SearchUnit> trvs = su.getAnd();
         Enumeration<SearchUnit> e = trvs.elements();
         while (e.hasMoreElements())
            {
            setSearch(e.nextElement());
            }
         }
      }

   public SearchUnit getSearch(int ignore)
      {
      SearchUnit ret = null;
      SearchUnit rrSearch = rankRarity.getSearch();
      SearchUnit ownSearch = own.getSearch();
      SearchUnit genderSearch = gender.getSearch();
      SearchUnit ratingSearch = rating.getSearch();
      // The first non-null search becomes the root, and each later one is attached to that root
      // with newAnd. With only gender and rating set, gender is the root and rating is and-ed to
      // it. If all four are null, the result is null.
      if (rrSearch != null)
         ret = rrSearch;
      if (ownSearch != null)
         {
         if (ret != null)
            ret.newAnd(ownSearch);
         else
            ret = ownSearch;
         }
      if (genderSearch != null)
         {
         if (ret != null)
            ret.newAnd(genderSearch);
         else
            ret = genderSearch;
         }
      if (ratingSearch != null)
         {
         if (ret != null)
            ret.newAnd(ratingSearch);
         else
            ret = ratingSearch;
         }
      return ret;
      }
   }
