// Stand-in for the game server's side of a logged-in session: ISAAC-ciphered packets both ways, client packets in one table.
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

final class GameSession {

   /**
    * Sizes of the client's packets, as the code that writes each one writes it: -1 a byte of length first,
    * -2 a short, -3 not known here (the session ends, since the rest of the stream cannot be framed).
    * A packet is added here and in handle().
    */
   static final int[] CLIENT_SIZES = new int[256];

   /**
    * The menu action packets (MenuActionHandler.processMenuAction; component options 3 to 10 from its
    * sendInterfaceAction): size << 8 | opcode.
    */
   static final int[] ACTIONS = {6 << 8 | 227, 6 << 8 | 54, 6 << 8 | 25, 6 << 8 | 107, 6 << 8 | 239, 2 << 8 | 154, 14 << 8 | 58, 12 << 8 | 12,
         2 << 8 | 111, 2 << 8 | 206, 2 << 8 | 5, 2 << 8 | 115, 2 << 8 | 229, 2 << 8 | 85, 10 << 8 | 254, 8 << 8 | 109,
         6 << 8 | 56, 6 << 8 | 179, 6 << 8 | 72, 6 << 8 | 167, 6 << 8 | 121, 2 << 8 | 247, 14 << 8 | 93, 12 << 8 | 188,
         2 << 8 | 159, 2 << 8 | 234, 2 << 8 | 198, 2 << 8 | 148, 2 << 8 | 30, 2 << 8 | 88, 2 << 8 | 193, 2 << 8 | 138, 10 << 8 | 235, 8 << 8 | 223,
         8 << 8 | 195, 8 << 8 | 236, 8 << 8 | 70, 8 << 8 | 238, 8 << 8 | 160, 8 << 8 | 152, 8 << 8 | 110, 8 << 8 | 202, 8 << 8 | 201, 8 << 8 | 232,
         16 << 8 | 216, 14 << 8 | 162, 12 << 8 | 224, 6 << 8 | 183,
         6 << 8 | 116, 6 << 8 | 51, 6 << 8 | 74, 6 << 8 | 8, 6 << 8 | 208, 6 << 8 | 20, 6 << 8 | 218, 6 << 8 | 78};

   static {
      java.util.Arrays.fill(CLIENT_SIZES, -3);
      CLIENT_SIZES[65] = -1;  // mouse samples
      CLIENT_SIZES[231] = 4;  // click
      CLIENT_SIZES[27] = -2;  // key timings
      CLIENT_SIZES[118] = 4;  // camera angles
      CLIENT_SIZES[136] = 1;  // focus
      CLIENT_SIZES[75] = 0;   // idle
      CLIENT_SIZES[151] = 0;  // keep-alive
      CLIENT_SIZES[57] = -1;  // reflection check answer
      CLIENT_SIZES[166] = 9;  // item drag
      CLIENT_SIZES[62] = 6;   // component option 1
      CLIENT_SIZES[255] = 4;  // old button
      GameChat.sizes(CLIENT_SIZES);  // chat, friends and ignores, clan channel
      CLIENT_SIZES[14] = CLIENT_SIZES[98] = CLIENT_SIZES[248] = -1;  // walk: ground, minimap, to an action
      CLIENT_SIZES[163] = 13; // look from the character design
      CLIENT_SIZES[250] = 0;  // interfaces closed
      CLIENT_SIZES[53] = 4;   // count typed into a dialog
      CLIENT_SIZES[171] = CLIENT_SIZES[220] = -1;  // name, text typed into a dialog
      for (int op : ACTIONS) {
         CLIENT_SIZES[op & 255] = op >> 8;  // menu actions on locs, NPCs, ground items, players, items, components
      }
   }

   static boolean isAction(int opcode) {
      for (int op : ACTIONS) {
         if ((op & 255) == opcode) {
            return true;
         }
      }
      return false;
   }

   /** The world's start tile, plane 0; the region sent is the one around it. */
   static final int START_X = 3200, START_Y = 3200;

   final LoginServer server;
   final String name;
   final int index;
   final Random random = new Random();
   Socket socket;
   DataInputStream in;
   OutputStream out;
   PacketBuffer inCipher;
   PacketBuffer outCipher;
   volatile boolean dropped;
   volatile boolean ended;
   int ticks;
   int mouseX, mouseY;
   int brightness;
   /** The reflection check waiting for its answer: its id and the type of each entry. */
   int checkId;
   int[] checkTypes;
   int checkArgument;
   final GameActors actors;

   GameSession(LoginServer server, String name, int index, Socket socket, int[] keys) throws IOException {
      this.server = server;
      this.name = name;
      this.index = index;
      this.actors = new GameActors(this);
      resume(socket, keys);
   }

   /** A new socket for the session, its ciphers seeded from the keys of its login block. */
   synchronized void resume(Socket socket, int[] keys) throws IOException {
      this.socket = socket;
      this.in = new DataInputStream(socket.getInputStream());
      this.out = socket.getOutputStream();
      this.inCipher = new PacketBuffer(0);
      this.inCipher.encodeKeys(keys, (byte) 0);
      int[] serverKeys = new int[4];
      for (int i = 0; i < 4; i++) {
         serverKeys[i] = keys[i] + 50;
      }
      this.outCipher = new PacketBuffer(0);
      this.outCipher.encodeKeys(serverKeys, (byte) 0);
      this.dropped = false;
   }

   /**
    * After reply 2: rights, mouse recording flag, player index, page flag, then the region around the
    * start tile as the login's packet (ObjectDefinition2 stage 9 and 10, SceneLoader.loadMapRegions).
    */
   synchronized void enter() throws IOException {
      byte[] region = staticRegion(START_X >> 3, START_Y >> 3);
      byte[] header = {(byte) GameChat.rights(name), 1, (byte) (index >> 8), (byte) index, 0, (byte) (240 + outCipher.nextKey()), (byte) (region.length >> 8), (byte) region.length};
      out.write(header);
      out.write(region);
      out.flush();
      GameSounds.entered(this);
      GameZones.entered(this);
      GameInterfaces.entered(this);
      GameChat.entered(this);
   }

   /**
    * The static region packet: [128 - plane][centre chunk x: u16 LE, low byte + 128][local y: u16][centre
    * chunk y: u16 LE][local x: u16 BE, low byte + 128], then a 16-byte key per map square around the
    * centre (zero: the placeholder squares are plain). Plane and local tile are the start tile's in the
    * 104-tile area, which begins 6 chunks below the centre (RegionLoader.loadRegion).
    */
   static byte[] staticRegion(int chunkX, int chunkY) {
      int squares = ((chunkX + 6) / 8 - (chunkX - 6) / 8 + 1) * ((chunkY + 6) / 8 - (chunkY - 6) / 8 + 1);
      byte[] body = new byte[9 + squares * 16];
      body[0] = (byte) 128;
      body[1] = (byte) (chunkX + 128);
      body[2] = (byte) (chunkX >> 8);
      body[5] = (byte) chunkY;
      body[6] = (byte) (chunkY >> 8);
      int localX = START_X - (chunkX - 6) * 8, localY = START_Y - (chunkY - 6) * 8;
      body[3] = (byte) (localY >> 8);
      body[4] = (byte) localY;
      body[7] = (byte) (localX >> 8);
      body[8] = (byte) (localX + 128);
      return body;
   }

   void start() {
      Thread reader = new Thread(new Runnable() {
         public void run() {
            read();
         }
      }, "game session " + name);
      reader.setDaemon(true);
      reader.start();
   }

   /** One packet to the client, framed as its size table (GameConstants.PACKET_SIZES) says. */
   synchronized void send(int opcode, byte[] body) throws IOException {
      int size = GameConstants.PACKET_SIZES[opcode];
      ByteArrayOutputStream packet = new ByteArrayOutputStream();
      packet.write(opcode + outCipher.nextKey());
      if (size == -1) {
         packet.write(body.length);
      } else if (size == -2) {
         packet.write(body.length >> 8);
         packet.write(body.length);
      } else if (size != body.length) {
         throw new IllegalArgumentException("packet " + opcode + " is " + size + " bytes, not " + body.length);
      }
      packet.write(body);
      out.write(packet.toByteArray());
      out.flush();
   }

   void read() {
      Socket mine = socket;
      DataInputStream in = this.in;
      PacketBuffer inCipher = this.inCipher;
      try {
         // the server's tick, every 600 ms: the players and NPCs, the zones, the first reflection check
         Thread ticker = new Thread(new Runnable() {
            public void run() {
               tick();
            }
         }, "game tick " + name);
         ticker.setDaemon(true);
         ticker.start();
         while (true) {
            int opcode = in.readUnsignedByte() - inCipher.nextKey() & 255;
            int size = CLIENT_SIZES[opcode];
            if (size == -3) {
               LoginServer.log(name + ": packet " + opcode + " has no size here; session closed");
               end();
               return;
            }
            if (size == -1) {
               size = in.readUnsignedByte();
            } else if (size == -2) {
               size = in.readUnsignedShort();
            }
            byte[] body = new byte[size];
            in.readFully(body);
            handle(opcode, body);
         }
      } catch (IOException e) {
         synchronized (this) {
            if (!ended && socket == mine) {
               dropped = true;
               LoginServer.log(name + ": connection lost (" + e + "), waiting for the reconnect");
            }
         }
      }
   }

   void tick() {
      Socket mine = socket;
      while (!ended && !dropped && socket == mine) {
         try {
            actors.tick();
            GameZones.tick(server);
            if (++ticks == 5) {
               sendReflectionCheck();
            }
            Thread.sleep(600L);
         } catch (Exception e) {
            return;
         }
      }
   }

   /** What the client sends, by opcode. */
   void handle(int opcode, byte[] body) throws IOException {
      ByteBuffer buffer = new ByteBuffer(body);
      switch (opcode) {
         case 65:
            mouseSamples(body);
            break;
         case 57:
            reflectionAnswer(body);
            break;
         case 75:
            LoginServer.log(name + ": idle");
            logout();
            break;
         case 62:
         case 255:
            GameInterfaces.button(this, opcode, body);
            break;
         case 151:
            LoginServer.log(name + ": keep-alive");
            break;
         case 231:
            int click = buffer.readInt6((byte) 0);
            LoginServer.log(name + ": click at " + (click & 524287) % 765 + "," + (click & 524287) / 765);
            GameSounds.clicked(this);
            break;
         case 27:
            GameSounds.typed(this);
            break;
         case 14:
         case 98:
         case 248:
            actors.walk(opcode, body);
            break;
         case 163:
            actors.design(body);
            break;
         case 166:
            itemDrag(body);
            break;
         default:
            if (GameChat.handle(this, opcode, body)) {
               break;
            }
            if (isAction(opcode)) {
               actors.action(opcode, body);
               break;
            }
            StringBuilder bytes = new StringBuilder();
            for (byte b : body) {
               bytes.append(String.format(" %02x", b & 255));
            }
            LoginServer.log(name + ": packet " + opcode + ", " + body.length + " bytes:" + bytes);
      }
   }

   /**
    * Packet 166 (GameTicker, a drag's release): [u16 source slot, low byte + 128 first][component: bits
    * 8-15, 0-7, 24-31, 16-23][insert flag + 128][u16 target slot, as the source slot].
    */
   void itemDrag(byte[] body) {
      int from = (body[0] - 128 & 255) | (body[1] & 255) << 8;
      int component = (body[2] & 255) << 8 | body[3] & 255 | (body[4] & 255) << 24 | (body[5] & 255) << 16;
      int to = (body[7] - 128 & 255) | (body[8] & 255) << 8;
      LoginServer.log(name + ": item dragged in " + (component >> 16) + ":" + (component & 0xffff) + " from slot " + from + " to slot " + to
            + ((body[6] - 128 & 255) == 1 ? " (insert)" : " (swap)"));
   }

   /**
    * GameTicker's three forms: 2 bytes (count, dx, dy from the last sample, which starts at 0,0), 3 bytes
    * and 4 bytes (count, x + 765 y; 524287 off the canvas).
    */
   void mouseSamples(byte[] body) {
      int samples = 0, i = 0;
      while (i < body.length) {
         int first = body[i] & 255;
         if (first < 128) {
            int value = first << 8 | body[i + 1] & 255;
            mouseX += (value >> 6 & 63) - 32;
            mouseY += (value & 63) - 32;
            i += 2;
         } else {
            int packed;
            if (first < 192) {
               packed = ((first << 16 | (body[i + 1] & 255) << 8 | body[i + 2] & 255) & 524287);
               i += 3;
            } else {
               packed = ((first << 24 | (body[i + 1] & 255) << 16 | (body[i + 2] & 255) << 8 | body[i + 3] & 255) & 524287);
               i += 4;
            }
            mouseX = packed == 524287 ? -1 : packed % 765;
            mouseY = packed == 524287 ? -1 : packed / 765;
         }
         samples++;
      }
      LoginServer.log(name + ": mouse " + samples + " samples, last at " + mouseX + "," + mouseY);
   }

   /**
    * A check of four entries (SceneEffect's 234, answered by MarkupUtil.runReflectionQueue): read the int
    * client.gameState, the modifiers of GameTicker.rsaExponent, Math.abs invoked on a random argument and
    * a field of a class the client does not have.
    */
   synchronized void sendReflectionCheck() throws IOException {
      checkId = random.nextInt();
      checkArgument = -1 - random.nextInt(1000);
      checkTypes = new int[] {0, 2, 3, 0};
      ByteArrayOutputStream argument = new ByteArrayOutputStream();
      ObjectOutputStream serial = new ObjectOutputStream(argument);
      serial.writeObject(Integer.valueOf(checkArgument));
      serial.close();
      ByteBuffer body = new ByteBuffer(new byte[200 + argument.size()]);
      body.writeByte(4, 0);
      body.writeInt(checkId, 0);
      body.writeByte(0, 0);
      body.writeString("client", 1214705948);
      body.writeString("gameState", 1214705948);
      body.writeByte(2, 0);
      body.writeString("GameTicker", 1214705948);
      body.writeString("rsaExponent", 1214705948);
      body.writeByte(3, 0);
      body.writeString("java.lang.Math", 1214705948);
      body.writeString("abs", 1214705948);
      body.writeByte(1, 0);
      body.writeString("int", 1214705948);
      body.writeInt(argument.size(), 0);
      body.writeBytes(argument.toByteArray(), 0, argument.size(), 0);
      body.writeByte(0, 0);
      body.writeString("NoSuchClass", 1214705948);
      body.writeString("field", 1214705948);
      byte[] packet = new byte[body.position * -893670275];
      System.arraycopy(body.data, 0, packet, 0, packet.length);
      send(234, packet);
      LoginServer.log(name + ": reflection check " + checkId + " sent");
   }

   /** [i32 id], per entry a status byte (negative: the error) and its value, then a CRC-32 of all before it. */
   synchronized void reflectionAnswer(byte[] body) {
      ByteBuffer buffer = new ByteBuffer(body);
      int id = buffer.readInt6((byte) 0);
      if (checkTypes == null || id != checkId) {
         LoginServer.log(name + ": reflection answer " + id + " to no check");
         return;
      }
      StringBuilder text = new StringBuilder();
      for (int type : checkTypes) {
         int status = buffer.readByte2();
         if (status < 0) {
            text.append(" error " + status);
         } else if (type == 0 || type == 2 || type == 4) {
            text.append(" " + buffer.readInt6((byte) 0));
         } else if (type == 3) {
            if (status == 1) {
               long result = buffer.readLong(0);
               text.append(" " + result + (result == -checkArgument ? " (right)" : " (wrong)"));
            } else if (status == 2) {
               text.append(" \"" + buffer.readCString5(0) + "\"");
            } else {
               text.append(" result " + status);
            }
         }
      }
      int end = buffer.position * -893670275;
      boolean sound = buffer.readInt6((byte) 0) == ByteBuffer.crcValue(body, 0, end);
      LoginServer.log(name + ": reflection answer " + id + ":" + text + (sound ? ", checksum right" : ", checksum wrong"));
      checkTypes = null;
   }

   /** Logout packet, then the socket is closed and the session ends. */
   synchronized void logout() throws IOException {
      if (!dropped) {
         send(228, new byte[0]);
      }
      LoginServer.log(name + ": logged out");
      end();
   }

   /** The connection is cut; the session waits for the client's reconnect. */
   synchronized void drop() {
      LoginServer.log(name + ": connection dropped by the server");
      close();
   }

   synchronized void end() {
      ended = true;
      GameChat.left(this);
      server.ended(this);
      close();
   }

   synchronized void close() {
      try {
         socket.close();
      } catch (IOException e) {
      }
   }
}
