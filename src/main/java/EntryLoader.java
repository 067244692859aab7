/**
 * Produces SoundSample objects from two archives: tracks from secondaryStore are decoded through
 * SoundEffect, and patches from primaryStore are loaded as SoundPatch and rendered. The public get
 * methods map an index to a group and file by the archive's layout, then call loadCachedEntry or
 * loadPatchedEntry. Those loaders share one sample cache and an optional budget in budget[0]. A
 * cache hit is returned even when the budget is spent, while a miss with budget[0] at 0 or below
 * returns null. The class also holds two static helpers: one reloads or rebuilds the region scene
 * on a plane change, and one classifies characters as printable.
 */
public class EntryLoader {

	static final int BUFFER_SIZE = 1024;
	FileArchive primaryStore;
	/**
	 * Holds samples from both loaders; patch keys have bit 32 flipped, so one table serves both.
	 */
	LongHashTable cache;
	public static final int PLAYER_LIMIT = 167;
	FileArchive secondaryStore;
	static final int MAX_ENTRY = 2;
	static final int MAX_PATCHES = 100;
	static final int MAX_TOKENS = 18;
	static int packedState;
	static BlockCacheFile patchIndex;
	public static final int MAX_DEPTH = 15;
	/**
	 * Loaded patches, stored under the same key as their rendered sample. A patch is kept even
	 * when rendering returns null, so the next call skips the load.
	 */
	LongHashTable patchCache;
	public static boolean isOpen;

	/**
	 * With one group in the archive, index is a file of group 0. Otherwise, if group index holds
	 * exactly one file, index means that group's file 0. Any other layout throws RuntimeException.
	 */
	public SoundSample getAudioEntry(int index, int[] budget) {
		if (this.secondaryStore.getGroupCount(-2129748242) == 1) {
			return this.loadCachedEntry(0, index, budget, 2142110319);
		} else if (this.secondaryStore.getFileCount(index, 723976289) == 1) {
			return this.loadCachedEntry(index, 0, budget, 2083022784);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same mapping as getAudioEntry, applied to primaryStore and rendered through
	 * loadPatchedEntry.
	 */
	public SoundSample getPatchEntry(int index, int[] budget) {
		if (this.primaryStore.getGroupCount(-2036600565) == 1) {
			return this.loadPatchedEntry(0, index, budget, 1850489371);
		} else if (this.primaryStore.getFileCount(index, 649873047) == 1) {
			return this.loadPatchedEntry(index, 0, budget, -345629381);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same as getPatchEntry, except that a priority of exactly 1 throws IllegalStateException once
	 * a layout matches.
	 */
	public SoundSample getPatchedEntry(int index, int[] budget, byte priority) {
		if (this.primaryStore.getGroupCount(-2066147199) == 1) {
			if (priority == 1) {
				throw new IllegalStateException();
			} else {
				return this.loadPatchedEntry(0, index, budget, -458588258);
			}
		} else if (this.primaryStore.getFileCount(index, -2076822240) == 1) {
			if (priority == 1) {
				throw new IllegalStateException();
			} else {
				return this.loadPatchedEntry(index, 0, budget, -1004044296);
			}
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * When the camera flag is set and the camera plane differs, this loads the region again
	 * (RegionLoader.loadRegion) and returns early. Otherwise the region scene is rebuilt only when
	 * the current plane has changed.
	 */
	static final void updateClientState(short guard) {
		if (client.cameraFlag) {
			// On the camera path, a guard of 16565 or more throws before anything is loaded.
			if (guard >= 16565) {
				throw new IllegalStateException();
			}

			if (client.cameraPlane * -2132438059 != MarkupUtil.plane * -991355777) {
				if (guard >= 16565) {
					throw new IllegalStateException();
				}

				// Returning here skips the plane comparison below, so currentPlane is not updated
				// on this path.
				RegionLoader.loadRegion(CharTable.cursorX * 1984969109, PathWalker.sharedCounter * 1709234329, MarkupUtil.plane * -991355777, GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], 849361501);
				return;
			}
		}

		// Reached without the camera flag, or with it when the camera plane already matches
		// MarkupUtil.plane.
		if (client.currentPlane * -985136453 != MarkupUtil.plane * -991355777) {
			client.currentPlane = MarkupUtil.plane * 781310733;
			SceneLoader.buildRegionScene(MarkupUtil.plane * -991355777, -1421322628);
		}

	}

	/**
	 * Same mapping as getAudioEntry, but only a negative priority proceeds; 0 or more throws
	 * IllegalStateException once a layout matches.
	 */
	public SoundSample getMusicEntry(int index, int[] budget, byte priority) {
		if (this.secondaryStore.getGroupCount(-2079325420) == 1) {
			if (priority >= 0) {
				throw new IllegalStateException();
			} else {
				return this.loadCachedEntry(0, index, budget, 2137467954);
			}
		} else if (this.secondaryStore.getFileCount(index, 158514376) == 1) {
			if (priority >= 0) {
				throw new IllegalStateException();
			} else {
				return this.loadCachedEntry(index, 0, budget, 2121566570);
			}
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same steps as loadEntry.
	 */
	SoundSample loadEntryB(int group, int fileId, int[] budget) {
		long key = (long) (fileId ^ (group << 4 & '\uffff' | group >>> 12) | group << 16);
		SoundSample cached = (SoundSample) this.cache.get(key);
		if (cached != null) {
			return cached;
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundEffect effect = SoundEffect.loadTrack(this.secondaryStore, group, fileId);
			if (effect == null) {
				return null;
			} else {
				SoundSample sample = effect.createSampleCopy();
				this.cache.put(sample, key);
				if (budget != null) {
					budget[0] -= sample.samples.length;
				}

				return sample;
			}
		}
	}

	/**
	 * Plain track lookup charged against the budget in budget[0]. A null budget means no limit.
	 */
	SoundSample loadEntry(int group, int fileId, int[] budget) {
		// Same key as loadCachedEntry, so either method finds samples the other stored.
		long key = (long) (fileId ^ (group << 4 & '\uffff' | group >>> 12) | group << 16);
		SoundSample cached = (SoundSample) this.cache.get(key);
		if (cached != null) {
			return cached;
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundEffect effect = SoundEffect.loadTrack(this.secondaryStore, group, fileId);
			if (effect == null) {
				return null;
			} else {
				SoundSample sample = effect.createSampleCopy();
				this.cache.put(sample, key);
				if (budget != null) {
					// The charge can push budget[0] below zero. With 1000 left and a 1500-entry
					// sample it becomes -500, so the next miss returns null.
					budget[0] -= sample.samples.length;
				}

				return sample;
			}
		}
	}

	/**
	 * Same steps as loadEntry.
	 */
	SoundSample loadEntryD(int group, int fileId, int[] budget) {
		long key = (long) (fileId ^ (group << 4 & '\uffff' | group >>> 12) | group << 16);
		SoundSample cached = (SoundSample) this.cache.get(key);
		if (cached != null) {
			return cached;
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundEffect effect = SoundEffect.loadTrack(this.secondaryStore, group, fileId);
			if (effect == null) {
				return null;
			} else {
				SoundSample sample = effect.createSampleCopy();
				this.cache.put(sample, key);
				if (budget != null) {
					budget[0] -= sample.samples.length;
				}

				return sample;
			}
		}
	}

	/**
	 * Same mapping and loader as getPatchEntry.
	 */
	public SoundSample getModelEntry(int index, int[] budget) {
		if (this.primaryStore.getGroupCount(-2096314610) == 1) {
			return this.loadPatchedEntry(0, index, budget, -425382181);
		} else if (this.primaryStore.getFileCount(index, -1767909227) == 1) {
			return this.loadPatchedEntry(index, 0, budget, -1025311917);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * The first archive argument becomes secondaryStore for tracks and the second becomes
	 * primaryStore for patches; both tables are created with 256.
	 */
	public EntryLoader(FileArchive secondaryStore, FileArchive primaryStore) {
		this.patchCache = new LongHashTable(256);
		this.cache = new LongHashTable(256);
		this.secondaryStore = secondaryStore;
		this.primaryStore = primaryStore;
	}

	/**
	 * True for 1 to 127, for 160 to 255, and for any other nonzero char listed in
	 * CharTable.extraPrintableChars; 0 is false. priority is read only for chars of 128 and up,
	 * where 4 or more throws IllegalStateException. So 'A' is true for any priority, and 0xE9 is
	 * true only below 4.
	 */
	public static boolean isPrintableChar(char c, byte priority) {
		if (c > 0) {
			if (c < 128) {
				return true;
			}

			if (priority >= 4) {
				throw new IllegalStateException();
			}
		}

		if (c >= 160) {
			if (priority >= 4) {
				throw new IllegalStateException();
			}

			if (c <= 255) {
				if (priority >= 4) {
					throw new IllegalStateException();
				}

				return true;
			}
		}

		// Reached for 128 to 159 and above 255; these pass only by an exact match in the table.
		if (c != 0) {
			if (priority >= 4) {
				throw new IllegalStateException();
			}

			char[] extraChars = CharTable.extraPrintableChars;
			for (int i = 0; i < extraChars.length; i++) {
				if (priority >= 4) {
					throw new IllegalStateException();
				}

				if (c == extraChars[i]) {
					if (priority >= 4) {
						throw new IllegalStateException();
					}

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Group 1, file 5 gives 0x100010015 here, against 0x10015 in the plain loaders. A sign of
	 * -1684269363 throws on the hit, spent-budget and failed-load paths; no caller here passes it.
	 */
	SoundSample loadPatchedEntry(int patchGroup, int fileIndex, int[] budget, int sign) {
		long compositeKey = (long) (fileIndex ^ (patchGroup << 4 & '\uffff' | patchGroup >>> 12) | patchGroup << 16);
		// patch entries use bit 32 to stay apart from plain entries in the shared cache
		compositeKey ^= 0x100000000L;
		SoundSample existing = (SoundSample) this.cache.get(compositeKey);
		if (existing != null) {
			if (sign == -1684269363) {
				throw new IllegalStateException();
			}

			return existing;
		} else if (budget != null && budget[0] <= 0) {
			if (sign == -1684269363) {
				throw new IllegalStateException();
			}

			return null;
		} else {
			SoundPatch patch = (SoundPatch) this.patchCache.get(compositeKey);
			if (patch == null) {
				patch = SoundPatch.loadPatch(this.primaryStore, patchGroup, fileIndex);
				if (patch == null) {
					if (sign == -1684269363) {
						throw new IllegalStateException();
					}

					return null;
				}

				this.patchCache.put(patch, compositeKey);
			}

			// The budget is handed to render instead of being reduced here; a null result caches
			// no sample.
			SoundSample rendered = patch.render(budget);
			if (rendered == null) {
				return null;
			} else {
				// reset runs only after a successful render and before the sample is cached; the
				// patch stays in patchCache.
				patch.reset();
				this.cache.put(rendered, compositeKey);
				return rendered;
			}
		}
	}

	/**
	 * Same steps as loadPatchedEntry, without the sign argument or its throws.
	 */
	SoundSample loadPatchedEntryB(int patchGroup, int fileIndex, int[] budget) {
		long compositeKey = (long) (fileIndex ^ (patchGroup << 4 & '\uffff' | patchGroup >>> 12) | patchGroup << 16);
		compositeKey ^= 0x100000000L;
		SoundSample existing = (SoundSample) this.cache.get(compositeKey);
		if (existing != null) {
			return existing;
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundPatch patch = (SoundPatch) this.patchCache.get(compositeKey);
			if (patch == null) {
				patch = SoundPatch.loadPatch(this.primaryStore, patchGroup, fileIndex);
				if (patch == null) {
					return null;
				}

				this.patchCache.put(patch, compositeKey);
			}

			SoundSample rendered = patch.render(budget);
			if (rendered == null) {
				return null;
			} else {
				patch.reset();
				this.cache.put(rendered, compositeKey);
				return rendered;
			}
		}
	}

	/**
	 * Used by getAudioEntry and getMusicEntry. A sign of 2076929268 or less throws
	 * IllegalStateException on a hit, a spent budget, a failed load or when charging a budget.
	 * Every caller here passes a larger value.
	 */
	SoundSample loadCachedEntry(int group, int fileId, int[] budget, int sign) {
		// When group and fileId are both below 65536, each pair gets its own key. Group lands in
		// bits 16 and up, and the low 16 bits are fileId XOR group rotated left by 4. So group 1
		// with file 5 gives 0x10015.
		long key = (long) (fileId ^ (group << 4 & '\uffff' | group >>> 12) | group << 16);
		SoundSample cached = (SoundSample) this.cache.get(key);
		if (cached != null) {
			if (sign <= 2076929268) {
				throw new IllegalStateException();
			}

			return cached;
		} else {
			if (budget != null) {
				if (sign <= 2076929268) {
					throw new IllegalStateException();
				}

				if (budget[0] <= 0) {
					if (sign <= 2076929268) {
						throw new IllegalStateException();
					}

					return null;
				}
			}

			SoundEffect effect = SoundEffect.loadTrack(this.secondaryStore, group, fileId);
			if (effect == null) {
				if (sign <= 2076929268) {
					throw new IllegalStateException();
				}

				return null;
			} else {
				// The copy is what gets cached, and its samples.length is the amount charged.
				SoundSample sample = effect.createSampleCopy();
				this.cache.put(sample, key);
				if (budget != null) {
					if (sign <= 2076929268) {
						throw new IllegalStateException();
					}

					budget[0] -= sample.samples.length;
				}

				return sample;
			}
		}
	}

	/**
	 * Same mapping as getPatchEntry, with its own sign values.
	 */
	public SoundSample getSoundEntryAlt(int index, int[] budget) {
		if (this.primaryStore.getGroupCount(-2043679361) == 1) {
			return this.loadPatchedEntry(0, index, budget, -569961677);
		} else if (this.primaryStore.getFileCount(index, 1399267109) == 1) {
			return this.loadPatchedEntry(index, 0, budget, 1373059474);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same mapping as getPatchEntry.
	 */
	public SoundSample getSoundEntry(int index, int[] budget) {
		if (this.primaryStore.getGroupCount(-2122193362) == 1) {
			return this.loadPatchedEntry(0, index, budget, -1411726320);
		} else if (this.primaryStore.getFileCount(index, 535311313) == 1) {
			return this.loadPatchedEntry(index, 0, budget, 1893230904);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same steps as loadEntry.
	 */
	SoundSample loadEntryC(int group, int fileId, int[] budget) {
		long key = (long) (fileId ^ (group << 4 & '\uffff' | group >>> 12) | group << 16);
		SoundSample cached = (SoundSample) this.cache.get(key);
		if (cached != null) {
			return cached;
		} else if (budget != null && budget[0] <= 0) {
			return null;
		} else {
			SoundEffect effect = SoundEffect.loadTrack(this.secondaryStore, group, fileId);
			if (effect == null) {
				return null;
			} else {
				SoundSample sample = effect.createSampleCopy();
				this.cache.put(sample, key);
				if (budget != null) {
					budget[0] -= sample.samples.length;
				}

				return sample;
			}
		}
	}
}
