/**
 * A CacheNode2 holding parallel id and quantity arrays, both starting at length zero.
 */
public class Minimap extends CacheNode2 {

   static LongHashTable containers;
   int[] ids;
   static ConnectionType privateChatMode;
   int[] quantities;

   Minimap() {
      this.ids = new int[0];
      this.quantities = new int[0];
   }
}
