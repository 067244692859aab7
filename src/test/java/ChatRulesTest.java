/*
 * Gives the client's outgoing buffer and a second cipher the same keys, so the test can undo the
 * opcode coding of sent packets. It builds client scripts in memory and runs them the way the
 * client runs them. Then it checks the Huffman coder over all byte values, name encoding and
 * normalizing, the two name lists and the chat mode opcodes. Each test starts with empty lists and
 * an empty output buffer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The rules under chat: the Huffman text coder and the string reader that uses it, names in their
// base-37 and compared forms, the friends list against the ignore list, and the private chat modes.
public class ChatRulesTest {

   /**
    * Keyed like client.outBuffer, so its key stream matches the one applied to each opcode sent.
    */
   PacketBuffer cipher;
   /**
    * Each run takes the next id, so scripts cached by earlier runs are never reused.
    */
   static int scripts = 950;

   @Before
   public void setUp() {
      client.outBuffer.encodeKeys(new int[4], (byte)0);
      client.outBuffer.position = 0;
      cipher = new PacketBuffer(0);
      cipher.encodeKeys(new int[4], (byte)0);
      client.ignoreCount = 0;
      client.friendCount = 0;
      client.orValue = 165181730;
      GameState.localPlayer = new Entity();
      GameState.localPlayer.name = GameState.localPlayer.displayName = "me";
   }

   /** A script of opcodes and operands (an int, or a string for opcode 3); int and string locals. */
   static void run(int intLocals, int stringLocals, Object... code) {
      ConfigDefinition2 script = new ConfigDefinition2();
      script.opcodes = new int[code.length / 2];
      script.operands = new int[code.length / 2];
      script.stringOperands = new String[code.length / 2];
      // The code alternates opcode and operand; string operands go to stringOperands and ints to
      // operands at the same index.
      for (int i = 0; i < code.length; i += 2) {
         script.opcodes[i / 2] = (Integer)code[i];
         if (code[i + 1] instanceof String) {
            script.stringOperands[i / 2] = (String)code[i + 1];
         } else {
            script.operands[i / 2] = (Integer)code[i + 1];
         }
      }
      script.offsetX = intLocals * -472715563;
      script.flagsB = stringLocals * -1437178815;
      // The event's first slot holds the same id, which is how Overlay.run reaches this script.
      ConfigDefinition2.cache.put(script, ++scripts);
      NameUtils event = new NameUtils();
      event.slots = new Object[] {scripts};
      Overlay.run(event, -1878933538);
   }

   /** The opcode of the next packet sent, then its bytes. */
   ByteBuffer sent(int opcode) {
      ByteBuffer out = new ByteBuffer(client.outBuffer.data);
      // Subtracting the next key and masking to 8 bits reverses the opcode coding, so sent must be
      // called once per packet in send order.
      assertEquals(opcode, out.readUnsignedByte5(0) - cipher.nextKey() & 255);
      return out;
   }

   @Test
   public void everyByteValueCodesAndDecodesAndTheReaderEndsAfterIt() {
      double kraft = 0;
      for (byte length : Decrypter.CODE_LENGTHS) {
         // The Kraft sum is exactly 1 only for a complete prefix code, where every bit string
         // decodes to some byte.
         kraft += Math.pow(2, -length);
      }
      assertEquals(1.0, kraft, 0.0);
      Decrypter coder = new Decrypter(Decrypter.CODE_LENGTHS);
      byte[] all = new byte[256];
      for (int i = 0; i < 256; ++i) {
         // All 256 values, highest first.
         all[i] = (byte)(255 - i);
      }
      byte[] coded = new byte[512];
      int size = coder.compress(all, 0, 256, coded, 0, 0);
      byte[] back = new byte[256];
      // Decompress reports the same coded length compress produced, so no bits are left over or
      // overread.
      assertEquals(size, coder.decompress(coded, 0, back, 0, 256, 0));
      assertArrayEquals(all, back);

      PacketStrings.setDecrypter(coder);
      ByteBuffer buffer = new ByteBuffer(100);
      byte[] text = Actor.encode("hello world", (byte)0);
      buffer.writeSmartChecked2(text.length, 1804635097);
      // The smart length goes first, then the coded text lands at the current position, and the
      // position moves past the coded bytes.
      buffer.position += coder.compress(text, 0, text.length, buffer.data, buffer.position * -893670275, 0) * 1799630037;
      int end = buffer.position * -893670275;
      // A marker byte after the coded text: the reader must stop right before it.
      buffer.writeByte(77, 0);
      buffer.position = 0;
      assertEquals("hello world", PathWalker.readLabel(buffer, 0));
      assertEquals(end, buffer.position * -893670275);
      assertEquals(77, buffer.readUnsignedByte5(0));
   }

   @Test
   public void namesCompareInTheirBase37Form() {
      // Digits 2, 15, 2 decode to b, o, b.
      long bob = (2 * 37 + 15) * 37 + 2;
      assertEquals("bob", TerrainUtil.decodeBase37Name(bob));
      // The same value, with this decoder capitalizing the first letter.
      assertEquals("Bob", NameUtils.decodeBase37Name(bob));
      // Two more digits: 0 decodes to '_' and 29 to '2'.
      assertEquals("bob_2", TerrainUtil.decodeBase37Name(bob * 37 * 37 + 29));
      String name = ByteArrays.normalize("Bob Smith", null, 0);
      // Underscore and space, letter case and leading spaces all normalize away; a missing
      // separator does not.
      assertEquals(name, ByteArrays.normalize("bob_smith", null, 0));
      assertEquals(name, ByteArrays.normalize("  BOB SMITH", null, 0));
      assertFalse(name.equals(ByteArrays.normalize("bobsmith", null, 0)));
      // Sixteen letters come back cut to twelve.
      assertEquals("abcdefghijkl", ByteArrays.normalize("abcdefghijklmnop", null, 0));
      assertNull(ByteArrays.normalize("", null, 0));
      // Empty input and input with no name characters both give null.
      assertNull(ByteArrays.normalize("???", null, 0));
   }

   @Test
   public void friendsAndIgnoresAreTheirOwnLists() {
      SceneLoader friend = new SceneLoader();
      friend.name = "Bob";
      client.friends[0] = friend;
      // In this code ignoreCount counts the friends array and friendCount the ignores array, as
      // the checks at 396 and 397 show.
      client.ignoreCount = 1167211573;
      ColorText ignored = new ColorText();
      ignored.name = "carl";
      client.ignores[0] = ignored;
      client.friendCount = 166127913;

      // isInList looks in friends and isNameInList in ignores, and both match names regardless of
      // case.
      assertTrue(SocketStream.isInList("bob", (short)0));
      assertFalse(SocketStream.isInList("carl", (short)0));
      assertTrue(FriendActions.isNameInList("Carl", 0));
      assertFalse(FriendActions.isNameInList("bob", 0));

      // adding a friend to the ignore list is refused; another name goes out as packet 80
      FriendActions.addFriendName("bob", false, 0);
      assertEquals(0, client.outBuffer.position * -893670275);
      FriendActions.addFriendName("dave", false, 0);
      ByteBuffer out = sent(80);
      assertEquals(5, out.readUnsignedByte5(0));
      // The size byte 5 counts the four letters of "dave" and the terminator that readCString5
      // stops at.
      assertEquals("dave", out.readCString5(0));

      // removing the friend (script op 3606) leaves the ignore list as it was
      client.outBuffer.position = 0;
      // Op 3 pushes "bob" for op 3606, and op 21 ends the script.
      run(0, 0, 3, "bob", 3606, 0, 21, 0);
      assertEquals(0, client.ignoreCount * -1907608035);
      assertEquals(1, client.friendCount * -466500839);
      out = sent(101);
      assertEquals(4, out.readUnsignedByte5(0));
      assertEquals("bob", out.readCString5(0));
   }

   @Test
   public void privateChatModesComeFromTheirIdsWithADefault() {
      // 5001: public 1, private 9 (no such mode), trade 2, then 5005 into varc int 10
      client.varcInts[10] = -5;
      // Mode 9 goes out as 0, as the second byte read below shows.
      run(0, 0, 0, 1, 0, 9, 0, 2, 5001, 0, 5005, 0, 43, 10, 21, 0);
      assertEquals(0, client.varcInts[10]);
      ByteBuffer out = sent(2);
      assertEquals(1, out.readUnsignedByte5(0));
      assertEquals(0, out.readUnsignedByte5(0));
      assertEquals(2, out.readUnsignedByte5(0));
      assertEquals(1, client.publicChatMode * -432157873);

      // Private mode 1 stores 1 in varc int 10 and sets privateChatMode to SECONDARY.
      run(0, 0, 0, 0, 0, 1, 0, 0, 5001, 0, 5005, 0, 43, 10, 21, 0);
      assertEquals(1, client.varcInts[10]);
      assertEquals(ConnectionType.SECONDARY, Minimap.privateChatMode);
   }
}
