// Stand-in for the game server's people: each session's player (placed at login with its look, moved along the walk packets' routes one tile a tick, two when running), the other logged-in players and two NPCs that wander, sent every tick as the player update (77) and NPC update (164); effects (animation, spot anim, hit mark, overhead text, hint arrow, projectile) on a timer or the console; menu actions and the look from the character design logged.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class GameActors {

   /** Step directions as the client's PathWalker takes them: 0 (-x,+y), 1 (+y), 2 (+x,+y), 3 (-x), 4 (+x), 5 (-x,-y), 6 (-y), 7 (+x,-y). */
   static final int[] DX = {-1, 0, 1, -1, 1, -1, 0, 1}, DY = {1, 1, 1, 0, 0, -1, -1, -1};
   /** The world's NPCs: index, definition, home tile; they wander within 2 tiles of home. */
   static final int[][] NPCS = {{1, 0, GameSession.START_X + 3, GameSession.START_Y + 2}, {2, 1, GameSession.START_X - 3, GameSession.START_Y + 1}};
   static final int[] npcX = new int[NPCS.length], npcY = new int[NPCS.length];
   static final Random random = new Random();
   static long npcStep;
   /** Effects: each carries the number it was given, so every viewer sends it once. */
   static int effects;
   static final int[] npcEffect = new int[NPCS.length];
   /** An NPC's effects: animation, spot anim, hit damage, hit type; the number each got (the hit's in 2, the text's in 3). */
   static final int[][] npcMask = new int[NPCS.length][4];
   static final int[][] npcNumbers = new int[NPCS.length][4];
   static final String[] npcText = new String[NPCS.length];
   /** Each actor's health out of HEALTH: a hit lowers it, down to 0, and one at 0 is back at full before its next hit. */
   static final int HEALTH = 10;
   static final int[] npcHealth = new int[NPCS.length];

   static {
      for (int i = 0; i < NPCS.length; i++) {
         npcX[i] = NPCS[i][2];
         npcY[i] = NPCS[i][3];
         npcHealth[i] = HEALTH;
      }
   }

   final GameSession session;
   int x, y;
   final LinkedList<int[]> route = new LinkedList<int[]>();
   boolean running;
   boolean placed;
   int[] steps = new int[0];
   boolean female;
   final int[] worn = new int[12];
   final int[] colours = new int[5];
   int look = 1;
   /** The effects on this player: the latest one's number; animation, spot anim, hit damage, hit type and their numbers. */
   int effect;
   final int[] mask = new int[4];
   final int[] numbers = new int[4];
   int health = HEALTH;
   /** The look and effect this session's client was last sent of its own player. */
   int lookSent, effectSent;
   /** What this session's client knows: players and NPCs in order, where it saw them, what it was sent. */
   final List<Integer> players = new ArrayList<Integer>();
   final List<Integer> npcs = new ArrayList<Integer>();
   final Map<Integer, int[]> seen = new HashMap<Integer, int[]>();
   int ticks;

   GameActors(GameSession session) {
      this.session = session;
      this.x = GameSession.START_X + session.index - 1;
      this.y = GameSession.START_Y;
      // head, torso, arms, legs and feet kits in their slots (PlayerAppearance.wearSlotOrder), the hat on the head
      worn[8] = 256;
      worn[4] = 257;
      worn[6] = 258;
      worn[7] = 259;
      worn[10] = 260;
      worn[0] = 512 + PlaceholderActors.HAT_ITEM;
      colours[0] = session.index % 8;
      colours[1] = session.index * 3 % 8;
      colours[2] = 2;
   }

   static List<GameActors> players(LoginServer server) {
      List<GameActors> all = new ArrayList<GameActors>();
      for (GameSession session : server.sessions.values()) {
         if (!session.ended && session.actors != null) {
            all.add(session.actors);
         }
      }
      return all;
   }

   /** The walk packets (14 a ground click, 98 the minimap with 14 more bytes, 248 on the way to an action): the route through the waypoints. */
   synchronized void walk(int opcode, byte[] body) {
      ByteBuffer in = new ByteBuffer(body);
      int firstX = in.readUnsignedShort((byte) 0), firstY = in.readUnsignedShort((byte) 0);
      boolean run = in.readUnsignedByte5(0) == 1;
      List<int[]> waypoints = new ArrayList<int[]>();
      waypoints.add(new int[] {firstX, firstY});
      int count = (body.length - 5 - (opcode == 98 ? 14 : 0)) / 2;
      for (int i = 0; i < count; i++) {
         waypoints.add(new int[] {firstX + in.readByte2(), firstY + in.readByte2()});
      }
      route.clear();
      int atX = x, atY = y;
      StringBuilder text = new StringBuilder();
      for (int[] point : waypoints) {
         while (atX != point[0] || atY != point[1]) {
            atX += Integer.signum(point[0] - atX);
            atY += Integer.signum(point[1] - atY);
            route.add(new int[] {atX, atY});
         }
         text.append(" ").append(point[0]).append(",").append(point[1]);
      }
      running = running || run;
      LoginServer.log(session.name + ": walk (" + (opcode == 14 ? "ground" : opcode == 98 ? "minimap" : "to an action") + ") from " + x + "," + y
            + " via" + text + ": " + route.size() + " tiles");
   }

   /** The look the character design sends (PlayerAppearance.write): gender, 7 body-part kits (-1 none), 5 colours. */
   synchronized void design(byte[] body) {
      female = body[0] == 1;
      int[] order = PlayerAppearance.wearSlotOrder;
      StringBuilder kits = new StringBuilder();
      for (int part = 0; part < 7; part++) {
         int kit = body[1 + part];
         worn[order[part]] = kit == -1 ? 0 : 256 + (kit & 255);
         kits.append(" ").append(kit);
      }
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < 5; i++) {
         colours[i] = body[8 + i] & 255;
         text.append(" ").append(colours[i]);
      }
      look++;
      LoginServer.log(session.name + ": look " + (female ? "female" : "male") + ", kits" + kits + ", colours" + text);
   }

   /** A menu action's packet: what it names (its values as the client's MenuActionHandler writes them). */
   void action(int opcode, byte[] body) {
      StringBuilder bytes = new StringBuilder();
      for (byte b : body) {
         bytes.append(String.format(" %02x", b & 255));
      }
      LoginServer.log(session.name + ": menu action packet " + opcode + ":" + bytes);
   }

   /** The NPCs' wander, once a tick of the world (600 ms) whichever session's tick comes first. */
   static synchronized void moveNpcs() {
      long now = System.currentTimeMillis();
      if (now - npcStep < 600) {
         return;
      }
      npcStep = now;
      for (int i = 0; i < NPCS.length; i++) {
         if (random.nextInt(3) == 0) {
            int direction = random.nextInt(8);
            int toX = npcX[i] + DX[direction], toY = npcY[i] + DY[direction];
            if (Math.abs(toX - NPCS[i][2]) <= 2 && Math.abs(toY - NPCS[i][3]) <= 2) {
               npcX[i] = toX;
               npcY[i] = toY;
            }
         }
      }
   }

   /** The session's tick: the player's steps, the world's effects, then both updates. */
   void tick() throws IOException {
      moveNpcs();
      synchronized (this) {
         int count = running ? 2 : 1;
         steps = new int[Math.min(count, route.size())];
         for (int i = 0; i < steps.length; i++) {
            int[] tile = route.removeFirst();
            steps[i] = direction(tile[0] - x, tile[1] - y);
            x = tile[0];
            y = tile[1];
         }
         if (steps.length > 0) {
            LoginServer.log(session.name + ": at " + x + "," + y + (route.isEmpty() ? " (route's end)" : ""));
         }
      }
      if (++ticks % 16 == 0) {
         effect(session.server, (ticks / 16 - 1) % 6, this);
      }
      synchronized (session) {
         session.send(77, playerUpdate());
         session.send(164, npcUpdate());
      }
   }

   static int direction(int dx, int dy) {
      for (int d = 0; d < 8; d++) {
         if (DX[d] == dx && DY[d] == dy) {
            return d;
         }
      }
      throw new IllegalArgumentException(dx + "," + dy);
   }

   /**
    * Console commands (and every 16 ticks the next of them): anim, gfx, hit, text, hint, proj on the
    * players and the NPC 2 tiles from them; run toggles running.
    */
   static void command(LoginServer server, String line) {
      String[] kinds = {"anim", "gfx", "hit", "text", "hint", "proj"};
      for (int kind = 0; kind < kinds.length; kind++) {
         if (line.equals(kinds[kind])) {
            for (GameActors player : players(server)) {
               effect(server, kind, player);
            }
         }
      }
      if (line.equals("run")) {
         for (GameActors player : players(server)) {
            player.running = !player.running;
            LoginServer.log(player.session.name + ": running " + player.running);
         }
      }
   }

   static void effect(LoginServer server, int kind, GameActors player) {
      int npc = 0;
      synchronized (GameActors.class) {
         int number = ++effects;
         if (kind == 0) {
            player.effect = player.numbers[0] = number;
            player.mask[0] = PlaceholderActors.WAVE;
            npcEffect[npc] = npcNumbers[npc][0] = number;
            npcMask[npc][0] = PlaceholderActors.WAVE;
            LoginServer.log("world: animation " + PlaceholderActors.WAVE + " on " + player.session.name + " and NPC " + NPCS[npc][0]);
         } else if (kind == 1) {
            player.effect = player.numbers[1] = number;
            player.mask[1] = PlaceholderActors.SPOT_ANIM;
            LoginServer.log("world: spot anim " + PlaceholderActors.SPOT_ANIM + " on " + player.session.name);
         } else if (kind == 2) {
            npcEffect[npc] = npcNumbers[npc][2] = number;
            npcMask[npc][2] = 1 + random.nextInt(9);
            npcMask[npc][3] = 1;
            npcHealth[npc] = hit(npcHealth[npc], npcMask[npc][2]);
            player.effect = player.numbers[2] = number;
            player.mask[2] = random.nextInt(5);
            player.mask[3] = player.mask[2] == 0 ? 0 : 1;
            player.health = hit(player.health, player.mask[2]);
            LoginServer.log("world: hit marks " + npcMask[npc][2] + " on NPC " + NPCS[npc][0] + " (health " + npcHealth[npc] + "/" + HEALTH + ") and "
                  + player.mask[2] + " on " + player.session.name + " (health " + player.health + "/" + HEALTH + ")");
         } else if (kind == 3) {
            npcEffect[npc] = npcNumbers[npc][3] = number;
            npcText[npc] = "Hello " + player.session.name;
            LoginServer.log("world: overhead text on NPC " + NPCS[npc][0]);
         }
      }
      try {
         synchronized (player.session) {
            if (kind == 4) {
               player.session.send(247, new byte[] {1, 0, (byte) NPCS[npc][0], 0, 0, 0});
               LoginServer.log("world: hint arrow over NPC " + NPCS[npc][0] + " for " + player.session.name);
            } else if (kind == 5) {
               projectile(player, npc);
            }
         }
      } catch (IOException e) {
      }
   }

   static int hit(int health, int damage) {
      return Math.max(0, (health == 0 ? HEALTH : health) - damage);
   }

   /** A projectile (zone updates 190 and 238) from the NPC's tile to the player, the spot anim flying 40 cycles. */
   static void projectile(GameActors player, int npc) throws IOException {
      int x = npcX[npc] - GameZones.BASE_X, y = npcY[npc] - GameZones.BASE_Y;
      player.session.send(190, new byte[] {(byte) (y & ~7), (byte) (x & ~7)});
      int target = -(player.session.index + 1);
      player.session.send(238, new byte[] {(byte) ((x & 7) << 4 | y & 7), (byte) (player.x - npcX[npc]), (byte) (player.y - npcY[npc]),
            (byte) (target >> 8), (byte) target, 0, PlaceholderActors.SPOT_ANIM, 40, 30, 0, 10, 0, 50, 16, 64});
      LoginServer.log("world: projectile from NPC " + NPCS[npc][0] + " to " + player.session.name);
   }

   /** Bits as PacketBuffer.readBits takes them, most significant first. */
   static final class Bits {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int current, used;

      void put(int count, int value) {
         for (int i = count - 1; i >= 0; i--) {
            current = current << 1 | value >> i & 1;
            if (++used == 8) {
               bytes.write(current);
               current = used = 0;
            }
         }
      }

      /**
       * The end of the list (value of count bits), which the client reads only while at least
       * threshold bits are left in the packet (the masks after the list included).
       */
      void end(int count, int value, int threshold, int maskBytes) {
         if ((8 - used) % 8 + maskBytes * 8 >= threshold) {
            put(count, value);
         }
      }

      byte[] bytes() {
         if (used > 0) {
            bytes.write(current << 8 - used);
            current = used = 0;
         }
         return bytes.toByteArray();
      }
   }

   /**
    * 77: the local player (none, type 1 walk, 2 run, 3 placed at plane and tile of the loaded area, 0
    * mask only), the known players (kept, moved, removed), new players near (index, dy, jump, facing,
    * dx, mask), 2047; then the masks (SequencePlayer.applyPlayerUpdates).
    */
   synchronized byte[] playerUpdate() throws IOException {
      Bits bits = new Bits();
      List<GameActors> masked = new ArrayList<GameActors>();
      boolean ownMask = look != lookSent || effect > effectSent;
      if (!placed) {
         bits.put(1, 1);
         bits.put(2, 3);
         bits.put(1, 1);
         bits.put(1, 1);
         bits.put(2, 0);
         bits.put(7, x - GameZones.BASE_X);
         bits.put(7, y - GameZones.BASE_Y);
         placed = true;
      } else if (steps.length > 0) {
         bits.put(1, 1);
         bits.put(2, steps.length);
         for (int step : steps) {
            bits.put(3, step);
         }
         bits.put(1, ownMask ? 1 : 0);
      } else if (ownMask) {
         bits.put(1, 1);
         bits.put(2, 0);
      } else {
         bits.put(1, 0);
      }
      if (ownMask) {
         masked.add(this);
      }

      Map<Integer, GameActors> others = new HashMap<Integer, GameActors>();
      for (GameActors other : players(session.server)) {
         if (other != this && Math.abs(other.x - x) <= 14 && Math.abs(other.y - y) <= 14) {
            others.put(other.session.index, other);
         }
      }
      bits.put(8, players.size());
      List<Integer> kept = new ArrayList<Integer>();
      for (int index : players) {
         GameActors other = others.remove(index);
         int[] at = seen.get(index);
         int dx = other == null ? 99 : other.x - at[0], dy = other == null ? 99 : other.y - at[1];
         boolean walked = Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && (dx != 0 || dy != 0);
         boolean ran = !walked && Math.abs(dx) <= 2 && Math.abs(dy) <= 2 && (dx != 0 || dy != 0);
         if (other == null || !walked && !ran && (dx != 0 || dy != 0)) {
            bits.put(1, 1);
            bits.put(2, 3);
            seen.remove(index);
            continue;
         }
         kept.add(index);
         boolean mask = other.look != at[2] || other.effect > at[3];
         if (walked || ran) {
            bits.put(1, 1);
            int first = direction(Integer.signum(dx), Integer.signum(dy));
            bits.put(2, walked ? 1 : 2);
            bits.put(3, first);
            if (ran) {
               bits.put(3, direction(dx - DX[first], dy - DY[first]));
            }
            bits.put(1, mask ? 1 : 0);
            seen.put(index, new int[] {other.x, other.y, at[2], at[3]});
         } else if (mask) {
            bits.put(1, 1);
            bits.put(2, 0);
         } else {
            bits.put(1, 0);
         }
         if (mask) {
            masked.add(other);
         }
      }
      players.clear();
      players.addAll(kept);
      for (GameActors other : others.values()) {
         bits.put(11, other.session.index);
         bits.put(5, other.y - y);
         bits.put(1, 1);
         bits.put(3, 6);
         bits.put(5, other.x - x);
         bits.put(1, 1);
         players.add(other.session.index);
         seen.put(other.session.index, new int[] {other.x, other.y, 0, 0});
         masked.add(other);
      }
      ByteArrayOutputStream masks = new ByteArrayOutputStream();
      for (GameActors player : masked) {
         playerMask(masks, player, player == this);
      }
      bits.end(11, 2047, 11, masks.size());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] head = bits.bytes();
      out.write(head, 0, head.length);
      out.write(masks.toByteArray());
      return out.toByteArray();
   }

   void playerMask(ByteArrayOutputStream out, GameActors player, boolean own) throws IOException {
      int[] at = own ? new int[] {0, 0, lookSent, effectSent} : seen.get(player.session.index);
      boolean look = at[2] != player.look;
      int[] mask = player.mask;
      byte[] chat = GameChat.chatBlock(player, at[3]);
      int flags = (look ? 0x40 : 0) | (player.numbers[0] > at[3] ? 0x4 : 0) | (player.numbers[1] > at[3] ? 0x100 : 0) | (player.numbers[2] > at[3] ? 0x80 : 0)
            | (chat != null ? 0x2 : 0);
      if (flags > 0xff) {
         flags |= 0x20;
         out.write(flags & 0xff);
         out.write(flags >> 8);
      } else {
         out.write(flags);
      }
      if ((flags & 0x80) != 0) {
         out.write(-mask[2]);
         out.write(mask[3] + 128);
         out.write(player.health);
         out.write(-HEALTH);
      }
      if ((flags & 0x100) != 0) {
         int packed = 80 << 16;
         out.write(mask[1] + 128);
         out.write(mask[1] >> 8);
         out.write(packed >> 8);
         out.write(packed);
         out.write(packed >> 24);
         out.write(packed >> 16);
      }
      if (chat != null) {
         out.write(chat);
      }
      if ((flags & 0x4) != 0) {
         out.write(mask[0]);
         out.write(mask[0] >> 8);
         out.write(0);
      }
      if ((flags & 0x40) != 0) {
         byte[] block = player.appearance();
         out.write(block.length + 128);
         out.write(block);
      }
      if (own) {
         lookSent = player.look;
         effectSent = player.effect;
      } else {
         at[2] = player.look;
         at[3] = player.effect;
      }
   }

   /** The appearance block of Entity.readExtended. */
   synchronized byte[] appearance() {
      PlaceholderInterfaces.Bytes block = new PlaceholderInterfaces.Bytes().u8(female ? 1 : 0).u16(0xffff);
      for (int slot : worn) {
         block.u16(slot);
      }
      for (int colour : colours) {
         block.u8(colour);
      }
      int[] sequences = {PlaceholderActors.STAND, -1, -1, PlaceholderActors.WALK, PlaceholderActors.WALK, PlaceholderActors.WALK,
            PlaceholderActors.WALK, PlaceholderActors.WALK};
      for (int sequence : sequences) {
         block.u16(sequence & 0xffff);
      }
      return block.text(session.name).u8(3).u16(0).u8(0).bytes();
   }

   /**
    * 164: the known NPCs (kept, walked, removed), new ones near (index, dy, mask, facing, jump, dx,
    * definition), 32767; then the masks (SceneEffect's NPC update).
    */
   synchronized byte[] npcUpdate() throws IOException {
      Bits bits = new Bits();
      List<Integer> masked = new ArrayList<Integer>();
      List<Integer> near = new ArrayList<Integer>();
      for (int i = 0; i < NPCS.length; i++) {
         if (Math.abs(npcX[i] - x) <= 14 && Math.abs(npcY[i] - y) <= 14) {
            near.add(i);
         }
      }
      bits.put(8, npcs.size());
      List<Integer> kept = new ArrayList<Integer>();
      for (int i : npcs) {
         int[] at = seen.get(-1 - i);
         int dx = npcX[i] - at[0], dy = npcY[i] - at[1];
         if (!near.remove((Integer) i) || Math.abs(dx) > 1 || Math.abs(dy) > 1) {
            bits.put(1, 1);
            bits.put(2, 3);
            seen.remove(-1 - i);
            continue;
         }
         kept.add(i);
         boolean mask = npcEffect[i] > at[3];
         if (dx != 0 || dy != 0) {
            bits.put(1, 1);
            bits.put(2, 1);
            bits.put(3, direction(dx, dy));
            bits.put(1, mask ? 1 : 0);
            at[0] = npcX[i];
            at[1] = npcY[i];
         } else if (mask) {
            bits.put(1, 1);
            bits.put(2, 0);
         } else {
            bits.put(1, 0);
         }
         if (mask) {
            masked.add(i);
         }
      }
      npcs.clear();
      npcs.addAll(kept);
      for (int i : near) {
         bits.put(15, NPCS[i][0]);
         bits.put(5, npcY[i] - y);
         boolean mask = npcEffect[i] > 0;
         bits.put(1, mask ? 1 : 0);
         bits.put(3, 6);
         bits.put(1, 1);
         bits.put(5, npcX[i] - x);
         bits.put(14, NPCS[i][1]);
         npcs.add(i);
         seen.put(-1 - i, new int[] {npcX[i], npcY[i], 0, 0});
         if (mask) {
            masked.add(i);
         }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i : masked) {
         int[] mask = npcMask[i];
         int[] numbers = npcNumbers[i];
         int sent = seen.get(-1 - i)[3];
         String text = npcText[i];
         int flags = (numbers[2] > sent ? 1 : 0) | (numbers[0] > sent ? 64 : 0) | (numbers[1] > sent ? 4 : 0) | (numbers[3] > sent ? 128 : 0);
         out.write(flags);
         if ((flags & 1) != 0) {
            out.write(128 - mask[2]);
            out.write(128 - mask[3]);
            out.write(npcHealth[i]);
            out.write(HEALTH + 128);
         }
         if ((flags & 64) != 0) {
            out.write(mask[0] >> 8);
            out.write(mask[0] + 128);
            out.write(128);
         }
         if ((flags & 4) != 0) {
            out.write(mask[1] >> 8);
            out.write(mask[1]);
            out.write(0);
            out.write(0);
            out.write(80);
            out.write(0);
         }
         if ((flags & 128) != 0) {
            out.write(text.getBytes("ISO-8859-1"));
            out.write(0);
         }
         seen.get(-1 - i)[3] = npcEffect[i];
      }
      bits.end(15, 32767, 27, out.size());
      ByteArrayOutputStream packet = new ByteArrayOutputStream();
      byte[] head = bits.bytes();
      packet.write(head, 0, head.length);
      packet.write(out.toByteArray());
      return packet.toByteArray();
   }
}
