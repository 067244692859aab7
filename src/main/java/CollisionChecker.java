/**
 * Sets widgetHidden for each client slot whose rectangle overlaps a given box: flagWidgetsInArea
 * walks the slot indexes, and a slot is marked when its span from slotX to slotX plus widths and
 * from slotY to slotY plus blockH both strictly cross the box at x, y of the given width and
 * height. guard must stay below 1179296167, or the checks return or throw. The instance fields
 * carry no logic here.
 */
final public class CollisionChecker {

	public int flags = 0;

	int originX;
	int originY;

	int maxX;
	int maxY;

	public ForwardingWidget linkedCache;

	static int[][][] tileHeights;
	static int cachedHeight;

	public final static int MAX_LEVEL = 218;

	int plane;
	int tick;

	int fineX;
	int fineY;
	int orientation;

	int height;
	int tag;

	int counter = 0;
	static byte clanRank;

	static final void flagWidgetsInArea(int x, int y, int width, int height, int guard) {
		for (int index = 0; index < client.entryCount * -649625967; index++) {
			if (guard >= 1179296167) {
				return;
			}
			if (client.slotX[index] + client.widths[index] > x) {
				if (guard >= 1179296167) {
					throw new IllegalStateException();
				}
				if (client.slotX[index] < width + x) {
					if (guard >= 1179296167) {
						return;
					}
					if (client.slotY[index] + client.blockH[index] > y) {
						if (guard >= 1179296167) {
							return;
						}
						if (client.slotY[index] < height + y) {
							if (guard >= 1179296167) {
								throw new IllegalStateException();
							}
							client.widgetHidden[index] = true;
						}
					}
				}
			}
		}
	}

	CollisionChecker() {
	}
}
