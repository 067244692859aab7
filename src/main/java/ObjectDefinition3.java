/*
 * Loads object definitions from group 12 of configArchive and builds models from the packed part
 * references they hold. getDefinition and fetchObject decode an opcode stream through readOpcode,
 * run applyDefaults and keep the result in objectCache. The static loaders build ActorRegistry
 * instances from BaseCanvas.archive and modelArchive once every file they reference is present,
 * and keep them in modelCache. The buildModelPart family splits a packed reference into a
 * definition id and a part index, loads that definition through FriendActions.loadCachedDefinition
 * and applies the part to a copy of a base Model2. The three static archives must be set through
 * setArchives or initArchives before any load.
 */
import java.io.IOException;

/**
 * Extends BaseCanvas, whose static archive field is the first archive the model loaders read.
 */
public class ObjectDefinition3 extends BaseCanvas {
    /**
     * Filled by opcode 13 from a byte count followed by one readMedium value per entry; null until
     * that opcode appears.
     */
    public int[] textureIds;
    /**
     * Filled by opcode 1, one entry per model slot, with the low 16 bits read first and the high
     * 16 bits added later; every builder indexes it by slot, so it must be decoded and the slot
     * must be below its length.
     */
    public int[] packedModelRefs;
    /**
     * Filled by opcode 12 with the same packing as packedModelRefs and matched to it by slot; it
     * may be shorter, and a low half of 65535 makes the blend builders ignore the entry.
     */
    int[] alternateModelRefs;
    /**
     * Filled by opcode 1 with one unsigned short per slot, read before the packed references.
     */
    public int[] modelIds;
    /**
     * Definitions by id, shared by getDefinition and fetchObject; created in the static block with
     * 64.
     */
    static LruCache objectCache;
    public boolean solid;
    public int width;
    public int scaleX;
    public int scaleY;
    public int rotation;
    public int mapIconId;
    /**
     * Filled by opcode 3 with the read entries plus one trailing 9999999; passed unchanged to
     * applyPair, and whether it is null picks the value applyDefaults assigns.
     */
    public int[] modelOffsets;
    public int interactType;
    public int elevation;
    static final int FORMAT_VERSION = 21;
    static final int SIZE_HINT = 2;
    static final int OPCODE_LIMIT = 41;
    /**
     * Source of definition bytes, read from group 12; null until setArchives or initArchives runs.
     */
    static FileArchive configArchive;
    /**
     * ActorRegistry instances by id, shared by all four static loaders, so an id loaded through
     * one is returned by the others; created with 100.
     */
    static LruCache modelCache;
    /**
     * Second archive for the loaders: each entry of a group names a file here, and that file must
     * exist before decoding starts.
     */
    static FileArchive modelArchive;
    public int animationId;

    /**
     * Reads one unsigned byte opcode at a time and hands it to readOpcode until an opcode of 0
     * ends the stream. An opcode that readOpcode does not handle consumes no payload, so the next
     * byte is read as the following opcode.
     */
    void decodeOpcodes(ByteBuffer buffer, int seed) {
        while (true) {
            int opcode = buffer.readUnsignedByte5(1572678279);
            if (opcode == 0) {
                break;
            }
            this.readOpcode(buffer, opcode, 1146495468);
        }
    }

    /**
     * Returns the cached ActorRegistry for modelId, or builds one when every file it needs is
     * present. On any missing file or constructor exception it returns null without caching
     * anything, so a later call checks again.
     */
    static ActorRegistry loadModel(int modelId) {
        ActorRegistry cached = (ActorRegistry) modelCache.get(modelId);
        if (cached != null) {
            return cached;
        }
        FileArchive fileArchive = BaseCanvas.archive;
        FileArchive modelArchive1 = modelArchive;
        // only decode once every referenced file is present
        boolean dataOk = true;
        // Each entry of the group carries a two-byte big-endian reference to a file in
        // modelArchive.
        int[] fileIndices = fileArchive.getFileIds(modelId, (short) -40);
        // The loop records a failure but keeps going, so every entry is still fetched even after
        // one is missing.
        for (int i = 0; i < fileIndices.length; ++i) {
            byte[] entryData = fileArchive.getFile(modelId, fileIndices[i], (byte) -26);
            if (entryData == null) {
                dataOk = false;
                continue;
            }
            // Big-endian 16-bit id from the first two bytes: bytes 0x01 and 0x2C give 256 + 44 =
            // 300.
            int fileId = (entryData[0] & 0xFF) << 8 | entryData[1] & 0xFF;
            // Only file 0 of the referenced id is checked.
            if (modelArchive1.getFile(fileId, 0, (byte) 9) != null) continue;
            dataOk = false;
        }
        ActorRegistry result;
        if (!dataOk) {
            result = null;
        } else {
            // An exception from the constructor becomes null, the same result as missing data.
            try {
                result = new ActorRegistry(fileArchive, modelArchive1, modelId, false);
            }
            catch (Exception e) {
                result = null;
            }
        }
        ActorRegistry raw = result;
        // Only successful builds are cached; a null result leaves the cache unchanged.
        if (raw != null) {
            modelCache.put(raw, modelId);
        }
        return raw;
    }

    /**
     * Decodes the payload of one opcode into fields. Opcodes 1 to 13 are handled and any other
     * reads nothing. When guard equals -875094542, each branch throws IllegalStateException or
     * returns before or during its reads, so callers pass other values.
     */
    void readOpcode(ByteBuffer buffer, int opcode, int guard) {
        if (opcode == 1) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            // The count is an unsigned short, so up to 65535 slots, and the same count sizes both
            // modelIds and packedModelRefs.
            int count = buffer.readUnsignedShort((byte) 0);
            this.modelIds = new int[count];
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                this.modelIds[k] = buffer.readUnsignedShort((byte) 0);
            }
            // All low halves come first in the stream, then all high halves; reading them
            // interleaved would shift every later value.
            this.packedModelRefs = new int[count];
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                this.packedModelRefs[k] = buffer.readUnsignedShort((byte) 0);
            }
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    return;
                }
                // Adds the high half above the low half already stored: low 5 and high 3 give (3
                // << 16) + 5 = 196613, which the builders split back into definition 3 and part 5.
                this.packedModelRefs[k] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 2) {
            if (guard == -875094542) {
                return;
            }
            // Stored as the read value times a fixed int constant, with the product wrapping on
            // overflow; the scalar opcodes below follow the same pattern with their own constants.
            this.interactType = buffer.readUnsignedShort((byte) 0) * 1112098845;
        } else if (opcode == 3) {
            if (guard == -875094542) {
                return;
            }
            int count = buffer.readUnsignedByte5(826296350);
            // One extra slot holds the trailing value: a count of 2 gives a length-3 array whose
            // last entry is 9999999, and a count of 0 gives just that entry.
            this.modelOffsets = new int[count + 1];
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                this.modelOffsets[k] = buffer.readUnsignedByte5(1329627908);
            }
            this.modelOffsets[count] = 9999999;
        } else if (opcode == 4) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            // Opcode 4 carries no payload; its presence alone sets solid.
            this.solid = true;
        } else if (opcode == 5) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.width = buffer.readUnsignedByte5(-130041101) * 2075808931;
        } else if (opcode == 6) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.scaleX = buffer.readUnsignedShort((byte) 0) * 2104526737;
        } else if (opcode == 7) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.scaleY = buffer.readUnsignedShort((byte) 0) * 2077999413;
        } else if (opcode == 8) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.rotation = buffer.readUnsignedByte5(762472745) * 37396727;
        } else if (opcode == 9) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.elevation = buffer.readUnsignedByte5(1328601718) * -1940103355;
        } else if (opcode == 10) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.animationId = buffer.readUnsignedByte5(865803) * 539164587;
        } else if (opcode == 11) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            this.mapIconId = buffer.readUnsignedByte5(1186760839) * 1253723087;
        } else if (opcode == 12) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            int count = buffer.readUnsignedByte5(768975418);
            // The count here is a single unsigned byte, so at most 255 alternate references,
            // independent of the opcode 1 count.
            this.alternateModelRefs = new int[count];
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                this.alternateModelRefs[k] = buffer.readUnsignedShort((byte) 0);
            }
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                // Same low-then-high packing as opcode 1.
                this.alternateModelRefs[k] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 13) {
            if (guard == -875094542) {
                throw new IllegalStateException();
            }
            int count = buffer.readUnsignedByte5(2013125218);
            // Each texture id is read with readMedium rather than readUnsignedShort.
            this.textureIds = new int[count];
            for (int k = 0; k < count; ++k) {
                if (guard == -875094542) {
                    throw new IllegalStateException();
                }
                this.textureIds[k] = buffer.readMedium(-1720463995);
            }
        }
    }

    /**
     * Same check-then-build sequence as loadModel, keyed in the same modelCache; only the
     * constants passed to the archive calls differ.
     */
    static ActorRegistry getObject(int objectId) {
        ActorRegistry cached = (ActorRegistry) modelCache.get(objectId);
        if (cached != null) {
            return cached;
        }
        FileArchive fileArchive = BaseCanvas.archive;
        FileArchive modelArchive1 = modelArchive;
        boolean dataOk = true;
        int[] fileIndices = fileArchive.getFileIds(objectId, (short) -19071);
        for (int i = 0; i < fileIndices.length; ++i) {
            byte[] entryData = fileArchive.getFile(objectId, fileIndices[i], (byte) -108);
            if (entryData == null) {
                dataOk = false;
                continue;
            }
            int fileId = (entryData[0] & 0xFF) << 8 | entryData[1] & 0xFF;
            if (modelArchive1.getFile(fileId, 0, (byte) -102) != null) continue;
            dataOk = false;
        }
        ActorRegistry result;
        if (!dataOk) {
            result = null;
        } else {
            try {
                result = new ActorRegistry(fileArchive, modelArchive1, objectId, false);
            }
            catch (Exception e) {
                result = null;
            }
        }
        ActorRegistry raw = result;
        if (raw != null) {
            modelCache.put(raw, objectId);
        }
        return raw;
    }

    /**
     * Copies base and applies one part of the definition referenced by modelSlot. If the
     * definition cannot be loaded, the copy is made with true and nothing is applied. Otherwise
     * the copy flag is true only when isHidden reports false for the part. guard must be below
     * -61144054, or both of those paths throw IllegalStateException; the Pair builders pass values
     * such as -2126709318 that meet this.
     */
    public Model2 buildModelPart(Model2 base, int modelSlot, int guard) {
        ActorRegistry registry;
        // high 16 bits select the definition, low 16 bits the part inside it
        int compositeRef = this.packedModelRefs[modelSlot];
        // The shift is arithmetic, so a high half of 32768 or more yields a negative id.
        int registryId = compositeRef >> 16;
        int modelIndex = compositeRef & 0xFFFF;
        registry = FriendActions.loadCachedDefinition(registryId, 735232836);
        if (registry == null) {
            if (guard >= -61144054) {
                throw new IllegalStateException();
            }
            return base.copy(true);
        }
        boolean shareAlpha = !registry.isHidden(modelIndex, -1631040383);
        if (shareAlpha) {
            if (guard >= -61144054) {
                throw new IllegalStateException();
            }
        }
        Model2 clone = base.copy(shareAlpha);
        clone.applyPart(registry, modelIndex);
        return clone;
    }

    /**
     * Returns the definition for id, building it on the first request. The bytes come from group
     * 12 of configArchive and are decoded when present, and applyDefaults always runs. A missing
     * file still yields a cached definition holding only the constructor values. Each later call
     * returns the same instance, so a change to it is seen by every caller.
     */
    public static ObjectDefinition3 getDefinition(int id) {
        ObjectDefinition3 cached = (ObjectDefinition3) objectCache.get(id);
        if (cached == null) {
            byte[] bytesdata = configArchive.getFile(12, id, 1916362294);
            cached = new ObjectDefinition3();
            if (bytesdata != null) {
                cached.decodeOpcodes(new ByteBuffer(bytesdata), 860144248);
            }
            // Runs after decoding because it inspects modelOffsets, which only opcode 3 sets.
            cached.applyDefaults(595133045);
            objectCache.put(cached, id);
        }
        return cached;
    }

    /**
     * Like buildModelPart, but turns the copy by orientation quarter turns before applying the
     * part and turns it back afterwards, so the part is applied in the rotated frame while the
     * result keeps the base orientation. guard must be above -1916652479, or the checked paths
     * throw IllegalStateException.
     */
    Model2 buildModelPartRotated(Model2 base, int modelSlot, int orientation, int guard) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 1958819802)) == null) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            return base.copy(true);
        }
        boolean shareAlpha;
        if (!registry.isHidden(partIndex, 1779945473)) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            shareAlpha = true;
        } else {
            shareAlpha = false;
        }
        Model2 copy = base.copy(shareAlpha);
        // Only the low two bits count: 5 gives 1 and -1 gives 3, which map to turns of 90 and 270;
        // 0 leaves the copy unrotated.
        int turns = orientation & 3;
        if (turns == 1) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            copy.rotate90();
        } else if (turns == 2) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            copy.rotate180();
        } else if (turns == 3) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            copy.rotate270();
        }
        copy.applyPart(registry, partIndex);
        // undo the rotation applied above
        if (turns == 1) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            // 270 after 90, 180 after 180 and 90 after 270 each add up to a full turn.
            copy.rotate270();
        } else if (turns == 2) {
            copy.rotate180();
        } else if (turns == 3) {
            if (guard <= -1916652479) {
                throw new IllegalStateException();
            }
            copy.rotate90();
        }
        return copy;
    }

    /**
     * Bit layout, which must be read in exactly this order. First comes 1 update bit and then a
     * 2-bit type. Type 0 queues 2047 and reads nothing more. Type 1 reads a 3-bit slot and then a
     * flag bit. Type 2 reads two 3-bit slots and then a flag bit. Type 3 reads a flag bit, a move
     * bit, a 2-bit plane and two 7-bit coordinates.
     */
    static final void updateLocalPlayer(int guard) {
        // Switches the stream to bit reads before the first readBits call.
        client.bitStream.initBitAccess(158785780);
        int hasUpdate = client.bitStream.readBits(1, -599221759);
        // With no update bit, nothing else is read.
        if (hasUpdate == 0) {
            if (guard >= -237887852) {
                return;
            }
            return;
        }
        int updateType = client.bitStream.readBits(2, -922334974);
        if (updateType == 0) {
            if (guard >= -237887852) {
                throw new IllegalStateException();
            }
            // Advances client.errorCount by its fixed step and writes 2047 at the index derived
            // from the new value minus one; the same statement recurs below wherever a flag bit is
            // 1.
            client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = 2047;
            return;
        }
        if (updateType == 1) {
            if (guard >= -237887852) {
                throw new IllegalStateException();
            }
            int slot = client.bitStream.readBits(3, -216036089);
            // A single step passes false, while both type 2 steps below pass true.
            GameState.localPlayer.step(slot, false, (short) 710);
            int flagged = client.bitStream.readBits(1, -1563849257);
            if (flagged == 1) {
                if (guard >= -237887852) {
                    throw new IllegalStateException();
                }
                client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = 2047;
            }
            return;
        }
        if (updateType == 2) {
            if (guard >= -237887852) {
                throw new IllegalStateException();
            }
            // The two slots are read and applied in stream order, first then second.
            int firstSlot = client.bitStream.readBits(3, -621382665);
            GameState.localPlayer.step(firstSlot, true, (short) 710);
            int secondSlot = client.bitStream.readBits(3, -649497350);
            GameState.localPlayer.step(secondSlot, true, (short) 710);
            int flagged = client.bitStream.readBits(1, -1442869869);
            if (flagged == 1) {
                if (guard >= -237887852) {
                    throw new IllegalStateException();
                }
                client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = 2047;
            }
            return;
        }
        if (updateType == 3) {
            int flagged = client.bitStream.readBits(1, -1165791580);
            if (flagged == 1) {
                if (guard >= -237887852) {
                    throw new IllegalStateException();
                }
                client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = 2047;
            }
            // The move bit is read before the plane and coordinates but is used only in the moveTo
            // call below.
            int moveBit = client.bitStream.readBits(1, -600526169);
            // The 2-bit plane, 0 to 3, is stored times a fixed constant.
            MarkupUtil.plane = client.bitStream.readBits(2, -1223088846) * 432710527;
            // Each coordinate is 7 bits, so from 0 to 127.
            int targetX = client.bitStream.readBits(7, -604357718);
            int targetY = client.bitStream.readBits(7, -2126477987);
            boolean moveFlag;
            if (moveBit == 1) {
                // With guard at or above -237887852 this returns before moveTo, after the plane
                // has already been written.
                if (guard >= -237887852) {
                    return;
                }
                moveFlag = true;
            } else {
                moveFlag = false;
            }
            GameState.localPlayer.moveTo(targetX, targetY, moveFlag, (byte) -41);
            return;
        }
    }

    /**
     * Applies the part from packedModelRefs and, when it can, the matching alternate part at the
     * same slot to one copy of base. The alternate is used only if alternateModelRefs exists, has
     * an entry at modelSlot, its definition loads and its low half is not 65535; otherwise this
     * falls back to the single-part result. guard must be below 104, or the checked paths throw
     * IllegalStateException.
     */
    public Model2 buildModelPartBlended(Model2 base, int modelSlot, byte guard) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 1197734830)) == null) {
            if (guard >= 104) {
                throw new IllegalStateException();
            }
            return base.copy(true);
        }
        ActorRegistry altRegistry = null;
        int altPartIndex = 0;
        if (this.alternateModelRefs != null) {
            if (guard >= 104) {
                throw new IllegalStateException();
            }
            if (modelSlot < this.alternateModelRefs.length) {
                if (guard >= 104) {
                    throw new IllegalStateException();
                }
                int altRef = this.alternateModelRefs[modelSlot];
                int altDefinitionId = altRef >> 16;
                altPartIndex = altRef & 0xFFFF;
                // A null result here leaves altRegistry null, which also selects the single-part
                // path.
                altRegistry = FriendActions.loadCachedDefinition(altDefinitionId, 496112047);
            }
        }
        if (altRegistry != null) {
            if (guard >= 104) {
                throw new IllegalStateException();
            }
            if (altPartIndex != 65535) {
                boolean shareAlpha;
                if (!registry.isHidden(partIndex, 1352973910)) {
                    if (guard >= 104) {
                        throw new IllegalStateException();
                    }
                    shareAlpha = true;
                } else {
                    shareAlpha = false;
                }
                boolean altShareAlpha;
                if (!altRegistry.isHidden(altPartIndex, -451853726)) {
                    if (guard >= 104) {
                        throw new IllegalStateException();
                    }
                    altShareAlpha = true;
                } else {
                    altShareAlpha = false;
                }
                // The copy flag is true only if neither part is hidden, and the main part is
                // applied before the alternate.
                Model2 copy2 = base.copy(shareAlpha & altShareAlpha);
                copy2.applyPart(registry, partIndex);
                copy2.applyPart(altRegistry, altPartIndex);
                return copy2;
            }
            // Reached when the alternate's low half is 65535; control then falls through to the
            // single-part path.
            if (guard >= 104) {
                throw new IllegalStateException();
            }
        }
        boolean shareAlpha;
        if (!registry.isHidden(partIndex, -1182123636)) {
            if (guard >= 104) {
                throw new IllegalStateException();
            }
            shareAlpha = true;
        } else {
            shareAlpha = false;
        }
        Model2 copy3 = base.copy(shareAlpha);
        copy3.applyPart(registry, partIndex);
        return copy3;
    }

    /**
     * Gives the same result as buildModelPart without a guard: a definition that cannot be loaded
     * gives base.copy(true) with no part applied, and otherwise the flag is the negation of
     * isHidden.
     */
    public Model2 buildModelPartSimple(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 653695498)) == null) {
            return base.copy(true);
        }
        Model2 copy = base.copy(!registry.isHidden(partIndex, -500991301));
        copy.applyPart(registry, partIndex);
        return copy;
    }

    /**
     * Sets all three archives the loaders read. It must run before getDefinition, fetchObject or
     * any static loader, since configArchive and modelArchive start null.
     */
    public static void setArchives(FileArchive configArchive1, FileArchive baseArchive, FileArchive modelArchive1) {
        ObjectDefinition3.configArchive = configArchive1;
        BaseCanvas.archive = baseArchive;
        ObjectDefinition3.modelArchive = modelArchive1;
    }

    /**
     * Same zero-terminated loop as decodeOpcodes, passing a guard that readOpcode accepts.
     */
    void decodeOpcodesLoop(ByteBuffer buffer) {
        while (true) {
            int opcode = buffer.readUnsignedByte5(616002045);
            if (opcode == 0) {
                break;
            }
            this.readOpcode(buffer, opcode, 1858363738);
        }
    }

    /**
     * Same path as getDefinition and shares objectCache with it, so both return the same instance
     * for an id.
     */
    public static ObjectDefinition3 fetchObject(int objectId) {
        ObjectDefinition3 cached = (ObjectDefinition3) objectCache.get(objectId);
        if (cached == null) {
            byte[] data = configArchive.getFile(12, objectId, 1936821854);
            cached = new ObjectDefinition3();
            if (data != null) {
                cached.decodeOpcodes(new ByteBuffer(data), -1724766187);
            }
            cached.applyDefaults(-318553723);
            objectCache.put(cached, objectId);
        }
        return cached;
    }

    /**
     * Another copy of the zero-terminated opcode loop over readOpcode.
     */
    void decodeOpcodesLoopAlt(ByteBuffer buffer) {
        while (true) {
            int opcode = buffer.readUnsignedByte5(1268085913);
            if (opcode == 0) {
                break;
            }
            this.readOpcode(buffer, opcode, -1327334984);
        }
    }

    /**
     * Makes the same three assignments as setArchives.
     */
    public static void initArchives(FileArchive configArchive1, FileArchive baseArchive, FileArchive modelArchive1) {
        ObjectDefinition3.configArchive = configArchive1;
        BaseCanvas.archive = baseArchive;
        ObjectDefinition3.modelArchive = modelArchive1;
    }

    /**
     * Decodes opcodes the same way as readOpcode, with the same multipliers and the same trailing
     * 9999999 offset, but without a guard.
     */
    void readFieldLegacy(ByteBuffer buffer, int opcode) {
        if (opcode == 1) {
            int count = buffer.readUnsignedShort((byte) 0);
            this.modelIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.modelIds[i] = buffer.readUnsignedShort((byte) 0);
            }
            this.packedModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            // High halves again follow all low halves.
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 2) {
            this.interactType = buffer.readUnsignedShort((byte) 0) * 1112098845;
        } else if (opcode == 3) {
            int count = buffer.readUnsignedByte5(800504155);
            this.modelOffsets = new int[count + 1];
            for (int i = 0; i < count; ++i) {
                this.modelOffsets[i] = buffer.readUnsignedByte5(1739221207);
            }
            this.modelOffsets[count] = 9999999;
        } else if (opcode == 4) {
            this.solid = true;
        } else if (opcode == 5) {
            this.width = buffer.readUnsignedByte5(-155141791) * 2075808931;
        } else if (opcode == 6) {
            this.scaleX = buffer.readUnsignedShort((byte) 0) * 2104526737;
        } else if (opcode == 7) {
            this.scaleY = buffer.readUnsignedShort((byte) 0) * 2077999413;
        } else if (opcode == 8) {
            this.rotation = buffer.readUnsignedByte5(487625708) * 37396727;
        } else if (opcode == 9) {
            this.elevation = buffer.readUnsignedByte5(-274257073) * -1940103355;
        } else if (opcode == 10) {
            this.animationId = buffer.readUnsignedByte5(-3244368) * 539164587;
        } else if (opcode == 11) {
            this.mapIconId = buffer.readUnsignedByte5(681006020) * 1253723087;
        } else if (opcode == 12) {
            int count = buffer.readUnsignedByte5(891607205);
            this.alternateModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 13) {
            int count = buffer.readUnsignedByte5(-512010764);
            this.textureIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.textureIds[i] = buffer.readMedium(244928152);
            }
        }
    }

    /**
     * Decodes exactly as readFieldLegacy does, constant for constant.
     */
    void readFieldAlt(ByteBuffer buffer, int opcode) {
        if (opcode == 1) {
            int count = buffer.readUnsignedShort((byte) 0);
            this.modelIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.modelIds[i] = buffer.readUnsignedShort((byte) 0);
            }
            this.packedModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 2) {
            this.interactType = buffer.readUnsignedShort((byte) 0) * 1112098845;
        } else if (opcode == 3) {
            int count = buffer.readUnsignedByte5(1599043382);
            this.modelOffsets = new int[count + 1];
            for (int i = 0; i < count; ++i) {
                this.modelOffsets[i] = buffer.readUnsignedByte5(709295846);
            }
            this.modelOffsets[count] = 9999999;
        } else if (opcode == 4) {
            this.solid = true;
        } else if (opcode == 5) {
            this.width = buffer.readUnsignedByte5(1063687662) * 2075808931;
        } else if (opcode == 6) {
            this.scaleX = buffer.readUnsignedShort((byte) 0) * 2104526737;
        } else if (opcode == 7) {
            this.scaleY = buffer.readUnsignedShort((byte) 0) * 2077999413;
        } else if (opcode == 8) {
            this.rotation = buffer.readUnsignedByte5(830212743) * 37396727;
        } else if (opcode == 9) {
            this.elevation = buffer.readUnsignedByte5(1731894252) * -1940103355;
        } else if (opcode == 10) {
            this.animationId = buffer.readUnsignedByte5(1091448943) * 539164587;
        } else if (opcode == 11) {
            this.mapIconId = buffer.readUnsignedByte5(253929133) * 1253723087;
        } else if (opcode == 12) {
            int count = buffer.readUnsignedByte5(-285172400);
            this.alternateModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 13) {
            int count = buffer.readUnsignedByte5(1495129392);
            this.textureIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.textureIds[i] = buffer.readMedium(585125302);
            }
        }
    }

    /**
     * Reads the same byte layout as readOpcode, but opcodes 2, 5, 6 and 9 use other multipliers
     * and opcode 3 stores a different trailing offset. The same input therefore leaves different
     * stored values in those fields.
     */
    void readFieldV3(ByteBuffer buffer, int opcode) {
        if (opcode == 1) {
            int count = buffer.readUnsignedShort((byte) 0);
            this.modelIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.modelIds[i] = buffer.readUnsignedShort((byte) 0);
            }
            this.packedModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            for (int i = 0; i < count; ++i) {
                this.packedModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 2) {
            this.interactType = buffer.readUnsignedShort((byte) 0) * 2054729765;
        } else if (opcode == 3) {
            int count = buffer.readUnsignedByte5(691135221);
            this.modelOffsets = new int[count + 1];
            for (int i = 0; i < count; ++i) {
                this.modelOffsets[i] = buffer.readUnsignedByte5(402727425);
            }
            // This trailing entry differs from the 9999999 written by the other readers.
            this.modelOffsets[count] = 1376779485;
        } else if (opcode == 4) {
            this.solid = true;
        } else if (opcode == 5) {
            this.width = buffer.readUnsignedByte5(779091571) * 1512454425;
        } else if (opcode == 6) {
            this.scaleX = buffer.readUnsignedShort((byte) 0) * -1083435727;
        } else if (opcode == 7) {
            this.scaleY = buffer.readUnsignedShort((byte) 0) * 2077999413;
        } else if (opcode == 8) {
            this.rotation = buffer.readUnsignedByte5(1128918566) * 37396727;
        } else if (opcode == 9) {
            this.elevation = buffer.readUnsignedByte5(129344521) * 394069812;
        } else if (opcode == 10) {
            this.animationId = buffer.readUnsignedByte5(2003589656) * 539164587;
        } else if (opcode == 11) {
            this.mapIconId = buffer.readUnsignedByte5(1584451790) * 1253723087;
        } else if (opcode == 12) {
            int count = buffer.readUnsignedByte5(-130082610);
            this.alternateModelRefs = new int[count];
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] = buffer.readUnsignedShort((byte) 0);
            }
            for (int i = 0; i < count; ++i) {
                this.alternateModelRefs[i] += buffer.readUnsignedShort((byte) 0) << 16;
            }
        } else if (opcode == 13) {
            int count = buffer.readUnsignedByte5(2119130975);
            this.textureIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.textureIds[i] = buffer.readMedium(-1545890267);
            }
        }
    }

    /**
     * Replaces elevation and animationId when the stored value times a fixed constant equals -1: a
     * non-null modelOffsets gives a fixed constant and a null one gives 0. Its test constants
     * differ from those in applyDefaults, so the two need not treat the same stored value alike.
     */
    void applyDefaultsA() {
        if (this.elevation * -1366622658 == -1) {
            if (this.modelOffsets != null) {
                this.elevation = 414760586;
            } else {
                this.elevation = 0;
            }
        }
        if (this.animationId * -1300586206 == -1) {
            if (this.modelOffsets != null) {
                this.animationId = -1421729224;
            } else {
                this.animationId = 0;
            }
        }
    }

    /**
     * Same structure as applyDefaultsA, with its own test and replacement constants.
     */
    void applyDefaultsB() {
        if (this.elevation * 821641909 == -1) {
            if (this.modelOffsets != null) {
                this.elevation = 1029941321;
            } else {
                this.elevation = 0;
            }
        }
        if (this.animationId * 1393880926 == -1) {
            if (this.modelOffsets != null) {
                this.animationId = 566988915;
            } else {
                this.animationId = 0;
            }
        }
    }

    /**
     * Same steps and result as buildModelPartSimple.
     */
    public Model2 buildModelPartPlain(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 1199760067)) == null) {
            return base.copy(true);
        }
        Model2 copy = base.copy(!registry.isHidden(partIndex, -625306687));
        copy.applyPart(registry, partIndex);
        return copy;
    }

    /**
     * Same steps and result as buildModelPartSimple: a definition that cannot be loaded gives an
     * untouched copy made with true.
     */
    public Model2 buildModelPartFlat(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, -127047269)) == null) {
            return base.copy(true);
        }
        Model2 copy = base.copy(!registry.isHidden(partIndex, 1694087323));
        copy.applyPart(registry, partIndex);
        return copy;
    }

    /**
     * Called by getDefinition and fetchObject after decoding. For elevation and for animationId,
     * the stored value times a fixed constant is compared with -1. On a match the field becomes a
     * fixed constant when modelOffsets is set, or 0 when it is null; otherwise the field keeps its
     * decoded value. n must be below 1796245323 or the matching paths throw, and both callers pass
     * 595133045 or -318553723.
     */
    void applyDefaults(int n) {
        if (this.elevation * 962222989 == -1) {
            if (this.modelOffsets != null) {
                if (n >= 1796245323) {
                    throw new IllegalStateException();
                }
                this.elevation = 414760586;
            } else {
                this.elevation = 0;
            }
        }
        if (this.animationId * 1808270083 == -1) {
            if (n >= 1796245323) {
                throw new IllegalStateException();
            }
            if (this.modelOffsets != null) {
                if (n >= 1796245323) {
                    throw new IllegalStateException();
                }
                this.animationId = 1078329174;
            } else {
                this.animationId = 0;
            }
        }
    }

    /**
     * Unguarded form of buildModelPartRotated: the same quarter-turn mapping from orientation & 3
     * is applied before the part and undone after it.
     */
    Model2 buildModelPartOriented(Model2 base, int modelSlot, int orientation) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, -244502218)) == null) {
            return base.copy(true);
        }
        Model2 copy = base.copy(!registry.isHidden(partIndex, 1224368045));
        int turns = orientation & 3;
        if (turns == 1) {
            copy.rotate90();
        } else if (turns == 2) {
            copy.rotate180();
        } else if (turns == 3) {
            copy.rotate270();
        }
        copy.applyPart(registry, partIndex);
        if (turns == 1) {
            copy.rotate270();
        } else if (turns == 2) {
            copy.rotate180();
        } else if (turns == 3) {
            copy.rotate90();
        }
        return copy;
    }

    /**
     * Same steps and result as buildModelPartSimple.
     */
    Model2 buildModelPartInverted(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 777246359)) == null) {
            return base.copy(true);
        }
        Model2 copyAlt = base.copy(!registry.isHidden(partIndex, 1519274735));
        copyAlt.applyPart(registry, partIndex);
        return copyAlt;
    }

    /**
     * Same steps and result as buildModelPartSimple.
     */
    Model2 buildModelPartInvertedSimple(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 2008596884)) == null) {
            return base.copy(true);
        }
        Model2 copyAlt = base.copy(!registry.isHidden(partIndex, -885239559));
        copyAlt.applyPart(registry, partIndex);
        return copyAlt;
    }

    /**
     * Combines this definition's part at modelSlot with other's part at otherSlot through
     * applyPair, passing this definition's modelOffsets, which is null if opcode 3 never appeared.
     * If this registry fails to load, the whole result comes from other.buildModelPart. If only
     * other's registry fails, only this part is applied. The -2126709318 passed on is below
     * buildModelPart's -61144054 limit, so that call does not throw.
     */
    public Model2 buildModelPartPair(Model2 base, int modelSlot, ObjectDefinition3 other, int otherSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 1178279018)) == null) {
            return other.buildModelPart(base, otherSlot, -2126709318);
        }
        // other.packedModelRefs must have an entry at otherSlot.
        int otherRef = other.packedModelRefs[otherSlot];
        int otherDefinitionId = otherRef >> 16;
        int otherPartIndex = otherRef & 0xFFFF;
        ActorRegistry otherRegistry = FriendActions.loadCachedDefinition(otherDefinitionId, 1921690476);
        if (otherRegistry == null) {
            Model2 copy = base.copy(!registry.isHidden(partIndex, 592065175));
            copy.applyPart(registry, partIndex);
            return copy;
        }
        // The non-short-circuit & runs both isHidden calls, and the flag is true only when neither
        // part is hidden.
        boolean shareAlpha = !registry.isHidden(partIndex, 2020462936) & !otherRegistry.isHidden(otherPartIndex, -1990725999);
        Model2 copy2 = base.copy(shareAlpha);
        copy2.applyPair(registry, partIndex, otherRegistry, otherPartIndex, this.modelOffsets);
        return copy2;
    }

    /**
     * Same logic as buildModelPartPair; the -1835299869 passed to buildModelPart is also below its
     * limit.
     */
    public Model2 buildModelPartPairMasked(Model2 base, int modelSlot, ObjectDefinition3 other, int otherSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 329704349)) == null) {
            return other.buildModelPart(base, otherSlot, -1835299869);
        }
        int otherRef = other.packedModelRefs[otherSlot];
        int otherDefinitionId = otherRef >> 16;
        int otherPartIndex = otherRef & 0xFFFF;
        ActorRegistry otherRegistry = FriendActions.loadCachedDefinition(otherDefinitionId, 1730528634);
        if (otherRegistry == null) {
            Model2 copy = base.copy(!registry.isHidden(partIndex, 2063789999));
            copy.applyPart(registry, partIndex);
            return copy;
        }
        boolean shareAlpha = !registry.isHidden(partIndex, 1629254505) & !otherRegistry.isHidden(otherPartIndex, -971539337);
        Model2 copy2 = base.copy(shareAlpha);
        copy2.applyPair(registry, partIndex, otherRegistry, otherPartIndex, this.modelOffsets);
        return copy2;
    }

    /**
     * Unguarded form of buildModelPartBlended: the alternate part at the same slot is added only
     * when alternateModelRefs covers modelSlot, its definition loads and its low half is not
     * 65535.
     */
    public Model2 buildModelPartWithAlt(Model2 base, int modelSlot) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 456206980)) == null) {
            return base.copy(true);
        }
        ActorRegistry altRegistry = null;
        int altPartIndex = 0;
        // The && keeps a null or short alternate array from being indexed.
        if (this.alternateModelRefs != null && modelSlot < this.alternateModelRefs.length) {
            int altRef = this.alternateModelRefs[modelSlot];
            int altDefinitionId = altRef >> 16;
            altPartIndex = altRef & 0xFFFF;
            altRegistry = FriendActions.loadCachedDefinition(altDefinitionId, 71409529);
        }
        if (altRegistry != null && altPartIndex != 65535) {
            boolean shareAlpha = !registry.isHidden(partIndex, 1175382613) & !altRegistry.isHidden(altPartIndex, -2073145925);
            Model2 copy = base.copy(shareAlpha);
            copy.applyPart(registry, partIndex);
            copy.applyPart(altRegistry, altPartIndex);
            return copy;
        }
        boolean shareAlpha = !registry.isHidden(partIndex, -2034559124);
        Model2 copy2 = base.copy(shareAlpha);
        copy2.applyPart(registry, partIndex);
        return copy2;
    }

    /**
     * Same result as buildModelPart, except guard must be below 261409137.
     */
    Model2 buildModelPartPartInv(Model2 base, int modelSlot, int guard) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 491374959)) == null) {
            if (guard >= 261409137) {
                throw new IllegalStateException();
            }
            return base.copy(true);
        }
        boolean shareAlpha;
        if (!registry.isHidden(partIndex, -1048244908)) {
            if (guard >= 261409137) {
                throw new IllegalStateException();
            }
            shareAlpha = true;
        } else {
            shareAlpha = false;
        }
        Model2 copyAlt = base.copy(shareAlpha);
        copyAlt.applyPart(registry, partIndex);
        return copyAlt;
    }

    /**
     * Another copy of the sequence in loadModel, sharing modelCache.
     */
    static ActorRegistry loadModelRaw(int rawId) {
        ActorRegistry cached = (ActorRegistry) modelCache.get(rawId);
        if (cached != null) {
            return cached;
        }
        FileArchive fileArchive = BaseCanvas.archive;
        FileArchive modelArchive1 = modelArchive;
        boolean dataOk = true;
        int[] fileIndices = fileArchive.getFileIds(rawId, (short) -6687);
        for (int i = 0; i < fileIndices.length; ++i) {
            byte[] entryData = fileArchive.getFile(rawId, fileIndices[i], (byte) -2);
            if (entryData == null) {
                dataOk = false;
                continue;
            }
            int fileId = (entryData[0] & 0xFF) << 8 | entryData[1] & 0xFF;
            if (modelArchive1.getFile(fileId, 0, (byte) 23) != null) continue;
            dataOk = false;
        }
        ActorRegistry result;
        if (!dataOk) {
            result = null;
        } else {
            try {
                result = new ActorRegistry(fileArchive, modelArchive1, rawId, false);
            }
            catch (Exception ignored) {
                result = null;
            }
        }
        ActorRegistry raw = result;
        if (raw != null) {
            modelCache.put(raw, rawId);
        }
        return raw;
    }

    /**
     * Another copy of the sequence in loadModel, sharing modelCache.
     */
    static ActorRegistry loadModelCached(int cacheId) {
        ActorRegistry cached = (ActorRegistry) modelCache.get(cacheId);
        if (cached != null) {
            return cached;
        }
        FileArchive fileArchive = BaseCanvas.archive;
        FileArchive modelArchive1 = modelArchive;
        boolean dataOk = true;
        int[] fileIndices = fileArchive.getFileIds(cacheId, (short) -30432);
        for (int i = 0; i < fileIndices.length; ++i) {
            byte[] entryData = fileArchive.getFile(cacheId, fileIndices[i], (byte) 6);
            if (entryData == null) {
                dataOk = false;
                continue;
            }
            int fileId = (entryData[0] & 0xFF) << 8 | entryData[1] & 0xFF;
            if (modelArchive1.getFile(fileId, 0, (byte) -74) != null) continue;
            dataOk = false;
        }
        ActorRegistry result;
        if (!dataOk) {
            result = null;
        } else {
            try {
                result = new ActorRegistry(fileArchive, modelArchive1, cacheId, false);
            }
            catch (Exception ignored) {
                result = null;
            }
        }
        ActorRegistry parsed = result;
        if (parsed != null) {
            modelCache.put(parsed, cacheId);
        }
        return parsed;
    }

    /**
     * Writes exactly 24 bytes to out: the first 24 bytes of FileStreams.dataStream, or 24 bytes of
     * 0xFF when the read fails or the scan finds no nonzero byte. The IOException raised by the
     * scan lands in the same catch as seek and read failures, so a partly filled buffer is fully
     * overwritten. A seed of 522732540 sends an IllegalStateException from the try into that catch
     * as well, which then returns before writing, so out receives nothing.
     */
    public static void readRandomSeed(ByteBuffer out, int seed) {
        byte[] seedBuffer = new byte[24];
        try {
            FileStreams.dataStream.seekAbsolute(0L);
            FileStreams.dataStream.readAt(seedBuffer, -1373152759);
            // Scans for the first nonzero byte; offset reaches 24 only when none is found.
            int offset = 0;
            while (offset < 24) {
                if (seed == 522732540) {
                    throw new IllegalStateException();
                }
                if (seedBuffer[offset] != 0) {
                    if (seed == 522732540) {
                        throw new IllegalStateException();
                    }
                    break;
                }
                ++offset;
            }
            // an all-zero block counts as missing
            if (offset >= 24) {
                if (seed == 522732540) {
                    throw new IllegalStateException();
                }
                throw new IOException();
            }
        }
        catch (Exception e) {
            // fall back to a block filled with 0xFF bytes
            for (int i = 0; i < 24; ++i) {
                if (seed == 522732540) {
                    return;
                }
                // -1 as a byte is 0xFF.
                seedBuffer[i] = -1;
            }
        }
        // Writes all 24 bytes from offset 0, whichever branch filled the buffer.
        out.writeBytes(seedBuffer, 0, 24, 1664992019);
    }

    /**
     * Starting values before decoding: solid is false and the scalar fields hold fixed stored
     * constants. The array fields stay null until their opcodes are read, and a null modelOffsets
     * changes what applyDefaults assigns.
     */
    ObjectDefinition3() {
        this.solid = false;
        this.width = 1789110063;
        this.scaleX = -2104526737;
        this.scaleY = -2077999413;
        this.rotation = -592691323;
        this.elevation = 1940103355;
        this.animationId = -539164587;
        this.mapIconId = -1787521122;
        this.interactType = -1112098845;
    }

    /**
     * Empties both caches, so the next lookup of any id rebuilds it; instances already returned
     * are not touched here.
     */
    public static void clearCaches() {
        objectCache.clear();
        modelCache.clear();
    }

    /**
     * Guarded form of buildModelPartPair: guard must equal 1016146699, or any checked path throws
     * IllegalStateException. The -2062914024 passed to other.buildModelPart is below that method's
     * limit.
     */
    public Model2 buildModelPairOpt(Model2 base, int modelSlot, ObjectDefinition3 other, int otherSlot, int guard) {
        ActorRegistry registry;
        int packedRef = this.packedModelRefs[modelSlot];
        int definitionId = packedRef >> 16;
        int partIndex = packedRef & 0xFFFF;
        if ((registry = FriendActions.loadCachedDefinition(definitionId, 437476142)) == null) {
            if (guard != 1016146699) {
                throw new IllegalStateException();
            }
            // Reached only with the accepted guard, since the check above throws otherwise.
            return other.buildModelPart(base, otherSlot, -2062914024);
        }
        int otherRef = other.packedModelRefs[otherSlot];
        int otherDefinitionId = otherRef >> 16;
        int otherPartIndex = otherRef & 0xFFFF;
        ActorRegistry otherRegistry = FriendActions.loadCachedDefinition(otherDefinitionId, 516605561);
        if (otherRegistry == null) {
            if (guard != 1016146699) {
                throw new IllegalStateException();
            }
            boolean shareAlpha;
            if (!registry.isHidden(partIndex, 635691261)) {
                if (guard != 1016146699) {
                    throw new IllegalStateException();
                }
                shareAlpha = true;
            } else {
                shareAlpha = false;
            }
            Model2 copy = base.copy(shareAlpha);
            copy.applyPart(registry, partIndex);
            return copy;
        }
        boolean shareAlpha;
        if (!registry.isHidden(partIndex, 1289786361)) {
            if (guard != 1016146699) {
                throw new IllegalStateException();
            }
            shareAlpha = true;
        } else {
            shareAlpha = false;
        }
        boolean otherShareAlpha;
        if (!otherRegistry.isHidden(otherPartIndex, 2141102675)) {
            if (guard != 1016146699) {
                throw new IllegalStateException();
            }
            otherShareAlpha = true;
        } else {
            otherShareAlpha = false;
        }
        // Both flags are computed before copying, so the copy flag is true only when neither part
        // is hidden.
        boolean bothShareAlpha = shareAlpha & otherShareAlpha;
        Model2 copy2 = base.copy(bothShareAlpha);
        copy2.applyPair(registry, partIndex, otherRegistry, otherPartIndex, this.modelOffsets);
        return copy2;
    }

    static {
        // Both caches are created when the class loads, before any archive is set, so clearCaches
        // does not depend on setArchives.
        objectCache = new LruCache(64);
        modelCache = new LruCache(100);
    }

}
