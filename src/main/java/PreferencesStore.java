/*
 * Combines client storage and text helpers with a small node that holds a name, a short type, and
 * a value computed at construction. The static methods do not touch the node's fields. One opens a
 * read-write Session on a preferences file, trying the current file in the cache directory before
 * a legacy file in the home directory. One either loads a file's index from a shared stream or
 * queues the file until that stream exists. One tests bit 21 of an int, and one encodes a char as
 * a Windows-1252 byte.
 */
import java.io.File;
import java.io.IOException;

public class PreferencesStore extends CacheNode2 {

	String name;
	/**
	 * Computed from nextMonotonicTime divided by 1000 and then multiplied by a constant, so it is
	 * not a plain time value.
	 */
	int startTime = (int)(EntityKind.nextMonotonicTime(932101441) / 1000L) * -1837452499;
	short type;
	static final String MAIN_FILE_CACHE_NAME = "main_file_cache.idx255";
	public static final int MAGIC_ONE = 80;
	public static final int MAGIC_TWO = 236;
	public static final int MAGIC_THREE = 169;

	// Opens the current preferences file, falling back to the legacy per-account file unless skipped.
	public static Session openPreferences(String suffix, String accountName, boolean skipLegacy, int n) {
		// n must be above -580582609 on every path that reaches one of the checks below, otherwise
		// IllegalStateException is thrown.
		File file = new File(FileCache.cacheDir, "preferences" + suffix + ".dat");
		// If the current file exists but fails to open, the IOException is swallowed and the
		// legacy lookup runs.
		if (file.exists()) {
			if (n <= -580582609) {
				throw new IllegalStateException();
			}
			try {
				return new Session(file, "rw", 10000L);
			} catch (IOException e) {
				;
			}
		}

		String buildSuffix = "";
		// The build suffix depends on ScreenRegion.nextId scaled by a constant: 33 gives "_rc", 34
		// gives "_wip", and any other value gives none.
		if (ScreenRegion.nextId * 1696932431 == 33) {
			if (n <= -580582609) {
				throw new IllegalStateException();
			}
			buildSuffix = "_rc";
		} else if (ScreenRegion.nextId * 1696932431 == 34) {
			if (n <= -580582609) {
				throw new IllegalStateException();
			}
			buildSuffix = "_wip";
		}

		// Example: suffix "_2" with no build suffix produces a name ending in
		// "_preferences_2.dat", with the account name between a fixed prefix and that part.
		File legacyFile = new File(ColorText.homeDirectory, "jagex_" + accountName + "_preferences" + suffix + buildSuffix + ".dat");
		if (!skipLegacy) {
			if (n <= -580582609) {
				throw new IllegalStateException();
			}
			if (legacyFile.exists()) {
				if (n <= -580582609) {
					throw new IllegalStateException();
				}
				try {
					return new Session(legacyFile, "rw", 10000L);
				} catch (IOException e) {
					;
				}
			}
		}

		// As a last resort it opens the current file, whether or not it exists. An IOException
		// here becomes a RuntimeException with no message.
		try {
			return new Session(file, "rw", 10000L);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	PreferencesStore(String name, int type) {
		this.name = name;
		// Truncates type to 16 bits, so 70000 is stored as 4464.
		this.type = (short)type;
	}

	static void assignSlot(BlockCacheFile file, int slot, int n) {
		// When Registry.stream is present, it seeks to a position derived from slot, reads two
		// ints and passes them to file.loadIndex. Otherwise it calls
		// MenuActionHandler.insertEntity and keeps the file in Registry.pendingFiles[slot]. n must
		// be below 128728272.
		if (Registry.stream != null) {
			if (n >= 128728272) {
				throw new IllegalStateException();
			}
			Registry.stream.position = 408215593 + slot * 1512138408;
			file.loadIndex(Registry.stream.readInt6((byte) -106), Registry.stream.readInt6((byte) -24), 474643021);
		} else {
			MenuActionHandler.insertEntity(null, 255, 255, 0, (byte) 0, true, -1037213059);
			Registry.pendingFiles[slot] = file;
		}
	}

	public static boolean isFlagSet(int n, byte e) {
		boolean set;
		// Example: n = 2097152 (only bit 21 set) gives true, and n = 1048576 gives false. An e
		// equal to 79 throws when the bit is set.
		if (((n >> 21) & 1) != 0) {
			if (e == 79) {
				throw new IllegalStateException();
			}
			set = true;
		} else {
			set = false;
		}
		return set;
	}

	// Maps a character to its Windows-1252 byte, or '?' when it has none.
	public static byte toCp1252Byte(char c, short n) {
		// Values 1 to 127 map to themselves, and 160 to 255 map to their low byte, so 233 becomes
		// -23. Any check on n throws when n is 8212 or more.
		if (c > 0) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			if (c < 128) {
				return (byte) c;
			}
		}

		if (c >= 160) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			if (c <= 255) {
				if (n >= 8212) {
					throw new IllegalStateException();
				}
				return (byte) c;
			}
		}

		// Only the characters listed here get explicit negative bytes. Everything else, including
		// 0 and 128 to 159, becomes 63, the '?' byte.
		if (c == 8364) {
			return -128;
		} else if (c == 8218) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -126;
		} else if (c == 402) {
			return -125;
		} else if (c == 8222) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -124;
		} else if (c == 8230) {
			return -123;
		} else if (c == 8224) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -122;
		} else if (c == 8225) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -121;
		} else if (c == 710) {
			return -120;
		} else if (c == 8240) {
			return -119;
		} else if (c == 352) {
			return -118;
		} else if (c == 8249) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -117;
		} else if (c == 338) {
			return -116;
		} else if (c == 381) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -114;
		} else if (c == 8216) {
			return -111;
		} else if (c == 8217) {
			return -110;
		} else if (c == 8220) {
			return -109;
		} else if (c == 8221) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -108;
		} else if (c == 8226) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -107;
		} else if (c == 8211) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -106;
		} else if (c == 8212) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -105;
		} else if (c == 732) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -104;
		} else if (c == 8482) {
			return -103;
		} else if (c == 353) {
			return -102;
		} else if (c == 8250) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -101;
		} else if (c == 339) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -100;
		} else if (c == 382) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -98;
		} else if (c == 376) {
			if (n >= 8212) {
				throw new IllegalStateException();
			}
			return -97;
		} else {
			return 63;
		}
	}
}
