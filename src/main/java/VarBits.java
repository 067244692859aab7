/**
 * Reads and writes small bit fields packed into the ints of varps. Each field's definition is
 * fetched from MenuActionHandler.cache, or on a miss loaded from file group 14 through
 * MenuActionHandler.listener, decoded, and cached. The definition gives the slot index and the low
 * and high bits, each stored multiplied by a constant. bitMasks, filled once in the static block,
 * turns a bit span into a mask. The setters clear the field and write the new value, and the
 * getters shift it down and mask it.
 */
public class VarBits {
	static IndexedSprite[] cacheDefs;

	public static final int BLOCK_SIZE = 1024;
	// bitMasks[n] has the lowest n + 1 bits set
	static int[] bitMasks = new int[32];

	static {
		// value doubles on each pass, so the masks run 1, 3, 7 and so on. At bit 30, value wraps
		// to Integer.MIN_VALUE and the mask becomes 0x7FFFFFFF. At bit 31, value wraps to 0,
		// giving -1, which is all 32 bits.
		int value = 2;

		for (int bit = 0; bit < 32; bit++) {
			bitMasks[bit] = value - 1;
			value += value;
		}

	}

	public static int[] serverVarps = new int[2000];
	public static int[] varps = new int[2000];

	VarBits() throws Throwable {
		throw new Error();
	}

	public static void setVarBit(int varId, int value) {
		MenuActionHandler varbit;
		MenuActionHandler cached = (MenuActionHandler) MenuActionHandler.cache.get(varId);
		if (cached != null) {
			varbit = cached;
		} else {
			// When no bytes come back, the definition keeps its default fields and is still
			// cached, so the file is not fetched again.
			byte[] bytes = MenuActionHandler.listener.getFile(14, varId, 1825971865);
			varbit = new MenuActionHandler();
			if (bytes != null) {
				varbit.decodeWithCheck(new ByteBuffer(bytes), -629855966);
			}

			MenuActionHandler.cache.put(varbit, varId);
		}

		MenuActionHandler varBit = varbit;
		int index = varBit.mode * 241935881;
		int lowBit = varBit.count * -849057327;
		int highBit = varBit.offset * 2146892595;
		// The field covers highBit - lowBit + 1 bits.
		int mask = bitMasks[highBit - lowBit];
		// A value outside the field's range is stored as 0 rather than cut down. For example, with
		// bits 4 to 6 the mask is 7, so a value of 9 becomes 0.
		if (value < 0 || value > mask) {
			value = 0;
		}

		mask <<= lowBit;
		// Clears the field's bits, then ORs in the shifted value. For example, with varps 0xFF,
		// bits 4 to 6 and value 5, the mask is 0x70 and the result is 0x8F | 0x50 = 0xDF.
		varps[index] = varps[index] & (mask ^ -1) | value << lowBit & mask;
	}

	/**
	 * Loads or caches the definition the same way as setVarBit.
	 */
	public static int getVarBit(int varId) {
		int index;
		int mask;
		int lowBit;
		int highBit;
		MenuActionHandler definition;
		MenuActionHandler cached = (MenuActionHandler) MenuActionHandler.cache.get(varId);
		if (cached == null) {
			byte[] bytes = MenuActionHandler.listener.getFile(14, varId, 1860272261);
			definition = new MenuActionHandler();
			if (bytes != null) {
				definition.decodeWithCheck(new ByteBuffer(bytes), 920402720);
			}

			MenuActionHandler.cache.put(definition, varId);
		} else {
			definition = cached;
		}

		MenuActionHandler varBit = definition;
		index = varBit.mode * 241935881;
		lowBit = varBit.count * -849057327;
		highBit = varBit.offset * 2146892595;
		mask = bitMasks[highBit - lowBit];
		// Shifting down and masking removes the lower fields and any sign bits. For example, 0xDF
		// >> 4 is 0xD, and 0xD & 7 is 5.
		return varps[index] >> lowBit & mask;
	}

	/**
	 * Same read as getVarBit.
	 */
	public static int getVarBitValue(int varId) {
		int index;
		int mask;
		int lowBit;
		int highBit;
		MenuActionHandler varBit;
		MenuActionHandler cached = (MenuActionHandler) MenuActionHandler.cache.get(varId);
		if (cached == null) {
			byte[] bytes = MenuActionHandler.listener.getFile(14, varId, 2123689171);
			varBit = new MenuActionHandler();
			if (bytes != null) {
				varBit.decodeWithCheck(new ByteBuffer(bytes), 1828744006);
			}

			MenuActionHandler.cache.put(varBit, varId);
		} else {
			varBit = cached;
		}

		MenuActionHandler varBit2 = varBit;
		index = varBit2.mode * 241935881;
		lowBit = varBit2.count * -849057327;
		highBit = varBit2.offset * 2146892595;
		mask = bitMasks[highBit - lowBit];
		return varps[index] >> lowBit & mask;
	}

	/**
	 * Same write as setVarBit, including storing 0 for a value out of range.
	 */
	public static void setVarBitAlt(int varId, int value) {
		MenuActionHandler varbit;
		MenuActionHandler cached = (MenuActionHandler) MenuActionHandler.cache.get(varId);
		if (cached != null) {
			varbit = cached;
		} else {
			byte[] bytes = MenuActionHandler.listener.getFile(14, varId, 1714733230);
			varbit = new MenuActionHandler();
			if (bytes != null) {
				varbit.decodeWithCheck(new ByteBuffer(bytes), 596494404);
			}

			MenuActionHandler.cache.put(varbit, varId);
		}

		MenuActionHandler varBit = varbit;
		int index = varBit.mode * 241935881;
		int lowBit = varBit.count * -849057327;
		int highBit = varBit.offset * 2146892595;
		int mask = bitMasks[highBit - lowBit];
		if (value < 0 || value > mask) {
			value = 0;
		}

		mask <<= lowBit;
		varps[index] = varps[index] & (mask ^ -1) | value << lowBit & mask;
	}

	/**
	 * Same read as getVarBit.
	 */
	public static int getVarBitAlt(int varId) {
		int index;
		int lowBit;
		int highBit;
		int mask;
		MenuActionHandler varbit;
		MenuActionHandler cached = (MenuActionHandler) MenuActionHandler.cache.get(varId);
		if (cached != null) {
			varbit = cached;
		} else {
			byte[] bytes = MenuActionHandler.listener.getFile(14, varId, 2127213310);
			varbit = new MenuActionHandler();
			if (bytes != null) {
				varbit.decodeWithCheck(new ByteBuffer(bytes), 1615425806);
			}

			MenuActionHandler.cache.put(varbit, varId);
		}

		MenuActionHandler definition = varbit;
		index = definition.mode * 241935881;
		lowBit = definition.count * -849057327;
		highBit = definition.offset * 2146892595;
		mask = bitMasks[highBit - lowBit];
		return varps[index] >> lowBit & mask;
	}

}
