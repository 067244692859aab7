/**
 * Holds the per-plane map arrays (heights, underlay and overlay ids, shapes, rotations, collision
 * flags) with direction tables for walls. It has two routines: one draws a tile's wall onto the
 * minimap, the other reads the movement part of the other-players update. Each fills shared client
 * lists as it goes.
 */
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
      // A tag of 0 means the tile has no wall; a negative tag draws in lineColor, any other in
      // doorColor.
      int tag = ClientSettings.configHolder.getWallTag(plane, x, y);
      if(tag == 0) {
         return;
      }

      int flags = ClientSettings.configHolder.getObjectFlags(plane, x, y, tag);
      // The low 5 bits give the object type and bits 6 and 7 the rotation.
      int type = flags & 31;
      int rotation = flags >> 6 & 3;
      int color = tag < 0 ? lineColor : doorColor;
      int left = 48 + x * 4;
      // y is flipped so north is up: y 103 lands on row 48 and y 0 on 48 + 412 = 460.
      int top = 48 + (103 - y) * 4;
      // A straight wall draws once, on its rotation's side; an L corner draws that side and the
      // next one clockwise, so rotation 3 draws side 3 and side 4, which & 3 wraps to 0.
      for(int side = rotation; type == 0 && side == rotation || type == 2 && side <= rotation + 1; ++side) {
         int edge = side & 3;
         // Edges 0 and 2 are 1 × 4 columns on the west and east of the 4 × 4 cell, and edges 1 and
         // 3 are 4 × 1 rows on the north and south.
         DrawUtil.fillRect(edge == 2 ? left + 3 : left, edge == 3 ? top + 3 : top, edge == 0 || edge == 2 ? 1 : 4, edge == 0 || edge == 2 ? 4 : 1, color);
      }

      if(type == 1 || type == 3) {
         // A post is one pixel: rotation 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
         DrawUtil.fillRect(rotation == 1 || rotation == 2 ? left + 3 : left, rotation >= 2 ? top + 3 : top, 1, 1, color);
      } else if(type == 9) {
         for(int i = 0; i < 4; ++i) {
            // Even rotations run from bottom-left to top-right, odd ones from top-left to
            // bottom-right.
            DrawUtil.fillRect(left + i, (rotation & 1) == 0 ? top + 3 - i : top + i, 1, 1, color);
         }
      }
   }

   /**
    * The other players of the player update, in the bit access the local player's part began: u8
    * how many of the listed players stay listed (the rest are to be removed, cachedTextWidths),
    * then for each a bit "updated" and, if set, 2 bits: 0 a mask block follows, 1 a walk step (3
    * bits direction, 1 bit mask), 2 two run steps (3 + 3 bits, 1 bit mask), 3 removed.
    */
   static void readUpdates(byte guard) {
      PacketBuffer in = client.bitStream;
      int count = in.readBits(8, 0);
      int listed = client.playerCount * 1360206375;
      // More kept players than are listed means the stream is out of step, so reading stops with
      // an exception.
      if(count > listed) {
         throw new RuntimeException(count + MarkupUtil.listSeparator + listed);
      }

      // Players past count are appended to cachedTextWidths at the slot its counter dropItems
      // gives.
      for(int index = count; index < listed; ++index) {
         client.cachedTextWidths[(client.dropItems -= 1912056485) * 2095567571 - 1] = client.playerIndices[index];
      }

      // The list is rebuilt in order: with 5 listed, count 4 and one of those marked 3, that one
      // and index 4 go to removal and playerCount ends at 3.
      client.playerCount = 0;
      for(int index = 0; index < count; ++index) {
         int playerIndex = client.playerIndices[index];
         Entity player = client.players[playerIndex];
         // A 0 bit gives mode -1: the player is kept, with no step and no mask block.
         int mode = in.readBits(1, 0) == 0 ? -1 : in.readBits(2, 0);
         if(mode == 3) {
            client.cachedTextWidths[(client.dropItems -= 1912056485) * 2095567571 - 1] = playerIndex;
            continue;
         }

         client.playerIndices[(client.playerCount += 1855108503) * 1360206375 - 1] = playerIndex;
         // Every kept player, updated or not, is stamped with the current cycle.
         player.lastUpdateCycle = client.currentCycle * 1622819681;
         if(mode == 1) {
            // step gets false for a walk step and true for both run steps.
            player.step(in.readBits(3, 0), false, (short)710);
         } else if(mode == 2) {
            player.step(in.readBits(3, 0), true, (short)710);
            player.step(in.readBits(3, 0), true, (short)710);
         }

         // Mode 0 always queues a mask block, while walk and run read one more bit to decide; mode
         // -1 reads nothing more because of the short-circuit.
         if(mode == 0 || mode > 0 && in.readBits(1, 0) == 1) {
            client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = playerIndex;
         }
      }
   }
}
