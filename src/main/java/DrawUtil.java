public class DrawUtil extends BaseCanvas {
   static int clipLeft;
   static int clipTop;
   static int clipRight;
   static int clipBottom;

   static int height;
   static int[] pixels;
   static int width;
   static void applyClip(int[] arg0) {
      throw new Error("gap");
   }
   static void copyClip(int[] arg0) {
      throw new Error("gap");
   }
   static void drawRect(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
   static void fillRect(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
   static void reset() {
      throw new Error("gap");
   }
   static void resetClip() {
      clipLeft = 0;
      clipTop = 0;
      clipRight = width;
      clipBottom = height;
   }
   static void setRaster(int[] pixels, int width, int height) {
      DrawUtil.pixels = pixels;
      DrawUtil.width = width;
      DrawUtil.height = height;
      resetClip();
   }
   static void setTarget(int[] arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
