/**
 * The route finder: a breadth-first search over the current plane's collision flags
 * (client.planeScenes) from the local tile (srcX, srcY) to a target, then the walk packet. The
 * target is the tile (destX, destY) itself (shape 0, size 0), a tile next to a sizeX by sizeY
 * rectangle there on a side that sides (1 north, 2 east, 4 south, 8 west) leaves open, or the
 * spot where a wall (shape - 1 in 0..3, 9) or wall decoration (4..8) of the given rotation can be
 * reached (CollisionMap's reach tests). With nearest set an unreachable target is walked to the
 * closest tile reached within 10 of it. kind picks the packet: 0 a click on the ground (14), 1 a
 * click on the minimap (98, whose caller appends 14 bytes), 2 on the way to a menu action (248):
 * [u8 length][u16 x, u16 y: the first waypoint in the world][u8 run][i8 dx, i8 dy of each further
 * waypoint from the first]; waypoints are the tiles where the route turns and its end.
 */
public class PathFinder {

   /**
    * Eight neighbour steps; via stores the index of the step that entered a tile plus 1, so 0
    * there means unvisited.
    */
   static final int[] stepX = {-1, 0, 1, -1, 1, -1, 0, 1};
   static final int[] stepY = {1, 1, 1, 0, 0, -1, -1, -1};
   /**
    * Static scratch shared by every call: tryRoute resets it first, so two routes cannot be worked
    * out at the same time.
    */
   static int[][] via = new int[104][104];
   static int[][] distance = new int[104][104];
   /**
    * One slot per tile is enough: a tile is enqueued only once, because via is set at the moment
    * it is enqueued.
    */
   static int[] queueX = new int[104 * 104];
   static int[] queueY = new int[104 * 104];

   static boolean tryRoute(int srcX, int srcY, int destX, int destY, boolean nearest, int shape, int rotation, int sizeX, int sizeY, int sides, int kind, int guard) {
      CollisionMap map = client.planeScenes[MarkupUtil.plane * -991355777];
      for(int x = 0; x < 104; ++x) {
         for(int y = 0; y < 104; ++y) {
            via[x][y] = 0;
            distance[x][y] = 99999999;
         }
      }

      int head = 0;
      int tail = 0;
      queueX[tail] = srcX;
      queueY[tail++] = srcY;
      // 99 is no step index, only a nonzero mark so that the start is never enqueued again.
      via[srcX][srcY] = 99;
      distance[srcX][srcY] = 0;
      int x = srcX;
      int y = srcY;
      boolean found = false;
      while(head != tail) {
         x = queueX[head];
         y = queueY[head++];
         // The target is tested when a tile leaves the queue; since every step costs 1, the first
         // match is among the fewest steps away.
         if(reached(map, x, y, destX, destY, shape, rotation, sizeX, sizeY, sides)) {
            found = true;
            break;
         }

         for(int direction = 0; direction < 8; ++direction) {
            int nextX = x + stepX[direction];
            int nextY = y + stepY[direction];
            if(nextX >= 0 && nextY >= 0 && nextX < 104 && nextY < 104 && via[nextX][nextY] == 0 && canStep(map.flags, x, y, direction)) {
               via[nextX][nextY] = direction + 1;
               distance[nextX][nextY] = distance[x][y] + 1;
               queueX[tail] = nextX;
               queueY[tail++] = nextY;
            }
         }
      }

      if(!found) {
         if(!nearest) {
            return false;
         }

         // Among tiles within 10 of the target that the search reached in under 100 steps, the
         // smallest squared distance wins and steps only break ties. Example: 2 east and 1 north
         // at 30 steps scores 5 * 1000 + 30 = 5030 and loses to 2 east at 90 steps, which scores
         // 4090.
         int best = Integer.MAX_VALUE;
         for(int nearX = destX - 10; nearX <= destX + 10; ++nearX) {
            for(int nearY = destY - 10; nearY <= destY + 10; ++nearY) {
               if(nearX >= 0 && nearY >= 0 && nearX < 104 && nearY < 104 && distance[nearX][nearY] < 100) {
                  int away = (nearX - destX) * (nearX - destX) + (nearY - destY) * (nearY - destY);
                  int score = away * 1000 + distance[nearX][nearY];
                  if(score < best) {
                     best = score;
                     x = nearX;
                     y = nearY;
                  }
               }
            }
         }

         if(best == Integer.MAX_VALUE) {
            return false;
         }
      }

      // Already on the chosen tile: nothing is sent.
      if(x == srcX && y == srcY) {
         return false;
      }

      // back from the end to the start, keeping the tiles where the direction changes
      int[] turnsX = new int[25];
      int[] turnsY = new int[25];
      int count = 0;
      int last = -1;
      // The first tile kept is the end, so turnsX[0] is the destination and turnsX[count - 1] the
      // waypoint nearest the start; the start tile itself is never kept.
      while(x != srcX || y != srcY) {
         int direction = via[x][y] - 1;
         if(direction != last) {
            // Past 25 waypoints the entry at index 0, the end, is shifted out, so the route then
            // stops at the 25th waypoint from the start.
            if(count == 25) {
               System.arraycopy(turnsX, 1, turnsX, 0, 24);
               System.arraycopy(turnsY, 1, turnsY, 0, 24);
               --count;
            }

            turnsX[count] = x;
            turnsY[count++] = y;
            last = direction;
         }

         // Steps back against the stored direction.
         x -= stepX[direction];
         y -= stepY[direction];
      }

      // Both bases are read scaled and turn local tiles into the world coordinates the packet
      // carries.
      int baseX = Overlay.offsetX * -1462679003;
      int baseY = MiscUtil.cachedPhase * 1016146699;
      int firstX = turnsX[count - 1];
      int firstY = turnsY[count - 1];
      client.outBuffer.writeOpcode(kind == 0 ? 14 : (kind == 1 ? 98 : 248), -1710317388);
      // Counts the bytes after it: 5 for x, y and run, 2 for each further waypoint, and 14 more
      // for kind 1. Example: 3 waypoints of kind 0 give 5 + 2 * 2 = 9.
      client.outBuffer.writeByte(5 + (count - 1) * 2 + (kind == 1 ? 14 : 0), 0);
      client.outBuffer.writeShort(firstX + baseX, (byte)0);
      client.outBuffer.writeShort(firstY + baseY, (byte)0);
      client.outBuffer.writeByte(0, 0);
      // Waypoints from the first outward to the end, each sent as its offset from the first.
      for(int i = count - 2; i >= 0; --i) {
         client.outBuffer.writeByte(turnsX[i] - firstX, 0);
         client.outBuffer.writeByte(turnsY[i] - firstY, 0);
      }

      // The end of the route, stored scaled.
      client.destinationX = turnsX[0] * 760077671;
      client.destinationY = turnsY[0] * 278947787;
      return true;
   }

   static boolean reached(CollisionMap map, int x, int y, int destX, int destY, int shape, int rotation, int sizeX, int sizeY, int sides) {
      // A shape - 1 of 6 to 8 uses canMoveOneStep; 4 and 5 test canReachObject with type 0.
      if(shape > 0) {
         int type = shape - 1;
         if(type >= 4 && type <= 8) {
            return type >= 6 ? map.canMoveOneStep(x, y, destX, destY, type, rotation) : map.canReachObject(x, y, destX, destY, 0, rotation);
         }

         return map.canReachObject(x, y, destX, destY, type, rotation);
      }

      // Size 0 means the plain tile: only standing on it counts.
      if(sizeX == 0) {
         return x == destX && y == destY;
      }

      return map.canReachRect(x, y, destX, destY, sizeX, sizeY, sides, (byte)3);
   }

   // The step from (x, y) in the direction (stepX, stepY): the tile entered is free and has no wall
   // on the side it is entered from; a diagonal step also needs both tiles beside it passable.
   static boolean canStep(int[][] flags, int x, int y, int direction) {
      int dx = stepX[direction];
      int dy = stepY[direction];
      // Example: a step east (dx 1) tests 0x80 on the tile entered and a step west tests 0x8;
      // 0x12C0100 is tested on every tile checked.
      int intoX = dx < 0 ? 0x8 : 0x80;
      int intoY = dy < 0 ? 0x2 : 0x20;
      int corner = dx < 0 ? (dy < 0 ? 0x4 : 0x10) : (dy < 0 ? 0x1 : 0x40);
      if(dy == 0) {
         return (flags[x + dx][y] & (0x12C0100 | intoX)) == 0;
      } else if(dx == 0) {
         return (flags[x][y + dy] & (0x12C0100 | intoY)) == 0;
      } else {
         // A diagonal checks three tiles: the one entered, with both side bits and its corner bit,
         // and the two straight neighbours, as straight steps into them would.
         return (flags[x + dx][y + dy] & (0x12C0100 | intoX | intoY | corner)) == 0 && (flags[x + dx][y] & (0x12C0100 | intoX)) == 0 && (flags[x][y + dy] & (0x12C0100 | intoY)) == 0;
      }
   }
}
