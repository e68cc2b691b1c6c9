/*
 * Placeholder branch that fails every comparison and click test and saves or loads nothing;
 * searchClick puts it in place of a failed negated branch.
 */
package com.jalnelor.hc;

public class SearchClicksFail extends SearchClicks {

	public SearchClicksFail()	{ }
	public boolean equal() 			{ return false; }
	public boolean greater() 		{ return false; }
	public boolean greaterEqual() 	{ return false; }
	public boolean less() 			{ return false; }
	public boolean lessEqual() 		{ return false; }
	public boolean range() 			{ return false; }
	public boolean searchClick(Click inClick)	{ return false; }
	public void save(RandomAccessor f)		{	}
	public void load(RandomAccessor f)		{	}
	
	public String getShortString()			{ return ""; }
}
