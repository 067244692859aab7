/*
 * Parses an archive's index and then hands out files by group and file id, unpacking a group's
 * container on first use. onHeaderReceivedSimple must run before any lookup, because it sizes
 * every per-group array by the highest group id plus one. getFile drives the rest: a missing
 * packed group is requested through loadGroup, which must fill groupCache, and unpackGroup then
 * splits it into files. releasePacked and keepFiles decide which of the two copies survives a
 * request. The static drawMapTile and locModel add a loc to a scene and a collision map and use
 * none of the archive state.
 */
import java.util.zip.CRC32;

// An archive: its reference table (groups, their CRCs, versions and files), the packed groups in
// groupCache and the files unpacked from them. The subclass fetches missing groups (loadGroup).
public abstract class FileArchive {

   /**
    * CRC-32 of the packed index last parsed, stored times a constant rather than as computed.
    */
   int key;
   static int[] locGroupIds;
   static int gamePort;
   /**
    * The number of files listed per group; getFileCount instead counts slots up to the highest id.
    */
   int[] fileCounts;
   int[] groupVersions;
   /**
    * Per group, the packed container as a byte[] or a ByteArrayHolder; null until loadGroup fills
    * it and again after releasePacked drops it.
    */
   Object[] groupCache;
   int[] groupCrcs;
   int groupCount;
   int[] groupIds;
   int[] groupNameHashes;
   /**
    * Per group, file ids ascending (delta coded in the index); groups not listed hold empty
    * arrays.
    */
   int[][] fileIds;
   int[][] fileNameHashes;
   /**
    * Per group, unpacked files indexed by file id; null until the group is unpacked.
    */
   Object[][] files;
   // drop a packed group once it is unpacked; keep unpacked files after they are handed out
   boolean releasePacked;
   boolean keepFiles;

   FileArchive(boolean releasePacked, boolean keepFiles) {
      this.releasePacked = releasePacked;
      this.keepFiles = keepFiles;
   }

   /**
    * Every caller here reads groupCache[group] after this call and treats null as not available
    * yet.
    */
   abstract void loadGroup(int group, int guard);

   /**
    * The index sections follow one another, each in listed group order: name hashes, CRCs,
    * versions, file counts, file ids, then file name hashes.
    */
   void onHeaderReceivedSimple(byte[] packed, int guard) {
      CRC32 crc = new CRC32();
      crc.update(packed, 0, packed.length);
      this.key = (int)crc.getValue() * -1490494927;
      ByteBuffer buffer = new ByteBuffer(Decoder.unpack(packed, (byte)0));
      int format = buffer.readUnsignedByte5(1239743322);
      // Only formats 5 and 6 are read; format 6 adds a 4-byte value that is read and dropped.
      if(format < 5 || format > 6) {
         throw new RuntimeException("");
      }
      if(format >= 6) {
         buffer.readInt6((byte)-101);
      }
      // Bit 0 of the flags byte says whether the name hash sections are present.
      boolean named = (buffer.readUnsignedByte5(1239743322) & 1) != 0;
      this.groupCount = buffer.readUnsignedShort((byte)0);
      this.groupIds = new int[this.groupCount];
      int size = 0;
      for(int i = 0, id = 0; i < this.groupCount; i++) {
         // Group ids are deltas: 0, 3, 1 give ids 0, 3 and 4, and a size of 5.
         id += buffer.readUnsignedShort((byte)0);
         this.groupIds[i] = id;
         size = id + 1;
      }
      // The per-group arrays are indexed by group id, so they are size long, and ids that are not
      // listed keep zeros and nulls.
      this.groupCrcs = new int[size];
      this.groupVersions = new int[size];
      this.fileCounts = new int[size];
      this.fileIds = new int[size][];
      this.groupNameHashes = named ? new int[size] : null;
      this.fileNameHashes = named ? new int[size][] : null;
      if(named) {
         for(int i = 0; i < this.groupCount; i++) {
            this.groupNameHashes[this.groupIds[i]] = buffer.readInt6((byte)-101);
         }
      }
      for(int i = 0; i < this.groupCount; i++) {
         this.groupCrcs[this.groupIds[i]] = buffer.readInt6((byte)-101);
      }
      for(int i = 0; i < this.groupCount; i++) {
         this.groupVersions[this.groupIds[i]] = buffer.readInt6((byte)-101);
      }
      for(int i = 0; i < this.groupCount; i++) {
         this.fileCounts[this.groupIds[i]] = buffer.readUnsignedShort((byte)0);
      }
      for(int i = 0; i < this.groupCount; i++) {
         int group = this.groupIds[i];
         int[] ids = this.fileIds[group] = new int[this.fileCounts[group]];
         for(int j = 0, id = 0; j < ids.length; j++) {
            id += buffer.readUnsignedShort((byte)0);
            ids[j] = id;
         }
      }
      if(named) {
         for(int i = 0; i < this.groupCount; i++) {
            int group = this.groupIds[i];
            int[] hashes = this.fileNameHashes[group] = new int[this.fileCounts[group]];
            for(int j = 0; j < hashes.length; j++) {
               hashes[j] = buffer.readInt6((byte)-101);
            }
         }
      }
      // Groups that are not listed get empty id lists, so getFileCount gives 0 for them and
      // getFile returns null.
      for(int group = 0; group < size; group++) {
         if(this.fileIds[group] == null) {
            this.fileIds[group] = new int[0];
         }
      }
      // Any packed or unpacked data from an earlier index is dropped along with the old arrays.
      this.files = new Object[size][];
      this.groupCache = new Object[size];
   }

   boolean unpackGroup(int group) {
      Object packed = this.groupCache[group];
      if(packed == null) {
         return false;
      }
      // The whole container is unpacked again each time this runs.
      byte[] data = Decoder.unpack(packed instanceof byte[] ? (byte[])packed : ((ByteArrayHolder)packed).getBytes(), (byte)0);
      int[] ids = this.fileIds[group];
      // Sized to the highest file id plus one, so ids that are not listed stay null.
      Object[] unpacked = new Object[this.getFileCount(group, 0)];
      // A group with one file is that file, with no length table.
      if(ids.length == 1) {
         unpacked[ids[0]] = data;
      } else {
         ByteBuffer buffer = new ByteBuffer(data);
         // Otherwise the data opens with one 4-byte length per file in id order and the files
         // follow back to back: lengths 3 and 5 put file 0 at bytes 8-10 and file 1 at 11-15.
         int offset = ids.length * 4;
         for(int i = 0; i < ids.length; i++) {
            int length = buffer.readInt6((byte)-101);
            byte[] file = new byte[length];
            System.arraycopy(data, offset, file, 0, length);
            unpacked[ids[i]] = file;
            offset += length;
         }
      }
      // With releasePacked the packed copy goes, and a later unpack of this group needs loadGroup
      // again.
      if(this.releasePacked) {
         this.groupCache[group] = null;
      }
      // Replaces the whole file array, which also restores files handed out earlier.
      this.files[group] = unpacked;
      return true;
   }

   byte[] getFile(int group, int file, int guard) {
      // Out-of-range group or file ids give null instead of an exception.
      if(group < 0 || group >= this.files.length || file < 0 || file >= this.getFileCount(group, guard)) {
         return null;
      }
      // Unpacks when the group was never unpacked or this file was handed out and cleared.
      if(this.files[group] == null || this.files[group][file] == null) {
         // Fetches only when no packed copy is at hand.
         if(this.groupCache[group] == null) {
            this.loadGroup(group, 0);
         }
         // If loadGroup left the slot empty, the file is not available yet.
         if(!this.unpackGroup(group)) {
            return null;
         }
      }
      byte[] data = (byte[])this.files[group][file];
      // Without keepFiles each file is handed out once, and the next request unpacks the group
      // again.
      if(!this.keepFiles) {
         this.files[group][file] = null;
      }
      return data;
   }

   byte[] getFileOfGroup(int id, int guard) {
      // With one group, id is a file of group 0; otherwise id is a group whose only file slot is
      // 0, which getFileCount of 1 shows.
      if(this.files.length == 1) {
         return this.getFile(0, id, guard);
      } else if(id >= 0 && id < this.files.length && this.getFileCount(id, guard) == 1) {
         return this.getFile(id, 0, guard);
      } else {
         return null;
      }
   }

   byte[] getFileByName(String group, String file, int guard) {
      int groupId = this.getGroupId(group, guard);
      // An unknown name gives -1, which getFile turns into null.
      return this.getFile(groupId, this.getFileId(groupId, file, guard), guard);
   }

   boolean isFileReady(int group, int file, int guard) {
      if(group < 0 || group >= this.files.length || file < 0 || file >= this.getFileCount(group, guard)) {
         return false;
      } else if(this.files[group] != null && this.files[group][file] != null || this.groupCache[group] != null) {
         return true;
      } else {
         this.loadGroup(group, 0);
         return this.groupCache[group] != null;
      }
   }

   boolean isGroupLoaded(int group, int guard) {
      // Unpacked files count only with keepFiles, because without it files in the array may
      // already have been cleared as they were handed out.
      if(this.groupCache[group] != null || this.keepFiles && this.files[group] != null) {
         return true;
      } else {
         this.loadGroup(group, 0);
         return this.groupCache[group] != null;
      }
   }

   // Counts file slots: the highest file id plus one.
   int getFileCount(int group, int guard) {
      int[] ids = this.fileIds[group];
      // Ids {0, 2, 5} give 6 slots although only 3 files exist.
      return ids.length == 0 ? 0 : ids[ids.length - 1] + 1;
   }

   int[] getFileIds(int group, short guard) {
      // Returns the archive's own array, so changing it changes later lookups.
      return this.fileIds[group];
   }

   int getGroupCount(int guard) {
      // Counts slots up to the highest group id plus one, not the listed groups: ids 0, 3 and 4
      // give 5 while groupCount is 3.
      return this.groupCache.length;
   }

   int getGroupId(String name, int guard) {
      if(this.groupNameHashes != null) {
         // Names match by String.hashCode of the lower-case name, so names with equal hashes
         // cannot be told apart and the first listed match wins.
         int hash = name.toLowerCase().hashCode();
         for(int i = 0; i < this.groupCount; i++) {
            if(this.groupNameHashes[this.groupIds[i]] == hash) {
               return this.groupIds[i];
            }
         }
      }
      return -1;
   }

   int getFileId(int group, String name, int guard) {
      if(group >= 0 && group < this.files.length && this.fileNameHashes != null) {
         int hash = name.toLowerCase().hashCode();
         // Hash position i corresponds to fileIds[group][i], so the result is a file id, not a
         // position.
         for(int i = 0; i < this.fileNameHashes[group].length; i++) {
            if(this.fileNameHashes[group][i] == hash) {
               return this.fileIds[group][i];
            }
         }
      }
      return -1;
   }

   void clearGroup(int group, int guard) {
      // Drops the unpacked files only; a kept packed copy lets the group be unpacked again without
      // loadGroup.
      this.files[group] = null;
   }

   void clearFiles(short guard) {
      // The null check lets this run before any index has been parsed.
      if(this.files != null) {
         for(int group = 0; group < this.files.length; group++) {
            this.files[group] = null;
         }
      }
   }

   // A loc put down while the game runs (a zone update), as Bzip2Decoder.placeObject puts a map's locs
   // but without shadows: on plane, standing on the ground of heightPlane (the plane above, on a bridge).
   static void drawMapTile(int plane, int heightPlane, int x, int y, int id, int rotation, int type, SceneBuilder scene, CollisionMap collision, int guard) {
      ObjectDefinition def = TileDefinition.getDefinition(id, -749946159);
      // Rotations 1 and 3 swap the footprint's two sides.
      int sizeX = rotation == 1 || rotation == 3 ? def.sizeY * -583844493 : def.sizeX * 858271983;
      int sizeY = rotation == 1 || rotation == 3 ? def.sizeX * 858271983 : def.sizeY * -583844493;
      // Samples the ground at the loc's centre: at x 10, size 1 uses corners 10 and 11, size 2
      // uses 11 twice (the centre vertex), and size 3 uses 11 and 12; a loc that would pass 104
      // tiles uses x and x + 1 instead.
      int lowX = x + sizeX <= 104 ? x + (sizeX >> 1) : x;
      int highX = x + sizeX <= 104 ? x + (sizeX + 1 >> 1) : x + 1;
      int lowY = y + sizeY <= 104 ? y + (sizeY >> 1) : y;
      int highY = y + sizeY <= 104 ? y + (sizeY + 1 >> 1) : y + 1;
      int[][] heights = Collision.tileHeights[heightPlane];
      // The average of the four corner heights.
      int height = heights[lowX][lowY] + heights[highX][lowY] + heights[lowX][highY] + heights[highX][highY] >> 2;
      // The centre in units of 128 per tile: x 10 with size 3 gives 1280 + 192 = 1472.
      int fineX = (x << 7) + (sizeX << 6);
      int fineY = (y << 7) + (sizeY << 6);
      // The tag packs x in bits 0-6, y in bits 7-13 and the id from bit 14 up (tryPlace reads it
      // back with >> 14 & 32767), sets bit 30, and sets the sign bit when ambient reads 0.
      int tag = (id << 14) + x + (y << 7) + 1073741824 + (def.ambient * 1303269409 == 0 ? Integer.MIN_VALUE : 0);
      // The flags pack the type in bits 0-4 and the rotation in bits 6-7, the layout tryPlace
      // reads, plus 256 when interactionType reads 1.
      int flags = (rotation << 6) + type + (def.interactionType * -1337597251 == 1 ? 256 : 0);
      if(type == 22) {
         scene.addSingle(plane, x, y, height, locModel(def, id, 22, rotation, heightPlane, x, y, heights, fineX, height, fineY), tag, flags);
         // Here only a solid value of exactly 1 blocks the tile, while the other branches block on
         // any non-zero value.
         if(def.solid * -259786061 == 1) {
            collision.blockTile(x, y, 0);
         }
      } else if(type >= 9) {
         int kind = type == 11 ? 10 : type;
         boolean sized = type == 10 || type == 11;
         scene.addLocationSized(plane, x, y, height, sized ? sizeX : 1, sized ? sizeY : 1, locModel(def, id, kind, rotation, heightPlane, x, y, heights, fineX, height, fineY), type == 11 ? 256 : 0, tag, flags);
         if(def.solid * -259786061 != 0) {
            collision.addFlagsArea(x, y, sizeX, sizeY, def.clipped, 0);
         }
      } else if(type <= 3) {
         // A type 2 corner takes two models, one at rotation + 4 and one at the next rotation,
         // (rotation + 1) & 3.
         int next = rotation + 1 & 3;
         ForwardingWidget wall = locModel(def, id, type, type == 2 ? rotation + 4 : rotation, heightPlane, x, y, heights, fineX, height, fineY);
         ForwardingWidget corner = type == 2 ? locModel(def, id, 2, next, heightPlane, x, y, heights, fineX, height, fineY) : null;
         // Types 1 and 3 take their edge from offsetsY, types 0 and 2 from offsetsX.
         int edge = type == 1 || type == 3 ? Collision.offsetsY[rotation] : Collision.offsetsX[rotation];
         scene.addWallLocation(plane, x, y, height, wall, corner, edge, type == 2 ? Collision.offsetsX[next] : 0, tag, flags);
         if(def.solid * -259786061 != 0) {
            collision.addWallFlags(x, y, type, rotation, def.clipped, 0);
         }

         // Straight walls and corners whose shading is not 16 set the tile's location flags to
         // that shading.
         if((type == 0 || type == 2) && def.shading * 2104604633 != 16) {
            scene.setLocationFlags(plane, x, y, def.shading * 2104604633);
         }
      } else {
         // Types 4 to 8 take their offset from the wall already on this tile, or 16 when there is
         // none.
         int wallTag = scene.getWallTag(plane, x, y);
         int offset = wallTag == 0 ? 16 : TileDefinition.getDefinition(wallTag >> 14 & 32767, -749946159).shading * 2104604633;
         int opposite = rotation + 2 & 3;
         if(type == 4 || type == 5) {
            // Type 5 is pushed out by that offset, scaled for the rotation, while type 4 sits on
            // the wall.
            int step = type == 5 ? offset : 0;
            scene.addLocationComplex(plane, x, y, height, locModel(def, id, 4, rotation, heightPlane, x, y, heights, fineX, height, fineY), null, Collision.offsetsX[rotation], 0, step * Collision.scaleX[rotation], step * Collision.scaleY[rotation], tag, flags);
         } else if(type == 7) {
            // Type 7 uses only the model at the opposite rotation.
            scene.addLocationComplex(plane, x, y, height, locModel(def, id, 4, opposite + 4, heightPlane, x, y, heights, fineX, height, fineY), null, 256, opposite, 0, 0, tag, flags);
         } else {
            // Types 6 and 8 are placed at half the offset, and type 8 adds a second model at the
            // opposite rotation.
            ForwardingWidget second = type == 8 ? locModel(def, id, 4, opposite + 4, heightPlane, x, y, heights, fineX, height, fineY) : null;
            scene.addLocationComplex(plane, x, y, height, locModel(def, id, 4, rotation + 4, heightPlane, x, y, heights, fineX, height, fineY), second, 256, rotation, offset / 2 * Collision.wallOffsetX[rotation], offset / 2 * Collision.wallOffsetY[rotation], tag, flags);
         }
      }
   }

   // A still loc's model, or the loc itself when it animates or changes with a var.
   static ForwardingWidget locModel(ObjectDefinition def, int id, int type, int rotation, int plane, int x, int y, int[][] heights, int fineX, int height, int fineY) {
      // A plain model is used only when there is no animation and no impostor list; otherwise a
      // SequencedObject carries the id and placement.
      if(def.animationId * 642574403 == -1 && def.impostorIds == null) {
         return def.getRenderableChecked(type, rotation, heights, fineX, height, fineY, 0);
      }

      return new SequencedObject(id, type, rotation, plane, x, y, def.animationId * 642574403, true, null);
   }
}
