/*
 * Operations a panel can call on its host: run a search, add an item to the team, get the current
 * view.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SetItem;

import javax.swing.JPanel;

public interface MasterInterface
   {
   void doSearch(SearchUnit search);
   void addCharToTeam(SetItem item);
   JPanel getCurrentView();
   }
