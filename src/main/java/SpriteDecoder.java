/**
 * Decodes an indexed-colour sprite container fetched from a FileArchive and hands it out either as
 * IndexedSprite objects or as Model images whose palette indices are expanded to int colours.
 * parseArchive fills static tables from one byte array: offsets, widths, SceneLoader.heightCache,
 * palette and pixel bytes, plus ActorRegistry.sheetWidth and fileFlags. The sprite and image
 * readers expect those tables to be filled when a decode succeeds, copy entries out of them, and
 * then set them to null. The tables therefore hold one decode at a time and must be refilled
 * before each read. The name-based loaders first resolve a group id from a name and a file id from
 * a tag.
 */
public class SpriteDecoder {

	public static final int SIZE_LIMIT = 128;
	/**
	 * Second unsigned short of the header; every reader derives fullHeight from it.
	 */
	static int fileFlags;
	
	/**
	 * Per-sprite tables indexed by sprite number. parseArchive sizes them with the scaled
	 * spriteCount expression, and each reader sets them to null once it has copied from them.
	 */
	static int[] widths;
	static int[] xOffsets;
	static int spriteCount;
	
	/**
	 * One colour array shared by reference with every IndexedSprite built from the same decode;
	 * entry 0 stays 0 and a stored colour of 0 becomes 1.
	 */
	static int[] palette;
	
	/**
	 * One byte array per sprite holding width * height palette indices in row-major order.
	 */
	static byte[][] pixelData;
	static int[] yOffsets;
	static CacheNode dnsLookup;
	static final int BUFFER_SIZE = 524288;
	public static final int CHECKSUM = 19661070;
	public static final int KEY_ESCAPE = 27;
	static final int BITS_PER_PIXEL = 24;

	/**
	 * Returns null when the archive has no such file; otherwise returns every decoded sprite,
	 * built by takeAllSpritesAlt.
	 */
	static IndexedSprite[] readSpriteSheet(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (loaded) {
			return takeAllSpritesAlt();
		} else {
			return null;
		}
	}

	/**
	 * Only a null fetch gives false. Any array is passed to decodeFrameSets, and true follows
	 * whenever that call returns normally, so callers read the static tables straight afterwards.
	 */
	public static boolean decodeIfPresent(FileArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, 1922333054);
		if (data == null) {
			return false;
		} else {
			ArchiveUtils.decodeFrameSets(data, 725038451);
			return true;
		}
	}

	/**
	 * Pixel blocks run forward from offset 0, while the count, header, per-sprite tables and
	 * palette sit in a trailer, so each trailer position is computed back from data.length.
	 */
	static void parseArchive(byte[] data) {
		ByteBuffer buffer = new ByteBuffer(data);
		// The sprite count, header and palette are stored at the end of the data.
		buffer.position = (data.length - 2) * 1799630037;
		// The count is the final two bytes; it sizes all five per-sprite arrays below and bounds
		// every loop in this class.
		spriteCount = buffer.readUnsignedShort((byte) 0) * -668348745;
		xOffsets = new int[spriteCount * -510234873];
		yOffsets = new int[spriteCount * -510234873];
		widths = new int[spriteCount * -510234873];
		SceneLoader.heightCache = new int[spriteCount * -510234873];
		pixelData = new byte[spriteCount * -510234873][];
		// Moves back to the header, which sits just before four unsigned-short tables; these are
		// then read forward in the order x offsets, y offsets, widths, heights.
		buffer.position = (data.length - 7 - spriteCount * 213088312) * 1799630037;
		ActorRegistry.sheetWidth = buffer.readUnsignedShort((byte) 0) * -120758837;
		fileFlags = buffer.readUnsignedShort((byte) 0) * -589367487;
		// Palette size is the stored byte plus one: a stored 0 gives a one-entry palette holding
		// only index 0, and 255 gives 256 entries.
		int count = (buffer.readUnsignedByte(165399725) & 0xff) + 1;
		for (int idx = 0; idx < spriteCount * -510234873; idx++) {
			xOffsets[idx] = buffer.readUnsignedShort((byte) 0);
		}
		for (int idx = 0; idx < spriteCount * -510234873; idx++) {
			yOffsets[idx] = buffer
					.readUnsignedShort((byte) 0);
		}

		for (int idx = 0; idx < spriteCount * -510234873; idx++) {
			widths[idx] = buffer.readUnsignedShort((byte) 0);
		}

		for (int idx = 0; idx < spriteCount * -510234873; idx++) {
			SceneLoader.heightCache[idx] = buffer.readUnsignedShort((byte) 0);
		}
		// The palette sits just before the header as (count - 1) entries of 3 bytes. For example,
		// count 4 places it 9 bytes earlier. Entry 0 is never stored.
		buffer.position = (data.length - 7 - spriteCount * 213088312 - (count - 1) * 3) * 1799630037;
		palette = new int[count];
		// Starting at 1 leaves palette[0] at the 0 it gets when the array is created; remapping
		// stored zeros to 1 keeps index 0 the only index that yields 0.
		for (int idx = 1; idx < count; idx++) {
			palette[idx] = buffer.readMedium(-1310286518);
			if (palette[idx] == 0) {
				palette[idx] = 1;
			}
		}
		// Pixel blocks are read in table order, one per sprite, and each begins with a layout flag
		// byte.
		buffer.position = 0;
		for (int idx = 0; idx < spriteCount * -510234873; idx++) {
			int w = widths[idx];
			int hgt = SceneLoader.heightCache[idx];
			// A width or height of 0 gives an empty pixel array, but the flag byte is still
			// consumed.
			int size = hgt * w;
			byte[] pixels = new byte[size];
			pixelData[idx] = pixels;
			int flag = buffer.readUnsignedByte(1619443695);
			// Flag 0: the bytes are already row-major and are copied straight in.
			if (flag == 0) {
				for (int p = 0; p < size; p++) {
					pixels[p] = buffer.readByte((byte) -14);
				}

			} else if (flag == 1) {
				// Flag 1: the bytes arrive column by column and are transposed to row-major. With
				// width 2 and height 3, the six bytes land at indices 0, 2, 4, 1, 3, 5. Any other
				// flag reads no bytes and leaves that sprite's pixels all zero.
				for (int p = 0; p < w; p++) {
					for (int q = 0; q < hgt; q++) {
						pixels[w * q + p] = buffer.readByte((byte) -38);
					}
				}
			}
		}
	}

	/**
	 * Looks up the tag only inside the group found by name, then leaves loading to
	 * SequencedObject.loadIndexedSprite; loadSpriteByKey and loadSpriteByLabel take the same path.
	 */
	public static IndexedSprite loadSpriteByName(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1863510969);
		int fileId = archive.getFileId(groupId, tag, 886985205);
		return SequencedObject.loadIndexedSprite(archive, groupId, fileId, -774903111);
	}

	static IndexedSprite[] readSpriteBank(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (loaded) {
			return takeAllSpritesAlt();
		} else {
			return null;
		}
	}

	/**
	 * Throws on construction, so the class is used only through its static members.
	 */
	SpriteDecoder() throws Throwable {
		throw new Error();
	}

	/**
	 * Builds one sprite from entry 0. Any further decoded entries are lost when the tables are
	 * nulled. fullWidth and fullHeight come from the shared header values, and offsets and clip
	 * size come from entry 0.
	 */
	static IndexedSprite readSingleSprite(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (!loaded) {
			return null;
		}
		IndexedSprite sprite = new IndexedSprite();
		sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
		sprite.fullHeight = fileFlags * -1009149759;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = yOffsets[0];
		sprite.clipWidth = widths[0];
		sprite.clipHeight = SceneLoader.heightCache[0];
		sprite.palette = palette;
		sprite.pixels = pixelData[0];
		// After this release a second read needs a fresh decode. The returned sprite keeps its own
		// references to the palette and pixel arrays.
		xOffsets = (int[]) null;
		yOffsets = null;
		widths = null;
		SceneLoader.heightCache = null;
		palette = null;
		pixelData = (byte[][]) null;
		return sprite;
	}

	/**
	 * Same entry-0 build as readSingleSprite, including the release of every table.
	 */
	static IndexedSprite readFirstSprite(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (!loaded) {
			return null;
		}
		IndexedSprite sprite = new IndexedSprite();
		sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
		sprite.fullHeight = fileFlags * -1009149759;
		sprite.offsetX = xOffsets[0];
		sprite.offsetY = yOffsets[0];
		sprite.clipWidth = widths[0];
		sprite.clipHeight = SceneLoader.heightCache[0];
		sprite.palette = palette;
		sprite.pixels = pixelData[0];
		xOffsets = (int[]) null;
		yOffsets = null;
		widths = null;
		SceneLoader.heightCache = null;
		palette = null;
		pixelData = (byte[][]) null;
		return sprite;
	}

	/**
	 * Does no fetching or decoding itself, so it must follow a successful decode. All sprites
	 * share the header size and one palette array, and a second call without a new decode finds
	 * the tables null.
	 */
	static IndexedSprite[] takeAllSprites() {
		IndexedSprite[] sprites = new IndexedSprite[spriteCount * -510234873];
		for (int i = 0; i < spriteCount * -510234873; i++) {
			IndexedSprite sprite = sprites[i] = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = yOffsets[i];
			sprite.clipWidth = widths[i];
			sprite.clipHeight = SceneLoader.heightCache[i];
			sprite.palette = palette;
			sprite.pixels = pixelData[i];
		}
		xOffsets = (int[]) null;
		yOffsets = null;
		widths = null;
		SceneLoader.heightCache = null;
		palette = null;
		pixelData = (byte[][]) null;
		return sprites;
	}

	/**
	 * Expands entry 0's indices into int colours instead of sharing the palette, so the Model
	 * keeps no palette reference.
	 */
	public static Model readIndexedImage(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (!loaded) {
			return null;
		} else {
			Model image = new Model();
			image.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			image.fullHeight = fileFlags * -1009149759;
			image.xOffset = xOffsets[0];
			image.yOffset = yOffsets[0];
			image.width = widths[0];
			image.height = SceneLoader.heightCache[0];
			int size = image.width * image.height;
			byte[] pixels = pixelData[0];
			image.pixels = new int[size];
			for (int idx = 0; idx < size; ++idx) {
				// Masking turns the signed byte into an index 0..255: byte -1 looks up
				// palette[255], and index 0 yields 0.
				image.pixels[idx] = palette[pixels[idx] & 0xff];
			}

			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
			return image;
		}
	}

	/**
	 * Resolves ids by name and tag, then returns every sprite through readSpriteSheet, or null
	 * when the file is absent.
	 */
	public static IndexedSprite[] loadSpritesByName(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1765577122);
		int fileId = archive.getFileId(groupId, tag, 2070972384);
		return readSpriteSheet(archive, groupId, fileId);
	}

	static IndexedSprite[] readSpriteList(FileArchive archive, int group, int file) {
		boolean loaded = decodeIfPresent(archive, group, file);
		if (!loaded) {
			return null;
		} else {
			return takeAllSpritesAlt();
		}
	}

	/**
	 * The decode of archive1 serves only as a presence check. The raster is built by
	 * createSceneData from archive2's file under the same group and file ids.
	 */
	public static ClippedRaster loadBinaryByName(FileArchive archive1, FileArchive archive2, String name, String tag) {
		int groupId = archive1.getGroupId(name, -2042362706);
		int fileId = archive1.getFileId(groupId, tag, 199894358);
		ClippedRaster clip;
		if (!decodeIfPresent(archive1, groupId, fileId)) {
			clip = null;
		} else {
			clip = LocDefinition.createSceneData(archive2.getFile(groupId, fileId, 1736302221), (byte) 108);
		}
		return clip;
	}

	static IndexedSprite[] readSpriteStrip(FileArchive archive, int group, int file) {
		if (decodeIfPresent(archive, group, file)) {
			return takeAllSpritesAlt();
		} else {
			return null;
		}
	}

	/**
	 * Like readIndexedImage but for every entry: each Model gets its own int pixel array expanded
	 * through the shared palette before the tables are released.
	 */
	public static Model[] loadTileSet(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1891085215);
		int fileId = archive.getFileId(groupId, tag, 2003158798);
		Model[] models;
		if (!decodeIfPresent(archive, groupId, fileId)) {
			models = null;
		} else {
			models = new Model[spriteCount * -510234873];
			for (int i = 0; i < spriteCount * -510234873; i++) {
				Model image = models[i] = new Model();
				image.fullWidth = ActorRegistry.sheetWidth * -1856577565;
				image.fullHeight = fileFlags * -1009149759;
				image.xOffset = xOffsets[i];
				image.yOffset = yOffsets[i];
				image.width = widths[i];
				image.height = SceneLoader.heightCache[i];
				// Height times width; for example, a 4 by 3 entry expands 12 indices into 12
				// colours.
				int size = image.height * image.width;
				byte[] pixels = pixelData[i];
				image.pixels = new int[size];
				for (int idx = 0; idx < size; ++idx) {
					image.pixels[idx] = palette[pixels[idx] & 0xff];
				}
			}

			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
		}

		return models;
	}

	/**
	 * Same per-entry expansion as loadTileSet.
	 */
	public static Model[] loadTileStrip(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -2050569899);
		int fileId = archive.getFileId(groupId, tag, 1568270432);
		Model[] models;
		if (!decodeIfPresent(archive, groupId, fileId)) {
			models = null;
		} else {
			models = new Model[spriteCount * -510234873];
			for (int i = 0; i < spriteCount * -510234873; i++) {
				Model image = models[i] = new Model();
				image.fullWidth = ActorRegistry.sheetWidth * -1856577565;
				image.fullHeight = fileFlags * -1009149759;
				image.xOffset = xOffsets[i];
				image.yOffset = yOffsets[i];
				image.width = widths[i];
				image.height = SceneLoader.heightCache[i];
				int size = image.height * image.width;
				byte[] pixels = pixelData[i];
				image.pixels = new int[size];
				for (int idx = 0; idx < size; ++idx) {
					image.pixels[idx] = palette[pixels[idx] & 0xff];
				}
			}

			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
		}

		return models;
	}

	/**
	 * Same per-entry expansion as loadTileSet, with the tables released only after every Model is
	 * filled.
	 */
	public static Model[] loadTileGrid(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1809577080);
		int fileId = archive.getFileId(groupId, tag, 1358182565);
		Model[] result;
		if (!decodeIfPresent(archive, groupId, fileId)) {
			result = null;
		} else {
			result = new Model[spriteCount * -510234873];
			for (int idx = 0; idx < spriteCount * -510234873; idx++) {
				Model image = result[idx] = new Model();
				image.fullWidth = ActorRegistry.sheetWidth * -1856577565;
				image.fullHeight = fileFlags * -1009149759;
				image.xOffset = xOffsets[idx];
				image.yOffset = yOffsets[idx];
				image.width = widths[idx];
				image.height = SceneLoader.heightCache[idx];
				int size = image.height * image.width;
				byte[] pixels = pixelData[idx];
				image.pixels = new int[size];
				for (int p = 0; p < size; p++) {
					image.pixels[p] = palette[pixels[p] & 0xff];
				}

			}
			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
		}
		return result;
	}

	/**
	 * Same presence check on archive1 followed by a raster built from archive2's file, as in
	 * loadBinaryByName.
	 */
	public static ClippedRaster loadMaskByName(FileArchive archive1, FileArchive archive2, String name, String tag) {
		int groupId = archive1.getGroupId(name, -1797589867);
		int fileId = archive1.getFileId(groupId, tag, 1303903626);
		ClippedRaster raster;
		if (!decodeIfPresent(archive1, groupId, fileId)) {
			raster = null;
		} else {
			raster = LocDefinition.createSceneData(archive2.getFile(groupId, fileId, 1962377448), (byte) 108);
		}
		return raster;
	}

	/**
	 * Entry-0 sprite build, as in readSingleSprite, with the null branch last.
	 */
	static IndexedSprite readSpriteAt(FileArchive arc, int group, int file) {
		boolean loaded = decodeIfPresent(arc, group, file);
		if (loaded) {
			IndexedSprite sprite = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[0];
			sprite.offsetY = yOffsets[0];
			sprite.clipWidth = widths[0];
			sprite.clipHeight = SceneLoader.heightCache[0];
			sprite.palette = palette;
			sprite.pixels = pixelData[0];
			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
			return sprite;
		} else {
			return null;
		}
	}

	/**
	 * Presence check on archive1, then createSceneData on archive2's file with a different byte
	 * argument than loadBinaryByName.
	 */
	public static ClippedRaster loadModelByName(FileArchive archive1, FileArchive archive2, String name, String tag) {
		int groupId = archive1.getGroupId(name, -2110420926);
		int fileId = archive1.getFileId(groupId, tag, 218401320);
		ClippedRaster scn;
		if (!decodeIfPresent(archive1, groupId, fileId)) {
			scn = null;
		} else {
			scn = LocDefinition.createSceneData(archive2.getFile(groupId, fileId, 2104451627), (byte) 8);
		}
		return scn;
	}

	/**
	 * Same shape as loadModelByName, passing its own byte argument to createSceneData.
	 */
	public static ClippedRaster loadTextByName(FileArchive archive1, FileArchive archive2, String name, String tag) {
		int groupId = archive1.getGroupId(name, -2140973835);
		int fileId = archive1.getFileId(groupId, tag, 1464884348);
		ClippedRaster scn;
		if (!decodeIfPresent(archive1, groupId, fileId)) {
			scn = null;
		} else {
			scn = LocDefinition.createSceneData(archive2.getFile(groupId, fileId, 2018683449), (byte) 62);
		}
		return scn;
	}

	/**
	 * Fetches by a single id through getFileOfGroup instead of a group and file pair, and decodes
	 * inline. It records success as an int where decodeIfPresent returns a boolean, then builds
	 * the entry-0 sprite.
	 */
	public static IndexedSprite readSpriteById(FileArchive arc, int id) {
		byte[] data = arc.getFileOfGroup(id, -54918366);
		int decoded;
		if (data != null) {
			ArchiveUtils.decodeFrameSets(data, 434456180);
			decoded = 1;
		} else {
			decoded = 0;
		}

		if (decoded == 0) {
			return null;
		} else {
			IndexedSprite sprite = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[0];
			sprite.offsetY = yOffsets[0];
			sprite.clipWidth = widths[0];
			sprite.clipHeight = SceneLoader.heightCache[0];
			sprite.palette = palette;
			sprite.pixels = pixelData[0];
			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
			return sprite;
		}
	}

	/**
	 * Same fetch and entry-0 build as readSpriteById, with the null test written first.
	 */
	public static IndexedSprite readSpriteByIdAlt(FileArchive arc, int id) {
		byte[] data = arc.getFileOfGroup(id, -54918366);
		int decoded;
		if (data == null) {
			decoded = 0;
		} else {
			ArchiveUtils.decodeFrameSets(data, -455590358);
			decoded = 1;
		}

		if (decoded == 0) {
			return null;
		} else {
			IndexedSprite sprite = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[0];
			sprite.offsetY = yOffsets[0];
			sprite.clipWidth = widths[0];
			sprite.clipHeight = SceneLoader.heightCache[0];
			sprite.palette = palette;
			sprite.pixels = pixelData[0];
			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
			return sprite;
		}
	}

	/**
	 * Shared by readSpriteSheet, readSpriteBank, readSpriteList and readSpriteStrip. It builds one
	 * sprite per entry and releases the tables, exactly as takeAllSprites does.
	 */
	static IndexedSprite[] takeAllSpritesAlt() {
		IndexedSprite[] sprites = new IndexedSprite[spriteCount * -510234873];
		for (int i = 0; i < spriteCount * -510234873; i++) {
			IndexedSprite sprite = sprites[i] = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = yOffsets[i];
			sprite.clipWidth = widths[i];
			sprite.clipHeight = SceneLoader.heightCache[i];
			sprite.palette = palette;
			sprite.pixels = pixelData[i];
		}
		xOffsets = (int[]) null;
		yOffsets = null;
		widths = null;
		SceneLoader.heightCache = null;
		palette = null;
		pixelData = (byte[][]) null;
		return sprites;
	}

	/**
	 * Same copy as takeAllSprites: sizes and offsets are taken unchanged from the tables.
	 */
	static IndexedSprite[] takeAllSpritesScaled() {
		IndexedSprite[] sprites = new IndexedSprite[spriteCount * -510234873];
		for (int i = 0; i < spriteCount * -510234873; i++) {
			IndexedSprite sprite = sprites[i] = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[i];
			sprite.offsetY = yOffsets[i];
			sprite.clipWidth = widths[i];
			sprite.clipHeight = SceneLoader.heightCache[i];
			sprite.palette = palette;
			sprite.pixels = pixelData[i];
		}
		xOffsets = (int[]) null;
		yOffsets = null;
		widths = null;
		SceneLoader.heightCache = null;
		palette = null;
		pixelData = (byte[][]) null;
		return sprites;
	}

	public static IndexedSprite loadSpriteByKey(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1832432496);
		int fileId = archive.getFileId(groupId, tag, 533964876);
		return SequencedObject.loadIndexedSprite(archive, groupId, fileId, 402502447);
	}

	public static IndexedSprite loadSpriteByLabel(FileArchive archive, String name, String tag) {
		int groupId = archive.getGroupId(name, -1766091656);
		int fileId = archive.getFileId(groupId, tag, 1792517391);
		return SequencedObject.loadIndexedSprite(archive, groupId, fileId, -1724117571);
	}

	/**
	 * Same fetch and decode as decodeIfPresent. The filled tables are left for a following reader
	 * to consume and release.
	 */
	public static boolean prefetchFromCache(FileArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, 1947772039);
		if (data != null) {
			ArchiveUtils.decodeFrameSets(data, 1274692459);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Identical outcome to prefetchFromCache, with the null test written first.
	 */
	public static boolean prefetchIfMissing(FileArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, 1975426626);
		if (data == null) {
			return false;
		} else {
			ArchiveUtils.decodeFrameSets(data, 1275766891);
			return true;
		}
	}

	/**
	 * Entry-0 sprite build guarded by decodeIfPresent. The tables are released before returning,
	 * so the next read needs its own decode.
	 */
	static IndexedSprite readSpriteOrNull(FileArchive arc, int group, int file) {
		boolean loaded = decodeIfPresent(arc, group, file);
		if (loaded) {
			IndexedSprite sprite = new IndexedSprite();
			sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
			sprite.fullHeight = fileFlags * -1009149759;
			sprite.offsetX = xOffsets[0];
			sprite.offsetY = yOffsets[0];
			sprite.clipWidth = widths[0];
			sprite.clipHeight = SceneLoader.heightCache[0];
			sprite.palette = palette;
			sprite.pixels = pixelData[0];
			xOffsets = (int[]) null;
			yOffsets = null;
			widths = null;
			SceneLoader.heightCache = null;
			palette = null;
			pixelData = (byte[][]) null;
			return sprite;
		} else {
			return null;
		}
	}

	static ObjectDefinition5 selectedComponent;
}
