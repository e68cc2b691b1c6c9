package com.jalnelor.hc;

/**
 * SetComparer collects statistical facts about a HCSet. Each value (attack, defense, etc.) is held in a 
 * ClickStats object. Collections are stored in a ClickStats[][] array - for starting, first two, and all 
 * clicks. Finished, the SetComparer holds the raw, compiled stats; it holds the info of how many clicks, 
 * characters, etc. that were used to compile it; and it averages out all the stats.
 * There is a master/class variable SetComparer that represents all sets, dubbed "global stats." Each 
 * SetComparer that compiles stats gives its data to the global SetComparer so that updates never have 
 * to resummarize the entire list.
 */
public class SetComparer {
	/**
	 * Selector for the get methods: MEDIAN returns the mean, HIGH the maximum and LOW the minimum.
	 * The get methods return null for any other value.
	 */
	public static final int MEDIAN = 0;
	public static final int HIGH = 1;
	public static final int LOW = 2;
	public HCSet set;
	
	/**
	 * Holds one statistic for a group of clicks. While stats are being compiled, value holds a
	 * running sum; computeStats later replaces it with the mean.
	 */
	public class ClickStats implements Comparable {
		public float value;
		public byte valueHi;
		/** Low starts at 25 so that any real value replaces it. */
		public byte valueLo = 25;
		/**
		 * The result is boxed, so MEDIAN gives a Float and HIGH or LOW give a Byte. Callers must
		 * cast to match.
		 */
		public Object get(int type) {
			switch(type) {
			case MEDIAN: return value;
			case HIGH: return valueHi;
			case LOW: return valueLo;
			default: return null;
			}
		}
		/**
		 * Orders by value first, then by valueHi, then by valueLo. Passing anything but a
		 * ClickStats throws ClassCastException.
		 */
		public int compareTo(Object o) {
			ClickStats obj = (ClickStats)o;
			if(value == obj.value) {
				if(valueHi == obj.valueHi) {
					return valueLo - obj.valueLo;
				}
				else {
					return valueHi - obj.valueHi;
				}
			}
			else if(value < obj.value) {
				return -1;
			}
			else {
				return 1;
			}
		}
	}
	
	private static final int STARTING = 0;
	private static final int FIRST_TWO = 1;
	private static final int ALL = 2;
	
	public static final int MOV = 0;
	public static final int ATT = 1;
	public static final int DEF = 2;
	public static final int DAM = 3;
	/**
	 * Indexed as stats[STARTING|FIRST_TWO|ALL][MOV|ATT|DEF|DAM]. A row stays null until a click is
	 * added to it.
	 */
	ClickStats[][] stats;

	int range;
	byte hiRange;
	byte loRange;
	public float meanRange;

	byte hiClicks;
	byte loClicks;
	public float meanClicks;
	int totalClicks; 	//total clicks for all characters, all clicks
	int twoClicks;	// total clicks for all second clicks
	float cost;
	int hiCost;
	int loCost;
	public float meanCost;
	public int characters;
	private static SetComparer global;
	
	public ClickStats[] getFirstStats() { return stats[STARTING]; }
	public ClickStats[] getFirstTwoStats() { return stats[FIRST_TWO]; }
	public ClickStats[] getAllStats() { return stats[ALL]; }
	public Object getRange(int type) { 
		switch(type) {
		case MEDIAN: return meanRange;
		case HIGH: return hiRange;
		case LOW: return loRange;
		default: return null; 
		}
	}
	public Object getCost(int type) {
		switch(type) {
		case MEDIAN: return meanCost;
		case HIGH: return hiCost;
		case LOW: return loCost;
		default: return null;
		}
	}
	public Object getClicks(int type) {
		switch(type) {
		case MEDIAN: return meanClicks;
		case HIGH: return hiClicks;
		case LOW: return loClicks;
		default: return null;
		}
	}
	
	/** Compiles the stats of the characters in testSet that match the search su. 
	 * If su is null, all characters are taken. Characters with the same ID in a row are counted once.
	 *  */
	public void createSetStats(HCSet testSet, SearchUnit su) {
		// Sums, highs and lows are reset on every call. The low fields start high so that the first
		// real value replaces them.
		set = testSet;
		HCCharacter ch;
		short i;
		byte inRange;
		int inCost;
		int lastID = -1;

		stats = new ClickStats[3][4];
		totalClicks = 0;
		twoClicks = 0;
		cost = 0;
		characters = 0;
		range = 0;
		hiCost = 0;
		hiRange = 0;
		hiClicks = 0;
		loCost = 1000;
		loRange = 20;
		loClicks = 20;
		int max = testSet.getNumCharacters();

		//fill stats, clicks, etc.
		for(i=0;i<max;i++) {
			ch = testSet.getCharacter(i);
			
			// Only consecutive repeats of an ID are skipped. The same ID appearing again later,
			// after a different one, is counted again.
			if((lastID != ch.getID()) && ((su == null) || su.search(ch))) {
				fillClicks(ch);
		
				inCost = ch.getCost();
				if(inCost > hiCost) hiCost = inCost;
				if(inCost < loCost) loCost = inCost;
				cost = cost + inCost;
		
				inRange = ch.getRange();
				if(inRange > hiRange) hiRange = inRange;
				if(inRange < loRange) loRange = inRange;
				range = range + inRange;

				characters++;
				lastID = ch.getID();
			}
		}
		
		//compute
		if(characters > 0) {
			//must have global stats in order to have a set
			if(global == null) SetComparer.globalSetup(); 

			// Must run before computeStats. computeStats overwrites the summed values with means,
			// and the global object needs the raw sums.
			globalUpdate();
			computeStats();
		}
	}
	
	public static SetComparer getGlobalStats() {
		if(global == null) SetComparer.globalSetup();
		SetComparer result = SetComparer.global.copy();
		result.computeStats();
		return result;
	}
	
	/** Returns a copy of this object's raw data, so means can be computed without altering it. */
	private SetComparer copy() {
		SetComparer c = new SetComparer();
		c.set = set;
		c.stats = new ClickStats[3][4];
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 4; j++) {
				if(stats[i][j] == null) continue;
				c.stats[i][j] = c.new ClickStats();
				c.stats[i][j].value = stats[i][j].value;
				c.stats[i][j].valueHi = stats[i][j].valueHi;
				c.stats[i][j].valueLo = stats[i][j].valueLo;
			}
		}
		c.range = range; c.hiRange = hiRange; c.loRange = loRange;
		c.hiClicks = hiClicks; c.loClicks = loClicks;
		c.totalClicks = totalClicks; c.twoClicks = twoClicks;
		c.cost = cost; c.hiCost = hiCost; c.loCost = loCost;
		c.characters = characters;
		return c;
	}
	
	/**
	 * Turns sums into means. Each character adds exactly one starting click, so FIRST_TWO is
	 * divided by characters plus the number of second clicks. For example, 4 characters, 3 of them
	 * with a valid second click, gives a divisor of 7.
	 */
	private void computeStats() {
		meanStats(characters, stats[STARTING]);
		meanStats(characters + twoClicks, stats[FIRST_TWO]);
		meanStats(totalClicks, stats[ALL]);
		meanClicks = totalClicks;
		meanClicks = meanClicks / characters;
		meanCost = cost / characters;
		meanRange = range;
		meanRange = meanRange / characters;
		// Any low still at its starting value (nothing lowered it) is clamped to the high.
		naturalize();
	}
	
	/**
	 * Adds a character's dial to the stats. Click 0 goes into all three rows, click 1 into
	 * FIRST_TWO and ALL, and later clicks into ALL only. An attack value of -1 or 99 ends the
	 * dial, and that click and any after it are not counted.
	 */
	private void fillClicks(HCCharacter ch) {
		int max = ch.clix.length;
		byte i = 0;
		Click click = ch.getClick(i);
		
		//do first
		fillClick(click, stats[STARTING]);
		fillClick(click, stats[FIRST_TWO]);
		fillClick(click, stats[ALL]);
		totalClicks++;

		//do second
		i++;
		if(i<max) {
			click = ch.getClick(i);
			// The stop click is not counted. Here i equals the number of valid clicks, which is 1.
			if(click.getAttVal() == -1 || click.getAttVal() == 99) {
				clickCheck(i);
				return;
			}
			totalClicks++;
			twoClicks++;
			fillClick(click, stats[FIRST_TWO]);
			fillClick(click, stats[ALL]);
			i++;
		}

		//do rest
		while(i<max) {
			click = ch.getClick(i);
			if(click.getAttVal() == -1 || click.getAttVal() == 99) {
				clickCheck(i);
				return;
			}
			fillClick(click, stats[ALL]);
			totalClicks++;
			i++;
		}
		// For example, a dial of 5 valid clicks with no stop marker passes 5 here.
		clickCheck(i);
	}
	
	/** clicks value passed has already been incremented */
	private void clickCheck(byte click) {
		if(click > hiClicks) {
			hiClicks = click;
		}
		if(click < loClicks) {
			loClicks = click;
		}
	}
	
	/** set the values in input stat */
	private void fillClick(Click click, ClickStats[] stat) {
		byte move = click.getMovVal();
		byte attack = click.getAttVal();
		byte defense = click.getDefVal();
		byte damage = click.getDmgVal();
		
		//initialize stat array if needed
		if(stat[MOV] == null) {
			stat[MOV] = new ClickStats();
			stat[ATT] = new ClickStats();
			stat[DEF] = new ClickStats();
			stat[DAM] = new ClickStats();
		}
		
		stat[MOV].value += move;
		stat[ATT].value += attack;
		stat[DEF].value += defense;
		stat[DAM].value += damage;
		
		if(move > stat[MOV].valueHi) stat[MOV].valueHi = move;
		if(attack > stat[ATT].valueHi) stat[ATT].valueHi = attack;
		if(defense > stat[DEF].valueHi) stat[DEF].valueHi = defense;
		if(damage > stat[DAM].valueHi) stat[DAM].valueHi = damage;
		
		// valueLo starts at 25, so a row that never receives a click keeps 25 until
		// naturalizeValues clamps it.
		if(move < stat[MOV].valueLo) stat[MOV].valueLo = move;
		if(attack < stat[ATT].valueLo) stat[ATT].valueLo = attack;
		if(defense < stat[DEF].valueLo) stat[DEF].valueLo = defense;
		if(damage < stat[DAM].valueLo) stat[DAM].valueLo = damage;
	}
	
	/**
	 * Replaces any existing global object, which discards everything accumulated so far. The low
	 * fields use the same starting values as createSetStats.
	 */
	public static void globalSetup() {
		SetComparer.global = new SetComparer();

		// Set id -1 is used for the global set.
		global.set = HeroclixManager.getSetManager().getSet(-1);
		global.stats = new ClickStats[3][4];
		global.totalClicks = 0;
		global.twoClicks = 0;
		global.cost = 0;
		global.characters = 0;
		global.range = 0;
		global.loCost = 1000;
		global.loRange = 20;
		global.loClicks = 20;
	}
	
	/** Adds this object's data to the global stats; call it once the data has been compiled. */
	private void globalUpdate() {
		if(global.hiClicks < hiClicks) global.hiClicks = hiClicks;
		if(global.loClicks > loClicks) global.loClicks = loClicks;
		if(global.hiCost < hiCost) global.hiCost = hiCost;
		if(global.loCost > loCost) global.loCost = loCost;
		if(global.hiRange < hiRange) global.hiRange = hiRange;
		if(global.loRange > loRange) global.loRange = loRange;
		
		globalUpdate(stats[STARTING], global.stats[STARTING]);
		globalUpdate(stats[FIRST_TWO], global.stats[FIRST_TWO]);
		globalUpdate(stats[ALL], global.stats[ALL]);
		
		global.twoClicks = global.twoClicks + twoClicks;
		global.totalClicks = global.totalClicks + totalClicks;
		global.range = global.range + range;
		global.cost = global.cost + cost;
		global.characters = global.characters + characters;
		
		//don't have to naturalize here
	}
	
	/** Append this setComparer statistics to the input global statistics. */
	private void globalUpdate(ClickStats[] stat, ClickStats[] global) {
		//initialize stat array if needed
		if(global[MOV] == null) {
			global[MOV] = new ClickStats();
			global[ATT] = new ClickStats();
			global[DEF] = new ClickStats();
			global[DAM] = new ClickStats();
		}
		
		global[MOV].value += stat[MOV].value;
		global[ATT].value += stat[ATT].value;
		global[DEF].value += stat[DEF].value;
		global[DAM].value += stat[DAM].value;
		
		if(global[MOV].valueHi < stat[MOV].valueHi) global[MOV].valueHi = stat[MOV].valueHi;
		if(global[ATT].valueHi < stat[ATT].valueHi) global[ATT].valueHi = stat[ATT].valueHi;
		if(global[DEF].valueHi < stat[DEF].valueHi) global[DEF].valueHi = stat[DEF].valueHi;
		if(global[DAM].valueHi < stat[DAM].valueHi) global[DAM].valueHi = stat[DAM].valueHi;
		
		//note, if a summed low position > high, this is called 'naturalize'
		if(global[MOV].valueLo > stat[MOV].valueLo) global[MOV].valueLo = stat[MOV].valueLo;
		if(global[ATT].valueLo > stat[ATT].valueLo) global[ATT].valueLo = stat[ATT].valueLo;
		if(global[DEF].valueLo > stat[DEF].valueLo) global[DEF].valueLo = stat[DEF].valueLo;
		if(global[DAM].valueLo > stat[DAM].valueLo) global[DAM].valueLo = stat[DAM].valueLo;
	}
	
	/**
	 * Skips rows that never received a click. total must be non-zero, or the results become NaN or
	 * infinity.
	 */
	private void meanStats(final int total, final ClickStats[] stat) {
		if(stat == null || stat[MOV] == null) return;
		
		stat[MOV].value = stat[MOV].value / total;
		stat[ATT].value = stat[ATT].value / total;
		stat[DEF].value = stat[DEF].value / total;
		stat[DAM].value = stat[DAM].value / total;
	}
	
	/** Call this function whenever you are totally done with compiling 
	 * statistics for this object, otherwise low numbers could be higher than high. */
	private void naturalize() {
		if(loRange > hiRange) loRange = hiRange;
		if(loCost > hiCost) loCost = hiCost;
		if(loClicks > hiClicks) loClicks = hiClicks;
		naturalizeValues(stats[STARTING]);
		naturalizeValues(stats[FIRST_TWO]);
		naturalizeValues(stats[ALL]);
	}
	
	/** Make sure the low value comparer is never higher than high value comparer */
	private void naturalizeValues(ClickStats[] stat) {
		// Sets any low that is still above its high to equal the high.
		if(stat == null || stat[MOV] == null) return;
		if(stat[MOV].valueLo > stat[MOV].valueHi) stat[MOV].valueLo = stat[MOV].valueHi;
		if(stat[ATT].valueLo > stat[ATT].valueHi) stat[ATT].valueLo = stat[ATT].valueHi;
		if(stat[DEF].valueLo > stat[DEF].valueHi) stat[DEF].valueLo = stat[DEF].valueHi;
		if(stat[DAM].valueLo > stat[DAM].valueHi) stat[DAM].valueLo = stat[DAM].valueHi;
	}
}
