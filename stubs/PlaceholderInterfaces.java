// Stand-in for the cache's interfaces and the config they use: a root interface, a side-panel sub-interface and the character design, their client scripts, items, an inventory, varp, varbit and enum definitions and two interface sprites, made by code in the formats the client decodes.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class PlaceholderInterfaces {

   static final int INTERFACES = 3, SCRIPTS = 12, ITEMS = 10, INVENTORIES = 5, ENUMS = 8, VARBITS = 14, VARPS = 16;
   /** The root interface and the side panel opened into its container 4. */
   static final int ROOT = 1, PANEL = 2, PANEL_PARENT = ROOT << 16 | 4;
   /** The character design, opened over the game view into the root's container 11; its accept button (content type 326). */
   static final int DESIGN = 4, DESIGN_PARENT = ROOT << 16 | 11, DESIGN_ACCEPT = DESIGN << 16 | 29;
   /** The root's button (option 1 "Press") and the panel's old-style inventory. */
   static final int BUTTON = ROOT << 16 | 5, INVENTORY_COMPONENT = PANEL << 16 | 1;
   static final int INVENTORY = 93, BRIGHTNESS = 10, BRIGHTNESS_VARBIT = 0, BRIGHTNESS_NAMES = 0;
   static final int FONT = 10, SPRITE = 100;
   static final int NONE = 0xffff;

   static void add(CacheBuilder cache) throws IOException {
      CacheBuilder.Archive config = cache.archive(PlaceholderCache.CONFIG);
      // the brightness varp (type 1: the brightness option, ObjectDefinition4.applyState), its
      // varbit (bits 0 to 2) and the names of its values
      config.groups.get(VARPS).file(BRIGHTNESS, null, new byte[] {5, 0, 1, 0});
      config.groups.get(VARBITS).file(BRIGHTNESS_VARBIT, null, new byte[] {1, 0, BRIGHTNESS, 0, 2, 0});
      Bytes names = new Bytes().u8(1).u8('i').u8(2).u8('s').u8(3).text("?").u8(5).u16(4);
      String[] levels = {"low", "medium", "high", "highest"};
      for (int i = 0; i < 4; i++) {
         names.i32(i + 1).text(levels[i]);
      }
      config.groups.get(ENUMS).file(BRIGHTNESS_NAMES, null, names.u8(0).bytes());
      config.groups.get(INVENTORIES).file(INVENTORY, null, new Bytes().u8(2).u16(28).u8(0).bytes());

      // items: a crate (an option), a stack of coins and a tree, with the boxes of the models archive
      CacheBuilder.Group items = config.group(ITEMS, null, CacheBuilder.GZIP);
      items.file(0, null, item("Crate", 0, 1200, 200, 300, false).u8(13).u8(0).text("Open").u8(0).bytes());
      items.file(1, null, item("Coins", 3, 600, 300, 0, true).u8(0).bytes());
      items.file(2, null, item("Tree", 2, 2400, 100, 200, false).u8(0).bytes());

      CacheBuilder.Archive sprites = cache.archive(PlaceholderCache.SPRITES);
      sprites.group(SPRITE, null, CacheBuilder.GZIP).file(0, null, PlaceholderArt.boxes(1, 32, 32, 0xe0c080, 0x805020));
      sprites.group(SPRITE + 1, null, CacheBuilder.GZIP).file(0, null, PlaceholderArt.boxes(1, 16, 16, 0x202020, 0xa0a0a0));

      // Scripts: 1 sets its component's text, 2 shows the brightness varbit by its enum name,
      // 3 sets its component's colour, 4 turns its model a step each timer event, 5 shows an item.
      CacheBuilder.Archive scripts = cache.archive(SCRIPTS);
      scripts.group(1, null, CacheBuilder.GZIP).file(0, null, script(1, 0, 1, 0, 3, "Interfaces open, scripts running", 33, 0, 2112, 0, 21, 0));
      scripts.group(2, null, CacheBuilder.GZIP).file(0, null, script(1, 0, 1, 0, 3, "Brightness: ", 0, BRIGHTNESS_NAMES, 25, BRIGHTNESS_VARBIT,
            3400, 0, 37, 2, 33, 0, 2112, 0, 21, 0));
      scripts.group(3, null, CacheBuilder.GZIP).file(0, null, script(2, 0, 2, 0, 33, 1, 33, 0, 2101, 0, 21, 0));
      scripts.group(4, null, CacheBuilder.GZIP).file(0, null, script(1, 0, 1, 0, 42, 0, 0, 16, 4000, 0, 0, 2047, 4014, 0, 43, 0,
            0, 0, 0, 0, 0, 100, 42, 0, 0, 0, 0, 600, 33, 0, 2109, 0, 21, 0));
      scripts.group(5, null, CacheBuilder.GZIP).file(0, null, script(3, 0, 3, 0, 33, 1, 33, 2, 33, 0, 2200, 0, 21, 0));

      CacheBuilder.Group root = cache.archive(INTERFACES).group(ROOT, null, CacheBuilder.GZIP);
      root.file(0, null, component(0, 0, 0, 765, 503, NONE).u16(0).u16(0).add(end()).bytes());
      root.file(1, null, component(3, 553, 205, 190, 261, 0).i32(0x3e3529).u8(1).u8(0).add(end()).bytes());
      root.file(2, null, component(3, 7, 345, 506, 130, 0).i32(0x2b2620).u8(1).u8(64).add(end()).bytes());
      root.file(3, null, component(4, 12, 350, 420, 20, 0).add(text("", 0, 0, 0xffff00)).add(end(0, load(1))).bytes());
      root.file(4, null, component(0, 553, 205, 190, 261, 0).u16(0).u16(0).add(end()).bytes());
      int over = 0x7a7060, out = 0x5a5040;
      root.file(5, null, component(3, 12, 440, 80, 24, 0).i32(out).u8(1).u8(0)
            .add(end(1 << 1 | 1 << 17, "Button", new String[] {"Press"}, new Object[][] {null, null, null, null, null, {3, MARK, over}, {3, MARK, out}})).bytes());
      root.file(6, null, component(4, 12, 440, 80, 24, 0).add(text("Press", 1, 1, 0xffffff)).add(end()).bytes());
      root.file(7, null, component(6, 440, 350, 64, 64, 0).u16(0).u16(0).u16(0).u16(100).u16(0).u16(0).u16(600).u16(NONE).u8(0)
            .add(end(0, timer(4))).bytes());
      root.file(8, null, component(9, 7, 340, 506, 0, 0).u8(1).i32(0x806040).add(end()).bytes());
      root.file(9, null, component(5, 112, 440, 36, 32, 0).i32(-1).u16(0).u8(0).u8(0).u8(1).i32(0).u8(0).u8(0)
            .add(end(0, load(5, 1, 250000))).bytes());
      root.file(11, null, component(0, 4, 4, 512, 334, NONE).u16(0).u16(0).add(end()).bytes());

      CacheBuilder.Group panel = cache.archive(INTERFACES).group(PANEL, null, CacheBuilder.GZIP);
      // an old-style container taller inside than out (a scroll bar) holding an old-style inventory
      panel.file(0, null, old(0, 0, 0, 168, 190, NONE).u16(260).u8(0).bytes());
      Bytes inventory = old(2, 4, 4, 4, 7, 0).u8(1).u8(0).u8(0).u8(0).u8(10).u8(4);
      for (int slot = 0; slot < 20; slot++) {
         inventory.u8(0);
      }
      for (int option = 0; option < 5; option++) {
         inventory.text("");
      }
      panel.file(1, null, inventory.text("").text("").u16(0).bytes());
      Object[][] brightness = new Object[18][];
      brightness[0] = new Object[] {2, MARK};
      brightness[8] = new Object[] {2, MARK};
      panel.file(2, null, component(4, 4, 200, 182, 16, NONE).add(text("", 0, 0, 0xffffff)).add(end(0, "", new String[0], brightness, BRIGHTNESS)).bytes());
      panel.file(3, null, component(5, 4, 222, 32, 32, NONE).i32(SPRITE).u16(0).u8(0).u8(0).u8(0).i32(0).u8(0).u8(0).add(end()).bytes());
      panel.file(4, null, component(5, 40, 222, 144, 16, NONE).i32(SPRITE + 1).u16(0).u8(1).u8(0).u8(0).i32(0).u8(0).u8(0).add(end()).bytes());
      addDesign(cache);
   }

   /**
    * The character design, old-style components (Npc.canShow, SceneEffect.updateWidgetState): the model
    * of the look (content type 327), the previous and next kit of each body part (300-313) and colour
    * (314-323) left and right of it, the male and female buttons (324, 325: the selected one shows
    * the light sprite), accept (326). Component index = content type - 297.
    */
   static void addDesign(CacheBuilder cache) throws IOException {
      CacheBuilder.Group design = cache.archive(INTERFACES).group(DESIGN, null, CacheBuilder.GZIP);
      design.file(0, null, old(0, 0, 0, 0, 0, 512, 334, NONE).u16(334).u8(0).bytes());
      design.file(1, null, rectangle(0, 0, 0, 0, 512, 334, 0x3e3529).bytes());
      design.file(2, null, old(6, 0, 327, 156, 20, 200, 260, 0).u16(NONE).u16(NONE).u16(NONE).u16(NONE).u16(700).u16(0).u16(0).bytes());
      for (int type = 300; type < 324; type++) {
         int row = type < 314 ? (type - 300) / 2 : (type - 314) / 2, x = (type < 314 ? 40 : 400) + (type & 1) * 40;
         design.file(type - 297, null, rectangle(1, type, x, 30 + row * 36, 28, 28, (type & 1) == 1 ? 0x7a7060 : 0x5a5040).text((type & 1) == 1 ? "Next" : "Previous").bytes());
      }
      design.file(27, null, old(5, 1, 324, 206, 290, 32, 32, 0).i32(SPRITE + 1).i32(SPRITE).text("Male").bytes());
      design.file(28, null, old(5, 1, 325, 274, 290, 32, 32, 0).i32(SPRITE + 1).i32(SPRITE).text("Female").bytes());
      design.file(29, null, rectangle(1, 326, 400, 290, 80, 28, 0x406040).text("Accept").bytes());
   }

   /** An old-style filled rectangle, lighter under the mouse. */
   static Bytes rectangle(int button, int content, int x, int y, int width, int height, int color) {
      return old(3, button, content, x, y, width, height, 0).u8(1).i32(color).i32(color).i32(button == 0 ? 0 : color + 0x202020).i32(color);
   }

   /** The script event's marker for the id of the component the event is for. */
   static final int MARK = Integer.MIN_VALUE + 3;

   static Object[][] load(int script, Object... arguments) {
      Object[][] lists = new Object[18][];
      lists[0] = new Object[arguments.length + 2];
      lists[0][0] = script;
      lists[0][1] = MARK;
      System.arraycopy(arguments, 0, lists[0], 2, arguments.length);
      return lists;
   }

   static Object[][] timer(int script) {
      Object[][] lists = new Object[18][];
      lists[9] = new Object[] {script, MARK};
      return lists;
   }

   /** A new-style component's common head: type, content type 0, position, size, parent index, shown. */
   static Bytes component(int type, int x, int y, int width, int height, int parent) {
      return new Bytes().u8(0xff).u8(type).u16(0).u16(x).u16(y).u16(width).u16(height).u16(parent).u8(0);
   }

   /** An old-style component's head: no button, no conditions and no scripts. */
   static Bytes old(int type, int x, int y, int width, int height, int parent) {
      return old(type, 0, 0, x, y, width, height, parent);
   }

   /** An old-style component's head with its button type and content type. */
   static Bytes old(int type, int button, int content, int x, int y, int width, int height, int parent) {
      return new Bytes().u8(type).u8(button).u16(content).u16(x).u16(y).u16(width).u16(height).u8(0).u16(parent).u16(NONE).u8(0).u8(0);
   }

   static Bytes text(String text, int horizontal, int vertical, int color) {
      return new Bytes().u16(FONT).text(text).u8(0).u8(horizontal).u8(vertical).u8(1).i32(color);
   }

   static Bytes end() {
      return end(0, "", new String[0], new Object[18][]);
   }

   static Bytes end(int flags, Object[][] lists) {
      return end(flags, "", new String[0], lists);
   }

   /**
    * The tail of a new-style component: flags, option base and options, drag settings, target verb,
    * the 18 listener lists (an Integer script id then its arguments), the trigger lists (vars
    * first: the varps given).
    */
   static Bytes end(int flags, String base, String[] options, Object[][] lists, int... varTriggers) {
      Bytes out = new Bytes().u8(flags >> 16).u16(flags & 0xffff).text(base).u8(options.length);
      for (String option : options) {
         out.text(option);
      }
      out.u8(0).u8(0).u8(0).text("");
      for (int i = 0; i < 18; i++) {
         Object[] list = i < lists.length ? lists[i] : null;
         out.u8(list == null ? 0 : list.length);
         for (int j = 0; list != null && j < list.length; j++) {
            if (list[j] instanceof String) {
               out.u8(1).text((String) list[j]);
            } else {
               out.u8(0).i32((Integer) list[j]);
            }
         }
      }
      out.u8(varTriggers.length);
      for (int varp : varTriggers) {
         out.i32(varp);
      }
      return out.u8(0).u8(0);
   }

   /** The item opcodes: 1 model, 2 name, 3 zoom, 4 and 5 angles, 9 stackable. */
   static Bytes item(String name, int model, int zoom, int pitch, int yaw, boolean stackable) {
      Bytes out = new Bytes().u8(1).u16(model).u8(2).text(name).u8(3).u16(zoom).u8(4).u16(pitch).u8(5).u16(yaw);
      return stackable ? out.u8(9) : out;
   }

   /**
    * A compiled script: no name, then each instruction as u16 opcode and its operand (a string
    * for 3, an int below 100 other than 21, 38 and 39, else a byte), then the instruction count and
    * the local and argument counts.
    */
   static byte[] script(int intLocals, int stringLocals, int intArguments, int stringArguments, Object... code) {
      Bytes out = new Bytes().u8(0);
      int count = code.length / 2;
      for (int i = 0; i < code.length; i += 2) {
         int opcode = (Integer) code[i];
         out.u16(opcode);
         if (opcode == 3) {
            out.text((String) code[i + 1]);
         } else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
            out.i32((Integer) code[i + 1]);
         } else {
            out.u8((Integer) code[i + 1]);
         }
      }
      return out.i32(count).u16(intLocals).u16(stringLocals).u16(intArguments).u16(stringArguments).bytes();
   }

   static final class Bytes {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final DataOutputStream out = new DataOutputStream(bytes);

      Bytes u8(int value) {
         bytes.write(value);
         return this;
      }

      Bytes u16(int value) {
         return u8(value >> 8).u8(value);
      }

      Bytes i32(int value) {
         return u16(value >> 16).u16(value);
      }

      Bytes text(String text) {
         for (int i = 0; i < text.length(); i++) {
            u8(text.charAt(i));
         }
         return u8(0);
      }

      Bytes add(Bytes more) {
         byte[] tail = more.bytes();
         bytes.write(tail, 0, tail.length);
         return this;
      }

      byte[] bytes() {
         return bytes.toByteArray();
      }
   }
}
