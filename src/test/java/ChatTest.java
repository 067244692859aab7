import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;

// Chat from the start against the stand-in server: keys typed into the chat box's scripts go out as
// coded public chat and come back over the player and into the chat box; a friend with the world of
// a second account, private messages both ways, the clan channel and a "::" command.
public class ChatTest {

   static LoginServer server;
   static client game;
   static GameSession bob;
   static int world;
   static Canvas keys = new Canvas();

   @BeforeClass
   public static void start() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, local);
      ServerSocket http = new ServerSocket(0, 50, local);
      int port = GameServer.freeGamePort(local);
      world = port - 40000;
      daemon(new UpdateServer(update, cache));
      BigInteger[] key = LoginServer.keyPair(null);
      server = new LoginServer(new ServerSocket(port, 50, local), key, LoginServer.accounts("alice:secret,bob:secret"), cache);
      daemon(server);
      daemon(new CodebaseServer(http, local.getHostAddress(), world, new LoginServer[] {server}));
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "" + world);
      host.parameters.put("worldhost", local.getHostAddress());
      host.parameters.put("worldport", "" + port);
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("cachedir", Files.createTempDirectory("cache").toFile().getPath());
      host.parameters.put("rsamodulus", key[0].toString(16));
      game = (client) host.applet;
      game.setStub(host);
      game.init();
      until(() -> client.gameState * 1553832203 == 10);
      LoginScreen.username = "alice";
      LoginScreen.password = "secret";
      client.setGameState(20, 307313777);
      until(() -> GameState.localPlayer != null && GameState.localPlayer.name != null && client.friends != null && client.orValue * -170457999 == 2);

      // bob online in the same world: a session of the stand-in on a socket of its own
      ServerSocket other = new ServerSocket(0, 1, local);
      Socket socket = new Socket(local, other.getLocalPort());
      other.accept();
      bob = new GameSession(server, "bob", 9, socket, new int[4]);
      GameChat.entered(bob);
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      thread.start();
   }

   /** The shell's cycle (input, then the game's cycle) every 20 ms until the condition holds. */
   static void until(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 20000L;
      while (!condition.call()) {
         assertTrue("timed out; server log " + LoginServer.log, System.currentTimeMillis() < end);
         game.pollInput();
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

   /** Keys into the chat box, until its typed line shows them. */
   static void type(String text) throws Exception {
      for (char c : text.toCharArray()) {
         KeyboardBuffer.instance.keyPressed(new KeyEvent(keys, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UNDEFINED, c));
      }
      until(() -> component(PlaceholderChat.INPUT).nameText.endsWith(text + "*"));
   }

   static void enter() {
      KeyboardBuffer.instance.keyPressed(new KeyEvent(keys, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
   }

   static ObjectDefinition5 component(int index) {
      return ObjectDefinition5.getInstance(PlaceholderChat.ROOT | index);
   }

   /** A menu option on a root component, as MenuActionHandler runs its option script. */
   static void option(int index, int option) {
      NameUtils event = new NameUtils();
      event.endNode = component(index);
      event.count = option * 1322795267;
      event.slots = event.endNode.dataCv;
      Overlay.run(event, -1844509067);
   }

   @Test
   public void chatFriendsPrivateMessagesClanAndCommands() throws Exception {
      type("hello there");
      enter();
      until(() -> "Hello there".equals(GameState.localPlayer.label));
      assertTrue(logged("alice: public chat \"hello there\""));
      until(() -> "alice: Hello there".equals(component(PlaceholderChat.LINE + 4).nameText));

      type("bob");
      option(PlaceholderChat.BUTTON, 1);
      until(() -> client.ignoreCount * -1907608035 == 1);
      assertEquals("bob", client.friends[0].name);
      assertEquals(world, client.friends[0].world * 1583501771);
      until(() -> ("bob - world " + world).equals(component(PlaceholderChat.FRIENDS + 1).nameText));

      // option 1 on the friend's row picks the recipient of the next typed line
      option(PlaceholderChat.FRIENDS + 1, 1);
      type("psst");
      enter();
      until(() -> client.messageTypes[0] == 6);
      assertEquals("Psst", client.messageTexts[0]);
      GameChat.handle(bob, 0, new PlaceholderInterfaces.Bytes().text("alice").add(GameChat.bytes(GameChat.coded("hi alice"))).bytes());
      until(() -> client.messageTypes[0] == 3);
      assertEquals("bob", client.messageSenders[0]);
      until(() -> "From bob: Hi alice".equals(component(PlaceholderChat.LINE + 4).nameText));

      // bob's private chat off: alice sees his world go to 0, and after its delay the notice line in the chat box
      GameChat.handle(bob, 2, new byte[] {0, 2, 0});
      until(() -> client.friends[0].world * 1583501771 == 0);
      until(() -> "bob".equals(component(PlaceholderChat.LINE + 4).nameText));
      assertEquals(5, client.messageTypes[0]);

      option(PlaceholderChat.FRIENDS + 1, 2);
      until(() -> logged("alice: bob off the friends list"));
      assertEquals(0, client.ignoreCount * -1907608035);

      type("alice");
      option(PlaceholderChat.BUTTON + 2, 1);
      until(() -> client.lastChatText != null);
      assertEquals("alice", RegionLoader2.spawnTypes[0].name);
      until(() -> "Channel: Alice (owner Alice)".equals(component(PlaceholderChat.CLAN).nameText));
      option(PlaceholderChat.BUTTON + 3, 1);
      until(() -> client.lastChatText == null);

      boolean roofs = FileCache.preferences.enabledFlag;
      type("::toggleroof");
      enter();
      until(() -> logged("alice: command \"::toggleroof\""));
      assertEquals(!roofs, FileCache.preferences.enabledFlag);
      assertEquals(roofs ? "Roofs will only be removed selectively" : "Roofs are now all hidden", client.messageTexts[0]);
   }
}
