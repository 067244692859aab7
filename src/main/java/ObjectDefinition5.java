/**
 * Decodes definition records from an archive and turns them into models, sprites and icons through
 * shared static caches. loadDefinitions fills the static instances table one group at a time. It
 * stamps each new record with its packed id in componentId, then passes the bytes to decodeNew
 * when the first byte is 0xFF and to decodeOld otherwise. getInstance and getChild look records up
 * by that packed id and load the group on a miss. The model, sprite and icon getters read decoded
 * fields, try modelCache, spriteCache or iconCache, build and cache on a miss, and record in the
 * static loadFailed whether their source data was missing. unloadGroup and releaseGroup clear a
 * group's archive data and drop its records except those they keep, so a later load decodes only
 * the dropped entries.
 */
public class ObjectDefinition5 extends CacheNode2 {
   /**
    * Bit set whose working value is flags * 1809764807; int fields here are written through one
    * multiplier and read through another, so new code must reuse the pair already used for each
    * field. decodeOld builds the bits one at a time: four yes/no bytes of type 2 set bits 28, 30,
    * 31 and 29 in that order, one byte of type 7 sets bit 30, non-empty option names set bits 23
    * to 27, a 6-bit mask fills bits 11 to 16, button types 1, 4 and 5 set bit 22, and button type
    * 6 sets bit 0. decodeNew takes the whole value from one read.
    */
   public int flags;
   /**
    * Archive that loadDefinitions reads definition files from, addressed by group (the high 16
    * bits of a packed id) and file index. loadDefinitions, unloadGroup and releaseGroup all
    * dereference it, so it must be assigned before any of them runs.
    */
   static FileArchive archiveIndex;
   /**
    * Archive from which kind 1 sprites load their model data by id in getSprite and its copies.
    */
   static FileArchive modelArchive;
   /**
    * Model cache created with 200 as its size argument. getModel, loadModel and fetchModel key
    * entries by a long built from the sprite id, frame value, flip flags and brightness, while
    * getSlotModel and getModelAt key them by the bare slot sprite id.
    */
   public static LruCache modelCache = new LruCache(200);
   /**
    * Sprite cache created with 50 as its size argument and keyed by id + (kind << 16). Entries are
    * stored before any blending, so one entry serves every frame.
    */
   public static LruCache spriteCache = new LruCache(50);
   /**
    * Icon cache keyed by the icon sprite id taken from wallOffset. Only non-null rasters are
    * stored, so an icon that failed to load is tried again on the next call.
    */
   public static LruCache iconCache = new LruCache(20);
   public Object[] keyListener;
   public boolean isNewFormat = false;
   public int[] slotOffsetY;
   public int keyHash;
   public int type;
   public int depth;
   /**
    * Definitions by [group][index]. loadDefinitions creates an inner array with the group's file
    * count as its length. unloadGroup or releaseGroup sets it back to null when none of its
    * records is kept. The outer array must already exist and be long enough for every group id
    * used.
    */
   public static ObjectDefinition5[][] instances;
   public int offsetX;
   public int contentType;
   public int sizeX;
   public int sizeY;
   public int width;
   public int height;
   public int parentId;
   public int brightness;
   public int scrollX;
   public int scrollY;
   public Object[] pressRepeatListener;
   public int clipX;
   public int minimapIcon;
   public int colorR;
   public String defaultAction;
   public int colorB;
   public boolean hasAnim;
   public int actionType;
   public int animDuration;
   public int modelIdA;
   public int modelIdB;
   public int modelScale;
   public boolean hasAlpha;
   public boolean interactable;
   public int textureRange;
   public int statChangesSeen;
   public int heightA;
   public int animId;
   public int textureId;
   int actionTypeA;
   int actionTypeB;
   public Object[] chatListener;
   public int textureIdAlt;
   public Object[] actionListener;
   public int sizeMult;
   public Object[] timerListener;
   public int shadowStrength;
   public int brightnessAlt;
   public int zoom;
   public int bqValue;
   public Object[] dataCb;
   public int wallOffset;
   public int shadowOffset;
   public int buttonType;
   public int[] statTriggerIds;
   public String actionName;
   public int mapValue;
   public boolean hasCollision;
   public Object[] friendListener;
   public int lengthValue;
   /**
    * Packed id of this record, (group << 16) + index in its working value. loadDefinitions sets it
    * before decoding, and both decoders keep its high 16 bits when they resolve parentId.
    */
   public int componentId = -1644454341;
   public int[] slotOffsetX;
   public int[] slotSpriteIds;
   public boolean modelFlag;
   public Object[] loadListener;
   public String description;
   /**
    * Option strings from the newer layout, one per count read. setString, setStringAt and
    * putString grow the array to index + 1 when it is too short; they copy the existing entries
    * and leave any gap null.
    */
   public String[] options;
   public ObjectDefinition5 parentDef;
   public int scaleValue;
   public int mapValueAlt;
   public int heightOffset;
   public String nameValue;
   public boolean hasParams;
   public int offsetY;
   public Object[] dragCompleteListener;
   public boolean clipped;
   public int invChangesSeen;
   public Object[] invListener;
   public Object[] pressListener;
   public boolean hasWater;
   public Object[] clanListener;
   public Object[] statListener;
   public int wallTexture;
   public Object[] releaseListener;
   public Object[] dataCq;
   public Object[] mouseEnterListener;
   public int[] varTriggerIds;
   public Object[] mouseLeaveListener;
   public int[] invTriggerIds;
   public int animFrame;
   public Object[] dragListener;
   public Object[] varListener;
   public Object[] holdListener;
   public Object[] scrollListener;
   /**
    * Slot contents for type 2 and type 7 records, sized width × height by the decoders and left
    * null for other types. slotAmounts at the same index holds the matching amount, and each swap
    * method moves both arrays together.
    */
   public int[] slotIds;
   public int clipY;
   public int lastTransmitTick;
   public Object[] miscListener;
   public String nameText;
   public Object[] dataDm;
   public Object[] dataDq;
   /**
    * Jagged array from the older layout: each row has its own length read from the data, and a
    * stored 0xFFFF becomes -1.
    */
   public int[][] tilePalette;
   /**
    * Filled in pairs with tileIdsB by the older layout. For entry i a byte goes here and a short
    * goes to tileIdsB[i], so the two arrays share one length.
    */
   public int[] tileIdsA;
   public int[] tileIdsB;
   public int hoverTargetIndex;
   public String examineText;
   public Object[] mouseRepeatListener;
   /**
    * Shared by every model, sprite and icon getter shown: each resets it to false on entry and
    * sets it to true only when a load gave back nothing. A null return with loadFailed still false
    * means there was nothing to draw, such as an id of -1. Because the flag is static, it
    * describes only the most recent call on any instance.
    */
   public static boolean loadFailed = false;
   public int[] slotAmounts;
   public int diValue;
   public int offsetZ;
   public int offsetW;
   public int offsetV;
   /**
    * Read by getChild and getChildSafe, which treat a null array or an index past its end as no
    * child.
    */
   public ObjectDefinition5[] childDefs;
   public boolean hovered;
   public boolean pressed;
   public int hoverColour;
   public int varChangesSeen;
   /**
    * Five option names from type 2 and type 7 records of the older layout. An empty string in the
    * data leaves its entry null and sets no flag bit.
    */
   public String[] optionNames;
   public boolean blockWalk;
   public int versionPart;
   public int deValue;

   /**
    * Reads a count byte followed by that many ints, so it returns at most 255 values. A count of 0
    * returns null rather than an empty array, so callers must check for null.
    */
   int[] readIntArray(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(-372748182);
      if(count == 0) {
         return null;
      }

      int[] values = new int[count];
      for(int index = 0; index < count; ++index) {
         values[index] = buffer.readInt6((byte)-78);
      }

      return values;
   }

   // Decodes the older definition layout; the guard value -767416561 aborts decoding.
   void decodeOld(ByteBuffer buffer, int guard) {
      // Reads a common header, then blocks chosen by type and buttonType, in a fixed order. Every
      // read advances the buffer, so a read whose value is thrown away, as with type 1 below, is
      // still needed to keep later fields aligned. loadDefinitions passes -1760851819, so none of
      // the guard checks fire there.
      this.isNewFormat = false;
      // type picks which optional blocks follow, and buttonType picks the examine, action and flag
      // blocks at the end, so both must be read before anything that depends on them.
      this.type = buffer.readUnsignedByte5(1526335184) * -1253066181;
      this.buttonType = buffer.readUnsignedByte5(1737042506) * -1373275507;
      this.contentType = buffer.readUnsignedShort((byte)0) * -745159163;
      // One signed short sets both offsetX and sizeX, and the next sets offsetY and sizeY, each
      // pair through its own multipliers.
      this.sizeX = (this.offsetX = buffer.readShortSigned((byte)0) * -57039557) * -1938441453;
      this.sizeY = (this.offsetY = buffer.readShortSigned((byte)0) * -676634863) * -2086765011;
      this.width = buffer.readUnsignedShort((byte)0) * -1908482771;
      this.height = buffer.readUnsignedShort((byte)0) * -1080338655;
      this.animId = buffer.readUnsignedByte5(2144892241) * -441978111;
      this.parentId = buffer.readUnsignedShort((byte)0) * 1334050273;
      // 0xFFFF means no parent; parentId then gets the same value the constructor gives it.
      if(this.parentId * -550959583 == '\uffff') {
         if(guard == -767416561) {
            return;
         }

         this.parentId = -1334050273;
      } else {
         // The high 16 bits of this record's own componentId (its group) are kept and the 16 bits
         // just read are added. For example, group 5 with a read of 12 gives (5 << 16) + 12 =
         // 327692. This is why componentId must be set before decoding.
         this.parentId = ((this.componentId * 976778509 & -65536) + this.parentId * -550959583) * 1334050273;
      }

      this.hoverTargetIndex = buffer.readUnsignedShort((byte)0) * 1890315379;
      // As with rotation, 0xFFFF resets hoverTargetIndex to its constructor default.
      if(this.hoverTargetIndex * -27092805 == '\uffff') {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.hoverTargetIndex = -1890315379;
      }

      // Tile pairs: a count byte, then for each entry a byte into tileIdsA and a short into
      // tileIdsB. A count of 0 leaves both arrays null.
      int tileCount = buffer.readUnsignedByte5(729080226);
      if(tileCount > 0) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.tileIdsA = new int[tileCount];
         this.tileIdsB = new int[tileCount];

         for(int index = 0; index < tileCount; ++index) {
            if(guard == -767416561) {
               return;
            }

            this.tileIdsA[index] = buffer.readUnsignedByte5(-625533044);
            this.tileIdsB[index] = buffer.readUnsignedShort((byte)0);
         }
      }

      // Palette rows: a count byte, then for each row a short length followed by that many shorts.
      // A row length of 0 gives an empty row, not null.
      int paletteCount = buffer.readUnsignedByte5(1413762778);
      if(paletteCount > 0) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.tilePalette = new int[paletteCount][];

         for(int index = 0; index < paletteCount; ++index) {
            int length = buffer.readUnsignedShort((byte)0);
            this.tilePalette[index] = new int[length];

            for(int entry = 0; entry < length; ++entry) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.tilePalette[index][entry] = buffer.readUnsignedShort((byte)0);
               if(this.tilePalette[index][entry] == '\uffff') {
                  if(guard == -767416561) {
                     throw new IllegalStateException();
                  }

                  this.tilePalette[index][entry] = -1;
               }
            }
         }
      }

      // Type 0 reads a short into clipX and then a yes/no byte into clipped; any byte other than 1
      // counts as false.
      if(this.type * 372838131 == 0) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.clipX = buffer.readUnsignedShort((byte)0) * -420509443;
         boolean value;
         if(buffer.readUnsignedByte5(350480390) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            value = true;
         } else {
            value = false;
         }

         this.clipped = value;
      }

      // Type 1 reads a short and a byte and keeps neither. Removing these reads would shift every
      // later field of type 1 records.
      if(this.type * 372838131 == 1) {
         buffer.readUnsignedShort((byte)0);
         buffer.readUnsignedByte5(920955899);
      }

      if(this.type * 372838131 == 2) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         // Slot arrays hold width × height entries. A width or height of 0 gives empty
         // arrays, and the swap methods then throw for any index.
         this.slotIds = new int[this.width * -521897307 * (this.height * 224849121)];
         this.slotAmounts = new int[this.height * 224849121 * (this.width * -521897307)];
         // Four yes/no bytes follow, and each one equal to 1 sets one high flag bit: bits 28, 30,
         // 31 and 29 in that order.
         if(buffer.readUnsignedByte5(1651861511) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.flags = (this.flags * 1809764807 | 268435456) * -629170185;
         }

         if(buffer.readUnsignedByte5(-52923211) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.flags = (this.flags * 1809764807 | 1073741824) * -629170185;
         }

         if(buffer.readUnsignedByte5(1350013789) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.flags = (this.flags * 1809764807 | Integer.MIN_VALUE) * -629170185;
         }

         if(buffer.readUnsignedByte5(1662874586) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.flags = (this.flags * 1809764807 | 536870912) * -629170185;
         }

         // Type 2 reads heightOffset and lengthValue as unsigned bytes (0 to 255), while type 7
         // reads them as signed shorts.
         this.heightOffset = buffer.readUnsignedByte5(269653489) * 973540241;
         this.lengthValue = buffer.readUnsignedByte5(821961831) * -71594041;
         // Exactly 20 slot positions are read. A present slot (flag byte 1) reads an x offset, a y
         // offset and a sprite id. An absent slot reads nothing more and gets sprite id -1, which
         // getSlotModel treats as empty.
         this.slotOffsetX = new int[20];
         this.slotOffsetY = new int[20];
         this.slotSpriteIds = new int[20];

         for(int slot = 0; slot < 20; ++slot) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            if(buffer.readUnsignedByte5(1629430990) == 1) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.slotOffsetX[slot] = buffer.readShortSigned((byte)0);
               this.slotOffsetY[slot] = buffer.readShortSigned((byte)0);
               this.slotSpriteIds[slot] = buffer.readInt6((byte)-113);
            } else {
               this.slotSpriteIds[slot] = -1;
            }
         }

         // Five option strings follow. A non-empty name at position n is stored and sets bit 23 +
         // n, so position 2 sets bit 25 (33554432). An empty name leaves a null entry.
         this.optionNames = new String[5];

         for(int option = 0; option < 5; ++option) {
            if(guard == -767416561) {
               return;
            }

            String name = buffer.readCString5(1133548179);
            if(name.length() > 0) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.optionNames[option] = name;
               this.flags = (this.flags * 1809764807 | 1 << 23 + option) * -629170185;
            }
         }
      }

      // Type 3 reads only its hasAnim byte here; its minimapIcon and colours come from the shared
      // blocks below.
      if(this.type * 372838131 == 3) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         boolean value;
         if(buffer.readUnsignedByte5(564020245) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            value = true;
         } else {
            value = false;
         }

         this.hasAnim = value;
      }

      // This block runs only for types 4 and 1; other types leave by the break. It reads depth,
      // mapValue and heightA as bytes, then wallOffset as a short, where 0xFFFF restores the
      // constructor value, then the collision byte.
      textBlock: {
         if(this.type * 372838131 != 4) {
            if(guard == -767416561) {
               return;
            }

            if(this.type * 372838131 != 1) {
               break textBlock;
            }

            if(guard == -767416561) {
               throw new IllegalStateException();
            }
         }

         this.depth = buffer.readUnsignedByte5(-568967753) * -1443774023;
         this.mapValue = buffer.readUnsignedByte5(1222863835) * -779648955;
         this.heightA = buffer.readUnsignedByte5(227242427) * 1548618995;
         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1211475059;
         if(this.wallOffset * -2070699845 == '\uffff') {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.wallOffset = -1211475059;
         }

         boolean value;
         if(buffer.readUnsignedByte5(441251197) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            value = true;
         } else {
            value = false;
         }

         this.hasCollision = value;
      }

      // Type 4 then reads two strings, nameText and then actionName, after the block above.
      if(this.type * 372838131 == 4) {
         this.nameText = buffer.readCString5(770897735);
         this.actionName = buffer.readCString5(1161754483);
      }

      // minimapIcon is read as an int for types 1, 3 and 4. Each branch reads the same field, so
      // only the set of types matters.
      if(this.type * 372838131 != 1) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         if(this.type * 372838131 != 3) {
            if(this.type * 372838131 == 4) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.minimapIcon = buffer.readInt6((byte)-85) * -1698015379;
            }
         } else {
            this.minimapIcon = buffer.readInt6((byte)-85) * -1698015379;
         }
      } else {
         this.minimapIcon = buffer.readInt6((byte)-85) * -1698015379;
      }

      // Three colour ints, colorR, hoverColour and colorB in that order, are read for types 3 and
      // 4 only.
      if(this.type * 372838131 != 3) {
         if(guard == -767416561) {
            return;
         }

         if(this.type * 372838131 == 4) {
            this.colorR = buffer.readInt6((byte)-86) * 154354309;
            this.hoverColour = buffer.readInt6((byte)-7) * 2045878483;
            this.colorB = buffer.readInt6((byte)-35) * -1963136189;
         }
      } else {
         this.colorR = buffer.readInt6((byte)-86) * 154354309;
         this.hoverColour = buffer.readInt6((byte)-7) * 2045878483;
         this.colorB = buffer.readInt6((byte)-35) * -1963136189;
      }

      // Type 5 reads modelIdA, which getModel uses when alternate is false, then modelIdB, which
      // it uses when alternate is true.
      if(this.type * 372838131 == 5) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.modelIdA = buffer.readInt6((byte)-78) * -1318668299;
         this.modelIdB = buffer.readInt6((byte)-61) * 354428525;
      }

      // Type 6 sets actionType and actionTypeA to their constructor values. It then reads four
      // shorts in which 0xFFFF restores the constructor value: textureId, actionTypeB,
      // textureRange and textureIdAlt. zoom, shadowOffset and shadowStrength follow as plain
      // shorts. textureId and actionTypeB are the ids getSprite uses for its normal and alternate
      // paths.
      if(this.type * 372838131 == 6) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         this.actionType = -141545259;
         this.textureId = buffer.readUnsignedShort((byte)0) * 1070483233;
         if(this.textureId * 449838305 == '\uffff') {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.textureId = -1070483233;
         }

         this.actionTypeA = -1927484453;
         this.actionTypeB = buffer.readUnsignedShort((byte)0) * -977820573;
         if(this.actionTypeB * -1486881461 == '\uffff') {
            if(guard == -767416561) {
               return;
            }

            this.actionTypeB = 977820573;
         }

         this.textureRange = buffer.readUnsignedShort((byte)0) * -1555339787;
         if(this.textureRange * 2113691229 == '\uffff') {
            if(guard == -767416561) {
               return;
            }

            this.textureRange = 1555339787;
         }

         this.textureIdAlt = buffer.readUnsignedShort((byte)0) * 1396704223;
         if(this.textureIdAlt * 1282504735 == '\uffff') {
            this.textureIdAlt = -1396704223;
         }

         this.zoom = buffer.readUnsignedShort((byte)0) * -1342457209;
         this.shadowOffset = buffer.readUnsignedShort((byte)0) * 856262389;
         this.shadowStrength = buffer.readUnsignedShort((byte)0) * -83066887;
      }

      if(this.type * 372838131 == 7) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         // Type 7 sizes its slot arrays the same way as type 2, from width × height. It
         // then reads depth, wallOffset and the collision flag in that order.
         this.slotIds = new int[this.width * -521897307 * (this.height * 224849121)];
         this.slotAmounts = new int[this.width * -521897307 * (this.height * 224849121)];
         this.depth = buffer.readUnsignedByte5(320711487) * -1443774023;
         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1211475059;
         if(this.wallOffset * -2070699845 == '\uffff') {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.wallOffset = -1211475059;
         }

         boolean value;
         if(buffer.readUnsignedByte5(1222804538) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            value = true;
         } else {
            value = false;
         }

         this.hasCollision = value;
         // After the collision byte, type 7 reads minimapIcon as an int, then heightOffset and
         // lengthValue as signed shorts, so negative values are possible here but not for type 2.
         this.minimapIcon = buffer.readInt6((byte)-116) * -1698015379;
         this.heightOffset = buffer.readShortSigned((byte)0) * 973540241;
         this.lengthValue = buffer.readShortSigned((byte)0) * -71594041;
         // This yes/no byte sets flag bit 30, the same bit the second of type 2's four bytes sets.
         if(buffer.readUnsignedByte5(-463925985) == 1) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            this.flags = (this.flags * 1809764807 | 1073741824) * -629170185;
         }

         // Option names follow the type 2 rule: position n stores its name and sets bit 23 + n
         // only when the name is non-empty.
         this.optionNames = new String[5];

         for(int option = 0; option < 5; ++option) {
            if(guard == -767416561) {
               return;
            }

            String name = buffer.readCString5(985348537);
            if(name.length() > 0) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.optionNames[option] = name;
               this.flags = (this.flags * 1809764807 | 1 << 23 + option) * -629170185;
            }
         }
      }

      // Type 8 reads a single string into nameText.
      if(this.type * 372838131 == 8) {
         this.nameText = buffer.readCString5(1905123087);
      }

      // Runs when buttonType is 2 or type is 2. It reads nameValue and examineText, then a short
      // of which only the low six bits are kept.
      examineBlock: {
         if(this.buttonType * 2050742341 != 2) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            if(this.type * 372838131 != 2) {
               break examineBlock;
            }
         }

         this.nameValue = buffer.readCString5(314281556);
         this.examineText = buffer.readCString5(-211612935);
         // Keeping six bits and shifting by 11 fills flag bits 11 to 16. For example, a read of
         // 0x0045 keeps 5 and sets bits 11 and 13.
         int mask = buffer.readUnsignedShort((byte)0) & 63;
         this.flags = (this.flags * 1809764807 | mask << 11) * -629170185;
      }

      // Runs for button types 1, 4, 5 and 6. It reads defaultAction and replaces an empty string
      // with a text from MapRegion: actionText for 1, selectText for 4 and 5, continueText for 6.
      actionBlock: {
         if(this.buttonType * 2050742341 != 1 && this.buttonType * 2050742341 != 4) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            if(this.buttonType * 2050742341 != 5) {
               if(this.buttonType * 2050742341 != 6) {
                  break actionBlock;
               }

               if(guard == -767416561) {
                  throw new IllegalStateException();
               }
            }
         }

         this.defaultAction = buffer.readCString5(960782608);
         if(this.defaultAction.length() == 0) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            if(this.buttonType * 2050742341 == 1) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.defaultAction = MapRegion.actionText;
            }

            if(this.buttonType * 2050742341 == 4) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.defaultAction = MapRegion.selectText;
            }

            if(this.buttonType * 2050742341 == 5) {
               this.defaultAction = MapRegion.selectText;
            }

            if(this.buttonType * 2050742341 == 6) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.defaultAction = MapRegion.continueText;
            }
         }
      }

      // Button types 1, 4 and 5 set flag bit 22; type 6 does not and sets bit 0 in the block that
      // follows.
      if(this.buttonType * 2050742341 != 1) {
         if(guard == -767416561) {
            throw new IllegalStateException();
         }

         if(this.buttonType * 2050742341 != 4) {
            if(guard == -767416561) {
               throw new IllegalStateException();
            }

            if(this.buttonType * 2050742341 == 5) {
               if(guard == -767416561) {
                  throw new IllegalStateException();
               }

               this.flags = (this.flags * 1809764807 | 4194304) * -629170185;
            }
         } else {
            this.flags = (this.flags * 1809764807 | 4194304) * -629170185;
         }
      } else {
         this.flags = (this.flags * 1809764807 | 4194304) * -629170185;
      }

      if(this.buttonType * 2050742341 == 6) {
         if(guard == -767416561) {
            return;
         }

         this.flags = (this.flags * 1809764807 | 1) * -629170185;
      }
   }

   // Decodes the newer definition layout; a guard of 50 or less aborts decoding.
   void decodeNew(ByteBuffer buffer, byte guard) {
      // Skips the leading marker byte that loadDefinitions tested to choose this decoder. The
      // newer layout has no buttonType byte, so buttonType keeps its constructor value of 0.
      // loadDefinitions passes 87, which is above 50, so the guard checks do not fire there.
      buffer.readUnsignedByte5(1971967181);
      this.isNewFormat = true;
      this.type = buffer.readUnsignedByte5(1287638729) * -1253066181;
      this.contentType = buffer.readUnsignedShort((byte)0) * -745159163;
      this.sizeX = (this.offsetX = buffer.readShortSigned((byte)0) * -57039557) * -1938441453;
      this.sizeY = (this.offsetY = buffer.readShortSigned((byte)0) * -676634863) * -2086765011;
      this.width = buffer.readUnsignedShort((byte)0) * -1908482771;
      // Type 9 stores height as a signed short, so negative heights are possible only for that
      // type.
      if(this.type * 372838131 == 9) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.height = buffer.readShortSigned((byte)0) * -1080338655;
      } else {
         this.height = buffer.readUnsignedShort((byte)0) * -1080338655;
      }

      // Same parent rule as the older layout: 0xFFFF gives the constructor value, and any other
      // value is added to the group bits of componentId.
      this.parentId = buffer.readUnsignedShort((byte)0) * 1334050273;
      if(this.parentId * -550959583 == '\uffff') {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.parentId = -1334050273;
      } else {
         this.parentId = (this.parentId * -550959583 + (this.componentId * 976778509 & -65536)) * 1334050273;
      }

      // clipped is read here for every type, while the older layout reads it only for type 0.
      boolean value;
      if(buffer.readUnsignedByte5(335456075) == 1) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         value = true;
      } else {
         value = false;
      }

      this.clipped = value;
      // Type 0 reads clipY and then clipX as shorts; the older layout reads only clipX.
      if(this.type * 372838131 == 0) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.clipY = buffer.readUnsignedShort((byte)0) * -1477290013;
         this.clipX = buffer.readUnsignedShort((byte)0) * -420509443;
      }

      // Type 5 reads modelIdA, a short scale, an alpha byte, then animId and animFrame as bytes, a
      // brightness int, and finally the blockWalk and hasWater bytes. getModel uses these last
      // fields: blockWalk flips vertically, hasWater flips horizontally, animFrame pads and
      // outlines, and brightness goes to shadow. modelIdB is not read in this layout, so it keeps
      // its constructor value.
      if(this.type * 372838131 == 5) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.modelIdA = buffer.readInt6((byte)-72) * -1318668299;
         this.modelScale = buffer.readUnsignedShort((byte)0) * 847363457;
         this.hasAlpha = buffer.readUnsignedByte5(15497653) == 1;
         this.animId = buffer.readUnsignedByte5(1554192950) * -441978111;
         this.animFrame = buffer.readUnsignedByte5(1595754921) * -1976650321;
         this.brightness = buffer.readInt6((byte)-98) * -82561459;
         boolean walkValue;
         if(buffer.readUnsignedByte5(1139782602) == 1) {
            if(guard <= 50) {
               throw new IllegalStateException();
            }

            walkValue = true;
         } else {
            walkValue = false;
         }

         this.blockWalk = walkValue;
         boolean waterValue;
         if(buffer.readUnsignedByte5(1967975510) == 1) {
            if(guard <= 50) {
               throw new IllegalStateException();
            }

            waterValue = true;
         } else {
            waterValue = false;
         }

         this.hasWater = waterValue;
      }

      // Type 6 reads textureId (0xFFFF restores the default), two signed shorts into wallTexture
      // and sizeMult, four unsigned shorts, textureRange (0xFFFF restores the default) and the
      // modelFlag byte. actionTypeA and actionTypeB are not read in this layout.
      if(this.type * 372838131 == 6) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.actionType = -141545259;
         this.textureId = buffer.readUnsignedShort((byte)0) * 1070483233;
         if(this.textureId * 449838305 == '\uffff') {
            this.textureId = -1070483233;
         }

         this.wallTexture = buffer.readShortSigned((byte)0) * 954243831;
         this.sizeMult = buffer.readShortSigned((byte)0) * -163682617;
         this.shadowOffset = buffer.readUnsignedShort((byte)0) * 856262389;
         this.shadowStrength = buffer.readUnsignedShort((byte)0) * -83066887;
         this.brightnessAlt = buffer.readUnsignedShort((byte)0) * -216612825;
         this.zoom = buffer.readUnsignedShort((byte)0) * -1342457209;
         this.textureRange = buffer.readUnsignedShort((byte)0) * -1555339787;
         if(this.textureRange * 2113691229 == '\uffff') {
            if(guard <= 50) {
               return;
            }

            this.textureRange = 1555339787;
         }

         boolean flagValue;
         if(buffer.readUnsignedByte5(1803786067) == 1) {
            if(guard <= 50) {
               throw new IllegalStateException();
            }

            flagValue = true;
         } else {
            flagValue = false;
         }

         this.modelFlag = flagValue;
      }

      // Type 4 reads wallOffset first (0xFFFF restores the default), then nameText, three bytes,
      // the collision byte and minimapIcon. The older layout reads the three bytes before
      // wallOffset instead.
      if(this.type * 372838131 == 4) {
         if(guard <= 50) {
            throw new IllegalStateException();
         }

         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1211475059;
         if(this.wallOffset * -2070699845 == '\uffff') {
            if(guard <= 50) {
               throw new IllegalStateException();
            }

            this.wallOffset = -1211475059;
         }

         this.nameText = buffer.readCString5(1035854074);
         this.heightA = buffer.readUnsignedByte5(316733397) * 1548618995;
         this.depth = buffer.readUnsignedByte5(114852747) * -1443774023;
         this.mapValue = buffer.readUnsignedByte5(-394913623) * -779648955;
         this.hasCollision = buffer.readUnsignedByte5(842188688) == 1;
         this.minimapIcon = buffer.readInt6((byte)-28) * -1698015379;
      }

      // Type 3 reads minimapIcon, the hasAnim byte and an animId byte.
      if(this.type * 372838131 == 3) {
         if(guard <= 50) {
            return;
         }

         this.minimapIcon = buffer.readInt6((byte)-123) * -1698015379;
         boolean animValue;
         if(buffer.readUnsignedByte5(1608536058) == 1) {
            if(guard <= 50) {
               return;
            }

            animValue = true;
         } else {
            animValue = false;
         }

         this.hasAnim = animValue;
         this.animId = buffer.readUnsignedByte5(1439562346) * -441978111;
      }

      // Type 9 reads an animDuration byte and minimapIcon; its height was already read as a signed
      // short above.
      if(this.type * 372838131 == 9) {
         this.animDuration = buffer.readUnsignedByte5(1015187415) * -1867475151;
         this.minimapIcon = buffer.readInt6((byte)-25) * -1698015379;
      }

      // The whole flag set comes from one readMedium call here, unlike the older layout, which ORs
      // in one bit at a time.
      this.flags = buffer.readMedium(-135773957) * -629170185;
      this.description = buffer.readCString5(1864687464);
      // A count byte, then that many strings. A count of 0 leaves options null rather than empty.
      int optionCount = buffer.readUnsignedByte5(1419115303);
      if(optionCount > 0) {
         this.options = new String[optionCount];

         for(int index = 0; index < optionCount; ++index) {
            if(guard <= 50) {
               throw new IllegalStateException();
            }

            this.options[index] = buffer.readCString5(931020944);
         }
      }

      this.scaleValue = buffer.readUnsignedByte5(739473417) * 1883093903;
      this.mapValueAlt = buffer.readUnsignedByte5(-233145732) * 658072931;
      this.interactable = buffer.readUnsignedByte5(176201362) == 1;
      this.nameValue = buffer.readCString5(656834114);
      // Eighteen argument lists follow in a fixed order, each read by readListenerArgs as a count
      // byte plus typed entries; a count of 0 stores null. This order is the order of the data, so
      // the assignments cannot be rearranged. Every guard passed is above -660585171, so
      // readListenerArgs does not throw here.
      this.loadListener = this.readListenerArgs(buffer, 554384789);
      this.pressListener = this.readListenerArgs(buffer, 658393531);
      this.pressRepeatListener = this.readListenerArgs(buffer, 466089269);
      this.dataCq = this.readListenerArgs(buffer, 1769726038);
      this.releaseListener = this.readListenerArgs(buffer, 1986295763);
      this.mouseEnterListener = this.readListenerArgs(buffer, 273767882);
      this.mouseLeaveListener = this.readListenerArgs(buffer, 436685448);
      this.dragListener = this.readListenerArgs(buffer, 1433480725);
      this.varListener = this.readListenerArgs(buffer, -362559502);
      this.timerListener = this.readListenerArgs(buffer, -614528745);
      this.actionListener = this.readListenerArgs(buffer, 1083524582);
      this.dragCompleteListener = this.readListenerArgs(buffer, -473928200);
      this.holdListener = this.readListenerArgs(buffer, 947349484);
      this.mouseRepeatListener = this.readListenerArgs(buffer, 1186066015);
      this.invListener = this.readListenerArgs(buffer, 769483688);
      this.statListener = this.readListenerArgs(buffer, 986266279);
      this.dataCb = this.readListenerArgs(buffer, 313006127);
      this.scrollListener = this.readListenerArgs(buffer, 721477144);
      // Three int lists end the record, varTriggerIds, invTriggerIds and statTriggerIds, each null
      // when its count is 0.
      this.varTriggerIds = this.readIntArrayChecked(buffer, 1719179002);
      this.invTriggerIds = this.readIntArrayChecked(buffer, -1739001797);
      this.statTriggerIds = this.readIntArrayChecked(buffer, -1887131854);
   }

   // Each entry is prefixed by a kind byte: 0 for an integer, 1 for a string.
   Object[] readListenerArgs(ByteBuffer buffer, int guard) {
      // A count of 0 returns null and leaves hasParams unchanged. Any kind byte other than 0 or 1
      // reads nothing further and leaves its slot null. For example, count 2 with kinds 0 and 1
      // gives {Integer, String}. hasParams becomes true once any non-empty list is read, and
      // nothing here clears it.
      int count = buffer.readUnsignedByte5(653363466);
      if(count == 0) {
         if(guard <= -660585171) {
            throw new IllegalStateException();
         }

         return null;
      }

      Object[] args = new Object[count];

      for(int index = 0; index < count; ++index) {
         int kind = buffer.readUnsignedByte5(-394180562);
         if(kind == 0) {
            if(guard <= -660585171) {
               throw new IllegalStateException();
            }

            args[index] = new Integer(buffer.readInt6((byte)-35));
         } else if(kind == 1) {
            if(guard <= -660585171) {
               throw new IllegalStateException();
            }

            args[index] = buffer.readCString5(1003085340);
         }
      }

      this.hasParams = true;
      return args;
   }

   /**
    * Same format as readIntArray: a count byte, then that many ints, with null for a count of 0. A
    * guard of -1928102754 throws; the decoders pass other values.
    */
   int[] readIntArrayChecked(ByteBuffer buffer, int guard) {
      int count = buffer.readUnsignedByte5(904610891);
      if(count == 0) {
         if(guard == -1928102754) {
            throw new IllegalStateException();
         }

         return null;
      }

      int[] values = new int[count];

      for(int index = 0; index < count; ++index) {
         if(guard == -1928102754) {
            throw new IllegalStateException();
         }

         values[index] = buffer.readInt6((byte)-41);
      }

      return values;
   }

   /**
    * Swaps both the slot id and the slot amount of two positions, so each id stays with its
    * amount. Both indices must lie within the width × height slot arrays, which exist only for
    * type 2 and type 7 records; otherwise the array access throws.
    */
   public void swapItems(int first, int second, int extra) {
      int id = this.slotIds[second];
      this.slotIds[second] = this.slotIds[first];
      this.slotIds[first] = id;
      int amount = this.slotAmounts[second];
      this.slotAmounts[second] = this.slotAmounts[first];
      this.slotAmounts[first] = amount;
   }

   /**
    * Picks modelIdB when alternate is true and modelIdA otherwise; an id of -1 returns null
    * without marking loadFailed. The cache key adds to the sprite id the frame value shifted to
    * bit 36, blockWalk at bit 38, hasWater at bit 39 and brightness from bit 40. For sprite 100,
    * frame 2, blockWalk set, no water and brightness 0, the key is 100 + 2·2^36 + 2^38 =
    * 412316860516. The guard must be below 2037562441.
    */
   public Model getModel(boolean alternate, int guard) {
      loadFailed = false;
      int spriteId;
      if(alternate) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         spriteId = this.modelIdB * -770059419;
      } else {
         spriteId = this.modelIdA * 2146630749;
      }

      if(spriteId == -1) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         return null;
      }

      long flipBit;
      if(this.blockWalk) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         flipBit = 1L;
      } else {
         flipBit = 0L;
      }

      long partialKey = (flipBit << 38) + (spriteId + ((long)(this.animFrame * -1452031665) << 36));
      long mirrorBit;
      if(this.hasWater) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         mirrorBit = 1L;
      } else {
         mirrorBit = 0L;
      }

      long key = partialKey + (mirrorBit << 39) + ((long)(this.brightness * 2069361285) << 40);
      Model cached = (Model)modelCache.get(key);
      if(cached != null) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         return cached;
      }

      // On a cache miss the sprite is loaded from DefinitionHolder.spriteIndex. A null result sets
      // loadFailed and caches nothing, so the next call tries again.
      Model model = ObjectDefinition4.loadSprite(DefinitionHolder.spriteIndex, spriteId, 0, (byte)-1);
      if(model == null) {
         loadFailed = true;
         return null;
      }

      // Transforms run in a fixed order: vertical flip, horizontal flip, padding by the frame
      // value, an outline with 1 for frames of 1 or more, a second outline with 16777215 for
      // frames of 2 or more, then shadow with the brightness when it is not 0.
      if(this.blockWalk) {
         model.flipVertical();
      }

      if(this.hasWater) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         model.flipHorizontal();
      }

      if(this.animFrame * -1452031665 > 0) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         model.pad(this.animFrame * -1452031665);
      }

      if(this.animFrame * -1452031665 >= 1) {
         model.outline(1);
      }

      if(this.animFrame * -1452031665 >= 2) {
         if(guard >= 2037562441) {
            throw new IllegalStateException();
         }

         model.outline(16777215);
      }

      if(this.brightness * 2069361285 != 0) {
         model.shadow(this.brightness * 2069361285);
      }

      // The finished model is cached after every transform, and the same object is returned, so a
      // caller that changes it also changes the cached entry.
      modelCache.put(model, key);
      return model;
   }

   /**
    * Sets every field to its undecoded default. parentId, hoverTargetIndex, wallOffset, textureId,
    * actionTypeB, textureRange and textureIdAlt get the same values the decoders assign when the
    * data holds 0xFFFF, so such a record matches a fresh one in those fields. defaultAction starts
    * as MapRegion.actionText and buttonType as 0; the newer layout never reads buttonType, so its
    * records keep 0.
    */
   public ObjectDefinition5() {
      this.keyHash = 1262368875;
      this.buttonType = 0;
      this.contentType = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.sizeX = 0;
      this.sizeY = 0;
      this.width = 0;
      this.height = 0;
      this.parentId = -1334050273;
      this.clipped = false;
      this.scrollX = 0;
      this.scrollY = 0;
      this.clipY = 0;
      this.clipX = 0;
      this.minimapIcon = 0;
      this.colorR = 0;
      this.hoverColour = 0;
      this.colorB = 0;
      this.hasAnim = false;
      this.animId = 0;
      this.animDuration = -1867475151;
      this.modelIdA = 1318668299;
      this.modelIdB = -354428525;
      this.modelScale = 0;
      this.hasAlpha = false;
      this.animFrame = 0;
      this.brightness = 0;
      this.actionType = -141545259;
      this.textureId = -1070483233;
      this.actionTypeA = -1927484453;
      this.actionTypeB = 977820573;
      this.textureRange = 1555339787;
      this.textureIdAlt = -1396704223;
      this.wallTexture = 0;
      this.sizeMult = 0;
      this.shadowOffset = 0;
      this.shadowStrength = 0;
      this.brightnessAlt = 0;
      this.zoom = -1101734724;
      this.bqValue = 0;
      this.modelFlag = false;
      this.wallOffset = -1211475059;
      this.nameText = "";
      this.actionName = "";
      this.heightA = 0;
      this.depth = 0;
      this.mapValue = 0;
      this.hasCollision = false;
      this.heightOffset = 0;
      this.lengthValue = 0;
      this.flags = 0;
      this.description = "";
      this.parentDef = null;
      this.scaleValue = 0;
      this.mapValueAlt = 0;
      this.interactable = false;
      this.nameValue = "";
      this.hasParams = false;
      this.hoverTargetIndex = -1890315379;
      this.examineText = "";
      this.defaultAction = MapRegion.actionText;
      this.diValue = -1527162589;
      this.offsetZ = 0;
      this.offsetW = 0;
      this.offsetV = 0;
      this.hovered = false;
      this.pressed = false;
      this.lastTransmitTick = -1163432589;
      this.varChangesSeen = 0;
      this.invChangesSeen = 0;
      this.statChangesSeen = 0;
      this.versionPart = 184494549;
      this.deValue = -84953659;
   }

   /**
    * Returns the model for one of the 20 slot positions read by the older type 2 layout. A
    * negative slot, a slot past the array, or a sprite id of -1 gives null without setting
    * loadFailed. slotSpriteIds is null for records of other types, so a slot of 0 or more must not
    * be passed for them. The guard must not be 652171147.
    */
   public Model getSlotModel(int slot, int guard) {
      loadFailed = false;
      if(slot >= 0) {
         if(guard == 652171147) {
            throw new IllegalStateException();
         }

         if(slot < this.slotSpriteIds.length) {
            int spriteId = this.slotSpriteIds[slot];
            if(spriteId == -1) {
               if(guard == 652171147) {
                  throw new IllegalStateException();
               }

               return null;
            }

            // Slot models are cached under their bare sprite id, and no flips, outlines or shadow
            // are applied to them.
            Model cached = (Model)modelCache.get(spriteId);
            if(cached != null) {
               if(guard == 652171147) {
                  throw new IllegalStateException();
               }

               return cached;
            }

            Model model = ObjectDefinition4.loadSprite(DefinitionHolder.spriteIndex, spriteId, 0, (byte)-24);
            if(model != null) {
               modelCache.put(model, spriteId);
            } else {
               loadFailed = true;
            }

            return model;
         }

         if(guard == 652171147) {
            throw new IllegalStateException();
         }
      }

      return null;
   }

   /**
    * Takes kind and id from actionType and textureId, or from actionTypeA and actionTypeB when
    * alternate is true. Kind 0 returns null, and so does kind 1 with id -1, neither setting
    * loadFailed. The cache key is id + (kind << 16), so kind 2 with id 300 gives 131372, and keys
    * stay distinct across kinds only for ids below 65536. The guard must be below -1521347718.
    */
   public Model2 getSprite(ObjectDefinition3 blender, int frame, boolean alternate, PlayerAppearance appearance, int guard) {
      loadFailed = false;
      int kind;
      int id;
      if(alternate) {
         kind = this.actionTypeA * -579266477;
         id = this.actionTypeB * -1486881461;
      } else {
         kind = this.actionType * 2106296445;
         id = this.textureId * 449838305;
      }

      if(kind == 0) {
         if(guard >= -1521347718) {
            throw new IllegalStateException();
         }

         return null;
      }

      if(kind == 1) {
         if(guard >= -1521347718) {
            throw new IllegalStateException();
         }

         if(id == -1) {
            if(guard >= -1521347718) {
               throw new IllegalStateException();
            }

            return null;
         }
      }

      Model2 sprite = (Model2)spriteCache.get(id + (kind << 16));
      if(sprite == null) {
         if(guard >= -1521347718) {
            throw new IllegalStateException();
         }

         // Kind 1 loads model data from modelArchive by id and lights it with the fixed values 64,
         // 768, -50, -10, -50.
         if(kind == 1) {
            if(guard >= -1521347718) {
               throw new IllegalStateException();
            }

            ModelBuilder builder = ModelBuilder.loadModel(modelArchive, id, 0);
            if(builder == null) {
               if(guard >= -1521347718) {
                  throw new IllegalStateException();
               }

               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         // Kind 2 asks ObjectDefinition2 for the definition with this id and takes its base model.
         if(kind == 2) {
            if(guard >= -1521347718) {
               throw new IllegalStateException();
            }

            ModelBuilder builder = ObjectDefinition2.loadDefinition(id).getModelBaseChecked(150383205);
            if(builder == null) {
               if(guard >= -1521347718) {
                  throw new IllegalStateException();
               }

               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         // Kind 3 needs the caller's appearance. Without one it returns null and leaves loadFailed
         // false; a null builder from the appearance sets it.
         if(kind == 3) {
            if(guard >= -1521347718) {
               throw new IllegalStateException();
            }

            if(appearance == null) {
               if(guard >= -1521347718) {
                  throw new IllegalStateException();
               }

               return null;
            }

            ModelBuilder builder = appearance.getModelBuilderAlt((byte)91);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         // Kind 4 takes a FontHolder from ItemDefs and adds the holder's model offsets to the
         // first two lighting arguments; the other kinds use the lighting values unchanged.
         if(kind == 4) {
            if(guard >= -1521347718) {
               throw new IllegalStateException();
            }

            FontHolder holder = ItemDefs.get(id, (byte)-79);
            ModelBuilder builder = holder.toModelBuilder(10, -414079338);
            if(builder == null) {
               if(guard >= -1521347718) {
                  throw new IllegalStateException();
               }

               loadFailed = true;
               return null;
            }

            sprite = builder.light(64 + holder.modelOffsetX * 730217485, 768 + holder.modelOffsetY * -387808495, -50, -10, -50);
         }

         // The sprite is cached before blending, so the cache holds the unblended result.
         spriteCache.put(sprite, (kind << 16) + id);
      }

      // When a blender is given, the result of buildModelPartBlended for the frame is returned
      // instead of the cached sprite. This runs on every call, including cache hits.
      if(blender != null) {
         if(guard >= -1521347718) {
            throw new IllegalStateException();
         }

         sprite = blender.buildModelPartBlended(sprite, frame, (byte)14);
      }

      return sprite;
   }

   /**
    * Stores text at index in options. When options is null or too short, it is replaced by an
    * array of exactly index + 1 entries with the old ones copied in. With two options and index 4,
    * the array becomes length 5 with positions 2 and 3 null. Whenever options is not null, the
    * guard must be below -319578703 or the method throws.
    */
   public void setString(int index, String text, int guard) {
      if(this.options != null) {
         if(guard >= -319578703) {
            throw new IllegalStateException();
         }

         if(this.options.length > index) {
            this.options[index] = text;
            return;
         }

         if(guard >= -319578703) {
            throw new IllegalStateException();
         }
      }

      String[] grown = new String[1 + index];
      if(this.options != null) {
         if(guard >= -319578703) {
            throw new IllegalStateException();
         }

         for(int position = 0; position < this.options.length; ++position) {
            if(guard >= -319578703) {
               return;
            }

            grown[position] = this.options[position];
         }
      }

      this.options = grown;
      this.options[index] = text;
   }

   /**
    * Swaps slot id and amount at two indices together, keeping each id with its amount; its body
    * is the same as swapItems.
    */
   public void swapSlots(int first, int second) {
      int id = this.slotIds[second];
      this.slotIds[second] = this.slotIds[first];
      this.slotIds[first] = id;
      int amount = this.slotAmounts[second];
      this.slotAmounts[second] = this.slotAmounts[first];
      this.slotAmounts[first] = amount;
   }

   // The id packs the group in the high 16 bits and the index in the low 16 bits.
   public static ObjectDefinition5 getInstance(int id) {
      // A table hit returns at once. On a miss loadDefinitions runs for the group, and if it
      // reports the group ready the entry is read again; it can still be null when that file had
      // no data. If the group's archive data is not ready, null comes back and a later call can
      // try again. For example, id 196615 (0x30007) reads group 3, index 7.
      int group = id >> 16;
      int index = id & '\uffff';
      return instances[group] != null && instances[group][index] != null || ObjectDefinition5.loadDefinitions(group)?instances[group][index]:null;
   }

   /**
    * Follows getModel step for step without guard checks: the same id choice, the same long cache
    * key, the same transform order and the same caching of the finished model. With modelIdA
    * giving sprite 7 and every flag, frame and brightness at zero, the key is just 7.
    */
   public Model loadModel(boolean alternate) {
      loadFailed = false;
      int spriteId;
      if(alternate) {
         spriteId = this.modelIdB * -770059419;
      } else {
         spriteId = this.modelIdA * 2146630749;
      }

      if(spriteId == -1) {
         return null;
      }

      long key = ((this.blockWalk ? 1L : 0L) << 38) + (spriteId + ((long)(this.animFrame * -1452031665) << 36)) + ((this.hasWater ? 1L : 0L) << 39)
            + ((long)(this.brightness * 2069361285) << 40);
      Model cached = (Model)modelCache.get(key);
      if(cached != null) {
         return cached;
      }

      Model model = ObjectDefinition4.loadSprite(DefinitionHolder.spriteIndex, spriteId, 0, (byte)-14);
      if(model == null) {
         loadFailed = true;
         return null;
      }

      if(this.blockWalk) {
         model.flipVertical();
      }

      if(this.hasWater) {
         model.flipHorizontal();
      }

      if(this.animFrame * -1452031665 > 0) {
         model.pad(this.animFrame * -1452031665);
      }

      if(this.animFrame * -1452031665 >= 1) {
         model.outline(1);
      }

      if(this.animFrame * -1452031665 >= 2) {
         model.outline(16777215);
      }

      if(this.brightness * 2069361285 != 0) {
         model.shadow(this.brightness * 2069361285);
      }

      modelCache.put(model, key);
      return model;
   }

   /**
    * Returns true once the group is decoded, and false when its archive data is not ready, in
    * which case nothing changes and the caller may retry. A group with no files is marked loaded
    * without creating an inner array. The loaded flag lives in ClientVarSetter.loaded and is set
    * only after every file index has been visited.
    */
   public static boolean loadDefinitions(int group) {
      if(ClientVarSetter.loaded[group]) {
         return true;
      }

      if(!archiveIndex.isGroupLoaded(group, -1383334478)) {
         return false;
      }

      int count = archiveIndex.getFileCount(group, -1306794431);
      if(count == 0) {
         ClientVarSetter.loaded[group] = true;
         return true;
      }

      // An existing inner array is reused, so records kept by an earlier unload stay in place and
      // are not decoded again.
      if(instances[group] == null) {
         instances[group] = new ObjectDefinition5[count];
      }

      for(int index = 0; index < count; ++index) {
         if(instances[group][index] == null) {
            // A null file leaves the entry null, so getInstance returns null for that index.
            byte[] data = archiveIndex.getFile(group, index, 1785951038);
            if(data != null) {
               instances[group][index] = new ObjectDefinition5();
               // componentId must be set before either decoder runs, because both use its group bits
               // to build `rotation`.
               instances[group][index].componentId = ((group << 16) + index) * 1644454341;
               // A leading 0xFF byte marks the newer layout.
               if(data[0] == -1) {
                  instances[group][index].decodeNew(new ByteBuffer(data), (byte)87);
               } else {
                  instances[group][index].decodeOld(new ByteBuffer(data), -1760851819);
               }
            }
         }
      }

      ClientVarSetter.loaded[group] = true;
      return true;
   }

   /**
    * A childIndex of -1 returns the definition itself. Otherwise it returns the child at that
    * index, or null when the definition or its childDefs is missing or the index is past the end.
    * With three children, index 2 returns the last one and index 3 returns null.
    */
   public static ObjectDefinition5 getChild(int id, int childIndex) {
      ObjectDefinition5 definition = ObjectDefinition5.getInstance(id);
      if(childIndex == -1) {
         return definition;
      } else if(definition != null && definition.childDefs != null && childIndex < definition.childDefs.length) {
         return definition.childDefs[childIndex];
      } else {
         return null;
      }
   }

   /**
    * Goes through the same stages as loadModel. It chooses the model id by alternate and returns
    * null for -1, builds a long key from the id, frame, flags and brightness, and tries
    * modelCache. On a miss it loads the sprite and sets loadFailed if that fails, applies flips,
    * padding, outlines and shadow in that order, then caches and returns the model.
    */
   public Model fetchModel(boolean alternate) {
      loadFailed = false;
      int spriteId;
      if(alternate) {
         spriteId = this.modelIdB * -880594845;
      } else {
         spriteId = this.modelIdA * 1649079777;
      }

      if(spriteId == -1) {
         return null;
      }

      long key = ((this.blockWalk ? 1L : 0L) << 856869490) + (spriteId + ((long)(this.animFrame * -1452031665) << 36))
            + ((this.hasWater ? 1L : 0L) << -582360047) + ((long)(this.brightness * 913939728) << 40);
      Model cached = (Model)modelCache.get(key);
      if(cached != null) {
         return cached;
      }

      Model model = ObjectDefinition4.loadSprite(DefinitionHolder.spriteIndex, spriteId, 0, (byte)-70);
      if(model == null) {
         loadFailed = true;
         return null;
      }

      if(this.blockWalk) {
         model.flipVertical();
      }

      if(this.hasWater) {
         model.flipHorizontal();
      }

      if(this.animFrame * -1452031665 > 0) {
         model.pad(this.animFrame * -1452031665);
      }

      if(this.animFrame * -1118821862 >= 1) {
         model.outline(1);
      }

      if(this.animFrame * 538265008 >= 2) {
         model.outline(409298343);
      }

      if(this.brightness * -592650753 != 0) {
         model.shadow(this.brightness * 235458786);
      }

      modelCache.put(model, key);
      return model;
   }

   // Drops every cached definition of the group except those of type 2.
   public static void unloadGroup(int group) {
      // -1 is ignored, and so is a group that is not marked loaded. The archive's copy of the
      // group is cleared first. A group without an inner array returns there with its loaded flag
      // unchanged. Otherwise the dropped entries are nulled, the inner array goes only when
      // nothing survived, and the loaded flag is reset so loadDefinitions later decodes only the
      // nulled entries.
      if(group == -1) {
         return;
      }

      if(!ClientVarSetter.loaded[group]) {
         return;
      }

      archiveIndex.clearGroup(group, 1277310805);
      if(instances[group] == null) {
         return;
      }

      boolean releaseAll = true;

      // An entry survives only if its type is 2, and any surviving entry keeps the inner array
      // alive.
      for(int index = 0; index < instances[group].length; ++index) {
         if(instances[group][index] != null) {
            if(instances[group][index].type * 372838131 != 2) {
               instances[group][index] = null;
            } else {
               releaseAll = false;
            }
         }
      }

      if(releaseAll) {
         instances[group] = null;
      }

      ClientVarSetter.loaded[group] = false;
   }

   /**
    * Runs the same sequence as unloadGroup. It ignores -1 and groups not marked loaded, then
    * clears the archive's group. It nulls the entries that fail its type test, drops the inner
    * array when nothing was kept, and resets the loaded flag.
    */
   public static void releaseGroup(int group) {
      if(group == -1) {
         return;
      }

      if(!ClientVarSetter.loaded[group]) {
         return;
      }

      archiveIndex.clearGroup(group, 2028005340);
      if(instances[group] == null) {
         return;
      }

      boolean releaseAll = true;

      for(int index = 0; index < instances[group].length; ++index) {
         if(instances[group][index] != null) {
            if(instances[group][index].type * -425038918 != 2) {
               instances[group][index] = null;
            } else {
               releaseAll = false;
            }
         }
      }

      if(releaseAll) {
         instances[group] = null;
      }

      ClientVarSetter.loaded[group] = false;
   }

   /**
    * Reads the older layout in the same byte order as decodeOld, with no guard parameter: the
    * header, tile pairs and palette rows, then blocks picked by tests on type and buttonType,
    * ending with the action text and flag bits. Each read advances the buffer, so the order of
    * reads keeps later fields aligned.
    */
   void decodeOldAlt(ByteBuffer buffer) {
      this.isNewFormat = false;
      this.type = buffer.readUnsignedByte5(187403723) * -1253066181;
      this.buttonType = buffer.readUnsignedByte5(1834945999) * -1843926272;
      this.contentType = buffer.readUnsignedShort((byte)0) * -138549978;
      this.sizeX = (this.offsetX = buffer.readShortSigned((byte)0) * -1058948356) * 831086803;
      this.sizeY = (this.offsetY = buffer.readShortSigned((byte)0) * -676634863) * -1349881202;
      this.width = buffer.readUnsignedShort((byte)0) * -655200573;
      this.height = buffer.readUnsignedShort((byte)0) * 1268751656;
      this.animId = buffer.readUnsignedByte5(846734659) * -441978111;
      this.parentId = buffer.readUnsignedShort((byte)0) * 2044019357;
      if(this.parentId * -550959583 == 434171751) {
         this.parentId = 1423288896;
      } else {
         this.parentId = ((this.componentId * 2085094541 & 0x9d0f3daf) + this.parentId * -550959583) * 1334050273;
      }

      this.hoverTargetIndex = buffer.readUnsignedShort((byte)0) * 1890315379;
      if(this.hoverTargetIndex * -656615280 == '\uffff') {
         this.hoverTargetIndex = -1890315379;
      }

      int tileCount = buffer.readUnsignedByte5(1025758613);
      if(tileCount > 0) {
         this.tileIdsA = new int[tileCount];
         this.tileIdsB = new int[tileCount];

         for(int index = 0; index < tileCount; ++index) {
            this.tileIdsA[index] = buffer.readUnsignedByte5(-116186300);
            this.tileIdsB[index] = buffer.readUnsignedShort((byte)0);
         }
      }

      int paletteCount = buffer.readUnsignedByte5(1254029784);
      if(paletteCount > 0) {
         this.tilePalette = new int[paletteCount][];

         for(int index = 0; index < paletteCount; ++index) {
            int length = buffer.readUnsignedShort((byte)0);
            this.tilePalette[index] = new int[length];

            for(int entry = 0; entry < length; ++entry) {
               this.tilePalette[index][entry] = buffer.readUnsignedShort((byte)0);
               if(this.tilePalette[index][entry] == -1539244059) {
                  this.tilePalette[index][entry] = -1;
               }
            }
         }
      }

      if(this.type * 1015687767 == 0) {
         this.clipX = buffer.readUnsignedShort((byte)0) * 521082849;
         this.clipped = buffer.readUnsignedByte5(27771210) == 1;
      }

      if(this.type * 582936124 == 1) {
         buffer.readUnsignedShort((byte)0);
         buffer.readUnsignedByte5(1692846125);
      }

      if(this.type * 372838131 == 2) {
         this.slotIds = new int[this.width * -521897307 * (this.height * 1863298150)];
         this.slotAmounts = new int[this.height * 224849121 * (this.width * 1786189485)];
         if(buffer.readUnsignedByte5(-167852766) == 1) {
            this.flags = (this.flags * 1128488774 | 0xfd3781b2) * -788084944;
         }

         if(buffer.readUnsignedByte5(639653194) == 1) {
            this.flags = (this.flags * 1809764807 | 1073741824) * -629170185;
         }

         if(buffer.readUnsignedByte5(786364388) == 1) {
            this.flags = (this.flags * -423289930 | Integer.MIN_VALUE) * -2003501094;
         }

         if(buffer.readUnsignedByte5(1035981320) == 1) {
            this.flags = (this.flags * 1809764807 | 536870912) * -629170185;
         }

         this.heightOffset = buffer.readUnsignedByte5(1763449754) * 1971706786;
         this.lengthValue = buffer.readUnsignedByte5(1894081128) * -1336834198;
         this.slotOffsetX = new int[20];
         this.slotOffsetY = new int[20];
         this.slotSpriteIds = new int[20];

         for(int slot = 0; slot < 20; ++slot) {
            if(buffer.readUnsignedByte5(1526800767) == 1) {
               this.slotOffsetX[slot] = buffer.readShortSigned((byte)0);
               this.slotOffsetY[slot] = buffer.readShortSigned((byte)0);
               this.slotSpriteIds[slot] = buffer.readInt6((byte)-52);
            } else {
               this.slotSpriteIds[slot] = -1;
            }
         }

         this.optionNames = new String[5];

         for(int option = 0; option < 5; ++option) {
            String name = buffer.readCString5(526213019);
            if(name.length() > 0) {
               this.optionNames[option] = name;
               this.flags = (this.flags * -2135693537 | 1 << 23 + option) * 698123549;
            }
         }
      }

      if(this.type * 372838131 == 3) {
         this.hasAnim = buffer.readUnsignedByte5(-478748824) == 1;
      }

      if(this.type * 649240103 == 4 || this.type * 372838131 == 1) {
         this.depth = buffer.readUnsignedByte5(630540253) * 187411070;
         this.mapValue = buffer.readUnsignedByte5(-558570201) * -1267692085;
         this.heightA = buffer.readUnsignedByte5(1552274959) * 734665866;
         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1211475059;
         if(this.wallOffset * 525343510 == -562220201) {
            this.wallOffset = -1211475059;
         }

         this.hasCollision = buffer.readUnsignedByte5(294259827) == 1;
      }

      if(this.type * 372838131 == 4) {
         this.nameText = buffer.readCString5(1489560407);
         this.actionName = buffer.readCString5(1632750518);
      }

      if(this.type * 372838131 == 1 || (this.type * 664104017 == 3 || this.type * -1907245343 == 4)) {
         this.minimapIcon = buffer.readInt6((byte)-59) * -1698015379;
      }

      if(this.type * -1005386316 == 3 || this.type * 372838131 == 4) {
         this.colorR = buffer.readInt6((byte)-38) * 154354309;
         this.hoverColour = buffer.readInt6((byte)-35) * 2045878483;
         this.colorB = buffer.readInt6((byte)-89) * -2066213553;
      }

      if(this.type * 171585560 == 5) {
         this.modelIdA = buffer.readInt6((byte)-10) * -1073819626;
         this.modelIdB = buffer.readInt6((byte)-29) * 19200998;
      }

      if(this.type * 372838131 == 6) {
         this.actionType = -1917214980;
         this.textureId = buffer.readUnsignedShort((byte)0) * -2022883322;
         if(this.textureId * 1325472884 == 659218418) {
            this.textureId = -1070483233;
         }

         this.actionTypeA = 1696636320;
         this.actionTypeB = buffer.readUnsignedShort((byte)0) * -1404026011;
         if(this.actionTypeB * -112056868 == '\uffff') {
            this.actionTypeB = 977820573;
         }

         this.textureRange = buffer.readUnsignedShort((byte)0) * 1107818710;
         if(this.textureRange * -1412543745 == '\uffff') {
            this.textureRange = -1714543301;
         }

         this.textureIdAlt = buffer.readUnsignedShort((byte)0) * -1264396683;
         if(this.textureIdAlt * -352786424 == '\uffff') {
            this.textureIdAlt = 1847916836;
         }

         this.zoom = buffer.readUnsignedShort((byte)0) * 902247724;
         this.shadowOffset = buffer.readUnsignedShort((byte)0) * -755117016;
         this.shadowStrength = buffer.readUnsignedShort((byte)0) * -1255708595;
      }

      if(this.type * 1500544900 == 7) {
         this.slotIds = new int[this.width * -521897307 * (this.height * 1819123167)];
         this.slotAmounts = new int[this.width * -521897307 * (this.height * 224849121)];
         this.depth = buffer.readUnsignedByte5(-7682310) * 1452995366;
         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1774108478;
         if(this.wallOffset * 1603367558 == 1717609433) {
            this.wallOffset = -1211475059;
         }

         this.hasCollision = buffer.readUnsignedByte5(874173311) == 1;
         this.minimapIcon = buffer.readInt6((byte)-52) * -248025184;
         this.heightOffset = buffer.readShortSigned((byte)0) * 973540241;
         this.lengthValue = buffer.readShortSigned((byte)0) * -2117588396;
         if(buffer.readUnsignedByte5(-210892252) == 1) {
            this.flags = (this.flags * 1809764807 | 0xda87cfbb) * 716948485;
         }

         this.optionNames = new String[5];

         for(int option = 0; option < 5; ++option) {
            String name = buffer.readCString5(1123271198);
            if(name.length() > 0) {
               this.optionNames[option] = name;
               this.flags = (this.flags * 22984698 | 1 << 23 + option) * -1295269089;
            }
         }
      }

      if(this.type * -1887232228 == 8) {
         this.nameText = buffer.readCString5(1158431117);
      }

      if(this.buttonType * 2050742341 == 2 || this.type * 372838131 == 2) {
         this.nameValue = buffer.readCString5(972830100);
         this.examineText = buffer.readCString5(564555633);
         int mask = buffer.readUnsignedShort((byte)0) & 63;
         this.flags = (this.flags * -75151745 | mask << 11) * -629170185;
      }

      if(this.buttonType * 2050742341 == 1 || this.buttonType * 1050357053 == 4 || this.buttonType * -1135503961 == 5 || this.buttonType * -352491900 == 6) {
         this.defaultAction = buffer.readCString5(1657855559);
         if(this.defaultAction.length() == 0) {
            if(this.buttonType * 2050742341 == 1) {
               this.defaultAction = MapRegion.actionText;
            }

            if(this.buttonType * -12432567 == 4) {
               this.defaultAction = MapRegion.selectText;
            }

            if(this.buttonType * 1061196714 == 5) {
               this.defaultAction = MapRegion.selectText;
            }

            if(this.buttonType * -1660929478 == 6) {
               this.defaultAction = MapRegion.continueText;
            }
         }
      }

      if(this.buttonType * 1001711249 == 1 || this.buttonType * -627988457 == 4 || this.buttonType * 2050742341 == 5) {
         this.flags = (this.flags * 1809764807 | 4194304) * -1869241075;
      }

      if(this.buttonType * 2050742341 == 6) {
         this.flags = (this.flags * 1809764807 | 1) * -629170185;
      }
   }

   /**
    * Makes the same reads as decodeNew, in the same order and through the same field multipliers,
    * with no guard checks. The byte skipped first is the layout marker.
    */
   void decodeNewAlt(ByteBuffer buffer) {
      buffer.readUnsignedByte5(1240300852);
      this.isNewFormat = true;
      this.type = buffer.readUnsignedByte5(1843202581) * -1253066181;
      this.contentType = buffer.readUnsignedShort((byte)0) * -745159163;
      this.sizeX = (this.offsetX = buffer.readShortSigned((byte)0) * -57039557) * -1938441453;
      this.sizeY = (this.offsetY = buffer.readShortSigned((byte)0) * -676634863) * -2086765011;
      this.width = buffer.readUnsignedShort((byte)0) * -1908482771;
      if(this.type * 372838131 == 9) {
         this.height = buffer.readShortSigned((byte)0) * -1080338655;
      } else {
         this.height = buffer.readUnsignedShort((byte)0) * -1080338655;
      }

      this.parentId = buffer.readUnsignedShort((byte)0) * 1334050273;
      if(this.parentId * -550959583 == '\uffff') {
         this.parentId = -1334050273;
      } else {
         this.parentId = (this.parentId * -550959583 + (this.componentId * 976778509 & -65536)) * 1334050273;
      }

      this.clipped = buffer.readUnsignedByte5(359268650) == 1;
      if(this.type * 372838131 == 0) {
         this.clipY = buffer.readUnsignedShort((byte)0) * -1477290013;
         this.clipX = buffer.readUnsignedShort((byte)0) * -420509443;
      }

      if(this.type * 372838131 == 5) {
         this.modelIdA = buffer.readInt6((byte)-84) * -1318668299;
         this.modelScale = buffer.readUnsignedShort((byte)0) * 847363457;
         this.hasAlpha = buffer.readUnsignedByte5(1392390994) == 1;
         this.animId = buffer.readUnsignedByte5(1538298590) * -441978111;
         this.animFrame = buffer.readUnsignedByte5(-152965391) * -1976650321;
         this.brightness = buffer.readInt6((byte)-24) * -82561459;
         this.blockWalk = buffer.readUnsignedByte5(1443575832) == 1;
         this.hasWater = buffer.readUnsignedByte5(-462852815) == 1;
      }

      if(this.type * 372838131 == 6) {
         this.actionType = -141545259;
         this.textureId = buffer.readUnsignedShort((byte)0) * 1070483233;
         if(this.textureId * 449838305 == '\uffff') {
            this.textureId = -1070483233;
         }

         this.wallTexture = buffer.readShortSigned((byte)0) * 954243831;
         this.sizeMult = buffer.readShortSigned((byte)0) * -163682617;
         this.shadowOffset = buffer.readUnsignedShort((byte)0) * 856262389;
         this.shadowStrength = buffer.readUnsignedShort((byte)0) * -83066887;
         this.brightnessAlt = buffer.readUnsignedShort((byte)0) * -216612825;
         this.zoom = buffer.readUnsignedShort((byte)0) * -1342457209;
         this.textureRange = buffer.readUnsignedShort((byte)0) * -1555339787;
         if(this.textureRange * 2113691229 == '\uffff') {
            this.textureRange = 1555339787;
         }

         this.modelFlag = buffer.readUnsignedByte5(1280940773) == 1;
      }

      if(this.type * 372838131 == 4) {
         this.wallOffset = buffer.readUnsignedShort((byte)0) * 1211475059;
         if(this.wallOffset * -2070699845 == '\uffff') {
            this.wallOffset = -1211475059;
         }

         this.nameText = buffer.readCString5(-212508309);
         this.heightA = buffer.readUnsignedByte5(-350807192) * 1548618995;
         this.depth = buffer.readUnsignedByte5(1532122431) * -1443774023;
         this.mapValue = buffer.readUnsignedByte5(2145960382) * -779648955;
         this.hasCollision = buffer.readUnsignedByte5(1340974237) == 1;
         this.minimapIcon = buffer.readInt6((byte)-48) * -1698015379;
      }

      if(this.type * 372838131 == 3) {
         this.minimapIcon = buffer.readInt6((byte)-17) * -1698015379;
         this.hasAnim = buffer.readUnsignedByte5(1528549910) == 1;
         this.animId = buffer.readUnsignedByte5(288644697) * -441978111;
      }

      if(this.type * 372838131 == 9) {
         this.animDuration = buffer.readUnsignedByte5(1022297826) * -1867475151;
         this.minimapIcon = buffer.readInt6((byte)-36) * -1698015379;
      }

      this.flags = buffer.readMedium(-692607862) * -629170185;
      this.description = buffer.readCString5(1706352365);
      int optionCount = buffer.readUnsignedByte5(199056232);
      if(optionCount > 0) {
         this.options = new String[optionCount];

         for(int index = 0; index < optionCount; ++index) {
            this.options[index] = buffer.readCString5(1888392898);
         }
      }

      this.scaleValue = buffer.readUnsignedByte5(11516008) * 1883093903;
      this.mapValueAlt = buffer.readUnsignedByte5(-475961711) * 658072931;
      this.interactable = buffer.readUnsignedByte5(-439518913) == 1;
      this.nameValue = buffer.readCString5(1677292092);
      this.loadListener = this.readListenerArgs(buffer, 631192296);
      this.pressListener = this.readListenerArgs(buffer, 333154331);
      this.pressRepeatListener = this.readListenerArgs(buffer, 1191155245);
      this.dataCq = this.readListenerArgs(buffer, -644285121);
      this.releaseListener = this.readListenerArgs(buffer, -491890322);
      this.mouseEnterListener = this.readListenerArgs(buffer, -434501319);
      this.mouseLeaveListener = this.readListenerArgs(buffer, 1580190904);
      this.dragListener = this.readListenerArgs(buffer, 591192111);
      this.varListener = this.readListenerArgs(buffer, 1542396161);
      this.timerListener = this.readListenerArgs(buffer, 1427123723);
      this.actionListener = this.readListenerArgs(buffer, -505469775);
      this.dragCompleteListener = this.readListenerArgs(buffer, -50754013);
      this.holdListener = this.readListenerArgs(buffer, 841830077);
      this.mouseRepeatListener = this.readListenerArgs(buffer, 1729796515);
      this.invListener = this.readListenerArgs(buffer, -123565484);
      this.statListener = this.readListenerArgs(buffer, 715276401);
      this.dataCb = this.readListenerArgs(buffer, -621456693);
      this.scrollListener = this.readListenerArgs(buffer, -124348456);
      this.varTriggerIds = this.readIntArrayChecked(buffer, 594953052);
      this.invTriggerIds = this.readIntArrayChecked(buffer, 755368914);
      this.statTriggerIds = this.readIntArrayChecked(buffer, -2115082842);
   }

   /**
    * Same list format as readListenerArgs, without a guard: a count byte, then for each entry a
    * kind byte followed by an int for kind 0 or a string for kind 1. A count of 0 gives null, and
    * any other kind leaves its slot null.
    */
   Object[] readObjects(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(2042484512);
      if(count == 0) {
         return null;
      }

      Object[] values = new Object[count];

      for(int index = 0; index < count; ++index) {
         int kind = buffer.readUnsignedByte5(1796960618);
         if(kind == 0) {
            values[index] = new Integer(buffer.readInt6((byte)-11));
         } else if(kind == 1) {
            values[index] = buffer.readCString5(1466534620);
         }
      }

      this.hasParams = true;
      return values;
   }

   /**
    * Behaves like readObjects: null for a zero count, boxed ints for kind 0, strings for kind 1,
    * and hasParams set once a non-empty list is read.
    */
   Object[] readObjectArray(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(404667779);
      if(count == 0) {
         return null;
      }

      Object[] values = new Object[count];

      for(int index = 0; index < count; ++index) {
         int kind = buffer.readUnsignedByte5(-258854052);
         if(kind == 0) {
            values[index] = new Integer(buffer.readInt6((byte)-15));
         } else if(kind == 1) {
            values[index] = buffer.readCString5(1453885290);
         }
      }

      this.hasParams = true;
      return values;
   }

   /**
    * Tests the kind in the opposite order to readObjects but gives the same result: kind 0 boxes
    * an int, kind 1 reads a string, and any other kind leaves the slot null.
    */
   Object[] readValues(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(994836015);
      if(count == 0) {
         return null;
      }

      Object[] values = new Object[count];

      for(int index = 0; index < count; ++index) {
         int kind = buffer.readUnsignedByte5(-334414053);
         if(kind != 0) {
            if(kind == 1) {
               values[index] = buffer.readCString5(1681644991);
            }
         } else {
            values[index] = new Integer(buffer.readInt6((byte)-39));
         }
      }

      this.hasParams = true;
      return values;
   }

   /**
    * Another typed list reader. For example, count 3 with kinds 1, 0 and 7 yields {String,
    * Integer, null} and reads only two values after the kind bytes, because kind 7 reads nothing.
    */
   Object[] readEntries(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(1608122030);
      if(count == 0) {
         return null;
      }

      Object[] values = new Object[count];

      for(int index = 0; index < count; ++index) {
         int kind = buffer.readUnsignedByte5(-531594821);
         if(kind == 0) {
            values[index] = new Integer(buffer.readInt6((byte)-124));
         } else if(kind == 1) {
            values[index] = buffer.readCString5(394849560);
         }
      }

      this.hasParams = true;
      return values;
   }

   /**
    * Takes the same path as getSprite without a guard. It chooses kind and id by alternate and
    * returns null for kind 0 or for kind 1 with id -1. It tries spriteCache under id + (kind <<
    * 16), builds by kind on a miss and caches the result, then blends when a blender is given.
    */
   public Model2 getSpriteAlt(ObjectDefinition3 blender, int frame, boolean alternate, PlayerAppearance appearance) {
      loadFailed = false;
      int kind;
      int id;
      if(alternate) {
         kind = this.actionTypeA * -1382562176;
         id = this.actionTypeB * -1486881461;
      } else {
         kind = this.actionType * -656520811;
         id = this.textureId * 1542489772;
      }

      if(kind == 0) {
         return null;
      }

      if(kind == 1 && id == -1) {
         return null;
      }

      Model2 sprite = (Model2)spriteCache.get(id + (kind << 16));
      if(sprite == null) {
         if(kind == 1) {
            ModelBuilder builder = ModelBuilder.loadModel(modelArchive, id, 0);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, -2018773458, -50, 1830191010, 502859265);
         }

         if(kind == 2) {
            ModelBuilder builder = ObjectDefinition2.loadDefinition(id).getModelBaseChecked(150383205);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(1248788504, -1382233093, -1921904395, -10, 1335646219);
         }

         // Kind 3 returns null when no appearance is given and leaves loadFailed false; only a
         // null builder sets it.
         if(kind == 3) {
            if(appearance == null) {
               return null;
            }

            ModelBuilder builder = appearance.getModelBuilderAlt((byte)86);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, 1305568127, -50);
         }

         if(kind == 4) {
            FontHolder holder = ItemDefs.get(id, (byte)-49);
            ModelBuilder builder = holder.toModelBuilder(10, -1588623899);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(1476007781 + holder.modelOffsetX * -632186583, 768 + holder.modelOffsetY * -387808495, -50, -1281023837, -1159426264);
         }

         spriteCache.put(sprite, (kind << 16) + id);
      }

      if(blender != null) {
         sprite = blender.buildModelPartBlended(sprite, frame, (byte)-124);
      }

      return sprite;
   }

   /**
    * Same format and result as readIntArray: a count byte, then that many ints, with null for a
    * count of 0.
    */
   int[] readIntArrayAlt(ByteBuffer buffer) {
      int count = buffer.readUnsignedByte5(927561792);
      if(count == 0) {
         return null;
      }

      int[] values = new int[count];

      for(int index = 0; index < count; ++index) {
         values[index] = buffer.readInt6((byte)-117);
      }

      return values;
   }

   /**
    * Same body as swapItems: id and amount at the two indices move together, and both indices must
    * lie inside the slot arrays.
    */
   public void swapValues(int first, int second) {
      int id = this.slotIds[second];
      this.slotIds[second] = this.slotIds[first];
      this.slotIds[first] = id;
      int amount = this.slotAmounts[second];
      this.slotAmounts[second] = this.slotAmounts[first];
      this.slotAmounts[first] = amount;
   }

   /**
    * Another copy of the slot swap; slotIds and slotAmounts are exchanged at the same two indices
    * so the pairs stay matched.
    */
   public void swapRecords(int first, int second) {
      int id = this.slotIds[second];
      this.slotIds[second] = this.slotIds[first];
      this.slotIds[first] = id;
      int amount = this.slotAmounts[second];
      this.slotAmounts[second] = this.slotAmounts[first];
      this.slotAmounts[first] = amount;
   }

   /**
    * Its body matches getInstance: it splits the id into group (id >> 16) and index (id & 0xFFFF),
    * returns a table hit at once and loads the group on a miss.
    */
   public static ObjectDefinition5 getInstanceSafe(int id) {
      int group = id >> 16;
      int index = id & '\uffff';
      return instances[group] != null && instances[group][index] != null || ObjectDefinition5.loadDefinitions(group)?instances[group][index]:null;
   }

   /**
    * Matches getSprite in its kind and id reads, cache key and lighting values, without the guard
    * checks. Kind 4 still adds the holder offsets to the first two lighting arguments.
    */
   public Model2 getSpriteB(ObjectDefinition3 blender, int frame, boolean alternate, PlayerAppearance appearance) {
      loadFailed = false;
      int kind;
      int id;
      if(alternate) {
         kind = this.actionTypeA * -579266477;
         id = this.actionTypeB * -1486881461;
      } else {
         kind = this.actionType * 2106296445;
         id = this.textureId * 449838305;
      }

      if(kind == 0) {
         return null;
      }

      if(kind == 1 && id == -1) {
         return null;
      }

      Model2 sprite = (Model2)spriteCache.get(id + (kind << 16));
      if(sprite == null) {
         if(kind == 1) {
            ModelBuilder builder = ModelBuilder.loadModel(modelArchive, id, 0);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         if(kind == 2) {
            ModelBuilder builder = ObjectDefinition2.loadDefinition(id).getModelBaseChecked(150383205);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         if(kind == 3) {
            if(appearance == null) {
               return null;
            }

            ModelBuilder builder = appearance.getModelBuilderAlt((byte)111);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         if(kind == 4) {
            FontHolder holder = ItemDefs.get(id, (byte)59);
            ModelBuilder builder = holder.toModelBuilder(10, -2000842077);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64 + holder.modelOffsetX * 730217485, 768 + holder.modelOffsetY * -387808495, -50, -10, -50);
         }

         spriteCache.put(sprite, (kind << 16) + id);
      }

      if(blender != null) {
         sprite = blender.buildModelPartBlended(sprite, frame, (byte)6);
      }

      return sprite;
   }

   /**
    * Looks up an icon sprite whose id comes from wallOffset. An id of -1 returns null, and a cache
    * hit returns at once. On a miss it builds a raster only if SpriteDecoder.decodeIfPresent
    * reports the sprite in DefinitionHolder.spriteIndex, reading its bytes from
    * ArchiveRegistry.spriteData. A missing sprite sets loadFailed and is not cached.
    */
   public ClippedRaster getIcon() {
      loadFailed = false;
      if(this.wallOffset * -1746714112 == -1) {
         return null;
      }

      ClippedRaster cached = (ClippedRaster)iconCache.get(this.wallOffset * -2070699845);
      if(cached != null) {
         return cached;
      }

      FileArchive index = DefinitionHolder.spriteIndex;
      FileArchive data = ArchiveRegistry.spriteData;
      int id = this.wallOffset * 228288568;
      ClippedRaster loaded;
      // The index is checked first, so getFile is called only for sprites the index reports
      // present.
      if(!SpriteDecoder.decodeIfPresent(index, id, 0)) {
         loaded = null;
      } else {
         loaded = LocDefinition.createSceneData(data.getFile(id, 0, 1890966307), (byte)97);
      }

      ClippedRaster raster = loaded;
      if(raster != null) {
         iconCache.put(raster, this.wallOffset * -2121397338);
      } else {
         loadFailed = true;
      }

      return raster;
   }

   /**
    * Has the same stages as getIcon inside one enclosing test: when the wallOffset id is -1
    * everything is skipped and null comes back with loadFailed false.
    */
   public ClippedRaster getIconOrNull() {
      loadFailed = false;
      if(this.wallOffset * 1761230964 != -1) {
         ClippedRaster cached = (ClippedRaster)iconCache.get(this.wallOffset * -2070699845);
         if(cached != null) {
            return cached;
         }

         FileArchive index = DefinitionHolder.spriteIndex;
         FileArchive data = ArchiveRegistry.spriteData;
         int id = this.wallOffset * 1594690780;
         ClippedRaster loaded;
         if(SpriteDecoder.decodeIfPresent(index, id, 0)) {
            loaded = LocDefinition.createSceneData(data.getFile(id, 0, 1982226493), (byte)125);
         } else {
            loaded = null;
         }

         ClippedRaster raster = loaded;
         if(raster != null) {
            iconCache.put(raster, this.wallOffset * -936956992);
         } else {
            loadFailed = true;
         }

         return raster;
      }

      return null;
   }

   /**
    * Reads the icon id from wallOffset through the multiplier the decoders use for their 0xFFFF
    * test, then follows getIcon's steps. The guard must be 4; any other value throws on the -1
    * path, when the sprite is absent, or before a raster is cached, though a cache hit returns
    * without checking it.
    */
   public ClippedRaster getIconStrict(byte guard) {
      loadFailed = false;
      if(this.wallOffset * -2070699845 == -1) {
         if(guard != 4) {
            throw new IllegalStateException();
         }

         return null;
      }

      ClippedRaster cached = (ClippedRaster)iconCache.get(this.wallOffset * -2070699845);
      if(cached != null) {
         return cached;
      }

      FileArchive index = DefinitionHolder.spriteIndex;
      FileArchive data = ArchiveRegistry.spriteData;
      int id = this.wallOffset * -2070699845;
      ClippedRaster loaded;
      if(!SpriteDecoder.decodeIfPresent(index, id, 0)) {
         if(guard != 4) {
            throw new IllegalStateException();
         }

         loaded = null;
      } else {
         loaded = LocDefinition.createSceneData(data.getFile(id, 0, 1990767198), (byte)31);
      }

      ClippedRaster raster = loaded;
      if(raster != null) {
         if(guard != 4) {
            throw new IllegalStateException();
         }

         iconCache.put(raster, this.wallOffset * -2070699845);
      } else {
         loadFailed = true;
      }

      return raster;
   }

   /**
    * Follows the stages of getSprite without a guard. Kind 0, and kind 1 with id -1, return null,
    * and the cache key is id + (kind << 16). Each kind from 1 to 4 builds from its own source, the
    * result is cached, and blending comes last.
    */
   public Model2 getSpriteC(ObjectDefinition3 blender, int frame, boolean alternate, PlayerAppearance appearance) {
      loadFailed = false;
      int id;
      int kind;
      if(alternate) {
         kind = this.actionTypeA * -579266477;
         id = this.actionTypeB * -1039919184;
      } else {
         kind = this.actionType * -198645841;
         id = this.textureId * -1234504533;
      }

      if(kind == 0) {
         return null;
      }

      if(kind == 1 && id == -1) {
         return null;
      }

      // A cache hit skips every build step but still goes through the blending step below.
      Model2 sprite = (Model2)spriteCache.get(id + (kind << 16));
      if(sprite == null) {
         if(kind == 1) {
            ModelBuilder builder = ModelBuilder.loadModel(modelArchive, id, 0);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, -1256921808, -50, 761998886, -126103639);
         }

         if(kind == 2) {
            ModelBuilder builder = ObjectDefinition2.loadDefinition(id).getModelBaseChecked(150383205);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, -50);
         }

         if(kind == 3) {
            if(appearance == null) {
               return null;
            }

            ModelBuilder builder = appearance.getModelBuilderAlt((byte)87);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 1166489787, -553449357, -10, 917150855);
         }

         if(kind == 4) {
            FontHolder holder = ItemDefs.get(id, (byte)-56);
            ModelBuilder builder = holder.toModelBuilder(10, -1363373371);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64 + holder.modelOffsetX * 730217485, 768 + holder.modelOffsetY * -399588620, 297325445, -2028313178, -686706117);
         }

         spriteCache.put(sprite, (kind << 16) + id);
      }

      if(blender != null) {
         sprite = blender.buildModelPartBlended(sprite, frame, (byte)-70);
      }

      return sprite;
   }

   /**
    * Same rules as getChild: -1 returns the definition, an index inside childDefs returns that
    * child, and anything else, including a missing definition, returns null.
    */
   public static ObjectDefinition5 getChildSafe(int id, int childIndex) {
      ObjectDefinition5 definition = ObjectDefinition5.getInstance(id);
      if(childIndex == -1) {
         return definition;
      } else if(definition != null && (definition.childDefs != null && childIndex < definition.childDefs.length)) {
         return definition.childDefs[childIndex];
      } else {
         return null;
      }
   }

   /**
    * Another copy of the getSprite stages: null for kind 0 or for kind 1 with id -1, a lookup
    * under id + (kind << 16), a build by kind and store on a miss, then blending for the given
    * frame when a blender is present.
    */
   public Model2 getSpriteD(ObjectDefinition3 blender, int frame, boolean alternate, PlayerAppearance appearance) {
      loadFailed = false;
      int id;
      int kind;
      if(alternate) {
         kind = this.actionTypeA * -579266477;
         id = this.actionTypeB * -1486881461;
      } else {
         kind = this.actionType * 938971741;
         id = this.textureId * 449838305;
      }

      if(kind == 0) {
         return null;
      }

      if(kind == 1 && id == -1) {
         return null;
      }

      Model2 sprite = (Model2)spriteCache.get(id + (kind << 16));
      if(sprite == null) {
         if(kind == 1) {
            ModelBuilder builder = ModelBuilder.loadModel(modelArchive, id, 0);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(-1384973716, 768, -50, -10, 1083364486);
         }

         if(kind == 2) {
            ModelBuilder builder = ObjectDefinition2.loadDefinition(id).getModelBaseChecked(150383205);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, -173076022, -41632076, 230228418, -50);
         }

         if(kind == 3) {
            if(appearance == null) {
               return null;
            }

            ModelBuilder builder = appearance.getModelBuilderAlt((byte)89);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64, 768, -50, -10, 901599693);
         }

         if(kind == 4) {
            FontHolder holder = ItemDefs.get(id, (byte)64);
            ModelBuilder builder = holder.toModelBuilder(10, -1531996095);
            if(builder == null) {
               loadFailed = true;
               return null;
            }

            sprite = builder.light(64 + holder.modelOffsetX * 501928644, 768 + holder.modelOffsetY * -387808495, -50, -983303938, -50);
         }

         spriteCache.put(sprite, (kind << 16) + id);
      }

      if(blender != null) {
         sprite = blender.buildModelPartBlended(sprite, frame, (byte)-55);
      }

      return sprite;
   }

   /**
    * Works like getSlotModel without a guard. A slot outside the array or with sprite id -1 gives
    * null and leaves loadFailed false. Otherwise the model comes from modelCache under its bare
    * sprite id, or is loaded and cached, and a failed load sets loadFailed.
    */
   public Model getModelAt(int slot) {
      loadFailed = false;
      if(slot >= 0 && slot < this.slotSpriteIds.length) {
         int spriteId = this.slotSpriteIds[slot];
         if(spriteId == -1) {
            return null;
         }

         Model cached = (Model)modelCache.get(spriteId);
         if(cached != null) {
            return cached;
         }

         Model model = ObjectDefinition4.loadSprite(DefinitionHolder.spriteIndex, spriteId, 0, (byte)24);
         if(model != null) {
            modelCache.put(model, spriteId);
         } else {
            loadFailed = true;
         }

         return model;
      }

      return null;
   }

   /**
    * Same growth rule as setString without the guard: an options array that is null or shorter
    * than index + 1 is replaced by one of exactly index + 1 entries, with the old entries copied
    * in. A negative index throws.
    */
   public void setStringAt(int index, String text) {
      if(this.options == null || this.options.length <= index) {
         String[] grown = new String[1 + index];
         if(this.options != null) {
            for(int position = 0; position < this.options.length; ++position) {
               grown[position] = this.options[position];
            }
         }

         this.options = grown;
      }

      this.options[index] = text;
   }

   /**
    * Behaves like setStringAt: it grows to index + 1 when needed, copies the old entries and
    * stores text. Null options with index 0 gives a one-element array holding text.
    */
   public void putString(int index, String text) {
      if(this.options == null || this.options.length <= index) {
         String[] grown = new String[1 + index];
         if(this.options != null) {
            for(int position = 0; position < this.options.length; ++position) {
               grown[position] = this.options[position];
            }
         }

         this.options = grown;
      }

      this.options[index] = text;
   }

   int size;
   int resetStamp;
}
