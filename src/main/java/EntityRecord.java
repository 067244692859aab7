public class EntityRecord extends CacheNode2 {
   byte flag;
   int slot;
   FileArchive source;

   void release() {
      throw new Error("gap");
   }

   int padding;
}
