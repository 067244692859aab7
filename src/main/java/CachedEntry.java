public class CachedEntry extends CacheNode2 {

   boolean active;
   int[] data;
   boolean flagged;
   int level;
   int updateRate;
   CachedEntry(ByteBuffer arg0) {
      throw new Error("gap");
   }
   void clear() {
      throw new Error("gap");
   }
   boolean load(double arg0, int arg1, FileArchive arg2) {
      throw new Error("gap");
   }
   void update(int arg0) {
      throw new Error("gap");
   }
}
