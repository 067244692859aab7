/**
 * Loads kit definitions by id from group 3 of a shared archive, keeps them in a 64-entry LRU cache
 * and turns them into models. A definition is filled by reading an opcode stream ended by a 0
 * byte, which sets body model ids, recolor and retexture pairs, up to five head model ids and a
 * female flag. The static archive and modelLoader must first be set by one of the init methods.
 * Callers then use the ready checks to ask whether every referenced model file is available in
 * modelLoader before calling a builder. A builder loads each model, merges them and applies the
 * recolor and retexture pairs.
 */
public class KitDefinition extends BaseCanvas {

	/**
	 * Set by each init method to the file count of group 3 multiplied by a fixed constant, so it
	 * is not the plain count.
	 */
	public static int archiveCount;
	public boolean female;
	/**
	 * Written by opcode 1 as the read byte multiplied by a constant, so the stored value is not
	 * the raw byte.
	 */
	public int modelOffset = -1708817677;
	/**
	 * Colors to replace, paired index by index with recolorTo. Opcode 40 creates both arrays with
	 * one count, which the builders rely on when they index recolorTo by recolorFrom's length.
	 */
	short[] recolorFrom;
	short[] recolorTo;
	static FileArchive archive;
	/**
	 * Texture ids to replace, paired with textureTo in the same way; both arrays come from opcode
	 * 41.
	 */
	short[] textureFrom;
	short[] textureTo;
	/**
	 * Body model ids from opcode 2. While this is null, the body ready checks return true and the
	 * body builders return null.
	 */
	int[] modelIds;
	static FileArchive modelLoader;
	static Model[] pool;
	/**
	 * Five head model slots, where -1 means empty. Opcodes from 60 fill slot opcode minus 60, and
	 * the head checks and head builders skip empty slots.
	 */
	int[] headModelIds = new int[] { -1, -1, -1, -1, -1 };
	static final int HEAD_LIMIT = 30;
	public static final int SHAPE_FLAG = 202;
	static final int MAX_KITS = 33;
	static final int ARCHIVE_INDEX = 3;
	/**
	 * Shared by every lookup method. Entries are stored even for ids with no data, so a missing id
	 * keeps returning the same default definition.
	 */
	public static LruCache cache = new LruCache(64);

	public static KitDefinition getDefinition(int id) {
		// A cache hit returns the existing instance, so every caller of a cached id shares one
		// object.
		KitDefinition definition = (KitDefinition)cache.get(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = archive.getFile(3, id, 1978821553);
			definition = new KitDefinition();
			// With no file data the definition keeps its defaults: no body models, all head slots
			// empty, and not female.
			if (data != null) {
				// The argument differs from 974701936, so decodeLoop returns normally at the
				// terminator instead of throwing.
				definition.decodeLoop(new ByteBuffer(data), -1909096473);
			}
			cache.put(definition, id);
			return definition;
		}
	}

	/**
	 * Reads one opcode byte at a time and passes each nonzero one, with its payload, to
	 * decodeOpcodeExt until a 0 byte ends the stream. An n equal to 974701936 makes the terminator
	 * throw IllegalStateException.
	 */
	void decodeLoop(ByteBuffer buffer, int n) {
		while (true) {
			int opcode = buffer.readUnsignedByte5(996439072);
			if (opcode == 0) {
				if (n == 974701936) {
					throw new IllegalStateException();
				}
				return;
			}

			// The n passed here, and in decodeBody, decodeTail and decodeHead, is above
			// -314076414, so none of decodeOpcodeExt's checks on n fire.
			this.decodeOpcodeExt(buffer, opcode, -277040501);
		}
	}

	/**
	 * Same opcode loop as decodeLoop, but with no check at the terminator; decodeTail and
	 * decodeHead behave identically.
	 */
	void decodeBody(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte5(694669148);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcodeExt(buffer, opcode, 671510810);
		}
	}

	/**
	 * Requires n above 75, otherwise it throws IllegalStateException. With no body models it
	 * reports true; otherwise it asks modelLoader about every id and does not stop at the first
	 * missing one.
	 */
	public boolean isModelsLoaded(byte n) {
		if (this.modelIds == null) {
			if (n <= 75) {
				throw new IllegalStateException();
			}
			return true;
		} else {
			boolean loaded = true;

			for (int i = 0; i < this.modelIds.length; ++i) {
				if (n <= 75) {
					throw new IllegalStateException();
				}

				if (!modelLoader.isFileReady(this.modelIds[i], 0, 1427513028)) {
					if (n <= 75) {
						throw new IllegalStateException();
					}

					loaded = false;
				}
			}

			return loaded;
		}
	}

	/**
	 * With n below -193837434, loads every body model, uses it directly when there is only one or
	 * merges them otherwise, then applies the recolor and retexture pairs in order. An n at or
	 * above that value throws IllegalStateException when modelIds is null, when recolorFrom is
	 * set, or when a texture pair is applied.
	 */
	public ModelBuilder getModel(int n) {
		if (this.modelIds == null) {
			if (n >= -193837434) {
				throw new IllegalStateException();
			}
			return null;
		} else {
			ModelBuilder[] models = new ModelBuilder[this.modelIds.length];

			for (int i = 0; i < this.modelIds.length; ++i) {
				models[i] = ModelBuilder.loadModel(modelLoader, this.modelIds[i], 0);
			}

			ModelBuilder model;
			// Example: modelIds {7} returns the single loaded builder itself, while modelIds {7,
			// 8} wraps both in a new merged ModelBuilder with count 2.
			if (models.length == 1) {
				model = models[0];
			} else {
				model = new ModelBuilder(models, models.length);
			}

			int i;
			if (this.recolorFrom != null) {
				if (n >= -193837434) {
					throw new IllegalStateException();
				}

				for (i = 0; i < this.recolorFrom.length; ++i) {
					if (n >= -193837434) {
						throw new IllegalStateException();
					}

					// Needs recolorTo to be at least as long as recolorFrom, which opcode 40
					// ensures by allocating both arrays with one count.
					model.recolor(this.recolorFrom[i], this.recolorTo[i]);
				}
			}

			if (this.textureFrom != null) {
				for (i = 0; i < this.textureFrom.length; ++i) {
					if (n >= -193837434) {
						throw new IllegalStateException();
					}

					model.retexture(this.textureFrom[i], this.textureTo[i]);
				}
			}

			return model;
		}
	}

	/**
	 * Requires n above -1526207689. It checks each non-empty head slot against modelLoader and
	 * returns true only when all of them are ready.
	 */
	public boolean isHeadLoaded(int n) {
		boolean loaded = true;

		for (int i = 0; i < 5; ++i) {
			if (n <= -1526207689) {
				throw new IllegalStateException();
			}

			if (this.headModelIds[i] != -1 && !modelLoader.isFileReady(this.headModelIds[i], 0, 1427513028)) {
				if (n <= -1526207689) {
					throw new IllegalStateException();
				}

				loaded = false;
			}
		}

		return loaded;
	}

	/**
	 * Requires n above 512 whenever a head slot is filled or a recolor or texture pair is applied.
	 */
	public ModelBuilder getModelWithHead(short n) {
		ModelBuilder[] models = new ModelBuilder[5];
		int count = 0;

		int i;
		// Packs the non-empty slots to the front. Example: slots {10, -1, 12, -1, -1} put the
		// model for 10 in models[0] and the model for 12 in models[1], giving count 2.
		for (i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1) {
				if (n <= 512) {
					throw new IllegalStateException();
				}

				models[count++] = ModelBuilder.loadModel(modelLoader, this.headModelIds[i], 0);
			}
		}

		// Unlike the body builders, this always merges, even when there are zero or one head
		// models.
		ModelBuilder model = new ModelBuilder(models, count);

		int j;
		if (this.recolorFrom != null) {
			for (j = 0; j < this.recolorFrom.length; ++j) {
				if (n <= 512) {
					throw new IllegalStateException();
				}

				model.recolor(this.recolorFrom[j], this.recolorTo[j]);
			}
		}

		if (this.textureFrom != null) {
			if (n <= 512) {
				throw new IllegalStateException();
			}

			for (j = 0; j < this.textureFrom.length; ++j) {
				if (n <= 512) {
					throw new IllegalStateException();
				}

				model.retexture(this.textureFrom[j], this.textureTo[j]);
			}
		}

		return model;
	}

	/**
	 * Same cache-then-archive pattern, but for ObjectDefinition4 and from group 8 of that class's
	 * archive. n must be below 25 when file data exists.
	 */
	public static ObjectDefinition4 getSpriteDefinition(int id, byte n) {
		ObjectDefinition4 definition = (ObjectDefinition4)ObjectDefinition4.cache.get(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = ObjectDefinition4.archive.getFile(8, id, 1853011208);
			definition = new ObjectDefinition4();
			if (data != null) {
				if (n >= 25) {
					throw new IllegalStateException();
				}

				definition.decode(new ByteBuffer(data), (byte)8);
			}

			ObjectDefinition4.cache.put(definition, id);
			return definition;
		}
	}

	/**
	 * Must run before getDefinition, its variants, and any ready check or builder, because they
	 * use archive and modelLoader and would otherwise throw NullPointerException. initModelLoader
	 * and initArchive do the same.
	 */
	public static void initLoaders(FileArchive fileCache, FileArchive modelLoader) {
		KitDefinition.archive = fileCache;
		KitDefinition.modelLoader = modelLoader;
		archiveCount = KitDefinition.archive.getFileCount(3, 904080275) * 1823142297;
	}

	public static void initModelLoader(FileArchive fileCache, FileArchive modelLoader) {
		KitDefinition.archive = fileCache;
		KitDefinition.modelLoader = modelLoader;
		archiveCount = KitDefinition.archive.getFileCount(3, -84909452) * 1823142297;
	}

	public static void initArchive(FileArchive archive, FileArchive modelLoader) {
		KitDefinition.archive = archive;
		KitDefinition.modelLoader = modelLoader;
		archiveCount = KitDefinition.archive.getFileCount(3, 290494256) * 1823142297;
	}

	/**
	 * Same result as isHeadLoaded without the n requirement; isHeadComplete, isHeadChecked and
	 * isHeadVerified are identical.
	 */
	public boolean isHeadReady() {
		boolean ready = true;

		for (int i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1 && !modelLoader.isFileReady(this.headModelIds[i], 0, 1427513028)) {
				ready = false;
			}
		}

		return ready;
	}

	/**
	 * Identical to getDefinition, as is getDefinitionCopy; their decodeLoop arguments also differ
	 * from 974701936.
	 */
	public static KitDefinition getDefinitionAlt(int id) {
		KitDefinition definition = (KitDefinition)cache.get(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = archive.getFile(3, id, 1958423095);
			definition = new KitDefinition();
			if (data != null) {
				definition.decodeLoop(new ByteBuffer(data), 2130394026);
			}

			cache.put(definition, id);
			return definition;
		}
	}

	public static KitDefinition getDefinitionCopy(int id) {
		KitDefinition definition = (KitDefinition)cache.get(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = archive.getFile(3, id, 1788019738);
			definition = new KitDefinition();
			if (data != null) {
				definition.decodeLoop(new ByteBuffer(data), -584556827);
			}

			cache.put(definition, id);
			return definition;
		}
	}

	/**
	 * Same as getModelWithHead without any checks on n; getHeadModel is identical.
	 */
	public ModelBuilder getHeadModelNoCheck() {
		ModelBuilder[] models = new ModelBuilder[5];
		int count = 0;

		int i;
		for (i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1) {
				models[count++] = ModelBuilder.loadModel(modelLoader, this.headModelIds[i], 0);
			}
		}

		ModelBuilder model = new ModelBuilder(models, count);

		int j;
		if (this.recolorFrom != null) {
			for (j = 0; j < this.recolorFrom.length; ++j) {
				model.recolor(this.recolorFrom[j], this.recolorTo[j]);
			}
		}

		if (this.textureFrom != null) {
			for (j = 0; j < this.textureFrom.length; ++j) {
				model.retexture(this.textureFrom[j], this.textureTo[j]);
			}
		}

		return model;
	}

	void decodeTail(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte5(390480148);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcodeExt(buffer, opcode, 300696209);
		}
	}

	void decodeHead(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte5(1971471450);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcodeExt(buffer, opcode, 1093300439);
		}
	}

	/**
	 * Same result as isModelsLoaded without the n requirement; isModelsReady and isModelsCached
	 * are identical.
	 */
	public boolean areModelsComplete() {
		if (this.modelIds != null) {
			boolean complete = true;

			for (int i = 0; i < this.modelIds.length; ++i) {
				if (!modelLoader.isFileReady(this.modelIds[i], 0, 1427513028)) {
					complete = false;
				}
			}

			return complete;
		} else {
			return true;
		}
	}

	public boolean isModelsReady() {
		if (this.modelIds == null) {
			return true;
		} else {
			boolean ready = true;

			for (int i = 0; i < this.modelIds.length; ++i) {
				if (!modelLoader.isFileReady(this.modelIds[i], 0, 1427513028)) {
					ready = false;
				}
			}

			return ready;
		}
	}

	/**
	 * Only female is set here; every other field keeps its declared default until decoding.
	 */
	KitDefinition() {
		this.female = false;
	}

	public boolean isModelsCached() {
		if (this.modelIds == null) {
			return true;
		} else {
			boolean cached = true;

			for (int i = 0; i < this.modelIds.length; ++i) {
				if (!modelLoader.isFileReady(this.modelIds[i], 0, 1427513028)) {
					cached = false;
				}
			}

			return cached;
		}
	}

	/**
	 * Same as getModel without the checks on n; getModelCopy is identical.
	 */
	public ModelBuilder getFullModel() {
		if (this.modelIds == null) {
			return null;
		} else {
			ModelBuilder[] models = new ModelBuilder[this.modelIds.length];

			for (int i = 0; i < this.modelIds.length; ++i) {
				models[i] = ModelBuilder.loadModel(modelLoader, this.modelIds[i], 0);
			}

			ModelBuilder model;
			if (models.length == 1) {
				model = models[0];
			} else {
				model = new ModelBuilder(models, models.length);
			}

			int i;
			if (this.recolorFrom != null) {
				for (i = 0; i < this.recolorFrom.length; ++i) {
					model.recolor(this.recolorFrom[i], this.recolorTo[i]);
				}
			}

			if (this.textureFrom != null) {
				for (i = 0; i < this.textureFrom.length; ++i) {
					model.retexture(this.textureFrom[i], this.textureTo[i]);
				}
			}

			return model;
		}
	}

	public ModelBuilder getModelCopy() {
		if (this.modelIds == null) {
			return null;
		} else {
			ModelBuilder[] models = new ModelBuilder[this.modelIds.length];

			for (int i = 0; i < this.modelIds.length; ++i) {
				models[i] = ModelBuilder.loadModel(modelLoader, this.modelIds[i], 0);
			}

			ModelBuilder model;
			if (models.length == 1) {
				model = models[0];
			} else {
				model = new ModelBuilder(models, models.length);
			}

			int i;
			if (this.recolorFrom != null) {
				for (i = 0; i < this.recolorFrom.length; ++i) {
					model.recolor(this.recolorFrom[i], this.recolorTo[i]);
				}
			}

			if (this.textureFrom != null) {
				for (i = 0; i < this.textureFrom.length; ++i) {
					model.retexture(this.textureFrom[i], this.textureTo[i]);
				}
			}

			return model;
		}
	}

	public boolean isHeadComplete() {
		boolean complete = true;

		for (int i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1 && !modelLoader.isFileReady(this.headModelIds[i], 0, 1427513028)) {
				complete = false;
			}
		}

		return complete;
	}

	void decodeOpcode(ByteBuffer buffer, int opcode) {
		if (opcode == 1) {
			this.modelOffset = buffer.readUnsignedByte5(864020116) * 1708817677;
		} else if (opcode == 2) {
			// Opcode 2 is a count byte followed by that many unsigned shorts. A count of 0 leaves
			// an empty array rather than null, so the body checks loop zero times and return true,
			// and getModel merges zero models.
			int count = buffer.readUnsignedByte5(1470389899);
			this.modelIds = new int[count];

			for (int i = 0; i < count; ++i) {
				this.modelIds[i] = buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == 3) {
			this.female = true;
		} else if (opcode == 37468933) {
			int count = buffer.readUnsignedByte5(1699399853);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for (int i = 0; i < count; ++i) {
				this.recolorFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.recolorTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == -1964407257) {
			int count = buffer.readUnsignedByte5(440834522);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for (int i = 0; i < count; ++i) {
				this.textureFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.textureTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode >= 60 && opcode < 70) {
			this.headModelIds[opcode + 1110444545] = buffer.readUnsignedShort((byte)0);
		}

	}

	public boolean isHeadChecked() {
		boolean checked = true;

		for (int i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1 && !modelLoader.isFileReady(this.headModelIds[i], 0, 1427513028)) {
				checked = false;
			}
		}

		return checked;
	}

	public boolean isHeadVerified() {
		boolean verified = true;

		for (int i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1 && !modelLoader.isFileReady(this.headModelIds[i], 0, 1427513028)) {
				verified = false;
			}
		}

		return verified;
	}

	public ModelBuilder getHeadModel() {
		ModelBuilder[] models = new ModelBuilder[5];
		int count = 0;

		for (int i = 0; i < 5; ++i) {
			if (this.headModelIds[i] != -1) {
				models[count++] = ModelBuilder.loadModel(modelLoader, this.headModelIds[i], 0);
			}
		}

		ModelBuilder model = new ModelBuilder(models, count);

		int j;
		if (this.recolorFrom != null) {
			for (j = 0; j < this.recolorFrom.length; ++j) {
				model.recolor(this.recolorFrom[j], this.recolorTo[j]);
			}
		}

		if (this.textureFrom != null) {
			for (j = 0; j < this.textureFrom.length; ++j) {
				model.retexture(this.textureFrom[j], this.textureTo[j]);
			}
		}

		return model;
	}

	/**
	 * Each check on n here either throws or returns before reading anything.
	 */
	void decodeOpcodeExt(ByteBuffer buffer, int opcode, int n) {
		if (opcode == 1) {
			if (n <= -314076414) {
				throw new IllegalStateException();
			}

			this.modelOffset = buffer.readUnsignedByte5(1558159906) * 1708817677;
		} else if (opcode == 2) {
			int count = buffer.readUnsignedByte5(1561618501);
			this.modelIds = new int[count];

			for (int i = 0; i < count; ++i) {
				if (n <= -314076414) {
					throw new IllegalStateException();
				}

				this.modelIds[i] = buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == 3) {
			if (n <= -314076414) {
				throw new IllegalStateException();
			}

			this.female = true;
		} else if (opcode == 40) {
			if (n <= -314076414) {
				return;
			}

			// Opcode 40 is a count byte followed by that many pairs of unsigned shorts, each pair
			// a from value then a to value. The cast to short wraps values above 32767; for
			// example, 40000 becomes -25536.
			int count = buffer.readUnsignedByte5(2009928294);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for (int i = 0; i < count; ++i) {
				if (n <= -314076414) {
					return;
				}

				this.recolorFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.recolorTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == 41) {
			if (n <= -314076414) {
				return;
			}

			int count = buffer.readUnsignedByte5(1022379965);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for (int i = 0; i < count; ++i) {
				if (n <= -314076414) {
					throw new IllegalStateException();
				}

				this.textureFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.textureTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode >= 60) {
			if (n <= -314076414) {
				throw new IllegalStateException();
			}

			if (opcode < 70) {
				if (n <= -314076414) {
					throw new IllegalStateException();
				}

				this.headModelIds[opcode - 60] = buffer.readUnsignedShort((byte)0);
			}
		}

	}

	/**
	 * Same opcode layout as decodeOpcodeExt, with no n parameter.
	 */
	void decodeOpcodeSimple(ByteBuffer buffer, int opcode) {
		if (opcode == 1) {
			this.modelOffset = buffer.readUnsignedByte5(1094948486) * 1708817677;
		} else if (opcode == 2) {
			int count = buffer.readUnsignedByte5(1478163963);
			this.modelIds = new int[count];

			for (int i = 0; i < count; ++i) {
				this.modelIds[i] = buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == 3) {
			this.female = true;
		} else if (opcode == 40) {
			int count = buffer.readUnsignedByte5(422330973);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for (int i = 0; i < count; ++i) {
				this.recolorFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.recolorTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode == 41) {
			int count = buffer.readUnsignedByte5(487786521);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for (int i = 0; i < count; ++i) {
				this.textureFrom[i] = (short)buffer.readUnsignedShort((byte)0);
				this.textureTo[i] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if (opcode >= 60 && opcode < 70) {
			this.headModelIds[opcode - 60] = buffer.readUnsignedShort((byte)0);
		}

	}
}
