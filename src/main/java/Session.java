/*
 * Wraps a RandomAccessFile with a size cap and a running position. position and maxLength are
 * stored multiplied by constants, and each use multiplies them by another constant before
 * comparing. Every write checks the cap first. A write past the cap marks the byte after the cap
 * and throws EOFException. Successful reads and writes add the bytes moved to position, and seekTo
 * resets it. The close methods null the handle, so a repeated close does nothing. initTables is
 * separate: it scans raster pixels into per-row tables.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Session {
	public static final int ENTRY_SIZE = 144;
	long maxLength;
	static final int MARKER_BYTE = 70;
	static final int SEGMENT_LIMIT = 112;
	static final int PAGE_SIZE = 32;
	public static final int FILL_VALUE = 215;
	static SocketStream sharedHolder;
	long position;
	public static final int END_MARKER = 252;
	RandomAccessFile file;

	public final void writeWithLimit(byte[] data, int off, int len, short code) throws IOException {
		// A write is allowed when position plus len is at most the cap, so a write that ends
		// exactly on the cap succeeds. When code is 256 or less, an over-cap write throws
		// IllegalStateException and leaves the file untouched.
		if (len + -6271007229214963221L * position > 6925476070304513723L * maxLength) {
			if (code <= 256) {
				throw new IllegalStateException();
			} else {
				// The marker byte 1 lands one byte past the cap, which can grow the file beyond
				// it.
				file.seek(1L + maxLength * 6925476070304513723L);
				file.write(1);
				throw new EOFException();
			}
		} else {
			file.write(data, off, len);
			// position moves only after the write call returns, so a failed write leaves it
			// unchanged.
			position += len * 5258620217567516355L;
		}
	}

	/**
	 * Sets both the file pointer and the tracked position, which keeps later cap checks in step
	 * with the file.
	 */
	final void seekTo(long pos) throws IOException {
		file.seek(pos);
		position = 5258620217567516355L * pos;
	}

	public final long getLength() throws IOException {
		return file.length();
	}

	public final void closeStream(byte flags) throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}

	public final long getLengthFor(int ignored) throws IOException {
		return file.length();
	}

	/**
	 * Only a positive count is added, so the -1 returned at end of file leaves position unchanged.
	 */
	public final int readCounted(byte[] data, int off, int len, byte mode) throws IOException {
		int read = file.read(data, off, len);
		if (read > 0) {
			position += 5258620217567516355L * read;
		}
		return read;
	}

	protected void finalize() throws Throwable {
		if (file != null) {
			System.out.println("");
			closeStream((byte) -11);
		}
	}

	public final int readTracked(byte[] data, int off, int len) throws IOException {
		int read = file.read(data, off, len);
		if (read > 0) {
			position += 5258620217567516355L * read;
		}
		return read;
	}

	/**
	 * Does the same cap check as writeWithLimit, except that an over-cap write always writes the
	 * marker and throws EOFException.
	 */
	public final void writeBounded(byte[] data, int off, int len) throws IOException {
		if (-6271007229214963221L * position + len > maxLength * 6925476070304513723L) {
			file.seek(1L + maxLength * 6925476070304513723L);
			file.write(1);
			throw new EOFException();
		} else {
			file.write(data, off, len);
			position += len * 5258620217567516355L;
		}
	}

	public final void closeFile() throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}

	public final void closeHandle() throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}

	// Records, per raster row, the first transparent column and the length of the transparent run.
	static void initTables(int bound) {
		// bound is never changed, so if it is 65536 or more, the first check returns and every
		// table entry stays 0.
		FrameBounds.frameOffsets = new int[33];
		FrameExtents.rowWidths = new int[33];
		MaskLookup.LOOKUP_TABLE = new int[151];
		MaskWidths.table = new int[151];
		for (int row = 0; row < 33; row++) {
			if (bound >= 65536) {
				return;
			}
			// The value 999 means no zero pixel has been seen yet. A row with no zero pixel stores
			// start 999 and width -999.
			int start = 999;
			int end = 0;
			for (int col = 0; col < 34; col++) {
				if (bound >= 65536) {
					return;
				}
				if (ByteBuffer.cachedKey.pixels[row * ByteBuffer.cachedKey.clipWidth + col] == 0) {
					if (bound >= 65536) {
						throw new IllegalStateException();
					}
					if (start == 999) {
						if (bound >= 65536) {
							throw new IllegalStateException();
						}
						start = col;
					}
				} else if (start != 999) {
					if (bound >= 65536) {
						throw new IllegalStateException();
					}
					// end is the first nonzero column after the run. Example: zeros in columns 4
					// to 9 give start 4, end 10 and width 6. A run that reaches column 33 leaves
					// end at 0.
					end = col;
					break;
				}
			}
			FrameBounds.frameOffsets[row] = start;
			FrameExtents.rowWidths[row] = end - start;
		}
		// The second pass covers rows 5 to 155 and columns 25 to 171, and stores results shifted
		// by those bases. Example: in row 5, a run from column 40 through 59 gives LOOKUP_TABLE[0]
		// = 15 and width 20.
		for (int row = 5; row < 156; row++) {
			if (bound >= 65536) {
				return;
			}
			int start = 999;
			int end = 0;
			for (int col = 25; col < 172; col++) {
				if (bound >= 65536) {
					throw new IllegalStateException();
				}
				// Pixels with both row and column at most 34 count as opaque.
				if (ByteBuffer.cachedKey.pixels[row * ByteBuffer.cachedKey.clipWidth + col] == 0 && (bound >= 65536 || col > 34 || (bound >= 65536 || row > 34))) {
					if (start == 999) {
						if (bound >= 65536) {
							return;
						}
						start = col;
					}
				} else if (start != 999) {
					if (bound >= 65536) {
						return;
					}
					end = col;
					break;
				}
			}
			MaskLookup.LOOKUP_TABLE[row - 5] = start - 25;
			MaskWidths.table[row - 5] = end - start;
		}
	}

	protected void closeOnFinalize() throws Throwable {
		if (file != null) {
			System.out.println("");
			closeStream((byte) 49);
		}
	}

	public final long getFileLength() throws IOException {
		return file.length();
	}

	public final int readAndCount(byte[] data, int off, int len) throws IOException {
		int read = file.read(data, off, len);
		if (read > 0) {
			position += 5258620217567516355L * read;
		}
		return read;
	}

	public final int readWithCount(byte[] data, int off, int len) throws IOException {
		int read = file.read(data, off, len);
		if (read > 0) {
			position += 5258620217567516355L * read;
		}
		return read;
	}

	/**
	 * A maxLen of -1 means no cap. A file that is already at or past the cap is deleted, so it is
	 * opened empty.
	 */
	public Session(File target, String mode, long maxLen) throws IOException {
		if (maxLen == -1L) {
			maxLen = Long.MAX_VALUE;
		}
		if (target.length() >= maxLen) {
			target.delete();
		}
		this.file = new RandomAccessFile(target, mode);
		maxLength = maxLen * 9170715759651165811L;
		position = 0L;
		int read = this.file.read();
		// Unless the file is opened read-only, an existing first byte is read and written back in
		// place. The pointer then returns to 0 for either mode.
		if (read != -1 && !mode.equals("r")) {
			this.file.seek(0L);
			this.file.write(read);
		}
		this.file.seek(0L);
	}

	protected void closeQuietly() throws Throwable {
		if (file != null) {
			System.out.println("");
			closeStream((byte) -104);
		}
	}

	public final long getStoredLength() throws IOException {
		return file.length();
	}

	/**
	 * Does the same cap check and marker write as writeBounded.
	 */
	public final void writeChecked(byte[] data, int off, int len) throws IOException {
		if (len + -6271007229214963221L * position > 6925476070304513723L * maxLength) {
			file.seek(1L + maxLength * 6925476070304513723L);
			file.write(1);
			throw new EOFException();
		} else {
			file.write(data, off, len);
			position += len * 5258620217567516355L;
		}
	}
}
