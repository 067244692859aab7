/**
 * Groups unrelated static fields of images, messages, counters and palettes with one method that
 * sets the first 100 entries of client.widgetHidden.
 */
public class ErrorReporter {
   static int baseX;
   static ResourceStream connectStep;
   static int[] flameBuffer;
   static boolean messageShown;
   static String primaryMessage;
   static int progress;
   static Model rightBackground;
   static String secondaryMessage;
   static IndexedSprite titleButton;
   static boolean titleLoaded;
   static int varpCount;
   static int[] violetPalette;

   // Every root rectangle of the interfaces is marked for redrawing.
   static void invalidate(int guard) {
      // The bound is fixed, so client.widgetHidden must hold at least 100 entries.
      for(int index = 0; index < 100; ++index) {
         client.widgetHidden[index] = true;
      }
   }

}
