/**
 * Entries are indexed by file id from group 0. The cache queue holds loaded entries, and freeSlots
 * counts free slots: it starts at capacity, and at zero the oldest queued entry is cleared before
 * a new one is added.
 */
public class ParamTable implements EntryProvider {

	/**
	 * One slot per file id, sized by the archive's file count for group 0; ids with no file stay
	 * null, and accessors index it directly, so an id outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	CachedEntry[] entries;
	/**
	 * Passed to every CachedEntry.load; each setter that replaces it clears all entries, so data
	 * loaded under the old value is reloaded on the next take.
	 */
	double brightness;
	NodeQueue cache;
	FileArchive source;
	int capacity;
	int textureSize;
	static int instanceCount;
	int freeSlots;
	public static final int DEFAULT_STATE = 220;

	/**
	 * True when the scaled textureSize equals 64, the same test as isModeAlt and isModeSixtyFour;
	 * x is ignored, and guard 1287728377 throws instead of returning true.
	 */
	@Override
	public boolean isModeActive(int x, int guard) {
		boolean active;
		if (this.textureSize * -633309143 == 0x40) {
			if (guard == 1287728377) {
				throw new IllegalStateException();
			}
			active = true;
		} else {
			active = false;
		}
		return active;
	}

	@Override
	public boolean isModeAlt(int x) {
		return this.textureSize * -633309143 == 0x40;
	}

	/**
	 * True only when the scaled textureSize equals 1652277146; x is ignored.
	 */
	@Override
	public boolean isModeTwo(int x) {
		return this.textureSize * -633309143 == 1652277146;
	}

	@Override
	public boolean isModeSixtyFour(int x) {
		return this.textureSize * -633309143 == 0x40;
	}

	/**
	 * Each of the six brightness setters calls resetEntries with 150, the only guard value that
	 * lets it clear a table holding any entry.
	 */
	@Override
	public void setRate(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	@Override
	public void setSpeed(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	@Override
	public void setPitch(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	@Override
	public void setTarget(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	@Override
	public void setVolume(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	/**
	 * Runs update(i) on each entry with a nonzero updateRate that was taken since the last pass,
	 * then clears active so the entry is skipped until it is taken again; updateEntries and
	 * updateAll do the same.
	 */
	@Override
	public void refreshEntries(int i) {
		for (int index = 0; index < this.entries.length; index++) {
			CachedEntry entry = this.entries[index];
			if (entry != null && entry.updateRate != 0 && entry.active) {
				entry.update(i);
				entry.active = false;
			}
		}
	}

	/**
	 * An empty slot and an entry of level 0 both give 0.
	 */
	@Override
	public int getLevel(int i) {
		if (this.entries[i] != null)
			return this.entries[i].level;
		return 0;
	}

	/**
	 * Clears each loaded entry, replaces the queue and refills freeSlots from capacity; the guard
	 * is checked only at non-null slots, so an all-empty table accepts any value.
	 */
	public void resetEntries(short guard) {
		for (int i = 0; i < this.entries.length; i++) {
			if (entries[i] != null) {
				if (guard != 150) {
					throw new IllegalStateException();
				}
				entries[i].clear();
			}
		}
		cache = new NodeQueue();
		freeSlots = this.capacity * 2013174599;
	}

	/**
	 * The same reset without a guard; clearAllEntries and flushEntries are identical.
	 */
	@Override
	public void clearEntries() {
		for (int i = 0; i < this.entries.length; i++) {
			if (entries[i] == null)
				continue;
			entries[i].clear();
		}
		cache = new NodeQueue();
		freeSlots = this.capacity * 2013174599;
	}

	/**
	 * Returns null for an empty slot or a failed load, and a failed load leaves the queue and
	 * freeSlots as they were; data already held is returned at once, re-queued and marked active
	 * for the next update pass.
	 */
	@Override
	public int[] takeArrayAt(int i) {
		CachedEntry entry = this.entries[i];
		if (entry == null)
			return null;
		if (entry.data != null) {
			this.cache.add(entry);
			entry.active = true;
			return entry.data;
		}
		if (entry.load(this.brightness, this.textureSize * -633309143, this.source)) {
			// At zero the front queued entry is cleared before this one is added; otherwise only
			// freeSlots changes.
			if (this.freeSlots * -97722803 == 0)
				((CachedEntry) this.cache.removeFirst()).clear();
			else
				this.freeSlots += 1379431803;
			this.cache.add(entry);
			entry.active = true;
			return entry.data;
		}
		return null;
	}

	@Override
	public void setOpacity(double value) {
		this.brightness = value;
		this.resetEntries((short) 150);
	}

	@Override
	public void clearAllEntries() {
		for (int i = 0; i < this.entries.length; i++) {
			if (entries[i] == null)
				continue;
			entries[i].clear();
		}
		cache = new NodeQueue();
		freeSlots = this.capacity * 2013174599;
	}

	/**
	 * Same lookup as getLevel; guard -1753819032 throws when the slot is filled.
	 */
	@Override
	public int getValueAt(int i, int guard) {
		if (this.entries[i] != null) {
			if (guard == -1753819032) {
				throw new IllegalStateException();
			}
			return this.entries[i].level;
		}
		return 0;
	}

	@Override
	public void updateEntries(int i) {
		for (int index = 0; index < this.entries.length; index++) {
			CachedEntry entry = this.entries[index];
			if (entry != null && entry.updateRate != 0 && entry.active) {
				entry.update(i);
				entry.active = false;
			}
		}
	}

	/**
	 * The slot must hold an entry, or a NullPointerException is thrown; isFlagged behaves the same
	 * and ignores its guard.
	 */
	@Override
	public boolean isEntryFlagged(int i) {
		return this.entries[i].flagged;
	}

	/**
	 * Same steps as takeArrayAt, but once the slot is non-null each path throws unless guard is
	 * 726875494.
	 */
	public int[] takeEntry(int i, int guard) {
		CachedEntry entry = this.entries[i];
		if (entry == null) {
			return null;
		}
		if (guard != 726875494) {
			throw new IllegalStateException();
		}
		if (entry.data != null) {
			if (guard != 726875494) {
				throw new IllegalStateException();
			}
			this.cache.add(entry);
			entry.active = true;
			return entry.data;
		}
		if (entry.load(this.brightness, this.textureSize * -633309143, this.source)) {
			if (guard != 726875494) {
				throw new IllegalStateException();
			}
			if (this.freeSlots * -97722803 == 0) {
				if (guard != 726875494) {
					throw new IllegalStateException();
				}
				((CachedEntry) this.cache.removeFirst()).clear();
			} else
				this.freeSlots += 1379431803;
			this.cache.add(entry);
			entry.active = true;
			return entry.data;
		}
		return null;
	}

	@Override
	public void flushEntries() {
		for (int i = 0; i < this.entries.length; i++) {
			if (entries[i] == null)
				continue;
			entries[i].clear();
		}
		cache = new NodeQueue();
		freeSlots = this.capacity * 2013174599;
	}

	@Override
	public boolean isFlagged(int i, int guard) {
		return this.entries[i].flagged;
	}

	/**
	 * Same pass as refreshEntries, except every index first requires guard 1537843520 and throws
	 * otherwise; an empty array accepts any value.
	 */
	@Override
	public void updateActiveEntries(int i, int guard) {
		for (int index = 0; index < this.entries.length; index++) {
			if (guard != 1537843520) {
				throw new IllegalStateException();
			}
			CachedEntry entry = this.entries[index];
			if (entry != null) {
				if (guard != 1537843520) {
					throw new IllegalStateException();
				}
				if (entry.updateRate != 0) {
					if (guard != 1537843520) {
						throw new IllegalStateException();
					}
					if (entry.active) {
						if (guard != 1537843520) {
							return;
						}
						entry.update(i);
						entry.active = false;
					}
				}
			}
		}
	}

	/**
	 * The first archive is read only here, while source is kept for the lazy loads in the take
	 * methods; the defaults set first are all overwritten by the arguments.
	 */
	public ParamTable(FileArchive archive, FileArchive source, int capacity, double brightness, int textureSize) {
		cache = new NodeQueue();
		this.freeSlots = 0;
		this.brightness = 1.0;
		this.textureSize = 357698688;
		this.source = source;
		this.capacity = capacity * 1722776019;
		this.freeSlots = this.capacity * 2013174599;
		this.brightness = brightness;
		this.textureSize = textureSize * -869620711;
		int[] fileIds = archive.getFileIds(0, (short) -22466);
		int count = fileIds.length;
		this.entries = new CachedEntry[archive.getFileCount(0, 2105819742)];
		// Each file id listed in group 0 gets a CachedEntry decoded from that file's bytes and
		// stored at its id, which must be below the file count.
		for (int i = 0; i < count; i++) {
			ByteBuffer buffer = new ByteBuffer(archive.getFile(0, fileIds[i], 1817533660));
			this.entries[fileIds[i]] = new CachedEntry(buffer);
		}
	}

	@Override
	public void updateAll(int i) {
		for (int index = 0; index < this.entries.length; index++) {
			CachedEntry entry = this.entries[index];
			if (entry != null && entry.updateRate != 0 && entry.active) {
				entry.update(i);
				entry.active = false;
			}
		}
	}

	/**
	 * Returns text unchanged when it holds no '%'. Otherwise every "%1" to "%5" is replaced by
	 * script value i - 1 from ClientSettings.evaluateScript, and then every "%dns" by the lookup
	 * result, so "Stock %2" with script 1 giving 40 becomes "Stock 40".
	 */
	static String expandPlaceholders(String text, ObjectDefinition5 definition, int guard) {
		if (text.indexOf("%") != -1) {
			if (guard == 1997446584) {
				throw new IllegalStateException();
			}
			int i = 1;
			while (i <= 5) {
				if (guard == 1997446584) {
					throw new IllegalStateException();
				}
				while (true) {
					// The match is two characters, so "%12" becomes the %1 value followed by "2";
					// number text and "*" hold no '%', so this loop ends once no "%i" remains.
					int placeholderIndex = text.indexOf("%" + i);
					if (placeholderIndex == -1) {
						if (guard == 1997446584) {
							throw new IllegalStateException();
						}
						i++;
						break;
					}
					String prefix = text.substring(0, placeholderIndex);
					int result = ClientSettings.evaluateScript(definition, i - 1, 1379281310);
					String replacement;
					// values of 999999999 and above are shown as "*"
					if (result < 999999999) {
						if (guard == 1997446584) {
							throw new IllegalStateException();
						}
						replacement = Integer.toString(result);
					} else {
						replacement = "*";
					}
					text = prefix + replacement + text.substring(placeholderIndex + 2);
				}
			}
			int index;
			while ((index = text.indexOf("%dns")) != -1) {
				String string = "";
				if (SpriteDecoder.dnsLookup != null) {
					if (guard == 1997446584) {
						throw new IllegalStateException();
					}
					int ip = SpriteDecoder.dnsLookup.address;
					string = ((ip >> 24 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff));
					if (SpriteDecoder.dnsLookup.hostName != null) {
						if (guard == 1997446584) {
							throw new IllegalStateException();
						}
						string = SpriteDecoder.dnsLookup.hostName;
					}
				}
				text = text.substring(0, index) + string + text.substring(index + 4);
			}
			return text;
		}
		return text;
	}

	/**
	 * actor.type picks the tag fetched for the actor's plane and tile: 0 wall, 1 wall decoration,
	 * 2 game object, 3 floor decoration. Any other type, or a zero tag, stores id -1 with shape
	 * and rotation 0, and guard must exceed 1934149591 whenever a lookup runs.
	 */
	static final void computeLocation(Actor actor, int guard) {
		int data = 0;
		int id = -1;
		int shape = 0;
		int rotation = 0;
		if ((actor.type * -574431847) == 0) {
			if (guard <= 1934149591) {
				throw new IllegalStateException();
			}
			data = ClientSettings.configHolder.getWallTag(actor.plane * -153528125, actor.tileX * -1951556525, (actor.tileY * -235977771));
		}
		if ((actor.type * -574431847) == 1) {
			if (guard <= 1934149591) {
				throw new IllegalStateException();
			}
			data = ClientSettings.configHolder.getWallDecorationTag(actor.plane * -153528125, actor.tileX * -1951556525, (actor.tileY * -235977771));
		}
		if ((actor.type * -574431847) == 2) {
			if (guard <= 1934149591) {
				throw new IllegalStateException();
			}
			data = ClientSettings.configHolder.getGameObjectTag(actor.plane * -153528125, actor.tileX * -1951556525, (actor.tileY * -235977771));
		}
		if ((actor.type * -574431847) == 3) {
			if (guard <= 1934149591) {
				throw new IllegalStateException();
			}
			data = ClientSettings.configHolder.getFloorDecorationTag(actor.plane * -153528125, actor.tileX * -1951556525, (actor.tileY * -235977771));
		}
		if (data != 0) {
			if (guard <= 1934149591) {
				throw new IllegalStateException();
			}
			int config = ClientSettings.configHolder.getObjectFlags(actor.plane * -153528125, actor.tileX * -1951556525, (actor.tileY * -235977771), data);
			// id is bits 14 to 28 of the tag; shape is the low five bits of the flags and rotation
			// is bits 6 and 7, so flags 0x4A give shape 10 and rotation 1.
			id = (data >> 14) & 0x7fff;
			shape = config & 0x1f;
			rotation = (config >> 6) & 0x3;
		}
		actor.objectId = id * -2074451461;
		actor.shape = shape * 2089288889;
		actor.rotation = rotation * -1944740913;
	}

	/**
	 * True only for '0' through '9'; for characters from '0' up, a guard of 2 or more throws.
	 */
	public static boolean isDigit(char ch, byte guard) {
		if (ch >= '0') {
			if (guard >= 2) {
				throw new IllegalStateException();
			}
			if (ch <= '9') {
				return true;
			}
		}
		return false;
	}
}
