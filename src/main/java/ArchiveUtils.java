/**
 * Two static helpers: one joins a slice of CharSequences into a String, the other unpacks a sprite
 * set from a byte array into static arrays held by SpriteDecoder, SceneLoader and ActorRegistry.
 * The sprite decoder first reads a trailer from the end of the data to size and fill the offset,
 * width, height and palette arrays. It then rewinds to the start to read each sprite's pixel
 * indices, so every call overwrites the results of the previous one. Both methods compare their
 * trailing guard argument with a fixed value and throw or return early on a match.
 */
public class ArchiveUtils {

	static final int TYPE_FLAG = 2;

	int sourceId;

	String label;

	String description;

	boolean visible;

	int width;

	boolean hidden;

	int height;

	int offset;

	static final int DEFAULT_SIZE = 10;

	static final int NONE_VALUE = 0;

	ArchiveUtils() {
	}

	/**
	 * Concatenates count entries starting at start and writes "null" for null entries; the guard
	 * must be above the tested threshold or IllegalStateException is thrown.
	 */
	public static String joinRange(CharSequence[] sequences, int start, int count, int guard) {
		if (count == 0) {
			if (guard <= 229797998)
				throw new IllegalStateException();
			return "";
		} else if (count == 1) {
			if (guard <= 229797998)
				throw new IllegalStateException();
			CharSequence first = sequences[start];
			return first == null ? "null" : first.toString();
		} else {
			int end = start + count;
			// The first pass sums the exact output length, counting 4 for each null, so the
			// builder never grows; for {"ab", null, "c"} that is 2+4+1=7 and the result is
			// "abnullc".
			int length = 0;

			for (int i = start; i < end; ++i) {
				CharSequence entry = sequences[i];
				if (entry == null) {
					if (guard <= 229797998)
						throw new IllegalStateException();
					length += 4;
				} else {
					length += entry.length();
				}
			}

			StringBuilder builder = new StringBuilder(length);

			for (int i = start; i < end; ++i) {
				CharSequence entry = sequences[i];
				if (entry == null) {
					if (guard <= 229797998)
						throw new IllegalStateException();
					builder.append("null");
				} else {
					builder.append(entry);
				}
			}

			return builder.toString();
		}
	}

	/**
	 * Load a sprite object
	 */
	static void decodeFrameSets(byte[] data, int guard) {
		ByteBuffer buffer = new ByteBuffer(data);
		// The sprite count is in the last two bytes of the data; the header and palette lie just
		// before it and are addressed backwards from the end using that count.
		buffer.position = (data.length - 2) * 1799630037;

		SpriteDecoder.spriteCount = -668348745 * buffer.readUnsignedShort((byte) 0);
		SpriteDecoder.xOffsets = new int[-510234873 * SpriteDecoder.spriteCount];
		SpriteDecoder.yOffsets = new int[-510234873 * SpriteDecoder.spriteCount];
		SpriteDecoder.widths = new int[SpriteDecoder.spriteCount * -510234873];
		SceneLoader.heightCache = new int[SpriteDecoder.spriteCount * -510234873];
		SpriteDecoder.pixelData = new byte[-510234873 * SpriteDecoder.spriteCount][];

		buffer.position = (data.length - 7 - 213088312 * SpriteDecoder.spriteCount) * 1799630037;

		ActorRegistry.sheetWidth = buffer.readUnsignedShort((byte) 0) * -120758837;
		SpriteDecoder.fileFlags = buffer.readUnsignedShort((byte) 0) * -589367487;
		// One byte plus one gives the number of palette entries; index 0 is never read and stays
		// 0.
		int paletteSize = 1 + (buffer.readUnsignedByte5(1603875243) & 255);

		int offset;

		for (offset = 0; offset < -510234873 * SpriteDecoder.spriteCount; ++offset) {
			if (guard == 143067497) {
				return;
			}

			SpriteDecoder.xOffsets[offset] = buffer.readUnsignedShort((byte) 0);
		}

		for (offset = 0; offset < SpriteDecoder.spriteCount * -510234873; ++offset) {
			if (guard == 143067497) {
				throw new IllegalStateException();
			}

			SpriteDecoder.yOffsets[offset] = buffer.readUnsignedShort((byte) 0);
		}

		for (offset = 0; offset < SpriteDecoder.spriteCount * -510234873; ++offset) {
			if (guard == 143067497) {
				throw new IllegalStateException();
			}

			SpriteDecoder.widths[offset] = buffer.readUnsignedShort((byte) 0);
		}

		for (offset = 0; offset < -510234873 * SpriteDecoder.spriteCount; ++offset) {
			if (guard == 143067497) {
				throw new IllegalStateException();
			}

			SceneLoader.heightCache[offset] = buffer.readUnsignedShort((byte) 0);
		}

		buffer.position = 1799630037 * (data.length - 7 - 213088312 * SpriteDecoder.spriteCount - (paletteSize - 1) * 3);
		SpriteDecoder.palette = new int[paletteSize];

		for (offset = 1; offset < paletteSize; ++offset) {
			if (guard == 143067497) {
				return;
			}

			SpriteDecoder.palette[offset] = buffer.readMedium(-275897853);
			// A colour read as 0 is stored as 1, so 0 appears only at palette index 0.
			if (SpriteDecoder.palette[offset] == 0) {
				if (guard == 143067497) {
					throw new IllegalStateException();
				}

				SpriteDecoder.palette[offset] = 1;
			}
		}

		// Pixel data begins at offset 0, ahead of the palette and header.
		buffer.position = 0;

		for (offset = 0; offset < -510234873 * SpriteDecoder.spriteCount; ++offset) {
			if (guard == 143067497) {
				throw new IllegalStateException();
			}

			int spriteWidth = SpriteDecoder.widths[offset];
			int spriteHeight = SceneLoader.heightCache[offset];
			int dataPtr = spriteWidth * spriteHeight;
			byte[] pixels = new byte[dataPtr];
			SpriteDecoder.pixelData[offset] = pixels;
			// A layout byte of 0 stores pixels row by row and 1 stores them column by column; any
			// other value leaves this sprite's pixel array all zero.
			int transformation = buffer.readUnsignedByte5(286367623);
			int x;

			if (transformation == 0) {
				if (guard == 143067497) {
					throw new IllegalStateException();
				}

				for (x = 0; x < dataPtr; ++x) {
					if (guard == 143067497) {
						throw new IllegalStateException();
					}

					pixels[x] = buffer.readByte((byte) 2);
				}
			} else if (transformation == 1) {
				for (x = 0; x < spriteWidth; ++x) {
					if (guard == 143067497) {
						return;
					}

					for (int y = 0; y < spriteHeight; ++y) {
						if (guard == 143067497) {
							throw new IllegalStateException();
						}

						// Column-major input is written at y*width+x, so the array ends up
						// row-major either way; with width 4, the pixel at x=1, y=2 lands at index
						// 9.
						pixels[y * spriteWidth + x] = buffer.readByte((byte) -20);
					}
				}
			}
		}
	}

}
