/*
 * Decodes object definitions from opcode streams in archive group 9, keeps them in a shared
 * definition cache, and turns them into models for the renderer. A definition with childIds acts
 * as a switch: each model or visibility request reads a varbit, or else a varp, uses that value to
 * pick a child id, and forwards the request to the child loaded through loadDefinition. A plain
 * definition loads its modelIds parts and merges them. It then applies the recolour and retexture
 * pairs, lights the result and caches it in renderCache, and applies animation and scale on each
 * call. The static stores must be set through setStores before any load or build. The class also
 * holds unrelated static routines for actor turning, the login handshake, archive setup and
 * rotating a coordinate.
 */
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;

import netscape.javascript.JSObject;

/**
 * Every numeric field is kept in multiplied form and read back through a matching multiplier at
 * each use, so a new read or write of a field has to use the constants already used for that
 * field.
 */
public class ObjectDefinition2
    extends BaseCanvas {
    /**
     * Shared cache of decoded definitions keyed by object id. loadDefinition and getDefinition
     * both read and fill it, so repeated loads of an id return the instance stored there, and that
     * instance is seen by every caller.
     */
    public static LruCache definitionCache = new LruCache(64);
    /**
     * Shared cache of lit, unanimated base models, filled by the build methods under a key derived
     * from cacheKey, so part loading, recolouring and lighting run once per definition while its
     * entry is present.
     */
    public static LruCache renderCache     = new LruCache(50);
    /**
     * Stays the literal string "null" unless opcode 2 supplies a name.
     */
    public String          name         = "null";
    /**
     * Set from the object id by the loaders and used only to form the renderCache key.
     */
    public int             cacheKey;
    public int             ambient;
    public int             contrast;
    public int             sizeY;
    public int             shadow;
    public int             lightness;
    public int             depth;
    /**
     * Starts false; opcode 99 sets it, with no payload.
     */
    public boolean         solid;
    /**
     * Starts true; opcode 93 clears it, with no payload.
     */
    public boolean         clipping;
    /**
     * Set by opcode 95 from a short read with readUnsignedShort.
     */
    public int             readyAnim;
    public int             minimapIcon;
    public int             category;
    /**
     * Starts true; opcode 107 clears it.
     */
    public boolean         shadowed;
    /**
     * Starts true; opcode 109 clears it.
     */
    public boolean         visibleOnMap;
    /**
     * Model part ids from opcode 1. The build methods read its length without a null check, so a
     * definition without childIds must have decoded opcode 1 before any build method runs on it.
     */
    int[]                  modelIds;
    /**
     * Recolour pairs from opcode 40: entry i of recolorFrom is replaced by entry i of recolorTo.
     * Both arrays are allocated with the same count, so the loops can index them together.
     */
    short[]                recolorFrom;
    short[]                recolorTo;
    /**
     * Retexture pairs from opcode 41, kept index-aligned in the same way as the recolour pairs.
     */
    short[]                textureFrom;
    short[]                textureTo;
    /**
     * Child definition ids from opcode 106, with one more entry than the count byte and -1 marking
     * a selector value that has no child. While this is non-null, every build, model and
     * visibility method works on the selected child instead of on this definition.
     */
    public int[]           childIds;
    /**
     * Part ids from opcode 60, used by the methods that return a ModelBuilder instead of modelIds.
     */
    int[]                  altModelIds;
    /**
     * Selectors for childIds. The varbit takes precedence, and the varp is consulted only when the
     * varbit reads as -1. When both read as -1 the index stays -1 and no child is selected.
     */
    int                    varbitId;
    int                    varpId;
    /**
     * Scale factors from opcodes 97 and 98. A build method skips scaling only when both read as
     * 128, and scaleX is passed for both the first and the third axis.
     */
    int                    scaleX;
    int                    scaleY;
    /**
     * Signed offsets from opcodes 100 and 101, added to the base ambient and contrast arguments of
     * ModelBuilder.light when the base model is built.
     */
    int                    lightIntensity;
    int                    lightContrast;
    /**
     * Definition source: the loaders read group 9 with the object id as the file. It is set by
     * setStores.
     */
    static FileArchive     indexStore;
    /**
     * Five option labels filled by opcodes 30 to 34. A slot stays null when its opcode is never
     * sent, or when its label matches MapRegion.hiddenActionName.
     */
    public String[]        actions       = new String[5];
    /**
     * Source of model parts for every build and model method; set by setStores.
     */
    static FileArchive     modelLoader;

    /**
     * Filled by opcodes 12 and 13 respectively; these initialisers give the values kept when those
     * opcodes are absent.
     */
    public int             width         = 1 * 1321179435;
    public int             height        = 1 * -1598205209;

    /**
     * Sets every default in its stored form. decodeField overwrites only the fields whose opcodes
     * appear, so everything else keeps these values. varbitId and varpId start at the same stored
     * values that opcode 106 writes back for its 65535 sentinel.
     */
    ObjectDefinition2() {
        this.ambient = 1004761811;
        this.contrast = -121729673;
        this.sizeY = 808064639;
        this.shadow = -832194749;
        this.lightness = 1987993649;
        this.depth = 718839711;
        this.clipping = true;
        this.readyAnim = -1397349759;
        this.scaleX = 2121743744;
        this.scaleY = 336576128;
        this.solid = false;
        this.lightIntensity = 0;
        this.lightContrast = 0;
        this.minimapIcon = 1581826431;
        this.category = 561430816;
        this.varbitId = 1097867773;
        this.varpId = -229748585;
        this.shadowed = true;
        this.visibleOnMap = true;
    }

    /**
     * Returns true when there are no childIds. Otherwise it returns true only when the selector
     * value indexes a child entry that is not -1. Example: childIds {5, -1, 7} gives true for the
     * values 0 and 2, and false for 1, 3 or a negative value.
     */
    public boolean isChildVisible() {
        if (this.childIds == null)
            return true;
        int index = -1;
        // The varbit wins when both selectors are set. With neither set, index stays -1 and the
        // result is false.
        if (this.varbitId * -1689633621 == -1) {
            if (this.varpId * -285423044 != -1)
                index = VarBits.varps[this.varpId * 1556844059];
        } else
            index = VarBits.getVarBit(this.varbitId * 1651448365);
        // The bounds tests come before the array read, so an out-of-range selector value returns
        // false instead of throwing.
        if (index >= 0 && index < this.childIds.length
            && this.childIds[index] != -1)
            return true;
        return false;
    }

    /**
     * Hook run by loadDefinition and getDefinition after decoding and before caching; the body
     * shown here does nothing.
     */
    void onLoaded(int guard) {
        /* empty */
    }

    /**
     * Returns the model with up to two animation sources applied. It returns null while any needed
     * part is not yet available, so the caller can ask again later. A definition with childIds
     * forwards to the selected child's buildModelTinted and returns null when no child is
     * selected.
     */
    public final Model2 buildModelLit
        (ObjectDefinition3 first, int firstFrame,
         ObjectDefinition3 second, int secondFrame) {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 60);
            if (child == null)
                return null;
            // This guard value is above the threshold that buildModelTinted checks, so the
            // forwarded call proceeds.
            return child.buildModelTinted(first, firstFrame, second,
                                          secondFrame, 1637853473);
        }
        // On a cache hit, the loading, recolouring and lighting below are all skipped.
        Model2 baseModel
            = (Model2) renderCache.get(this.cacheKey * -1540894044);
        if (baseModel == null) {
            // Every part is checked before any is loaded, so a partly available model costs no
            // loading work and yields null.
            boolean missing = false;
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (!modelLoader.isFileReady(this.modelIds[idx], 0,
                                             1427513028))
                    missing = true;
            }
            if (missing)
                return null;
            ModelBuilder[] parts
                = new ModelBuilder[this.modelIds.length];
            for (int idx = 0; idx < this.modelIds.length; idx++)
                parts[idx]
                    = ModelBuilder.loadModel(modelLoader,
                                             this.modelIds[idx], 0);
            ModelBuilder builder;
            // A single part is used as it is; several parts are merged by the ModelBuilder
            // constructor.
            if (parts.length == 1)
                builder = parts[0];
            else
                builder = new ModelBuilder(parts, parts.length);
            // Recolour runs before retexture, and both run before lighting, so the lit base model
            // already carries the replaced colours.
            if (this.recolorFrom != null) {
                for (int idx = 0; idx < this.recolorFrom.length; idx++)
                    builder.recolor(this.recolorFrom[idx],
                                    this.recolorTo[idx]);
            }
            if (this.textureFrom != null) {
                for (int idx = 0; idx < this.textureFrom.length; idx++)
                    builder.retexture(this.textureFrom[idx],
                                      this.textureTo[idx]);
            }
            baseModel
                = builder.light(lightIntensity * 441226501 + 64,
                                850 + -1920340764 * lightContrast,
                                -30, -208060503, -30);
            // Caching happens before animation, so the cached entry holds the unanimated lit
            // model.
            renderCache.put(baseModel, cacheKey * -1819154954);
        }
        Model2 model;
        // The non-short-circuit | evaluates both tests. The outer else runs only when both sources
        // are present, and it blends them through buildModelPairOpt. With one source,
        // buildModelPart applies it alone. With none, copy(true) of the base model is used.
        if (first == null | second == null) {
            if (first != null)
                model = first.buildModelPart(baseModel, firstFrame,
                                             -1540616260);
            else if (second != null)
                model = second.buildModelPart(baseModel, secondFrame,
                                              -652892197);
            else
                model = baseModel.copy(true);
        } else
            model = first.buildModelPairOpt(baseModel, firstFrame,
                                            second, secondFrame, 1016146699);
        // Scaling is applied to the result of the animation step, not to the cached base. scaleX
        // also fills the third axis.
        if (scaleX * 2030813363 != 128
            || 979931605 * scaleY != 128)
            model.scale(scaleX * 108366643, scaleY * 979931605,
                        scaleX * 616517338);
        return model;
    }

    /**
     * Reads the payload of one opcode into its fields. guard must be 1045021551, which decodeAll,
     * decodeOpcodes and decodeFrom pass; any other value makes the checks throw or return partway.
     * An opcode with no branch reads nothing, so any payload it has would be read as the next
     * opcode.
     */
    void decodeField(ByteBuffer buffer, int opcode,
                     int guard) {
        if (opcode == 1) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcode 1 is a count followed by that many shorts, and it replaces any earlier
            // modelIds.
            int modelCount = buffer.readUnsignedByte5(1263491950);
            this.modelIds
                = new int[modelCount];
            for (int idx = 0; idx < modelCount; idx++) {
                if (guard != 1045021551)
                    throw new IllegalStateException();
                this.modelIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
            }
        } else if (opcode == 2) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.name = buffer.readCString5(606433217);
        } else if (opcode == 12) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcode 12 reads a single byte, while opcode 13 below reads a short.
            this.width = buffer.readUnsignedByte5(1707111455) * 1321179435;
        } else if (opcode == 13) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.height = buffer.readUnsignedShort((byte) 0) * 1598205209;
        } else if (opcode == 14) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcode 14 sets sizeY alone; opcode 17 sets it together with three more values.
            this.sizeY = buffer.readUnsignedShort((byte) 0) * -808064639;
        } else if (opcode == 15) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.ambient = (buffer.readUnsignedShort((byte) 0)
                            * -1004761811);
        } else if (opcode == 16) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.contrast = (buffer.readUnsignedShort((byte) 0)
                             * 121729673);
        } else if (opcode == 17) {
            if (guard != 1045021551)
                return;
            // Opcode 17 carries four shorts in the order sizeY, shadow, lightness, depth. Changing
            // that order would misalign each of these fields.
            this.sizeY = buffer.readUnsignedShort((byte) 0) * -808064639;
            this.shadow = (buffer.readUnsignedShort((byte) 0)
                           * 832194749);
            this.lightness = (buffer.readUnsignedShort((byte) 0)
                              * -1987993649);
            this.depth = (buffer.readUnsignedShort((byte) 0) * -718839711);
        } else if (opcode >= 30 && opcode < 35) {
            if (guard != 1045021551)
                return;
            // opcode - 30 maps opcodes 30 to 34 onto slots 0 to 4 of the five-slot actions array.
            this.actions[opcode - 30]
                = buffer.readCString5(272186557);
            // A label equal to the hidden name, ignoring case, is dropped so that the slot reads
            // as absent.
            if (this.actions[opcode - 30]
                    .equalsIgnoreCase(MapRegion.hiddenActionName)) {
                if (guard != 1045021551)
                    throw new IllegalStateException();
                this.actions[opcode - 30] = null;
            }
        } else if (opcode == 40) {
            if (guard != 1045021551)
                return;
            int colourCount
                = buffer.readUnsignedByte5(1750507416);
            // The count is followed by interleaved pairs: each iteration reads a from value and
            // then a to value.
            this.recolorFrom = new short[colourCount];
            this.recolorTo = new short[colourCount];
            for (int idx = 0; idx < colourCount; idx++) {
                if (guard != 1045021551)
                    return;
                // The cast keeps the low 16 bits, so an unsigned 40000 is stored as -25536.
                this.recolorFrom[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
                this.recolorTo[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
            }
        } else if (opcode == 41) {
            if (guard != 1045021551)
                return;
            int textureCount
                = buffer.readUnsignedByte5(401641246);
            this.textureFrom = new short[textureCount];
            this.textureTo = new short[textureCount];
            for (int idx = 0; idx < textureCount; idx++) {
                if (guard != 1045021551)
                    throw new IllegalStateException();
                this.textureFrom[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
                this.textureTo[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
            }
        } else if (opcode == 60) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcode 60 fills altModelIds with the same count-then-shorts layout as opcode 1.
            int altModelCount
                = buffer.readUnsignedByte5(1581694790);
            this.altModelIds = new int[altModelCount];
            for (int idx = 0; idx < altModelCount; idx++) {
                this.altModelIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
            }
        } else if (opcode == 93) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // The flag opcodes 93, 99, 107 and 109 carry no payload.
            this.clipping = false;
        } else if (opcode == 95) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.readyAnim = (buffer.readUnsignedShort((byte) 0)
                              * 1397349759);
        } else if (opcode == 97) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.scaleX = buffer.readUnsignedShort((byte) 0) * -553849221;
        } else if (opcode == 98)
            this.scaleY = buffer.readUnsignedShort((byte) 0) * -400023683;
        else if (opcode == 99) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.solid = true;
        } else if (opcode == 100) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcodes 100 and 101 read through readByte, so the light offsets can be negative.
            this.lightIntensity = (buffer.readByte((byte) 61)
                                   * 1) * -1863716915;
        } else if (opcode == 101) {
            if (guard != 1045021551)
                return;
            this.lightContrast = buffer.readByte((byte) 11) * -1422641339;
        } else if (opcode == 102) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.minimapIcon = buffer.readUnsignedShort((byte) 0) * -1581826431;
        } else if (opcode == 103) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.category
                = buffer.readUnsignedShort((byte) 0) * 420197897;
        } else if (opcode == 106) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            // Opcode 106 is laid out as a varbit short, a varp short, a count, then count + 1
            // child shorts. The value 65535 in either selector is replaced by the constructor's
            // stored default.
            this.varbitId
                = (-1097867773
                   * buffer.readUnsignedShort((byte) 0));
            if (this.varbitId * -1689633621 == 65535) {
                if (guard != 1045021551)
                    return;
                this.varbitId = 1097867773;
            }
            this.varpId
                = buffer.readUnsignedShort((byte) 0) * 229748585;
            if (this.varpId * -2007641895 == 65535) {
                if (guard != 1045021551)
                    throw new IllegalStateException();
                this.varpId = -229748585;
            }
            int childCount
                = buffer.readUnsignedByte5(1680316735);
            // Example: a count of 2 reads three child ids into a three-entry array, covering the
            // selector values 0 to 2.
            this.childIds = new int[childCount + 1];
            for (int idx = 0; idx <= childCount; idx++) {
                this.childIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
                // 65535 becomes -1, which every child lookup treats as no child for that value.
                if (this.childIds[idx] == 65535) {
                    if (guard != 1045021551)
                        return;
                    this.childIds[idx] = -1;
                }
            }
        } else if (opcode == 107)
            this.shadowed = false;
        else if (opcode == 109) {
            if (guard != 1045021551)
                throw new IllegalStateException();
            this.visibleOnMap = false;
        }
    }

    /**
     * Returns an unlit ModelBuilder built from altModelIds with the recolour and retexture pairs
     * applied. It returns null when no child is selected, when altModelIds is absent, or when any
     * part is not ready. It never touches renderCache, so each call runs loadModel for every part.
     */
    public final ModelBuilder getModelBase() {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 100);
            if (child == null)
                return null;
            // Children are asked through getModelBaseChecked, passing its required guard value.
            return child.getModelBaseChecked(150383205);
        }
        if (this.altModelIds == null)
            return null;
        boolean missing = false;
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (!modelLoader.isFileReady(this.altModelIds[idx], 0,
                                         1427513028))
                missing = true;
        }
        if (missing)
            return null;
        ModelBuilder[] parts
            = new ModelBuilder[this.altModelIds.length];
        for (int idx = 0; idx < this.altModelIds.length; idx++)
            parts[idx]
                = ModelBuilder.loadModel(modelLoader,
                                         this.altModelIds[idx], 0);
        ModelBuilder builder;
        if (parts.length == 1)
            builder = parts[0];
        else
            builder = new ModelBuilder(parts, parts.length);
        if (this.recolorFrom != null) {
            for (int idx = 0; idx < this.recolorFrom.length; idx++)
                builder.recolor(this.recolorFrom[idx],
                                this.recolorTo[idx]);
        }
        if (this.textureFrom != null) {
            for (int idx = 0; idx < this.textureFrom.length; idx++)
                builder.retexture(this.textureFrom[idx],
                                  this.textureTo[idx]);
        }
        return builder;
    }

    /**
     * Runs the same pipeline as buildModelLit, and it is the method every build method calls for a
     * selected child. The guard must be above 517753856 or the checks throw; each shown caller
     * passes a larger value. A child with childIds of its own forwards again, so the chain ends at
     * a definition without children or at a failed selection.
     */
    public final Model2 buildModelTinted
        (ObjectDefinition3 first, int firstFrame,
         ObjectDefinition3 second, int secondFrame,
         int guard) {
        if (this.childIds != null) {
            if (guard <= 517753856)
                throw new IllegalStateException();
            ObjectDefinition2 child
                = this.resolveChild((byte) 47);
            if (child == null) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                return null;
            }
            return child.buildModelTinted(first, firstFrame, second,
                                          secondFrame, 1922384427);
        }
        Model2 baseModel
            = (Model2) renderCache.get(this.cacheKey * -853424803);
        if (baseModel == null) {
            if (guard <= 517753856)
                throw new IllegalStateException();
            boolean missing = false;
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (!modelLoader.isFileReady(this.modelIds[idx], 0,
                                             1427513028)) {
                    if (guard <= 517753856)
                        throw new IllegalStateException();
                    missing = true;
                }
            }
            if (missing) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                return null;
            }
            ModelBuilder[] parts
                = new ModelBuilder[this.modelIds.length];
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                parts[idx]
                    = ModelBuilder.loadModel(modelLoader,
                                             this.modelIds[idx], 0);
            }
            ModelBuilder builder;
            if (parts.length == 1)
                builder = parts[0];
            else
                builder = new ModelBuilder(parts, parts.length);
            if (this.recolorFrom != null) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                for (int idx = 0; idx < this.recolorFrom.length; idx++)
                    builder.recolor(this.recolorFrom[idx],
                                    this.recolorTo[idx]);
            }
            if (this.textureFrom != null) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                for (int idx = 0; idx < this.textureFrom.length; idx++) {
                    if (guard <= 517753856)
                        throw new IllegalStateException();
                    builder.retexture(this.textureFrom[idx],
                                      this.textureTo[idx]);
                }
            }
            // Base ambient 64 and contrast 850 are shifted by this definition's light offsets; the
            // last three arguments are fixed.
            baseModel
                = builder.light(lightIntensity * 441226501 + 64,
                                850 + -316157503 * lightContrast,
                                -30, -50, -30);
            renderCache.put(baseModel, cacheKey * -853424803);
        }
        Model2 model;
        if (first == null | second == null) {
            if (first != null) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                model = first.buildModelPart(baseModel, firstFrame,
                                             -1493749025);
            } else if (second != null) {
                if (guard <= 517753856)
                    throw new IllegalStateException();
                model = second.buildModelPart(baseModel, secondFrame,
                                              -838634813);
            } else
                model = baseModel.copy(true);
        } else {
            if (guard <= 517753856)
                throw new IllegalStateException();
            model = first.buildModelPairOpt(baseModel, firstFrame,
                                            second, secondFrame, 1016146699);
        }
        // Returns the model unscaled only when both factors read as 128. Otherwise scale runs
        // once, with scaleX used for both the first and the third axis.
        if (scaleX * 2030813363 == 128) {
            if (guard <= 517753856)
                throw new IllegalStateException();
            if (979931605 * scaleY == 128)
                return model;
            if (guard <= 517753856)
                throw new IllegalStateException();
        }
        model.scale(scaleX * 2030813363, scaleY * 979931605,
                    scaleX * 2030813363);
        return model;
    }

    /**
     * Gives the same result as getModelBase, but with a guard that must equal 150383205; every
     * shown caller passes exactly that value.
     */
    public final ModelBuilder getModelBaseChecked(int guard) {
        if (this.childIds != null) {
            if (guard != 150383205)
                throw new IllegalStateException();
            ObjectDefinition2 child
                = this.resolveChild((byte) 14);
            if (child == null) {
                if (guard != 150383205)
                    throw new IllegalStateException();
                return null;
            }
            return child.getModelBaseChecked(150383205);
        }
        if (this.altModelIds == null) {
            if (guard != 150383205)
                throw new IllegalStateException();
            return null;
        }
        boolean missing = false;
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (guard != 150383205)
                throw new IllegalStateException();
            if (!modelLoader.isFileReady(this.altModelIds[idx], 0,
                                         1427513028))
                missing = true;
        }
        if (missing) {
            if (guard != 150383205)
                throw new IllegalStateException();
            return null;
        }
        ModelBuilder[] parts
            = new ModelBuilder[this.altModelIds.length];
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (guard != 150383205)
                throw new IllegalStateException();
            parts[idx]
                = ModelBuilder.loadModel(modelLoader,
                                         this.altModelIds[idx], 0);
        }
        ModelBuilder builder;
        if (parts.length == 1)
            builder = parts[0];
        else
            builder = new ModelBuilder(parts, parts.length);
        if (this.recolorFrom != null) {
            for (int idx = 0; idx < this.recolorFrom.length; idx++) {
                if (guard != 150383205)
                    throw new IllegalStateException();
                builder.recolor(this.recolorFrom[idx],
                                this.recolorTo[idx]);
            }
        }
        if (this.textureFrom != null) {
            if (guard != 150383205)
                throw new IllegalStateException();
            for (int idx = 0; idx < this.textureFrom.length; idx++) {
                if (guard != 150383205)
                    throw new IllegalStateException();
                builder.retexture(this.textureFrom[idx],
                                  this.textureTo[idx]);
            }
        }
        return builder;
    }

    /**
     * Returns the child definition that the selector picks, or null. childIds is read only once
     * the index is non-negative, so it must be non-null whenever a selector is set.
     */
    public final ObjectDefinition2 getDefaultChild() {
        int index = -1;
        if (this.varbitId * -1689633621 != -1)
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        else if (this.varpId * -2007641895 != -1)
            index = VarBits.varps[this.varpId * -2007641895];
        if (index >= 0 && index < this.childIds.length
            && this.childIds[index] != -1)
            return ObjectDefinition2.loadDefinition(this.childIds[index]);
        return null;
    }

    /**
     * Must run before loadDefinition, getDefinition or any build method, since those read these
     * static stores without a null check.
     */
    public static void setStores(FileArchive archiveIndex,
                                 FileArchive modelLoader) {
        indexStore = archiveIndex;
        ObjectDefinition2.modelLoader = modelLoader;
    }

    /**
     * Returns the cached definition for id, or decodes one from the definition store and caches
     * it. A missing file still yields a default-valued definition, which is cached like any other,
     * so the store is not read again for that id while the entry is present. Example: two calls
     * for id 42 decode once and return the same object.
     */
    public static ObjectDefinition2 loadDefinition(int id) {
        ObjectDefinition2 definition
            = (ObjectDefinition2) definitionCache.get(id);
        if (definition != null)
            return definition;
        byte[] data = indexStore.getFile(9, id, 1926691289);
        definition = new ObjectDefinition2();
        definition.cacheKey = id * -906578187;
        // cacheKey is set whether or not data exists; the decoder runs only on data that is
        // present.
        if (data != null) {
            definition
                .decodeFrom(new ByteBuffer(data), 218690568);
        }
        // The hook runs before the cache insert, so no cached definition has skipped it.
        definition.onLoaded(-2081307677);
        definitionCache.put(definition, id);
        return definition;
    }

    /**
     * Updates one walker's facing on each call. It picks a target angle from an interacting npc or
     * player, or from a one-shot facing point, and then turns the current angle toward that target
     * by a fixed step. Angles run from 0 to 2047 for a full turn. A guard of 1433151264 makes it
     * return or throw at the first check it reaches, so callers must pass another value.
     */
    static final void updateActorFacing(PathWalker pathWalker,
                                        int guard) {
        // A zero step means the walker never turns, so nothing is updated.
        if (pathWalker.routeSeed * 1456247057 == 0) {
            if (guard == 1433151264)
                throw new IllegalStateException();
            return;
        }
        if (pathWalker.animationFrame * -332434183 != -1) {
            if (guard == 1433151264)
                throw new IllegalStateException();
            // Values below 32768 index client.npcs directly.
            if (pathWalker.animationFrame * -332434183 < 32768) {
                if (guard == 1433151264)
                    throw new IllegalStateException();
                Npc npc
                    = client.npcs[pathWalker.animationFrame * -332434183];
                if (npc != null) {
                    if (guard == 1433151264)
                        throw new IllegalStateException();
                    // 325.949 is 2048 divided by 2π, and & 0x7ff wraps negative angles. So dx 0
                    // with positive dy gives 0, positive dx with dy 0 gives π/2, which is 512, and
                    // -512 wraps to 1536.
                    int dx = (807193677 * pathWalker.screenX
                              - 807193677 * npc.screenX);
                    int dy = (-250654589 * pathWalker.screenY
                              - -250654589 * npc.screenY);
                    // With both offsets zero, the target stands on the walker and has no
                    // direction, so the current target angle is kept.
                    if (dx == 0) {
                        if (dy != 0) {
                            if (guard == 1433151264)
                                return;
                            pathWalker.flagBits
                                = (((int) (Math.atan2(dx, dy) * 325.949)
                                    & 0x7ff) * 1924192193);
                        }
                    } else
                        pathWalker.flagBits
                            = (((int) (Math.atan2(dx, dy) * 325.949)
                                & 0x7ff) * 1924192193);
                }
            }
        }
        if (pathWalker.animationFrame * -332434183 >= 32768) {
            if (guard == 1433151264)
                return;
            // Values from 32768 up are player slots offset by 32768, and the slot equal to
            // client.currentWidgetId is remapped to 2047.
            int index = (pathWalker.animationFrame * -332434183
                         - 32768);
            if (client.currentWidgetId * -1599034961 == index) {
                if (guard == 1433151264)
                    throw new IllegalStateException();
                index = 2047;
            }
            Entity player = client.players[index];
            if (player != null) {
                if (guard == 1433151264)
                    return;
                int dx = (807193677 * pathWalker.screenX
                          - 807193677 * player.screenX);
                int dy = (-250654589 * pathWalker.screenY
                          - -250654589 * player.screenY);
                if (dx == 0) {
                    if (guard == 1433151264)
                        throw new IllegalStateException();
                    if (dy != 0) {
                        if (guard == 1433151264)
                            return;
                        pathWalker.flagBits
                            = (((int) (Math.atan2(dx, dy) * 325.949)
                                & 0x7ff) * 1924192193);
                    }
                } else
                    pathWalker.flagBits
                        = (((int) (Math.atan2(dx, dy) * 325.949)
                            & 0x7ff) * 1924192193);
            }
        }
        // A pending facing point is skipped when both of its stored values are zero, or when a
        // path is in progress and pathCursorA is not positive.
        faceTile: {
            if (pathWalker.waitTicks * -907276471 == 0) {
                if (pathWalker.faceDirection * 692511855 == 0)
                    break faceTile;
                if (guard == 1433151264)
                    throw new IllegalStateException();
            }
            if (pathWalker.pathLength * 1804635097 != 0) {
                if (guard == 1433151264)
                    throw new IllegalStateException();
                if (pathWalker.pathCursorA * 311511403 <= 0)
                    break faceTile;
            }
            int dx = (pathWalker.screenX * 807193677
                      - (pathWalker.waitTicks * 2063848000
                         - Overlay.offsetX * 877824320
                         - Overlay.offsetX * 877824320));
            int dy = (pathWalker.screenY * -250654589
                      - (pathWalker.faceDirection * 1371085760
                         - MiscUtil.cachedPhase * 608879296
                         - MiscUtil.cachedPhase * 608879296));
            if (dx == 0) {
                if (guard == 1433151264)
                    throw new IllegalStateException();
                if (dy != 0) {
                    if (guard == 1433151264)
                        throw new IllegalStateException();
                    pathWalker.flagBits
                        = (((int) (Math.atan2(dx, dy) * 325.949)
                            & 0x7ff) * 1924192193);
                }
            } else
                pathWalker.flagBits
                    = (((int) (Math.atan2(dx, dy) * 325.949)
                        & 0x7ff) * 1924192193);
            // Both values are cleared after use, so a facing point is applied only once.
            pathWalker.waitTicks = 0;
            pathWalker.faceDirection = 0;
        }
        // The & 0x7ff keeps the difference between 0 and 2047, so a value above 1024 means the
        // shorter way is to turn the angle down. Example: a current angle of 100 and a target of
        // 2000 give 1900, so the angle is turned down.
        int angleDiff
            = (pathWalker.flagBits * 866596929
               - pathWalker.weightValue * -1787223779) & 0x7ff;
        if (angleDiff != 0) {
            if (guard == 1433151264)
                throw new IllegalStateException();
            // pathCursorB counts consecutive calls spent turning, and it is zeroed once the angle
            // matches the target.
            pathWalker.pathCursorB += 1694380999;
            turn: {
                if (angleDiff > 1024) {
                    if (guard == 1433151264)
                        throw new IllegalStateException();
                    pathWalker.weightValue
                        -= pathWalker.routeSeed * 258883973;
                    boolean turning = true;
                    // The angle snaps to the target when the remaining difference is under one
                    // step in either direction, that is, below the step or above 2048 minus the
                    // step. turning then becomes false. Example with a step of 32: a difference of
                    // 20 or 2030 snaps, while 1900 does not.
                    if (angleDiff >= pathWalker.routeSeed * 1456247057) {
                        if (guard == 1433151264)
                            return;
                        if (angleDiff > 2048
                                        - pathWalker.routeSeed * 1456247057) {
                            if (guard == 1433151264)
                                throw new IllegalStateException();
                            pathWalker.weightValue
                                = pathWalker.flagBits * -2146333067;
                            turning = false;
                        }
                    } else {
                        pathWalker.weightValue
                            = pathWalker.flagBits * -2146333067;
                        turning = false;
                    }
                    // When sizeX equals coordKeyB and the walker has either turned for more than
                    // 25 calls or is still turning, sizeX switches to coordKeyC if that is set,
                    // and otherwise to idleTimer. Turning the other way uses stanceSeed in place
                    // of coordKeyC.
                    if ((261409137 * pathWalker.sizeX
                         == pathWalker.coordKeyB * 1226930563)
                        && ((-114450953 * pathWalker.pathCursorB > 25)
                            || turning)) {
                        if (pathWalker.coordKeyC * 1870118275 != -1) {
                            if (guard == 1433151264)
                                throw new IllegalStateException();
                            pathWalker.sizeX
                                = (333405235 * pathWalker.coordKeyC);
                        } else
                            pathWalker.sizeX
                                = (-683435765 * pathWalker.idleTimer);
                    }
                } else {
                    pathWalker.weightValue
                        += pathWalker.routeSeed * 258883973;
                    boolean turning = true;
                    if (angleDiff >= pathWalker.routeSeed * 1456247057) {
                        if (guard == 1433151264)
                            throw new IllegalStateException();
                        if (angleDiff > 2048
                                        - pathWalker.routeSeed * 1456247057) {
                            if (guard == 1433151264)
                                throw new IllegalStateException();
                            pathWalker.weightValue
                                = pathWalker.flagBits * -2146333067;
                            turning = false;
                        }
                    } else {
                        pathWalker.weightValue
                            = pathWalker.flagBits * -2146333067;
                        turning = false;
                    }
                    if (pathWalker.coordKeyB * 1226930563
                        == 261409137 * pathWalker.sizeX) {
                        if (guard == 1433151264)
                            return;
                        if (-114450953 * pathWalker.pathCursorB <= 25) {
                            if (guard == 1433151264)
                                throw new IllegalStateException();
                            if (!turning)
                                break turn;
                            if (guard == 1433151264)
                                throw new IllegalStateException();
                        }
                        if (pathWalker.stanceSeed * -619012007 != -1)
                            pathWalker.sizeX
                                = (-1960078999
                                   * pathWalker.stanceSeed);
                        else
                            pathWalker.sizeX
                                = (-683435765 * pathWalker.idleTimer);
                    }
                }
            }
            // Wraps the stepped angle back into 0 to 2047, so a step below zero lands near 2047.
            pathWalker.weightValue
                = (pathWalker.weightValue * -1787223779 & 0x7ff) * 1448126773;
        } else
            pathWalker.pathCursorB = 0;
    }

    void onDestroy() {
        /* empty */
    }

    void onStart() {
        /* empty */
    }

    void onFinish() {
        /* empty */
    }

    /**
     * Reads opcodes until a zero opcode, passing each one to decodeField with its required guard;
     * decodeOpcodes runs the same loop.
     */
    void decodeAll(ByteBuffer buffer) {
        for (;;) {
            int opcode = buffer.readUnsignedByte5(1018497224);
            if (opcode == 0)
                break;
            this.decodeField(buffer, opcode, 1045021551);
        }
    }

    void decodeOpcodes(ByteBuffer buffer) {
        for (;;) {
            int opcode = buffer.readUnsignedByte5(1916760652);
            if (opcode == 0)
                break;
            this.decodeField(buffer, opcode, 1045021551);
        }
    }

    /**
     * Decodes one opcode without a guard argument. For the opcodes it matches, it reads the same
     * payload shapes as decodeField; an opcode it does not match reads nothing.
     */
    void decodeOpcode(ByteBuffer buffer, int opcode) {
        if (opcode == 1) {
            int modelCount
                = buffer.readUnsignedByte5(-414299080);
            this.modelIds
                = new int[modelCount];
            for (int idx = 0; idx < modelCount; idx++)
                this.modelIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
        } else if (opcode == 2)
            this.name = buffer.readCString5(694381713);
        else if (opcode == 12)
            this.width = buffer.readUnsignedByte5(655082226) * 1568363665;
        else if (opcode == 13)
            this.height = buffer.readUnsignedShort((byte) 0) * 1598205209;
        else if (opcode == 14)
            this.sizeY = buffer.readUnsignedShort((byte) 0) * 219115423;
        else if (opcode == 15)
            this.ambient = (buffer.readUnsignedShort((byte) 0)
                            * -1004761811);
        else if (opcode == 16)
            this.contrast = (buffer.readUnsignedShort((byte) 0)
                             * 797660460);
        else if (opcode == 17) {
            this.sizeY = buffer.readUnsignedShort((byte) 0) * -808064639;
            this.shadow = (buffer.readUnsignedShort((byte) 0)
                           * 350411989);
            this.lightness = (buffer.readUnsignedShort((byte) 0)
                              * 1770964237);
            this.depth = (buffer.readUnsignedShort((byte) 0) * 712930985);
        } else if (opcode >= 30 && opcode < 35) {
            this.actions[opcode - 30]
                = buffer.readCString5(175130289);
            if (this.actions[opcode - 30]
                    .equalsIgnoreCase(MapRegion.hiddenActionName))
                this.actions[opcode - 30] = null;
        } else if (opcode == -18551935) {
            int colourCount
                = buffer.readUnsignedByte5(-645394972);
            this.recolorFrom = new short[colourCount];
            this.recolorTo = new short[colourCount];
            for (int idx = 0; idx < colourCount; idx++) {
                this.recolorFrom[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
                this.recolorTo[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
            }
        } else if (opcode == 41) {
            int textureCount
                = buffer.readUnsignedByte5(-178314686);
            this.textureFrom = new short[textureCount];
            this.textureTo = new short[textureCount];
            for (int idx = 0; idx < textureCount; idx++) {
                this.textureFrom[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
                this.textureTo[idx]
                    = ((short)
                       buffer
                           .readUnsignedShort((byte) 0));
            }
        } else if (opcode == 60) {
            int altModelCount
                = buffer.readUnsignedByte5(1123332759);
            this.altModelIds = new int[altModelCount];
            for (int idx = 0; idx < altModelCount; idx++)
                this.altModelIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
        } else if (opcode == 995740613)
            this.clipping = false;
        else if (opcode == 95)
            this.readyAnim = (buffer.readUnsignedShort((byte) 0)
                              * 268428827);
        else if (opcode == 97)
            this.scaleX = buffer.readUnsignedShort((byte) 0) * 1000083881;
        else if (opcode == 98)
            this.scaleY = buffer.readUnsignedShort((byte) 0) * 584262950;
        else if (opcode == -424750542)
            this.solid = true;
        else if (opcode == 1946807348)
            this.lightIntensity = (buffer.readByte((byte) 9)
                                   * 1497921530);
        else if (opcode == 101)
            this.lightContrast = buffer.readByte((byte) -4) * -1422641339;
        else if (opcode == -308154302)
            this.minimapIcon = buffer.readUnsignedShort((byte) 0) * -1581826431;
        else if (opcode == 103)
            this.category = (buffer.readUnsignedShort((byte) 0)
                             * -1383928764);
        else if (opcode == -980144816) {
            this.varbitId
                = buffer.readUnsignedShort((byte) 0) * 66695878;
            if (this.varbitId * -1689633621 == 927504020)
                this.varbitId = 1097867773;
            this.varpId
                = buffer.readUnsignedShort((byte) 0) * -1427767368;
            if (this.varpId * 1178737690 == -962529680)
                this.varpId = -229748585;
            int childCount
                = buffer.readUnsignedByte5(25605340);
            this.childIds = new int[childCount + 1];
            for (int idx = 0; idx <= childCount; idx++) {
                this.childIds[idx]
                    = buffer.readUnsignedShort((byte) 0);
                if (this.childIds[idx] == 65535)
                    this.childIds[idx] = -1;
            }
        } else if (opcode == 107)
            this.shadowed = false;
        else if (opcode == 543776662)
            this.visibleOnMap = false;
    }

    /**
     * Follows the same shape as the other build methods: it forwards to a selected child's
     * buildModelTinted, looks up the render cache, checks readiness, merges, recolours,
     * retextures, lights, caches, then animates and scales.
     */
    public final Model2 buildModelScaled
        (ObjectDefinition3 first, int firstFrame,
         ObjectDefinition3 second, int secondFrame) {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 45);
            if (child == null)
                return null;
            return child.buildModelTinted(first, firstFrame, second,
                                          secondFrame, 1292055873);
        }
        Model2 baseModel
            = (Model2) renderCache.get(this.cacheKey * -2001432432);
        if (baseModel == null) {
            boolean missing = false;
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (!modelLoader.isFileReady(this.modelIds[idx], 0,
                                             1427513028))
                    missing = true;
            }
            if (missing)
                return null;
            ModelBuilder[] parts
                = new ModelBuilder[this.modelIds.length];
            for (int idx = 0; idx < this.modelIds.length; idx++)
                parts[idx]
                    = ModelBuilder.loadModel(modelLoader,
                                             this.modelIds[idx], 0);
            ModelBuilder builder;
            if (parts.length == 1)
                builder = parts[0];
            else
                builder = new ModelBuilder(parts, parts.length);
            if (this.recolorFrom != null) {
                for (int idx = 0; idx < this.recolorFrom.length; idx++)
                    builder.recolor(this.recolorFrom[idx],
                                    this.recolorTo[idx]);
            }
            if (this.textureFrom != null) {
                for (int idx = 0; idx < this.textureFrom.length; idx++)
                    builder.retexture(this.textureFrom[idx],
                                      this.textureTo[idx]);
            }
            baseModel
                = builder.light(lightIntensity * 441226501 - 747016572,
                                850 + -316157503 * lightContrast,
                                -827514925, -50, -30);
            renderCache.put(baseModel, cacheKey * -853424803);
        }
        Model2 model;
        if (first == null | second == null) {
            if (first != null)
                model = first.buildModelPart(baseModel, firstFrame,
                                             -1182365639);
            else if (second != null)
                model = second.buildModelPart(baseModel, secondFrame,
                                              -1670183235);
            else
                model = baseModel.copy(true);
        } else
            model = first.buildModelPairOpt(baseModel, firstFrame,
                                            second, secondFrame, 1016146699);
        if (scaleX * 2030813363 != 241170510
            || 979931605 * scaleY != 128)
            model.scale(scaleX * 2030813363,
                        scaleY * 979931605,
                        scaleX * -156864126);
        return model;
    }

    /**
     * Same steps and result as getModelBase, including forwarding to getModelBaseChecked for a
     * selected child.
     */
    public final ModelBuilder getModelLegacy() {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 2);
            if (child == null)
                return null;
            return child.getModelBaseChecked(150383205);
        }
        if (this.altModelIds == null)
            return null;
        boolean missing = false;
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (!modelLoader.isFileReady(this.altModelIds[idx], 0,
                                         1427513028))
                missing = true;
        }
        if (missing)
            return null;
        ModelBuilder[] parts
            = new ModelBuilder[this.altModelIds.length];
        for (int idx = 0; idx < this.altModelIds.length; idx++)
            parts[idx]
                = ModelBuilder.loadModel(modelLoader,
                                         this.altModelIds[idx], 0);
        ModelBuilder builder;
        if (parts.length == 1)
            builder = parts[0];
        else
            builder = new ModelBuilder(parts, parts.length);
        if (this.recolorFrom != null) {
            for (int idx = 0; idx < this.recolorFrom.length; idx++)
                builder.recolor(this.recolorFrom[idx],
                                this.recolorTo[idx]);
        }
        if (this.textureFrom != null) {
            for (int idx = 0; idx < this.textureFrom.length; idx++)
                builder.retexture(this.textureFrom[idx],
                                  this.textureTo[idx]);
        }
        return builder;
    }

    /**
     * Same pipeline as buildModelTinted without a guard. The result is null when a child cannot be
     * selected or a part is not ready.
     */
    public final Model2 buildModelPlain
        (ObjectDefinition3 first, int firstFrame,
         ObjectDefinition3 second, int secondFrame) {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 90);
            if (child == null)
                return null;
            return child.buildModelTinted(first, firstFrame, second,
                                          secondFrame, 768057993);
        }
        Model2 baseModel
            = (Model2) renderCache.get(this.cacheKey * -853424803);
        if (baseModel == null) {
            boolean missing = false;
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (!modelLoader.isFileReady(this.modelIds[idx], 0,
                                             1427513028))
                    missing = true;
            }
            if (missing)
                return null;
            ModelBuilder[] parts
                = new ModelBuilder[this.modelIds.length];
            for (int idx = 0; idx < this.modelIds.length; idx++)
                parts[idx]
                    = ModelBuilder.loadModel(modelLoader,
                                             this.modelIds[idx], 0);
            ModelBuilder builder;
            if (parts.length == 1)
                builder = parts[0];
            else
                builder = new ModelBuilder(parts, parts.length);
            if (this.recolorFrom != null) {
                for (int idx = 0; idx < this.recolorFrom.length; idx++)
                    builder.recolor(this.recolorFrom[idx],
                                    this.recolorTo[idx]);
            }
            if (this.textureFrom != null) {
                for (int idx = 0; idx < this.textureFrom.length; idx++)
                    builder.retexture(this.textureFrom[idx],
                                      this.textureTo[idx]);
            }
            baseModel
                = builder.light(lightIntensity * 441226501 + 64,
                                850 + -316157503 * lightContrast,
                                -30, -50, -30);
            renderCache.put(baseModel, cacheKey * -853424803);
        }
        Model2 model;
        if (first == null | second == null) {
            if (first != null)
                model = first.buildModelPart(baseModel, firstFrame,
                                             -2110298932);
            else if (second != null)
                model = second.buildModelPart(baseModel, secondFrame,
                                              -1303835593);
            else
                model = baseModel.copy(true);
        } else
            model = first.buildModelPairOpt(baseModel, firstFrame,
                                            second, secondFrame, 1016146699);
        if (scaleX * 2030813363 != 128
            || 979931605 * scaleY != 128)
            model.scale(scaleX * 2030813363, scaleY * 979931605,
                        scaleX * 2030813363);
        return model;
    }

    /**
     * Gives the same answer as isChildVisible. The guard must be below 37, or the checks throw.
     */
    public boolean isTransformable(byte guard) {
        if (this.childIds == null) {
            if (guard >= 37)
                throw new IllegalStateException();
            return true;
        }
        int index = -1;
        if (this.varbitId * -1689633621 != -1) {
            if (guard >= 37)
                throw new IllegalStateException();
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        } else if (this.varpId * -2007641895 != -1) {
            if (guard >= 37)
                throw new IllegalStateException();
            index = VarBits.varps[this.varpId * -2007641895];
        }
        if (index >= 0) {
            if (guard >= 37)
                throw new IllegalStateException();
            if (index < this.childIds.length) {
                if (guard >= 37)
                    throw new IllegalStateException();
                if (this.childIds[index] != -1)
                    return true;
                if (guard >= 37)
                    throw new IllegalStateException();
            }
        }
        return false;
    }

    void onPrepare() {
        /* empty */
    }

    /**
     * Same steps and result as getModelBase, including null when a part is not ready.
     */
    public final ModelBuilder getModelFallback() {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 127);
            if (child == null)
                return null;
            return child.getModelBaseChecked(150383205);
        }
        if (this.altModelIds == null)
            return null;
        boolean missing = false;
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (!modelLoader.isFileReady(this.altModelIds[idx], 0,
                                         1427513028))
                missing = true;
        }
        if (missing)
            return null;
        ModelBuilder[] parts
            = new ModelBuilder[this.altModelIds.length];
        for (int idx = 0; idx < this.altModelIds.length; idx++)
            parts[idx]
                = ModelBuilder.loadModel(modelLoader,
                                         this.altModelIds[idx], 0);
        ModelBuilder builder;
        if (parts.length == 1)
            builder = parts[0];
        else
            builder = new ModelBuilder(parts, parts.length);
        if (this.recolorFrom != null) {
            for (int idx = 0; idx < this.recolorFrom.length; idx++)
                builder.recolor(this.recolorFrom[idx],
                                this.recolorTo[idx]);
        }
        if (this.textureFrom != null) {
            for (int idx = 0; idx < this.textureFrom.length; idx++)
                builder.retexture(this.textureFrom[idx],
                                  this.textureTo[idx]);
        }
        return builder;
    }

    /**
     * buildModelPlain, buildModelAnimated and buildModelTinted read and write renderCache under
     * the same key expression, so any of them can reuse a base model another one built.
     */
    public final Model2 buildModelAnimated
        (ObjectDefinition3 first, int firstFrame,
         ObjectDefinition3 second, int secondFrame) {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 115);
            if (child == null)
                return null;
            return child.buildModelTinted(first, firstFrame, second,
                                          secondFrame, 1946251254);
        }
        Model2 baseModel
            = (Model2) renderCache.get(this.cacheKey * -853424803);
        if (baseModel == null) {
            boolean missing = false;
            for (int idx = 0; idx < this.modelIds.length; idx++) {
                if (!modelLoader.isFileReady(this.modelIds[idx], 0,
                                             1427513028))
                    missing = true;
            }
            if (missing)
                return null;
            ModelBuilder[] parts
                = new ModelBuilder[this.modelIds.length];
            for (int idx = 0; idx < this.modelIds.length; idx++)
                parts[idx]
                    = ModelBuilder.loadModel(modelLoader,
                                             this.modelIds[idx], 0);
            ModelBuilder builder;
            if (parts.length == 1)
                builder = parts[0];
            else
                builder = new ModelBuilder(parts, parts.length);
            if (this.recolorFrom != null) {
                for (int idx = 0; idx < this.recolorFrom.length; idx++)
                    builder.recolor(this.recolorFrom[idx],
                                    this.recolorTo[idx]);
            }
            if (this.textureFrom != null) {
                for (int idx = 0; idx < this.textureFrom.length; idx++)
                    builder.retexture(this.textureFrom[idx],
                                      this.textureTo[idx]);
            }
            baseModel
                = builder.light(lightIntensity * 441226501 + 64,
                                850 + -316157503 * lightContrast,
                                -30, -50, -30);
            renderCache.put(baseModel, cacheKey * -853424803);
        }
        Model2 model;
        if (first == null | second == null) {
            if (first != null)
                model = first.buildModelPart(baseModel, firstFrame,
                                             -1502003754);
            else if (second != null)
                model = second.buildModelPart(baseModel, secondFrame,
                                              -1125559126);
            else
                model = baseModel.copy(true);
        } else
            model = first.buildModelPairOpt(baseModel, firstFrame,
                                            second, secondFrame, 1016146699);
        if (scaleX * 2030813363 != 128
            || 979931605 * scaleY != 128)
            model.scale(scaleX * 2030813363,
                        scaleY * 979931605,
                        scaleX * 2030813363);
        return model;
    }

    /**
     * Same steps and result as getModelBase.
     */
    public final ModelBuilder getModelAlt() {
        if (this.childIds != null) {
            ObjectDefinition2 child
                = this.resolveChild((byte) 27);
            if (child == null)
                return null;
            return child.getModelBaseChecked(150383205);
        }
        if (this.altModelIds == null)
            return null;
        boolean missing = false;
        for (int idx = 0; idx < this.altModelIds.length; idx++) {
            if (!modelLoader.isFileReady(this.altModelIds[idx], 0,
                                         1427513028))
                missing = true;
        }
        if (missing)
            return null;
        ModelBuilder[] parts
            = new ModelBuilder[this.altModelIds.length];
        for (int idx = 0; idx < this.altModelIds.length; idx++)
            parts[idx]
                = ModelBuilder.loadModel(modelLoader,
                                         this.altModelIds[idx], 0);
        ModelBuilder builder;
        if (parts.length == 1)
            builder = parts[0];
        else
            builder = new ModelBuilder(parts, parts.length);
        if (this.recolorFrom != null) {
            for (int idx = 0; idx < this.recolorFrom.length; idx++)
                builder.recolor(this.recolorFrom[idx],
                                this.recolorTo[idx]);
        }
        if (this.textureFrom != null) {
            for (int idx = 0; idx < this.textureFrom.length; idx++)
                builder.retexture(this.textureFrom[idx],
                                  this.textureTo[idx]);
        }
        return builder;
    }

    /**
     * Picks the child used by every build and model method. It takes the varbit value if that
     * selector is set, else the varp value, and loads the childIds entry at that index through
     * loadDefinition. It returns null for no selector, an out-of-range value or a -1 entry. The
     * guard must be positive; every shown caller passes a positive byte constant.
     */
    public final ObjectDefinition2 resolveChild(byte guard) {
        int index = -1;
        if (this.varbitId * -1689633621 != -1) {
            if (guard <= 0)
                throw new IllegalStateException();
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        } else if (this.varpId * -2007641895 != -1) {
            if (guard <= 0)
                throw new IllegalStateException();
            index = VarBits.varps[this.varpId * -2007641895];
        }
        if (index >= 0) {
            if (guard <= 0)
                throw new IllegalStateException();
            if (index < this.childIds.length) {
                if (guard <= 0)
                    throw new IllegalStateException();
                if (this.childIds[index] != -1)
                    return ObjectDefinition2.loadDefinition(this.childIds[index]);
                if (guard <= 0)
                    throw new IllegalStateException();
            }
        }
        return null;
    }

    /**
     * Same selection as resolveChild, without a guard.
     */
    public final ObjectDefinition2 getAltChild() {
        int index = -1;
        if (this.varbitId * -1689633621 == -1) {
            if (this.varpId * -2007641895 != -1)
                index = VarBits.varps[this.varpId * -2007641895];
        } else
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        if (index >= 0 && index < this.childIds.length
            && this.childIds[index] != -1)
            return ObjectDefinition2.loadDefinition(this.childIds[index]);
        return null;
    }

    /**
     * Same selection as resolveChild, without a guard; childIds must be non-null when a selector
     * is set.
     */
    public final ObjectDefinition2 getChildFallback() {
        int index = -1;
        if (this.varbitId * -1689633621 != -1) {
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        } else if (this.varpId * -2007641895 != -1)
            index = VarBits.varps[this.varpId * -2007641895];
        if (index >= 0 && index < this.childIds.length
            && this.childIds[index] != -1)
            return ObjectDefinition2.loadDefinition(this.childIds[index]);
        return null;
    }

    /**
     * Gives the same answer as isChildVisible: true without childIds, otherwise true only for a
     * selected entry that is not -1.
     */
    public boolean hasChildIds() {
        if (this.childIds == null)
            return true;
        int index = -1;
        if (this.varbitId * -1689633621 == -1) {
            if (this.varpId * -2007641895 != -1)
                index = VarBits.varps[this.varpId * -2007641895];
        } else
            index = VarBits.getVarBit(this.varbitId * -1689633621);
        if (index >= 0 && index < this.childIds.length
            && this.childIds[index] != -1)
            return true;
        return false;
    }

    /**
     * Same lookup, decode and cache steps as loadDefinition. It shares definitionCache with that
     * method, so either one returns an instance the other cached.
     */
    public static ObjectDefinition2 getDefinition(int id) {
        ObjectDefinition2 definition
            = (ObjectDefinition2) definitionCache.get(id);
        if (definition != null)
            return definition;
        byte[] data = indexStore.getFile(9, id, 2045396383);
        definition = new ObjectDefinition2();
        definition.cacheKey = id * -906578187;
        if (data != null) {
            definition
                .decodeFrom(new ByteBuffer(data), 218690568);
        }
        definition.onLoaded(-1395817075);
        definitionCache.put(definition, id);
        return definition;
    }

    /**
     * Replaces Overlay.archive with the given archive.
     */
    public static void setOverlayArchive(FileArchive fileSystem, short guard) {
        Overlay.archive = fileSystem;
    }

    /**
     * The loop used by both loaders: it reads an opcode, stops at 0, and otherwise lets
     * decodeField consume that opcode's payload.
     */
    void decodeFrom(ByteBuffer buffer, int guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte5(1410692616);
            if (opcode == 0)
                break;
            this.decodeField(buffer, opcode, 1045021551);
        }
    }

    /**
     * Drives the login connection as a stage machine whose current stage is kept in client.loginStage
     * and read through the multiplier at each test. The stage blocks are not chained with else, so
     * a stage set by one block runs in that same call. When the guard is 1897392000, the method
     * returns or throws on the first check it reaches; callers must pass any other value.
     */
    static final void updateConnection(int guard) {
        try {
            // Stage 0 closes any socket left by an earlier attempt, drops a pending connect task
            // and zeroes cameraY, which serves as the timeout counter further down.
            if (909479013 * client.loginStage == 0) {
                if (guard == 1897392000)
                    return;
                if (Session.sharedHolder != null) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    Session.sharedHolder.closeWithCode((byte) -74);
                    Session.sharedHolder = null;
                }
                ConnectionTask.codeTable = null;
                client.loginFlag = false;
                client.cameraY = 0;
                client.loginStage = -1087617683;
            }
            if (client.loginStage * 909479013 == 1) {
                if (guard == 1897392000)
                    return;
                // The connect task is created once and then polled on later calls until its state
                // changes.
                if (ConnectionTask.codeTable == null) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    ConnectionTask.codeTable
                        = Overlay.sprite.openSocket(ObjectDefinition4.tag,
                                              FileArchive.gamePort * 869208681,
                                              336389293);
                }
                // State 2 is turned into an IOException, so the catch block handles it as a
                // connection failure.
                if (ConnectionTask.codeTable.state == 2) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    throw new IOException();
                }
                // State 1 carries the connected Socket in value. Any other state leaves this stage
                // pending while the timeout counter below keeps running.
                if (ConnectionTask.codeTable.state == 1) {
                    Session.sharedHolder
                        = (new SocketStream((Socket)
                                            (ConnectionTask.codeTable.value),
                                            Overlay.sprite));
                    ConnectionTask.codeTable = null;
                    client.loginStage = 2119731930;
                }
            }
            if (909479013 * client.loginStage == 2) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                // This stage sends the single byte 14, and the next stage reads the one-byte
                // answer.
                client.outBuffer.position = 0;
                client.outBuffer.writeByteRaw(14, 301075431);
                Session.sharedHolder.enqueueWithCode(client.outBuffer.data, 0, 1,
                                                     394750601);
                client.bitStream.position = 0;
                client.loginStage = 1032114247;
            }
            if (909479013 * client.loginStage == 3) {
                if (guard == 1897392000)
                    return;
                // The sound channels are fed on both sides of the blocking read.
                if (PrimaryChannel.instance != null)
                    PrimaryChannel.instance.process((byte)-1);
                if (SecondaryChannel.instance != null) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    SecondaryChannel.instance.process((byte)-1);
                }
                int response
                    = Session.sharedHolder.readChecked(-1244732151);
                if (PrimaryChannel.instance != null) {
                    if (guard == 1897392000)
                        return;
                    PrimaryChannel.instance.process((byte)-1);
                }
                if (SecondaryChannel.instance != null)
                    SecondaryChannel.instance.process((byte)-1);
                // A non-zero answer is reported and the attempt stops; zero advances to the block
                // that builds the login packet.
                if (response != 0) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    FriendActions.playSoundSet(response, (byte) 1);
                    return;
                }
                client.bitStream.position = 0;
                client.loginStage = -1143121119;
            }
            if (909479013 * client.loginStage == 5) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                // session keys come from a cryptographically strong source
                SecureRandom random = new SecureRandom();
                int[] keys = new int[4];
                // nextInt(99999999) gives each key a value from 0 to 99999998.
                keys[0] = random.nextInt(99999999);
                keys[1] = random.nextInt(99999999);
                keys[2] = random.nextInt(99999999);
                keys[3] = random.nextInt(99999999);
                client.outBuffer.position = 0;
                // The RSA block holds, in this order: byte 10, the four keys, a zero long, and
                // password. The whole of outBuffer up to its position is encrypted, so nothing
                // may be written into it between here and rsaEncrypt.
                client.outBuffer.writeByteRaw(10, 1991245260);
                client.outBuffer.writeInt(keys[0], 2037401571);
                client.outBuffer.writeInt(keys[1], 1982961358);
                client.outBuffer.writeInt(keys[2], 2033103822);
                client.outBuffer.writeInt(keys[3], 2107209189);
                client.outBuffer.writeLong(0L);
                client.outBuffer.writeString(LoginScreen.password,
                                             1214705948);
                client.outBuffer.rsaEncrypt(GameTicker.rsaExponent,
                                            GameTicker.rsaModulus,
                                            (byte) -25);
                client.loginBuffer.position = 0;
                // A gameState of 40 selects header byte 18; any other state selects 16.
                if (client.gameState * 1553832203 == 40)
                    client.loginBuffer.writeByteRaw(18, -2035476751);
                else
                    client.loginBuffer.writeByteRaw(16, 1348631577);
                // A zero short reserves space for the block length, and lengthStart records the
                // position after it. writeShortAt later stores the count of bytes written after
                // that point. Example: a lengthStart of 3 and a final position of 200 give 197.
                client.loginBuffer.writeShort(0, (byte) 93);
                int lengthStart = client.loginBuffer.position * -893670275;
                client.loginBuffer.writeInt(29, 2034247117);
                client.loginBuffer
                    .writeBytes(client.outBuffer.data, 0,
                                client.outBuffer.position * -893670275, 501791383);
                // The username, the flag, the seed, the preferences and the archive keys are
                // written from encryptStart onward. That whole range is XTEA-encrypted with the
                // four session keys, while the RSA block before it stays as written.
                int encryptStart = client.loginBuffer.position * -893670275;
                client.loginBuffer.writeString(LoginScreen.username,
                                               1214705948);
                PacketBuffer writersource
                    = client.loginBuffer;
                int flag;
                // The flag byte is 1 when client.cameraFlag is set and 0 otherwise.
                if (client.cameraFlag) {
                    if (guard == 1897392000)
                        return;
                    flag = 1;
                } else
                    flag = 0;
                writersource.writeByteRaw(flag, 2074782641);
                ObjectDefinition3.readRandomSeed(client.loginBuffer, -1749216251);
                // A buffer wrapping the array from toBytes is filled by encodeTo and then copied
                // whole into the block.
                ByteBuffer fileBuffer = new ByteBuffer(FileCache.preferences
                                                           .toBytes((byte) -74));
                FileCache.preferences.encodeTo(fileBuffer, 65280);
                client.loginBuffer.writeBytes(fileBuffer.data, 0,
                                              fileBuffer.data.length, 1207536563);
                // Each archive contributes one int read through the same multiplier. Their order
                // is part of the block layout, so entries must not be moved.
                client.loginBuffer
                    .writeInt((-835830063 * Overlay.spriteCache.key),
                              2050720249);
                client.loginBuffer.writeInt((-835830063
                                             * client.adCache.key),
                                            2013404993);
                client.loginBuffer
                    .writeInt((-835830063
                               * MapObjectBytes.mapArchive.key),
                              1997991852);
                client.loginBuffer
                    .writeInt((ItemDefs.itemGroup.key * -835830063),
                              1997717840);
                client.loginBuffer.writeInt((-835830063
                                             * SceneSettings.modelSource.key),
                                            2051787761);
                client.loginBuffer
                    .writeInt((-835830063
                               * AudioArchive.sharedHandle.key),
                              2030975141);
                client.loginBuffer
                    .writeInt((-835830063
                               * ItemDefs.itemSet.key),
                              2021347695);
                client.loginBuffer
                    .writeInt((-835830063
                               * SceneData.sceneData.key),
                              2019403285);
                client.loginBuffer
                    .writeInt((-835830063
                               * ClientVarSetter.varSetters.key),
                              2057470892);
                client.loginBuffer
                    .writeInt((-835830063
                               * EntryLoader.patchIndex.key),
                              2038294515);
                client.loginBuffer
                    .writeInt((-835830063
                               * client.bgLoader.key),
                              2089613074);
                client.loginBuffer
                    .writeInt((-835830063
                               * Actor.actorRegistry.key),
                              2073301192);
                client.loginBuffer.writeInt((-835830063
                                             * GroupType.registry.key),
                                            2141894579);
                client.loginBuffer
                    .writeInt((-835830063
                               * client.boldFont.key),
                              2095197447);
                client.loginBuffer
                    .writeInt((InputListener.listener.key * -835830063),
                              2028174003);
                client.loginBuffer.writeInt((FriendActions.sceneTable.key
                                             * -835830063),
                                            2116067779);
                client.loginBuffer.xteaEncrypt(keys, encryptStart,
                                               (client.loginBuffer.position * -893670275),
                                               (byte) -43);
                client.loginBuffer.writeShortAt((client.loginBuffer.position
                                                 * -893670275 - lengthStart),
                                                -1956676025);
                // The finished block, with its RSA part and XTEA part, is queued in a single
                // enqueueWithCode call.
                Session.sharedHolder.enqueueWithCode(client.loginBuffer.data, 0,
                                                     client.loginBuffer.position * -893670275,
                                                     1276139163);
                // The outgoing cipher is seeded with the raw keys before the loop changes them.
                // The incoming bitStream is then seeded with each key plus 50, so a key of 1000
                // becomes 1050 there.
                client.outBuffer.encodeKeys(keys, (byte) -92);
                for (int k = 0; k < 4; k++) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    keys[k] += 50;
                }
                client.bitStream.encodeKeys(keys, (byte) -19);
                client.loginStage = 2064228494;
            }
            // This stage polls for a reply byte without blocking. Reply 21 during gameState 20
            // advances to the stage that reads one byte. Reply 2 accepts the login. Reply 15
            // during gameState 40 hands over to LoginReconnect.
            if (909479013 * client.loginStage == 6) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                if ((Session.sharedHolder
                     .bytesAvailableChecked(429700520)) > 0) {
                    if (guard == 1897392000)
                        return;
                    int response = Session.sharedHolder
                                       .readChecked(-1244732151);
                    if (response == 21
                        && client.gameState * 1553832203 == 20) {
                        if (guard == 1897392000)
                            throw new IllegalStateException();
                        client.loginStage = 976610811;
                    } else if (response != 2) {
                        if (response == 15
                            && client.gameState * 1553832203 == 40) {
                            if (guard == 1897392000)
                                return;
                            LoginReconnect.reconnect(-1549819939);
                            return;
                        }
                        // Reply 23 gets one retry from stage 0, counted in loginRetries. A second 23,
                        // or any other unhandled reply, is reported through playSoundSet.
                        if (response != 23) {
                            FriendActions
                                .playSoundSet(response,
                                              (byte) 1);
                            return;
                        }
                        if (guard == 1897392000)
                            throw new IllegalStateException();
                        // After one counted retry, a second 23 is reported instead of retried.
                        if (client.loginRetries * -1849214745 >= 1) {
                            FriendActions
                                .playSoundSet(response,
                                              (byte) 1);
                            return;
                        }
                        client.loginRetries += 522345175;
                        client.loginStage = 0;
                    } else {
                        if (guard == 1897392000)
                            throw new IllegalStateException();
                        // Reply 2 advances the stage and stores the username in
                        // WrappedException.userName.
                        client.loginStage = -1198624555;
                        WrappedException.userName = LoginScreen.username;
                    }
                }
            }
            if (909479013 * client.loginStage == 7) {
                if (guard == 1897392000)
                    return;
                if ((Session.sharedHolder
                     .bytesAvailableChecked(429700520)) > 0) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    // The byte read plus 3 becomes the counter that the next stage displays and
                    // adjusts.
                    client.bankTabCount
                        = ((Session.sharedHolder.readChecked(-1244732151) + 3)
                           * 1632132580);
                    client.loginStage = -111006872;
                }
            }
            if (909479013 * client.loginStage == 8) {
                if (guard == 1897392000)
                    return;
                // This stage returns on every call, so the timeout code never runs while it is
                // active. Login restarts at stage 0 once the counter reads zero or less.
                client.cameraY = 0;
                // The third argument is the counter divided by 60 with integer division, plus
                // regionOffset; a counter of 150 gives 2.
                MessageBox.show(MapRegion.regionStartX,
                                MapRegion.regionStartY,
                                (client.bankTabCount * -1365210681 / 60
                                 + MapRegion.regionOffset),
                                1329797595);
                client.bankTabCount += 1762367497;
                if ((-1365210681 * client.bankTabCount) <= 0) {
                    if (guard == 1897392000)
                        throw new IllegalStateException();
                    client.loginStage = 0;
                }
                return;
            }
            if (909479013 * client.loginStage == 9) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                // The eight bytes waited for are exactly what this block reads: magicCount, the
                // enabled flag, two bytes of currentWidgetId, drawEntityOverlays, one opcode byte
                // and a two-byte length.
                if ((Session.sharedHolder
                     .bytesAvailableChecked(429700520)) >= 8) {
                    client.magicCount
                        = (Session.sharedHolder.readChecked(-1244732151)
                           * 40806675);
                    boolean enabled;
                    if (Session.sharedHolder.readChecked(-1244732151) == 1) {
                        if (guard == 1897392000)
                            return;
                        enabled = true;
                    } else
                        enabled = false;
                    client.enabledFlag = enabled;
                    client.currentWidgetId
                        = (Session.sharedHolder.readChecked(-1244732151)
                           * 120474959);
                    // The two widget bytes combine high byte first, so 0x01 followed by 0x2C gives
                    // 256 + 44 = 300.
                    client.currentWidgetId
                        = ((client.currentWidgetId * -1599034961) << 8)
                          * 120474959;
                    client.currentWidgetId
                        += ((Session.sharedHolder
                                .readChecked(-1244732151))
                            * 120474959);
                    client.drawEntityOverlays
                        = (Session.sharedHolder
                               .readChecked(-1244732151)
                           * 2073599523);
                    Session.sharedHolder.readFullyOrThrow
                        (client.bitStream.data, 0, 1, -606762363);
                    client.bitStream.position = 0;
                    client.opcode
                        = ((-1179296167
                            * (client.bitStream.readOpcode
                               (-1668798797)))
                           * 1);
                    Session.sharedHolder.readFullyOrThrow
                        (client.bitStream.data, 0, 2, -1605403744);
                    client.bitStream.position = 0;
                    // the body length goes to bitPos, which stage 10 reads
                    client.bitPos
                        = ((client.bitStream.readUnsignedShort((byte) 0)
                            * 1086647501)
                           * 1);
                    // A value of 1 calls the page's zap function through BrowserBridge, and any
                    // other value calls unzap through JSObject. Both calls swallow every
                    // Throwable, so a page call that fails does not stop the login.
                    if ((client.drawEntityOverlays
                         * -2069102197) == 1) {
                        if (guard == 1897392000)
                            throw new IllegalStateException();
                        try {
                            BrowserBridge.callWindowFunction(client.instance, "zap",
                                                             -1903460726);
                        } catch (Throwable throwable) {
                            /* empty */
                        }
                    } else {
                        try {
                            JSObject.getWindow(client.instance).call("unzap",
                                                                     (Object[]) null);
                        } catch (Throwable throwable) {
                            /* empty */
                        }
                    }
                    client.loginStage = 2008725058;
                }
            }
            // This stage waits until the whole body is buffered, then reads it. Like the countdown
            // stage, it returns on every call and never reaches the timeout code.
            if (909479013 * client.loginStage == 10) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                if ((Session.sharedHolder
                     .bytesAvailableChecked(429700520)) >= (-1597710331
                                                            * client.bitPos)) {
                    client.bitStream.position = 0;
                    Session.sharedHolder.readFullyOrThrow
                        (client.bitStream.data, 0, -1597710331 * client.bitPos,
                         -1562413832);
                    // Widget state is reset and map regions are loaded only after the body has
                    // been read into bitStream.
                    WidgetRenderer.resetState(2146718642);
                    LobbyState.lobbyResetMarker = -443697597;
                    SceneLoader.loadMapRegions(false, 161619186);
                    client.opcode = 1179296167;
                }
                return;
            }
            // The timeout counter grows on each call that reaches this point. The retry code below
            // runs only once the counter reads above 2000.
            client.cameraY += 299370393;
            if ((736648361 * client.cameraY) <= 2000)
                return;
            if (guard == 1897392000)
                throw new IllegalStateException();
            // Only one retry is allowed, counted in loginRetries. The first failure alternates
            // FileArchive.gamePort between the two values compared here and restarts at stage
            // 0. A later failure reports -3 here or -2 from the catch.
            if ((client.loginRetries * -1849214745) < 1) {
                if (guard == 1897392000)
                    throw new IllegalStateException();
                if (FileArchive.gamePort * 869208681
                    == SceneSettings.primaryPort * -1504576301) {
                    if (guard == 1897392000)
                        return;
                    FileArchive.gamePort = (Projectile.secondaryPort
                                                 * 1363040065);
                } else
                    FileArchive.gamePort = (SceneSettings.primaryPort
                                                 * 1405203931);
                client.loginRetries += 522345175;
                client.loginStage = 0;
                return;
            }
            FriendActions.playSoundSet(-3, (byte) 1);
        } catch (IOException ioexception) {
            // This mirrors the timeout handling above. The first failure flips gamePort and
            // restarts at stage 0, and a repeat failure reports -2.
            if ((client.loginRetries * -1849214745) < 1) {
                if (guard == 1897392000)
                    return;
                if (FileArchive.gamePort * 869208681
                    == SceneSettings.primaryPort * -1504576301) {
                    if (guard == 1897392000)
                        return;
                    FileArchive.gamePort = (Projectile.secondaryPort
                                                 * 1363040065);
                } else
                    FileArchive.gamePort = (SceneSettings.primaryPort
                                                 * 1405203931);
                client.loginRetries += 522345175;
                client.loginStage = 0;
            } else
                FriendActions.playSoundSet(-2, (byte) 1);
        }
    }

    /**
     * Stores the four archives in the classes that read them. It sizes ObjectDefinition5.instances
     * and ClientVarSetter.loaded to the group count of archiveIndex, and the inner arrays of
     * instances start out null.
     */
    public static void initStatics
        (FileArchive archiveIndex, FileArchive modelLoader,
         FileArchive actorStore, FileArchive sceneStore,
         int guard) {
        ObjectDefinition5.archiveIndex
            = archiveIndex;
        ObjectDefinition5.modelArchive
            = modelLoader;
        ActorRegistry.actorStore = actorStore;
        TerrainUtil.scene = sceneStore;
        ObjectDefinition5.instances
            = new ObjectDefinition5
                  [(ObjectDefinition5.archiveIndex
                        .getGroupCount(-2032465436))]
                  [];
        ClientVarSetter.loaded
            = new boolean[(ObjectDefinition5.archiveIndex
                               .getGroupCount(-2104637575))];
    }

    /**
     * Rotates a coordinate within the range 0 to 7 for an object of sizeX by sizeY. The rotation
     * is taken modulo 4, and bit 0 of swapFlag swaps the two sizes first. Rotation 0 returns
     * coordY, 1 returns 7 - coordX - (sizeX - 1), 2 returns 7 - coordY - (sizeY - 1), and 3
     * returns coordX. Example: coordX 2, sizeX 2 and rotation 1 give 7 - 2 - 1 = 4. The guard must
     * not be 1806154181.
     */
    public static int rotateCoord(int coordX, int coordY, int rotation,
                                  int sizeX, int sizeY, int swapFlag, int guard) {
        int tmp;

        if ((swapFlag & 0x1) == 1) {
            if (guard == 1806154181)
                throw new IllegalStateException();
            tmp = sizeX;
            sizeX = sizeY;
            sizeY = tmp;
        }

        tmp = rotation & 0x3;
        if (tmp == 0)
            return coordY;
        if (tmp == 1) {
            if (guard == 1806154181)
                throw new IllegalStateException();
            return 7 - coordX - (sizeX - 1);
        }
        if (tmp == 2) {
            if (guard == 1806154181)
                throw new IllegalStateException();
            return 7 - coordY - (sizeY - 1);
        }
        return coordX;
    }
}
