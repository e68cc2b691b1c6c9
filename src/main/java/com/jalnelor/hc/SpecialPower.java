/*
 * Holds a list of entries, each made of a type code and a value kept at the same index in three
 * parallel lists. It converts between that list and two packed forms. The first form is 16-bit
 * shorts with the type in the top 4 bits and a 12-bit payload. The second is longs with the type
 * in bits 28 and up and a 28-bit payload. setData and setRaw decode into the lists, getRaw packs
 * them back into longs, and the has and get methods query them by either the short or the long
 * type code. Any change must touch all three lists at the same index, as add, addLong and remove
 * do.
 */
package com.jalnelor.hc;

import java.util.ArrayList;

public class SpecialPower {
	
	/**
	 * Short-form type code per entry, such as 4096 for 0x1000; -32768 marks a team.
	 */
	ArrayList<Integer> typeOfData;
	/**
	 * Entry value, which by type is a power number, an ability value, a PowerAbility flag or a
	 * team ID.
	 */
	ArrayList<Long> data = new ArrayList<Long>();
	
	/**
	 * Holds the last array passed to setRaw; getRaw never reads it.
	 */
	long[] raw;
	/**
	 * Long-form type per entry, the type bits of the packed long, such as 0x20000000.
	 */
	ArrayList<Long> typeOfRaw;

	public SpecialPower() {
		typeOfData = new ArrayList<Integer>();
		typeOfRaw = new ArrayList<Long>();
	}
	
	public SpecialPower(short[] in) {
		this();
		setData(in);
	}
	
	public SpecialPower(short in) {
		this();
		short[] raw = new short[1];
		raw[0] = in;
		setData(raw);
	}
	
	public SpecialPower(long[] in) {
		this();
		setRaw(in);
	}
	
	public SpecialPower(long in) {
		this();
		long[] raw = new long[1];
		raw[0] = in;
		setRaw(raw);
	}
	
	public void setRaw(long[] in) {
		raw = in;
		// The lists are cleared first, so a null or empty array leaves no entries, and zero values
		// are skipped.
		data.clear();
		typeOfData.clear();
		typeOfRaw.clear();
		if (in == null)
			return;
		for (int i = 0; i < in.length; i++) {
			if (in[i] == 0) {
			} else {
				// upper bits hold the type, the lower 28 bits the payload
				Long dataType = in[i] & (0xFFFFFFFF << 28);
				// Shifting the type bits down 16 gives the short-form code: 0x20000000 becomes
				// 8192, and 0x80000000 becomes 32768, whose short value of -32768 falls to the
				// default case.
				Integer switchType = new Long(dataType >> 16).intValue();
				switch (switchType.shortValue()) {
				case 4096:
				case 8192:
				case 12288:
				case 16384: {
					// The four bitmask types give one entry per set payload bit, numbered from 1.
					// A payload of 0xA gives entries 2 and 4, each found as the lowest set bit,
					// which is then cleared.
					Long bitData = in[i] & 0xFFFFFFFL;
					for (int j = 0; j < Long.bitCount(in[i] & 0xFFFFFFFL); j++) {
						data.add(Long.numberOfTrailingZeros(bitData) + 1L);
						typeOfRaw.add(dataType);
						typeOfData.add(switchType);
						bitData &= ~Long.lowestOneBit(bitData);
					}
					break;
				}
				case 20480:
					typeOfRaw.add(dataType);
					typeOfData.add(switchType);
					data.add(in[i] & 0xFFFFFFFL);
					break;
				case 24576:
				case 28672:
					// Collects every PowerAbility of this type whose flag bits are all present in
					// the payload.
					Long inData = in[i] & 0xFFFFFFFL;
					int j = 0;
					int k = 0;
					int size = PowerAbility.NUMBER_POW_ABILITIES; 
					ArrayList<PowerAbility> pas = new ArrayList<PowerAbility>();
					for (; j < size; j++) {
						PowerAbility pa = PowerAbility.getPowerAbilityByIndex(j);
						long flag = pa.getFlag();
						if ((pa.getType() == switchType.intValue())
								&& ((flag & inData) == flag)) {
							pas.add(pa);
						}
					}
					size = pas.size();
					// drop abilities whose flags are covered by another matched ability
					for (j = 0; j < pas.size(); j++) {
						PowerAbility pa = pas.get(j);
						for (k = j+1; k < pas.size(); k++) {
							PowerAbility paTest = pas.get(k);
							long flag = (pa.getFlag() & paTest.getFlag());
							// When pa's flag is a subset of paTest's, pa is removed and the inner
							// loop ends, so the outer index revisits the entry now at j. Matched
							// flags 0x1, 0x2 and 0x3 reduce to 0x3 alone, and of two equal flags
							// the later one is kept.
							if (flag == pa.getFlag()) {
								pas.remove(j);
								j--;
								k = pas.size();
							} else if (flag == paTest.getFlag()) {
								pas.remove(k);
								k--;
							}
						}
					}
					size = pas.size();
					for (j = 0; j < pas.size(); j++) {
						PowerAbility pa = pas.get(j);
						data.add(pa.getFlag());
						typeOfRaw.add(dataType);
						typeOfData.add(switchType);
					}
					break;
				default:
					// Other types hold up to four team IDs, one per byte (bits 24-30, 16-23, 8-15
					// and 0-7), and each non-zero byte becomes a separate team entry. The WILDCARD
					// value is instead kept whole under its own type.
					if (in[i] != SearchTeam.WILDCARD) {
						if ((in[i] & 0x7F000000L) > 0) {
							typeOfData.add(-32768);
							typeOfRaw.add(0x80000000L);
							data.add((in[i] & 0x7F000000L) / 16777216L);
						}
						if ((in[i] & 0xFF0000L) != 0) {
							typeOfData.add(-32768);
							typeOfRaw.add(0x80000000L);
							data.add((in[i] & 0xFF0000L) / 65536);
						}
						if ((in[i] & 0xFF00L) != 0) {
							typeOfData.add(-32768);
							typeOfRaw.add(0x80000000L);
							data.add((in[i] & 0xFF00L) / 256);
						}
						if ((in[i] & 0xFFL) != 0) {
							typeOfData.add(-32768);
							typeOfRaw.add(0x80000000L);
							data.add(in[i] & 0xFFL);
						}
						break;
					} else {
						typeOfRaw.add(dataType);
						typeOfData.add(switchType);
						data.add(in[i] & 0xFFFFFFFL);
					}
				}
			}
		}
	}
	
	/**
	 * Packs the entries back into longs, merging entries of one type into a shared long where it
	 * can. For example, setRaw of 0x2000000A gives entries 2 and 4, and this method turns them
	 * back into 0x2000000A.
	 */
	public long[] getRaw() {
		ArrayList<Long> out = new ArrayList<Long>();
		for (int i = 0; i < data.size(); i++) {
			long outData = 0;
			long outType = typeOfRaw.get(i);
			short typeOf = typeOfData.get(i).shortValue();
			boolean done = false;
			switch (typeOf) {
			case -32768:
				// The first team starts a new long in its low byte. Each later team goes into the
				// first free byte (bits 8-15, then 16-23, then 24-30) of an existing team long,
				// and a new long starts when none has room.
				for (int j = 0; j < out.size() && !done; j++) {
					outData = out.get(j);
					if (outData == 0) {
						outData = 0x80000000L | data.get(i);
						out.set(j, outData);
						done = true;
					} else if ((outData & ~0xFFFFFFFL)
							== 0x80000000L) {
						if ((outData & 0xFF00L) == 0) {
							outData |= data.get(i) * 256;
							out.set(j, outData);
							done = true;
						} else if ((outData & 0xFF0000L) == 0) {
							outData |= data.get(i) * 65536;
							out.set(j, outData);
							done = true;
						} else if ((outData & 0x7F000000L) == 0) {
							outData |= data.get(i) * 16777216;
							out.set(j, outData);
							done = true;
						}
					}
				}
				if (!done) {
					outData = 0x80000000L | (data.get(i));
					out.add(outData);
				}
				break;
			case 20480:
				// Ability values go whole into a long of their own and are never merged.
				outData = 0x50000000L | (data.get(i));
				out.add(outData);
				break;
			case 24576:
			case 28672:
				// Improved flags are ORed into the first long of the same raw type.
				for (int j = 0; j < out.size() && !done; j++) {
					outData = out.get(j);
					if ((outData & ~0xFFFFFFFL) == outType) {
						outData |= data.get(i);
						out.set(j, outData);
						done = true;
					}
				}
				if (!done) {
					outData = outType | (data.get(i));
					out.add(outData);
				}
				break;
			default:
				// Power numbers become bits again: number n sets bit n-1 of the long of its type.
				// A wildcard entry with value 1 likewise becomes its type plus bit 0.
				for (int j = 0; j < out.size() && !done; j++) {
					outData = out.get(j);
					if ((outData & ~0xFFFFFFFL)
							== outType) {
						outData |= (long) (1 << (int)(data.get(i) - 1));
						out.set(j, outData);
						done = true;
					}
				}
				if (!done) {
					outData = outType | (1 << (int)(data.get(i) - 1));
					out.add(outData);
				}
			}
		}
		long[] outArray = new long[out.size()];
		for (int i = 0; i < outArray.length; i++) outArray[i] = out.get(i);
		return outArray;
	}
	
	/**
	 * Decodes 16-bit values the same way setRaw decodes longs, but with a 12-bit payload; the raw
	 * field is left as it was.
	 */
	public void setData(short[] in) {
		data.clear();
		typeOfData.clear();
		typeOfRaw.clear();
		if (in == null)
			return;
		for (int i = 0; i < in.length; i++) {
			if (in[i] == 0) {
			} else {
				// The type is the top 4 bits, and shifting them up 16 gives the matching long
				// type. For example, 0x2005 gives 8192 and 0x20000000, and its payload 0b101 gives
				// entries 1 and 3.
				Integer dataType = in[i] & (0xF000);
				long longType = dataType.intValue();
				longType <<= 16;
				switch (dataType.shortValue()) {
				case 4096:
				case 8192:
				case 12288:
				case 16384:
					Long inData = (long) (in[i] & 0xFFF);
					
					for (int j = 0; j < Long.bitCount(in[i] & 0xFFF); j++) {
						data.add(Long.numberOfTrailingZeros(inData) + 1L);
						typeOfData.add(dataType);
						typeOfRaw.add(longType);
						inData &= ~Long.lowestOneBit(inData);
					}
					break;
				case 20480:
					typeOfRaw.add(0x50000000L);
					typeOfData.add(dataType);
					data.add((long) (in[i] & 0xFFF));
					break;
				case 24576:
				case 28672:
					Integer inData1 = in[i] & 0xFFF;
					int j = 0;
					int k = 0;
					int size = PowerAbility.NUMBER_POW_ABILITIES;
					ArrayList<PowerAbility> pas = new ArrayList<PowerAbility>();
					for (; j < size; j++) {
						PowerAbility pa = PowerAbility.getPowerAbilityByIndex(j);
						long flag = pa.getFlag();
						if ((pa.getType() == dataType.intValue())
								&& ((flag & inData1) == flag)) {
							pas.add(pa);
						}
					}
					size = pas.size();
					// drop abilities whose flags are covered by another matched ability
					for (j = 0; j < pas.size(); j++) {
						PowerAbility pa = pas.get(j);
						for (k = j+1; k < pas.size(); k++) {
							PowerAbility paTest = pas.get(k);
							long flag = (pa.getFlag() & paTest.getFlag());
							if (flag == pa.getFlag()) {
								pas.remove(j);
								j--;
								k = pas.size();
							} else if (flag == paTest.getFlag()) {
								pas.remove(k);
								k--;
							}
						}
					}
					size = pas.size();
					for (j = 0; j < pas.size(); j++) {
						PowerAbility pa = pas.get(j);
						data.add(pa.getFlag());
						typeOfData.add(dataType);
						typeOfRaw.add(longType);
					}
					break;
				default:
					// Any other type holds two team IDs, in bits 8-14 and 0-7, and each non-zero
					// one becomes a team entry.
					if ((in[i] & 0x7F00) > 0) {
						typeOfData.add(-32768);
						typeOfRaw.add(0x80000000L);
						data.add((long) ((in[i] & 0x7F00) / 256));
					}
					if ((in[i] & 0xFF) != 0) {
						typeOfData.add(-32768);
						typeOfRaw.add(0x80000000L);
						data.add((long) (in[i] & 0xFF));
					}
					break;
				}
			}
		}
	}

	/**
	 * Maps a short-form code to its long type; codes outside the table come back unchanged as a
	 * long.
	 */
	private long getLongType(int type) {
		switch (type) {
		case -32768:
			return 0x80000000L;
		case 4096:
			return 0x10000000L;
		case 8192:
			return 0x20000000L;
		case 12288:
			return 0x30000000L;
		case 16384:
			return 0x40000000L;
		case 20480:
			return 0x50000000L;
		case 24576:
			return 0x60000000L;
		case 28672:
			return 0x70000000L;
		}
		long ret = (long)type;
		type <<= 16;
		return ret;
	}
	
	/**
	 * Inverse of getLongType. Any other type is shifted down 16, so 0x90000000 gives 36864.
	 */
	private int getIntType(long type) {
		if (type == 0x10000000L)
			return 4096;
		else if (type == 0x20000000L)
			return 8192;
		else if (type == 0x30000000L)
			return 12288;
		else if (type == 0x40000000L)
			return 16384;
		else if (type == 0x50000000L)
			return 20480;
		else if (type == 0x60000000L)
			return 24576;
		else if (type == 0x70000000L)
			return 28672;
		else if (type == 0x80000000L)
			return -32768;
		type >>= 16;
		int ret = new Long(type).intValue();
		return ret;
	}

	/**
	 * Appends one entry to all three lists at once, deriving the long type from the short code.
	 */
	public void add(int inType, long inData) {
		typeOfRaw.add(getLongType(inType));
		typeOfData.add(inType);
		data.add(inData);
	}
	
	public void addLong(long inType, long inData) {
		typeOfRaw.add(inType);
		typeOfData.add(getIntType(inType));
		data.add(inData);
	}

	public void remove(int index) {
		typeOfData.remove(index);
		typeOfRaw.remove(index);
		data.remove(index);
	}

	/**
	 * Returns the object an entry names, chosen by its short-form type. An entry of raw type
	 * 0x90000000 with value 1 returns TeamAbilities.WILDCARD, and other types are looked up as
	 * powers by code and value.
	 */
	public Object getByIndex(int index) {
		switch (typeOfData.get(index).shortValue()) {
		case -32768:
			return HeroclixManager.getTAs().getTA(data.get(index).shortValue());
		case 20480:
			return HCCharacter.getAbilityByFlag(data.get(index));
		case 24576:
			return PowerAbility.getImprovedTargetByFlag(data.get(index).shortValue());
		case 28672:
			return PowerAbility.getImprovedMoveByFlag(data.get(index).shortValue());
		default:
			if ((typeOfRaw.get(index)) == (0x90000000L)
					&& (data.get(index)) == 1)
				return TeamAbilities.WILDCARD;
			return HCCharacter.getPowerByID(typeOfData.get(index).shortValue(),
					data.get(index).shortValue());
		}
	}
	
	public int getSize() {
		return data.size();
	}
	
	/**
	 * Needs an exact match on short type and value, except for the improved types, where pat only
	 * has to be a subset of a stored flag.
	 */
	public boolean has(short type, long pat) {
		if ((type == 28672)
				|| (type == 24576))
			return hasImproved(type, pat);
		for (int i = 0; i < typeOfData.size(); i++) {
			if (typeOfData.get(i) == type) {
				if (data.get(i) == pat)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test, keyed by the long type.
	 */
	public boolean has(long type, long pat) {
		if ((type == 0x70000000L)
				|| (type == 0x60000000L)) {
			return hasImproved(type, pat);
		}
		for (int i = 0; i < typeOfRaw.size(); i++) {
			if (typeOfRaw.get(i) == type) {
				if (data.get(i) == pat) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when some entry of this type holds every bit of pat, so a pat of 0 matches any entry of
	 * the type.
	 */
	public boolean hasImproved(short type, long pat) {
		for (int i = 0; i < typeOfData.size(); i++) {
			if (typeOfData.get(i) == type) {
				if ((data.get(i) & pat) == pat) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasImproved(long type, long pat) {
		for (int i = 0; i < typeOfRaw.size(); i++) {
			if (typeOfRaw.get(i) == type) {
				if ((data.get(i) & pat) == pat) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasWildcard() {
		return has(0x90000000L, 1L);
	}
	
	public boolean hasMovPower(byte power) {
		return has((short) 4096, power);
	}
	public boolean hasAttPower(byte power) {
		return has((short) 8192, power);
	}
	public boolean hasDefPower(byte power) {
		return has((short) 12288, power);
	}
	public boolean hasDmgPower(byte power) {
		return has((short) 16384, power);
	}
	
	public boolean hasAbility(long ability) {
		return has((short) 20480, ability);
	}
	
	public boolean hasImprovedTargeting(long ability) {
		return has((short) 24576, ability);
	}
	public boolean hasImprovedMovement(long ability) {
		return has((short) 28672, ability);
	}
	
	public boolean hasTeam(byte team) {
		return has((short) -32768, team);
	}
	
	public boolean hasATeam() {
		for (int i = 0; i < typeOfData.size(); i++) {
			if (typeOfData.get(i) == -32768)
				return true;
		}
		return false;
	}
	
	public int numOfTeams() {
		int num = 0;
		for (int i = 0; i < typeOfData.size(); i++) {
			if (typeOfData.get(i) == -32768)
				num++;
		}
		return num;
	}
	
	/**
	 * Returns the team ID of the index-th team entry, counting only team entries in list order, or
	 * -1 when there are fewer.
	 */
	public short getTeamID(int index) {
		int num = 0;
		for (int i = 0; i < typeOfData.size(); i++) {
			if (typeOfData.get(i) == -32768) {
				if (num == index)
					return data.get(i).shortValue();
				num++;
			}
		}
		return -1;
	}

}
