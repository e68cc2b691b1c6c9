/*
 * Panel holding one SearchUnit through a plain accessor pair; it is null until set.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

import ui.CMPanel;

public class SearchPanel extends CMPanel {

	protected SearchUnit ourSearch;

	public void setSearchUnit(SearchUnit su) {
		ourSearch = su;
	}

	public SearchUnit getSearchUnit() {
		return ourSearch;
	}
}
