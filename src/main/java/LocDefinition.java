/*
 * Holds one decoded scenery definition and turns it into a render model: an id is looked up in a
 * 64-entry cache, or loaded from group 13 of definitionArchive and decoded as a stream of opcode
 * records into model id, transform id, scales, rotation, light values and recolor/retexture pairs.
 * buildModel loads the base model from modelArchive, applies those pairs, lights it and caches the
 * lit result in modelCache, then on each call derives a per-call model that it animates, scales
 * and rotates. Both archives must be assigned before either lookup or model build runs. The class
 * also carries unrelated static helpers for sending queued entries, polling a world-list download,
 * choosing a graphics backend, building a sprite raster and clearing a menu cache.
 */
import java.net.URL;

public class LocDefinition extends BaseCanvas {

   /**
    * Paired with textureFrom by index: entry i replaces texture textureFrom[i] with textureTo[i];
    * opcode 41 sizes both arrays with one count byte.
    */
   short[] textureTo;
   static BufferPool sharedStore;
   int definitionId;
   int lightContrast;
   public static String label;
   int lightAmbient;
   /**
    * Keyed by the raw definition id; getDefinition and lookupDefinition share it, so both return
    * the same instance for an id while it stays cached.
    */
   public static LruCache definitionCache = new LruCache(64);
   int modelId;
   int widthScale;
   short[] recolorFrom;
   /**
    * Holds lit base models keyed by the stored definitionId product; per-frame animation, scaling
    * and rotation are applied to a separate model1, never to the cached entry.
    */
   public static LruCache modelCache;
   int heightScale;
   short[] recolorTo;
   int rotation;
   public int transformId = 1542456451;
   public static final int defaultFlags = 73;
   public static final int defaultBrightness = 166;
   short[] textureFrom;
   public static FileArchive definitionArchive;
   public static int keyCode;
   public static FileArchive modelArchive;

   static {
      modelCache = new LruCache(30);
   }

   /**
    * Reads records until an opcode of 0. An unrecognised opcode consumes only its own byte, so any
    * payload it has would be read as further opcodes. The err value -8128 passed below stays under
    * 1101, so no guard in decodeOpcode throws on this path.
    */
   void read(ByteBuffer buffer) {
      while (true) {
         int opcode = buffer.readUnsignedByte(119602695);
         if(opcode == 0) {
            return;
         }

         decodeOpcode(buffer, opcode, (short)-8128);
      }
   }

   /**
    * Opcodes 1, 2, 4, 5 and 6 carry one unsigned short, 7 and 8 one unsigned byte, and 40 and 41 a
    * count byte followed by that many pairs of unsigned shorts. Guards throw when err is 1101 or
    * more, except opcode 2, which then returns without reading its payload and leaves the buffer
    * misaligned for the next opcode.
    */
   void decodeOpcode(ByteBuffer buffer, int opcode, short err) {
      if(opcode == 1) {
         if(err >= 1101) {
            throw new IllegalStateException();
         }

         this.modelId = buffer.readUnsignedShort((byte)0) * -1838711053;
      } else if(opcode == 2) {
         if(err >= 1101) {
            return;
         }

         this.transformId = buffer.readUnsignedShort((byte)0) * -1542456451;
      } else if(opcode == 4) {
         this.widthScale = buffer.readUnsignedShort((byte)0) * 1101231541;
      } else if(opcode == 5) {
         this.heightScale = buffer.readUnsignedShort((byte)0) * 1972105235;
      } else if(opcode == 6) {
         if(err >= 1101) {
            throw new IllegalStateException();
         }

         this.rotation = buffer.readUnsignedShort((byte)0) * 1537160189;
      } else if(opcode == 7) {
         if(err >= 1101) {
            throw new IllegalStateException();
         }

         this.lightAmbient = buffer.readUnsignedByte(456048978) * 1758862827;
      } else if(opcode == 8) {
         this.lightContrast = buffer.readUnsignedByte(1337840933) * -565124381;
      } else {
         int index;
         if(opcode == 40) {
            // The count is 0 to 255; with 2 it reads four shorts in the order from0, to0, from1,
            // to1. A count of 0 leaves empty but non-null arrays, which buildModel loops over
            // without effect.
            int length = buffer.readUnsignedByte(1252982193);
            this.recolorFrom = new short[length];
            this.recolorTo = new short[length];

            for (index = 0; index < length; ++index) {
               if(err >= 1101) {
                  throw new IllegalStateException();
               }

               // The cast keeps the low 16 bits, so a value above 32767 is stored as a negative
               // short.
               this.recolorFrom[index] = (short)buffer.readUnsignedShort((byte)0);
               this.recolorTo[index] = (short)buffer.readUnsignedShort((byte)0);
            }
         } else if(opcode == 41) {
            if(err >= 1101) {
               throw new IllegalStateException();
            }

            int length = buffer.readUnsignedByte(142883149);
            this.textureFrom = new short[length];
            this.textureTo = new short[length];

            for (index = 0; index < length; ++index) {
               if(err >= 1101) {
                  throw new IllegalStateException();
               }

               this.textureFrom[index] = (short)buffer.readUnsignedShort((byte)0);
               this.textureTo[index] = (short)buffer.readUnsignedShort((byte)0);
            }
         }

      }
   }

   /**
    * Any err other than 1449347467 makes the guarded branches throw, so callers must pass exactly
    * that value.
    */
   public final Model2 buildModel(int frame, int err) {
      Model2 model = (Model2) modelCache.get(this.definitionId * 1134732639);
      if(model == null) {
         // A null base model returns null without caching anything, so a later call tries to load
         // it again.
         ModelBuilder crudeModel = ModelBuilder.loadModel(modelArchive, this.modelId * 1251920443, 0);
         if(crudeModel == null) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            return null;
         }

         int index;
         if(this.recolorFrom != null) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            for (index = 0; index < this.recolorFrom.length; ++index) {
               if(err != 1449347467) {
                  throw new IllegalStateException();
               }

               crudeModel.recolor(this.recolorFrom[index], this.recolorTo[index]);
            }
         }

         if(this.textureFrom != null) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            for (index = 0; index < this.textureFrom.length; ++index) {
               if(err != 1449347467) {
                  throw new IllegalStateException();
               }

               crudeModel.retexture(this.textureFrom[index], this.textureTo[index]);
            }
         }

         // Lighting adds base offsets of 64 to the ambient value and 850 to the contrast value,
         // with a fixed light direction of -30, -50, -30.
         model = crudeModel.light(64 + this.lightAmbient * 1833575107, 850 + this.lightContrast * 760312523, -30, -50, -30);
         modelCache.put(model, this.definitionId * 1134732639);
      }

      Model2 model1;
      // An animated part is built only when a transform is set and frame is not -1; otherwise
      // model1 is a copy, so the steps below never touch the cached object.
      if(this.transformId * -287009323 != -1) {
         if(err != 1449347467) {
            throw new IllegalStateException();
         }

         if(frame != -1) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            model1 = Widget.getDefinition(this.transformId * -287009323, -1484802882).buildModelPart(model, frame, -280345381);
         } else {
            model1 = model.copy(true);
         }
      } else {
         model1 = model.copy(true);
      }

      // Scaling is skipped only when both scales equal 128; the width scale is applied to both the
      // x and z axes.
      if(this.widthScale * -1589669731 == 128) {
         if(err != 1449347467) {
            throw new IllegalStateException();
         }

         if(this.heightScale * -1985127909 != 128) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            model1.scale(this.widthScale * -1589669731, this.heightScale * -1985127909, this.widthScale * -1589669731);
         }
      } else {
         model1.scale(this.widthScale * -1589669731, this.heightScale * -1985127909, this.widthScale * -1589669731);
      }

      // Only 90, 180 and 270 rotate, by one, two or three quarter turns; any other nonzero value
      // leaves the model unrotated.
      if(this.rotation * -1822768811 != 0) {
         if(err != 1449347467) {
            throw new IllegalStateException();
         }

         if(this.rotation * -1822768811 == 90) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            model1.rotate90();
         }

         if(this.rotation * -1822768811 == 180) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            model1.rotate90();
            model1.rotate90();
         }

         if(this.rotation * -1822768811 == 270) {
            if(err != 1449347467) {
               throw new IllegalStateException();
            }

            model1.rotate90();
            model1.rotate90();
            model1.rotate90();
         }
      }

      return model1;
   }

   /**
    * Writes opcode 250 to the outgoing buffer, then passes every cached entry whose state is 0 or
    * 3 to processInteraction, and finally invalidates and clears the active callback.
    */
   static final void flushEvents(int err) {
      client.outBuffer.writeOpcode(250, -1710317388);

      for (ClientUtils entry = (ClientUtils) client.objectCache.firstNode(); entry != null; entry = (ClientUtils) client.objectCache.nextNode2()) {
         if(err <= -420718558) {
            throw new IllegalStateException();
         }

         // only entries in state 0 or 3 are updated
         if(entry.state * 42185455 != 0) {
            if(err <= -420718558) {
               throw new IllegalStateException();
            }

            if(entry.state * 42185455 != 3) {
               continue;
            }

            if(err <= -420718558) {
               throw new IllegalStateException();
            }
         }

         Projectile.processInteraction(entry, true, 344211628);
      }

      if(client.activeCallback != null) {
         if(err <= -420718558) {
            throw new IllegalStateException();
         }

         ArgValidator.invalidate(client.activeCallback, (short)-26512);
         client.activeCallback = null;
      }
   }

   /**
    * Same record loop as read; the err value -6525 also stays under 1101, so the decodeOpcode
    * guards do not throw.
    */
   void decode(ByteBuffer buffer, int err) {
      while (true) {
         int opcode = buffer.readUnsignedByte(246602181);
         if(opcode == 0) {
            return;
         }

         decodeOpcode(buffer, opcode, (short)-6525);
      }
   }

   /**
    * On a cache miss a definition is created even when the archive returns no data; that default,
    * with no decoded fields, is cached too, so a missing id is not requested again until it is
    * evicted.
    */
   public static LocDefinition getDefinition(int id) {
      LocDefinition def = (LocDefinition) definitionCache.get(id);
      if(def != null) {
         return def;
      } else {
         byte[] data = definitionArchive.getFile(13, id, 1855724537);
         LocDefinition definition = new LocDefinition();
         definition.definitionId = id * -2077296993;
         if(data != null) {
            definition.decode(new ByteBuffer(data), 896512038);
         }

         definitionCache.put(definition, id);
         return definition;
      }
   }

   /**
    * Works in two phases across calls: the first call opens the stream, and later calls poll it
    * until data arrives. Any exception prints its trace and clears connectStep, so the next call
    * starts a new request.
    */
   static void loadWorldList(int err) {
      try {
         if(ErrorReporter.connectStep == null) {
            if(err >= 1003580812) {
               throw new IllegalStateException();
            }

            ErrorReporter.connectStep = new ResourceStream(Overlay.sprite, new URL(ArgValidator.baseUrl));
         } else {
            byte[] data = ErrorReporter.connectStep.pollPayloadTimed(1660398876);
            if(data != null) {
               ByteBuffer buf = new ByteBuffer(data);
               // Payload layout: an unsigned-short world count, then per world an unsigned-short
               // flags word, two strings, one unsigned byte and one int.
               LoginScreen.worldCount = buf.readUnsignedShort((byte)0) * -1907680959;
               LoginScreen.worlds = new ArchiveUtils[LoginScreen.worldCount * 2118022849];

               for (int i = 0; i < LoginScreen.worldCount * 2118022849; ++i) {
                  if(err >= 1003580812) {
                     return;
                  }

                  ArchiveUtils world = LoginScreen.worlds[i] = new ArchiveUtils();
                  int metadata = buf.readUnsignedShort((byte)0);
                  // The low 14 bits (mask 16383) hold the height value and bit 14 (mask 16384)
                  // sets visible; the character-literal mask tests a separate bit for hidden.
                  world.height = (metadata & 16383) * 17181667;
                  world.hidden = (metadata & '耀') != 0;
                  world.visible = (metadata & 16384) != 0;
                  world.label = buf.readCString5(1151438392);
                  world.description = buf.readCString5(70107766);
                  world.offset = buf.readUnsignedByte(1402595765) * -777454395;
                  world.sourceId = buf.readInt6((byte)0) * -1725703231;
                  // Stores the world's position in the download order, which stays with the world
                  // after the sort below reorders the array.
                  world.width = i * 767567351;
               }

               // Sorts the whole array by the login screen's column and direction settings, then
               // opens world selection and clears connectStep so the next call begins a new
               // download.
               ArraySorter.sort(LoginScreen.worlds, 0, LoginScreen.worlds.length - 1, LoginScreen.sortColumns, LoginScreen.sortDirections, -1288671807);
               LoginScreen.worldSelectOpen = true;
               ErrorReporter.connectStep = null;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         ErrorReporter.connectStep = null;
      }

   }

   /**
    * Uses the same payload layout as decodeOpcode for opcodes 1 to 8 and 41, without err guards.
    */
   void decodeVariant(ByteBuffer buffer, int opcode) {
      if(opcode == 1) {
         this.modelId = buffer.readUnsignedShort((byte)0) * -1922144555;
      } else if(opcode == 2) {
         this.transformId = buffer.readUnsignedShort((byte)0) * -520906213;
      } else if(opcode == 4) {
         this.widthScale = buffer.readUnsignedShort((byte)0) * 1101231541;
      } else if(opcode == 5) {
         this.heightScale = buffer.readUnsignedShort((byte)0) * 1972105235;
      } else if(opcode == 6) {
         this.rotation = buffer.readUnsignedShort((byte)0) * -841594689;
      } else if(opcode == 7) {
         this.lightAmbient = buffer.readUnsignedByte(1787502292) * 2090837986;
      } else if(opcode == 8) {
         this.lightContrast = buffer.readUnsignedByte(1041438015) * -565124381;
      } else {
         int index;
         if(opcode == 1122934120) {
            int length = buffer.readUnsignedByte(1306462452);
            this.recolorFrom = new short[length];
            this.recolorTo = new short[length];

            for (index = 0; index < length; ++index) {
               this.recolorFrom[index] = (short)buffer.readUnsignedShort((byte)0);
               this.recolorTo[index] = (short)buffer.readUnsignedShort((byte)0);
            }
         } else if(opcode == 41) {
            int length = buffer.readUnsignedByte(1635099542);
            this.textureFrom = new short[length];
            this.textureTo = new short[length];

            for (index = 0; index < length; ++index) {
               this.textureFrom[index] = (short)buffer.readUnsignedShort((byte)0);
               this.textureTo[index] = (short)buffer.readUnsignedShort((byte)0);
            }
         }

      }
   }

   /**
    * Follows the same load, recolor, retexture, light and cache pipeline as buildModel without err
    * guards; an animated part is used only when a transform is set and frame is not -1.
    */
   public final Model2 buildModelVariant(int frame) {
      Model2 model = (Model2) modelCache.get(this.definitionId * -2146141293);
      if(model == null) {
         ModelBuilder crudeModel = ModelBuilder.loadModel(modelArchive, this.modelId * -957363946, 0);
         if(crudeModel == null) {
            return null;
         }

         int index;
         if(this.recolorFrom != null) {
            for (index = 0; index < this.recolorFrom.length; ++index) {
               crudeModel.recolor(this.recolorFrom[index], this.recolorTo[index]);
            }
         }

         if(this.textureFrom != null) {
            for (index = 0; index < this.textureFrom.length; ++index) {
               crudeModel.retexture(this.textureFrom[index], this.textureTo[index]);
            }
         }

         model = crudeModel.light(64 + this.lightAmbient * -180621356, this.lightContrast * -986317779 - 212342081, -30, -50, -30);
         modelCache.put(model, this.definitionId * 1134732639);
      }

      Model2 model1;
      if(this.transformId * -287009323 != -1 && frame != -1) {
         model1 = Widget.getDefinition(this.transformId * 665147404, 1128424958).buildModelPart(model, frame, -937744217);
      } else {
         model1 = model.copy(true);
      }

      if(this.widthScale * 2007751611 != 141829379 || this.heightScale * -1985127909 != 769349765) {
         model1.scale(this.widthScale * -1589669731, this.heightScale * -1985127909, this.widthScale * 1299890849);
      }

      if(this.rotation * -1822768811 != 0) {
         if(this.rotation * -709364634 == 1073425220) {
            model1.rotate90();
         }

         if(this.rotation * -1822768811 == -2008169715) {
            model1.rotate90();
            model1.rotate90();
         }

         if(this.rotation * -425972047 == 270) {
            model1.rotate90();
            model1.rotate90();
            model1.rotate90();
         }
      }

      return model1;
   }

   /**
    * Shares definitionCache and the group-13 lookup with getDefinition, so both return the same
    * instance for an id while it stays cached.
    */
   public static LocDefinition lookupDefinition(int id) {
      LocDefinition def = (LocDefinition) definitionCache.get(id);
      if(def != null) {
         return def;
      } else {
         byte[] data = definitionArchive.getFile(13, id, 2078050867);
         LocDefinition definition = new LocDefinition();
         definition.definitionId = id * -2077296993;
         if(data != null) {
            definition.decode(new ByteBuffer(data), 896512038);
         }

         definitionCache.put(definition, id);
         return definition;
      }
   }

   /**
    * Any Throwable thrown while constructing FrameThrottle, including errors as well as
    * exceptions, selects TimingWindow instead.
    */
   static WidgetRenderer createGraphicsBackend(int err) {
      try {
         return new FrameThrottle();
      } catch (Throwable e) {
         return new TimingWindow();
      }
   }

   /**
    * Rotation and both light values start at 0, so a definition with no data is unrotated and lit
    * with the base values.
    */
   LocDefinition() {
      // The scales start at fixed nonzero values rather than zero, so a definition without opcode
      // 4 or 5 still has a scale for buildModel to test.
      this.widthScale = -776283520;
      this.heightScale = -973600384;
      this.rotation = 0;
      this.lightAmbient = 0;
      this.lightContrast = 0;
   }

   /**
    * A null spriteData returns null when err is above -1 and throws otherwise. The raster is built
    * from the static SpriteDecoder and SceneLoader arrays, which are then set to null, so those
    * arrays must be filled again before the next call.
    */
   public static ClippedRaster createSceneData(byte[] spriteData, byte err) {
      if(spriteData == null) {
         if(err > -1) {
            return null;
         } else {
            throw new IllegalStateException();
         }
      } else {
         ClippedRaster sprite = new ClippedRaster(spriteData, SpriteDecoder.xOffsets, SpriteDecoder.yOffsets, SpriteDecoder.widths, SceneLoader.heightCache, SpriteDecoder.palette, SpriteDecoder.pixelData);
         SpriteDecoder.xOffsets = null;
         SpriteDecoder.yOffsets = null;
         SpriteDecoder.widths = null;
         SceneLoader.heightCache = null;
         SpriteDecoder.palette = null;
         SpriteDecoder.pixelData = (byte[][])null;
         return sprite;
      }
   }

   /**
    * err is unused; the call empties the shared menu cache completely.
    */
   public static void clearVarbitCache(int err) {
      MenuActionHandler.cache.clear();
   }
}
