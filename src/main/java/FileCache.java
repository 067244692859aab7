/*
 * Resolves names to Files under cacheDir and memoizes each one once it has been opened read-write
 * and had its first byte rewritten in place. The four resolvers share this logic, need ready to be
 * set first, and turn any failure into a RuntimeException. The other static helpers unlink chat
 * nodes by an id packed into their key, look up a sprite sheet by group and file name, hand write
 * requests to the StoreWorker thread, and reset playback globals.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class FileCache {
	static ResourceHandle holder;

	/**
	 * Name-to-File memo shared by all four resolvers; a name is stored only after its probe
	 * succeeded, so a name that failed is probed again on the next call.
	 */
	static Hashtable cache = new Hashtable(16);

	static File cacheDir;

	static ClientSettings settings;

	/**
	 * Each resolver throws RuntimeException while this is false.
	 */
	static boolean ready = false;

	public static final int CODE_A = 135;

	public static final int CODE_B = 154;

	public static final int CODE_C = 4;

	// Resolves a file under the cache directory, checking it is writable by rewriting its first byte.
	static File getCacheFile(String name) {
		if (!ready) {
			throw new RuntimeException("");
		} else {
			File cached = (File) cache.get(name);
			if (cached != null) {
				return cached;
			} else {
				// Opening in rw mode creates a missing file, but the parent directory must already
				// exist, which the check below enforces first.
				File file = new File(cacheDir, name);

				RandomAccessFile access = null;
				try {
					File parent = new File(file.getParent());

					if (!parent.exists()) {
						throw new RuntimeException("");
					}
					access = new RandomAccessFile(file, "rw");

					int firstByte = access.read();

					access.seek(0L);
					// Writing back the byte just read leaves the content unchanged; on an empty
					// file read returns -1 and write keeps its low 8 bits, so the file becomes one
					// 0xFF byte.
					access.write(firstByte);
					access.seek(0L);
					access.close();

					cache.put(name, file);
					return file;
				} catch (Exception exception) {
					// A missing parent or any I/O failure closes the handle and surfaces as a
					// RuntimeException with no message; nothing is memoized.
					try {
						if (access != null) {
							access.close();
							access = null;
						}
					} catch (Exception e) {
					}

					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * Same probe-and-memoize logic as getCacheFile.
	 */
	static File openCacheFile(String name) {
		if (!ready) {
			throw new RuntimeException("");
		} else {
			File cached = (File) cache.get(name);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(cacheDir, name);

				RandomAccessFile access = null;
				try {
					File parent = new File(file.getParent());

					if (!parent.exists()) {
						throw new RuntimeException("");
					}

					access = new RandomAccessFile(file, "rw");

					int firstByte = access.read();

					access.seek(0L);
					access.write(firstByte);

					access.seek(0L);
					access.close();

					cache.put(name, file);
					return file;
				} catch (Exception exception) {
					try {
						if (access != null) {
							access.close();
							access = null;
						}
					} catch (Exception e) {
					}

					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * Same probe-and-memoize logic as getCacheFile.
	 */
	static File resolveCacheFile(String name) {
		if (!ready) {
			throw new RuntimeException("");
		} else {
			File cached = (File) cache.get(name);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(cacheDir, name);

				RandomAccessFile access = null;
				try {
					File parent = new File(file.getParent());

					if (!parent.exists()) {
						throw new RuntimeException("");
					}
					access = new RandomAccessFile(file, "rw");

					int firstByte = access.read();

					access.seek(0L);
					access.write(firstByte);

					access.seek(0L);
					access.close();

					cache.put(name, file);
					return file;
				} catch (Exception exception) {
					try {
						if (access != null) {
							access.close();
							access = null;
						}
					} catch (Exception e) {
					}

					throw new RuntimeException();
				}
			}
		}
	}

	FileCache() throws Throwable {
		throw new Error();
	}

	/**
	 * Walks the chat panel's node list and unlinks each node whose key holds id in its top 16
	 * bits; for example id 5 matches any key of the form 0x0005xxxxxxxxxxxx. A code of 18 or more
	 * throws IllegalStateException if the list is not empty.
	 */
	static void notifyNodesById(int id, byte code) {
		for (CacheNode2 node = client.chatPanel
				.firstNode(); node != null; node = client.chatPanel.nextNode2()) {
			if (code >= 18) {
				throw new IllegalStateException();
			}

			if ((node.key >> 48 & 65535L) == id) {
				if (code >= 18) {
					throw new IllegalStateException();
				}

				node.unlink();
			}
		}

	}

	/**
	 * Same probe-and-memoize logic as getCacheFile.
	 */
	static File ensureCacheFile(String name) {
		if (!ready) {
			throw new RuntimeException("");
		} else {
			File cached = (File) cache.get(name);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(cacheDir, name);

				RandomAccessFile access = null;
				try {
					File parent = new File(file.getParent());

					if (!parent.exists()) {
						throw new RuntimeException("");
					}

					access = new RandomAccessFile(file, "rw");

					int firstByte = access.read();

					access.seek(0L);
					access.write(firstByte);

					access.seek(0L);
					access.close();

					cache.put(name, file);
					return file;
				} catch (Exception exception) {
					try {
						if (access != null) {
							access.close();
							access = null;
						}
					} catch (Exception e) {
					}

					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * Turns the group name into a group id, then the file name into a file id within that group,
	 * and decodes the sprite sheet stored there.
	 */
	public static IndexedSprite[] lookupEntries(FileArchive archive, String group, String file, int code) {
		int groupId = archive.getGroupId(group, -1964319425);
		int fileId = archive.getFileId(groupId, file, 1736530401);
		return SpriteDecoder.readSpriteSheet(archive, groupId, fileId);
	}

	// Queues the data for the background cache worker and starts the worker if it is idle.
	static void queueWrite(int id, byte[] data, FileStore store, int guard) {
		CacheEntry node = new CacheEntry();
		node.type = 0;
		node.key = id;

		node.data = data;
		node.store = store;
		// The request is queued before the worker check, so a worker started below finds it
		// already waiting.
		synchronized (StoreWorker.requestQueue) {
			StoreWorker.requestQueue.add(node);
		}

		synchronized (StoreWorker.lock) {
			if (StoreWorker.keepAlive * 843023791 == 0) {
				if (guard != 995988121) {
					throw new IllegalStateException();
				}
				Overlay.sprite.startThread(new StoreWorker(), 5, (byte) 8);
			}

			// Refreshed on every call, whether or not a new worker was started.
			StoreWorker.keepAlive = 202740008;
		}
	}

	public static void resetState(int value, int flag) {
		// Clears the archive reference, zeroes the track volume, turns looping off and sets the
		// other fields to fixed values; only level depends on value.
		GameState.playbackState = -1149619039;
		GameState.archive = null;
		ClientState.musicTrack = 898039477;
		GameState.fileId = 1080214709;
		WidgetRenderer.trackVolume = 0;
		StringUtils.loopTrack = false;
		GameState.level = value * 954615629;
	}

	static java.util.Hashtable files;
	static ClientSettings preferences;
	static java.io.File root;
}
