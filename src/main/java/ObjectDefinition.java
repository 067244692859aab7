/**
 * Definition of a placeable map object, read by id from configArchive with getFile(6, id). It
 * also builds, lights and caches the models the object is drawn with.
 */
public class ObjectDefinition extends BaseCanvas {
	/**
	 * Empties all four static caches, so later lookups decode definitions from configArchive and
	 * load models from modelArchive again. Objects that callers already hold are not touched; only
	 * the cached references are dropped.
	 */
	public static void removeCache() {
		objectCache.clear();
		modelDataCache.clear();
		drawableCache.clear();
		modelCache.clear();
	}

	/**
	 * Returns a new array of the same length holding the same bytes, so writes to the copy leave
	 * source unchanged; the dummy argument is not read. An empty source gives an empty array, and
	 * a null source fails at source.length with a NullPointerException.
	 */
	static byte[] copyBytes(byte[] source, int dummy) {
		int length = source.length;
		byte[] copy = new byte[length];
		System.arraycopy(source, 0, copy, 0, length);
		return copy;
	}

	/**
	 * Archive that getObjectDef, loadObjectDef and fetchObjectDef read definitions from, as file
	 * id of group 6. It has to be assigned before the first lookup that misses objectCache.
	 */
	public static FileArchive configArchive;
	/**
	 * Decoded definitions keyed by object id, shared by the three loaders and by the impostor
	 * lookups. A hit returns the same instance, so a change made to it is seen by every later
	 * caller.
	 */
	static LruCache objectCache = new LruCache(64);
	/**
	 * Raw model builders keyed by model id, plus 65536 for the mirrored copy, so a model and its
	 * mirror sit under separate keys. Entries are loaded and mirrored but not rotated, recolored,
	 * scaled or translated; buildModelData wraps them in a new builder before those steps.
	 */
	public static LruCache modelDataCache = new LruCache(500);
	/**
	 * Renderables keyed like modelCache, from object id, type and orientation. An entry is a lit
	 * Model2, or for unlit definitions a ModelBuilder whose normals have been computed.
	 */
	static LruCache drawableCache = new LruCache(30);
	/**
	 * Lit Model2 objects keyed by object id, type and orientation, stored before any animation
	 * pose or ground contouring is applied.
	 */
	static LruCache modelCache = new LruCache(30);
	/**
	 * Archive holding model files. The readiness checks query it with isFileReady, and
	 * buildModelData loads from it with the id masked to 16 bits.
	 */
	public static FileArchive modelArchive;
	/**
	 * Scratch slots for merging the parts of an untyped model list: buildModelData writes parts 0
	 * to length-1 here and passes the array with length to the ModelBuilder constructor. Its four
	 * slots bound the part count, and being static it is shared by every definition and keeps
	 * parts from earlier calls.
	 */
	static ModelBuilder[] tempModels = new ModelBuilder[4];
	public int objectId;
	public String name = "null";
	public int sizeX = -1318519281;
	public int sizeY;
	/**
	 * Read through its product with -259786061: nonzero makes placeObject clear walls' and game
	 * objects' collision and makes computeDefaults give an interaction. Opcode 17 and the nonSolid
	 * override set it to 0.
	 */
	public int solid;
	/**
	 * Passed to the collision removal calls in placeObject; opcodes 17 and 18 and the nonSolid
	 * override clear it.
	 */
	public boolean clipped;
	public int ambient;
	/**
	 * Ground-fitting mode. The model getters contour only when its product with -2105236583 is 0
	 * or more, and pass that product to contourGround; opcode 21 sets it to 0 and opcode 81 reads
	 * it from a byte.
	 */
	int contourMode;
	/**
	 * Chooses between the two renderable forms: unlit definitions cache a ModelBuilder with
	 * computed normals, lit ones a Model2 from light.
	 */
	boolean unlit;
	public boolean hidden;
	public int animationId;
	public int shading;
	int lightAmbient;
	int lightContrast;
	/**
	 * Five menu option slots filled by opcodes 30 to 34. A null slot means no option, and
	 * computeDefaults treats any non-null slot as a reason to set ambient.
	 */
	public String[] actions;
	public int colorOverride;
	public int brightness;
	public int clipOffset;
	boolean mirrored;
	public boolean castsShadow;
	int modelScaleX;
	int modelScaleY;
	int modelScaleZ;
	int offsetX;
	int offsetY;
	int offsetZ;
	public int interactionType;
	public boolean unwalkable;
	boolean nonSolid;
	public int ambientSound;
	public int soundMinDelay;
	public int soundMaxDelay;
	public int ambientSoundRadius;
	/**
	 * Model ids from opcode 1 or 5. With opcode 1, modelTypes runs parallel to it and index i of
	 * both describes one model; with opcode 5, modelTypes is null and all ids are merged into one
	 * model used only for type 10.
	 */
	int[] modelIds;
	/**
	 * Parallel to recolorTo and filled by opcode 40; buildModelData recolors each from/to pair,
	 * and passes colors as shared only while this is null.
	 */
	short[] recolorFrom;
	short[] recolorTo;
	/**
	 * Parallel to textureTo and filled by opcode 41; buildModelData retextures each pair, and
	 * passes textures as shared only while this is null.
	 */
	short[] textureFrom;
	short[] textureTo;
	int[] modelTypes;
	public int[] ambientSoundIds;
	/**
	 * Definition ids selected by the varbit or varp value. Decoding stores count+1 entries and
	 * turns 65535 into -1, which the impostor lookups treat as no definition.
	 */
	public int[] impostorIds;
	/**
	 * varbitId is consulted before varpId in the impostor lookups; each is compared through its
	 * product against -1.
	 */
	int varbitId;
	int varpId;
	/**
	 * Settles repeated model lists: when false, an opcode 1 or 5 arriving after modelIds is set is
	 * skipped; when true, the later list replaces the earlier one.
	 */
	public static boolean lowMemory = false;
	public static final int MODEL_FORMAT_VERSION = 216;
	static final int HASH_MULTIPLIER = 31;

	/**
	 * These values are the defaults every definition starts from. Decoding overwrites only the
	 * fields whose opcodes appear, and a missing file leaves all of them. Several fields are held
	 * as products with constants and read back through other constants, so compare or copy them
	 * only in that stored form.
	 */
	ObjectDefinition() {
		sizeY = -49401925;
		solid = -1559590666;
		clipped = true;
		ambient = -1228223457;
		contourMode = 1880096599;
		unlit = false;
		hidden = false;
		animationId = 1716476821;
		shading = 1561691792;
		lightAmbient = 0;
		lightContrast = 0;
		actions = new String[5];
		colorOverride = -356292401;
		brightness = 1580832221;
		mirrored = false;
		castsShadow = true;
		modelScaleX = -1051707776;
		modelScaleY = 464316032;
		modelScaleZ = 246629504;
		offsetX = 0;
		offsetY = 0;
		offsetZ = 0;
		clipOffset = 0;
		unwalkable = false;
		nonSolid = false;
		interactionType = -949201045;
		varbitId = -1313319167;
		varpId = -1082881707;
		ambientSound = 2037562441;
		ambientSoundRadius = 0;
		soundMinDelay = 0;
		soundMaxDelay = 0;
	}

	/**
	 * Reads one unsigned byte opcode at a time and hands it, with its payload, to
	 * decodeFieldChecked, stopping at opcode 0; the data has to end with that 0 for the loop to
	 * stop. A repeated opcode overwrites the earlier value, except for model lists, which
	 * lowMemory governs.
	 */
	void decodeFieldsFrom(ByteBuffer buffer) {
		while(true) {
			int opcode = buffer.readUnsignedByte5(-146161057);
			if(opcode == 0) {
				return;
			}

			this.decodeFieldChecked(buffer, opcode, (byte)87);
		}
	}

	/**
	 * Decodes the payload of one opcode into its field. dummy has to be 87, as each shown caller
	 * passes; any other value throws IllegalStateException or returns without reading the payload.
	 * An opcode not listed here reads nothing, so the byte after it is taken as the next opcode.
	 */
	void decodeFieldChecked(ByteBuffer buffer, int opcode, byte dummy) {
		int count;
		int index;
		// Opcode 1 is a count byte followed by count pairs of an unsigned short model id and a
		// type byte; a count of 0 reads nothing and keeps any earlier list.
		if(opcode == 1) {
			count = buffer.readUnsignedByte5(45236630);
			if(count > 0) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				// A second model list is skipped by moving buffer.position instead of reading it,
				// so with lowMemory false the first list decoded wins.
				if(this.modelIds != null) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					if(!lowMemory) {
						buffer.position += count * 1103922815;
						return;
					}
				}

				// Both arrays are replaced together so that index i in each describes the same
				// model.
				this.modelTypes = new int[count];
				this.modelIds = new int[count];

				for(index = 0; index < count; ++index) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.modelIds[index] = buffer.readUnsignedShort((byte)0);
					this.modelTypes[index] = buffer.readUnsignedByte5(-627754588);
				}
			}
		} else if(opcode == 2) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			this.name = buffer.readCString5(683899403);
		} else if(opcode == 5) {
			if(dummy != 87) {
				return;
			}

			// Opcode 5 carries only model ids, two bytes each after the count byte. modelTypes is
			// set to null, so the readiness checks and buildModelData treat the list as one merged
			// model for type 10.
			count = buffer.readUnsignedByte5(1608522415);
			if(count > 0) {
				if(dummy != 87) {
					return;
				}

				if(this.modelIds != null) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					if(!lowMemory) {
						buffer.position += count * -695707222;
						return;
					}

					if(dummy != 87) {
						throw new IllegalStateException();
					}
				}

				this.modelTypes = null;
				this.modelIds = new int[count];

				for(index = 0; index < count; ++index) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.modelIds[index] = buffer.readUnsignedShort((byte)0);
				}
			}
		} else if(opcode == 14) {
			// Footprint size byte, held as its product with a constant; placeObject reads it
			// through the product with 858271983 when testing the footprint against 103.
			this.sizeX = buffer.readUnsignedByte5(623627998) * -1318519281;
		} else if(opcode == 15) {
			if(dummy != 87) {
				return;
			}

			this.sizeY = buffer.readUnsignedByte5(-557174259) * -49401925;
		} else if(opcode == 17) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			// Opcode 17 clears both solid and clipped, while opcode 18 clears only clipped;
			// placeObject consults solid to decide whether collision flags are removed.
			this.solid = 0;
			this.clipped = false;
		} else if(opcode == 18) {
			this.clipped = false;
		} else if(opcode == 19) {
			if(dummy != 87) {
				return;
			}

			// computeDefaults derives ambient only while its product reads -1, so it replaces this
			// explicit value only in that case.
			this.ambient = buffer.readUnsignedByte5(1100195217) * 1228223457;
		} else if(opcode == 21) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			// Setting 0 turns contouring on, since 0 times -2105236583 is 0 and the getters
			// contour whenever that product is 0 or more.
			this.contourMode = 0;
		} else if(opcode == 22) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			// Makes the renderable getters cache a ModelBuilder with computed normals in place of
			// a lit Model2, and hand out a shallow copy on each call.
			this.unlit = true;
		} else if(opcode == 23) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			this.hidden = true;
		} else if(opcode == 24) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			// Unsigned short id; 65535 restores the constructor's value, so that id is not kept as
			// an animation.
			this.animationId = buffer.readUnsignedShort((byte)0) * -1716476821;
			if(this.animationId * 642574403 == 65535) {
				if(dummy != 87) {
					return;
				}

				this.animationId = 1716476821;
			}
		} else if(opcode == 27) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			this.solid = -779795333;
		} else if(opcode == 28) {
			this.shading = buffer.readUnsignedByte5(-291848758) * 634476649;
		} else if(opcode == 29) {
			if(dummy != 87) {
				throw new IllegalStateException();
			}

			// Signed byte; the model getters pass 64 plus this value, read through its product
			// with -56531065, as the ambient argument to light.
			this.lightAmbient = buffer.readByte((byte)55) * -1767657929;
		} else if(opcode == 39) {
			if(dummy != 87) {
				return;
			}

			// Signed byte; the model getters pass 768 plus this value, read through its product
			// with -788825277, as the contrast argument to light.
			this.lightContrast = buffer.readByte((byte)-21) * 3754867;
		} else {
			// Opcodes 30 to 34 fill actions[opcode - 30], so opcode 32 sets actions[2]. An option
			// equal, ignoring case, to MapRegion.hiddenOption is stored as null so it counts as
			// absent.
			if(opcode >= 30) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				if(opcode < 35) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.actions[opcode - 30] = buffer.readCString5(2017842885);
					if(this.actions[opcode - 30].equalsIgnoreCase(MapRegion.hiddenOption)) {
						this.actions[opcode - 30] = null;
					}

					return;
				}
			}

			if(opcode == 40) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				// Opcode 40 is a count byte and count pairs of unsigned shorts, cast to short so
				// values above 32767 wrap negative. buildModelData applies the pairs in array
				// order.
				count = buffer.readUnsignedByte5(-470482463);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for(index = 0; index < count; ++index) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.recolorFrom[index] = (short)buffer.readUnsignedShort((byte)0);
					this.recolorTo[index] = (short)buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == 41) {
				// Opcode 41 has the same layout as opcode 40, for the pairs passed to retexture.
				count = buffer.readUnsignedByte5(1657370794);
				this.textureFrom = new short[count];
				this.textureTo = new short[count];

				for(index = 0; index < count; ++index) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.textureFrom[index] = (short)buffer.readUnsignedShort((byte)0);
					this.textureTo[index] = (short)buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == 60) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.colorOverride = buffer.readUnsignedShort((byte)0) * 356292401;
			} else if(opcode == 62) {
				// mirrored is XORed with orientation above 3 when choosing the model, so a
				// mirrored definition placed with orientation 4 to 7 uses the unmirrored model.
				this.mirrored = true;
			} else if(opcode == 64) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.castsShadow = false;
			} else if(opcode == 65) {
				if(dummy != 87) {
					return;
				}

				// Scale values are unsigned shorts; buildModelData calls scale only when any of
				// the three, read through its product, differs from 128.
				this.modelScaleX = buffer.readUnsignedShort((byte)0) * -75325331;
			} else if(opcode == 66) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.modelScaleY = buffer.readUnsignedShort((byte)0) * 1010260429;
			} else if(opcode == 67) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.modelScaleZ = buffer.readUnsignedShort((byte)0) * 1646093961;
			} else if(opcode == 68) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.brightness = buffer.readUnsignedShort((byte)0) * -1580832221;
			} else if(opcode == 69) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.clipOffset = buffer.readUnsignedByte5(40002682) * -1290568757;
			} else if(opcode == 70) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				// Offsets are signed shorts; buildModelData translates only when any of the three
				// is nonzero.
				this.offsetX = buffer.readShortSigned((byte)0) * -928323025;
			} else if(opcode == 71) {
				if(dummy != 87) {
					return;
				}

				this.offsetY = buffer.readShortSigned((byte)0) * -595106725;
			} else if(opcode == 72) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.offsetZ = buffer.readShortSigned((byte)0) * -338214785;
			} else if(opcode == 73) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				this.unwalkable = true;
			} else if(opcode == 74) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				// Opcode 74 only records the flag; the loaders apply it after decoding finishes,
				// whatever order the opcodes came in.
				this.nonSolid = true;
			} else if(opcode == 75) {
				if(dummy != 87) {
					return;
				}

				// Sets interactionType explicitly; computeDefaults derives it from solid only
				// while its product reads -1.
				this.interactionType = buffer.readUnsignedByte5(-223144285) * 949201045;
			} else if(opcode == 77) {
				// Opcode 77 is a varbit id, a varp id, a count byte, then count+1 impostor ids,
				// all unsigned shorts except the count; 65535 in either id restores the
				// constructor's value. For example count 2 followed by 10, 65535 and 12 gives
				// impostorIds [10, -1, 12], and a state value of 1 then resolves to no definition.
				this.varbitId = buffer.readUnsignedShort((byte)0) * 1313319167;
				if(this.varbitId * -886614273 == 65535) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.varbitId = -1313319167;
				}

				this.varpId = buffer.readUnsignedShort((byte)0) * 1082881707;
				if(this.varpId * 541643779 == 65535) {
					if(dummy != 87) {
						return;
					}

					this.varpId = -1082881707;
				}

				count = buffer.readUnsignedByte5(1766921294);
				this.impostorIds = new int[count + 1];

				for(index = 0; index <= count; ++index) {
					if(dummy != 87) {
						throw new IllegalStateException();
					}

					this.impostorIds[index] = buffer.readUnsignedShort((byte)0);
					if(this.impostorIds[index] == 65535) {
						if(dummy != 87) {
							return;
						}

						this.impostorIds[index] = -1;
					}
				}
			} else if(opcode == 78) {
				// Opcode 78 is a sound id short and a radius byte. Opcode 79 also writes
				// ambientSoundRadius, so whichever of the two comes last sets it.
				this.ambientSound = buffer.readUnsignedShort((byte)0) * -2037562441;
				this.ambientSoundRadius = buffer.readUnsignedByte5(1426091708) * -74006173;
			} else if(opcode == 79) {
				if(dummy != 87) {
					throw new IllegalStateException();
				}

				// Opcode 79 is minimum and maximum delay shorts, a radius byte, then a count byte
				// and count sound ids. The sound checks treat a non-null ambientSoundIds as having
				// sound even when count is 0.
				this.soundMinDelay = buffer.readUnsignedShort((byte)0) * 274297595;
				this.soundMaxDelay = buffer.readUnsignedShort((byte)0) * 1716926479;
				this.ambientSoundRadius = buffer.readUnsignedByte5(1181016775) * -74006173;
				count = buffer.readUnsignedByte5(-192393308);
				this.ambientSoundIds = new int[count];

				for(index = 0; index < count; ++index) {
					if(dummy != 87) {
						return;
					}

					this.ambientSoundIds[index] = buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == 81) {
				if(dummy != 87) {
					return;
				}

				// Reads contourMode from a byte, replacing the value opcode 21 sets.
				this.contourMode = buffer.readUnsignedByte5(540593542) * -268392192;
			}

		}
	}

	/**
	 * Returns the cached definition for id, or builds one: reads file id of group 6 from
	 * configArchive, decodes it, runs computeDefaults, applies nonSolid and caches the result. A
	 * missing file still yields a default definition, which is cached too, so absent ids also
	 * return non-null.
	 */
	public static ObjectDefinition getObjectDef(int id) {
		ObjectDefinition definition = (ObjectDefinition)objectCache.get(id);
		if(definition != null) {
			return definition;
		} else {
			byte[] data = configArchive.getFile(6, id, 1806352958);
			definition = new ObjectDefinition();
			definition.objectId = id * 133151795;
			if(data != null) {
				definition.decodeFields(new ByteBuffer(data), -367447427);
			}

			// computeDefaults runs before the nonSolid override, so interactionType is
			// derived from solid as it was decoded, before opcode 74 clears solid and clipped
			// here.
			definition.computeDefaults(1425681725);
			if(definition.nonSolid) {
				definition.solid = 0;
				definition.clipped = false;
			}

			// Caching comes after the nonSolid override, so every caller sees the final solid and
			// clipped values.
			objectCache.put(definition, id);
			return definition;
		}
	}

	/**
	 * ANDs isFileReady for each model id masked to 16 bits. &= does not short-circuit, so every id
	 * is queried even after one reports not ready; a definition with no models counts as ready.
	 */
	public final boolean isModelReady() {
		if(this.modelIds == null) {
			return true;
		} else {
			boolean ready = true;

			for(int index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileReady(this.modelIds[index] & '\uffff', 0, 1427513028);
			}

			return ready;
		}
	}

	/**
	 * Picks the definition for the current state: from the varbit when varbitId is set, otherwise
	 * from varpId's entry in VarBits.varps. A negative or out-of-range index, or a -1 entry, gives
	 * null. impostorIds must be non-null whenever either id is set; opcode 77 sets all three
	 * together.
	 */
	public final ObjectDefinition getImpostor() {
		int index = -1;
		if(this.varbitId * -886614273 != -1) {
			index = VarBits.getVarBit(this.varbitId * -886614273);
		} else if(this.varpId * 541643779 != -1) {
			index = VarBits.varps[this.varpId * 541643779];
		}

		if(index >= 0 && index < this.impostorIds.length && this.impostorIds[index] != -1) {
			return ObjectDefinition.getObjectDef(this.impostorIds[index]);
		}

		return null;
	}

	/**
	 * Decoding loop the three loaders use: opcodes are read until 0 and each goes to
	 * decodeFieldChecked with 87; the dummy argument is not read.
	 */
	void decodeFields(ByteBuffer buffer, int dummy) {
		while(true) {
			int opcode = buffer.readUnsignedByte5(972150663);
			if(opcode == 0) {
				return;
			}

			this.decodeFieldChecked(buffer, opcode, (byte)87);
		}
	}

	/**
	 * Decodes one opcode like decodeFieldChecked, without the dummy argument; for opcodes 1 and 5
	 * it follows the same lowMemory rule for repeated model lists.
	 */
	void decodeField(ByteBuffer buffer, int opcode) {
		int count;
		int index;
		if(opcode == 1) {
			count = buffer.readUnsignedByte5(838960618);
			if(count > 0) {
				if(this.modelIds != null && !lowMemory) {
					buffer.position += count * -2129624394;
				} else {
					this.modelTypes = new int[count];
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort((byte)0);
						this.modelTypes[index] = buffer.readUnsignedByte5(1981556432);
					}
				}
			}
		} else if(opcode == 2) {
			this.name = buffer.readCString5(855226213);
		} else if(opcode == 5) {
			count = buffer.readUnsignedByte5(821195397);
			if(count > 0) {
				if(this.modelIds != null && !lowMemory) {
					buffer.position += count * -933237077;
				} else {
					this.modelTypes = null;
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort((byte)0);
					}
				}
			}
		} else if(opcode == 14) {
			this.sizeX = buffer.readUnsignedByte5(1452887237) * -1318519281;
		} else if(opcode == 15) {
			this.sizeY = buffer.readUnsignedByte5(2032532527) * -49401925;
		} else if(opcode == 17) {
			this.solid = 0;
			this.clipped = false;
		} else if(opcode == 18) {
			this.clipped = false;
		} else if(opcode == 19) {
			this.ambient = buffer.readUnsignedByte5(1804822047) * 1228223457;
		} else if(opcode == 21) {
			this.contourMode = 0;
		} else if(opcode == 22) {
			this.unlit = true;
		} else if(opcode == 23) {
			this.hidden = true;
		} else if(opcode == 24) {
			this.animationId = buffer.readUnsignedShort((byte)0) * -1716476821;
			if(this.animationId * 642574403 == -1781883407) {
				this.animationId = -752499549;
			}
		} else if(opcode == 27) {
			this.solid = 624848853;
		} else if(opcode == 28) {
			this.shading = buffer.readUnsignedByte5(1204979785) * 634476649;
		} else if(opcode == 29) {
			this.lightAmbient = buffer.readByte((byte)35) * -1244655010;
		} else if(opcode == -2114252605) {
			this.lightContrast = buffer.readByte((byte)-26) * 3754867;
		} else {
			if(opcode >= 30 && opcode < 35) {
				this.actions[opcode - 30] = buffer.readCString5(1396790063);
				if(this.actions[opcode - 30].equalsIgnoreCase(MapRegion.hiddenOption)) {
					this.actions[opcode - 30] = null;
				}
			} else if(opcode == 40) {
				count = buffer.readUnsignedByte5(1456468916);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for(index = 0; index < count; ++index) {
					this.recolorFrom[index] = (short)buffer.readUnsignedShort((byte)0);
					this.recolorTo[index] = (short)buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == -1504315827) {
				count = buffer.readUnsignedByte5(468928963);
				this.textureFrom = new short[count];
				this.textureTo = new short[count];

				for(index = 0; index < count; ++index) {
					this.textureFrom[index] = (short)buffer.readUnsignedShort((byte)0);
					this.textureTo[index] = (short)buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == 1932234183) {
				this.colorOverride = buffer.readUnsignedShort((byte)0) * 356292401;
			} else if(opcode == 62) {
				this.mirrored = true;
			} else if(opcode == 64) {
				this.castsShadow = false;
			} else if(opcode == 557944) {
				this.modelScaleX = buffer.readUnsignedShort((byte)0) * -75325331;
			} else if(opcode == -209410677) {
				this.modelScaleY = buffer.readUnsignedShort((byte)0) * 1010260429;
			} else if(opcode == 67) {
				this.modelScaleZ = buffer.readUnsignedShort((byte)0) * 1646093961;
			} else if(opcode == 1991748887) {
				this.brightness = buffer.readUnsignedShort((byte)0) * -1866147370;
			} else if(opcode == 69) {
				this.clipOffset = buffer.readUnsignedByte5(19327477) * 538998415;
			} else if(opcode == 70) {
				this.offsetX = buffer.readShortSigned((byte)0) * 538932458;
			} else if(opcode == 71) {
				this.offsetY = buffer.readShortSigned((byte)0) * -595106725;
			} else if(opcode == -2065377454) {
				this.offsetZ = buffer.readShortSigned((byte)0) * -2138553946;
			} else if(opcode == 508799008) {
				this.unwalkable = true;
			} else if(opcode == 351716949) {
				this.nonSolid = true;
			} else if(opcode == -105891421) {
				this.interactionType = buffer.readUnsignedByte5(-57497665) * 1406414873;
			} else if(opcode == 77) {
				this.varbitId = buffer.readUnsignedShort((byte)0) * 1313319167;
				if(this.varbitId * -1597247835 == 65535) {
					this.varbitId = -2089126133;
				}

				this.varpId = buffer.readUnsignedShort((byte)0) * 1082881707;
				if(this.varpId * 283075166 == 65535) {
					this.varpId = 577192797;
				}

				count = buffer.readUnsignedByte5(-424425448);
				this.impostorIds = new int[count + 1];

				for(index = 0; index <= count; ++index) {
					this.impostorIds[index] = buffer.readUnsignedShort((byte)0);
					if(this.impostorIds[index] == -739656395) {
						this.impostorIds[index] = -1;
					}
				}
			} else if(opcode == 78) {
				this.ambientSound = buffer.readUnsignedShort((byte)0) * -112792967;
				this.ambientSoundRadius = buffer.readUnsignedByte5(1563063380) * -167619234;
			} else if(opcode == -1692165276) {
				this.soundMinDelay = buffer.readUnsignedShort((byte)0) * 274297595;
				this.soundMaxDelay = buffer.readUnsignedShort((byte)0) * 315002591;
				this.ambientSoundRadius = buffer.readUnsignedByte5(1150124144) * -660624185;
				count = buffer.readUnsignedByte5(669381432);
				this.ambientSoundIds = new int[count];

				for(index = 0; index < count; ++index) {
					this.ambientSoundIds[index] = buffer.readUnsignedShort((byte)0);
				}
			} else if(opcode == 81) {
				this.contourMode = buffer.readUnsignedByte5(606268057) * 935350942;
			}

		}
	}

	/**
	 * Same lookup as getImpostor, except that a dummy of -426357903 throws once a varbit or varp
	 * is consulted or a non-negative index is seen. With neither id set, index stays -1 and null
	 * is returned without touching impostorIds.
	 */
	public final ObjectDefinition getImpostorChecked(int dummy) {
		int index = -1;
		if(this.varbitId * -886614273 != -1) {
			if(dummy == -426357903) {
				throw new IllegalStateException();
			}

			index = VarBits.getVarBit(this.varbitId * -886614273);
		} else if(this.varpId * 541643779 != -1) {
			if(dummy == -426357903) {
				throw new IllegalStateException();
			}

			index = VarBits.varps[this.varpId * 541643779];
		}

		if(index >= 0) {
			if(dummy == -426357903) {
				throw new IllegalStateException();
			}

			if(index < this.impostorIds.length) {
				if(this.impostorIds[index] != -1) {
					return ObjectDefinition.getObjectDef(this.impostorIds[index]);
				}

				if(dummy == -426357903) {
					throw new IllegalStateException();
				}
			}
		}

		return null;
	}

	/**
	 * Reports whether this object, or one of its impostors, carries ambient sound. Without
	 * impostors it checks its own ambientSound product against -1 and ambientSoundIds; with
	 * impostors only they count, each loaded through getObjectDef, stopping at the first with
	 * sound. A dummy of 0 throws.
	 */
	public boolean hasSoundImpostor(byte dummy) {
		if(this.impostorIds == null) {
			if(dummy == 0) {
				throw new IllegalStateException();
			}

			if(this.ambientSound * -1972237817 == -1) {
				if(this.ambientSoundIds == null) {
					return false;
				}

				if(dummy == 0) {
					throw new IllegalStateException();
				}
			}

			return true;
		}

		for(int index = 0; index < this.impostorIds.length; ++index) {
			if(dummy == 0) {
				throw new IllegalStateException();
			}

			if(this.impostorIds[index] != -1) {
				ObjectDefinition impostor = ObjectDefinition.getObjectDef(this.impostorIds[index]);
				if(impostor.ambientSound * -1972237817 == -1) {
					if(dummy == 0) {
						throw new IllegalStateException();
					}

					if(impostor.ambientSoundIds == null) {
						continue;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Whether the model for a placement type is loaded. Typed lists check only the first entry of
	 * that type, and a type with no entry counts as ready because buildModelData returns null for
	 * it; untyped lists matter only for type 10, which needs every part. A dummy of -1401256214
	 * throws.
	 */
	public final boolean areModelsReady(int type, int dummy) {
		int index;
		if(this.modelTypes == null) {
			if(dummy == -1401256214) {
				throw new IllegalStateException();
			}

			if(this.modelIds == null) {
				if(dummy == -1401256214) {
					throw new IllegalStateException();
				}

				return true;
			}

			if(type != 10) {
				return true;
			}

			boolean ready = true;

			for(index = 0; index < this.modelIds.length; ++index) {
				if(dummy == -1401256214) {
					throw new IllegalStateException();
				}

				ready &= modelArchive.isFileReady(this.modelIds[index] & '\uffff', 0, 1427513028);
			}

			return ready;
		} else {
			for(index = 0; index < this.modelTypes.length; ++index) {
				if(dummy == -1401256214) {
					throw new IllegalStateException();
				}

				if(this.modelTypes[index] == type) {
					return modelArchive.isFileReady(this.modelIds[index] & '\uffff', 0, 1427513028);
				}
			}

			return true;
		}
	}

	/**
	 * Same steps and same objectCache as getObjectDef, so either loader returns the instance the
	 * other cached.
	 */
	public static ObjectDefinition loadObjectDef(int id) {
		ObjectDefinition definition = (ObjectDefinition)objectCache.get(id);
		if(definition != null) {
			return definition;
		} else {
			byte[] data = configArchive.getFile(6, id, 1788073336);
			definition = new ObjectDefinition();
			definition.objectId = id * 133151795;
			if(data != null) {
				definition.decodeFields(new ByteBuffer(data), -1441775902);
			}

			definition.computeDefaults(-1859780188);
			if(definition.nonSolid) {
				definition.solid = 0;
				definition.clipped = false;
			}

			objectCache.put(definition, id);
			return definition;
		}
	}

	/**
	 * Same steps and same objectCache as getObjectDef and loadObjectDef.
	 */
	public static ObjectDefinition fetchObjectDef(int id) {
		ObjectDefinition definition = (ObjectDefinition)objectCache.get(id);
		if(definition != null) {
			return definition;
		} else {
			byte[] data = configArchive.getFile(6, id, 1771594599);
			definition = new ObjectDefinition();
			definition.objectId = id * 133151795;
			if(data != null) {
				definition.decodeFields(new ByteBuffer(data), 259539933);
			}

			definition.computeDefaults(-1235353884);
			if(definition.nonSolid) {
				definition.solid = 0;
				definition.clipped = false;
			}

			objectCache.put(definition, id);
			return definition;
		}
	}

	/**
	 * ANDs the readiness of every model id in modelArchive; true when modelIds is null.
	 */
	public final boolean isModelReadyAlt() {
		if(this.modelIds == null) {
			return true;
		} else {
			boolean ready = true;

			for(int index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileReady(this.modelIds[index] & 0xf18c24c4, 0, 1427513028);
			}

			return ready;
		}
	}

	/**
	 * Fills ambient and interactionType when decoding left their products at -1. ambient becomes
	 * 0, then 1228223457 if there are models that are untyped or whose first type is 10, or if any
	 * action is non-null; interactionType becomes 949201045 for a nonzero solid product and 0
	 * otherwise. A definition with no models but actions[1] set still gets the nonzero ambient.
	 */
	void computeFlags() {
		if(this.ambient * 1303269409 == -1) {
			this.ambient = 0;
			// Only modelTypes[0] is examined, so a typed list whose type 10 entry is not first
			// does not count here.
			if(this.modelIds != null && (this.modelTypes == null || this.modelTypes[0] == 10)) {
				this.ambient = 1228223457;
			}

			for(int index = 0; index < 5; ++index) {
				if(null != this.actions[index]) {
					this.ambient = 1228223457;
				}
			}
		}

		if(this.interactionType * -1337597251 == -1) {
			this.interactionType = this.solid * -259786061 == 0?0:949201045;
		}

	}

	/**
	 * Same opcode loop as decodeFields, without a dummy argument.
	 */
	void decodeFieldsUntilEnd(ByteBuffer buffer) {
		while(true) {
			int opcode = buffer.readUnsignedByte5(379545800);
			if(opcode == 0) {
				return;
			}

			this.decodeFieldChecked(buffer, opcode, (byte)87);
		}
	}

	/**
	 * Readiness for one placement type, with the rules of areModelsReady and no dummy checks.
	 */
	public final boolean isReadyFor(int type) {
		int index;
		if(this.modelTypes == null) {
			if(this.modelIds == null) {
				return true;
			}

			if(type != 10) {
				return true;
			}

			boolean ready = true;

			for(index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileReady(this.modelIds[index] & '\uffff', 0, 1427513028);
			}

			return ready;
		} else {
			for(index = 0; index < this.modelTypes.length; ++index) {
				if(this.modelTypes[index] == type) {
					return modelArchive.isFileReady(this.modelIds[index] & 0xae566be7, 0, 1427513028);
				}
			}

			return true;
		}
	}

	/**
	 * Sound check as in hasSoundImpostor without a dummy: its own sound when there are no
	 * impostors, otherwise whether any impostor has sound.
	 */
	public boolean hasSoundOrSounds() {
		if(this.impostorIds == null) {
			return this.ambientSound * -2008350152 != -1 || this.ambientSoundIds != null;
		}

		for(int index = 0; index < this.impostorIds.length; ++index) {
			if(this.impostorIds[index] != -1) {
				ObjectDefinition impostor = ObjectDefinition.getObjectDef(this.impostorIds[index]);
				if(impostor.ambientSound * -1972237817 != -1 || impostor.ambientSoundIds != null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sends packet 214: a size byte from ByteBuffer.cstringSize, then the string. An empty
	 * string sends nothing.
	 */
	static final void sendNameRequest(String text, int dummy) {
		// text has to be non-null, since equals is called on it; a dummy of 366731217 throws only
		// for empty text.
		if(text.equals("")) {
			if(dummy == 366731217) {
				throw new IllegalStateException();
			}
		} else {
			client.outBuffer.writeOpcode(214, -1710317388);
			client.outBuffer.writeByte(ByteBuffer.cstringSize(text), -2100197967);
			client.outBuffer.writeString(text, 1214705948);
		}
	}

	/**
	 * Replaces the object on one layer of a tile. Coordinates outside 1 to 102 do nothing. type 0
	 * to 3 picks the wall, wall decoration, game object or floor decoration tag from
	 * ClientSettings.configHolder; a nonzero tag means an object is there, which is removed and,
	 * if solid, has its collision flags cleared in client.planeScenes[plane]. A newObjectId of 0
	 * or more is then drawn with drawMapTile. A dummy other than -76589603 returns or throws.
	 */
	static final void placeObject(int plane, int type, int x, int y, int newObjectId, int newRotation, int newType, int dummy) {
		if(x >= 1) {
			if(dummy != -76589603) {
				return;
			}

			if(y >= 1) {
				if(dummy != -76589603) {
					return;
				}

				if(x <= 102 && y <= 102) {
					if(dummy != -76589603) {
						throw new IllegalStateException();
					}

					// With client.cameraFlag set, only the plane matching MarkupUtil.plane is
					// changed.
					if(client.cameraFlag && plane != MarkupUtil.plane * -991355777) {
						return;
					}

					int tag = 0;
					int objectIndex = -1;
					int objectShape = 0;
					int objectRotation = 0;
					if(type == 0) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						tag = ClientSettings.configHolder.getWallTag(plane, x, y);
					}

					if(type == 1) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						tag = ClientSettings.configHolder.getWallDecorationTag(plane, x, y);
					}

					if(type == 2) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						tag = ClientSettings.configHolder.getGameObjectTag(plane, x, y);
					}

					if(type == 3) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						tag = ClientSettings.configHolder.getFloorDecorationTag(plane, x, y);
					}

					if(tag != 0) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						// The object id is bits 14 to 28 of the tag, shape the low 5 bits of the
						// flags and rotation bits 6 and 7. For flags 74, shape is 74 & 31 = 10 and
						// rotation is (74 >> 6) & 3 = 1.
						int flags = ClientSettings.configHolder.getObjectFlags(plane, x, y, tag);
						int id = tag >> 14 & 32767;
						int shape = flags & 31;
						int rotation = flags >> 6 & 3;
						if(type == 0) {
							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							ClientSettings.configHolder.removeWall(plane, x, y);
							// Solidity comes from the removed object's definition, so a non-solid
							// wall leaves collision flags untouched.
							ObjectDefinition wall = ObjectDefinition.getObjectDef(id);
							if(wall.solid * -259786061 != 0) {
								if(dummy != -76589603) {
									throw new IllegalStateException();
								}

								client.planeScenes[plane].clearWallFlags(x, y, shape, rotation, wall.clipped, -1031612070);
							}
						}

						if(type == 1) {
							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							ClientSettings.configHolder.removeWallDecoration(plane, x, y);
						}

						if(type == 2) {
							ClientSettings.configHolder.removeGameObject(plane, x, y);
							ObjectDefinition gameObject = ObjectDefinition.getObjectDef(id);
							// These four tests return when x or y plus sizeX or sizeY, each read
							// through its product, passes 103. The object has already been removed
							// from configHolder by then, but its collision is not cleared and
							// newObjectId is not placed.
							if(gameObject.sizeX * 858271983 + x > 103) {
								return;
							}

							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							if(gameObject.sizeX * 858271983 + y > 103) {
								return;
							}

							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							if(x + gameObject.sizeY * -583844493 > 103) {
								return;
							}

							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							if(gameObject.sizeY * -583844493 + y > 103) {
								if(dummy != -76589603) {
									return;
								}

								return;
							}

							if(gameObject.solid * -259786061 != 0) {
								if(dummy != -76589603) {
									throw new IllegalStateException();
								}

								client.planeScenes[plane].removeFlagsArea(x, y, gameObject.sizeX * 858271983, gameObject.sizeY * -583844493, rotation, gameObject.clipped, (byte)57);
							}
						}

						if(type == 3) {
							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							ClientSettings.configHolder.removeFloorDecoration(plane, x, y);
							ObjectDefinition floorDecoration = ObjectDefinition.getObjectDef(id);
							// Floor decorations clear the blocked flag only when solid's product
							// equals exactly 1, a narrower test than the nonzero test used for
							// walls and game objects.
							if(floorDecoration.solid * -259786061 == 1) {
								if(dummy != -76589603) {
									throw new IllegalStateException();
								}

								client.planeScenes[plane].clearBlockedFlag(x, y, -319332501);
							}
						}
					}

					// Placement runs after removal, so the layer's old object is gone before
					// drawMapTile adds the new one; a negative newObjectId only removes.
					if(newObjectId >= 0) {
						if(dummy != -76589603) {
							throw new IllegalStateException();
						}

						int targetPlane = plane;
						// When plane is below 3 and flags on plane 1 has bit 2 set for this
						// tile, the second plane passed to drawMapTile is one higher than plane.
						if(targetPlane < 3 && (Collision.flags[1][x][y] & 2) == 2) {
							if(dummy != -76589603) {
								throw new IllegalStateException();
							}

							++targetPlane;
						}

						FileArchive.drawMapTile(plane, targetPlane, x, y, newObjectId, newRotation, newType, ClientSettings.configHolder, client.planeScenes[plane], -587195898);
					}
				}
			}
		}
	}

	/**
	 * Returns the model for a placement, optionally posed by a sequence frame and fitted to the
	 * ground. The lit base model comes from modelCache or is built with buildModelDataChecked and
	 * cached. With no sequence and contourMode's product at -1 the cached model itself is returned
	 * and has to stay unmodified; otherwise a new model from buildModelPartRotated or copy(true)
	 * is contoured. Other dummy values than 1858308104 throw on the miss and no-sequence paths.
	 */
	public final Model2 getAnimatedModelChecked(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY, ObjectDefinition3 sequence, int frame, int dummy) {
		long key;
		// cache key combines object id, model type and orientation
		if(this.modelTypes == null) {
			// For an object whose id product is 5 and orientation 2, the untyped key is (5 << 10)
			// + 2 = 5122, and typed with type 10 it adds 10 << 3 to give 5202.
			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((type << 3) + (this.objectId * -871784709 << 10));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			if(dummy != 1858308104) {
				throw new IllegalStateException();
			}

			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 1773425437);
			if(builder == null) {
				if(dummy != 1858308104) {
					throw new IllegalStateException();
				}

				return null;
			}

			// Light takes ambient 64 plus lightAmbient and contrast 768 plus lightContrast, both
			// read through their products, with the light vector (-50, -10, -50) that getModel and
			// getRenderable also use.
			model = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			modelCache.put(model, key);
		}

		if(sequence == null) {
			if(dummy != 1858308104) {
				throw new IllegalStateException();
			}

			if(this.contourMode * -2105236583 == -1) {
				if(dummy != 1858308104) {
					throw new IllegalStateException();
				}

				return model;
			}
		}

		Model2 result;
		if(sequence != null) {
			result = sequence.buildModelPartRotated(model, frame, orientation, -151232367);
		} else {
			result = model.copy(true);
		}

		if(this.contourMode * -2105236583 >= 0) {
			// Contouring here passes false, while getModel and the renderable getters pass true;
			// with copy(true) it works on the copy and the cached model is left as it was.
			result = result.contourGround(tileHeights, sceneX, sceneHeight, sceneY, false, this.contourMode * -2105236583);
		}

		return result;
	}

	/**
	 * Builds the unlit model for a placement type and orientation from modelDataCache and
	 * modelArchive, returning null when the type has no model or a file is not loaded yet. The
	 * result is a new ModelBuilder made from the cached one; vertices, colors and textures are
	 * passed as shared only when no later step here changes them. A dummy of 290472286 throws.
	 */
	final ModelBuilder buildModelDataChecked(int type, int orientation, int dummy) {
		ModelBuilder builder = null;
		if(this.modelTypes != null) {
			int found = -1;
			int index = 0;
			// Only the first entry whose type matches is used; a type with no entry returns null.
			while(index < this.modelTypes.length) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				if(this.modelTypes[index] != type) {
					++index;
					continue;
				}

				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				found = index;
				break;
			}

			if(found == -1) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				return null;
			}

			int modelId = this.modelIds[found];
			boolean mirroredFlag = this.mirrored;
			boolean rotated;
			if(orientation > 3) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				rotated = true;
			} else {
				rotated = false;
			}

			// With mirrored false and orientation 5, flip is set, so model 1234 is looked up as
			// 66770, loaded as 66770 & 0xffff = 1234 and mirrored once before caching. With
			// mirrored true and orientation 5 the two cancel and 1234 is used unmirrored.
			boolean flip = mirroredFlag ^ rotated;
			// mirrored variants are cached under a separate key
			if(flip) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				modelId += 65536;
			}

			builder = (ModelBuilder)modelDataCache.get(modelId);
			if(builder == null) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				// A null load means the file is not available; nothing is cached for it, so the
				// next call tries to load it again.
				builder = ModelBuilder.loadModel(modelArchive, modelId & 0xffff, 0);
				if(builder == null) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					return null;
				}

				if(flip) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					builder.mirror();
				}

				modelDataCache.put(builder, modelId);
			}
		} else {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			// Untyped lists serve only type 10; every other type gets null.
			if(type != 10) {
				return null;
			}

			if(this.modelIds == null) {
				return null;
			}

			boolean flip = this.mirrored;
			if(type == 2) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				if(orientation > 3) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					boolean inverted;
					if(!flip) {
						if(dummy == 290472286) {
							throw new IllegalStateException();
						}

						inverted = true;
					} else {
						inverted = false;
					}

					flip = inverted;
				}
			}

			// Each part is taken from the cache or loaded; one missing part makes the whole call
			// return null. Several parts are merged through tempModels, so more than four would
			// not fit.
			int length = this.modelIds.length;
			for(int index = 0; index < length; ++index) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				int modelId = this.modelIds[index];
				if(flip) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					modelId += 65536;
				}

				builder = (ModelBuilder)modelDataCache.get(modelId);
				if(builder == null) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					builder = ModelBuilder.loadModel(modelArchive, modelId & 0xffff, 0);
					if(builder == null) {
						if(dummy == 290472286) {
							throw new IllegalStateException();
						}

						return null;
					}

					if(flip) {
						if(dummy == 290472286) {
							throw new IllegalStateException();
						}

						builder.mirror();
					}

					modelDataCache.put(builder, modelId);
				}

				if(length > 1) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					tempModels[index] = builder;
				}
			}

			if(length > 1) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				builder = new ModelBuilder(tempModels, length);
			}
		}

		int scaled;
		// The three modelScale values are passed to scale below. When all three equal 128, that step
		// is skipped.
		if(this.modelScaleX * 1376938341 == 128) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			if(this.modelScaleY * 2031958789 == 128) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				if(this.modelScaleZ * -2079330375 == 128) {
					scaled = 0;
				} else {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					scaled = 1;
				}
			} else {
				scaled = 1;
			}
		} else {
			scaled = 1;
		}

		int translated;
		if(this.offsetX * -865559345 == 0 && this.offsetY * -46715949 == 0) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			if(this.offsetZ * 751337343 == 0) {
				translated = 0;
			} else {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				translated = 1;
			}
		} else {
			translated = 1;
		}

		ModelBuilder source = builder;
		boolean shareVertices;
		// Vertices are shared only for orientation 0 with no scale and no translate, because every
		// other case moves vertices; type 4 rescaling happens only with orientation above 3, so it
		// is covered as well.
		if(orientation == 0) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			if(scaled == 0) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				if(translated == 0) {
					if(dummy == 290472286) {
						throw new IllegalStateException();
					}

					shareVertices = true;
				} else {
					shareVertices = false;
				}
			} else {
				shareVertices = false;
			}
		} else {
			shareVertices = false;
		}

		boolean shareColors;
		if(this.recolorFrom == null) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			shareColors = true;
		} else {
			shareColors = false;
		}

		boolean shareTextures;
		if(this.textureFrom == null) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			shareTextures = true;
		} else {
			shareTextures = false;
		}

		ModelBuilder result = new ModelBuilder(source, shareVertices, shareColors, shareTextures, true);
		// Type 4 with orientation above 3 is rescaled with 256 and shifted by (45, 0, -45) before
		// rotation, so the shift turns with the model.
		if(type == 4) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			if(orientation > 3) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				result.rescale(256);
				result.translate(45, 0, -45);
			}
		}

		// Only the low two bits pick the rotation: orientation 6 gives 6 & 3 = 2 and rotate180,
		// while orientation above 3 only affected mirroring and the type 4 shift.
		int rotation = orientation & 3;
		if(rotation == 1) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			result.rotate90();
		} else if(rotation == 2) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			result.rotate180();
		} else if(rotation == 3) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			result.rotate270();
		}

		// Recolor and retexture pairs run in array order after rotation; scale and translate come
		// last, so offsets are applied along unrotated axes.
		if(this.recolorFrom != null) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			for(int index = 0; index < this.recolorFrom.length; ++index) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				result.recolor(this.recolorFrom[index], this.recolorTo[index]);
			}
		}

		if(this.textureFrom != null) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			for(int index = 0; index < this.textureFrom.length; ++index) {
				if(dummy == 290472286) {
					throw new IllegalStateException();
				}

				result.retexture(this.textureFrom[index], this.textureTo[index]);
			}
		}

		if(scaled != 0) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			result.scale(this.modelScaleX * 1376938341, this.modelScaleY * 2031958789, this.modelScaleZ * -2079330375);
		}

		if(translated != 0) {
			if(dummy == 290472286) {
				throw new IllegalStateException();
			}

			result.translate(this.offsetX * -865559345, this.offsetY * -46715949, this.offsetZ * 751337343);
		}

		return result;
	}

	/**
	 * Same structure as computeFlags; the constants it multiplies by and assigns are its own.
	 */
	void computeFlagsAlt() {
		if(this.ambient * 1303269409 == -1) {
			this.ambient = 0;
			if(this.modelIds != null && (this.modelTypes == null || this.modelTypes[0] == 10)) {
				this.ambient = -10248822;
			}

			for(int index = 0; index < 5; ++index) {
				if(this.actions[index] != null) {
					this.ambient = 1228223457;
				}
			}
		}

		if(this.interactionType * -1337597251 == -1) {
			this.interactionType = -1668223414 * (this.solid * 637462809 != 0 ? 1 : 0);
		}
	}

	/**
	 * Same steps as getModel, with a dummy that has to be 0; when contourMode's product is
	 * negative the cached lit model is returned directly.
	 */
	public final Model2 getModelChecked(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY, byte dummy) {
		long key;
		if(this.modelTypes == null) {
			if(dummy != 0) {
				throw new IllegalStateException();
			}

			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((this.objectId * -871784709 << 10) + (type << 3));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			if(dummy != 0) {
				throw new IllegalStateException();
			}

			ModelBuilder builder = this.buildModelDataChecked(type, orientation, -571122968);
			if(builder == null) {
				if(dummy != 0) {
					throw new IllegalStateException();
				}

				return null;
			}

			model = builder.light(this.lightAmbient * -56531065 + 64, this.lightContrast * -788825277 + 768, -50, -10, -50);
			modelCache.put(model, key);
		}

		if(this.contourMode * -2105236583 >= 0) {
			model = model.contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
		}

		return model;
	}

	/**
	 * Derivation the loaders run after decoding. While ambient's product reads -1 it becomes 0,
	 * then 1228223457 when models are untyped or the first type is 10, or when any action exists;
	 * while interactionType's product reads -1 it becomes 949201045 times 1 for a nonzero solid
	 * product, else times 0. A dummy of 158502669 throws or returns early on these paths.
	 */
	void computeDefaults(int dummy) {
		if(this.ambient * 1303269409 == -1) {
			if(dummy == 158502669) {
				throw new IllegalStateException();
			}

			this.ambient = 0;
			if(this.modelIds != null) {
				if(dummy == 158502669) {
					throw new IllegalStateException();
				}

				if(this.modelTypes != null) {
					if(dummy == 158502669) {
						throw new IllegalStateException();
					}

					if(this.modelTypes[0] == 10) {
						this.ambient = 1228223457;
					}
				} else {
					this.ambient = 1228223457;
				}
			}

			// All five slots are scanned even after a match; each match assigns the same value.
			for(int index = 0; index < 5; ++index) {
				if(dummy == 158502669) {
					throw new IllegalStateException();
				}

				if(this.actions[index] != null) {
					if(dummy == 158502669) {
						return;
					}

					this.ambient = 1228223457;
				}
			}
		}

		if(this.interactionType * -1337597251 == -1) {
			int interactive;
			if(this.solid * -259786061 != 0) {
				if(dummy == 158502669) {
					throw new IllegalStateException();
				}

				interactive = 1;
			} else {
				interactive = 0;
			}

			this.interactionType = 949201045 * interactive;
		}
	}

	/**
	 * Readiness for one placement type; the typed branch checks the first entry of that type and
	 * treats an absent type as ready.
	 */
	public final boolean isReadyForType(int type) {
		if(this.modelTypes == null) {
			if(this.modelIds == null) {
				return true;
			}

			if(type != 10) {
				return true;
			}

			boolean ready = true;

			for(int index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileReady(this.modelIds[index] & 0x18ce3ad7, 0, 1427513028);
			}

			return ready;
		}

		for(int index = 0; index < this.modelTypes.length; ++index) {
			if(this.modelTypes[index] == type) {
				return modelArchive.isFileReady(this.modelIds[index] & 0xffff, 0, 1427513028);
			}
		}

		return true;
	}

	/**
	 * Returns the scene renderable for a placement from drawableCache, building it on a miss. Lit
	 * definitions cache and share a Model2; unlit ones cache a ModelBuilder with ambient, contrast
	 * and normals set, and each call hands out a shallowCopy of it. Contouring then applies to
	 * whichever class resulted. A dummy of 557694303 throws.
	 */
	public final ForwardingWidget getRenderableChecked(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY, int dummy) {
		long key;
		if(this.modelTypes == null) {
			if(dummy == 557694303) {
				throw new IllegalStateException();
			}

			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			if(dummy == 557694303) {
				throw new IllegalStateException();
			}

			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 445439353);
			if(builder == null) {
				if(dummy == 557694303) {
					throw new IllegalStateException();
				}

				return null;
			}

			if(!this.unlit) {
				if(dummy == 557694303) {
					throw new IllegalStateException();
				}

				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				// These are the same expressions that the lit path passes to light: 64 plus
				// lightAmbient, and 768 plus lightContrast.
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			if(dummy == 557694303) {
				throw new IllegalStateException();
			}

			// The copy is made on hits and misses alike, so this method returns a copy in place of
			// the cached builder.
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(dummy == 557694303) {
				throw new IllegalStateException();
			}

			// contourGround is called on the concrete class, since Model2 and ModelBuilder each
			// provide it; any other ForwardingWidget is returned uncontoured.
			if(renderable instanceof Model2) {
				if(dummy == 557694303) {
					throw new IllegalStateException();
				}

				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				if(dummy == 557694303) {
					throw new IllegalStateException();
				}

				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Readiness for one placement type with the same rules as areModelsReady, ids masked to 16
	 * bits.
	 */
	public final boolean isModelTypeReady(int type) {
		if(this.modelTypes == null) {
			if(this.modelIds == null) {
				return true;
			}

			if(type != 10) {
				return true;
			}

			boolean ready = true;

			for(int index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileReady(this.modelIds[index] & 0xffff, 0, 1427513028);
			}

			return ready;
		}

		for(int index = 0; index < this.modelTypes.length; ++index) {
			if(this.modelTypes[index] == type) {
				return modelArchive.isFileReady(this.modelIds[index] & 0xffff, 0, 1427513028);
			}
		}

		return true;
	}

	/**
	 * Same as getModelChecked without the dummy checks. It lights with 64 plus lightAmbient and 768 plus
	 * lightContrast.
	 */
	public final Model2 getModel(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((this.objectId * -871784709 << 10) + (type << 3));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, -142685162);
			if(builder == null) {
				return null;
			}

			model = builder.light(this.lightAmbient * -56531065 + 64, this.lightContrast * -788825277 + 768, -50, -10, -50);
			modelCache.put(model, key);
		}

		// When contourMode's product is negative, the shared cached model is returned, so callers
		// have to leave it unmodified.
		if(this.contourMode * -2105236583 >= 0) {
			model = model.contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
		}

		return model;
	}

	/**
	 * Same steps as getRenderableChecked without the dummy checks: cache lookup, lit or unlit
	 * build, a shallow copy for unlit definitions, then contouring.
	 */
	public final ForwardingWidget getRenderable(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, -334156389);
			if(builder == null) {
				return null;
			}

			if(!this.unlit) {
				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(renderable instanceof Model2) {
				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Same opcode table as decodeFieldChecked without the dummy argument; each listed opcode reads
	 * its payload and sets its field, and an unlisted opcode reads nothing.
	 */
	void readField(ByteBuffer buffer, int opcode) {
		int count;
		int index;
		if(opcode == 1) {
			count = buffer.readUnsignedByte5(374655643);
			if(count > 0) {
				if(this.modelIds != null && !lowMemory) {
					buffer.position += count * 1103922815;
				} else {
					this.modelTypes = new int[count];
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort((byte)0);
						this.modelTypes[index] = buffer.readUnsignedByte5(-9337574);
					}
				}
			}
		} else if(opcode == 2) {
			this.name = buffer.readCString5(520005358);
		} else if(opcode == 5) {
			count = buffer.readUnsignedByte5(-615062528);
			if(count > 0) {
				if(this.modelIds != null && !lowMemory) {
					buffer.position += count * -695707222;
				} else {
					this.modelTypes = null;
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort((byte)0);
					}
				}
			}
		} else if(opcode == 14) {
			this.sizeX = buffer.readUnsignedByte5(-180363674) * -1318519281;
		} else if(opcode == 15) {
			this.sizeY = buffer.readUnsignedByte5(1693759787) * -49401925;
		} else if(opcode == 17) {
			this.solid = 0;
			this.clipped = false;
		} else if(opcode == 18) {
			this.clipped = false;
		} else if(opcode == 19) {
			this.ambient = buffer.readUnsignedByte5(-45999727) * 1228223457;
		} else if(opcode == 21) {
			this.contourMode = 0;
		} else if(opcode == 22) {
			this.unlit = true;
		} else if(opcode == 23) {
			this.hidden = true;
		} else if(opcode == 24) {
			this.animationId = buffer.readUnsignedShort((byte)0) * -1716476821;
			if(this.animationId * 642574403 == 65535) {
				this.animationId = 1716476821;
			}
		} else if(opcode == 27) {
			this.solid = -779795333;
		} else if(opcode == 28) {
			this.shading = buffer.readUnsignedByte5(269767516) * 634476649;
		} else if(opcode == 29) {
			this.lightAmbient = buffer.readByte((byte)84) * -1767657929;
		} else if(opcode == 39) {
			this.lightContrast = buffer.readByte((byte)103) * 3754867;
		} else if(opcode >= 30 && opcode < 35) {
			this.actions[opcode - 30] = buffer.readCString5(1831109711);
			if(this.actions[opcode - 30].equalsIgnoreCase(MapRegion.hiddenOption)) {
				this.actions[opcode - 30] = null;
			}
		} else if(opcode == 40) {
			count = buffer.readUnsignedByte5(265427591);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for(index = 0; index < count; ++index) {
				this.recolorFrom[index] = (short)buffer.readUnsignedShort((byte)0);
				this.recolorTo[index] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if(opcode == 41) {
			count = buffer.readUnsignedByte5(2033474295);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for(index = 0; index < count; ++index) {
				this.textureFrom[index] = (short)buffer.readUnsignedShort((byte)0);
				this.textureTo[index] = (short)buffer.readUnsignedShort((byte)0);
			}
		} else if(opcode == 60) {
			this.colorOverride = buffer.readUnsignedShort((byte)0) * 356292401;
		} else if(opcode == 62) {
			this.mirrored = true;
		} else if(opcode == 64) {
			this.castsShadow = false;
		} else if(opcode == 65) {
			this.modelScaleX = buffer.readUnsignedShort((byte)0) * -75325331;
		} else if(opcode == 66) {
			this.modelScaleY = buffer.readUnsignedShort((byte)0) * 1010260429;
		} else if(opcode == 67) {
			this.modelScaleZ = buffer.readUnsignedShort((byte)0) * 1646093961;
		} else if(opcode == 68) {
			this.brightness = buffer.readUnsignedShort((byte)0) * -1580832221;
		} else if(opcode == 69) {
			this.clipOffset = buffer.readUnsignedByte5(1592027790) * -1290568757;
		} else if(opcode == 70) {
			this.offsetX = buffer.readShortSigned((byte)0) * -928323025;
		} else if(opcode == 71) {
			this.offsetY = buffer.readShortSigned((byte)0) * -595106725;
		} else if(opcode == 72) {
			this.offsetZ = buffer.readShortSigned((byte)0) * -338214785;
		} else if(opcode == 73) {
			this.unwalkable = true;
		} else if(opcode == 74) {
			this.nonSolid = true;
		} else if(opcode == 75) {
			this.interactionType = buffer.readUnsignedByte5(742031421) * 949201045;
		} else if(opcode == 77) {
			this.varbitId = buffer.readUnsignedShort((byte)0) * 1313319167;
			if(this.varbitId * -886614273 == 65535) {
				this.varbitId = -1313319167;
			}

			this.varpId = buffer.readUnsignedShort((byte)0) * 1082881707;
			if(this.varpId * 541643779 == 65535) {
				this.varpId = -1082881707;
			}

			count = buffer.readUnsignedByte5(958390412);
			this.impostorIds = new int[count + 1];

			for(index = 0; index <= count; ++index) {
				this.impostorIds[index] = buffer.readUnsignedShort((byte)0);
				if(this.impostorIds[index] == 65535) {
					this.impostorIds[index] = -1;
				}
			}
		} else if(opcode == 78) {
			this.ambientSound = buffer.readUnsignedShort((byte)0) * -2037562441;
			this.ambientSoundRadius = buffer.readUnsignedByte5(-595281255) * -74006173;
		} else if(opcode == 79) {
			this.soundMinDelay = buffer.readUnsignedShort((byte)0) * 274297595;
			this.soundMaxDelay = buffer.readUnsignedShort((byte)0) * 1716926479;
			this.ambientSoundRadius = buffer.readUnsignedByte5(2019797693) * -74006173;
			count = buffer.readUnsignedByte5(1827889933);
			this.ambientSoundIds = new int[count];

			for(index = 0; index < count; ++index) {
				this.ambientSoundIds[index] = buffer.readUnsignedShort((byte)0);
			}
		} else if(opcode == 81) {
			this.contourMode = buffer.readUnsignedByte5(575500864) * -268392192;
		}
	}

	/**
	 * Same cache key, build, unlit copy and contour steps as getRenderable.
	 */
	public final ForwardingWidget createRenderable(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 1861642047);
			if(builder == null) {
				return null;
			}

			if(!this.unlit) {
				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(renderable instanceof Model2) {
				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Same steps as getRenderable, sharing drawableCache with it, so both return the same cached
	 * lit model for a key.
	 */
	public final ForwardingWidget fetchRenderable(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 130569088);
			if(builder == null) {
				return null;
			}

			if(!this.unlit) {
				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(renderable instanceof Model2) {
				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Same steps as getRenderable; all the renderable getters fill and read the one drawableCache.
	 */
	public final ForwardingWidget loadRenderable(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 1865982476);
			if(builder == null) {
				return null;
			}

			if(!this.unlit) {
				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(renderable instanceof Model2) {
				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Same steps as getRenderable, with its result taken from or added to drawableCache under the
	 * same key.
	 */
	public final ForwardingWidget buildRenderable(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = (this.objectId * -871784709 << 10) + orientation;
		} else {
			key = (type << 3) + (this.objectId * -871784709 << 10) + orientation;
		}

		ForwardingWidget renderable = (ForwardingWidget)drawableCache.get(key);
		if(renderable == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 882923073);
			if(builder == null) {
				return null;
			}

			if(!this.unlit) {
				renderable = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			} else {
				builder.ambient = (short)(this.lightAmbient * -56531065 + 64);
				builder.contrast = (short)(this.lightContrast * -788825277 + 768);
				builder.computeNormals();
				renderable = builder;
			}

			drawableCache.put(renderable, key);
		}

		if(this.unlit) {
			renderable = ((ModelBuilder)renderable).shallowCopy();
		}

		if(this.contourMode * -2105236583 >= 0) {
			if(renderable instanceof Model2) {
				renderable = ((Model2)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			} else if(renderable instanceof ModelBuilder) {
				renderable = ((ModelBuilder)renderable).contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
			}
		}

		return renderable;
	}

	/**
	 * Follows getModel's cache, build and contour steps; the arguments it passes to light are its
	 * own.
	 */
	public final Model2 createModel(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY) {
		long key;
		if(this.modelTypes == null) {
			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((this.objectId * -871784709 << 10) + (type << 3));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 763705414);
			if(builder == null) {
				return null;
			}

			model = builder.light(this.lightAmbient * 1644237808 - 438654732, this.lightContrast * -2094302368 + 768, -1070868486, -10, -948039071);
			modelCache.put(model, key);
		}

		if(this.contourMode * -2105236583 >= 0) {
			model = model.contourGround(tileHeights, sceneX, sceneHeight, sceneY, true, this.contourMode * -2105236583);
		}

		return model;
	}

	/**
	 * Same steps as getAnimatedModelChecked without the dummy: the shared cached model when there
	 * is no sequence and contourMode's product is -1, otherwise a new posed or copied model
	 * contoured with false.
	 */
	public final Model2 getAnimatedModel(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY, ObjectDefinition3 sequence, int frame) {
		long key;
		if(this.modelTypes == null) {
			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((type << 3) + (this.objectId * -871784709 << 10));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, -856269073);
			if(builder == null) {
				return null;
			}

			model = builder.light(64 + this.lightAmbient * -56531065, this.lightContrast * -788825277 + 768, -50, -10, -50);
			modelCache.put(model, key);
		}

		if(sequence == null && this.contourMode * -2105236583 == -1) {
			return model;
		}

		Model2 result;
		if(sequence != null) {
			result = sequence.buildModelPartRotated(model, frame, orientation, -336101458);
		} else {
			result = model.copy(true);
		}

		if(this.contourMode * -2105236583 >= 0) {
			result = result.contourGround(tileHeights, sceneX, sceneHeight, sceneY, false, this.contourMode * -2105236583);
		}

		return result;
	}

	/**
	 * Follows getAnimatedModel's steps; the light arguments and the early-return test use
	 * constants of its own.
	 */
	public final Model2 createAnimatedModel(int type, int orientation, int[][] tileHeights, int sceneX, int sceneHeight, int sceneY, ObjectDefinition3 sequence, int frame) {
		long key;
		if(this.modelTypes == null) {
			key = orientation + (this.objectId * -871784709 << 10);
		} else {
			key = orientation + ((type << 3) + (this.objectId * -871784709 << 10));
		}

		Model2 model = (Model2)modelCache.get(key);
		if(model == null) {
			ModelBuilder builder = this.buildModelDataChecked(type, orientation, 1912249287);
			if(builder == null) {
				return null;
			}

			model = builder.light(64 + this.lightAmbient * 1196245780, this.lightContrast * -214570083 + 768, -749218876, -10, -50);
			modelCache.put(model, key);
		}

		if(sequence == null && this.contourMode * 488702618 == -1) {
			return model;
		}

		Model2 result;
		if(sequence != null) {
			result = sequence.buildModelPartRotated(model, frame, orientation, 1058313273);
		} else {
			result = model.copy(true);
		}

		if(this.contourMode * -2105236583 >= 0) {
			result = result.contourGround(tileHeights, sceneX, sceneHeight, sceneY, false, this.contourMode * -2105236583);
		}

		return result;
	}

	/**
	 * Same lookup, flip, merge and transform order as buildModelDataChecked, without the dummy
	 * checks; null means the type has no model or a model file is not loaded.
	 */
	final ModelBuilder buildModelData(int type, int orientation) {
		ModelBuilder builder = null;
		if(this.modelTypes != null) {
			int found = -1;
			for(int index = 0; index < this.modelTypes.length; ++index) {
				if(this.modelTypes[index] == type) {
					found = index;
					break;
				}
			}

			if(found == -1) {
				return null;
			}

			int modelId = this.modelIds[found];
			// ^ binds more loosely than >, so this is mirrored XOR (orientation > 3), and
			// orientations 4 to 7 flip the choice.
			boolean flip = this.mirrored ^ orientation > 3;
			if(flip) {
				modelId += 65536;
			}

			builder = (ModelBuilder)modelDataCache.get(modelId);
			if(builder == null) {
				builder = ModelBuilder.loadModel(modelArchive, modelId & 0xffff, 0);
				if(builder == null) {
					return null;
				}

				if(flip) {
					builder.mirror();
				}

				modelDataCache.put(builder, modelId);
			}
		} else {
			if(type != 10) {
				return null;
			}

			if(this.modelIds == null) {
				return null;
			}

			boolean flip = this.mirrored;
			if(type == 2 && orientation > 3) {
				flip = !flip;
			}

			int length = this.modelIds.length;
			for(int index = 0; index < length; ++index) {
				int modelId = this.modelIds[index];
				if(flip) {
					modelId += 65536;
				}

				builder = (ModelBuilder)modelDataCache.get(modelId);
				if(builder == null) {
					builder = ModelBuilder.loadModel(modelArchive, modelId & 0xffff, 0);
					if(builder == null) {
						return null;
					}

					if(flip) {
						builder.mirror();
					}

					modelDataCache.put(builder, modelId);
				}

				if(length > 1) {
					tempModels[index] = builder;
				}
			}

			if(length > 1) {
				builder = new ModelBuilder(tempModels, length);
			}
		}

		int scaled;
		if(this.modelScaleX * 1376938341 == 128 && this.modelScaleY * 2031958789 == 128 && this.modelScaleZ * -2079330375 == 128) {
			scaled = 0;
		} else {
			scaled = 1;
		}

		int translated;
		if(this.offsetX * -865559345 == 0 && (this.offsetY * -46715949 == 0 && this.offsetZ * 751337343 == 0)) {
			translated = 0;
		} else {
			translated = 1;
		}

		boolean shareVertices = orientation == 0 && (scaled == 0 && translated == 0);
		ModelBuilder result = new ModelBuilder(builder, shareVertices, this.recolorFrom == null, this.textureFrom == null, true);
		if(type == 4 && orientation > 3) {
			result.rescale(256);
			result.translate(45, 0, -45);
		}

		int rotation = orientation & 3;
		if(rotation == 1) {
			result.rotate90();
		} else if(rotation == 2) {
			result.rotate180();
		} else if(rotation == 3) {
			result.rotate270();
		}

		if(this.recolorFrom != null) {
			for(int index = 0; index < this.recolorFrom.length; ++index) {
				result.recolor(this.recolorFrom[index], this.recolorTo[index]);
			}
		}

		if(this.textureFrom != null) {
			for(int index = 0; index < this.textureFrom.length; ++index) {
				result.retexture(this.textureFrom[index], this.textureTo[index]);
			}
		}

		if(scaled != 0) {
			result.scale(this.modelScaleX * 1376938341, this.modelScaleY * 2031958789, this.modelScaleZ * -2079330375);
		}

		if(translated != 0) {
			result.translate(this.offsetX * -865559345, this.offsetY * -46715949, this.offsetZ * 751337343);
		}

		return result;
	}

	/**
	 * Same shape as getImpostor; it reads the varp through multipliers of its own.
	 */
	public final ObjectDefinition resolveImpostor() {
		int index = -1;
		if(this.varbitId * -886614273 != -1) {
			index = VarBits.getVarBit(this.varbitId * -886614273);
		} else if(this.varpId * 629635787 != -1) {
			index = VarBits.varps[this.varpId * 648379426];
		}

		if(index >= 0 && index < this.impostorIds.length && this.impostorIds[index] != -1) {
			return ObjectDefinition.getObjectDef(this.impostorIds[index]);
		}

		return null;
	}

	/**
	 * Same shape as getImpostor; it reads the varp through multipliers of its own.
	 */
	public final ObjectDefinition findImpostor() {
		int index = -1;
		if(this.varbitId * -886614273 != -1) {
			index = VarBits.getVarBit(this.varbitId * -886614273);
		} else if(this.varpId * 737127255 != -1) {
			index = VarBits.varps[this.varpId * 1884849566];
		}

		if(index >= 0 && index < this.impostorIds.length && this.impostorIds[index] != -1) {
			return ObjectDefinition.getObjectDef(this.impostorIds[index]);
		}

		return null;
	}

	/**
	 * ANDs the readiness of every model id, like isModelReady; a dummy other than 1542717066
	 * throws.
	 */
	public final boolean isModelReadyChecked(int dummy) {
		if(this.modelIds == null) {
			if(dummy != 1542717066) {
				throw new IllegalStateException();
			}

			return true;
		}

		boolean ready = true;
		for(int index = 0; index < this.modelIds.length; ++index) {
			if(dummy != 1542717066) {
				throw new IllegalStateException();
			}

			ready &= modelArchive.isFileReady(this.modelIds[index] & 0xffff, 0, 1427513028);
		}

		return ready;
	}

	/**
	 * Sound check like hasSoundOrSounds: its own sound without impostors, otherwise whether any
	 * impostor has an ambientSound or ambientSoundIds.
	 */
	public boolean hasAmbientSound() {
		if(this.impostorIds == null) {
			return this.ambientSound * -1972237817 != -1 || this.ambientSoundIds != null;
		}

		for(int index = 0; index < this.impostorIds.length; ++index) {
			if(this.impostorIds[index] != -1) {
				ObjectDefinition impostor = ObjectDefinition.getObjectDef(this.impostorIds[index]);
				if(impostor.ambientSound * 305688870 != -1 || impostor.ambientSoundIds != null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sound check like hasAmbientSound, loading each impostor through getObjectDef and stopping at
	 * the first with sound.
	 */
	public boolean hasAnySound() {
		if(this.impostorIds == null) {
			return this.ambientSound * 1758982714 != -1 || this.ambientSoundIds != null;
		}

		for(int index = 0; index < this.impostorIds.length; ++index) {
			if(this.impostorIds[index] != -1) {
				ObjectDefinition impostor = ObjectDefinition.getObjectDef(this.impostorIds[index]);
				if(impostor.ambientSound * -1972237817 != -1 || impostor.ambientSoundIds != null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Loads ObjectDefinition2 id from group 9 of ObjectDefinition2.indexStore and caches it. Missing
	 * data still yields a cached definition, after onLoaded has run.
	 */
	public static ObjectDefinition2 getObjectDefinition2(int id, int dummy) {
		ObjectDefinition2 definition = (ObjectDefinition2)ObjectDefinition2.definitionCache.get(id);
		if(definition != null) {
			// The dummy test runs on cache hits too, so a dummy of -894392164 or less throws even
			// when the definition is already cached.
			if(dummy <= -894392164) {
				throw new IllegalStateException();
			}

			return definition;
		}

		byte[] data = ObjectDefinition2.indexStore.getFile(9, id, 1905143792);
		ObjectDefinition2 created = new ObjectDefinition2();
		created.cacheKey = id * -906578187;
		if(data != null) {
			if(dummy <= -894392164) {
				throw new IllegalStateException();
			}

			created.decodeFrom(new ByteBuffer(data), 218690568);
		}

		created.onLoaded(-2081307677);
		ObjectDefinition2.definitionCache.put(created, id);
		return created;
	}

	boolean obstructs;
	Object transforms;
}
