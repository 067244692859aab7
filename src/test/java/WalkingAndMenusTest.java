/*
 * Sets up plane 0's collision map, the area base and a local player at local (50, 50). It then
 * calls PathFinder.tryRoute and the menu code directly and reads back what lands in
 * client.outBuffer. The client's out buffer and the test's own PacketBuffer are keyed the same
 * way, so the test's cipher.nextKey() gives the same key sequence the client used to hide each
 * opcode. route() reads a walk packet and expands its waypoints into single tiles for the checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

// Walking and the right-click menu: routes on the collision map of plane 0 (area based at 3152,
// 3152), the walk packets they send, and the menu the scene's picks build.
public class WalkingAndMenusTest {

   /**
    * The world coordinate of local tile (0, 0); walk packets carry world coordinates, and route
    * subtracts this.
    */
   static final int BASE = 3152;
   PacketBuffer cipher;

   @Before
   public void setUp() {
      client.planeScenes = new CollisionMap[4];
      client.planeScenes[0] = new CollisionMap(104, 104);
      // Clears tiles 1..98 of the new map; the edge tiles keep what the constructor set.
      for(int x = 1; x < 99; ++x) {
         for(int y = 1; y < 99; ++y) {
            client.planeScenes[0].flags[x][y] = 0;
         }
      }

      MarkupUtil.plane = 0;
      Overlay.offsetX = BASE * -1416642131;
      MiscUtil.cachedPhase = BASE * 276023459;
      GameState.localPlayer = client.players[2047] = new Entity();
      // Every route below starts from local (50, 50).
      GameState.localPlayer.moveTo(50, 50, true, (byte)1);
      client.outBuffer.encodeKeys(new int[4], (byte)0);
      // Reset after keying, so the out buffer holds only the packets a test sends.
      client.outBuffer.position = 0;
      // The test's copy of the opcode cipher, whose keys match the client's one for one as long as
      // the packets are read in the order sent.
      cipher = new PacketBuffer(0);
      cipher.encodeKeys(new int[4], (byte)0);
      client.menuOpen = false;
      client.menuOptionCount = 0;
   }

   // The walk packet's route, tile by tile in the area, after checking its opcode and length.
   List<int[]> route(ByteBuffer sent, int opcode) {
      // The opcode byte minus the next key, masked to 0..255, undoes the cipher.
      assertEquals(opcode, sent.readUnsignedByte5(0) - cipher.nextKey() & 255);
      // The length counts the bytes after it: 2 + 2 + 1 for the first tile and the flag, then 2
      // for each further waypoint, hence (length - 5) / 2.
      int length = sent.readUnsignedByte5(0);
      int firstX = sent.readUnsignedShort((byte)0) - BASE;
      int firstY = sent.readUnsignedShort((byte)0) - BASE;
      assertEquals(0, sent.readUnsignedByte5(0));
      List<int[]> waypoints = new ArrayList<int[]>();
      waypoints.add(new int[] {firstX, firstY});
      for(int i = 0; i < (length - 5) / 2; ++i) {
         // Each later waypoint is a pair of signed byte offsets from the first tile, not from the
         // previous waypoint.
         waypoints.add(new int[] {firstX + sent.readByte2(), firstY + sent.readByte2()});
      }

      List<int[]> tiles = new ArrayList<int[]>();
      // The expansion starts at the player's current tile.
      int x = GameState.localPlayer.pathX[0];
      int y = GameState.localPlayer.pathY[0];
      for(int[] point : waypoints) {
         // Each leg must be straight or an exact diagonal, so stepping by signum one tile at a
         // time lands on the waypoint; for example, (50, 50) to (53, 53) takes three diagonal
         // steps.
         assertTrue(point[0] == x || point[1] == y || Math.abs(point[0] - x) == Math.abs(point[1] - y));
         while(x != point[0] || y != point[1]) {
            x += Integer.signum(point[0] - x);
            y += Integer.signum(point[1] - y);
            tiles.add(new int[] {x, y});
         }
      }

      return tiles;
   }

   ByteBuffer sent() {
      // Copies only the bytes written so far, so reads stop at the end of the sent data.
      return new ByteBuffer(java.util.Arrays.copyOf(client.outBuffer.data, client.outBuffer.position * -893670275));
   }

   @Test
   public void aGroundClickRoutesAroundAWallAndSendsTheWalkPacket() {
      // a wall along the north side of tiles 45..55 on row 52
      for(int x = 45; x <= 55; ++x) {
         client.planeScenes[0].addWallFlags(x, 52, 0, 1, false, 0);
      }

      // the tick's call for the tile the scene found under the click (GameTicker)
      assertTrue(PathFinder.tryRoute(50, 50, 50, 55, true, 0, 0, 0, 0, 0, 0, -1910517249));
      // A ground click's route goes out as opcode 14.
      List<int[]> tiles = route(sent(), 14);
      int[] end = tiles.get(tiles.size() - 1);
      assertEquals(50, end[0]);
      assertEquals(55, end[1]);
      int x = 50;
      int y = 50;
      for(int[] tile : tiles) {
         // A step crosses the wall when it goes between rows 52 and 53 with x in 45..55 at either
         // end, diagonal steps included.
         boolean crosses = Math.min(y, tile[1]) == 52 && Math.max(y, tile[1]) == 53;
         assertFalse(crosses && (x >= 45 && x <= 55 || tile[0] >= 45 && tile[0] <= 55));
         x = tile[0];
         y = tile[1];
      }

      // A straight walk would be 5 steps; going round the wall's end at 44 or 56 takes more.
      assertTrue(tiles.size() > 5);
      // The destination is the clicked tile itself, since the wall only lengthens the way.
      assertEquals(50, client.destinationX * -282268073);
      assertEquals(55, client.destinationY * -711522845);
   }

   @Test
   public void aTargetOnAnOccupiedTileIsReachedFromBesideIt() {
      client.planeScenes[0].addFlagsArea(60, 50, 1, 1, false, 0);
      // With the target's size arguments 0 the blocked tile is the goal and no route exists; with
      // a 1-by-1 target, the search may end beside it.
      assertFalse(PathFinder.tryRoute(50, 50, 60, 50, false, 0, 0, 0, 0, 0, 2, -1910517249));
      assertTrue(PathFinder.tryRoute(50, 50, 60, 50, false, 0, 0, 1, 1, 0, 2, -1910517249));
      // A route to a target with a size goes out as opcode 248.
      List<int[]> tiles = route(sent(), 248);
      int[] end = tiles.get(tiles.size() - 1);
      // A Manhattan distance of 1 is a tile straight beside the target, never a diagonal one.
      assertEquals(1, Math.abs(end[0] - 60) + Math.abs(end[1] - 50));
   }

   @Test
   public void anEnclosedTileIsWalkedTowardsAsCloseAsTheWallsLet() {
      for(int x = 69; x <= 71; ++x) {
         for(int y = 69; y <= 71; ++y) {
            if(x != 70 || y != 70) {
               // Blocks the eight neighbours, so (70, 70) is shut in on every side.
               client.planeScenes[0].blockTile(x, y, 0);
            }
         }
      }

      // With the fifth argument false an unreachable goal fails, and with it true the route goes
      // to the nearest reachable tile instead.
      assertFalse(PathFinder.tryRoute(50, 50, 70, 70, false, 0, 0, 0, 0, 0, 0, -1910517249));
      assertTrue(PathFinder.tryRoute(50, 50, 70, 70, true, 0, 0, 0, 0, 0, 0, -1910517249));
      List<int[]> tiles = route(sent(), 14);
      int[] end = tiles.get(tiles.size() - 1);
      // A squared distance of 4 is two tiles straight off the centre, just outside the blocked
      // ring, for example (68, 70).
      assertEquals(4, (end[0] - 70) * (end[0] - 70) + (end[1] - 70) * (end[1] - 70));
   }

   /**
    * Sets this cycle's mouse position and, when pressed is not 0, a click at the same point; the
    * tests use 2 for the right button and 1 for the left.
    */
   static void mouse(int x, int y, int pressed) {
      MouseHandler.cycleMouseX = x * -1092572783;
      MouseHandler.cycleMouseY = y * -1259599033;
      MouseHandler.cycleClickButton = pressed * -595666011;
      MouseHandler.cycleClickX = x * -637759255;
      MouseHandler.cycleClickY = y * -3666889;
   }

   @Test
   public void aRightClickShowsTheOptionsOfTheNpcUnderTheMouseAndAPickSendsItsPacket() {
      ObjectDefinition2 def = new ObjectDefinition2();
      // The only option text in these bytes, Talk, is what the menu's last entry shows.
      def.decodeFrom(new ByteBuffer(new byte[] {2, 'N', 0, 30, 'T', 'a', 'l', 'k', 0, 0}), 0);
      Npc npc = client.npcs[4] = new Npc();
      npc.definition = def;
      npc.moveTo(53, 50, true, (byte)1);
      // The menu is sized with a font, so an empty one is built only if none is loaded yet.
      if(Projectile.graphicsBuffer == null) {
         Projectile.graphicsBuffer = new ClippedRaster(new byte[258]);
      }

      // the frame: the scene draw picked the NPC under the mouse, the menu is built and sorted
      mouse(200, 150, 0);
      MenuHandler.pickedCount = 1;
      // The pick packs NPC index 4 from bit 14 up, with bit 29 (536870912) set.
      MenuHandler.picked[0] = (4 << 14) + 536870912;
      MenuHandler.addSceneEntries();
      MenuHandler.draw();
      int count = client.menuOptionCount * 940788281;
      // Four entries, with the NPC's Talk last at index 3, after the three entries with opcodes
      // 1006, 1003 and 23.
      assertEquals(4, count);
      assertEquals(1006, client.menuOpcodes[0]);
      assertEquals(1003, client.menuOpcodes[1]);
      assertEquals(23, client.menuOpcodes[2]);
      assertEquals(9, client.menuOpcodes[3]);
      assertEquals("Talk", client.menuTexts[3]);

      mouse(200, 150, 2);
      MenuHandler.processInput();
      assertTrue(client.menuOpen);
      // The entry 25 pixels below the menu's top is index 3, so the click is known to land on
      // Talk.
      assertEquals(3, MenuHandler.entryAt(MenuHandler.menuX + 2, MenuHandler.menuY + 25));
      mouse(MenuHandler.menuX + 2, MenuHandler.menuY + 25, 1);
      MenuHandler.processInput();
      // Picking closes the menu and sends the walk first (248), then opcode 111 with the NPC index
      // as a little-endian short.
      assertFalse(client.menuOpen);
      ByteBuffer sent = sent();
      List<int[]> tiles = route(sent, 248);
      int[] end = tiles.get(tiles.size() - 1);
      // The walk ends at (52, 50), next to the NPC at (53, 50) on the player's side.
      assertEquals(52, end[0]);
      assertEquals(50, end[1]);
      assertEquals(111, sent.readUnsignedByte5(0) - cipher.nextKey() & 255);
      assertEquals(4, sent.readShortLE(0));
   }
}
