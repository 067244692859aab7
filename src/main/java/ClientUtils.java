/*
 * Static helpers: one turns a focus point, two angles and a distance into a camera position, one
 * resolves and probes a file under the cache root, one sentence-cases text, one scales and clamps
 * the low seven bits of an hsl value, and one moves a waiting prefetch record into the urgent
 * queue. They share no state with each other and work through static fields of other classes.
 */
import java.io.File;
import java.io.RandomAccessFile;

public class ClientUtils extends CacheNode2 {

	public static final int MAX_LEVEL = 128;
	static final int MIN_LEVEL = 50;
	static final int SCALE_LIMIT = 47;
	static final int SHIFT_AMOUNT = 4;
	public static final int MAX_VALUE = 98;
	boolean flagged = false;

	int cursor;
	int counter;
	static int cacheHandle;

	// Rotates the offset (0, 0, distance) by both angles and stores the resulting
	// camera position and angles in the shared static fields.
	static final void updateCameraTarget(int x, int y, int z, int pitch, int yaw, int distance, byte guard) {
		// Subtraction binds before the mask, so this is (2048 - pitch) & 2047, an index 0 to 2047
		// into the sine tables; a pitch of 0 or 2048 gives 0 and skips the first rotation.
		int pa = 2048 - pitch & 2047;
		int ra = 2048 - yaw & 2047;
		int qx = 0;
		int qy = 0;
		int qz = distance;
		int cos;
		int sin;
		int tempy;
		int tempz;
		if (pa != 0) {
			// Any other guard returns before the camera fields are written, so they keep their
			// previous values.
			if (guard != 15) return;
			sin = SineTable.sine[pa];
			cos = SineTable.cosine[pa];
			tempy = cos * qy - sin * qz >> 16;
			tempz = sin * qy + cos * qz >> 16;
			qy = tempy;
			qz = tempz;
		}
		if (ra != 0) {
			if (guard != 15) throw new IllegalStateException();
			sin = SineTable.sine[ra];
			cos = SineTable.cosine[ra];
			tempz = cos * qx + sin * qz >> 16;
			tempy = cos * qz - sin * qx >> 16;
			qx = tempz;
			qz = tempy;
		}
		(Npc.cameraX) = (((x - qx)) * -611133135);
		(SequencePlayer.cameraZ) = (((y - qy)) * -1880330521);
		(StringUtils.cameraY) = (((z - qz)) * -1327253977);
		(CameraYaw.cameraPitch) = (((pitch)) * 1419180675);
		(BlockCacheFile.cameraYaw) = (((yaw)) * -2080583763);
	}

	ClientUtils() {
	}

	static File getCacheFile(String name, int guard) {
		// Callers must set FileCache.ready first; otherwise this throws whatever the guard.
		if (!FileCache.ready) {
			if (guard <= -280330522) throw new IllegalStateException();
			throw new RuntimeException("");
		}
		File file = (File) (FileCache.files.get(name));
		if (file != null) {
			if (guard <= -280330522) throw new IllegalStateException();
			return file;
		}
		file = new File(FileCache.root, name);
		RandomAccessFile raf = null;
		try {
			File dir = new File(file.getParent());
			if (!dir.exists()) throw new RuntimeException("");
			raf = new RandomAccessFile(file, "rw");
			// Reading the first byte and writing it back proves the file opens read-write; an
			// empty file reads -1, whose low byte is written, so it gains one byte.
			int i = raf.read();
			raf.seek(0L);
			raf.write(i);
			raf.seek(0L);
			raf.close();
			// Only a successful probe adds the name to FileCache.files, so a name that failed is
			// tried again on the next call.
			FileCache.files.put(name, file);
			return file;
		}
		catch (Exception e) {
			try {
				if (raf != null) {
					raf.close();
					raf = null;
				}
			}
			catch (Exception ignored) {
			}
			throw new RuntimeException();
		}
	}

	public static String toSentenceCase(String text, int guard) {
		int length = text.length();
		char[] chars = new char[length];
		int state = 2;
		for (int i = 0; i < length; i++) {
			// Empty text returns an empty string without checking the guard; otherwise a wrong
			// guard throws on the first character.
			if (guard != -1106433119) throw new IllegalStateException();
			char c = text.charAt(i);
			if (state == 0) {
				if (guard != -1106433119) throw new IllegalStateException();
				c = Character.toLowerCase(c);
			} else if (state != 2) {
				if (guard != -1106433119) throw new IllegalStateException();
				if (Character.isUpperCase(c)) {
					if (guard != -1106433119) throw new IllegalStateException();
					c = MouseRecorder.toTitleCase(c, (byte) 1);
				}
			} else c = MouseRecorder.toTitleCase(c, (byte) 1);
			if (Character.isLetter(c)) {
				if (guard != -1106433119) throw new IllegalStateException();
				state = 0;
			} else if (c == '.') {
				if (guard != -1106433119) throw new IllegalStateException();
				state = 2;
			} else if (c == '?') {
				if (guard != -1106433119) throw new IllegalStateException();
				state = 2;
			} else if (c == '!') {
				if (guard != -1106433119) throw new IllegalStateException();
				state = 2;
			} else if (Character.isSpaceChar(c)) {
				if (state != 2) state = 1;
			}
			else state = 1;
			chars[i] = c;
		}
		return new String(chars);
	}

	// -2 yields a fixed value, -1 clamps lightness to 2..126; otherwise the low
	// seven bits of hsl are scaled by lightness / 128, clamped, and the high bits kept.
	static final int scaleAndClamp(int hsl, int lightness, int guard) {
		if (hsl == -2) return 12345678;
		if (hsl == -1)
			{
			// Here the guard check is inverted: only the value -1340466411 throws, and only when a
			// clamp is needed.
			if (lightness < 2) { if (guard == -1340466411) throw new IllegalStateException(); lightness = 2; }
			else if (lightness > 126) { if (guard == -1340466411) throw new IllegalStateException(); lightness = 126; }
			return lightness;
		} else {
			// MAX_LEVEL - 1 binds before &, so only the low 7 bits are scaled. hsl=448 with
			// lightness 100 gives 64*100/128=50, plus 384 kept, for 434.
			int r = (lightness * (hsl & MAX_LEVEL - 1)) / MAX_LEVEL;
			if (r < 2) { if (guard == -1340466411) throw new IllegalStateException(); r = 2; }
			else if (r > 126) { if (guard == -1340466411) throw new IllegalStateException(); r = 126; }
			return r + (hsl & 0xff80);
		}
	}

	boolean marked;
	int state;
	// The group's waiting prefetch, if it has one, moves to the urgent requests (as insertEntity does).
	static void updateCameraTarget(int archive, int group, int guard) {
		// The shift runs in int before widening to long, so archive 2 with group 5 gives key
		// 131077.
		long key = (archive << 16) + group;
		EntityRecord record = (EntityRecord) RequestQueues.tertiary.get(key);
		if (record != null) {
			record.unlinkRecent();
			RequestQueues.primary.put(record, key);
			RequestQueues.countA -= 775991777;
			RequestQueues.countB += 1344036307;
		}
	}
}
