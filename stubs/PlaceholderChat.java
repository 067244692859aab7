// Stand-in for the cache's chat box: an interface opened over the root interface's whole-screen container (chat lines, the typed line, buttons, friends, ignore and clan lists over the game view) and the client scripts that type, send, filter and show chat, in the formats the client decodes.
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PlaceholderChat {

   /** The chat box's interface, opened into the root's component 0 (GameChat.entered). */
   static final int INTERFACE = 3, ROOT = INTERFACE << 16, PARENT = PlaceholderInterfaces.ROOT << 16;
   /** Its components: 5 chat lines (newest at the bottom), the typed line, 7 buttons, the lists. */
   static final int LINE = 0, INPUT = 5, BUTTON = 6, FRIENDS = 13, IGNORES = 19, CLAN = 22;
   static final int NONE = PlaceholderInterfaces.NONE;
   static final int SMALL = 12, PLAIN = 10;
   /** varc strings: what is typed, the private message's recipient; varc int: 1 while a private message is typed. */
   static final int TYPED = 100, RECIPIENT = 101, PRIVATE = 100;
   static final int INIT = 60, KEY = 61, CHAT = 62, LISTS = 63, CLAN_LIST = 64, LINE_OP = 65, BUTTON_OP = 66, TYPED_LINE = 67,
         MODES = 68, MODE_NAME = 69, ANSWER_NAME = 70, FRIEND_OP = 71, IGNORE_OP = 72;
   static final int MARK = PlaceholderInterfaces.MARK, OPTION = Integer.MIN_VALUE + 4, KEY_CODE = Integer.MIN_VALUE + 8,
         KEY_CHAR = Integer.MIN_VALUE + 9;
   static final String[] BUTTONS = {"Add friend", "Add ignore", "Join chat", "Leave chat", "Public", "Private", "Trade"};

   static void add(CacheBuilder cache) throws IOException {
      CacheBuilder.Group root = cache.archive(PlaceholderInterfaces.INTERFACES).group(INTERFACE, null, CacheBuilder.GZIP);
      for (int i = 0; i < 5; i++) {
         root.file(LINE + i, null, text(12, 370 + 12 * i, 420, 12, SMALL, 0xffffff, 1 << 1, null));
      }
      root.file(INPUT, null, text(152, 444, 280, 14, PLAIN, 0x80ffff, 0, load(INIT)));
      for (int i = 0; i < BUTTONS.length; i++) {
         Object[][] lists = new Object[18][];
         lists[10] = new Object[] {BUTTON_OP, i + 1};
         root.file(BUTTON + i, null, PlaceholderInterfaces.component(4, 10 + 72 * i, 482, 70, 14, NONE).add(font(BUTTONS[i], SMALL, 0xffc020))
               .add(PlaceholderInterfaces.end(1 << 1, "", new String[] {BUTTONS[i]}, lists)).bytes());
      }
      // friends (a header, 5 rows: option 1 message, 2 delete), ignores (a header, 2 rows: delete), the clan channel (a header, 5 rows)
      list(root, FRIENDS, 8, 5, 1 << 1 | 1 << 2);
      list(root, IGNORES, 84, 2, 1 << 1);
      list(root, CLAN, 124, 5, 0);

      CacheBuilder.Archive scripts = cache.archive(PlaceholderInterfaces.SCRIPTS);
      Map<Integer, byte[]> all = scripts();
      for (Map.Entry<Integer, byte[]> script : all.entrySet()) {
         scripts.group(script.getKey(), null, CacheBuilder.GZIP).file(0, null, script.getValue());
      }
   }

   static void list(CacheBuilder.Group root, int first, int y, int rows, int flags) {
      root.file(first, null, text(8, y, 200, 12, SMALL, 0xffff00, 0, null));
      for (int i = 1; i <= rows; i++) {
         root.file(first + i, null, text(14, y + 12 * i, 200, 12, SMALL, 0xffffff, flags, null));
      }
   }

   static byte[] text(int x, int y, int width, int height, int font, int colour, int flags, Object[][] lists) {
      return PlaceholderInterfaces.component(4, x, y, width, height, NONE).add(font("", font, colour))
            .add(PlaceholderInterfaces.end(flags, lists == null ? new Object[18][] : lists)).bytes();
   }

   static PlaceholderInterfaces.Bytes font(String text, int font, int colour) {
      return new PlaceholderInterfaces.Bytes().u16(font).text(text).u8(0).u8(0).u8(0).u8(1).i32(colour);
   }

   static Object[][] load(int script) {
      Object[][] lists = new Object[18][];
      lists[0] = new Object[] {script};
      return lists;
   }

   /** The scripts by id. */
   static Map<Integer, byte[]> scripts() {
      Map<Integer, byte[]> all = new HashMap<Integer, byte[]>();
      int in = ROOT | INPUT;

      // nothing typed, the typed line's key listener, the transmit listeners, then everything drawn once
      all.put(INIT, new Asm().s("").op(48, TYPED).s("").op(48, RECIPIENT).i(KEY).i(MARK).i(KEY_CODE).i(KEY_CHAR).s("iii").i(in).op(2419)
            .i(CHAT).s("").i(ROOT | LINE).op(2418).i(LISTS).s("").i(ROOT | FRIENDS).op(2420).i(CLAN_LIST).s("").i(ROOT | CLAN).op(2421)
            .call(TYPED_LINE).call(MODES).call(CHAT).call(LISTS).call(CLAN_LIST).op(21).bytes(0, 0, 0, 0));

      // (component, key code, key char): enter sends (private while a recipient is chosen), backspace, a valid char
      all.put(KEY, new Asm().op(47, TYPED).op(36, 0)
            .local(1).i(84).jump(8, "enter").local(1).i(85).jump(8, "back")
            .local(2).op(4113).i(1).jump(7, "draw").str(0).op(4117).i(80).jump(32, "draw")
            .str(0).local(2).op(4112).op(48, TYPED).jump(6, "draw")
            .label("back").str(0).op(4117).op(34, 3).local(3).i(0).jump(31, "draw")
            .str(0).i(0).local(3).i(1).op(4001).op(4118).op(48, TYPED).jump(6, "draw")
            .label("enter").str(0).op(4117).i(0).jump(31, "draw").op(42, PRIVATE).i(1).jump(8, "private")
            .str(0).op(5008).jump(6, "clear")
            .label("private").op(47, RECIPIENT).str(0).op(5009).i(0).op(43, PRIVATE)
            .label("clear").s("").op(48, TYPED)
            .label("draw").call(TYPED_LINE).op(21).bytes(4, 1, 3, 0));

      // the typed line: "name: text*" or "To recipient: text*"
      all.put(TYPED_LINE, new Asm().op(42, PRIVATE).i(1).jump(8, "to").op(5015).s(": ").op(37, 2).jump(6, "show")
            .label("to").s("To ").op(47, RECIPIENT).s(": ").op(37, 3)
            .label("show").op(47, TYPED).s("*").op(37, 3).i(in).op(2112).op(21).bytes(0, 0, 0, 0));

      // the filter buttons' texts
      Asm modes = new Asm();
      int[] getters = {5000, 5005, 5016};
      for (int i = 0; i < 3; i++) {
         modes.s(BUTTONS[4 + i] + ": ").op(getters[i]).call(MODE_NAME).op(37, 2).i(ROOT | BUTTON + 4 + i).op(2112);
      }
      all.put(MODES, modes.op(21).bytes(0, 0, 0, 0));
      all.put(MODE_NAME, new Asm().local(0).i(0).jump(8, "on").local(0).i(1).jump(8, "friends").s("off").op(21)
            .label("on").s("on").op(21).label("friends").s("friends").op(21).bytes(1, 0, 1, 0));
      all.put(ANSWER_NAME, new Asm().local(0).i(4).jump(8, "trade").local(0).i(1).jump(8, "duel").local(0).i(7).jump(8, "challenge")
            .local(0).i(6).jump(8, "assist").s("Reply").op(21).label("trade").s("Accept trade").op(21).label("duel").s("Accept duel").op(21)
            .label("challenge").s("Accept challenge").op(21).label("assist").s("Assist").op(21).bytes(1, 0, 1, 0));

      // the chat box: the newest 5 lines the modes let through (public, private, trade and requests: on, friends, off),
      // a request's line answering it (3107 with the sender and the player option), a private one replying
      Asm chat = new Asm().i(0).op(34, 0).i(0).op(34, 1)
            .label("loop").local(1).i(5).jump(32, "rest").local(0).i(100).jump(32, "rest")
            .local(0).op(5004).op(34, 2).local(2).i(-1).jump(8, "rest")
            .local(0).op(5010).op(36, 0).local(0).op(5003).op(36, 1).local(0).op(5011).op(36, 3)
            .local(0).i(1).op(4000).op(34, 0)
            .local(2).i(1).jump(8, "public").local(2).i(2).jump(8, "public")
            .local(2).i(3).jump(8, "private").local(2).i(7).jump(8, "private")
            .local(2).i(4).jump(8, "trade").local(2).i(8).jump(8, "trade").local(2).i(10).jump(8, "trade").jump(6, "show")
            .label("public").op(5000).op(34, 4).jump(6, "mode")
            .label("private").op(5005).op(34, 4).jump(6, "mode")
            .label("trade").op(5016).op(34, 4)
            .label("mode").local(4).i(0).jump(8, "show").local(4).i(1).jump(7, "loop").str(0).op(3609).i(1).jump(8, "show").jump(6, "loop")
            .label("show").i(0).op(34, 3)
            .local(2).i(1).jump(8, "t_public").local(2).i(2).jump(8, "t_public").local(2).i(3).jump(8, "t_from").local(2).i(7).jump(8, "t_from")
            .local(2).i(6).jump(8, "t_to").local(2).i(4).jump(8, "t_trade").local(2).i(8).jump(8, "t_duel").local(2).i(10).jump(8, "t_assist")
            .local(2).i(9).jump(8, "t_clan").str(1).op(36, 2).jump(6, "set")
            .label("t_public").str(0).s(": ").str(1).op(37, 3).op(36, 2).jump(6, "set")
            .label("t_from").s("From ").str(0).s(": ").str(1).op(37, 4).op(36, 2).i(100).op(34, 3).jump(6, "set")
            .label("t_to").s("To ").str(0).s(": ").str(1).op(37, 4).op(36, 2).jump(6, "set")
            .label("t_trade").str(0).s(" wishes to trade with you.").op(37, 2).op(36, 2).i(4).op(34, 3).jump(6, "set")
            .label("t_duel").str(1).op(4117).i(0).jump(7, "t_challenge").str(0).s(" wishes to duel with you.").op(37, 2).op(36, 2).i(1).op(34, 3)
            .jump(6, "set")
            .label("t_challenge").str(0).s(" ").str(1).op(37, 3).op(36, 2).i(7).op(34, 3).jump(6, "set")
            .label("t_assist").str(0).s(" is requesting your assistance.").op(37, 2).op(36, 2).i(6).op(34, 3).jump(6, "set")
            .label("t_clan").s("[").str(3).s("] ").str(0).s(": ").str(1).op(37, 6).op(36, 2)
            .label("set").str(2).lineId().op(2112).local(3).i(0).jump(8, "no_option")
            .local(3).call(ANSWER_NAME).i(1).lineId().op(2300)
            .i(LINE_OP).local(3).str(0).s("is").lineId().op(2409).jump(6, "next")
            .label("no_option").s("").i(1).lineId().op(2300)
            .label("next").local(1).i(1).op(4000).op(34, 1).jump(6, "loop")
            .label("rest").local(1).i(5).jump(32, "end").s("").lineId().op(2112).s("").i(1).lineId().op(2300)
            .local(1).i(1).op(4000).op(34, 1).jump(6, "rest")
            .label("end").call(MODES).op(21);
      all.put(CHAT, chat.bytes(5, 4, 0, 0));

      // (option, sender): answer a request or reply to a private message
      all.put(LINE_OP, new Asm().local(0).i(100).jump(8, "reply").str(0).local(0).op(3107).op(21)
            .label("reply").str(0).op(48, RECIPIENT).i(1).op(43, PRIVATE).call(TYPED_LINE).op(21).bytes(1, 1, 1, 1));

      // (button): the typed name added to friends or ignores, the channel joined or left; a chat mode moved on
      all.put(BUTTON_OP, new Asm().op(47, TYPED).op(36, 0)
            .local(0).i(1).jump(8, "friend").local(0).i(2).jump(8, "ignore").local(0).i(3).jump(8, "join").local(0).i(4).jump(8, "leave")
            .local(0).i(5).jump(8, "public").local(0).i(6).jump(8, "private")
            .op(5000).op(5005).op(5016).i(1).op(4000).i(3).op(4011).op(5001).jump(6, "modes")
            .label("public").op(5000).i(1).op(4000).i(3).op(4011).op(5005).op(5016).op(5001).jump(6, "modes")
            .label("private").op(5000).op(5005).i(1).op(4000).i(3).op(4011).op(5016).op(5001).jump(6, "modes")
            .label("friend").str(0).op(3605).jump(6, "clear")
            .label("ignore").str(0).op(3607).jump(6, "clear")
            .label("join").str(0).op(3619).jump(6, "clear")
            .label("leave").op(3620)
            .label("clear").s("").op(48, TYPED).call(TYPED_LINE).op(21)
            .label("modes").call(MODES).call(CHAT).op(21).bytes(1, 1, 1, 0));

      // the friends list (name and world) and the ignore list; each row's options act on its name
      Asm lists = new Asm().op(3600).op(34, 0).local(0).i(0).jump(9, "loading")
            .s("Friends (").local(0).op(4106).s(")").op(37, 3).i(ROOT | FRIENDS).op(2112).jump(6, "rows")
            .label("loading").s("Friends: loading").i(ROOT | FRIENDS).op(2112).i(0).op(34, 0)
            .label("rows").i(0).op(34, 1)
            .label("row").local(1).i(5).jump(32, "ignores").local(1).local(0).jump(32, "empty")
            .local(1).op(3601).op(36, 0).local(1).op(3602).op(34, 2)
            .str(0).local(2).i(0).jump(8, "offline").s(" - world ").local(2).op(4106).op(37, 3).jump(6, "set")
            .label("offline").s(" - offline").op(37, 2)
            .label("set").rowId(FRIENDS).op(2112).s("Message").i(1).rowId(FRIENDS).op(2300).s("Delete").i(2).rowId(FRIENDS).op(2300)
            .i(FRIEND_OP).i(OPTION).str(0).s("is").rowId(FRIENDS).op(2409).jump(6, "next")
            .label("empty").s("").rowId(FRIENDS).op(2112).s("").i(1).rowId(FRIENDS).op(2300).s("").i(2).rowId(FRIENDS).op(2300)
            .label("next").local(1).i(1).op(4000).op(34, 1).jump(6, "row")
            .label("ignores").op(3621).op(34, 0).local(0).i(0).jump(9, "none")
            .s("Ignored (").local(0).op(4106).s(")").op(37, 3).i(ROOT | IGNORES).op(2112).jump(6, "irows")
            .label("none").s("Ignored").i(ROOT | IGNORES).op(2112).i(0).op(34, 0)
            .label("irows").i(0).op(34, 1)
            .label("irow").local(1).i(2).jump(32, "end").local(1).local(0).jump(32, "iempty")
            .local(1).op(3622).op(36, 0).str(0).rowId(IGNORES).op(2112).s("Delete").i(1).rowId(IGNORES).op(2300)
            .i(IGNORE_OP).str(0).s("s").rowId(IGNORES).op(2409).jump(6, "inext")
            .label("iempty").s("").rowId(IGNORES).op(2112).s("").i(1).rowId(IGNORES).op(2300)
            .label("inext").local(1).i(1).op(4000).op(34, 1).jump(6, "irow")
            .label("end").op(21);
      all.put(LISTS, lists.bytes(3, 1, 0, 0));
      all.put(FRIEND_OP, new Asm().local(0).i(1).jump(8, "message").str(0).op(3606).op(21)
            .label("message").str(0).op(48, RECIPIENT).i(1).op(43, PRIVATE).call(TYPED_LINE).op(21).bytes(1, 1, 1, 1));
      all.put(IGNORE_OP, new Asm().str(0).op(3608).op(21).bytes(0, 1, 0, 1));

      // the clan channel: its name and owner, then each member's name, world and rank
      all.put(CLAN_LIST, new Asm().op(3611).op(36, 0).str(0).op(4117).i(0).jump(8, "none")
            .s("Channel: ").str(0).s(" (owner ").op(3625).s(")").op(37, 5).i(ROOT | CLAN).op(2112).op(3612).op(34, 0).jump(6, "rows")
            .label("none").s("Not in a channel").i(ROOT | CLAN).op(2112).i(0).op(34, 0)
            .label("rows").i(0).op(34, 1)
            .label("row").local(1).i(5).jump(32, "end").local(1).local(0).jump(32, "empty")
            .local(1).op(3613).s(" - world ").local(1).op(3614).op(4106).s(", rank ").local(1).op(3615).op(4106).op(37, 5)
            .rowId(CLAN).op(2112).jump(6, "next")
            .label("empty").s("").rowId(CLAN).op(2112)
            .label("next").local(1).i(1).op(4000).op(34, 1).jump(6, "row")
            .label("end").op(21).bytes(2, 1, 0, 0));
      return all;
   }

   /** A script as instructions with named jump targets (branch offsets are to the next instruction). */
   static final class Asm {
      final List<Object> code = new ArrayList<Object>();
      final Map<String, Integer> labels = new HashMap<String, Integer>();
      final Map<Integer, String> jumps = new HashMap<Integer, String>();

      Asm op(int opcode, Object operand) {
         code.add(opcode);
         code.add(operand);
         return this;
      }

      Asm op(int opcode) {
         return op(opcode, 0);
      }

      Asm i(int value) {
         return op(0, value);
      }

      Asm s(String value) {
         return op(3, value);
      }

      Asm local(int index) {
         return op(33, index);
      }

      Asm str(int index) {
         return op(35, index);
      }

      Asm call(int script) {
         return op(40, script);
      }

      Asm label(String name) {
         labels.put(name, code.size() / 2);
         return this;
      }

      Asm jump(int opcode, String label) {
         jumps.put(code.size() / 2, label);
         return op(opcode, 0);
      }

      /** The chat line of int local 1 (0 the newest, at the bottom). */
      Asm lineId() {
         return i(ROOT | LINE + 4).local(1).op(4001);
      }

      /** The row of int local 1 under a list's header. */
      Asm rowId(int header) {
         return i(ROOT | header + 1).local(1).op(4000);
      }

      byte[] bytes(int intLocals, int stringLocals, int intArguments, int stringArguments) {
         for (Map.Entry<Integer, String> jump : jumps.entrySet()) {
            code.set(jump.getKey() * 2 + 1, labels.get(jump.getValue()) - jump.getKey() - 1);
         }
         return PlaceholderInterfaces.script(intLocals, stringLocals, intArguments, stringArguments, code.toArray());
      }
   }
}
