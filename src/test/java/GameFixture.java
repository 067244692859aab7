/*
 * Starts a local game server on loopback sockets and a client against it, then drives that client
 * from the test thread. start binds every socket before any server thread runs, so each port
 * handed to the client as a parameter is already listening. All worlds share one placeholder cache
 * and one key pair. The static fields hold the running worlds and the client for the helpers that
 * follow: step runs one pass of the loop, until repeats it under a 30 s deadline, and login, move,
 * click and key feed input before stepping. start must run first, since every other helper reads
 * game or worlds.
 */
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

// The stand-in game server's parts (update server, codebase, game worlds) and the client as the host
// example starts it, once per test class (each has a JVM of its own). The client runs on the test
// thread as the shell's loop runs it: input, a cycle, a frame, every 20 ms, until a condition holds.
class GameFixture {

   /**
    * Every socket binds here, and the client's world host is this address as text, so client and
    * servers meet on the same interface.
    */
   static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
   /**
    * Kept in port order: worlds[0] has the lowest game port and is the world named by the client's
    * worldid and worldport parameters.
    */
   static LoginServer[] worlds;
   static client game;
   /**
    * A new temporary directory on each start, given to the client as cachedir, so each test class
    * begins with an empty cache directory.
    */
   static File cacheDir;

   /** The stand-in with worlds on consecutive game ports (world id: port - 40000), then the client up to the title. */
   static void start(String accounts, int worldCount) throws Exception {
      // Built once and handed to every world and to the update server.
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, LOCAL);
      ServerSocket http = new ServerSocket(0, 50, LOCAL);
      ServerSocket[] ports = gamePorts(worldCount);
      // One key pair for every world; key[0] goes to the client in hex as rsamodulus, so one
      // modulus serves a login to any of the worlds.
      BigInteger[] key = LoginServer.keyPair(null);
      worlds = new LoginServer[worldCount];
      for (int i = 0; i < worldCount; i++) {
         // Each world gets its own accounts from the same "name:password" string and runs on a
         // daemon thread.
         daemon(worlds[i] = new LoginServer(ports[i], key, LoginServer.accounts(accounts), cache));
      }
      daemon(new UpdateServer(update, cache));
      // The world list parameter below points at this server's address, so the client fetches
      // worldlist.ws from it.
      daemon(new CodebaseServer(http, LOCAL.getHostAddress(), world(0), worlds));

      cacheDir = Files.createTempDirectory("cache").toFile();
      // The code base is the codebase server's root; host.codeBase is reused below to build the
      // world list address.
      AppletHost host = new AppletHost(new client(), new URL("http://" + LOCAL.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "" + world(0));
      host.parameters.put("worldhost", LOCAL.getHostAddress());
      host.parameters.put("worldport", "" + ports[0].getLocalPort());
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("servermode", "2");
      host.parameters.put("cachedir", cacheDir.getPath());
      host.parameters.put("rsamodulus", key[0].toString(16));
      game = (client) host.applet;
      // The stub is set before init so the applet can reach the parameters put above while init
      // runs.
      game.setStub(host);
      game.init();
      // Returns once the client reaches state 10, the title; until fails the test after 30 s.
      until(() -> state() == 10);
   }

   /**
    * Listening sockets, held from their binding on, for count consecutive ports whose worlds the
    * client can name (1..16383): the first is what the system gives, the others its neighbours.
    */
   static ServerSocket[] gamePorts(int count) throws IOException {
      // Retries until a block fits: the first port must be above 40000 so the first world id is at
      // least 1, and first + count at most 56384 keeps the last id at or below 16383. Example:
      // first 41000 and count 3 bind 41000, 41001 and 41002, worlds 1000, 1001 and 1002.
      while (true) {
         ServerSocket[] ports = new ServerSocket[count];
         ports[0] = new ServerSocket(0, 50, LOCAL);
         int first = ports[0].getLocalPort();
         try {
            if (first > 40000 && first + count <= 56384) {
               for (int i = 1; i < count; i++) {
                  ports[i] = new ServerSocket(first + i, 50, LOCAL);
               }
               return ports;
            }
         } catch (IOException taken) {
         }
         // Reached when the first port was out of range or a neighbour was busy; the null slots
         // are the ports never reached.
         for (ServerSocket port : ports) {
            if (port != null) {
               port.close();
            }
         }
      }
   }

   static int world(int index) {
      // The id is the port less 40000, the same rule the worldid parameter follows; port 41000
      // gives world 1000.
      return worlds[index].listener.getLocalPort() - 40000;
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      // Daemon threads, so the server threads do not keep the test JVM running once the tests end.
      thread.setDaemon(true);
      thread.start();
   }

   /**
    * The values the tests compare: 10 at the title, 20 once the login box is sent, 30 in the game,
    * 40 on connecting.
    */
   static int state() {
      return client.gameState * 1553832203;
   }

   /** What the shell's loop does once: the input copied for the cycle, a cycle, a frame. */
   static void step() throws Exception {
      game.pollInput();
      game.cycle();
      game.draw();
   }

   static void until(Callable<Boolean> condition) throws Exception {
      // The deadline is fixed on entry, and the condition is tested before each step, so a
      // condition that already holds costs no cycle.
      long end = System.currentTimeMillis() + 30000L;
      while (!condition.call()) {
         // On timeout the message carries the client's state and the server log, which shows how
         // far the exchange got.
         assertTrue("state " + state() + ", server log " + LoginServer.log, System.currentTimeMillis() < end);
         step();
         // 20 ms between passes, the shell's pace, which also gives the server threads time to
         // answer.
         Thread.sleep(20L);
      }
   }

   /** The title's login box sent (name, password, state 20); back at the title, or in the game once the server's root interface is open. */
   static void login(String name, String password) throws Exception {
      // The login box reads these fields; state 20 then starts the login as if the box had been
      // sent.
      LoginScreen.username = name;
      LoginScreen.password = password;
      client.setGameState(20, 307313777);
      // Either outcome ends the wait: state 10 means the login was refused, while in the game the
      // wait also holds out for the root interface the server opens.
      until(() -> state() == 10 || state() == 30 && client.rootInterface * 783789859 == PlaceholderInterfaces.ROOT);
   }

   static void toTitle() {
      // Logs out only when away from the title; at the title there is nothing to leave.
      if (state() != 10) {
         Localization.logout(0);
      }
   }

   /** The server's side of a logged-in account on the first world, to send from. */
   static GameSession session(String name) {
      return worlds[0].sessions.get(name);
   }

   static boolean logged(String text) {
      // The scan holds the log's own lock, because the server threads write to it while the test
      // reads.
      synchronized (LoginServer.log) {
         for (String line : LoginServer.log) {
            if (line.contains(text)) {
               return true;
            }
         }
      }
      return false;
   }

   static void click(int x, int y) throws Exception {
      click(x, y, MouseEvent.BUTTON1);
   }

   /** The pointer moved to (x, y), as the mouse listener hears it. */
   static void move(int x, int y) {
      // Events go straight to the client's listener and not through the AWT event queue, so they
      // are taken in by the next step on the test thread.
      MouseHandler.instance.mouseMoved(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false));
   }

   /** The mouse over (x, y) for a frame, then a press and release there (MouseEvent.BUTTON1 left, BUTTON3 right) for a cycle. */
   static void click(int x, int y, int button) throws Exception {
      // The move and a step come first, so the frame that builds the menu has seen the pointer
      // over the target before the press.
      move(x, y);
      step();
      MouseHandler.instance.mousePressed(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false, button));
      MouseHandler.instance.mouseReleased(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, button));
      step();
   }

   /** A pixel of the frame the last step drew. */
   static int pixel(int x, int y) {
      // Row-major, 765 pixels a row; the mask drops the top byte and leaves 0xRRGGBB.
      return SequencedObject.frameBuffer.pixels[x + y * 765] & 0xffffff;
   }

   static void key(int code, char c) throws Exception {
      // Press and release both land before the step, so the cycle sees a whole keystroke; holding
      // a key, as GameViewTest does, takes the two events sent apart.
      KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
      KeyboardBuffer.instance.keyReleased(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_RELEASED, 0L, 0, code, c));
      step();
   }
}
