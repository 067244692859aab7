/*
 * Checks that byte buffer values round-trip when read back in write order after a rewind, and that
 * an unsigned 32-bit read yields a positive long.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BufferTest {

   @Test
   public void valuesWrittenAreReadBack() {
      ByteBuffer buffer = new ByteBuffer(new byte[64]);
      buffer.writeByte(200, 0);
      buffer.writeShort(40000, (byte) 0);
      buffer.writeInt(-123456789, 0);
      buffer.writeString("world 1", 1214705948);
      // The writes moved the position past the data, so it goes back to zero before reading from
      // the start.
      buffer.position = 0;
      // 200 and 40000 lie outside the signed byte and short ranges, so only unsigned readers
      // return them.
      assertEquals(200, buffer.readUnsignedByte(0));
      assertEquals(40000, buffer.readUnsignedShort((byte) 0));
      assertEquals(-123456789, buffer.readInt6((byte) 0));
      assertEquals("world 1", buffer.readCString5(0));
   }

   @Test
   public void unsignedIntIsNotSignExtended() {
      PacketBuffer buffer = new PacketBuffer(new byte[] {-1, -1, -1, -2});
      // 4294967294 is 2^32 - 2, the bytes FF FF FF FE read high byte first and not sign-extended.
      assertEquals(4294967294L, buffer.readIntUnsigned(0));
   }
}
