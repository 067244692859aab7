public class DrawUtil extends BaseCanvas {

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
      throw new Error("gap");
   }
   static void setRaster(int[] arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   static void setTarget(int[] arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
