public class Collision {
   static int[][][] flags;
   static int minLevel;
   // A wall piece's edge in the scene (SceneBuilder): straight walls by rotation W, N, E, S; corners NW, NE, SE, SW.
   static int[] offsetsX = {1, 2, 4, 8};
   static int[] offsetsY = {16, 32, 64, 128};
   static byte[][][] overlayIds;
   static byte[][][] overlayRotations;
   static byte[][][] overlayShapes;
   // A wall decoration's step off the wall into the tile, and a diagonal one's off the corner.
   static int[] scaleX = {1, 0, -1, 0};
   static int[] scaleY = {0, -1, 0, 1};
   static int[][][] tileHeights;
   static byte[][][] underlayIds;
   static int[] wallOffsetX = {1, -1, -1, 1};
   static int[] wallOffsetY = {-1, -1, 1, 1};

   /**
    * The tile's wall on the minimap image (DrawUtil's target, 4 pixels a tile from (48, 48), north
    * up): a straight wall (type 0) on its side, an L corner (2) on two sides, a diagonal (9)
    * across, a corner post (1, 3) in its corner; interactive walls (doors) in doorColor.
    */
   static void addTileFlag(int plane, int x, int y, int lineColor, int doorColor, int guard) {
      int tag = ClientSettings.configHolder.getWallTag(plane, x, y);
      if(tag == 0) {
         return;
      }

      int flags = ClientSettings.configHolder.getObjectFlags(plane, x, y, tag);
      int type = flags & 31;
      int rotation = flags >> 6 & 3;
      int color = tag < 0 ? lineColor : doorColor;
      int left = 48 + x * 4;
      int top = 48 + (103 - y) * 4;
      for(int side = rotation; type == 0 && side == rotation || type == 2 && side <= rotation + 1; ++side) {
         int edge = side & 3;
         DrawUtil.fillRect(edge == 2 ? left + 3 : left, edge == 3 ? top + 3 : top, edge == 0 || edge == 2 ? 1 : 4, edge == 0 || edge == 2 ? 4 : 1, color);
      }

      if(type == 1 || type == 3) {
         DrawUtil.fillRect(rotation == 1 || rotation == 2 ? left + 3 : left, rotation >= 2 ? top + 3 : top, 1, 1, color);
      } else if(type == 9) {
         for(int i = 0; i < 4; ++i) {
            DrawUtil.fillRect(left + i, (rotation & 1) == 0 ? top + 3 - i : top + i, 1, 1, color);
         }
      }
   }

   static void readUpdates(byte arg0) {
      throw new Error("gap");
   }
}
