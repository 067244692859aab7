/*
 * Runs the client's packet handling against a loopback socket. connect wires a local server stream
 * to the client's session, reset clears the player and NPC tables before each test and puts the
 * local player in slot 2047, and receive frames one packet and then polls the client's handler
 * until the packet is taken. Bits packs fields with the most significant bit first, as the update
 * packets read them, and bytes() pads to a whole byte before the mask blocks. The character design
 * test skips the socket and reads the outgoing buffer instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The player update (packet 77, ConfigDefinition2.updatePlayers) and the NPC update (164,
// SceneEffect's handler) as the server frames them: bit sections, then the mask blocks, sent down
// a socket to the client's packet handler.
public class ActorUpdatesTest {

   /**
    * The server side of the socket; what is written here is what the client reads.
    */
   static OutputStream server;
   /**
    * Keyed like client.bitStream, so its nextKey gives the offset the client expects on each
    * incoming opcode.
    */
   static PacketBuffer cipher = new PacketBuffer(0);

   @BeforeClass
   public static void connect() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      // Port 0 takes any free port; the connect completes through the backlog of 1 before accept
      // is called.
      ServerSocket listener = new ServerSocket(0, 1, local);
      Socket socket = new Socket(local, listener.getLocalPort());
      server = listener.accept().getOutputStream();
      // Only one connection is needed, so the listener closes once it has accepted.
      listener.close();
      Session.sharedHolder = new SocketStream(socket, null);
      // Both ciphers get the same keys, so their key sequences stay in step at one key per packet.
      client.bitStream.encodeKeys(new int[4], (byte)0);
      cipher.encodeKeys(new int[4], (byte)0);
      client.opcode = 1179296167;
   }

   static final class Bits {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      int current;
      int used;

      /**
       * Writes the low count bits of value, most significant first: put(2, 3) adds 1, 1, and
       * put(5, 29) adds 1, 1, 1, 0, 1.
       */
      Bits put(int count, int value) {
         for(int i = count - 1; i >= 0; --i) {
            current = current << 1 | value >> i & 1;
            if(++used == 8) {
               out.write(current);
               current = used = 0;
            }
         }
         return this;
      }

      Bits bytes(int... values) {
         // A partial byte is padded with zeros first; bytes() with no values only pads, which each
         // packet needs at its end or its last bits never reach out.
         if(used > 0) {
            put(8 - used, 0);
         }
         for(int value : values) {
            out.write(value);
         }
         return this;
      }
   }

   @Before
   public void reset() {
      // The tests share the static tables, so each one starts them empty.
      for(int i = 0; i < 2048; ++i) {
         client.players[i] = null;
         client.entityDefs[i] = null;
      }
      for(int i = 0; i < 32768; ++i) {
         client.npcs[i] = null;
      }
      client.playerCount = 0;
      client.npcCount = 0;
      GameState.localPlayer = client.players[2047] = new Entity();
      ObjectDefinition2 villager = new ObjectDefinition2();
      // The NPCs the tests add use definition 0, which is found here in the cache.
      villager.decodeFrom(new ByteBuffer(new byte[] {12, 1, 30, 'T', 'a', 'l', 'k', 0, 0}), 0);
      ObjectDefinition2.definitionCache.put(villager, 0);
   }

   static void receive(int opcode, byte[] body) throws Exception {
      // Moves the client's cycle on by the same step cycle() adds, once per packet.
      client.currentCycle += -2017770385;
      // The frame is the opcode plus the next cipher key as one byte, then the body length in two
      // bytes, high byte first.
      server.write(opcode + cipher.nextKey() & 255);
      server.write(body.length >> 8);
      server.write(body.length);
      server.write(body);
      server.flush();
      long end = System.currentTimeMillis() + 5000L;
      // Keeps polling while processServerPacket returns false, and fails after 5 seconds.
      while(!SceneEffect.processServerPacket((byte)61)) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(5L);
      }
      // The opcode reads -1 again once the packet has been handled in full.
      assertEquals(-1, client.opcode * 1258031593);
   }

   // the local player placed on tile (50, 60), its appearance block (Entity.readExtended)
   static byte[] placeLocal(int x, int y) {
      // Tile x and y take 7 bits each, followed by the 2047 index; the test expects x 50 and y 60
      // in the path and a scene x of 50 * 128 + 64 = 6464.
      Bits bits = new Bits().put(1, 1).put(2, 3).put(1, 1).put(1, 1).put(2, 0).put(7, x).put(7, y).put(8, 0).put(11, 2047);
      ByteArrayOutputStream look = new ByteArrayOutputStream();
      look.write(0);
      look.write(0xff);
      look.write(0xff);
      for(int slot = 0; slot < 12; ++slot) {
         // Slot 8 is written as 259 and slot 0 as 517, the equipped values the test expects.
         int value = slot == 8 ? 256 + 3 : (slot == 0 ? 512 + 5 : 0);
         look.write(value >> 8);
         look.write(value);
      }
      // Colours 1 to 5 are written, so colours[2] reads 3.
      for(int colour = 1; colour <= 5; ++colour) {
         look.write(colour);
      }
      for(int i = 0; i < 8; ++i) {
         // The first pair is 0, 7, so coordKeyB reads 7; the other seven pairs are 0xffff.
         look.write(i == 0 ? 0 : 0xff);
         look.write(i == 0 ? 7 : 0xff);
      }
      look.write('A');
      look.write('n');
      look.write(0);
      // After the name "An" and its 0 terminator, the 12 comes back as the combat level.
      look.write(12);
      look.write(0);
      look.write(0);
      look.write(0);
      // After padding, 0x40 is the mask byte, and the next byte is the block length plus 128.
      bits.bytes(0x40, look.size() + 128);
      byte[] block = look.toByteArray();
      bits.out.write(block, 0, block.length);
      return bits.out.toByteArray();
   }

   @Test
   public void thePlayerUpdatePlacesTheLocalPlayerWithItsLook() throws Exception {
      receive(77, placeLocal(50, 60));
      Entity player = GameState.localPlayer;
      assertEquals(50, player.pathX[0]);
      assertEquals(60, player.pathY[0]);
      assertEquals(50 * 128 + 64, player.screenX * 807193677);
      assertEquals(259, player.appearance.equipped[8]);
      assertEquals(517, player.appearance.equipped[0]);
      assertEquals(3, player.appearance.colours[2]);
      assertEquals("An", player.name);
      assertEquals(12, player.combatLevel * 1226372481);
      assertEquals(7, player.coordKeyB * 1226930563);
      assertEquals(-1, player.idleTimer * 928788699);
      assertSame(player, client.players[2047]);
   }

   @Test
   public void otherPlayersComeInAtSignedOffsetsRunAndLeave() throws Exception {
      receive(77, placeLocal(50, 60));
      // player 5 at dx -3, dy +2 (5-bit two's complement), facing index 6, no mask
      receive(77, new Bits().put(1, 0).put(8, 0).put(11, 5).put(5, 2).put(1, 1).put(3, 6).put(5, 32 - 3).put(1, 0).put(11, 2047).bytes().out.toByteArray());
      Entity other = client.players[5];
      // 50 - 3 = 47 and 60 + 2 = 62, because dy is sent before dx.
      assertEquals(47, other.pathX[0]);
      assertEquals(62, other.pathY[0]);
      assertEquals(1, client.playerCount * 1360206375);
      // two run steps east (direction 4): the path grows by two tiles flagged as running
      receive(77, new Bits().put(1, 0).put(8, 1).put(1, 1).put(2, 2).put(3, 4).put(3, 4).put(1, 0).put(11, 2047).bytes().out.toByteArray());
      // 47 + 2 = 49 after the two run steps.
      assertEquals(49, other.pathX[0]);
      assertEquals(true, other.pathFlags[0]);
      // a count of 0 leaves player 5 out of the list, and it is removed
      receive(77, new Bits().put(1, 0).put(8, 0).put(11, 2047).bytes().out.toByteArray());
      assertNull(client.players[5]);
      assertEquals(0, client.playerCount * 1360206375);
   }

   @Test
   public void theNpcUpdateAddsMovesAndRemovesNpcs() throws Exception {
      receive(77, placeLocal(50, 60));
      // NPC 3 (definition 0) at dx +2, dy -1 with its overhead text; NPC 7 at dx -4, dy +5
      Bits add = new Bits().put(8, 0);
      // Per entry: a 15-bit index, a 5-bit dy (31 is -1), a flag set only for NPC 3, whose mask
      // block follows, a 3-bit facing, another bit, a 5-bit dx and a 14-bit definition.
      add.put(15, 3).put(5, 31).put(1, 1).put(3, 6).put(1, 1).put(5, 2).put(14, 0);
      add.put(15, 7).put(5, 5).put(1, 0).put(3, 6).put(1, 1).put(5, 28).put(14, 0);
      // Index 32767 ends the additions; then 128 opens NPC 3's mask block, which holds the
      // null-terminated text Hi.
      add.put(15, 32767).bytes(128, 'H', 'i', 0);
      receive(164, add.out.toByteArray());
      Npc npc = client.npcs[3];
      // 50 + 2 = 52 and 60 - 1 = 59; for NPC 7, a dx of 28 is -4, so 50 - 4 = 46.
      assertEquals(52, npc.pathX[0]);
      assertEquals(59, npc.pathY[0]);
      assertEquals("Hi", npc.label);
      assertEquals(46, client.npcs[7].pathX[0]);
      assertEquals(2, client.npcCount * 1131205641);
      // NPC 3 walks north, NPC 7 leaves (mode 3)
      receive(164, new Bits().put(8, 2).put(1, 1).put(2, 1).put(3, 1).put(1, 0).put(1, 1).put(2, 3).bytes().out.toByteArray());
      // 59 + 1 = 60 after one step north.
      assertEquals(60, npc.pathY[0]);
      assertNotNull(client.npcs[3]);
      assertNull(client.npcs[7]);
      assertEquals(1, client.npcCount * 1131205641);
   }

   // The character design's buttons (content types) change the look it shows; accept sends it as
   // PlayerAppearance.write puts it.
   @Test
   public void theCharacterDesignSendsTheLookItWasGiven() {
      int[] worn = new int[12];
      worn[8] = 256 + 4;
      worn[4] = 256 + 6;
      // Slots 8 and 4 hold 260 and 262, and all five colours start at 0.
      client.cameraState.load(worn, new int[5], false, -1, -1602689947);
      ObjectDefinition5 button = new ObjectDefinition5();
      button.contentType = 317 * -745159163;
      // Content type 317 is not shown, but it steps colours[1] from 0 to 1.
      assertEquals(false, Npc.canShow(button, 0));
      assertEquals(1, client.cameraState.colours[1]);
      // A fresh cipher with the same keys as outBuffer yields the key the opcode was sent with.
      PacketBuffer cipher = new PacketBuffer(0);
      cipher.encodeKeys(new int[4], (byte)0);
      client.outBuffer.encodeKeys(new int[4], (byte)0);
      client.outBuffer.position = 0;
      button.contentType = 326 * -745159163;
      assertEquals(true, Npc.canShow(button, 0));
      // 14 bytes: the opcode and a 13-byte look, with colours[1] = 1 at index 10.
      assertEquals(14, client.outBuffer.position * -893670275);
      byte[] sent = client.outBuffer.data;
      assertEquals(163, sent[0] - cipher.nextKey() & 255);
      assertEquals(0, sent[1]);
      assertEquals(4, sent[2]);
      assertEquals(-1, sent[3]);
      assertEquals(6, sent[4]);
      assertEquals(1, sent[10]);
   }

   // The removal list is the one the movement part fills (cachedTextWidths).
   @Test
   public void anNpcOutOfViewIsRemovedByItsOwnSlot() throws Exception {
      receive(77, placeLocal(50, 60));
      Bits add = new Bits().put(8, 0);
      add.put(15, 3).put(5, 1).put(1, 0).put(3, 6).put(1, 1).put(5, 1).put(14, 0);
      add.put(15, 9).put(5, 2).put(1, 0).put(3, 6).put(1, 1).put(5, 2).put(14, 0);
      // 96 bits: the 16 left are fewer than an entry needs, so no end marker follows
      receive(164, add.bytes().out.toByteArray());
      // A count of 1 keeps only NPC 3, the first in the list, with no update; NPC 9 drops out and
      // its slot is cleared.
      receive(164, new Bits().put(8, 1).put(1, 0).bytes().out.toByteArray());
      assertNotNull(client.npcs[3]);
      assertNull(client.npcs[9]);
   }
}
