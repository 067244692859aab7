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

   static void invalidate(int arg0) {
      throw new Error("gap");
   }

   static void invalidateTabs(int arg0) {
      throw new Error("gap");
   }

}
