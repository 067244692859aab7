/*
 * Verifies and caches one archive whose index lives in indexStore and whose groups live in
 * groupStore, each group carrying a two-byte version trailer. loadIndex and its variants take a
 * pending entry for the index from StoreWorker.requestQueue or read it from indexStore, and
 * onBlockReceived checks its CRC and revision before parsing it and calling resetBlocks.
 * resetBlocks and its copies clear blockValid and queue one read per group that has files,
 * remembering the last one in pendingIndex. The group handlers mark groups valid, decode them into
 * groupCache, or ask MenuActionHandler.insertEntity for a fresh copy. checkFinished is set when
 * the read of pendingIndex comes back inactive, and the progress methods report 100 only after
 * that.
 */
import java.util.zip.CRC32;

/**
 * Archive whose index comes from indexStore and whose groups come from groupStore. Every group
 * read from disk is checked against the index CRC and a two-byte version trailer before blockValid
 * is set or the group is decoded.
 */
public class BlockCacheFile extends FileArchive {

	public static final int FORMAT_ID = 218;

	static int cameraYaw = 0;
	volatile boolean checkFinished = false;
	/**
	 * When false, a failed check on an inactive (background) read only clears blockValid for that
	 * group and requests nothing; active reads are requested on failure either way.
	 */
	boolean reportFailures = false;
	/**
	 * Local store of group data keyed by group index; when it is null, every group access goes to
	 * MenuActionHandler.insertEntity and the scan methods set checkFinished at once.
	 */
	FileStore groupStore;
	/**
	 * Local store holding this archive's index under the archive key; the received-data handlers
	 * choose their index branch only by comparing their source with this field.
	 */
	FileStore indexStore;
	/**
	 * Shared by all instances through static; every use calls reset before update so a previous
	 * checksum never carries into the next comparison.
	 */
	static CRC32 crc2 = new CRC32();
	/**
	 * Written multiplied by a constant when an index is requested and read multiplied by another
	 * constant; new code must use the same pairs of constants on both sides.
	 */
	int requestedCrc;
	int requestedRevision;
	/**
	 * One flag per group, true once the copy on disk matched its index CRC and version or was just
	 * handed to FileCache.queueWrite; replaced by a new array on each scan, and several group
	 * methods check it for null first.
	 */
	volatile boolean[] blockValid;
	/**
	 * Held multiplied by a constant; most uses multiply by 1628113421 to get the key used for
	 * indexStore and for insertEntity requests.
	 */
	int archiveId;
	/**
	 * Last group queued by the most recent scan; an inactive read of that group sets
	 * checkFinished, and it is read and written through multipliers.
	 */
	int pendingIndex;

	/**
	 * Forwards the archive key and the group to ClientUtils.updateCameraTarget; onGroupSkip and
	 * onGroupDrop make the same call.
	 */
	void onGroupEvict(int group, int guard) {
		ClientUtils.updateCameraTarget(this.archiveId * 1628113421, group, -1922646746);
	}

	/**
	 * Returns 100 once checkFinished is set and 99 while groupCache exists, so this method never reports
	 * 100 for a loaded index on its own.
	 */
	public int getProgress(int guard) {
		if (checkFinished) {
			return 100;
		} else if (groupCache != null) {
			if (guard >= -1206704709) throw new IllegalStateException();
			return 99;
		} else {
			// Request key for this archive's index download, compared with the request currently
			// in flight in UpdateRequests.
			long key = archiveId * 1628113421 + 16711680;
			int progress;
			if (UpdateRequests.current != null) {
				if (guard >= -1206704709) throw new IllegalStateException();
				if (UpdateRequests.current.key == key) {
					// The scaled buffer position is divided by the buffer length less the
					// request's flag, then 1 is added so a matching request that has only just
					// started reports 1 rather than 0.
					progress = UpdateResponse.buffer.position * 1720955991 / (UpdateResponse.buffer.data.length - UpdateRequests.current.flag) + 1;
				} else {
					progress = 0;
				}
			} else {
				progress = 0;
			}
			// For example, a computed 120, or exactly 100, is returned as 99 by the cap below.
			int capped = progress;
			// Capped below 100 so a finished download still reads as in progress until checkFinished is
			// set.
			if (capped >= 100) {
				capped = 99;
			}
			return capped;
		}
	}

	/**
	 * Verifies one group: when the index is parsed and the disk copy was valid, the group is
	 * checked again from a matching queued entry or from groupStore; otherwise it is requested.
	 */
	void onGroupFlush(int group) {
		// Short-circuit order matters: blockValid[group] is read only after both null checks, so a
		// call before any scan requests the group instead of throwing.
		if (groupStore == null || blockValid == null || !blockValid[group]) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, -597515299);
		} else {
			FileStore t = groupStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			// The scan holds the queue's monitor, the same one the scan methods take when adding
			// entries.
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((entry.key == group) && (entry.store == t)) {
						if ((-2059239781 * entry.type) == 0) {
							buffer = entry.data;
							break;
						}
					}
				}
			}
			if (buffer != null) {
				// Passing active true makes onBlockReceived decode the group into groupCache on
				// success and request it on failure whatever reportFailures says.
				archive.onBlockReceived(t, group, buffer, true, -2022840289);
			} else {
				// With no matching queued entry the group is read from groupStore; a null or short
				// result is treated by onBlockReceived as a failed check.
				archive.onBlockReceived(t, group, t.readFile(group, (byte) 50), true, -1874911573);
			}
		}
	}

	/**
	 * Same flow as onGroupFlush, with the null checks and the blockValid test split into separate
	 * branches that each request the group.
	 */
	void loadGroup(int group, int guard) {
		if (groupStore == null || blockValid == null) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, -523659544);
		} else if (guard <= -1247805937) throw new IllegalStateException();
		else if (!blockValid[group]) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, -523659544);
		} else if (guard <= -1247805937) throw new IllegalStateException();
		else {
			FileStore t = groupStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if (guard <= -1247805937) throw new IllegalMonitorStateException();
					if ((entry.key == group) && (entry.store == t)) {
						if (guard <= -1247805937) throw new IllegalStateException();
						if ((-2059239781 * entry.type) == 0) {
							if (guard <= -1247805937) throw new IllegalStateException();
							buffer = entry.data;
							break;
						}
					}
				}
			}
			if (buffer != null) {
				if (guard <= -1247805937) throw new IllegalStateException();
				archive.onBlockReceived(t, group, buffer, true, -1522320586);
			} else {
				// A null from readFile leads onBlockReceived to clear blockValid and request the
				// group, since active is true.
				archive.onBlockReceived(t, group, t.readFile(group, (byte) 29), true, -1781946384);
			}
		}
	}

	/**
	 * Records the CRC and revision the index must match. It then validates a local copy from
	 * indexStore if one exists, or requests the index remotely.
	 */
	public void loadIndex(int crc, int revision, int guard) {
		// Both values are stored before any read, because the index branch of onBlockReceived,
		// called on this same thread below, compares against them.
		requestedCrc = 1088573287 * crc;
		requestedRevision = -1562480345 * revision;
		if (indexStore != null) {
			if (guard >= 557003842) throw new IllegalStateException();
			// The index sits in indexStore under the archive key, so the queue scan and readFile
			// both use id rather than a group number.
			int id = archiveId * 1628113421;
			FileStore t = indexStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if (guard >= 557003842) throw new IllegalStateException();
					if (id == entry.key) {
						if (guard >= 557003842) throw new IllegalStateException();
						if (t == entry.store) {
							if (guard >= 557003842) throw new IllegalStateException();
							if ((-2059239781 * entry.type) == 0) {
								if (guard >= 557003842) throw new IllegalStateException();
								buffer = entry.data;
								break;
							}
						}
					}
				}
			}
			if (buffer != null) {
				if (guard >= 557003842) throw new IllegalStateException();
				// With source set to indexStore, onBlockReceived takes its index branch, so the
				// CRC and revision recorded above decide acceptance.
				archive.onBlockReceived(t, id, buffer, true, 2097505630);
			} else {
				// A null from readFile reaches the data == null branch of onBlockReceived, which
				// requests the index remotely.
				archive.onBlockReceived(t, id, t.readFile(id, (byte) 55), true, -1124148186);
			}
		} else {
			// With no index store there is nothing to check locally, so the index is requested
			// straight away.
			MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -955561784);
		}
	}

	/**
	 * isIndex stores an index: it is refused once checkFinished is set, saved to indexStore, parsed,
	 * and then every group is re-verified. Otherwise a group is stored.
	 */
	public void writeBlock(int i, byte[] buffer, boolean isIndex, boolean keep, int guard) {
		if (isIndex) {
			if (checkFinished) {
				if (guard == -22637184) throw new IllegalStateException();
				throw new RuntimeException();
			}
			if (indexStore != null) {
				FileCache.queueWrite(archiveId * 1628113421, buffer, indexStore, 995988121);
			}
			// resetBlocks runs after onHeaderReceivedSimple so its scan sizes blockValid from
			// groupCache and reads fileCounts after the new index has been handed over.
			onHeaderReceivedSimple(buffer, -823285875);
			resetBlocks((byte) 73);
		} else {
			// The version overwrites the last two bytes of buffer, so the caller must leave two
			// trailing bytes for it; version 258 gives bytes 1 and 2, which onBlockReceived reads
			// back as (1 << 8) + 2 = 258.
			int o = groupVersions[i];
			buffer[buffer.length - 2] = (byte) (o >> 8);
			buffer[buffer.length - 1] = (byte) o;
			if (groupStore != null) {
				if (guard == -22637184) throw new IllegalStateException();
				// blockValid is set as soon as the write is queued; it stays unset when groupStore
				// is null.
				FileCache.queueWrite(i, buffer, groupStore, 995988121);
				blockValid[i] = true;
			}
			if (keep) {
				// The whole buffer, trailer included, goes to decodeContainer; keep false leaves
				// groupCache untouched.
				groupCache[i] = ResourceStream.decodeContainer(buffer, false, (byte) 91);
			}
		}

	}

	/**
	 * Entry point for both index and group reads. Which one is handled is chosen only by whether
	 * source is indexStore.
	 */
	void onBlockReceived(FileStore source, int i, byte[] data, boolean active, int guard) {
		if (source == indexStore) {
			if (guard == 599453995) return;
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 642643413);
				return;
			}
			// The index CRC covers every byte of the packed buffer before Decoder.unpack, whereas
			// a group CRC skips its two trailer bytes.
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(1239743322);
			// Only index formats 5 and 6 are accepted, and any other value throws. Format 6 adds a
			// revision field.
			if (format != 5) {
				if (guard == 599453995) return;
				if (format != 6) {
					if (guard == 599453995) throw new IllegalStateException();
					throw new RuntimeException("");
				}
			}
			// Format 5 carries no revision, so it is accepted only when the requested revision is 0.
			int revision = 0;
			if (format >= 6) {
				if (guard == 599453995) throw new IllegalStateException();
				revision = buf.readInt6((byte) -101);
			}
			// CRC and revision must both match; any mismatch falls through to the request below
			// and leaves the previously parsed index and blockValid as they were.
			if (crc == requestedCrc * -364749737) {
				if (guard == 599453995) throw new IllegalStateException();
				if (requestedRevision * 255848087 == revision) {
					onHeaderReceivedSimple(data, -1214381199);
					resetBlocks((byte) 33);
					return;
				}
				if (guard == 599453995) throw new IllegalStateException();
			}
			// The index is requested again with the recorded CRC as the expected value.
			MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 1788461137);
			return;
		}
		// A background (inactive) read of the group recorded in pendingIndex sets checkFinished, which is
		// the state getProgress reports as 100.
		if ((!active) && (i == pendingIndex * 1289968471)) {
			if (guard == 599453995) throw new IllegalStateException();
			checkFinished = true;
		}
		// A group needs more than two bytes, because the last two are the version trailer; for a
		// 10-byte buffer the CRC covers bytes 0 to 7 and the version comes from bytes 8 and 9.
		if (data != null) {
			if (data.length > 2) {
				crc2.reset();
				crc2.update(data, 0, data.length - 2);
				int crc = (int) crc2.getValue();
				// the last two bytes carry the group version
				int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
				// The CRC and the trailer version must both equal the index entries for group i
				// before the group counts as valid.
				if (groupCrcs[i] == crc) {
					if (guard == 599453995) return;
					if (version == groupVersions[i]) {
						// Only a full match sets the flag; decoding into groupCache happens only
						// for active reads, so background reads verify without keeping data.
						blockValid[i] = true;
						if (active) {
							if (guard == 599453995) throw new IllegalStateException();
							groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 47);
						}
						return;
					}
					if (guard == 599453995) throw new IllegalStateException();
				}
				// A mismatch clears the flag; an inactive read with reportFailures false stops
				// here, and every other case requests the group with active passed through.
				blockValid[i] = false;
				if (!reportFailures) {
					if (guard == 599453995) throw new IllegalStateException();
					if (!active) return;
					if (guard == 599453995) throw new IllegalStateException();
				}
				MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 1980330416);
				return;
			}
			if (guard == 599453995) throw new IllegalStateException();
		}
		// Null or too-short data fails the same way as a CRC or version mismatch.
		blockValid[i] = false;
		if (!reportFailures) {
			if (guard == 599453995) throw new IllegalStateException();
			if (!active) return;
			if (guard == 599453995) throw new IllegalStateException();
		}
		MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, -377549744);
	}

	/**
	 * Same rules as onBlockReceived: the index path checks the whole-buffer CRC, format 5/6, and
	 * revision. The group path checks the trailer-excluded CRC and version.
	 */
	void onHeaderReceived(FileStore source, int i, byte[] data, boolean active) {
		if (source == indexStore) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 220251047);
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(-385768313);
			// Any format other than 5 or 6 throws, as in onBlockReceived.
			if ((format != 5) && (format != 6)) {
				throw new RuntimeException("");
			}
			// size holds the revision read from format 6; format 5 leaves it 0, so it matches only
			// a requested revision of 0.
			int size = 0;
			if (format >= 6) {
				size = buf.readInt6((byte) -9);
			}
			if ((crc != requestedCrc * -364749737) || (255848087 * requestedRevision != size)) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -1996399169);
				return;
			}
			onHeaderReceivedSimple(data, -1938455006);
			resetBlocks((byte) 36);
		} else {
			// checkFinished is set before the data is checked, so the last queued read ends the
			// scan even when that group fails.
			if ((!active) && (i == pendingIndex * 1289968471)) {
				checkFinished = true;
			}
			// Null or at most two bytes fails like a CRC or version mismatch, since there is no
			// room for content plus trailer.
			if (data == null || data.length <= 2) {
				blockValid[i] = false;
				// Matches onBlockReceived: a failed inactive read is requested only when
				// reportFailures is set, while an active one always is.
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, -808511046);
				}
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length - 2);
			int crc = (int) crc2.getValue();
			int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if (groupCrcs[i] != crc || version != groupVersions[i]) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 33418126);
				}
				return;
			}
			blockValid[i] = true;
			if (active) {
				groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 66);
			}
		}
	}

	/**
	 * Percent for one group: 100 when decoded or verified on disk, the download percent when the
	 * in-flight request is this group's, otherwise 0.
	 */
	int getBlockProgress(int blockId, int guard) {
		if (groupCache[blockId] != null) {
			if (guard <= 1411583706) throw new IllegalStateException();
			return 100;
		}
		if (blockValid[blockId]) {
			if (guard <= 1411583706) throw new IllegalStateException();
			return 100;
		}
		// request key: archive id in the upper bits, group id in the low 16 bits
		long progressId = blockId + (archiveId * 1628113421 << 16);
		if (UpdateRequests.current != null) {
			if (guard <= 1411583706) throw new IllegalStateException();
			if (progressId == UpdateRequests.current.key) {
				// The added 1 keeps a started download above 0, and this result is not capped at
				// 99 as getProgress's is.
				return 1720955991 * UpdateResponse.buffer.position / (UpdateResponse.buffer.data.length - UpdateRequests.current.flag) + 1;
			}
		}
		return 0;
	}

	/**
	 * Averages getBlockProgress over groups with files: count grows by 100 per group, so total *
	 * 100 / count is a percent; groups at 100 and 50 give count 200, total 150 and result 75.
	 */
	public int getAverageProgress(int guard) {
		int count = 0;
		int total = 0;
		for (int group = 0; group < groupCache.length; group++) {
			if (guard >= -2105236583) throw new IllegalStateException();
			if (fileCounts[group] > 0) {
				if (guard >= -2105236583) throw new IllegalStateException();
				count += 100;
				total += getBlockProgress(group, 2113259031);
			}
		}
		if (count == 0) {
			if (guard >= -2105236583) throw new IllegalStateException();
			// No group with files counts as complete, which also avoids dividing by zero.
			return 100;
		}
		return total * 100 / count;
	}

	/**
	 * Same flow as loadIndex: records the expected CRC and revision, then validates a queued or
	 * stored index or requests it; its queue test multiplies entry.type by a different constant.
	 */
	public void requestRangeSimple(int id, int offset) {
		requestedCrc = 1088573287 * id;
		requestedRevision = offset * -1562480345;
		if (indexStore != null) {
			int fileIdKey = archiveId * 1628113421;
			FileStore t = indexStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((fileIdKey == entry.key) && (t == entry.store) && (1632444710 * entry.type == 0)) {
						buffer = entry.data;
						break;
					}
				}
			}
			if (buffer != null) {
				archive.onBlockReceived(t, fileIdKey, buffer, true, -1858435971);
			} else {
				archive.onBlockReceived(t, fileIdKey, t.readFile(fileIdKey, (byte) 37), true, 1731992869);
			}
		} else {
			// With no index store the index is requested straight away.
			MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 268712987);
		}
	}

	void onGroupSkip(int group) {
		// Same forwarding to ClientUtils.updateCameraTarget as onGroupEvict.
		ClientUtils.updateCameraTarget(1628113421 * this.archiveId, group, -784477495);
	}

	void onGroupDrop(int group) {
		ClientUtils.updateCameraTarget(1628113421 * this.archiveId, group, -1147861550);
	}

	void onGroupCheck(int group) {
		// Forwards to ClientUtils.updateCameraTarget, multiplying archiveId by a different
		// constant from onGroupEvict.
		ClientUtils.updateCameraTarget(-73925703 * this.archiveId, group, -1612087429);
	}

	/**
	 * Same flow as onGroupFlush: valid groups are checked again from the queue or groupStore,
	 * others are requested.
	 */
	void onGroupClear(int group) {
		if (groupStore == null || blockValid == null || !blockValid[group]) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, -1689740495);
		} else {
			FileStore t = groupStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((entry.key == group) && (entry.store == t)) {
						if (-2059239781 * entry.type == 0) {
							buffer = entry.data;
							break;
						}
					}
				}
			}
			if (buffer != null) {
				archive.onBlockReceived(t, group, buffer, true, -466800251);
			} else {
				archive.onBlockReceived(t, group, t.readFile(group, (byte) 51), true, 1474744450);
			}
		}
	}

	/**
	 * Same average as getAverageProgress: two groups at 100 and 0 give 50, and no group with files
	 * gives 100.
	 */
	public int getTotalProgress() {
		int count = 0;
		int total = 0;
		for (int group = 0; group < groupCache.length; group++) {
			if (fileCounts[group] > 0) {
				count += 100;
				total += getBlockProgress(group, 1619889545);
			}
		}
		if (count == 0) {
			return 100;
		}
		return total * 100 / count;
	}

	/**
	 * reportFailures decides whether failed background checks are refetched. The archive registers
	 * itself with PreferencesStore once its fields are set.
	 */
	public BlockCacheFile(FileStore groupStore, FileStore indexStore, int archiveId, boolean unpackedCrcs, boolean unpackedCache, boolean reportFailures) {
		super(unpackedCrcs, unpackedCache);
		// pendingIndex starts at the same value the scan methods reset it to before their loops.
		pendingIndex = -369344615;
		this.groupStore = groupStore;
		this.indexStore = indexStore;
		// The field must be set before assignSlot, which receives the key computed from it.
		this.archiveId = 1271485637 * archiveId;
		this.reportFailures = reportFailures;
		PreferencesStore.assignSlot(this, this.archiveId * 1628113421, -550442220);
	}

	/**
	 * Same result as getProgress: 100 once checkFinished, 99 while groupCache exists, otherwise
	 * the index download percent capped at 99.
	 */
	public int getProgressCapped() {
		if (checkFinished) {
			return 100;
		} else if (groupCache != null) {
			return 99;
		} else {
			long key = archiveId * 1628113421 + 16711680;
			int progress;
			if (UpdateRequests.current != null && UpdateRequests.current.key == key) {
				progress = UpdateResponse.buffer.position * 1720955991 / (UpdateResponse.buffer.data.length - UpdateRequests.current.flag) + 1;
			} else {
				progress = 0;
			}
			int capped = progress;
			if (capped >= 100) {
				capped = 99;
			}
			return capped;
		}
	}

	/**
	 * Same index and group rules as onHeaderReceived, including setting checkFinished before the
	 * data is checked.
	 */
	void onSizeReceived(FileStore source, int i, byte[] data, boolean active) {
		if (source == indexStore) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 1281528274);
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(1462518939);
			if ((format != 5) && (format != 6)) {
				throw new RuntimeException("");
			}
			int size = 0;
			if (format >= 6) {
				size = buf.readInt6((byte) -111);
			}
			if ((crc != requestedCrc * -364749737) || (255848087 * requestedRevision != size)) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 1230987641);
				return;
			}
			onHeaderReceivedSimple(data, -1772072344);
			resetBlocks((byte) 41);
		} else {
			if ((!active) && (i == pendingIndex * 1289968471)) {
				checkFinished = true;
			}
			if (data == null || data.length <= 2) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, -601995479);
				}
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length - 2);
			int crc = (int) crc2.getValue();
			int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if (groupCrcs[i] != crc || version != groupVersions[i]) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, -1904678793);
				}
				return;
			}
			blockValid[i] = true;
			if (active) {
				groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 119);
			}
		}
	}

	/**
	 * Same flow as loadIndex, recording the expected values before reading so the index branch of
	 * onBlockReceived compares against them.
	 */
	public void requestRangeWithSize(int id, int offset) {
		requestedCrc = 1088573287 * id;
		requestedRevision = -1562480345 * offset;
		if (indexStore != null) {
			int fileIdKey = archiveId * 1628113421;
			FileStore t = indexStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((fileIdKey == entry.key) && (t == entry.store) && ((-2059239781 * entry.type) == 0)) {
						buffer = entry.data;
						break;
					}
				}
			}
			if (buffer != null) {
				archive.onBlockReceived(t, fileIdKey, buffer, true, 1688130044);
			} else {
				archive.onBlockReceived(t, fileIdKey, t.readFile(fileIdKey, (byte) 36), true, 1622767510);
			}
		} else {
			MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 488646846);
		}
	}

	public void writeBlockNoVerify(int blockIndex, byte[] blockData, boolean isHeader, boolean populateCache) {
		// The index path matches writeBlock: it throws once checkFinished is set, queues a write
		// to indexStore, parses and rescans.
		if (isHeader) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (indexStore != null) {
				FileCache.queueWrite(1628113421 * archiveId, blockData, indexStore, 995988121);
			}
			onHeaderReceivedSimple(blockData, -1080776402);
			resetBlocks((byte) 117);
		} else {
			int version = groupVersions[blockIndex];
			// Only the low 16 bits of the version survive. A groupVersions value above 65535 can
			// never match after it is read back.
			blockData[blockData.length - 2] = (byte) (version >> 8);
			blockData[blockData.length - 1] = (byte) version;
			if (groupStore != null) {
				FileCache.queueWrite(blockIndex, blockData, groupStore, 995988121);
				blockValid[blockIndex] = true;
			}
			// populateCache only decides whether groupCache is filled; the bytes are not checked
			// against the index here.
			if (populateCache) {
				groupCache[blockIndex] = ResourceStream.decodeContainer(blockData, false, (byte) 123);
			}
		}
	}

	/**
	 * Same as writeBlock; verify only decides whether the group is decoded into groupCache, and no
	 * CRC is checked.
	 */
	public void writeBlockChecked(int i, byte[] buffer, boolean headerOnly, boolean verify) {
		if (headerOnly) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (indexStore != null) {
				FileCache.queueWrite(archiveId * 1628113421, buffer, indexStore, 995988121);
			}
			onHeaderReceivedSimple(buffer, -1994620827);
			resetBlocks((byte) 93);
		} else {
			int o = groupVersions[i];
			// As in writeBlock, the last two bytes of buffer are overwritten with the group
			// version.
			buffer[buffer.length - 2] = (byte) (o >> 8);
			buffer[buffer.length - 1] = (byte) o;
			if (groupStore != null) {
				FileCache.queueWrite(i, buffer, groupStore, 995988121);
				blockValid[i] = true;
			}
			if (verify) {
				groupCache[i] = ResourceStream.decodeContainer(buffer, false, (byte) 29);
			}
		}

	}

	/**
	 * Same steps as writeBlockChecked with the branches in the other order; headerOnly selects the
	 * index path.
	 */
	public void writeBlockFinal(int i, byte[] buffer, boolean headerOnly, boolean verify) {
		if (!headerOnly) {
			int o = groupVersions[i];
			buffer[buffer.length - 2] = (byte) (o >> 8);
			buffer[buffer.length - 1] = (byte) o;
			if (groupStore != null) {
				FileCache.queueWrite(i, buffer, groupStore, 995988121);
				blockValid[i] = true;
			}
			if (verify) {
				groupCache[i] = ResourceStream.decodeContainer(buffer, false, (byte) 117);
			}
		} else {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (indexStore != null) {
				FileCache.queueWrite(archiveId * 1628113421, buffer, indexStore, 995988121);
			}
			onHeaderReceivedSimple(buffer, -978153224);
			resetBlocks((byte) 77);
		}

	}

	/**
	 * Same index and group rules as onHeaderReceived.
	 */
	void onPartReceived(FileStore source, int i, byte[] data, boolean active) {
		if (source == indexStore) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 358599097);
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(1130308804);
			if ((format != 5) && (format != 6)) {
				throw new RuntimeException("");
			}
			int size = 0;
			if (format >= 6) {
				size = buf.readInt6((byte) -37);
			}
			if ((crc != requestedCrc * -364749737) || (255848087 * requestedRevision != size)) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -513919019);
				return;
			}
			onHeaderReceivedSimple(data, -347270791);
			resetBlocks((byte) 91);
		} else {
			if ((!active) && (i == pendingIndex * 1289968471)) {
				checkFinished = true;
			}
			// Null or at most two bytes clears the flag and is requested only when reportFailures
			// is set or the read is active.
			if (data == null || data.length <= 2) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 239571523);
				}
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length - 2);
			int crc = (int) crc2.getValue();
			int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if (groupCrcs[i] != crc || version != groupVersions[i]) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 1444834249);
				}
				return;
			}
			blockValid[i] = true;
			if (active) {
				groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 64);
			}
		}
	}

	/**
	 * Index path: the whole-buffer CRC and revision must match the values recorded by loadIndex.
	 * Group path: the CRC excluding the trailer and the version must match the index.
	 */
	void onRecordReceived(FileStore source, int i, byte[] data, boolean active) {
		if (source == indexStore) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, 447763550);
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(1655867072);
			if ((format != 5) && (format != 6)) {
				throw new RuntimeException("");
			}
			int size = 0;
			if (format >= 6) {
				size = buf.readInt6((byte) -78);
			}
			if ((crc != requestedCrc * -364749737) || (255848087 * requestedRevision != size)) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -1301656746);
				return;
			}
			onHeaderReceivedSimple(data, -1527667726);
			resetBlocks((byte) 19);
		} else {
			// As in the other handlers, the last queued group ends the scan whether or not its
			// data passes.
			if ((!active) && (i == pendingIndex * 1289968471)) {
				checkFinished = true;
			}
			if (data == null || data.length <= 2) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 1073464641);
				}
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length - 2);
			int crc = (int) crc2.getValue();
			int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if (groupCrcs[i] != crc || version != groupVersions[i]) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 401454410);
				}
				return;
			}
			blockValid[i] = true;
			if (active) {
				groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 77);
			}
		}
	}

	/**
	 * Same flow as onGroupFlush.
	 */
	void onGroupCheckAlt(int group) {
		if (groupStore == null || blockValid == null || !blockValid[group]) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, 1125830995);
		} else {
			FileStore t = groupStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((entry.key == group) && (entry.store == t)) {
						if (-2059239781 * entry.type == 0) {
							buffer = entry.data;
							break;
						}
					}
				}
			}
			if (buffer != null) {
				archive.onBlockReceived(t, group, buffer, true, -1764382555);
			} else {
				archive.onBlockReceived(t, group, t.readFile(group, (byte) 125), true, -611842094);
			}
		}
	}

	void resetBlocks(byte guard) {
		// The new array is sized from groupCache.length, so groupCache must already reflect the
		// parsed index.
		blockValid = new boolean[groupCache.length];
		for (int i = 0; i < blockValid.length; i++) {
			if (guard <= 1) throw new IllegalStateException();
			blockValid[i] = false;
		}
		// With no group store there is nothing to scan, so checkFinished is set at once.
		if (groupStore == null) {
			if (guard <= 1) throw new IllegalStateException();
			checkFinished = true;
		} else {
			// Reset before the loop so that, if no group has files, pendingIndex keeps the reset
			// value and the test after the loop sets checkFinished.
			pendingIndex = -369344615;
			for (int i = 0; i < blockValid.length; i++) {
				if (guard <= 1) throw new IllegalStateException();
				if (fileCounts[i] > 0) {
					FileStore groupStore = this.groupStore;
					BlockCacheFile archive = this;
					// Each entry carries key i, groupStore and this archive, and is added to the
					// shared queue under its monitor.
					CacheEntry entry = new CacheEntry();
					entry.type = 1874474899;
					entry.key = i;
					entry.store = groupStore;
					entry.archive = archive;
					NodeQueue queue;
					synchronized (queue = StoreWorker.requestQueue) {
						StoreWorker.requestQueue.add(entry);
					}
					Object lock;
					// Starting the worker and reassigning keepAlive under one lock keeps two
					// callers here from both seeing zero and both starting a StoreWorker.
					synchronized (lock = StoreWorker.lock) {
						if (StoreWorker.keepAlive * 843023791 == 0) {
							if (guard <= 1) throw new IllegalStateException();
							Overlay.sprite.startThread(new StoreWorker(), 5, (byte) 8);
						}
						StoreWorker.keepAlive = 202740008;
					}
					// After the loop pendingIndex names the highest group with files, the last one
					// queued; fileCounts {2, 0, 5, 0} leaves it at group 2.
					pendingIndex = i * 369344615;
				}
			}
			// When no group was queued, no read will come back to set checkFinished, so it is set here.
			if (pendingIndex * 1289968471 == -1) {
				checkFinished = true;
			}
		}
	}

	/**
	 * Same index and group rules as onHeaderReceived.
	 */
	void onChunkReceived(FileStore source, int i, byte[] data, boolean active) {
		if (source == indexStore) {
			if (checkFinished) {
				throw new RuntimeException();
			}
			if (data == null) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -240160067);
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length);
			int crc = (int) crc2.getValue();
			ByteBuffer buf = new ByteBuffer(Decoder.unpack(data, (byte) 0));
			int format = buf.readUnsignedByte5(-593020589);
			if ((format != 5) && (format != 6)) {
				throw new RuntimeException("");
			}
			int size = 0;
			if (format >= 6) {
				size = buf.readInt6((byte) -14);
			}
			if ((crc != requestedCrc * -364749737) || (255848087 * requestedRevision != size)) {
				MenuActionHandler.insertEntity(this, 255, archiveId * 1628113421, requestedCrc * -364749737, (byte) 0, true, -232888268);
				return;
			}
			onHeaderReceivedSimple(data, -347639596);
			resetBlocks((byte) 31);
		} else {
			if ((!active) && (i == pendingIndex * 1289968471)) {
				checkFinished = true;
			}
			// A failed group is requested only when reportFailures is set or the read is active.
			if (data == null || data.length <= 2) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 1349849587);
				}
				return;
			}
			crc2.reset();
			crc2.update(data, 0, data.length - 2);
			int crc = (int) crc2.getValue();
			int version = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if (groupCrcs[i] != crc || version != groupVersions[i]) {
				blockValid[i] = false;
				if (reportFailures || active) {
					MenuActionHandler.insertEntity(this, archiveId * 1628113421, i, groupCrcs[i], (byte) 2, active, 1446042122);
				}
				return;
			}
			blockValid[i] = true;
			if (active) {
				groupCache[i] = ResourceStream.decodeContainer(data, false, (byte) 127);
			}
		}
	}

	/**
	 * Same scan as resetBlocks: every flag is cleared, one read is queued per non-empty group, and
	 * checkFinished is set when there is no store or nothing to read.
	 */
	void initBlockState() {
		blockValid = new boolean[groupCache.length];
		for (int i = 0; i < blockValid.length; i++) {
			blockValid[i] = false;
		}
		if (groupStore == null) {
			checkFinished = true;
		} else {
			pendingIndex = -369344615;
			for (int i = 0; i < blockValid.length; i++) {
				if (fileCounts[i] > 0) {
					FileStore groupStore = this.groupStore;
					BlockCacheFile archive = this;
					CacheEntry entry = new CacheEntry();
					entry.type = 1874474899;
					entry.key = i;
					entry.store = groupStore;
					entry.archive = archive;
					NodeQueue queue;
					synchronized (queue = StoreWorker.requestQueue) {
						StoreWorker.requestQueue.add(entry);
					}
					Object lock;
					synchronized (lock = StoreWorker.lock) {
						if (StoreWorker.keepAlive * 570008646 == 0) {
							Overlay.sprite.startThread(new StoreWorker(), 5, (byte) 8);
						}
						StoreWorker.keepAlive = 389226975;
					}
					// As in resetBlocks, this ends as the last group queued, whose inactive read
					// will set checkFinished.
					pendingIndex = i * 369344615;
				}
			}
			if (pendingIndex * 1289968471 == -1) {
				checkFinished = true;
			}
		}
	}

	/**
	 * Same flow as onGroupFlush; its queue test multiplies entry.type by a different constant.
	 */
	void discardGroup(int group) {
		if (groupStore == null || blockValid == null || !blockValid[group]) {
			MenuActionHandler.insertEntity(this, this.archiveId * 1628113421, group, groupCrcs[group], (byte) 2, true, -1910726500);
		} else {
			FileStore t = groupStore;
			BlockCacheFile archive = this;
			byte[] buffer = null;
			NodeQueue queue;
			synchronized (queue = StoreWorker.requestQueue) {
				CacheEntry entry = (CacheEntry) StoreWorker.requestQueue.first();
				for (; entry != null; entry = (CacheEntry) StoreWorker.requestQueue.next()) {
					if ((entry.key == group) && (entry.store == t)) {
						if (-800737984 * entry.type == 0) {
							buffer = entry.data;
							break;
						}
					}
				}
			}
			if (buffer != null) {
				archive.onBlockReceived(t, group, buffer, true, -968065563);
			} else {
				archive.onBlockReceived(t, group, t.readFile(group, (byte) 121), true, 1823893941);
			}
		}
	}

	/**
	 * Same scan as resetBlocks: clears every flag, queues a read per group with files, and sets
	 * checkFinished when there is no store or nothing to queue.
	 */
	void initState() {
		blockValid = new boolean[groupCache.length];
		for (int i = 0; i < blockValid.length; i++) {
			blockValid[i] = false;
		}
		if (groupStore == null) {
			checkFinished = true;
		} else {
			pendingIndex = -369344615;
			for (int i = 0; i < blockValid.length; i++) {
				if (fileCounts[i] > 0) {
					FileStore groupStore = this.groupStore;
					BlockCacheFile archive = this;
					CacheEntry entry = new CacheEntry();
					entry.type = 1874474899;
					entry.key = i;
					entry.store = groupStore;
					entry.archive = archive;
					NodeQueue queue;
					synchronized (queue = StoreWorker.requestQueue) {
						StoreWorker.requestQueue.add(entry);
					}
					Object lock;
					synchronized (lock = StoreWorker.lock) {
						if (StoreWorker.keepAlive * 843023791 == 0) {
							Overlay.sprite.startThread(new StoreWorker(), 5, (byte) 8);
						}
						StoreWorker.keepAlive = 202740008;
					}
					// The last group queued is the one whose inactive read sets checkFinished.
					pendingIndex = i * 369344615;
				}
			}
			if (pendingIndex * 1289968471 == -1) {
				checkFinished = true;
			}
		}
	}

	/**
	 * Like getBlockProgress, but the buffer position is scaled by a different constant.
	 */
	int getBlockPercent(int blockId) {
		if (groupCache[blockId] != null) {
			return 100;
		}
		if (blockValid[blockId]) {
			return 100;
		}
		long progressId = blockId + (archiveId * 1628113421 << 16);
		int progress;
		if (UpdateRequests.current == null || progressId != UpdateRequests.current.key) {
			progress = 0;
		} else {
			progress = -1073265925 * UpdateResponse.buffer.position / (UpdateResponse.buffer.data.length - UpdateRequests.current.flag) + 1;
		}
		return progress;
	}

	/**
	 * Same average as getAverageProgress; two groups at 100 and 50 give 75, and no group with
	 * files gives 100.
	 */
	public int getOverallPercent() {
		int count = 0;
		int total = 0;
		for (int group = 0; group < groupCache.length; group++) {
			if (fileCounts[group] > 0) {
				count += 100;
				total += getBlockProgress(group, 2002555925);
			}
		}
		if (count == 0) {
			return 100;
		}
		return total * 100 / count;
	}

	/**
	 * Same scan as resetBlocks and initState.
	 */
	void resetState() {
		blockValid = new boolean[groupCache.length];
		for (int i = 0; i < blockValid.length; i++) {
			blockValid[i] = false;
		}
		if (groupStore == null) {
			checkFinished = true;
		} else {
			pendingIndex = -369344615;
			for (int i = 0; i < blockValid.length; i++) {
				if (fileCounts[i] > 0) {
					FileStore groupStore = this.groupStore;
					BlockCacheFile archive = this;
					CacheEntry entry = new CacheEntry();
					entry.type = 1874474899;
					entry.key = i;
					entry.store = groupStore;
					entry.archive = archive;
					NodeQueue queue;
					synchronized (queue = StoreWorker.requestQueue) {
						StoreWorker.requestQueue.add(entry);
					}
					Object lock;
					synchronized (lock = StoreWorker.lock) {
						if (StoreWorker.keepAlive * 843023791 == 0) {
							Overlay.sprite.startThread(new StoreWorker(), 5, (byte) 8);
						}
						StoreWorker.keepAlive = 202740008;
					}
					pendingIndex = i * 369344615;
				}
			}
			if (pendingIndex * 1289968471 == -1) {
				checkFinished = true;
			}
		}
	}

	/**
	 * Stores the four archives in static fields of GameState and GzipInflater, ignores the last
	 * argument and always returns true.
	 */
	public static boolean setLoaders(FileArchive textures1, FileArchive underlays, FileArchive shadows, FileArchive overlays, int unused) {
		GameState.textures = textures1;
		GameState.underlays = underlays;
		GzipInflater.shadows = shadows;
		GameState.overlays = overlays;
		return true;
	}
}
