/**
 * Static helpers over client-side tile and definition state. addLocToRegion ranks the item nodes
 * queued on a tile of the current plane, moves the most valuable one to the front, and registers
 * it together with up to two others through ClientSettings.configHolder at the tile's interpolated
 * height. loadDefinition is a cached loader for Overlay records, getOverrideValue reads a stored
 * value from client.chatPanel, and clearCache drops the shared KeyboardBuffer instance.
 */
public class RegionLoader2 {

	protected static int pendingCount;

	int seed = -2031826289;

	int values[];
	String names[];
	public static final int cacheBase = 19661184;

	static final int maxRegionSize = 16384;

	public static final int dbIndex = 206;

	static int squareKeys[][];
	static int regionCounter;
	public static final int bufferIndex = 85;

	static TileDefinition spawnTypes[];

	public static final int bufferSize = 91;

	ConfigDefinition2 listener;

	RegionLoader2() {}

	// keeps the most valuable node of the tile in front and passes it on with up to two nodes of other ids
	static final void addLocToRegion(int x, int y, int guard) {
		NodeQueue queue = client.tileObjects[MarkupUtil.plane * -991355777][x][y];
		if (queue == null) {
			if (guard <= -1373192039)
				return;
			ClientSettings.configHolder.removePile(MarkupUtil.plane * -991355777, x, y);
			return;
		}

		// A node replaces the current best only with a strictly higher value, so on a tie the
		// earliest node wins.
		int highVal = -99999999;
		FriendActions highNode = null;
		FriendActions node = (FriendActions) queue.first();

		while (node != null) {
			{
				FontHolder holder = ItemDefs.get(node.baseIndex * 1361609809, (byte) 60);
				int value = holder.value * 654485315;
				// When the holder's stackable field reads 1, the value is multiplied by one more
				// than rowIndex, so a value of 10 with rowIndex 4 ranks as 50.
				if (holder.stackable * 1491869855 == 1) {
					value *= node.rowIndex * 1398354247 + 1;
				}

				if (value > highVal) {
					if (guard <= -1373192039)
						throw new IllegalStateException();
					highVal = value;
					highNode = node;
				}

				node = (FriendActions) queue.next();
			}
		}

		// If no node beat the starting value, the tile's pile is removed.
		if (highNode == null) {
			ClientSettings.configHolder.removePile(MarkupUtil.plane * -991355777, x, y);
		} else {
			queue.addFirst(highNode);
			FriendActions ret1 = null;
			FriendActions ret2 = null;
			node = (FriendActions) queue.first();

			while (node != null) {
				{
					if (guard <= -1373192039)
						throw new IllegalStateException();
					// ret1 is the first node whose baseIndex differs from the top node, and ret2
					// the first node that differs from both; the node just set as ret1 fails the
					// second test in the same round.
					if (highNode.baseIndex * 1361609809 != node.baseIndex * 1361609809) {
						if (ret1 == null) {
							if (guard <= -1373192039)
								throw new IllegalStateException();
							ret1 = node;
						}

						if (ret1.baseIndex * 1361609809 != node.baseIndex * 1361609809) {
							if (guard <= -1373192039)
								return;
							if (ret2 == null) {
								if (guard <= -1373192039)
									return;
								ret2 = node;
							}
						}
					}

					node = (FriendActions) queue.next();
				}
			}

			// Height is sampled at the tile centre, 128 units per tile plus 64, so tile 3 maps to
			// 448.
			int height = TileDefinition.interpolateHeight(128 * x + 64, y * 128 + 64, MarkupUtil.plane * -991355777, -456265595);

			// The tag adds x + y*128 to a constant base; for x=3, y=5 that adds 643.
			ClientSettings.configHolder.addPile(MarkupUtil.plane * -991355777, x, y, height, highNode, 1610612736 + (x + (y << 7)), ret1, ret2);
		}
	}

	public static Overlay loadDefinition(int id, int guard) {
		Overlay overlay = (Overlay) Overlay.cache.get(id);
		if (overlay != null) {
			if (guard == 1063492987)
				throw new IllegalStateException();
			return overlay;
		}
		// A missing file still yields an Overlay; applyColor runs and the result is cached either
		// way.
		byte[] data = Overlay.archive.getFile(4, id, 1684098832);
		overlay = new Overlay();
		if (data != null) {
			if (guard == 1063492987)
				throw new IllegalStateException();
			overlay.decodeFrom(new ByteBuffer(data), id, 1128839049);
		}
		overlay.applyColor(-1427139108);
		Overlay.cache.put(overlay, id);
		return overlay;
	}

	/**
	 * Counts the ticks since the last mouse event up by one and returns the count before it.
	 */
	public static int mouseIdleTicks(int guard) {
		return (MouseHandler.idleTicks -= 1815179191) * -803577351 - 1;
	}

	// uses the value stored for the definition's key if there is one, else its own
	static int getOverrideValue(ObjectDefinition5 def, int method) {
		// The key combines keyHash in the low bits with componentId shifted into the upper 32
		// bits.
		CacheValue cached = (CacheValue) client.chatPanel.get(def.keyHash * 534465469 + ((long) (def.componentId * 976778509) << 32));
		if (cached != null) {
			if (method >= -127515806)
				throw new IllegalStateException();
			return cached.value;
		} else {
			return def.flags * 1809764807;
		}
	}

	/**
	 * Clears the shared listener instance.
	 */
	public static void clearCache(int guard) {
		if (KeyboardBuffer.instance != null) {
			if (guard != -181223423)
				throw new IllegalStateException();
			KeyboardBuffer listener;
			// The field is cleared while holding the old instance's monitor, so this call waits
			// for any thread that holds that lock.
			synchronized (listener = KeyboardBuffer.instance) {
				KeyboardBuffer.instance = null;
			}
		}
	}

}
