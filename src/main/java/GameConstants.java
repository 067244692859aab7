/**
 * Holds fixed integer settings and a mutable table of per-packet sizes, plus a lookup of one
 * quantity in a Minimap found in Minimap.containers. The constructor throws, so the class is only
 * used through its static members. paramValue needs its key argument to equal the one constant it
 * checks whenever a Minimap is missing, or when the index is zero or more; otherwise it throws
 * IllegalStateException.
 */
public class GameConstants {
	public static final int FLAG_ONE = 1;
	public static final int ITEM_ID_LIMIT = 159;
	public static final int ANIM_BASE = 126;
	public static final int MASK_HIGH = 128;
	public static final int SHIFT_SIXTEEN = 16;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_EIGHT = 8;
	public static final int FLAG_THIRTYTWO = 32;
	public static final int RANGE_THIRTY = 30;
	public static final int ANIM_SPAN = 36;
	public static final int ACTION_LIMIT = 238;
	public static final int ALPHA_LIMIT = 252;
	public static final int FLAG_SIXTYFOUR = 64;
	public static int[] PACKET_SIZES = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, 0, 0, 0, -2, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, -2, 7, 2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, 0, 0, -2, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 0, 0, 0, 0, -2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4, -2, 0, 2, 0, 0, -2, -1, 0, 4, 0, 6, -1, 5, 0, 0, 1, 0, 0, 1, 0, 0, 0, 5, 0, 0, 0, 0, 0, 4, 2, 3, 6, 4, 0, 0, 0, 0, -2, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 2, 14, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 0, 0, 0, -2, 0, 2, 0, 0, 0, 0, 0, 0, 0, 5, 7, 6, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 2, 0, 0, 2, 4, 0, 0, -1, 6, 6, 8, 0, 0, -1, 0, -2, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 5, 0, 0, -2, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, -2, 0, 0, 0, 15, 0, -2, 28, 0, -2, 0, 0, 0, 6, 8, 0, 6, 0, -2, 0, 0, 0};
	public static final int BYTE_LIMIT = 176;
	public static final int DC_OFFSET = 20;
	public static final int EU_OFFSET = 25;
	public static final int ET_OFFSET = 107;
	public static final int ED_OFFSET = 70;
	public static final int FX_LIMIT = 175;
	public static final int FLAG_FOUR = 4;

	/**
	 * Throwing Error stops any instance from being made.
	 */
	GameConstants() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns minimap.quantities[index], or 0 when the container is missing or the index is past
	 * the end. A negative index returns 0 before the key is checked. For example, an id with no
	 * container and the expected key gives 0.
	 */
	static int paramValue(int id, int index, int key) {
		Minimap minimap = (Minimap) Minimap.containers.get(id);
		if (minimap == null) {
			if (key != 1156848544) {
				throw new IllegalStateException();
			} else {
				return 0;
			}
		} else if (index >= 0) {
			if (key != 1156848544) {
				throw new IllegalStateException();
			} else if (index < minimap.quantities.length) {
				return minimap.quantities[index];
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
