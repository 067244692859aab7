import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

// The world after the login: the region packet that follows the login reply loads the map squares
// round the start tile from the stand-in's cache into the scene, and zone updates change it.
public class WorldSceneTest {

   static LoginServer server;
   static client game;

   @BeforeClass
   public static void start() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, local);
      ServerSocket http = new ServerSocket(0, 50, local);
      ServerSocket gamePort = new ServerSocket(0, 50, local);
      daemon(new UpdateServer(update, cache));
      BigInteger[] key = LoginServer.keyPair(null);
      server = new LoginServer(gamePort, key, LoginServer.accounts("player:secret"), cache);
      daemon(server);
      daemon(new CodebaseServer(http, local.getHostAddress(), 1, new LoginServer[] {server}));
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "1");
      host.parameters.put("worldhost", local.getHostAddress());
      host.parameters.put("worldport", "" + gamePort.getLocalPort());
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("cachedir", Files.createTempDirectory("cache").toFile().getPath());
      host.parameters.put("rsamodulus", key[0].toString(16));
      game = (client) host.applet;
      game.setStub(host);
      game.init();
      cycleUntil(10);
      LoginScreen.username = "player";
      LoginScreen.password = "secret";
      client.setGameState(20, 307313777);
      cycleUntil(30);
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      thread.start();
   }

   static void cycleUntil(int state) throws Exception {
      long end = System.currentTimeMillis() + 30000L;
      while (client.gameState * 1553832203 != state) {
         assertTrue("state " + client.gameState * 1553832203, System.currentTimeMillis() < end);
         game.cycle();
         Thread.sleep(20L);
      }
   }

   /** The loc id of the game object whose first tile this is, -1 if none. */
   static int object(int x, int y) {
      int tag = ClientSettings.configHolder.getGameObjectTag(0, x, y);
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
      assertEquals(0, wall >> 14 & 32767);
      assertEquals(2, flags(53, 54) & 0x2);
      assertEquals(0x20, flags(53, 55) & 0x20);
      // the sign on that wall, the flowers on the floor
      assertEquals(1, ClientSettings.configHolder.getWallDecorationTag(0, 53, 54) >> 14 & 32767);
      assertEquals(4, ClientSettings.configHolder.getFloorDecorationTag(0, 50, 52) >> 14 & 32767);
      // the hill top (height 18 units of 8) and its interpolated slope half a tile off
      assertEquals(-144, Collision.tileHeights[0][59][62]);
      assertEquals(-120, TileDefinition.interpolateHeight(59 * 128 + 64, 62 * 128, 0, -456265595));
      // ground with map data is walkable; the water is blocked floor
      assertEquals(0, flags(70, 70) & 0x1000000);
      assertTrue((flags(62, 58) & 0x200000) != 0);
      // painted tiles: grass (flat), the path (flat, overlay), the path's shaped end
      assertNotNull(ClientSettings.configHolder.tiles[0][70][70].stringTable);
      assertNotNull(ClientSettings.configHolder.tiles[0][50][49].stringTable);
      assertEquals(1, ClientSettings.configHolder.tiles[0][60][49].jobQueue.shape);
   }

   @Test
   public void zoneUpdatesAddAndRemoveALoc() throws Exception {
      GameSession session = server.sessions.get("player");
      // zone (56, 48), tile (4, 2) in it: local (60, 50); a tree (loc 3), type 10
      synchronized (session) {
         session.send(190, new byte[] {48, 56});
         session.send(146, new byte[] {0x42, 10 << 2, 0, 3});
      }
      waitFor(60, 50, 3);
      assertTrue((flags(60, 50) & 0x100) != 0);
      synchronized (session) {
         session.send(190, new byte[] {48, 56});
         session.send(37, new byte[] {0x42, 10 << 2});
      }
      waitFor(60, 50, -1);
      assertEquals(0, flags(60, 50) & 0x100);
      assertNull(ClientSettings.configHolder.tiles[0][60][50].cellArray[0]);
   }

   /** Packets as the tick reads them, and the tick's pass over the loc changes, until the loc is there. */
   static void waitFor(int x, int y, int id) throws Exception {
      long end = System.currentTimeMillis() + 10000L;
      while (object(x, y) != id) {
         assertTrue("loc at " + x + "," + y + ": " + object(x, y), System.currentTimeMillis() < end);
         SceneEffect.processServerPacket((byte) 61);
         LevelData.processPending(0);
         Thread.sleep(10L);
      }
   }
}
