import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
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

// The title screen, its login box, the world list and the saved preferences, driven as the shell
// does (input copied, then a cycle, then a frame) with input given to the client's own listeners.
public class TitleScreenTest {

   static client game;
   static ServerSocket[] worldPorts = new ServerSocket[3];
   static File dir;

   @BeforeClass
   public static void start() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, local);
      ServerSocket http = new ServerSocket(0, 50, local);
      // three worlds on consecutive game ports 40000 + id
      for (int base = 41000; worldPorts[2] == null; base += 3) {
         try {
            for (int i = 0; i < 3; i++) {
               worldPorts[i] = new ServerSocket(base + i, 50, local);
            }
         } catch (java.io.IOException e) {
            worldPorts[0] = worldPorts[1] = null;
         }
      }
      LoginServer[] worlds = new LoginServer[3];
      BigInteger[] key = LoginServer.keyPair(null);
      for (int i = 0; i < 3; i++) {
         worlds[i] = new LoginServer(worldPorts[i], key, LoginServer.accounts("player:secret"), cache);
      }
      daemon(new UpdateServer(update, cache));
      daemon(new CodebaseServer(http, local.getHostAddress(), worldPorts[0].getLocalPort() - 40000, worlds));

      dir = Files.createTempDirectory("cache").toFile();
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "1");
      host.parameters.put("worldhost", "nowhere");
      host.parameters.put("worldport", "1");
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("cachedir", dir.getPath());
      host.parameters.put("servermode", "2");
      game = (client) host.applet;
      game.setStub(host);
      game.init();
      long end = System.currentTimeMillis() + 30000L;
      while (client.gameState * 1553832203 != 10) {
         assertTrue("title not reached", System.currentTimeMillis() < end);
         step();
         Thread.sleep(20L);
      }
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      thread.start();
   }

   /** What the shell's loop does once: input, a cycle, a frame. */
   static void step() throws Exception {
      game.pollInput();
      game.cycle();
      game.draw();
   }

   static void click(int x, int y) throws Exception {
      MouseHandler.instance.mouseMoved(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false));
      step();
      MouseHandler.instance.mousePressed(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
      MouseHandler.instance.mouseReleased(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
      step();
   }

   static void key(int code, char c) throws Exception {
      KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
      KeyboardBuffer.instance.keyReleased(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_RELEASED, 0L, 0, code, c));
      step();
   }

   static int pixel(int x, int y) {
      return SequencedObject.frameBuffer.pixels[x + y * 765] & 0xffffff;
   }

   @Before
   public void atTheTitle() {
      LoginScreen.worldSelectOpen = false;
      LoginScreen.loginState = 0;
      LoginScreen.username = "";
      LoginScreen.password = "";
   }

   @Test
   public void titleScreenShowsTheLoginBoxAndMovingFlames() throws Exception {
      step();
      // the title box's border at its corner, a button's border, the background beside the box
      assertEquals(0x909090, pixel(202, 171));
      assertEquals(0xa0a0a0, pixel(229, 271));
      int background = pixel(180, 300);
      int[] flames = new int[128 * 254];
      for (int i = 0; i < 3; i++) {
         for (int cycle = 0; cycle < 25; cycle++) {
            step();
         }
         boolean lit = false;
         boolean moved = false;
         for (int y = 9; y < 263; y++) {
            for (int x = 0; x < 128; x++) {
               int p = pixel(x, y);
               lit |= p != background;
               moved |= p != flames[x + (y - 9) * 128];
               flames[x + (y - 9) * 128] = p;
            }
         }
         assertTrue(lit);
         assertTrue(moved);
      }
   }

   @Test
   public void typedTextFillsTheFocusedFieldAndAnEmptyNameGivesTheMessage() throws Exception {
      click(460, 290);
      assertEquals(2, LoginScreen.loginState * -2085723917);
      key(KeyEvent.VK_A, 'a');
      key(KeyEvent.VK_B, 'B');
      key(KeyEvent.VK_TAB, '\t');
      key(KeyEvent.VK_C, 'c');
      assertEquals("aB", LoginScreen.username);
      assertEquals("c", LoginScreen.password);
      key(KeyEvent.VK_TAB, '\t');
      key(KeyEvent.VK_BACK_SPACE, '\b');
      key(KeyEvent.VK_BACK_SPACE, '\b');
      key(KeyEvent.VK_BACK_SPACE, '\b');
      assertEquals("", LoginScreen.username);

      LoginText.emptyUsernameLine1 = "empty name";
      click(302, 321);
      assertEquals("empty name", LoginScreen.messageTop);
      assertEquals(10, client.gameState * 1553832203);
   }

   @Test
   public void worldListIsDownloadedSortedAndAPickedWorldIsWhereTheLoginGoes() throws Exception {
      click(50, 480);
      long end = System.currentTimeMillis() + 10000L;
      while (!LoginScreen.worldSelectOpen) {
         assertTrue("no world list", System.currentTimeMillis() < end);
         step();
         Thread.sleep(20L);
      }
      int first = worldPorts[0].getLocalPort() - 40000;
      assertEquals(3, LoginScreen.worlds.length);
      for (int i = 0; i < 3; i++) {
         assertEquals(first + i, LoginScreen.worlds[i].height * 588542411);
      }

      // the world column's right arrow: descending
      click(300, 10);
      for (int i = 0; i < 3; i++) {
         assertEquals(first + 2 - i, LoginScreen.worlds[i].height * 588542411);
      }

      // three worlds stand in one column of cells 19 high, 5 apart, from y 229; pick the second
      click(382, 229 + 24 + 9);
      assertFalse(LoginScreen.worldSelectOpen);
      assertEquals("127.0.0.1", ObjectDefinition4.tag);
      assertEquals(first + 1, client.worldId * 187280449);
      assertEquals(worldPorts[1].getLocalPort(), FileArchive.unpackScratch * 869208681);
   }

   @Test
   public void preferencesAreWrittenAndReadBack() throws Exception {
      assertFalse(client.readPreferences().extendedFlag);
      FileCache.preferences.extendedFlag = true;
      ConfigDefinition2.sendPacket(0);
      assertTrue(new File(dir, "preferences.dat").isFile());
      assertTrue(client.readPreferences().extendedFlag);
      FileCache.preferences.extendedFlag = false;
      ConfigDefinition2.sendPacket(0);
      assertFalse(client.readPreferences().extendedFlag);
   }
}
