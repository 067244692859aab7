/**
 * Loads small definitions, cached by id, from group 16 of a shared archive. Each is decoded from a
 * stream of opcode bytes that ends at 0; opcode 5 sets value from an unsigned short. load, getCopy
 * and loadDefault all follow the same path: cache lookup, then archive read, decode, and cache
 * insert. archive must be assigned before the first cache miss. clearItemContainer resets every
 * slot of a Minimap container found by id.
 */
public class ConfigDefinition extends BaseCanvas {
   public static final int maxEntries = 115;
   public static LruCache cache = new LruCache(64);
   public static FileArchive archive;
   static final int bufferSize = 15;
   public int value = 0;
   static final int size = 128;

   /**
    * Only opcode 5 carries data. Any other opcode consumes no bytes, so the byte after it is read
    * as the next opcode.
    */
   void decodeOpcode(ByteBuffer buffer, int opcode, int guard) {
      if (opcode == 5) {
         this.value = buffer.readUnsignedShort((byte) 0) * -1949014439;
      }

   }

   /**
    * Both branches of the guard check return, so the guard never changes the outcome.
    */
   void decode(ByteBuffer buffer, int guard) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(1627527826);
         if (opcode == 0) {
            if (guard == -1405641395) {
               return;
            }

            return;
         }

         this.decodeOpcode(buffer, opcode, 966473704);
      }
   }

   public static ConfigDefinition load(int id) {
      ConfigDefinition config = (ConfigDefinition)cache.get(id);
      // A file missing from the archive still produces a default instance with value 0, and it is
      // cached too, so later calls for that id never reach the archive.
      if (config != null) {
         return config;
      } else {
         byte[] data = archive.getFile(16, id, 2029892791);
         config = new ConfigDefinition();
         if (data != null) {
            config.decode(new ByteBuffer(data), 113749934);
         }

         cache.put(config, id);
         return config;
      }
   }

   ConfigDefinition() {
   }

   public static boolean isPrintable(CharSequence sequence, int guard) {
      return ClientSettings.isParsableInRadix(sequence, 10, true, 1670978427);
   }

   public static ConfigDefinition getCopy(int id) {
      ConfigDefinition config = (ConfigDefinition)cache.get(id);
      if (config != null) {
         return config;
      } else {
         byte[] data = archive.getFile(16, id, 1869055646);
         config = new ConfigDefinition();
         if (data != null) {
            config.decode(new ByteBuffer(data), 1171605397);
         }

         cache.put(config, id);
         return config;
      }
   }

   void decodeAll(ByteBuffer buffer) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(1937100358);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, 1712905599);
      }
   }

   public static ConfigDefinition loadDefault(int id) {
      ConfigDefinition config = (ConfigDefinition)cache.get(id);
      if (config != null) {
         return config;
      } else {
         byte[] data = archive.getFile(16, id, 1741120448);
         config = new ConfigDefinition();
         if (data != null) {
            config.decode(new ByteBuffer(data), -1694101109);
         }

         cache.put(config, id);
         return config;
      }
   }

   static void clearItemContainer(int id, int guard) {
      // If no container has this id, nothing changes. The loop runs over ids.length, so quantities
      // must be at least as long as ids.
      Minimap minimap = (Minimap)Minimap.containers.get(id);
      if (minimap != null) {
         for(int index = 0; index < minimap.ids.length; ++index) {
            minimap.ids[index] = -1;
            minimap.quantities[index] = 0;
         }

      }
   }

   void decodeAlt(ByteBuffer buffer, int opcode) {
      if (opcode == 5) {
         this.value = buffer.readUnsignedShort((byte) 0) * -1949014439;
      }

   }
}
