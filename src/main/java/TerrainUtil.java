/**
 * Sets a marker value on a rectangle of level-0 tiles and copies border heights from the tiles
 * just outside it, decodes a long of base-37 digits into a string, and carries four tile fields
 * that the copy constructor duplicates.
 */
public class TerrainUtil {

	int tileOffsetX;
	static FileArchive scene;
	int tileOffsetY;
	static final int MAX_LEVELS = 4;
	int tileLevel;
	public static boolean debugMode;
	int tileIndex;
	public static final int FLAG_SOLID = 0x1000000;
	public static final int MAX_HEIGHT = 93;
	static final int TILE_SHIFT = 14;

	TerrainUtil() {
	}

	// Marks the area on level 0 and copies edge heights from the neighbouring tiles outside it.
	static final void smoothTileHeights(int x, int y, int sizeX, int sizeY, int guard) {
		// Both ranges are inclusive, so sizeX 2 and sizeY 1 touch 3 by 2 tiles; tiles outside
		// 0..103 on either axis are skipped.
		for (int tileY = y; tileY <= y + sizeY; tileY++) {
			if (guard == 1572672668) {
				throw new IllegalStateException();
			}
			for (int tileX = x; tileX <= x + sizeX; tileX++) {
				if (guard == 1572672668) {
					throw new IllegalStateException();
				}
				if (tileX >= 0) {
					if (guard == 1572672668) {
						return;
					}
					if (tileX < 104 && tileY >= 0) {
						if (guard == 1572672668) {
							throw new IllegalStateException();
						}
						if (tileY < 104) {
							if (guard == 1572672668) {
								throw new IllegalStateException();
							}
							MouseRecorder.tileSettings[0][tileX][tileY] = 127;
							if (tileX == x) {
								if (guard == 1572672668) {
									throw new IllegalStateException();
								}
								// Each edge copy first checks that its neighbour index stays
								// within 0..103.
								if (tileX > 0) {
									if (guard == 1572672668) {
										return;
									}
									Collision.tileHeights[0][tileX][tileY] = Collision.tileHeights[0][tileX - 1][tileY];
								}
							}
							if (tileX == x + sizeX) {
								if (guard == 1572672668) {
									throw new IllegalStateException();
								}
								if (tileX < 103) {
									Collision.tileHeights[0][tileX][tileY] = Collision.tileHeights[0][tileX + 1][tileY];
								}
							}
							// Row edges are handled after column edges, so a corner tile where
							// both neighbours exist ends with its vertical neighbour's height: for
							// corner (x, y) the copy from (x - 1, y) is overwritten by the one
							// from (x, y - 1).
							if (y == tileY) {
								if (guard == 1572672668) {
									throw new IllegalStateException();
								}
								if (tileY > 0) {
									if (guard == 1572672668) {
										throw new IllegalStateException();
									}
									Collision.tileHeights[0][tileX][tileY] = Collision.tileHeights[0][tileX][tileY - 1];
								}
							}
							if (sizeY + y == tileY && tileY < 103) {
								if (guard == 1572672668) {
									return;
								}
								Collision.tileHeights[0][tileX][tileY] = Collision.tileHeights[0][tileX][tileY + 1];
							}
						}
					}
				}
			}
		}
	}

	// Decodes a name packed as base-37 digits.
	public static String decodeBase37Name(long name) {
		// Zero, negative values and values at or beyond the upper bound give null.
		if (name <= 0L || name >= 6582952005840035281L) {
			return null;
		}
		// A lowest digit of 0 also gives null.
		if (name % 37L == 0L) {
			return null;
		}
		// Counts the digits to size the builder; for example 77 has two.
		int length = 0;
		for (long rest = name; rest != 0L; rest /= 37L) {
			length++;
		}
		StringBuilder builder = new StringBuilder(length);
		while (name != 0L) {
			long previous = name;
			name /= 37L;
			// This is the remainder of division by 37. Digits come out lowest first, so the result
			// is reversed. For example, 77 = 2 * 37 + 3 yields characters[3] and then characters[2],
			// which reverse to give 2 before 3.
			builder.append(Base37Table.characters[(int) (previous - 37L * name)]);
		}
		return builder.reverse().toString();
	}

	/**
	 * Copies the four tile fields from other.
	 */
	TerrainUtil(TerrainUtil other) {
		tileIndex = other.tileIndex;
		tileLevel = other.tileLevel;
		tileOffsetY = other.tileOffsetY;
		tileOffsetX = other.tileOffsetX;
	}
}
