/**
 * Holds shared static fields and helpers for ending a session and for reading a six-bit field from
 * a packed int.
 */
public class GameUtil {

	static int pendingCount;
	static IndexedSprite[] sprites;
	static final int CLIP_BORDER = 12;
	public static final int LOCAL_PLANE_LIMIT = 74;
	public static final int MAX_SELECTED = 250;
	public static FileArchive scene;

	GameUtil() {
	}

	static final void resetLogin(byte unused) {
		if (client.logoutTimer * -1112357593 > 0) {
			Localization.logout(2032949725);
		} else {
			client.setGameState(40, 307313777);
			RegionLoader.spare = Session.sharedHolder;
			Session.sharedHolder = null;
		}
	}

	public static int extractPlaneBits(int value, int unused) {
		// Takes bits 11 to 16; for example 6144 (3 << 11) gives 3.
		return (value >> 11) & 0x3F;
	}
}
