// Stand-in for the game server's chat side: public chat back as the player update's chat block, friends and ignore lists per account with each friend's world from who is logged in, private messages, one clan channel, chat modes, and trade, duel, challenge and assist requests between players; all computed from what the clients send, logged.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GameChat {

   /** The client's own coder and code table (Decrypter.CODE_LENGTHS). */
   static final Decrypter CODER = new Decrypter(Decrypter.CODE_LENGTHS);
   /** The player options the server gives (SceneEffect 194): slot, text, the request their packet makes. */
   static final Object[][] OPTIONS = {{1, "Duel with", 159}, {4, "Trade with", 148}, {6, "Assist", 88}, {7, "Challenge", 193}};

   static final Map<String, GameSession> online = new HashMap<String, GameSession>();
   static final Map<String, List<String>> friends = new HashMap<String, List<String>>();
   static final Map<String, List<String>> ignores = new HashMap<String, List<String>>();
   /** Each owner's ranks for friends in their channel (packet 46). */
   static final Map<String, Map<String, Integer>> ranks = new HashMap<String, Map<String, Integer>>();
   /** Chat modes by account: public, private, trade (0 on, 1 friends, 2 off). */
   static final Map<String, int[]> modes = new HashMap<String, int[]>();
   /** The one clan channel: its owner (null while nobody is in it) and members in joining order. */
   static String owner;
   static final Map<String, GameSession> channel = new LinkedHashMap<String, GameSession>();
   /** Requests waiting for their answer: "from>to" to the request packet. */
   static final Map<String, Integer> requests = new HashMap<String, Integer>();
   /** The public chat block waiting in each player's update, with the effect number it came with. */
   static final Map<GameSession, Object[]> said = new HashMap<GameSession, Object[]>();
   static long messageId;
   /** Packets to send once the state is released (a session's send locks the session). */
   static final List<Object[]> outbox = new ArrayList<Object[]>();

   static void sizes(int[] sizes) {
      for (int opcode : new int[] {184, 119, 230, 81, 101, 80, 135, 214, 175, 46}) {
         sizes[opcode] = -1;
      }
      sizes[0] = -2;
      sizes[2] = 3;
      sizes[29] = 6;
   }

   /** Rights at login from -Dserver.rights=name:2,... (2 lets the client's "::" commands run). */
   static int rights(String name) {
      for (String entry : System.getProperty("server.rights", "").split(",")) {
         String[] parts = entry.split(":");
         if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(name)) {
            return Integer.parseInt(parts[1].trim());
         }
      }
      return 0;
   }

   static String key(String name) {
      return name.trim().toLowerCase().replace(' ', '_').replace('\u00a0', '_');
   }

   static List<String> list(Map<String, List<String>> lists, String name) {
      List<String> list = lists.get(name);
      if (list == null) {
         lists.put(name, list = new ArrayList<String>());
      }
      return list;
   }

   static int[] modes(String name) {
      int[] mode = modes.get(name);
      if (mode == null) {
         modes.put(name, mode = new int[3]);
      }
      return mode;
   }

   static int world(GameSession session) {
      return session.server.world;
   }

   /** The world viewer sees name on: 0 offline, off private chat, ignoring the viewer, friends-only and not a friend. */
   static int worldSeen(String name, String viewer) {
      GameSession session = online.get(name);
      int privateMode = modes(name)[1];
      if (session == null || privateMode == 2 || list(ignores, name).contains(viewer)
            || privateMode == 1 && !list(friends, name).contains(viewer)) {
         return 0;
      }
      return world(session);
   }

   static void send(GameSession to, int opcode, byte[] body) {
      outbox.add(new Object[] {to, opcode, body});
   }

   static void flush() {
      List<Object[]> packets;
      synchronized (GameChat.class) {
         packets = new ArrayList<Object[]>(outbox);
         outbox.clear();
      }
      for (Object[] packet : packets) {
         try {
            ((GameSession) packet[0]).send((Integer) packet[1], (byte[]) packet[2]);
         } catch (IOException e) {
         }
      }
   }

   static void message(GameSession to, String text) {
      send(to, 100, new PlaceholderInterfaces.Bytes().text(text).bytes());
   }

   /** A friends list entry (SceneEffect 49): not renamed, name, no previous name, world, rank, flags, [world: text, 0, 0], text. */
   static void friendEntry(PlaceholderInterfaces.Bytes out, String viewer, String name) {
      int world = worldSeen(name, viewer);
      Integer rank = ranks.containsKey(viewer) ? ranks.get(viewer).get(name) : null;
      out.u8(0).text(name).text("").u16(world).u8(rank == null ? 0 : rank).u8(0);
      if (world > 0) {
         out.text("").u8(0).i32(0);
      }
      out.text("");
   }

   /** Everyone who has name as a friend gets name's world again. */
   static void friendSeen(String name) {
      for (GameSession other : online.values()) {
         if (list(friends, other.name).contains(name)) {
            PlaceholderInterfaces.Bytes out = new PlaceholderInterfaces.Bytes();
            friendEntry(out, other.name, name);
            send(other, 49, out.bytes());
         }
      }
   }

   /** After login: the chat box, the chat modes, the player options, the friends and ignore lists; friends hear of the new world. */
   static void entered(GameSession session) {
      synchronized (GameChat.class) {
         online.put(session.name, session);
         // the chat box's interface into the root's whole-screen container (as GameInterfaces opens the side panel)
         int parent = PlaceholderChat.PARENT, chat = PlaceholderChat.INTERFACE;
         send(session, 175, new byte[] {(byte) 128, (byte) (parent >> 16), (byte) (parent >> 24), (byte) parent, (byte) (parent >> 8),
               (byte) (chat + 128), (byte) (chat >> 8)});
         int[] mode = modes(session.name);
         send(session, 182, new byte[] {(byte) mode[1]});
         send(session, 143, new byte[] {(byte) mode[0], (byte) mode[2]});
         for (Object[] option : OPTIONS) {
            send(session, 194, new PlaceholderInterfaces.Bytes().text((String) option[1]).u8((Integer) option[0]).u8(129).bytes());
         }
         send(session, 48, new byte[0]);
         PlaceholderInterfaces.Bytes list = new PlaceholderInterfaces.Bytes();
         for (String friend : list(friends, session.name)) {
            friendEntry(list, session.name, friend);
         }
         send(session, 49, list.bytes());
         PlaceholderInterfaces.Bytes ignored = new PlaceholderInterfaces.Bytes();
         for (String name : list(ignores, session.name)) {
            ignored.u8(0).text(name).text("").text("");
         }
         send(session, 221, ignored.bytes());
         friendSeen(session.name);
         LoginServer.log(session.name + ": chat: " + list(friends, session.name).size() + " friends, " + list(ignores, session.name).size()
               + " ignored, world " + world(session));
      }
      flushLater();
   }

   static void left(GameSession session) {
      synchronized (GameChat.class) {
         if (online.get(session.name) != session) {
            return;
         }
         online.remove(session.name);
         said.remove(session);
         leave(session);
         friendSeen(session.name);
      }
      flushLater();
   }

   /** From a session's own locked enter or end, the packets to others go from another thread. */
   static void flushLater() {
      Thread thread = new Thread(new Runnable() {
         public void run() {
            flush();
         }
      }, "chat");
      thread.setDaemon(true);
      thread.start();
   }

   /** Chat packets; false for the rest (player options too, which the actors also log). */
   static boolean handle(GameSession session, int opcode, byte[] body) throws IOException {
      ByteBuffer in = new ByteBuffer(body);
      synchronized (GameChat.class) {
         switch (opcode) {
            case 184:
               int colour = in.readUnsignedByte(0), effect = in.readUnsignedByte(0);
               publicChat(session, colour, effect, text(in));
               break;
            case 119:
               LoginServer.log(session.name + ": command \"::" + in.readCString5(0) + "\"");
               break;
            case 0:
               privateMessage(session, in.readCString5(0), text(in));
               break;
            case 2:
               int[] mode = modes(session.name);
               mode[0] = in.readUnsignedByte(0);
               mode[1] = in.readUnsignedByte(0);
               mode[2] = in.readUnsignedByte(0);
               LoginServer.log(session.name + ": chat modes public " + mode[0] + ", private " + mode[1] + ", trade " + mode[2]);
               send(session, 143, new byte[] {(byte) mode[0], (byte) mode[2]});
               send(session, 182, new byte[] {(byte) mode[1]});
               friendSeen(session.name);
               break;
            case 230:
               LoginServer.log(session.name + ": report of " + in.readCString5(0));
               break;
            case 81:
            case 80:
               addToList(session, opcode == 81, in.readCString5(0));
               break;
            case 101:
            case 135:
               String removed = key(in.readCString5(0));
               list(opcode == 101 ? friends : ignores, session.name).remove(removed);
               LoginServer.log(session.name + ": " + removed + " off the " + (opcode == 101 ? "friends" : "ignore") + " list");
               if (opcode == 135) {
                  friendSeen(session.name);
               }
               break;
            case 214:
               if (body.length == 0) {
                  leave(session);
               } else {
                  join(session, key(in.readCString5(0)));
               }
               break;
            case 175:
               kick(session, key(in.readCString5(0)));
               break;
            case 46:
               String friend = key(in.readCString5(0));
               int rank = in.readUnsignedByte(0);
               if (!ranks.containsKey(session.name)) {
                  ranks.put(session.name, new HashMap<String, Integer>());
               }
               ranks.get(session.name).put(friend, rank);
               LoginServer.log(session.name + ": " + friend + " ranked " + rank);
               PlaceholderInterfaces.Bytes entry = new PlaceholderInterfaces.Bytes();
               friendEntry(entry, session.name, friend);
               send(session, 49, entry.bytes());
               break;
            case 29:
               LoginServer.log(session.name + ": component " + (in.readInt6((byte) 0) >> 16) + " option 2");
               break;
            case 159:
            case 148:
            case 88:
            case 193:
               int index = opcode == 159 ? (body[0] & 255) << 8 | body[1] - 128 & 255 : opcode == 148 ? (body[1] & 255) << 8 | body[0] - 128 & 255
                     : (body[1] & 255) << 8 | body[0] & 255;
               request(session, opcode, index);
               break;
            default:
               return false;
         }
      }
      flush();
      return opcode != 159 && opcode != 148 && opcode != 88 && opcode != 193;
   }

   /** [smart length][the coded bytes] (SizeLevel.readLabel). */
   static String text(ByteBuffer in) {
      int length = in.readUnsignedShortSmart((byte) 0);
      byte[] text = new byte[length];
      int used = CODER.decompress(in.data, in.position * -893670275, text, 0, length, 0);
      in.position += used * 1799630037;
      return new String(text, java.nio.charset.StandardCharsets.ISO_8859_1);
   }

   static byte[] coded(String text) {
      byte[] raw = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
      byte[] out = new byte[raw.length * 2 + 2];
      int at;
      if (raw.length < 128) {
         out[0] = (byte) raw.length;
         at = 1;
      } else {
         out[0] = (byte) (raw.length >> 8 | 128);
         out[1] = (byte) raw.length;
         at = 2;
      }
      at += CODER.compress(raw, 0, raw.length, out, at, 0);
      return java.util.Arrays.copyOf(out, at);
   }

   /**
    * A line starting with "/" goes to the clan channel; else the speaker's update and that of the
    * players who see them get the chat block (SequencePlayer 0x2): colour << 8 | effect (low byte +
    * 128, then high), 256 - rights, 128 - length, then the text (smart length, coded) reversed.
    */
   static void publicChat(GameSession session, int colour, int effect, String text) {
      if (text.startsWith("/") && channel.containsKey(session.name)) {
         clanMessage(session, text.substring(1));
         return;
      }
      LoginServer.log(session.name + ": public chat \"" + text + "\" (colour " + colour + ", effect " + effect + ")");
      byte[] payload = coded(text);
      int value = colour << 8 | effect;
      ByteArrayOutputStream block = new ByteArrayOutputStream();
      block.write(value + 128);
      block.write(value >> 8);
      block.write(-rights(session.name));
      block.write(128 - payload.length);
      for (int i = payload.length - 1; i >= 0; i--) {
         block.write(payload[i]);
      }
      if (session.actors != null) {
         synchronized (GameActors.class) {
            session.actors.effect = ++GameActors.effects;
            said.put(session, new Object[] {session.actors.effect, block.toByteArray()});
         }
      }
   }

   /** The player's chat block if it is newer than the effect a viewer was last sent (GameActors.playerMask). */
   static byte[] chatBlock(GameActors player, int sent) {
      synchronized (GameChat.class) {
         Object[] block = said.get(player.session);
         return block != null && (Integer) block[0] > sent ? (byte[]) block[1] : null;
      }
   }

   static void privateMessage(GameSession session, String to, String text) {
      String name = key(to);
      GameSession target = online.get(name);
      if (target == null || worldSeen(name, session.name) == 0) {
         LoginServer.log(session.name + ": private message to " + name + ", who is unavailable");
         message(session, "That player is currently unavailable.");
         return;
      }
      LoginServer.log(session.name + ": private message to " + name + " \"" + text + "\"");
      long id = ++messageId;
      send(target, 243, new PlaceholderInterfaces.Bytes().text(session.name).u16((int) (id >> 32)).i32((int) id).u8(rights(session.name))
            .add(bytes(coded(text))).bytes());
      send(session, 94, new PlaceholderInterfaces.Bytes().text(target.name).add(bytes(coded(text))).bytes());
   }

   static PlaceholderInterfaces.Bytes bytes(byte[] data) {
      PlaceholderInterfaces.Bytes out = new PlaceholderInterfaces.Bytes();
      for (byte b : data) {
         out.u8(b);
      }
      return out;
   }

   /** 81 adds a friend (an account of this server), 80 a name to ignore; the list entry goes back. */
   static void addToList(GameSession session, boolean friend, String typed) {
      String name = key(typed);
      if (friend && !session.server.accounts.containsKey(name)) {
         LoginServer.log(session.name + ": no account " + name + " to add as a friend");
         message(session, "Unable to add friend - unknown player.");
         return;
      }
      List<String> list = list(friend ? friends : ignores, session.name);
      if (!list.contains(name)) {
         list.add(name);
      }
      LoginServer.log(session.name + ": " + name + " on the " + (friend ? "friends list, world " + worldSeen(name, session.name) : "ignore list"));
      PlaceholderInterfaces.Bytes entry = new PlaceholderInterfaces.Bytes();
      if (friend) {
         friendEntry(entry, session.name, name);
         send(session, 49, entry.bytes());
      } else {
         send(session, 221, entry.u8(0).text(name).text("").text("").bytes());
         friendSeen(session.name);
      }
   }

   /** A member (SceneEffect 15 and 200): name, world, rank: the owner 7, ranked friends theirs, other friends 0, guests -1. */
   static int rank(String name) {
      if (name.equals(owner)) {
         return 7;
      }
      Integer rank = ranks.containsKey(owner) ? ranks.get(owner).get(name) : null;
      return rank != null ? rank : list(friends, owner).contains(name) ? 0 : -1;
   }

   static long base37(String name) {
      long value = 0;
      for (int i = 0; i < name.length() && i < 12; i++) {
         char c = name.charAt(i);
         value *= 37;
         if (c >= 'a' && c <= 'z') {
            value += c - 'a' + 1;
         } else if (c >= '0' && c <= '9') {
            value += c - '0' + 27;
         }
      }
      while (value % 37 == 0 && value != 0) {
         value /= 37;
      }
      return value;
   }

   /** The one channel: joined by its owner's name; the first to join it names it after an account. */
   static void join(GameSession session, String name) {
      if (owner == null && session.server.accounts.containsKey(name)) {
         owner = name;
      }
      if (!name.equals(owner)) {
         LoginServer.log(session.name + ": no channel " + name);
         message(session, "The channel you tried to join does not exist.:clan:");
         return;
      }
      leave(session);
      channel.put(session.name, session);
      LoginServer.log(session.name + ": joined the channel of " + owner + ", " + channel.size() + " in it");
      PlaceholderInterfaces.Bytes out = new PlaceholderInterfaces.Bytes().text(owner);
      long channelName = base37(owner);
      out.i32((int) (channelName >> 32)).i32((int) channelName).u8(0).u8(channel.size());
      for (GameSession member : channel.values()) {
         out.text(member.name).u16(world(member)).u8(rank(member.name)).text("");
      }
      send(session, 15, out.bytes());
      message(session, "Now talking in the channel of " + owner + ".:clan:");
      for (GameSession member : channel.values()) {
         if (member != session) {
            send(member, 200, new PlaceholderInterfaces.Bytes().text(session.name).u16(world(session)).u8(rank(session.name)).text("").bytes());
         }
      }
   }

   static void leave(GameSession session) {
      if (channel.remove(session.name) == null) {
         return;
      }
      LoginServer.log(session.name + ": left the channel, " + channel.size() + " in it");
      send(session, 15, new byte[0]);
      for (GameSession member : channel.values()) {
         send(member, 200, new PlaceholderInterfaces.Bytes().text(session.name).u16(world(session)).u8(-128).bytes());
      }
      if (channel.isEmpty()) {
         owner = null;
      }
   }

   static void kick(GameSession session, String name) {
      GameSession member = channel.get(name);
      if (!session.name.equals(owner) || member == null) {
         LoginServer.log(session.name + ": may not kick " + name);
         return;
      }
      LoginServer.log(session.name + ": kicked " + name);
      leave(member);
      message(member, "You have been kicked from the channel.:clan:");
   }

   static void clanMessage(GameSession session, String text) {
      LoginServer.log(session.name + ": clan chat \"" + text + "\" to " + channel.size());
      long id = ++messageId;
      long channelName = base37(owner);
      for (GameSession member : channel.values()) {
         send(member, 95, new PlaceholderInterfaces.Bytes().text(session.name).i32((int) (channelName >> 32)).i32((int) channelName)
               .u16((int) (id >> 32)).i32((int) id).u8(rights(session.name)).add(bytes(coded(text))).bytes());
      }
   }

   /**
    * A player option on another player (159 duel, 148 trade, 88 assist, 193 challenge): the other gets the
    * request (SceneEffect 100's endings), or, when the other asked first, both hear it is accepted.
    */
   static void request(GameSession session, int opcode, int index) {
      GameSession target = null;
      for (GameSession other : online.values()) {
         if (other.index == index && other.server == session.server) {
            target = other;
         }
      }
      String[] kinds = opcode == 159 ? new String[] {"duel", ":duelreq:"} : opcode == 148 ? new String[] {"trade", ":tradereq:"}
            : opcode == 88 ? new String[] {"assist", ":assistreq:"} : new String[] {"challenge", ":chalreq:"};
      if (target == null) {
         LoginServer.log(session.name + ": " + kinds[0] + " request to player " + index + ", who is not here");
         return;
      }
      if (requests.remove(target.name + ">" + session.name + opcode) != null) {
         LoginServer.log(session.name + ": accepted the " + kinds[0] + " request of " + target.name);
         if (opcode == 148) {
            message(session, "Trading with " + target.name + ".:trade:");
            message(target, "Trading with " + session.name + ".:trade:");
         } else if (opcode == 88) {
            message(session, "You are assisting " + target.name + ".:assist:");
            message(target, session.name + " is assisting you.:assist:");
         } else {
            message(session, "You accepted the " + kinds[0] + " of " + target.name + ".");
            message(target, session.name + " accepted your " + kinds[0] + ".");
         }
         return;
      }
      requests.put(session.name + ">" + target.name + opcode, opcode);
      LoginServer.log(session.name + ": " + kinds[0] + " request to " + target.name);
      message(target, session.name + (opcode == 193 ? ":challenges you to a game" : "") + kinds[1]);
      message(session, "Sending " + kinds[0] + " request...");
   }
}
