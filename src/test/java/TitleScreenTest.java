/*
 * Starts the game once through GameFixture with three worlds and resets the login screen's statics
 * before each test. It then drives the client with the fixture's step, click and key, and checks
 * pixels and statics after each. One client serves the whole class, so each test begins from the
 * title reached by the reset in atTheTitle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The title screen, its login box, the world list and the saved preferences, driven as the shell
// does (input copied, then a cycle, then a frame) with input given to the client's own listeners.
public class TitleScreenTest extends GameFixture {

   @BeforeClass
   public static void startTheGame() throws Exception {
      start("player:secret", 3);
   }

   @Before
   public void atTheTitle() {
      // The game is shared by every test, so a list left open or a filled field from an earlier
      // test is cleared here.
      LoginScreen.worldSelectOpen = false;
      LoginScreen.loginState = 0;
      LoginScreen.username = "";
      LoginScreen.password = "";
   }

   @Test
   public void titleScreenShowsTheLoginBoxAndMovingFlames() throws Exception {
      // One cycle and one frame, so that the title is drawn before any pixel is read.
      step();
      // the title box's border at its corner, a button's border, the background beside the box
      assertEquals(0x909090, pixel(202, 171));
      assertEquals(0xa0a0a0, pixel(229, 271));
      int background = pixel(180, 300);
      // Holds the flame area, 128 wide and rows 9..262, to compare against the next look.
      int[] flames = new int[128 * 254];
      for (int i = 0; i < 3; i++) {
         // 25 cycles between looks, and every look must differ somewhere from the one before; the
         // first is compared with zeros.
         for (int cycle = 0; cycle < 25; cycle++) {
            step();
         }
         boolean lit = false;
         boolean moved = false;
         for (int y = 9; y < 263; y++) {
            for (int x = 0; x < 128; x++) {
               int p = pixel(x, y);
               // lit: some pixel differs from the background sampled beside the box.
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
      // The click at (460, 290) opens the login box, which is state 2.
      click(460, 290);
      assertEquals(2, LoginScreen.loginState * -2085723917);
      key(KeyEvent.VK_A, 'a');
      key(KeyEvent.VK_B, 'B');
      // Tab moves focus from the name to the password, and the next Tab moves it back.
      key(KeyEvent.VK_TAB, '\t');
      key(KeyEvent.VK_C, 'c');
      assertEquals("aB", LoginScreen.username);
      assertEquals("c", LoginScreen.password);
      key(KeyEvent.VK_TAB, '\t');
      // Three backspaces on a two-letter name: the third, on an empty field, changes nothing.
      key(KeyEvent.VK_BACK_SPACE, '\b');
      key(KeyEvent.VK_BACK_SPACE, '\b');
      key(KeyEvent.VK_BACK_SPACE, '\b');
      assertEquals("", LoginScreen.username);

      // The message is set here, so the check does not depend on the client's own wording.
      LoginText.emptyUsernameLine1 = "empty name";
      click(302, 321);
      assertEquals("empty name", LoginScreen.messageTop);
      // The state stays at 10, because no login is started with an empty name.
      assertEquals(10, client.gameState * 1553832203);
   }

   @Test
   public void worldListIsDownloadedSortedAndAPickedWorldIsWhereTheLoginGoes() throws Exception {
      // The list is fetched from the codebase, so the test waits until worldSelectOpen is set.
      click(50, 480);
      until(() -> LoginScreen.worldSelectOpen);
      // The fixture's world ids follow one another from world(0), and the list first comes sorted
      // by id, ascending.
      int first = world(0);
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
      // The game port is the picked world's own listener port, not a fixed one.
      assertEquals(worlds[1].listener.getLocalPort(), FileArchive.gamePort * 869208681);
   }

   @Test
   public void preferencesAreWrittenAndReadBack() throws Exception {
      // Reads preferences.dat in the cache directory; before any save, the flag is false.
      assertFalse(client.readPreferences().extendedFlag);
      FileCache.preferences.extendedFlag = true;
      ConfigDefinition2.savePreferences(0);
      assertTrue(new File(cacheDir, "preferences.dat").isFile());
      assertTrue(client.readPreferences().extendedFlag);
      FileCache.preferences.extendedFlag = false;
      ConfigDefinition2.savePreferences(0);
      assertFalse(client.readPreferences().extendedFlag);
   }
}
