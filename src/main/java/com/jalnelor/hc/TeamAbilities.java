/*
 * Loads team-ability entries from the bundled ta.lst resource into TeamAbility objects. It serves
 * them by load position or by a sorted display order. load resets every list, skips the header up
 * to the first ::end line, then calls taParse once per entry until it reports end of input, and
 * finally sorts sortedTAs. sortedTAs holds indexes into tas, so the abilities never move and
 * getOrderedTA maps a display position through it. The entry named any wild card is kept in the
 * static WILDCARD rather than in the list.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TeamAbilities {

	// All team abilities
	private short numTAs;
	private ArrayList<String> Names;
	private ArrayList<String> Abilities;
	private ArrayList<String> Icons;
	private ArrayList<String> Universes;
	private ArrayList<TeamAbility> tas;
	/**
	 * Indexes into tas in display order; they start as 0, 1, 2, ... and only their order changes
	 * when sorting.
	 */
	private ArrayList<Integer> sortedTAs;
	/**
	 * Read by TeamAbility.compare on every comparison; when true, entries sort purely by name.
	 */
	public static boolean alphaOnly = false;

	public static TeamAbility WILDCARD;

	public TeamAbilities() {

		load();
	}

	public void load() {

		BufferedReader inFile;
		String fileLine = " ";
		InputStream stream;

		numTAs = 0;
		Names = new ArrayList<String>();
		Abilities = new ArrayList<String>();
		Icons = new ArrayList<String>();
		Universes = new ArrayList<String>();
		tas = new ArrayList<TeamAbility>();
		sortedTAs = new ArrayList<Integer>();

		try {
			// A missing resource reports an error and returns with all lists empty, so counts and
			// lookups then see no entries.
			stream = PDCode.getResStream("ta.lst");
			if (stream == null) {
				String msg = String.format("File Error: Team Abilities(ta.list)");
				PDCode.errorMessage(2, msg);
				return;
			}
			InputStreamReader ir = new InputStreamReader(stream);
			inFile = new BufferedReader(ir, 8192);

			// Skip to teams
			fileLine = inFile.readLine();
			// Consumes lines up to and including the first ::end; the line after it starts the
			// first entry.
			while (fileLine != null) {
				if (fileLine.compareToIgnoreCase("::end") != 0) {
					fileLine = inFile.readLine();
				} else { // Teams start here
					break;
				}
			}

			// Each call reads one entry; a false return means input ended, but the entry read in
			// that call has already been stored.
			while (taParse(inFile))
				;

			inFile.close();

			Collections.sort(sortedTAs, new TASorter());

		} catch (FileNotFoundException exception) {
			System.err.println("File not found.");
			System.exit(1);
		} catch (IOException exception) {
			System.err.println("Error reading file.");
			System.exit(1);
		}

	}

	/**
	 * Reads one entry: a name line, then tag lines each followed by its value line, up to ::end.
	 * Example: name, ::universe, DC, ::power or ability, 1A, ::end gives universe 1 and one power
	 * with value 26.
	 */
	public boolean taParse(BufferedReader file) throws IOException {

		String line = file.readLine();
		if (line == null) {
			return false;
		}

		Names.add(line);
		String name = line;
		String descr = "";
		String image = "";
		String universeName = "";
		// Entries without a ::universe tag keep 100, the Duo code.
		byte universe = 100;

		long data = 0;
		ArrayList<Long> datum = new ArrayList<Long>();

		line = file.readLine();
		while (line != null) {

			if (line.compareToIgnoreCase("::end") == 0) {
				break;
			}

			if (line.compareToIgnoreCase("::icon") == 0) {
				line = file.readLine();
				if (line == null) {
					return false;
				}

				Icons.add(line);
				image = line;
			}

			if (line.compareToIgnoreCase("::universe") == 0) {
				line = file.readLine();
				if (line == null) {
					return false;
				}

				Universes.add(line);
				universeName = line;
				// 0 = Marvel, 1 = DC, 2 = Independent, 100 = Duo
				if (line.compareToIgnoreCase("Marvel") == 0) {
					universe = 0;
				} else if (line.compareToIgnoreCase("DC") == 0) {
					universe = 1;
				} else if (line.compareToIgnoreCase("Independent") == 0) {
					universe = 2;
				} else if (line.compareToIgnoreCase("Duo") == 0) {
					universe = 100;
				} else {
					// Unrecognised universe names are grouped with Independent (2); universeName
					// still keeps the text for sorting by name.
					universe = 2;
				}
			}

			if (line.compareToIgnoreCase("::power or ability") == 0) {
				line = file.readLine();
				if (line == null) {
					return false;
				}

				try {
					// The value is hexadecimal; an unparsable line is dropped and adds no power.
					data = Long.parseLong(line, 16);
					datum.add(data);
				} catch (NumberFormatException pe) {
					data = 0;
				}
			}

			if (line.compareToIgnoreCase("::description") == 0) {
				line = file.readLine();
				if (line == null) {
					return false;
				}

				Abilities.add(line);
				descr = line;
			}

			line = file.readLine();
		}

		// The id is the count of abilities stored so far, so it equals the entry's index in tas.
		TeamAbility ta = new TeamAbility(name, image, descr, universe, (byte) numTAs);
		ta.universeName = universeName;
		int size = datum.size();
		for (int i = 0; i < size; i++) {
			ta.addSP(datum.get(i));
		}
		if (name.compareToIgnoreCase("any wild card") != 0) {
			tas.add(ta);
			sortedTAs.add(sortedTAs.size());
			numTAs++;
		} else {
			// The wild card gets id -1 and takes no slot in tas, sortedTAs or numTAs.
			ta.id = -1;
			WILDCARD = ta;
		}

		if (line == null) {
			return false;
		}

		return true;
	}

	public void resort() {

		// Needed after alphaOnly changes, since the stored order is only recomputed by sorting.
		Collections.sort(sortedTAs, new TASorter());
	}

	/**
	 * Case-insensitive name lookup returning the tas index; an unknown name also gives 0, the same
	 * as the first entry.
	 */
	public byte getTeamID(String team) {

		for (byte i = 0; i < tas.size(); i++) {
			if (tas.get(i).getName().compareToIgnoreCase(team) == 0) {
				return i;
			}
		}

		return 0;
	}

	public short getNumTA() {
		return numTAs;
	}

	public String getTAName(short iX) {
		if (tas != null && tas.size() > iX && iX >= 0) {
			return tas.get(iX).getName();
		}

		return "";
	}

	public String getTAAbility(short iX) {
		if (tas != null && tas.size() > iX && iX >= 0) {
			return tas.get(iX).getDescription();
		}

		return "";
	}

	public String getTAIcon(short iX) {
		if (tas != null && tas.size() > iX && iX >= 0) {
			return tas.get(iX).getIconText();
		}

		return "";
	}

	public TeamAbility getTA(short iX) {
		if (tas != null && tas.size() > iX && iX >= 0) {
			return tas.get(iX);
		}

		return null;
	}

	/**
	 * iX is a position in display order, translated to a tas index through sortedTAs.
	 */
	public TeamAbility getOrderedTA(int iX) {
		if (tas != null && tas.size() > iX) {
			return tas.get(sortedTAs.get(iX));
		}

		return null;
	}

	private class TASorter implements Comparator<Integer> {

		public int compare(Integer item1, Integer item2) {
			TeamAbility ta1, ta2;

			// The entry at index 0 is forced to the front before TeamAbility.compare is consulted.
			if (item1.intValue() == 0) {
				return -1;
			}
			if (item2.intValue() == 0) {
				return 1;
			}

			ta1 = tas.get(item1);
			ta2 = tas.get(item2);

			return ta1.compare(ta1, ta2);
		}

	}

}
