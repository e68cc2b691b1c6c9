/*
 * A single instance created at class initialization starts a background thread. That thread sets
 * up powers, loads the set manager, team abilities and keywords, lists files for missing sets,
 * sets loaded, and offers to download them. The static getters create each shared object lazily
 * under the class lock, so the thread and other callers get the same instance.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

//This loads up a big set of things in the background, particularly the set manager

public class HeroclixManager implements Runnable
{
	private static TeamAbilities teams;
	private static Keywords keys;
	private static SetManager sets;
	public static boolean loaded = false;
	public static SearchUnit defSearch = null;
	
	/**
	 * Creating this instance at class initialization starts the loading thread.
	 */
	private static HeroclixManager manager = new HeroclixManager();
	/**
	 * Starts as the list returned by SetManager.loadAll, and run appends to it.
	 */
	private static ArrayList<String> missing = null;
	
	public Thread thread;
	
	public HeroclixManager()
	{
		thread = new Thread(this);
		thread.start();
	}	
	
    public void run()
    {
    	PowerAbility.setup();
    	getSetManager();
    	getTAs(); 
    	getKeywords();
    	if (sets != null)
    	{
    		for (int i = 0; i < sets.getSize(); i++)
    		{
    			HCSet set = sets.getSet(i);
    			// Each legal set that is neither loaded nor load-checked adds its .hcd and .spt
    			// file names.
    			if (set.isLegal() && !set.loaded() && !set.loadChecked())
    			{
    				if (missing == null)
    					missing = new ArrayList<String>();
    				String name = sets.getSet(i).getSetAbbrv();
    				missing.add(name + ".hcd");
    				missing.add(name + ".spt");
    			}
    		}	
    	}
    	// loaded is set before the download prompt, so code that waits on it doesn't wait for the
    	// user's answer.
    	loaded = true;
    	if (missing != null && missing.size() > 0)
    	{
    		if (PDCode.messageYesNo("Some sets were missing. Would you like to try and download them?", "Download Sets"))
    			PDCode.updater(missing, true);
    	}
    }
    
    public static HeroclixManager getManager()
    {
    	return manager;
    }
    
    public static synchronized SetManager getSetManager()
    {
    	if(sets == null)
    	{
    		sets = new SetManager();
    		missing = sets.loadAll();
    	}
    	return sets;
    }
    
    public static synchronized SearchUnit getDefaultSearch()
    {
    	if (defSearch == null)
    	{
    		// The default search is a SearchCost with value 0 and operation 4; Feat.saveCard
    		// writes it for feats with no prerequisite.
    		defSearch = new SearchCost();
    		defSearch.setValue((short)0);
    		defSearch.setOperation(4);
    	}
    	return defSearch;
    }
    
    public static synchronized Keywords getKeywords()
    {
    	if(keys == null)
    	{
    		keys = new Keywords();
    		keys.load();
    	}
    	return keys;
    }

    public static synchronized TeamAbilities getTAs()
    {
    	if(teams == null)
    		teams = new TeamAbilities();
    	return teams;
    }
   
    public static synchronized MasterCollection getCollection()
    {
    	return PDCode.getMasterCollection();
    }
}
