/*
 * Wraps a character placed on a Team and tracks the team feats assigned to it. Links are two-way:
 * addFeat also registers the character with the feat. Removal goes through the feat, so the feat
 * can drop its other links or report that it should be deleted from the team.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.ArrayList;

public class TeamCharacter extends HCCharacter {

	ArrayList<TeamFeat> ourFeats = new ArrayList<TeamFeat>();
	int num;

	Team ourTeam;

	public TeamCharacter(HCCharacter in, Team team) {

		super(in);
		ourTeam = team;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int in) {
		num = in;
	}

	public Team getOurTeam() {

		return ourTeam;
	}

	public boolean haveFeat(Feat feat) {

		for (int i = 0; i < ourFeats.size(); i++) {

			if (ourFeats.get(i).equals(feat)) {
				return true;
			}
		}

		return false;
	}

	public void addFeat(TeamFeat feat) {
		if (ourFeats == null) {
			ourFeats = new ArrayList<TeamFeat>();
		}
		ourFeats.add(feat);

		feat.linkToChar(this);
	}

	/**
	 * When the feat reports it has no links left, the team deletes it by its number.
	 */
	public void removeAllFeats(Team team) {

		for (int i = 0; i < ourFeats.size(); i++) {

			if (!ourFeats.get(i).delinkToChar(this)) {
				team.deleteFeat(ourFeats.get(i).getNum());
			}
		}
	}

	public void delink() {

		ourTeam = null;
	}

	public void delinkToFeat(TeamFeat feat) {

		ourFeats.remove(feat);
	}

	public void deleteFeat(int i) {

		ourFeats.remove(i);
	}

	/**
	 * Matches by identity and tells the feat first, so both sides drop the link.
	 */
	public void deleteFeat(TeamFeat feat) {

		for (int i = 0; i < ourFeats.size(); i++) {
			if (ourFeats.get(i) == feat) {
				ourFeats.get(i).delinkToChar(this);
				ourFeats.remove(i);
				return;
			}
		}
	}

	public int getNumFeats() {

		return ourFeats.size();
	}

	public TeamFeat getFeat(int i) {

		if (i < ourFeats.size()) {
			return ourFeats.get(i);
		}

		return null;
	}

	/**
	 * Layout: set number and index as shorts, the feat count as one byte, then set number and ID
	 * as shorts for each feat.
	 */
	public void save(RandomAccessor file) throws IOException {

		// Our Character
		HCSet set = getSet();
		file.writeShort(set.getSetNumber());
		file.writeShort(getIndex());

		// Our feats
		byte numFeats = (byte) ourFeats.size();
		file.writeByte(numFeats);

		for (int i = 0; i < numFeats; i++) {

			set = ourFeats.get(i).getSet();
			file.writeShort(set.getSetNumber());

			file.writeShort(ourFeats.get(i).getID());

		}

	}

}
