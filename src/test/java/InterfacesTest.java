import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// Interfaces against the stand-in: after login the server opens its root interface and side panel,
// fills the inventory and sets the brightness varp; the client's tick reads them, runs the scripts,
// and the game frame draws them and builds the menu a click performs.
public class InterfacesTest extends GameFixture {

   static final int ROOT = PlaceholderInterfaces.ROOT, PANEL = PlaceholderInterfaces.PANEL;

   @BeforeClass
   public static void startTheGame() throws Exception {
      start("player:secret", 1);
      login("player", "secret");
      assertEquals(30, state());
   }

   @Test
   public void interfacesOpenLoadDrawAndAnswerAClick() throws Exception {
      // the varp, the last of the interface packets after login, drives the panel's text through its varbit and enum
      ObjectDefinition5 brightness = ObjectDefinition5.getInstance(PANEL << 16 | 2);
      until(() -> "Brightness: medium".equals(brightness.nameText));
      assertEquals(2, VarBits.getVarBit(PlaceholderInterfaces.BRIGHTNESS_VARBIT));
      assertEquals(PANEL, ((ClientUtils) client.objectCache.get(PlaceholderInterfaces.PANEL_PARENT)).counter * 564803477);
      ObjectDefinition5 text = ObjectDefinition5.getInstance(ROOT << 16 | 3);
      assertEquals(ROOT << 16 | 3, text.hashSeed * 976778509);
      assertEquals("Interfaces open, scripts running", text.nameText);

      // the panel's inventory, from packet 52
      ObjectDefinition5 inventory = ObjectDefinition5.getInstance(PlaceholderInterfaces.INVENTORY_COMPONENT);
      assertEquals(2, inventory.slotIds[1]);
      assertEquals(250000, inventory.slotAmounts[1]);
      assertEquals(1, ItemLookup.itemAt(PlaceholderInterfaces.INVENTORY, 1, 0));

      step();
      assertEquals(0x3e3529, pixel(740, 460));
      assertTrue(painted(12, 350, 420, 20, 0xffff00));
      // the crate's icon in slot 0 over the panel's colour
      assertTrue(painted(553 + 4, 205 + 4, 32, 32, ~0x3e3529));

      // the mouse over the button, then a click: its option sends packet 62 and the server moves the
      // varp on, which also changes the brightness of the 3-D colours
      int brown = SineTable.palette[8 << 10 | 4 << 7 | 50];
      move(20, 450);
      step();
      assertEquals(0x7a7060, ObjectDefinition5.getInstance(PlaceholderInterfaces.BUTTON).minimapIcon * 113134181);
      assertEquals(57, client.menuOpcodes[client.menuOptionCount * 940788281 - 1]);
      click(20, 450);
      until(() -> VarBits.dataB[PlaceholderInterfaces.BRIGHTNESS] == 3);
      assertTrue(logged("button 1:5 pressed (packet 62)"));
      until(() -> "Brightness: high".equals(brightness.nameText));
      assertTrue(brown != SineTable.palette[8 << 10 | 4 << 7 | 50]);
   }

   /** Whether any pixel of the box has the colour (~c: any colour but c). */
   static boolean painted(int x, int y, int width, int height, int color) {
      for (int row = y; row < y + height; row++) {
         for (int column = x; column < x + width; column++) {
            int pixel = pixel(column, row);
            if (color < 0 ? pixel != ~color : pixel == color) {
               return true;
            }
         }
      }
      return false;
   }
}
