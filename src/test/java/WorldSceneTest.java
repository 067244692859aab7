/*
 * Starts the game with one world and logs in through GameFixture. It then checks what the region
 * loaded round the start tile put into the scene (ClientSettings.configHolder), the collision map
 * and the height map. A second test sends zone packets through the fixture's session and waits for
 * a loc to appear and then disappear. Both tests read the single scene left by the login in
 * startTheGame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The world after the login: the region packet that follows the login reply loads the map squares
// round the start tile from the stand-in's cache into the scene, and zone updates change it.
public class WorldSceneTest extends GameFixture {

   @BeforeClass
   public static void startTheGame() throws Exception {
      start("player:secret", 1);
      login("player", "secret");
   }

   /** The loc id of the game object whose first tile this is, -1 if none. */
   static int object(int x, int y) {
      int tag = ClientSettings.configHolder.getGameObjectTag(0, x, y);
      // A tag of 0 means no object; otherwise the loc id is the 15 bits from bit 14.
      return tag == 0 ? -1 : tag >> 14 & 32767;
   }

   static int flags(int x, int y) {
      return client.planeScenes[0].flags[x][y];
   }

   @Test
   public void regionPacketLoadsTheMapIntoTheScene() {
      // the area starts 6 chunks below the start tile's chunk: square 50_50 begins at local 48
      assertEquals(3152, Overlay.offsetX * -1462679003);
      assertEquals(3152, MiscUtil.cachedPhase * 1016146699);
      // crate (loc 2) at (8, 3) of the start square: in the scene and blocking
      assertEquals(2, object(56, 51));
      assertTrue((flags(56, 51) & 0x100) != 0);
      // a wall facing north at (5, 6): its tag, and the wall bits on both tiles it divides
      int wall = ClientSettings.configHolder.getWallTag(0, 53, 54);
      assertTrue(wall != 0);
      // The wall is loc id 0.
      assertEquals(0, wall >> 14 & 32767);
      // The wall sets 0x2 on its own tile and 0x20 on the tile north of it, so it blocks the way
      // from both sides.
      assertEquals(2, flags(53, 54) & 0x2);
      assertEquals(0x20, flags(53, 55) & 0x20);
      // the sign on that wall, the flowers on the floor
      assertEquals(1, ClientSettings.configHolder.getWallDecorationTag(0, 53, 54) >> 14 & 32767);
      assertEquals(4, ClientSettings.configHolder.getFloorDecorationTag(0, 50, 52) >> 14 & 32767);
      // the hill top (height 18 units of 8) and its interpolated slope half a tile off
      assertEquals(-144, Collision.tileHeights[0][59][62]);
      // Half a tile east of (59, 62), so the value lies between -144 and the height of the next
      // tile east.
      assertEquals(-120, TileDefinition.interpolateHeight(59 * 128 + 64, 62 * 128, 0, -456265595));
      // ground with map data is walkable; the water is blocked floor
      assertEquals(0, flags(70, 70) & 0x1000000);
      assertTrue((flags(62, 58) & 0x200000) != 0);
      // painted tiles: grass (flat), the path (flat, overlay), the path's shaped end
      assertNotNull(ClientSettings.configHolder.tiles[0][70][70].paint);
      assertNotNull(ClientSettings.configHolder.tiles[0][50][49].paint);
      assertEquals(1, ClientSettings.configHolder.tiles[0][60][49].shapedPaint.shape);
   }

   @Test
   public void zoneUpdatesAddAndRemoveALoc() throws Exception {
      GameSession session = session("player");
      // zone (56, 48), tile (4, 2) in it: local (60, 50); a tree (loc 3), type 10
      synchronized (session) {
         session.send(190, new byte[] {48, 56});
         // 0x42 packs the tile within the zone, x 4 in the high nibble and y 2 in the low, giving
         // local (56 + 4, 48 + 2). 10 << 2 puts type 10 above two low bits that are 0.
         session.send(146, new byte[] {0x42, 10 << 2, 0, 3});
      }
      // The packets are handled by the running client, so the test waits for the change rather
      // than checking at once.
      until(() -> object(60, 50) == 3);
      assertTrue((flags(60, 50) & 0x100) != 0);
      synchronized (session) {
         session.send(190, new byte[] {48, 56});
         // Opcode 37 with the same tile and type removes the loc again.
         session.send(37, new byte[] {0x42, 10 << 2});
      }
      until(() -> object(60, 50) == -1);
      assertEquals(0, flags(60, 50) & 0x100);
      assertNull(ClientSettings.configHolder.tiles[0][60][50].objects[0]);
   }
}
