/*
 * A feat instance on a team that records which characters it is assigned to and prices itself from
 * that list. The inherited choice field decides how unlinking one character affects the rest, and
 * costAdjust decides how the total cost is derived.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

public class TeamFeat extends Feat {

	int assigned; // Number of assignments
	ArrayList<TeamCharacter> charsAssigned;
	int num;
	SearchUnit suDecision;

	public TeamFeat(Feat feat) {

		super(feat);

		assigned = 0;
		charsAssigned = new ArrayList<TeamCharacter>();
	}

	public int getNum() {
		return num;
	}

	public void setNum(int in) {
		num = in;
	}

	public int numLinks() {

		return charsAssigned.size();
	}

	public TeamCharacter getLink(int index) {

		return charsAssigned.get(index);
	}

	public void linkToChar(TeamCharacter ch) {

		charsAssigned.add(ch);
		assigned++;
	}

	/**
	 * Returns true when the feat keeps links. With choice 2, any remaining character is unlinked
	 * too and false is returned; with choice 3 that happens only when one character is left; other
	 * choices keep the rest.
	 */
	public boolean delinkToChar(TeamCharacter ch) {

		charsAssigned.remove(ch);
		assigned--;

		if (charsAssigned.size() == 0) {
			return false;
		}

		// Need to remove all links
		// Always want to keep the first one
		switch (choice) {
		case 2:
			break;
		case 3:
			if (charsAssigned.size() > 1) {
				return true;
			}
			break;
		default:
			return true;
		}

		charsAssigned.get(0).delinkToFeat(this);
		return false;
	}

	public void delinkAll() {

		for (int i = 0; i < charsAssigned.size(); i++) {
			charsAssigned.get(i).delinkToFeat(this);
		}
	}

	public void delink(TeamCharacter ch) {

		switch (choice) {
		case 0:
		case 2:
			// Copied because deleteFeat calls back into delinkToChar, which removes entries from
			// charsAssigned during the loop.
			ArrayList<TeamCharacter> chars = new ArrayList<TeamCharacter>(charsAssigned);
			for (int i = 0; i < chars.size(); i++) {
				chars.get(i).deleteFeat(this);
			}

			charsAssigned.clear();
			assigned = 0;
			break;
		case 1:
		case 3:
			ch.deleteFeat(this);
			// Decrements only if ch was still listed; ch.deleteFeat may already have removed it
			// through delinkToChar.
			if (charsAssigned.remove(ch)) {
				assigned--;
			}
			// If only one left
			if (choice == 3 && assigned == 1) {
				// Remove last one also
				delink(charsAssigned.get(0));
			}
			break;
		case 4:
		default:
			break;
		}
	}

	/**
	 * Example: cost 5 on three characters with costAdjust 1 and adjustAmt 2 gives 15 - 6 = 9,
	 * which minCost and maxCost then clamp. costAdjust 2 returns a share of the team cost limit
	 * without clamping.
	 */
	public short getTotalCost(Team team) {

		short tot = cost;

		if (choice != 4) {
			tot = (short) (cost * charsAssigned.size());
		}

		switch (costAdjust) {
		case 1:
			tot -= charsAssigned.size() * adjustAmt;
			break;
		case 2:
			return (short) (team.getCostLimit() / 100);
		case 3:
			// For every character, see if they have this special power
			if (charsAssigned.size() > 0) {
				for (int i = 0; i < charsAssigned.size(); i++) {
					if (suOther.search(charsAssigned.get(i))) {
						// Swaps this character's cost for adjustAmt when the search matches.
						tot += adjustAmt - cost;
					}
				}
			}
			break;
		case 4:
			tot = (short) (adjustAmt * team.getNumCharacters());
			break;
		case 5:
			tot = 0;
			for (int i = 0; i < charsAssigned.size(); i++) {
				tot += (short) (charsAssigned.get(i).getRange() * adjustAmt);
			}
			break;
		default:
			break;
		}

		if (minCost >= 0 && tot < minCost) {
			return (short) minCost;
		} else if (maxCost > 0 && tot > maxCost) {
			return (short) maxCost;
		}

		return tot;
	}

	@Override
	public short getCost(Team team) {

		if (choice != 4 && charsAssigned.size() > 0) {
			// An integer share of the total: the earlier 9 over three characters gives 3.
			return (short) (getTotalCost(team) / charsAssigned.size());
		}

		return getTotalCost(team);
	}
}
