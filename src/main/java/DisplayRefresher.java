/**
 * Clears a shared sprite cache so its entries are built again.
 */
public class DisplayRefresher {

   // The item icons were drawn with the old brightness.
   static void refresh(int guard) {
      FontHolder.spriteCache.clear();
   }
}
