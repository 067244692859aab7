/*
 * Drives the client's interfaces end to end against the local server: one login for the whole
 * class, then tests that read component fields, pixels and the menu and send mouse input. All
 * tests share the one client and session, so what one leaves behind, such as a moved item, is
 * still there for the next. Components are named by interface << 16 | child, and the pixel checks
 * go through painted, which scans a box for a colour or for anything but it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import org.junit.BeforeClass;
import org.junit.Test;

// Interfaces against the stand-in: after login the server opens its root interface and side panel,
// fills the inventory and sets the brightness varp; the client's tick reads them, runs the scripts,
// and the game frame draws them and builds the menu a click performs.
public class InterfacesTest extends GameFixture {

   /**
    * With the packed ids, PANEL << 16 | 2 is child 2 of the panel.
    */
   static final int ROOT = PlaceholderInterfaces.ROOT, PANEL = PlaceholderInterfaces.PANEL;

   @BeforeClass
   public static void startTheGame() throws Exception {
      // Runs once for the class; every test below uses this logged-in client and its session.
      start("player:secret", 1);
      login("player", "secret");
      assertEquals(30, state());
   }

   @Test
   public void interfacesOpenLoadDrawAndAnswerAClick() throws Exception {
      // the varp, the last of the interface packets after login, drives the panel's text through its varbit and enum
      ObjectDefinition5 brightness = ObjectDefinition5.getInstance(PANEL << 16 | 2);
      // The text is set by the client's scripts after the packets arrive, so it is waited for
      // rather than read at once.
      until(() -> "Brightness: medium".equals(brightness.nameText));
      assertEquals(2, VarBits.getVarBit(PlaceholderInterfaces.BRIGHTNESS_VARBIT));
      // The entry under PANEL_PARENT records PANEL as the interface opened there.
      assertEquals(PANEL, ((ClientUtils) client.objectCache.get(PlaceholderInterfaces.PANEL_PARENT)).counter * 564803477);
      ObjectDefinition5 text = ObjectDefinition5.getInstance(ROOT << 16 | 3);
      assertEquals(ROOT << 16 | 3, text.componentId * 976778509);
      assertEquals("Interfaces open, scripts running", text.nameText);

      // the panel's inventory, from packet 52
      ObjectDefinition5 inventory = ObjectDefinition5.getInstance(PlaceholderInterfaces.INVENTORY_COMPONENT);
      // Slot 1 holds item id 2 with the amount 250000.
      assertEquals(2, inventory.slotIds[1]);
      assertEquals(250000, inventory.slotAmounts[1]);
      assertEquals(1, ItemLookup.itemAt(PlaceholderInterfaces.INVENTORY, 1, 0));

      // One frame so that the pixel checks see the interfaces loaded above.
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
      // The last entry of menuOpcodes is the top of the menu, the one the click below performs; it
      // must be opcode 57.
      assertEquals(57, client.menuOpcodes[client.menuOptionCount * 940788281 - 1]);
      click(20, 450);
      // The varp moves only once the server has had packet 62 and answered, hence the wait.
      until(() -> VarBits.varps[PlaceholderInterfaces.BRIGHTNESS] == 3);
      assertTrue(logged("button 1:5 pressed (packet 62)"));
      until(() -> "Brightness: high".equals(brightness.nameText));
      // The palette entry has changed, so the varp change also rebuilt the 3-D colours.
      assertTrue(brown != SineTable.palette[8 << 10 | 4 << 7 | 50]);
   }

   /** Mouse events into the client's own listener, then cycles of the shell: input, the game tick, the frame. */
   static void mouseEvent(int id, int x, int y, int cycles) throws Exception {
      // Always a left-button event with click count 1; anything but a press or a release is sent
      // as a drag, which also serves to move the pointer before a press.
      MouseEvent event = new MouseEvent(ResourceStream.canvas, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
      if (id == MouseEvent.MOUSE_PRESSED) {
         MouseHandler.instance.mousePressed(event);
      } else if (id == MouseEvent.MOUSE_RELEASED) {
         MouseHandler.instance.mouseReleased(event);
      } else {
         MouseHandler.instance.mouseDragged(event);
      }
      // Each cycle is a full step; the drag below gets 6 of them, a press or a release only 1.
      for (int i = 0; i < cycles; i++) {
         step();
      }
   }

   @Test
   public void itemDragMovesItAndAShortPressRunsItsOption() throws Exception {
      // the five coins from slot 3 to slot 6 of the panel's inventory (slots 32 wide, 10 apart)
      ObjectDefinition5 inventory = ObjectDefinition5.getInstance(PlaceholderInterfaces.INVENTORY_COMPONENT);
      // Slot centres: the grid starts 4 in from the component at (553, 205), a centre is 16
      // further in, and slots are 42 apart (32 wide plus 10). Slot 3 is column 3 of row 0; slot 6
      // at column 2 of row 1 means 4 slots a row.
      int left = 553 + 4 + 16, top = 205 + 4 + 16;
      mouseEvent(MouseEvent.MOUSE_DRAGGED, left + 3 * 42, top, 2);
      mouseEvent(MouseEvent.MOUSE_PRESSED, left + 3 * 42, top, 1);
      mouseEvent(MouseEvent.MOUSE_DRAGGED, left + 2 * 42, top + 42, 6);
      mouseEvent(MouseEvent.MOUSE_RELEASED, left + 2 * 42, top + 42, 1);
      // The client's own copy has changed before the server's log is checked: slot 3 is empty and
      // slot 6 holds item id 2, amount 5.
      assertEquals(0, inventory.slotIds[3]);
      assertEquals(2, inventory.slotIds[6]);
      assertEquals(5, inventory.slotAmounts[6]);
      until(() -> logged("item dragged in 2:1 from slot 3 to slot 6 (swap)"));

      // a press on the crate that does not move: its top option, Open, on the release
      mouseEvent(MouseEvent.MOUSE_DRAGGED, left, top, 2);
      // Pressed 2 pixels right of the pointer's spot, still inside slot 0; the release at the same
      // spot makes it a short press.
      mouseEvent(MouseEvent.MOUSE_PRESSED, left + 2, top, 1);
      // The press must have registered on the inventory component.
      assertTrue(MiscUtil.graphicsCache == inventory);
      mouseEvent(MouseEvent.MOUSE_RELEASED, left + 2, top, 1);
      // The logged bytes are the packet's payload as the server received it.
      until(() -> logged("menu action packet 195: 00 80 00 80 00 02 00 01"));
   }

   /** A left click into the mouse listener on a design button, once a frame with the mouse there has put its entry on top of the menu. */
   static void clickDesignButton(int x, int y, int contentType) throws Exception {
      move(x, y);
      // A content type of 297 + n is child n of the design interface, so 305 is child 8 and 326
      // child 29.
      int id = PlaceholderInterfaces.DESIGN << 16 | contentType - 297;
      // Waits until the top menu entry targets that component; a click any sooner would perform
      // whatever the menu held before.
      until(() -> client.menuOptionCount * 940788281 > 0 && client.menuArguments2[client.menuOptionCount * 940788281 - 1] == id);
      // No step follows, so the caller's until runs the cycles that handle the click.
      MouseHandler.instance.mousePressed(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
      MouseHandler.instance.mouseReleased(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
   }

   /** Whether the look the design shows has been built as a model (Interfaces.designModel). */
   static boolean lookDrawn() {
      return PlayerAppearance.modelCache.get(client.cameraState.cacheKey * -8489125827713083135L) != null;
   }

   @Test
   public void characterDesignStepsAKitAndAColourAndSendsTheLook() throws Exception {
      // The server opens the design for this session; the wait needs both its parent entry and a
      // built look model.
      GameInterfaces.design(session("player"));
      until(() -> client.objectCache.get(PlaceholderInterfaces.DESIGN_PARENT) != null && lookDrawn());
      assertTrue(painted(4 + 156, 4 + 20, 200, 260, ~0x3e3529));

      // the next torso kit (content type 305) and the next legs colour (319): the model is rebuilt
      clickDesignButton(4 + 94, 4 + 116, 305);
      // Waits for the slot value and a rebuilt model together, so the next click starts from the
      // changed look.
      until(() -> client.cameraState.equipped[4] == 256 + 10 && lookDrawn());
      clickDesignButton(4 + 454, 4 + 116, 319);
      // colours[2] steps from 0 to 1, the third value in the logged colours below.
      until(() -> client.cameraState.colours[2] == 1 && lookDrawn());

      // accept (326) sends the look, packet 163, and the button; the stand-in closes the design
      clickDesignButton(4 + 440, 4 + 304, 326);
      // The design has closed once its parent entry leaves the object cache; the log line then
      // holds the look the client sent.
      until(() -> client.objectCache.get(PlaceholderInterfaces.DESIGN_PARENT) == null);
      assertTrue(logged("player: look male, kits 0 -1 10 2 -1 3 4, colours 0 0 1 0 0"));
   }

   /** Whether any pixel of the box has the colour (~c: any colour but c). */
   static boolean painted(int x, int y, int width, int height, int color) {
      // Scans row by row and stops at the first match. Pixels are masked to 24 bits and never
      // negative, so a negative color can stand for ~c: ~0x3e3529 matches any pixel but the panel
      // colour.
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
