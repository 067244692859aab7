/**
 * Static helpers for scene data. rotateCoordinate keeps the low two bits of rotation and returns
 * y, 7 - x, 7 - y or x, so rotation 1 with x 2 gives 5. interpolateHeight splits a position into a
 * tile (x >> 7) and a fraction (x & 0x7f), may read from the plane above, and blends the four
 * corner heights bilinearly; for x 200, tileX is 1 and fracX is 72, so the south edge is (h0 * 56
 * + h1 * 72) >> 7, and tiles outside 0..103 give 0. getDefinition returns a cached
 * ObjectDefinition or decodes, defaults and caches a new one, zeroing solid and clearing clipped
 * when it is unwalkable.
 */
public class TileDefinition extends CacheNode2 {

	public static final int ROTATION_A = 0xC2;
	public static final int ROTATION_B = 0xB3;
	public static final int ROTATION_C = 0xE7;
	public static final int TYPE_FLAG = 0x10;
	static final int SIZE_SHIFT = 0x39;

	static String[] names;
	int index;
	String label;
	String text;
	byte orientation;
	static int spriteCount;
	static int loadCount;

	protected static final void clearSpriteCaches(byte mode) {
		SceneLoader.background = null;
		Actor.spriteCache = null;
		FileStore.fontMetrics = null;
	}

	public static int rotateCoordinate(int x, int y, int rotation, short guard) {
		int rotationIndex = rotation & 0x3;
		if (rotationIndex == 0) {
			return y;
		}
		if (rotationIndex == 1) {
			if (guard <= 151) {
				throw new IllegalStateException();
			}
			return 0x7 - x;
		}
		if (rotationIndex == 2) {
			return 0x7 - y;
		} else {
			return x;
		}
	}

	static final int interpolateHeight(int x, int y, int level, int guard) {
		int tileX = x >> 7;
		int tileY = y >> 7;
		if (tileX >= 0) {
			if (guard >= -127906908) {
				throw new IllegalStateException();
			}
			if (tileY >= 0) {
				if (guard >= -127906908) {
					throw new IllegalStateException();
				}
				if (tileX <= 103) {
					if (tileY <= 103) {
						int plane = level;
						if (plane < 3) {
							if (guard >= -127906908) {
								throw new IllegalStateException();
							}
							// a tile flagged on level 1 takes its heights from the next plane up
							if ((Collision.flags[1][tileX][tileY] & 2) == 2) {
								if (guard >= -127906908) {
									throw new IllegalStateException();
								}
								plane++;
							}
						}
						int fracX = x & 0x7f;
						int fracY = y & 0x7f;
						int south = (Collision.tileHeights[plane][tileX][tileY] * (128 - fracX) + Collision.tileHeights[plane][tileX + 1][tileY] * fracX) >> 7;
						int north = (Collision.tileHeights[plane][tileX][tileY + 1] * (128 - fracX) + Collision.tileHeights[plane][tileX + 1][tileY + 1] * fracX) >> 7;
						return (south * (128 - fracY) + north * fracY) >> 7;
					}
					if (guard >= -127906908) {
						throw new IllegalStateException();
					}
				}
			}
		}
		return 0;
	}

	public static ObjectDefinition getDefinition(int objectId, int guard) {
		ObjectDefinition def = (ObjectDefinition) ObjectDefinition.objectCache.get(objectId);
		if (def != null) {
			return def;
		}
		byte[] data = ObjectDefinition.configArchive.getFile(0x6, objectId, 2141241060);
		def = new ObjectDefinition();
		def.objectId = objectId * 133151795;
		if (data != null) {
			if (guard != -749946159) {
				throw new IllegalStateException();
			}
			def.decodeFields(new ByteBuffer(data), -1164032010);
		}
		def.computeDefaults(1004030203);
		if (def.unwalkable) {
			def.solid = 0;
			def.clipped = false;
		}
		ObjectDefinition.objectCache.put(def, objectId);
		return def;
	}

	TileDefinition() {
	}

	String displayName;
	static int lookBase;
	String name;
	byte rank;
	int world;
}
