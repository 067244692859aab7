/**
 * Carries tile position, plane, shape, rotation, type and id fields on a linkable node, holds
 * static archive handles, and has two static helpers: one encodes a string to single bytes, one
 * empties two caches.
 */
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

   // The text as Windows-1252 bytes, one per char.
   static byte[] encode(String text, byte guard) {
      // The array is sized to the char count, so an empty text gives an empty array.
      byte[] bytes = new byte[text.length()];
      StringUtils.encodeCp1252(text, 0, text.length(), bytes, 0, (byte)-48);
      return bytes;
   }

   // The item definitions and the item icons drawn from them.
   static void resetCaches(int guard) {
      ItemDefs.cache.clear();
      FontHolder.spriteCache.clear();
   }
}
