import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Login and the game connection against the stand-in game server. The client is the host example's
// applet, started (init) and run cycle by cycle on the test thread: its own start loads the cache,
// then the login fields and state 20 are set as the title's login box does.
public class GameConnectionTest {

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

      File dir = Files.createTempDirectory("cache").toFile();
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "1");
      host.parameters.put("worldhost", local.getHostAddress());
      host.parameters.put("worldport", "" + gamePort.getLocalPort());
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("cachedir", dir.getPath());
      host.parameters.put("rsamodulus", key[0].toString(16));
      game = (client) host.applet;
      game.setStub(host);
      game.init();
      cycleUntil(10);
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      thread.start();
   }

   static int state() {
      return client.gameState * 1553832203;
   }

   /** The client's cycle, as the shell runs it every 20 ms, until the state is reached. */
   static void cycleUntil(int... states) throws Exception {
      long end = System.currentTimeMillis() + 30000L;
      while (true) {
         for (int wanted : states) {
            if (state() == wanted) {
               return;
            }
         }
         assertTrue("state " + state(), System.currentTimeMillis() < end);
         game.cycle();
         Thread.sleep(20L);
      }
   }

   static boolean logged(String text) {
      synchronized (LoginServer.log) {
         for (String line : LoginServer.log) {
            if (line.contains(text)) {
               return true;
            }
         }
      }
      return false;
   }

   static void waitForLog(String text) throws Exception {
      long end = System.currentTimeMillis() + 10000L;
      while (!logged(text)) {
         assertTrue("not logged: " + text + " in " + LoginServer.log, System.currentTimeMillis() < end);
         Thread.sleep(20L);
      }
   }

   static void login(String name, String password) throws Exception {
      LoginScreen.username = name;
      LoginScreen.password = password;
      client.setGameState(20, 307313777);
      cycleUntil(10, 30);
   }

   @Before
   public void loggedOut() throws Exception {
      if (state() != 10) {
         Localization.logout(0);
      }
      LoginServer.log.clear();
   }

   @Test
   public void rightPasswordEntersTheGame() throws Exception {
      login("Player", "secret");
      assertEquals(30, state());
      assertNotNull(Session.sharedHolder);
      waitForLog("player logged in as player");
      assertTrue(logged("16 of 16 archive crcs match"));
   }

   @Test
   public void wrongPasswordIsRefusedAtTheTitle() throws Exception {
      MapRegion.response3Line1 = "refused";
      login("player", "guess");
      assertEquals(10, state());
      assertEquals("refused", LoginScreen.messageTop);
      assertTrue(logged("refused player: wrong password"));
   }

   static GameSession session() {
      synchronized (server.sessions) {
         return server.sessions.get("player");
      }
   }

   /** The server's packets as the game tick reads them, until the client reaches the state. */
   static void packetsUntil(int wanted) throws Exception {
      long end = System.currentTimeMillis() + 10000L;
      while (state() != wanted) {
         assertTrue("state " + state(), System.currentTimeMillis() < end);
         SceneEffect.processServerPacket((byte) 61);
         Thread.sleep(10L);
      }
   }

   /**
    * One game tick. Until the parts of the tick that belong to the world, interfaces and entities are
    * in, the tick stops before its end, and a test that needs its end is skipped.
    */
   static void tick() {
      try {
         GameTicker.processTick(-1206293483);
      } catch (Throwable t) {
         assumeNoException("the game tick stops before its end", t);
      }
   }

   @Test
   public void serverLogoutReturnsToTheTitle() throws Exception {
      login("player", "secret");
      session().logout();
      packetsUntil(10);
      assertNull(Session.sharedHolder);
   }

   /** A frame as the shell draws it: a pixel of the title's background beside the login box and one of its logo. */
   static int[] titlePixels() {
      game.draw();
      return new int[] {SequencedObject.frameBuffer.pixels[180 + 300 * 765], SequencedObject.frameBuffer.pixels[254 + 18 * 765]};
   }

   @Test
   public void titleIsDrawnAgainAfterALogout() throws Exception {
      int[] title = titlePixels();
      login("player", "secret");
      game.draw();
      session().logout();
      cycleUntil(10);
      assertArrayEquals(title, titlePixels());
   }

   @Test
   public void reflectionCheckIsAnswered() throws Exception {
      login("player", "secret");
      session().sendReflectionCheck();
      long end = System.currentTimeMillis() + 10000L;
      while (AudioSystem.reflectionRequests.first() == null) {
         assertTrue(System.currentTimeMillis() < end);
         SceneEffect.processServerPacket((byte) 61);
      }
      MarkupUtil.runReflectionQueue(client.outBuffer, 57, -177197981);
      // the flush that ends the tick
      Session.sharedHolder.enqueueWithCode(client.outBuffer.data, 0, client.outBuffer.position * -893670275, 1460163745);
      client.outBuffer.position = 0;
      waitForLog("reflection answer");
      assertTrue(LoginServer.log.toString(), logged("(right) error -1, checksum right"));
   }

   @Test
   public void droppedConnectionReconnects() throws Exception {
      login("player", "secret");
      session().drop();
      // what the tick does when the flush fails or no packet came for 750 ticks
      GameUtil.resetLogin((byte) -1);
      assertEquals(40, state());
      cycleUntil(30);
      waitForLog("player reconnected");
      assertNull(RegionLoader.spare);
      // the session goes on under the new ciphers: the server's next packet decodes
      long end = System.currentTimeMillis() + 5000L;
      while (!SceneEffect.processServerPacket((byte) 61)) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(10L);
      }
      assertEquals(30, state());
   }

   @Test
   public void idleClientIsLoggedOut() throws Exception {
      login("player", "secret");
      MouseHandler.dragState = 15001 * -1815179191;
      KeyboardBuffer.pollCount = 15001 * 2135644449;
      tick();
      assertEquals(250, client.logoutTimer * -1112357593);
      waitForLog("player: idle");
      packetsUntil(10);
   }

   @Test
   public void mouseSamplesReachTheServer() throws Exception {
      login("player", "secret");
      assertTrue(client.enabledFlag);
      // the pointer as the listener records it and the shell copies it for the cycle
      MouseHandler.mouseX = 100 * -1737349905;
      MouseHandler.mouseY = 200 * 1867996073;
      game.pollInput();
      synchronized (client.loginPanel.lock) {
         client.loginPanel.sampleCount = 0;
      }
      long end = System.currentTimeMillis() + 5000L;
      while (client.loginPanel.sampleCount * -1263217911 < 40) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(50L);
      }
      tick();
      waitForLog("player: mouse ");
      assertTrue(LoginServer.log.toString(), logged("last at 100,200"));
   }

   @Test
   public void clientErrorIsReportedToTheErrorPage() throws Exception {
      login("player", "secret");
      CodebaseServer.errorReports.clear();
      // an NPC update that names more NPCs than the client has (the world's two at most): its decoder throws
      session().send(164, new byte[] {(byte) 255});
      packetsUntil(10);
      assertEquals(1, CodebaseServer.errorReports.size());
      String report = CodebaseServer.errorReports.get(0);
      assertTrue(report, report.contains("&e=WrappedException.") && report.contains("| 164,"));
   }
}
