/*
 * A list model over the keyword table with two views. It shows every keyword in sorted order, or
 * only keywords that match at least one set returned for a search. setSearch builds the filtered
 * ID list and sets searchBased. Every accessor then branches on searchBased, so row i resolves to
 * a keyword and an ID consistently in either view.
 */
package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.Keywords;
import com.jalnelor.hc.SearchKeyword;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetManager;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class KeywordsModel extends AbstractListModel
   {
   Keywords keys;
   /**
    * Keyword IDs shown when searchBased is true, in the table's sorted order.
    */
   ArrayList<Short> displayedIDs;	// for search based
   boolean searchBased = false;

   public KeywordsModel()
      {
      this.keys = HeroclixManager.getKeywords();
      }

   public void setSearch(SearchUnit su)
      {
      int size = getSize();
      if (su != null)
         {
         displayedIDs = new ArrayList<Short>();
         ArrayList<HCSet> sets = null;
         int id, keysize;
         SetManager mgr = HeroclixManager.getSetManager();
         HCSet set;
         sets = mgr.searchSets(su);
         if (sets != null)
            size = sets.size();
         else
            size = 0;
         // One SearchKeyword with a one-element value list is reused. Its single entry is
         // overwritten with each keyword ID, and the keyword is tested against the matched sets.
         SearchKeyword sk = new SearchKeyword();
         ArrayList<Short> val = new ArrayList<Short>();
         val.add((short)0);
         keysize = keys.getSize();
         short id2;
         for (int i = 0; i < keysize; i++)
            {
            id = Integer.valueOf(keys.getIDfromSortedIndex(i));
            id2 = (short)id;
            val.set(0, (short)id);
            sk.setValue(val);
            for (int j = 0; j < size; j++)
               {
               set = sets.get(j);
               if ((set != null) && (sk.search(set)))
                  {
                  displayedIDs.add(id2);
                  // The first matching set is enough to show the keyword, so the inner loop stops
                  // there.
                  break;
                  }
               }
            }
         }
      else
         displayedIDs = null;
      // An empty result falls back to the full list. For example, a search matching no sets gives
      // zero displayed IDs, searchBased false, and getSize returns keys.getSize().
      if ((displayedIDs != null) && (displayedIDs.size() > 0))
         searchBased = true;
      else
         searchBased = false;
      }

   public int getSize()
      {
      if (searchBased == false)
         return keys.getSize();
      else
         return displayedIDs.size();
      }

   public Object getElementAt(int i)
      {
      if (searchBased == false)
         return keys.getElementAt(i);
      else
         return keys.getKeyword(displayedIDs.get(i).shortValue());
      }

   public boolean isGeneric(int i)
      {
      if (searchBased == false)
         return (keys.isGeneric(keys.getIDfromSortedIndex(i)));
      else
         return (keys.isGeneric(displayedIDs.get(i).shortValue()));
      }

   public Short id(int i)
      {
      // In the full view the row is a sorted index, converted to the keyword's short ID.
      if (searchBased == false)
         return Integer.valueOf(keys.getIDfromSortedIndex(i)).shortValue();
      else
         return displayedIDs.get(i);
      }
   }
