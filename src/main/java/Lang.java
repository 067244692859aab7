public class Lang extends BaseCanvas {
   int clipBottom;
   int clipLeft;
   int clipRight;
   int clipTop;
   String rasterPixels;
   int rasterWidth;

   static String formatMessage(Object arg0) {
      throw new Error("gap");
   }

   void placeGlyph(Object arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
      throw new Error("gap");
   }

   void placeGlyphAlpha(Object arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {
      throw new Error("gap");
   }

   static String translate(String arg0) {
      throw new Error("gap");
   }

   Lang(byte[] arg0) {
      throw new Error("gap");
   }

   Lang(byte[] arg0, int[] arg1, int[] arg2, int[] arg3, int[] arg4, int[] arg5, byte[][] arg6) {
      throw new Error("gap");
   }
}
