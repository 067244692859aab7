import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Login and the game connection against the stand-in game server: the login as the title's login box
// sends it, then the client's own cycles and game ticks while the server sends and logs.
public class GameConnectionTest extends GameFixture {

   @BeforeClass
   public static void startTheGame() throws Exception {
      start("player:secret", 1);
   }

   @Before
   public void loggedOut() {
      toTitle();
      LoginServer.log.clear();
   }

   @Test
   public void rightPasswordEntersTheGame() throws Exception {
      // "Player" logs in as "player", so the name's case doesn't matter.
      login("Player", "secret");
      assertEquals(30, state());
      assertNotNull(Session.sharedHolder);
      until(() -> logged("player logged in as player"));
      // All 16 archive crcs the client sent match the server's.
      assertTrue(logged("16 of 16 archive crcs match"));
   }

   @Test
   public void wrongPasswordIsRefusedAtTheTitle() throws Exception {
      // The refusal text is set beforehand so it can be seen on the title afterwards.
      MapRegion.response3Line1 = "refused";
      login("player", "guess");
      assertEquals(10, state());
      assertEquals("refused", LoginScreen.messageTop);
      assertTrue(logged("refused player: wrong password"));
   }

   @Test
   public void serverLogoutReturnsToTheTitle() throws Exception {
      login("player", "secret");
      session("player").logout();
      until(() -> state() == 10);
      // Cleared on logout; the test above shows it set while in the game.
      assertNull(Session.sharedHolder);
   }

   /** A frame as the shell draws it: a pixel of the title's background beside the login box and one of its logo. */
   static int[] titlePixels() {
      game.draw();
      // The frame is 765 pixels wide, so x + y * 765 picks pixels (180, 300) and (254, 18).
      return new int[] {SequencedObject.frameBuffer.pixels[180 + 300 * 765], SequencedObject.frameBuffer.pixels[254 + 18 * 765]};
   }

   @Test
   public void titleIsDrawnAgainAfterALogout() throws Exception {
      int[] title = titlePixels();
      login("player", "secret");
      game.draw();
      session("player").logout();
      until(() -> state() == 10);
      // The same pixels after the logout show the title was drawn again, not left as the game
      // frame.
      assertArrayEquals(title, titlePixels());
   }

   @Test
   public void reflectionCheckIsAnswered() throws Exception {
      login("player", "secret");
      session("player").sendReflectionCheck();
      // the server's own check at its fifth tick may come between: the later check is the one answered right
      until(() -> logged("(right) error -1, checksum right"));
   }

   @Test
   public void droppedConnectionReconnects() throws Exception {
      login("player", "secret");
      session("player").drop();
      // Waits for both the server's log line and the client back in the game.
      until(() -> logged("player reconnected") && state() == 30);
      assertNull(RegionLoader.spare);
      // the session goes on under the new ciphers: the server's next packet is read right
      GameInterfaces.varp(session("player"), PlaceholderInterfaces.BRIGHTNESS, 4);
      // Reading the varp right needs the client's cipher to match the server's.
      until(() -> VarBits.varps[PlaceholderInterfaces.BRIGHTNESS] == 4);
      assertEquals(30, state());
   }

   @Test
   public void idleClientIsLoggedOut() throws Exception {
      login("player", "secret");
      // five minutes without mouse or keys, as the idle counts stand then
      MouseHandler.idleTicks = 15001 * -1815179191;
      KeyboardBuffer.pollCount = 15001 * 2135644449;
      step();
      // After one step the logout timer reads 250, and the logout itself follows in later cycles.
      assertEquals(250, client.logoutTimer * -1112357593);
      until(() -> state() == 10);
      assertTrue(logged("player: idle"));
   }

   @Test
   public void mouseSamplesReachTheServer() throws Exception {
      login("player", "secret");
      move(100, 200);
      // The server logs the sample count and the last sampled position.
      until(() -> logged("player: mouse ") && logged("samples, last at 100,200"));
   }

   @Test
   public void clientErrorIsReportedToTheErrorPage() throws Exception {
      login("player", "secret");
      // Cleared so only this test's report is counted.
      CodebaseServer.errorReports.clear();
      // an NPC update that names more NPCs than the client has (the world's two at most): its decoder throws
      session("player").send(164, new byte[] {(byte) 255});
      until(() -> state() == 10);
      assertEquals(1, CodebaseServer.errorReports.size());
      String report = CodebaseServer.errorReports.get(0);
      // The report carries the exception type and the failing packet's opcode 164.
      assertTrue(report, report.contains("&e=WrappedException.") && report.contains("| 164,"));
   }
}
