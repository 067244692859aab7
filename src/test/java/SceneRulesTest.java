/*
 * Checks map loading and scene bookkeeping against small hand-built inputs. The first test serves
 * a loc container from a one-group archive, encrypted with given keys. The second decodes a
 * terrain square into a turned chunk. The third fills a tile with a 2-by-2 game object and
 * entities, and the fourth checks which plane the camera test returns. Each test sets the statics
 * its code reads (the Collision arrays, client.planeScenes, CacheArchives.sharedHandle) itself,
 * and these statics are shared by every test that touches them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

// Rules of the map loader and the scene: the loc file's keys, the turn of a dynamic region's chunk,
// game objects over several tiles, the five a tile holds and the planes drawn from the camera.
public class SceneRulesTest {

   /**
    * Builds an archive whose only group is already in groupCache. Its loadGroup is overridden with
    * an empty body so that a read never fetches, and files gets one empty row for group 0.
    */
   static FileArchive archive(byte[] container) {
      FileArchive archive = new FileArchive(false, true) {
         void loadGroup(int group, int guard) {
         }
      };
      archive.groupCache = new Object[] {container};
      archive.files = new Object[1][];
      return archive;
   }

   @Test
   public void locFileIsDecryptedWithItsSquaresKeys() throws Exception {
      byte[] locs = {0, 2, 0, 8, 3, 10, 0, 0, 3, 0, 10, 8, 10, 0};
      byte[] container = CacheBuilder.pack(locs, CacheBuilder.GZIP);
      int[] keys = {0x1234, -5, 77, 0x7fffffff};
      // the payload after the 9-byte header of a packed container
      new ByteBuffer(container).xteaEncrypt(keys, 9, container.length, (byte) 0);
      // The container was encrypted in place just above, so locFile(0, keys) must decrypt it with
      // the same keys and unpack it to give locs back.
      CacheArchives.sharedHandle = archive(container);
      assertArrayEquals(locs, RegionLoader.locFile(0, keys));
      // all-zero keys: stored plain
      CacheArchives.sharedHandle = archive(CacheBuilder.pack(locs, CacheBuilder.NONE));
      assertArrayEquals(locs, RegionLoader.locFile(0, new int[4]));
   }

   @Test
   public void dynamicRegionChunkIsTurnedIntoPlace() {
      // tileHeights takes 105 per side, one more than every per-tile array here.
      Collision.tileHeights = new int[4][105][105];
      Collision.flags = new int[4][104][104];
      Collision.overlayIds = new byte[4][104][104];
      Collision.overlayShapes = new byte[4][104][104];
      Collision.overlayRotations = new byte[4][104][104];
      Collision.underlayIds = new byte[4][104][104];
      client.planeScenes = new CollisionMap[4];
      for (int plane = 0; plane < 4; plane++) {
         client.planeScenes[plane] = new CollisionMap(104, 104);
      }
      // a square whose tile (9, 2) of plane 0, in chunk (1, 0), is 5 high; every other tile 1
      ByteArrayOutputStream terrain = new ByteArrayOutputStream();
      for (int tile = 0; tile < 4 * 64 * 64; tile++) {
         // Each tile is two bytes, 1 and then a value. The assertions below show it stored as
         // height -8 times the value: 5 gives -40 and 2 gives -16.
         terrain.write(1);
         terrain.write(tile == 9 * 64 + 2 ? 5 : 2);
      }
      // chunk (1, 0) of plane 0 onto plane 0 at (16, 24), a quarter turn clockwise
      RegionLoader.decodeTerrain(terrain.toByteArray(), 1 << 3, 0, 1, 16, 24, 0, 0);
      // its tile (1, 2) lands on (2, 7 - 1)
      assertEquals(-40, Collision.tileHeights[0][18][30]);
      // After the turn, (16, 24) holds the chunk's tile (7, 0), since the quarter turn maps (x, y)
      // to (y, 7 - x). That tile's value 2 gives -16.
      assertEquals(-16, Collision.tileHeights[0][16][24]);
      // Column 24 is one past the chunk's eight columns 16..23, so nothing is written there and
      // the height stays 0.
      assertEquals(0, Collision.tileHeights[0][24][24]);
      // The decoded tile has lost the 0x1000000 bit, while a tile outside the chunk keeps the bit
      // the new CollisionMap gave it.
      assertEquals(0, client.planeScenes[0].flags[18][30] & 0x1000000);
      assertEquals(0x1000000, client.planeScenes[0].flags[24][24] & 0x1000000);
   }

   @Test
   public void gameObjectTakesTheTilesItCoversAndATileHoldsFive() {
      SceneBuilder scene = new SceneBuilder();
      ForwardingWidget model = new ForwardingWidget() {
      };
      // 7 sits from bit 14 up, x 10 and y 20 << 7 in the low bits, plus bit 30 (1073741824):
      // 114688 + 10 + 2560 + 1073741824 = 1073859082. getGameObjectTag must return this whole.
      int tag = (7 << 14) + 10 + (20 << 7) + 1073741824;
      // A 2-by-2 object at (10, 20) covers x 10..11 and y 20..21. The last argument, 10, is the
      // value getObjectFlags later reads from any of those tiles.
      assertTrue(scene.addLocationSized(0, 10, 20, -40, 2, 2, model, 0, tag, 10));
      assertEquals(tag, scene.getGameObjectTag(0, 10, 20));
      // only its first tile answers for it; the others hold it with the sides it goes on past them
      assertEquals(0, scene.getGameObjectTag(0, 11, 21));
      assertEquals(1 | 8, scene.tiles[0][11][21].objectEdges[0]);
      assertEquals(10, scene.getObjectFlags(0, 11, 21, tag));
      for (int i = 0; i < 4; i++) {
         // Four entities at the centre of tile (11, 21), 11 * 128 + 64 in units of 128 a tile,
         // join the object there, making five in the tile.
         assertTrue(scene.addEntity(0, 11 * 128 + 64, 21 * 128 + 64, 0, 60, model, 0, -1, false));
      }
      // With five held, a sixth object on that tile is refused.
      assertFalse(scene.addLocationSized(0, 11, 21, 0, 1, 1, model, 0, tag + 1, 10));
      // clearEntities drops only the four entities; the sized object stays, so the count is 1.
      scene.clearEntities();
      assertEquals(1, scene.tiles[0][11][21].objectCount);
      // Removing by the first tile (10, 20) clears the object and its edges from all four tiles it
      // covered.
      scene.removeGameObject(0, 10, 20);
      for (int x = 10; x <= 11; x++) {
         for (int y = 20; y <= 21; y++) {
            assertEquals(0, scene.tiles[0][x][y].objectCount);
            assertEquals(0, scene.tiles[0][x][y].allObjectEdges);
         }
      }
   }

   @Test
   public void planesDrawnWithTheCameraOnThePlayersTile() {
      FileCache.preferences = new ClientSettings();
      GameState.localPlayer = new Entity();
      Collision.flags = new int[4][104][104];
      // All flags, the camera and the plane are zero, with a fresh player; 3 is the highest of the
      // four planes.
      Npc.cameraX = StringUtils.cameraY = CameraYaw.cameraPitch = MarkupUtil.plane = 0;
      // no tile lies between the camera and the player: all planes are drawn
      assertEquals(3, MouseRecorder.findBlockingFlag((byte) 9));
   }
}
