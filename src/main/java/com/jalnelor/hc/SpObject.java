/*
 * Models a special object card: its type, range, damage, damage modifier and continual flag sit on
 * top of the shared card fields. It has a binary load and save that use one fixed field order,
 * plus a table of object types read lazily from the types.txt resource. The static type lookups
 * fill the shared Types list on first use. Each type's icon is stored as a resource name until
 * getTypeIcon first resolves it. loadSpObject must read fields in exactly the order saveCard
 * writes them.
 */
package com.jalnelor.hc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SpObject extends Card {

	/**
	 * One row of types.txt. icon holds the resource name as a String until getTypeIcon replaces it
	 * with the loaded icon object.
	 */
	public static class Type {
		String name;
		byte id;
		int color;
		Object icon;
	}
	public static final byte LIGHT   = 0;
	public static final byte HEAVY   = 1;
	public static final byte IMMOBILE = 2;
	public static final byte RELIC   = 3;
	public static final byte ULTRA   = 4;
	public static final byte RESOURCE = 5;
	/**
	 * Number of rows read by setupTypes; it stays 0 until the table has loaded.
	 */
	private static int NUM_TYPES = 0;

	/**
	 * Shared type table, null until setupTypes succeeds. A missing resource leaves it null, so
	 * each later lookup tries the load again.
	 */
	private static ArrayList<Type> Types;
	public static int numTypes;

	byte type;
	byte range;
	byte damage;
	byte dmgMod;
	boolean continual;

	public SpObject(HCSet owned) {
		super(owned);
		// New IDs continue from the last object already in the set, so a last ID of 12 gives 13.
		// When the set is empty or not loaded, the object count plus one is used instead.
		short lastID = owned.getNumObjs();
		if ((lastID > 0) && (owned.loaded()))
			lastID = owned.getObjByIndex((short) (lastID - 1)).getID();
		lastID++;
		id = lastID;
		cost = 0;
		rank = 7;
		type = LIGHT;
		range = 8;
		damage = 2;
		dmgMod = 1;
		continual = false;
	}

	public SpObject(Card card) {
		super(card);
		rank = 7;
		type = LIGHT;
		range = 8;
		damage = 2;
		dmgMod = 1;
		continual = false;
	}

	public SpObject(SpObject p) {
		super(p);
		// Rank is set to 7 after super(p), so any rank the superclass copied is replaced.
		rank = 7;
		type = p.type;
		range = p.range;
		damage = p.damage;
		dmgMod = p.dmgMod;
		continual = p.continual;
	}

	@Override
	public SetItem getCopy() {
		SetItem copy = new SpObject(this);
		return copy;
	}

	public static Object OBJ_ICON = PDCode.getIconRes("obj");
	public static Object LT_OBJ_ICON = PDCode.getIconRes("light");
	public static Object HVY_OBJ_ICON = PDCode.getIconRes("heavy");
	public static Object IMM_OBJ_ICON = PDCode.getIconRes("immob");
	public static Object ULT_OBJ_ICON = PDCode.getIconRes("ultra");

	@Override
	public Object getIcon() {
		if (OBJ_ICON == null)
			OBJ_ICON = PDCode.getIconRes("obj");
		return getTypeIcon(type);
	}

	public static Object getTypeIcon(byte type) {
		if (Types == null)
			setupTypes();
		// Types stays null when the resource could not be read, and the size of 0 then sends every
		// request to the generic icon.
		int size = (Types == null) ? 0 : Types.size();
		if ((type < size) && (type >= 0)) {
			Object ret = Types.get(type).icon;
			if (ret == null)
				return OBJ_ICON;
			else if (ret instanceof String) {
				// icon is stored as a resource name until first use
				Types.get(type).icon = PDCode.getIconRes((String) ret);
				ret = Types.get(type).icon;
				if (ret == null)
					return OBJ_ICON;
			}
			return ret;
		} else
			return OBJ_ICON;

	}

	@Override
	public char getIDPrefix() {
		// An unset prefix char (0) falls back to 'S', the same letter as the internal prefix.
		if (idPrefix == 0)
			return 'S';
		return idPrefix;
	}

	@Override
	public char getInternalPrefix() {
		return 'S';
	}

	public byte getType() {
		return type;
	}

	public void setType(byte in) {
		type = in;
	}

	public byte getRange() {
		return range;
	}

	public void setRange(byte in) {
		range = in;
	}

	public byte getDamage() {
		return damage;
	}

	public void setDamage(byte in) {
		damage = in;
	}

	public byte getDamgeMod() {
		return dmgMod;
	}

	public void setDamageMod(byte in) {
		dmgMod = in;
	}

	public boolean getContinual() {
		return continual;
	}

	public void setContinual(boolean in) {
		continual = in;
	}

	public static SpObject loadSpObject(RandomAccessor file, HCSet set)
			throws IOException {
		SpObject return_special_obj = new SpObject(set);
		return_special_obj.name = readString(file);
		return_special_obj.description = readString(file);
		// Version 7 and later store a short ID plus a one-byte prefix char and a one-byte suffix
		// char. Older sets store only a one-byte ID and keep the constructor defaults for the
		// rest.
		if (set.getVersion() >= 7) {
			return_special_obj.id = file.readShort();
			return_special_obj.idPrefix = (char) file.readByte();
			return_special_obj.idSuffix = (char) file.readByte();
		} else
			return_special_obj.id = file.readByte();
		return_special_obj.rarity = file.readByte();
		return_special_obj.type = file.readByte();
		return_special_obj.damage = file.readByte();
		return_special_obj.dmgMod = file.readByte();
		return_special_obj.range = file.readByte();
		return_special_obj.continual = file.readBoolean();
		return_special_obj.cost = file.readByte();
		return_special_obj.originalRating = file.readByte();
		// A stored rating of -1 is read as 3.
		if (return_special_obj.originalRating == -1)
			return_special_obj.originalRating = 3;
		return_special_obj.suOther = null;
		// Each optional search is preceded by a flag byte, and only the value 1 means a SearchUnit
		// follows.
		if (file.readByte() == 1)
			return_special_obj.suOther = SearchUnit.loadSearch(file);
		if (file.readByte() == 1)
			return_special_obj.suPrereq = SearchUnit.loadSearch(file);
		return_special_obj.owningSet = set;
		return_special_obj.setNumber = set.getSetNumber();
		return return_special_obj;
	}

	public static SpObject loadSpObject(RandomAccessor file, SetManager mgr)
			throws IOException {
		// Reads a reference rather than a full object: a set number, then an index into that set's
		// objects.
		short setNum = file.readShort();
		HCSet set = mgr.getSetbyID(setNum);
		short index = file.readShort();
		return set.getObj(index);
	}

	@Override
	public void saveCard(RandomAccessor file) throws IOException {
		// Always writes the version 7 layout, in the same order loadSpObject reads it. A null
		// description is written as an empty string.
		writeString(file, name);
		writeString(file, (description == null) ? "" : description);
		file.writeShort(id);
		file.writeByte((byte)idPrefix);
		file.writeByte((byte)idSuffix);
		file.writeByte(rarity);
		file.writeByte(type);
		file.writeByte(damage);
		file.writeByte(dmgMod);
		file.writeByte(range);
		file.writeBoolean(continual);
		// Only the low 8 bits of cost are kept, so a cost of 300 would be stored as 44.
		file.writeByte(new Short(cost).byteValue());
		file.writeByte(originalRating);
		if (suOther == null)
			file.writeByte((byte)0);
		else {
			file.writeByte((byte)1);
			suOther.saveSearch(file);
		}
		if (suPrereq == null)
			file.writeByte((byte)0);
		else {
			file.writeByte((byte)1);
			suPrereq.saveSearch(file);
		}
	}

	public static int getNumberOfTypes() {
		if (Types == null) {
			setupTypes();
		}
		return NUM_TYPES;
	}

	public static String getTypeStringModel(byte choose) {
		if (Types == null)
			setupTypes();
		int size = (Types == null) ? 0 : Types.size();
		// Codes at or past the table size give "Unknown type".
		if (choose >= size) {
			return new String("Unknown type");
		} else
			return Types.get(choose).name;
	}

	public static void setupTypes() {
		try {
			// Lines starting with "::" at the top are skipped. Each later tab-separated line gives
			// a name, an id, red, green and blue in hex, and an icon resource name; for example,
			// FF 80 00 gives red 255, green 128, blue 0.
			InputStream stream = PDCode.getResStream("types.txt");
			if (stream == null) {
				String msg = String.format("File Error: types.txt");
				PDCode.errorMessage(2, msg);
				return;
			}
			InputStreamReader ir = new InputStreamReader(stream);
			BufferedReader inFile =
					new BufferedReader(ir, 1024);
			// handle file
			Types = new ArrayList<Type>();
			numTypes = 0;
			String line;
			// skip leading "::" header lines
			while (((line = inFile.readLine()).indexOf("::") == 0)) {
				;
			}
			do {
				if (line == null)
					break;
				StringTokenizer parserTab = new StringTokenizer(line, "\t");
				Type type = new Type();
				type.name = parserTab.nextToken();
				// A non-numeric id or color is ignored and leaves that field at 0, but the row is
				// still added.
				try {
					type.id = Byte.parseByte(parserTab.nextToken());
				} catch (NumberFormatException e) {
				}
				try {
					int red = Integer.parseInt(parserTab.nextToken(), 16);
					int green = Integer.parseInt(parserTab.nextToken(), 16);
					int blue = Integer.parseInt(parserTab.nextToken(), 16);
					type.color = (new PDCode.Color(red, green, blue)).getRGBValue();
				} catch (NumberFormatException e) {
				}
				// The icon is kept as its resource name and only loaded later by getTypeIcon.
				type.icon = parserTab.nextToken();
				Types.add(type);
				NUM_TYPES++;
				line = inFile.readLine();
			} while (true);
			inFile.close();
			// NUM_TYPES is counted up per row without being reset first, so this assignment from
			// the list size keeps the count right after a reload.
			NUM_TYPES = Types.size();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// Any read error other than a missing file ends the process.
			System.err.println("Error opening file.");
			System.exit(1);
		}
	}
}
