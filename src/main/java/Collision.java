public class Collision {
   static int[][][] flags;
   static int[][][] heightMaps;
   static int[][][] heights;
   static int minLevel;
   static int[] offsetsX;
   static int[] offsetsY;
   static byte[][][] overlayIds;
   static byte[][][] overlayRotations;
   static byte[][][] overlayShapes;
   static int[] scaleX;
   static int[] scaleY;
   static int[][][] tileFlags;
   static int[][][] tileHeights;
   static int[][][] tileSettings;
   static byte[][][] underlayIds;
   static int[] wallOffsetX;
   static int[] wallOffsetY;

   static void addTileFlag(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
      throw new Error("gap");
   }

   static void readUpdates(byte arg0) {
      throw new Error("gap");
   }
}
