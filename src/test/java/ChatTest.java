/*
 * Logs alice in, then drives the game only through synthetic key and mouse events, with until
 * waiting on the client's own cycles for each effect. Bob's side is a server session on a loopback
 * socket, and the test speaks for him through GameChat. The steps share one test because each
 * starts from the lists, chat lines and channel the step before left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.BeforeClass;
import org.junit.Test;

// Chat from the start against the stand-in server: keys typed into the chat box's scripts go out as
// coded public chat and come back over the player and into the chat box; a friend with the world of
// a second account, private messages both ways, the clan channel and a "::" command.
public class ChatTest extends GameFixture {

   /**
    * The server-side session that stands for bob online.
    */
   static GameSession bob;
   static int world;

   @BeforeClass
   public static void startTheGame() throws Exception {
      start("alice:secret,bob:secret", 1);
      world = world(0);
      login("alice", "secret");
      until(() -> GameState.localPlayer.name != null && client.friends != null && client.orValue * -170457999 == 2);

      // bob online in the same world: a session of the stand-in on a socket of its own
      ServerSocket other = new ServerSocket(0, 1, LOCAL);
      Socket socket = new Socket(LOCAL, other.getLocalPort());
      // The accepted end is never used; only the client end backs bob's session.
      other.accept();
      bob = new GameSession(worlds[0], "bob", 9, socket, new int[4]);
      GameChat.entered(bob);
   }

   /** Keys into the chat box, until its typed line shows them. */
   static void type(String text) throws Exception {
      for (char c : text.toCharArray()) {
         // VK_UNDEFINED with a character carries the typed char and no key code.
         KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UNDEFINED, c));
      }
      // The typed line shows the text followed by "*".
      until(() -> component(PlaceholderChat.INPUT).nameText.endsWith(text + "*"));
   }

   static void enter() {
      KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
   }

   static ObjectDefinition5 component(int index) {
      // Chat box component ids are the index ORed onto ROOT.
      return ObjectDefinition5.getInstance(PlaceholderChat.ROOT | index);
   }

   /** A chat box component's option: a right click on the component (the chat box lies over the whole screen), then one on the option's row of the menu. */
   static void option(int index, int option) throws Exception {
      ObjectDefinition5 target = component(index);
      // Four pixels inside the component's top-left corner, clicked with the right button to open
      // its menu.
      click(target.offsetX * -87954445 + 4, target.offsetY * -1050316303 + 4, MouseEvent.BUTTON3);
      assertTrue(client.menuOpen);
      int count = client.menuOptionCount * 940788281;
      for (int i = 0; i < count; i++) {
         // Only opcode 57 entries whose first argument is the option and third the component id
         // are picked.
         if (client.menuOpcodes[i] == 57 && client.menuArguments0[i] == option && client.menuArguments2[i] == (PlaceholderChat.ROOT | index)) {
            // Entry i is drawn on row count-1-i below a 20-pixel header, 15 pixels per row, +7 for
            // mid-row; with three entries, i = 2 lands at menuY + 27.
            click(MenuHandler.menuX + 4, MenuHandler.menuY + 20 + (count - 1 - i) * 15 + 7, MouseEvent.BUTTON1);
            return;
         }
      }
      fail("no option " + option + " in the menu of component " + index);
   }

   @Test
   public void chatFriendsPrivateMessagesClanAndCommands() throws Exception {
      type("hello there");
      enter();
      // The sent line comes back capitalized on the local player.
      until(() -> "Hello there".equals(GameState.localPlayer.label));
      assertTrue(logged("alice: public chat \"hello there\""));
      // The newest chat line shows in LINE + 4.
      until(() -> "alice: Hello there".equals(component(PlaceholderChat.LINE + 4).nameText));

      type("bob");
      option(PlaceholderChat.BUTTON, 1);
      // ignoreCount is the field that counts friends here.
      until(() -> client.ignoreCount * -1907608035 == 1);
      assertEquals("bob", client.friends[0].name);
      assertEquals(world, client.friends[0].world * 1583501771);
      until(() -> ("bob - world " + world).equals(component(PlaceholderChat.FRIENDS + 1).nameText));

      // option 1 on the friend's row picks the recipient of the next typed line
      option(PlaceholderChat.FRIENDS + 1, 1);
      type("psst");
      enter();
      // Type 6 marks the private message alice sent, type 3 below the one she gets.
      until(() -> client.messageTypes[0] == 6);
      assertEquals("Psst", client.messageTexts[0]);
      // Bob's message to alice: her name, then the text in its coded form.
      GameChat.handle(bob, 0, new PlaceholderInterfaces.Bytes().text("alice").add(GameChat.bytes(GameChat.coded("hi alice"))).bytes());
      until(() -> client.messageTypes[0] == 3);
      assertEquals("bob", client.messageSenders[0]);
      until(() -> "From bob: Hi alice".equals(component(PlaceholderChat.LINE + 4).nameText));

      // bob's private chat off: alice sees his world go to 0, and after its delay the notice line in the chat box
      GameChat.handle(bob, 2, new byte[] {0, 2, 0});
      until(() -> client.friends[0].world * 1583501771 == 0);
      until(() -> "bob".equals(component(PlaceholderChat.LINE + 4).nameText));
      assertEquals(5, client.messageTypes[0]);

      // Option 2 on the friend's row removes bob, sent to the server and logged.
      option(PlaceholderChat.FRIENDS + 1, 2);
      until(() -> logged("alice: bob off the friends list"));
      assertEquals(0, client.ignoreCount * -1907608035);

      type("alice");
      // Joins the channel named by the typed line; lastChatText is set once inside.
      option(PlaceholderChat.BUTTON + 2, 1);
      until(() -> client.lastChatText != null);
      assertEquals("alice", RegionLoader2.spawnTypes[0].name);
      // a listed member's new rank changes that row and adds none
      GameChat.send(session("alice"), 200, new PlaceholderInterfaces.Bytes().text("alice").u16(world).u8(3).text("").bytes());
      GameChat.flush();
      until(() -> RegionLoader2.spawnTypes[0].rank == 3);
      assertEquals(1, AudioChannel.clanMemberCount * -126983561);
      until(() -> "Channel: Alice (owner Alice)".equals(component(PlaceholderChat.CLAN).nameText));
      option(PlaceholderChat.BUTTON + 3, 1);
      // Option 1 on BUTTON + 3 leaves the channel, clearing lastChatText.
      until(() -> client.lastChatText == null);

      // Taken before the command so the check works whichever way the preference started.
      boolean roofs = FileCache.preferences.enabledFlag;
      type("::toggleroof");
      enter();
      until(() -> logged("alice: command \"::toggleroof\""));
      assertEquals(!roofs, FileCache.preferences.enabledFlag);
      // The message tells the new state, so it follows the old value.
      assertEquals(roofs ? "Roofs will only be removed selectively" : "Roofs are now all hidden", client.messageTexts[0]);
   }
}
