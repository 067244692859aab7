public class Raster {
   static DrawUtil cachedKey;

   static void restoreClip() {
      throw new Error("gap");
   }

   static void setClip(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
