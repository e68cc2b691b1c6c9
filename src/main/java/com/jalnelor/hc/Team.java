/*
 * Models a team built from set items: characters, team feats, BFCs, objects and events, plus a
 * running count of attachables. Adding an item updates the stored total in teamTotal step by step,
 * and getCost rebuilds that total from the lists each time it is called. isTheme looks for a
 * keyword shared by every non-bystander character. load and save use one versioned binary layout:
 * a header, each item list in turn, then every attachable tagged with a flat index of its owner,
 * then optional search limits. Character and feat numbers must match their list indices, because
 * feat links are saved as character numbers.
 */
package com.jalnelor.hc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class Team implements MultiItemAccess {
	String name;
	ArrayList<TeamCharacter> ourCharacters = new ArrayList<TeamCharacter>();
	ArrayList<TeamFeat> ourFeats = new ArrayList<TeamFeat>();
	ArrayList<BFC> ourBFCs = new ArrayList<BFC>();
	ArrayList<SpObject> ourObjects = new ArrayList<SpObject>();
	ArrayList<EventSpecial> ourEvents = new ArrayList<EventSpecial>();
	/**
	 * Count of attachables on the team's items. addAttachable and delAttachable change it, save
	 * recomputes it from the items, and load reads it from the file.
	 */
	int numAttachables;
	short teamTotal;
	short teamLimit;
	boolean constructed = true;
	boolean theme = false;
	/**
	 * Index of the theme keyword, or -1 when there is none. isTheme sets it.
	 */
	short themeKey;
	short themePCs;
	SearchUnit otherLimits;
	/**
	 * Set when a feat of rank 9 is added and cleared when one is deleted.
	 */
	boolean ata = false;

	private static final int TEAM_VER3 = 3;
	private static final int TEAM_VER4 = 4;
	/**
	 * Version written by save. load rejects files with a higher version and reads the older
	 * layouts field by field.
	 */
	private static final int TEAM_VER = TEAM_VER4;

	/**
	 * A new team has no theme keyword and a cost limit of 300.
	 */
	public Team() {
		themeKey = -1;
		teamLimit = 300;
	}

	public String getName() {
		return name;
	}

	/**
	 * Rebuilds the total from every list before returning it, so this value replaces the one built
	 * up by the add methods.
	 */
	public short getCost() {
		calculateCost();
		return teamTotal;
	}

	public short getCostLimit() {
		return teamLimit;
	}

	/**
	 * Sums the full cost of the team feats, leaving out any feat of rank 9.
	 */
	public short getFeatCost() {
		short featCost = 0;
		for (int i = 0; i < ourFeats.size(); i++) {
			TeamFeat feat = ourFeats.get(i);
			if (feat.rank != 9) {
				featCost += feat.getTotalCost(this);
			}
		}
		return featCost;
	}

	public boolean hasATA() {
		return ata;
	}

	public boolean isConstructed() {
		return constructed;
	}

	public SearchUnit getLimitations() {
		return otherLimits;
	}

	public void setName(String in) {
		name = in;
	}

	public void setCostLimit(short in) {
		teamLimit = in;
	}

	public void setConstructed(boolean in) {
		constructed = in;
	}

	public void setLimitations(SearchUnit in) {
		otherLimits = in;
	}

	/**
	 * Delegates to isModern.
	 */
	public boolean isLegal() {
		return isModern();
	}

	/**
	 * Checks characters, then objects, then feats, then BFCs, and returns false at the first
	 * illegal one. A team with none of these is legal.
	 */
	public boolean isModern() {
		int i, num;
		num = ourCharacters.size();
		for (i = 0; i < num; i++) {
			if (!ourCharacters.get(i).isLegal()) {
				return false;
			}
		}
		num = ourObjects.size();
		for (i = 0; i < num; i++) {
			if (!ourObjects.get(i).isLegal()) {
				return false;
			}
		}
		num = ourFeats.size();
		for (i = 0; i < num; i++) {
			if (!ourFeats.get(i).isLegal()) {
				return false;
			}
		}
		num = ourBFCs.size();
		for (i = 0; i < num; i++) {
			if (!ourBFCs.get(i).isLegal()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Resets themeKey and themePCs, so getThemeKeyword and getNumberThemePCs only mean something
	 * after this runs. multi100 is the cost limit divided by 100, rounded up: a limit of 250 gives
	 * (250+99)/100 = 3.
	 */
	public boolean isTheme() {
		int i, j;
		int firstCh = 0;
		short numChars;
		themeKey = -1;
		themePCs = 0;
		short multi100 = (short) ((teamLimit + 99) / 100);

		// Finds the first non-bystander. If every character is a bystander, or there are none,
		// firstCh ends equal to the list size.
		for (firstCh = 0; firstCh < ourCharacters.size(); firstCh++) {
			if (!ourCharacters.get(firstCh).isBystander()) {
				break;
			}
		}
		// Counting starts at 1 for the character at firstCh. When there is no such character,
		// numChars stays 1, so the check below returns false before get(firstCh) can go out of
		// range.
		numChars = 1;
		for (int x = firstCh + 1; x < ourCharacters.size(); x++) {
			if (!ourCharacters.get(x).isBystander()) {
				numChars++;
			}
		}
		if (numChars < 2) {
			return false;
		}
		HCCharacter ch = ourCharacters.get(firstCh);

		ArrayList<Short> keys = ch.getKeywords();
		ArrayList<Short> keyFind = new ArrayList<Short>();
		ArrayList<Short> keysFound = new ArrayList<Short>();
		// One single-element list is reused as the search value, and each candidate keyword is
		// placed into slot 0.
		keyFind.add((short) -1);
		SearchKeyword sk = new SearchKeyword();
		for (i = 0; i < keys.size(); i++) {
			keyFind.set(0, keys.get(i));
			sk.setValue(keyFind);
			// Bystanders are skipped. The loop breaks at the first character that lacks the
			// keyword, so j reaches the list size only when every later non-bystander has it.
			for (j = firstCh + 1; j < ourCharacters.size(); j++) {
				HCCharacter testCh = ourCharacters.get(j);
				if (testCh.isBystander()) {
					continue;
				}
				if (!sk.search(testCh)) {
					break;
				}
			}
			if (j == ourCharacters.size()) {
				keysFound.add(keys.get(i));
			}
		}

		if (keysFound.size() > 0) {
			// themeKey starts as the first shared keyword, then moves to the first shared keyword
			// that is not generic, if there is one.
			for (i = 0, themeKey = keysFound.get(i); i < keysFound.size(); i++) {
				if (!HeroclixManager.getKeywords().isGeneric(
						keysFound.get(i).shortValue())) {
					themeKey = keysFound.get(i).shortValue();
					break;
				}
			}
			// The number of theme characters is capped at multi100. For example, with a limit of
			// 300 and five non-bystanders it is 3.
			themePCs = numChars > multi100 ? multi100 : numChars;
			return true;
		}

		return false;
	}

	/**
	 * Returns an empty string when isTheme found no keyword or has not run yet.
	 */
	public String getThemeKeyword() {
		if (themeKey == -1) {
			return "";
		}
		return HeroclixManager.getKeywords().getKeyword(themeKey);
	}

	public short getNumberThemePCs() {
		return themePCs;
	}

	/**
	 * Returns null for an index at or past the end. A negative index still throws from
	 * ArrayList.get.
	 */
	public TeamCharacter getCharacter(int i) {
		if (i < ourCharacters.size()) {
			return ourCharacters.get(i);
		} else {
			return null;
		}
	}

	public int getNumCharacters() {
		return ourCharacters.size();
	}

	public Feat getFeat(int i) {
		if (i < ourFeats.size()) {
			return ourFeats.get(i);
		} else {
			return null;
		}
	}

	public int getNumFeats() {
		return ourFeats.size();
	}

	public BFC getBFC(int i) {
		if (i < ourBFCs.size()) {
			return ourBFCs.get(i);
		} else {
			return null;
		}
	}

	public int getNumBFCs() {
		return ourBFCs.size();
	}

	public SpObject getObject(int i) {
		if (i < ourObjects.size()) {
			return ourObjects.get(i);
		} else {
			return null;
		}
	}

	public int getNumObjects() {
		return ourObjects.size();
	}

	public EventSpecial getEvent(int i) {
		if (i < ourEvents.size()) {
			return ourEvents.get(i);
		} else {
			return null;
		}
	}

	public int getNumEvents() {
		return ourEvents.size();
	}

	public int getNumAttachables() {
		return numAttachables;
	}

	/**
	 * Counts every slot that getItem can reach: top-level characters, BFCs, objects and events,
	 * the attachable count, each team feat whose choose type is 4, and every feat held by each
	 * character.
	 */
	public short getNumItems() {
		short total = (short) (getNumCharacters() + getNumBFCs()
				+ getNumObjects() + getNumEvents() + numAttachables);

		for (int i = 0; i < ourFeats.size(); i++) {
			if (ourFeats.get(i).getChooseType() == 4) {
				total++;
			}
		}

		for (int i = 0; i < ourCharacters.size(); i++) {
			TeamCharacter ch = ourCharacters.get(i);
			total += ch.getNumFeats();
		}

		return total;
	}

	/**
	 * Maps one flat index over all items. Each character sits at cnt, then its feats, then its
	 * attachables. Choose-type-4 feats, objects, BFCs and events follow, each with its attachables
	 * after it. Example: a character with 2 feats and 1 attachable gives index 0 for the
	 * character, 1 and 2 for feats 0 and 1, 3 for attachable 0 (3-0-2-1), and 4 for the next item.
	 */
	public SetItem getItem(short index) {
		int cnt = 0;
		for (int i = 0; i < ourCharacters.size(); i++) {
			TeamCharacter ch = ourCharacters.get(i);
			if (cnt == index) {
				return ch;
			}
			int featTotal = ch.getNumFeats();
			if (cnt + featTotal >= index) {
				return ch.getFeat(index - cnt - 1);
			}
			int attachTotal = ch.getNumAttachables();
			if ((cnt + featTotal + attachTotal) >= index) {
				return ch.getAttachable(index - cnt - featTotal - 1);
			}
			// Skips past this character, its feats and its attachables. The +1 is for the
			// character's own slot.
			cnt += (featTotal + attachTotal + 1);
		}

		for (int i = 0; i < ourFeats.size(); i++) {
			if (ourFeats.get(i).getChooseType() == 4) {
				TeamFeat feat = ourFeats.get(i);
				if (cnt == index) {
					return feat;
				}
				int attachTotal = feat.getNumAttachables();
				if (cnt + attachTotal >= index) {
					return feat.getAttachable(index - cnt - 1);
				}
				cnt += attachTotal + 1;
			}
		}

		for (int i = 0; i < ourObjects.size(); i++) {
			SpObject obj = ourObjects.get(i);
			if (cnt == index) {
				return obj;
			}
			int attachTotal = obj.getNumAttachables();
			if (cnt + attachTotal >= index) {
				return obj.getAttachable(index - cnt - 1);
			}
			cnt += attachTotal + 1;
		}

		for (int i = 0; i < ourBFCs.size(); i++) {
			BFC bfc = ourBFCs.get(i);
			if (cnt == index) {
				return bfc;
			}
			int attachTotal = bfc.getNumAttachables();
			if (cnt + attachTotal >= index) {
				return bfc.getAttachable(index - cnt - 1);
			}
			cnt += attachTotal + 1;
		}

		for (int i = 0; i < ourEvents.size(); i++) {
			EventSpecial event = ourEvents.get(i);
			if (cnt == index) {
				return event;
			}
			int attachTotal = event.getNumAttachables();
			if (cnt + attachTotal >= index) {
				return event.getAttachable(index - cnt - 1);
			}
			cnt += attachTotal + 1;
		}

		// The index is past every item.
		return null;
	}

	public void addSetListener(SetListener sl) {
	}

	public void removeSetListener(SetListener sl) {
	}

	/**
	 * Sends the item to the matching add method by its runtime type. Any other type is ignored.
	 */
	public void add(SetItem item) {
		if (item instanceof TeamCharacter) {
			addCharacter((TeamCharacter) item);
		} else if (item instanceof TeamFeat) {
			addFeat((TeamFeat) item);
		} else if (item instanceof BFC) {
			addBFC((BFC) item);
		} else if (item instanceof SpObject) {
			addObject((SpObject) item);
		} else if (item instanceof EventSpecial) {
			addEvent((EventSpecial) item);
		}
	}

	/**
	 * Only changes the counter. It does not attach anything to an item.
	 */
	public void addAttachable() {
		numAttachables++;
	}

	public void delAttachable() {
		numAttachables--;
	}

	public void addCharacter(HCCharacter character) {
		addCharacter(new TeamCharacter(character, this));
	}

	/**
	 * The number is set before the add, so it equals the new list index. That number is what save
	 * writes for feat links.
	 */
	public void addCharacter(TeamCharacter character) {
		if (ourCharacters == null) {
			ourCharacters = new ArrayList<TeamCharacter>();
		}

		character.setNum(ourCharacters.size());

		ourCharacters.add(character);
		teamTotal += character.getCost();

		// Check if any team feats go here
		featCheck(character);
	}

	/**
	 * Removes the character's feats and links first, so no feat keeps pointing at it. Then the
	 * characters after it are renumbered so each number still equals its index.
	 */
	public void delCharacter(int num) {
		TeamCharacter ch = ourCharacters.get(num);
		ch.removeAllFeats(this);
		ch.delink();
		ourCharacters.remove(num);
		numAttachables -= ch.getNumAttachables();

		// update numbers
		for (int i = num; i < ourCharacters.size(); i++) {
			ourCharacters.get(i).setNum(i);
		}
	}

	/**
	 * Only feats with choose type 0 are linked automatically, and only when their prerequisite
	 * search matches this character.
	 */
	public void featCheck(TeamCharacter character) {
		for (int i = 0; i < ourFeats.size(); i++) {
			if (ourFeats.get(i).getChooseType() == 0) {
				if (ourFeats.get(i).getPrereqs().search(character)) {
					character.addFeat(ourFeats.get(i));
				}
			}
		}
	}

	/**
	 * With choose type 0, the feat links to every character that meets its prerequisites, and the
	 * whole cost is recalculated. Any other choose type links the feat only to the character at
	 * index and adds that character's cost for the feat. The feat is added to the team list before
	 * either path runs.
	 */
	public void addFeatToChar(TeamFeat feat, int index) {
		feat.setNum(ourFeats.size());

		ourFeats.add(feat);
		if (feat.getChooseType() == 0) {
			for (int i = 0; i < getNumCharacters(); i++) {
				TeamCharacter character = ourCharacters.get(i);
				if (feat.getPrereqs().search(character)) {
					character.addFeat(feat);
				}
			}

			calculateCost();

			if (feat.rank == 9) {
				ata = true;
			}
		} else {
			TeamCharacter character = ourCharacters.get(index);
			if (character == null) {
				return;
			}
			if (feat.rank == 9) {
				ata = true;
			}

			character.addFeat(feat);
			teamTotal += feat.getCost(this, character);
		}
	}

	public void addFeat(Feat feat) {
		addFeat(new TeamFeat(feat));
	}

	/**
	 * The number equals the feat's index in the list. deleteFeat(TeamFeat) and the link records in
	 * save both depend on this.
	 */
	public void addFeat(TeamFeat feat) {
		if (ourFeats == null) {
			ourFeats = new ArrayList<TeamFeat>();
		}
		feat.setNum(ourFeats.size());
		ourFeats.add(feat);
		teamTotal += feat.getCost(this);
	}

	/**
	 * Does nothing for an index past the end. The feats after the removed one are renumbered so
	 * each number still equals its index.
	 */
	public void deleteFeat(int num) {
		if (ourFeats == null || ourFeats.size() <= num) {
			return;
		}
		TeamFeat feat = ourFeats.get(num);
		if (feat != null) {
			if (feat.rank == 9) {
				ata = false;
			}
		}
		ourFeats.remove(num);
		// Need to update ourFeat numbers
		for (int i = num; i < ourFeats.size(); i++) {
			TeamFeat tf = ourFeats.get(i);
			tf.setNum(i);
		}
		numAttachables -= feat.getNumAttachables();
	}

	public void deleteFeat(TeamFeat feat) {
		deleteFeat(feat.getNum());
	}

	/**
	 * A feat with choose type 0 is unlinked from every character and removed from the team. Any
	 * other feat is unlinked from this one character, and it is removed from the team only when
	 * delinkToChar returns false.
	 */
	public void deleteFeatFromChar(TeamFeat feat, TeamCharacter character) {
		if (feat.getChooseType() == 0) {
			feat.delinkAll();
			deleteFeat(feat.getNum());

			if (feat.rank == 9) {
				ata = false;
			}
		} else {
			character.delinkToFeat(feat);
			if (!feat.delinkToChar(character)) {
				deleteFeat(feat.getNum());
			}
		}
	}

	public void addBFC(BFC bfc) {
		if (ourBFCs == null) {
			ourBFCs = new ArrayList<BFC>();
		}
		ourBFCs.add(bfc);
	}

	/**
	 * Removes only the first BFC equal to the argument.
	 */
	public void deleteBFC(BFC bfc) {
		for (int i = 0; i < ourBFCs.size(); i++) {
			if (ourBFCs.get(i).equals(bfc)) {
				ourBFCs.remove(i);
				return;
			}
		}
	}

	public void addObject(SpObject obj) {
		if (ourObjects == null) {
			ourObjects = new ArrayList<SpObject>();
		}
		ourObjects.add(obj);
	}

	public void deleteObject(SpObject obj) {
		for (int i = 0; i < ourObjects.size(); i++) {
			if (ourObjects.get(i).equals(obj)) {
				ourObjects.remove(i);
				return;
			}
		}
	}

	/**
	 * Ignores null and anything that is not an EventSpecial.
	 */
	public void addEvent(SetItem item) {
		if (item == null || !(item instanceof EventSpecial)) {
			return;
		}
		if (ourEvents == null) {
			ourEvents = new ArrayList<EventSpecial>();
		}
		ourEvents.add((EventSpecial) item);
	}

	public void deleteEvent(EventSpecial event) {
		for (int i = 0; i < ourEvents.size(); i++) {
			if (ourEvents.get(i).equals(event)) {
				ourEvents.remove(i);
				return;
			}
		}
	}

	/**
	 * Removes only BFCs, objects and events from their lists, but subtracts the item's attachables
	 * from the count for any item type.
	 */
	public void deleteItem(SetItem item) {
		if (item instanceof BFC) {
			deleteBFC((BFC) item);
		} else if (item instanceof SpObject) {
			deleteObject((SpObject) item);
		} else if (item instanceof EventSpecial) {
			deleteEvent((EventSpecial) item);
		}
		numAttachables -= item.getNumAttachables();
	}

	/**
	 * Sums the cost of characters, team feats, objects and events, plus the cost of each
	 * attachable they hold. Team feats use their full team cost rather than a per-character cost.
	 */
	protected void calculateCost() {
		TeamCharacter character;
		TeamFeat feat;
		SpObject obj;
		EventSpecial event;
		int num;

		teamTotal = 0;

		for (int i = 0; i < ourCharacters.size(); i++) {
			character = ourCharacters.get(i);
			teamTotal += character.getCost();
			num = character.getNumAttachables();
			for (int j = 0; j < num; j++) {
				teamTotal += character.getAttachable(j).getCost();
			}
		}

		for (int i = 0; i < ourFeats.size(); i++) {
			feat = ourFeats.get(i);
			teamTotal += feat.getTotalCost(this);
			num = feat.getNumAttachables();
			for (int j = 0; j < num; j++) {
				teamTotal += feat.getAttachable(j).getCost();
			}
		}

		for (int i = 0; i < ourObjects.size(); i++) {
			obj = ourObjects.get(i);
			teamTotal += obj.getCost();
			num = obj.getNumAttachables();
			for (int j = 0; j < num; j++) {
				teamTotal += obj.getAttachable(j).getCost();
			}
		}

		for (int i = 0; i < ourEvents.size(); i++) {
			event = ourEvents.get(i);
			teamTotal += event.getCost();
			num = event.getNumAttachables();
			for (int j = 0; j < num; j++) {
				teamTotal += event.getAttachable(j).getCost();
			}
		}
	}

	/**
	 * Returns null when the file's version is newer than TEAM_VER. The finally block closes the
	 * file on every path.
	 */
	public static Team load(String fileName) throws IOException {
		RandomAccessor file = new RandomAccessor(fileName, true, true);
		try {

		Team team = new Team();
		short setNum;
		short id;
		char sfx, pfx;
		boolean bst;

		int version;
		version = file.readInt();

		if (version > TEAM_VER) {
			return null;
		}

		// The header holds the stored total, the cost limit and the constructed flag, in the same
		// order save writes them.
		team.teamTotal = file.readShort();
		team.teamLimit = file.readShort();
		team.constructed = file.readBoolean();

		int numCh = file.readInt();
		HCSet set;
		SetManager mgr = HeroclixManager.getSetManager();
		for (int i = 0; i < numCh; i++) {
			// Each field of a record is read before the lookup, so the stream stays aligned even
			// when the set or the character cannot be found and the record is skipped. Files
			// before version 3 have no prefix char.
			setNum = file.readShort();
			set = mgr.getSetbyID(setNum);
			id = file.readShort();
			sfx = file.readChar();
			pfx = 0;
			if (version >= TEAM_VER3) {
				pfx = file.readChar();
			}
			bst = file.readBoolean();
			if (set != null) {
				HCCharacter ch = null;
				ch = set.getCharacterByID(bst, id, sfx, pfx);
				if (ch != null) {
					team.addCharacter(new TeamCharacter(ch, team));
				}
			}
		}

		int numFeats = file.readInt();
		for (int i = 0; i < numFeats; i++) { // read Feats
			setNum = file.readShort();
			set = mgr.getSetbyID(setNum);
			sfx = 0;
			pfx = 0;
			id = file.readShort();
			// Before version 4, a feat record has only a set number and an id, and the feat is
			// found by numeric id through getFeat.
			if (version >= TEAM_VER4) {
				sfx = file.readChar();
				pfx = file.readChar();
			}
			// The lookup key is the prefix, then the id, then the suffix when it is not zero.
			String sID = "" + pfx + id;
			if (sfx != 0) {
				sID += sfx;
			}
			TeamFeat feat = null;
			if (set != null) {
				if (version >= TEAM_VER4) {
					SetItem item = set.getOtherItembyID(sID);
					if (item != null && item instanceof Feat) {
						feat = new TeamFeat((Feat) item);
					}
				} else {
					feat = new TeamFeat(set.getFeat(id));
				}
			}
			if (feat != null) {
				team.addFeat(feat);
			}

			// Links are character numbers. They are read even when the feat could not be resolved,
			// so the next record starts at the right byte.
			byte numLinks = file.readByte();
			for (int j = 0; j < numLinks; j++) {
				short charNum = file.readShort();
				TeamCharacter tc = team.getCharacter(charNum);
				if (feat != null && tc != null) {
					tc.addFeat(feat);
				}
			}
		}

		int numBFCs = file.readInt();
		for (int i = 0; i < numBFCs; i++) { // read BFCs
			setNum = file.readShort();
			set = mgr.getSetbyID(setNum);
			sfx = 0;
			pfx = 0;
			id = file.readShort();
			if (version >= TEAM_VER4) {
				sfx = file.readChar();
				pfx = file.readChar();
			}
			String sID = "" + pfx + id;
			if (sfx != 0) {
				sID += sfx;
			}
			if (set != null) {
				if (version >= TEAM_VER4) {
					SetItem item = set.getOtherItembyID(sID);
					if (item != null && item instanceof BFC) {
						// Copies are added so the team does not hold the set's own instances.
						team.addBFC((BFC) item.getCopy());
					}
				} else {
					team.addBFC((BFC) set.getBFC(id).getCopy());
				}
			}
		}

		int numObjs = file.readInt();
		for (int i = 0; i < numObjs; i++) { // read objs
			setNum = file.readShort();
			set = mgr.getSetbyID(setNum);
			sfx = 0;
			pfx = 0;
			id = file.readShort();
			if (version >= TEAM_VER4) {
				sfx = file.readChar();
				pfx = file.readChar();
			}
			String sID = "" + pfx + id;
			if (sfx != 0) {
				sID += sfx;
			}
			if (set != null) {
				if (version >= TEAM_VER4) {
					SetItem item = set.getOtherItembyID(sID);
					if (item != null && item instanceof SpObject) {
						team.addObject((SpObject) item.getCopy());
					}
				} else {
					team.addObject((SpObject) set.getObj(id).getCopy());
				}
			}
		}

		// Events and attachables exist only from version 4 on.
		if (version >= TEAM_VER4) {
			int numEvents = file.readInt();
			for (int i = 0; i < numEvents; i++) { // read events
				setNum = file.readShort();
				set = mgr.getSetbyID(setNum);
				id = file.readShort();
				sfx = file.readChar();
				pfx = file.readChar();

				// In event keys, a dash goes between a digit prefix and the id, and between the id
				// and a digit suffix.
				String sID = Character.toString(pfx);
				if (Character.isDigit(pfx)) {
					sID += "-";
				}
				sID += id;
				if (sfx != 0) {
					if (Character.isDigit(sfx)) {
						sID += "-";
					}
					sID += sfx;
				}

				if (set != null) {
					SetItem item = set.getOtherItembyID(sID);
					if (item != null && item instanceof EventSpecial) {
						team.addEvent((EventSpecial) item.getCopy());
					}
				}
			}

			team.numAttachables = file.readInt();
			int num;
			for (int i = 0; i < team.numAttachables; i++) {
				setNum = file.readShort();
				set = mgr.getSetbyID(setNum);
				id = file.readShort();
				sfx = file.readChar();
				pfx = file.readChar();
				bst = file.readBoolean();
				String sID = Character.toString(pfx);
				if (Character.isDigit(pfx)) {
					sID += "-";
				}
				sID += id;
				if (Character.isDigit(sfx)) {
					sID += "-";
				}
				sID += sfx;

				SetItem item = null;
				if (set != null) {
					// An attachable is looked up first as a non-character item and then as a
					// character, using the bystander flag.
					item = set.getOtherItembyID(sID);
					if (item == null) {
						item = set.getCharacterByID(bst, id, sfx, pfx);
					}
				}

				// The owner index uses the flat layout from save: characters, then feats, objects,
				// BFCs and events. For example, with 3 characters and 2 feats, index 4 is feat 1,
				// and 5 is the first object. The counts come from the file headers, not from how
				// many items were resolved.
				num = file.readShort();

				if (item != null) {
					SetItem attachee = null;

					if (num < numCh) {
						attachee = team.getCharacter(num);
					} else if (num < numCh + numFeats) {
						attachee = team.getFeat(num - numCh);
					} else if (num < numCh + numFeats + numObjs) {
						attachee = team.getObject(num - numCh - numFeats);
					} else if (num < numCh + numFeats + numObjs + numBFCs) {
						attachee = team.getBFC(num - numCh - numFeats - numObjs);
					} else if (num < numCh + numFeats + numObjs + numBFCs
							+ numEvents) {
						attachee = team.getEvent(num - numCh - numFeats
								- numObjs - numBFCs);
					}

					if (attachee != null) {
						attachee.addAttachable(item);
					}
				}
			}

		}

		// A flag says whether a saved expert search follows.
		boolean limits = file.readBoolean();
		if (limits) {
			// read expert search
			team.otherLimits = SearchUnit.loadSearch(file);
		}

		return team;
		} finally {
			file.close();
		}
	}

	/**
	 * Writes the layout that load reads at version TEAM_VER. Errors are printed and not thrown, so
	 * the caller cannot see a failed save.
	 */
	public void save(String fileName) {
		int i, j, num;
		byte numChars;
		try {
			int numCh = ourCharacters.size();
			int numFeats = ourFeats.size();
			int numObjs = ourObjects.size();
			int numBFCs = ourBFCs.size();
			int numEvents = ourEvents.size();
			// The attachable count is rebuilt from the items while they are written. This makes
			// the header match the number of attachable records that follow.
			numAttachables = 0;

			RandomAccessor file = new RandomAccessor(fileName, true, false);

			file.writeInt(TEAM_VER);

			file.writeShort(teamTotal);
			file.writeShort(teamLimit);
			file.writeBoolean(constructed);

			file.writeInt(numCh);

			for (i = 0; i < numCh; i++) {
				TeamCharacter character = ourCharacters.get(i);
				saveSetItem(file, character);
				numAttachables += character.getNumAttachables();
			}

			file.writeInt(numFeats);
			for (i = 0; i < numFeats; i++) {
				TeamFeat feat = ourFeats.get(i);
				numAttachables += feat.getNumAttachables();
				saveSetItem(file, feat);

				// Each feat's links are written as a byte count followed by the numbers of the
				// linked characters.
				numChars = (byte) feat.numLinks();
				file.writeByte(numChars);
				for (j = 0; j < numChars; j++) {
					file.writeShort(Integer.valueOf(feat.getLink(j).getNum())
							.shortValue());
				}
			}

			file.writeInt(numBFCs);
			for (i = 0; i < numBFCs; i++) {
				BFC bfc = ourBFCs.get(i);
				numAttachables += bfc.getNumAttachables();
				saveSetItem(file, bfc);
			}

			file.writeInt(numObjs);
			for (i = 0; i < numObjs; i++) {
				SpObject obj = ourObjects.get(i);
				numAttachables += obj.getNumAttachables();
				saveSetItem(file, obj);
			}

			file.writeInt(numEvents);
			for (i = 0; i < numEvents; i++) {
				EventSpecial event = ourEvents.get(i);
				numAttachables += event.getNumAttachables();
				saveSetItem(file, event);
			}

			file.writeInt(numAttachables);

			// Each attachable record is followed by a short holding its owner's flat index.
			// Characters use k, and later lists are offset by the sizes of the lists before them.
			for (short k = 0; k < numCh; k++) {
				HCCharacter ch = ourCharacters.get(k);
				if (ch.getNumAttachables() <= 0) {
					continue;
				}

				num = ch.getNumAttachables();
				for (int m = 0; m < num; m++) {
					saveSetItem(file, ch.getAttachable(m), true);
					file.writeShort(k);
				}
			}

			// for Feats
			for (short k = 0; k < numFeats; k++) {
				SetItem item = ourFeats.get(k);
				if (item.getNumAttachables() <= 0) {
					continue;
				}

				num = item.getNumAttachables();
				for (int m = 0; m < num; m++) {
					saveSetItem(file, item.getAttachable(m), true);
					file.writeShort(Integer.valueOf(numCh + k).shortValue());
				}
			}

			// for Objects
			for (int k = 0; k < numObjs; k++) {
				SetItem item = ourObjects.get(k);
				if (item.getNumAttachables() <= 0) {
					continue;
				}

				num = item.getNumAttachables();
				for (int m = 0; m < num; m++) {
					saveSetItem(file, item.getAttachable(m), true);
					file.writeShort(Integer.valueOf(numFeats + numCh + k)
							.shortValue());
				}
			}

			// for BFCs
			for (int k = 0; k < numBFCs; k++) {
				SetItem item = ourBFCs.get(k);
				if (item.getNumAttachables() <= 0) {
					continue;
				}

				num = item.getNumAttachables();
				for (int m = 0; m < num; m++) {
					saveSetItem(file, item.getAttachable(m), true);
					file.writeShort(Integer.valueOf(
							numObjs + numFeats + numCh + k).shortValue());
				}
			}

			// for events
			for (int k = 0; k < numEvents; k++) {
				SetItem item = ourEvents.get(k);
				if (item.getNumAttachables() <= 0) {
					continue;
				}

				num = item.getNumAttachables();
				for (int m = 0; m < num; m++) {
					saveSetItem(file, item.getAttachable(m), true);
					file.writeShort(Integer.valueOf(
							numBFCs + numObjs + numFeats + numCh + k)
							.shortValue());
				}
			}

			// A false flag means no search limits follow.
			if (otherLimits == null) {
				file.writeBoolean(false);
			} else {
				file.writeBoolean(true);
				otherLimits.save(file);
			}

			file.close();

		} catch (FileNotFoundException exception) {
			System.err.println("Error opening file(ExpertSearch.saveAs)");
		} catch (IOException ioException) {
			System.out.printf("File error (ExpertSearch.saveAs).\n");
		}
	}

	private void saveSetItem(RandomAccessor file, SetItem item)
			throws IOException {
		saveSetItem(file, item, false);
	}

	/**
	 * Writes the set number, id, suffix and prefix. A bystander flag follows for characters, or
	 * false when force is true. Attachables pass force so every attachable record has the flag
	 * that load always reads.
	 */
	private void saveSetItem(RandomAccessor file, SetItem item, boolean force)
			throws IOException {
		file.writeShort(item.getSetNumber());
		file.writeShort(item.getID());
		file.writeChar(item.getIDSuffix());
		file.writeChar(item.getIDPrefix());
		if (item instanceof HCCharacter) {
			file.writeBoolean(((HCCharacter) item).isBystander());
		} else if (force) {
			file.writeBoolean(false);
		}
	}

}
