public class Actor extends CacheNode2 {
   static FileArchive actorRegistry;
   int delay;
   int id;
   static FileArchive jingleArchive;
   static FileArchive jingleIndex;
   int linkIndex;
   int objectId;
   int orientation;
   int plane;
   static FileArchive resourceArchive;
   int rotation;
   int shape;
   int newShape;
   static Object spriteCache;
   int tileX;
   int tileY;
   int type;

   static byte[] encode(String arg0, byte arg1) {
      throw new Error("gap");
   }

   static byte[] encodeText(String arg0, byte arg1) {
      throw new Error("gap");
   }

   static void resetCaches(int arg0) {
      throw new Error("gap");
   }
}
