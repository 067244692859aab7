/*
 * Checks the client's buffers and state setter with no server: a login block under RSA, opcodes
 * scrambled by a seeded key sequence, and the reset that entering state 40 performs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import org.junit.Test;

// The encodings of the login block and the game packets, and what a new connection attempt resets.
public class LoginRulesTest {

   @Test
   public void rsaBlockDecryptsWithThePrivateKey() {
      SecureRandom random = new SecureRandom();
      // Two 256-bit primes give a 512-bit modulus; the private exponent is the inverse of 65537
      // modulo (p - 1)(q - 1).
      BigInteger p = BigInteger.probablePrime(256, random);
      BigInteger q = BigInteger.probablePrime(256, random);
      BigInteger modulus = p.multiply(q);
      BigInteger exponent = BigInteger.valueOf(65537);
      BigInteger secret = exponent.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
      ByteBuffer buffer = new ByteBuffer(new byte[100]);
      buffer.writeByte(10, 0);
      buffer.writeInt(99999998, 0);
      buffer.writeLong(0L);
      buffer.writeString("secret", 1214705948);
      // A copy of the bytes written so far, taken before rsaEncrypt replaces them.
      byte[] plain = Arrays.copyOf(buffer.data, buffer.position * -893670275);
      buffer.rsaEncrypt(exponent, modulus, (byte) 0);
      buffer.position = 0;
      // After encryption the buffer starts with a two-byte length and then the block.
      byte[] block = new byte[buffer.readUnsignedShort((byte) 0)];
      buffer.readBytes(block, 0, block.length, (short) 0);
      // BigInteger.toByteArray drops leading zero bytes, so the comparison works because the block
      // begins with the nonzero byte 10.
      assertArrayEquals(plain, new BigInteger(block).modPow(secret, modulus).toByteArray());
   }

   @Test
   public void opcodesDecodeWithTheSameSeedOnly() {
      int[] keys = {11, 22, 33, 44};
      PacketBuffer out = new PacketBuffer(600);
      PacketBuffer in = new PacketBuffer(600);
      PacketBuffer other = new PacketBuffer(600);
      // out and in get the same seed and other a different one, so only in can follow out's
      // sequence.
      out.encodeKeys(keys, (byte) 0);
      in.encodeKeys(keys, (byte) 0);
      other.encodeKeys(new int[] {61, 72, 83, 94}, (byte) 0);
      // more than one batch of 256 keys
      for (int i = 0; i < 600; i++) {
         // One key is used per opcode; 600 opcodes run through more than two batches of 256.
         out.writeOpcode(i & 255, 0);
      }
      System.arraycopy(out.data, 0, in.data, 0, 600);
      System.arraycopy(out.data, 0, other.data, 0, 600);
      int wrong = 0;
      for (int i = 0; i < 600; i++) {
         assertEquals(i & 255, in.readOpcode(0));
         // With a different seed a byte matches only by chance, so more than 500 misses out of 600
         // are expected.
         wrong += other.readOpcode(0) == (i & 255) ? 0 : 1;
      }
      assertEquals(true, wrong > 500);
   }

   @Test
   public void connectingStartsTheHandshakeAfresh() {
      // Stage and retries are set to nonzero values, and entering state 40 must clear both.
      client.loginStage = 6 * -1087617683;
      client.loginRetries = 522345175;
      client.setGameState(40, 307313777);
      assertEquals(0, client.loginStage * 909479013);
      assertEquals(0, client.loginRetries * -1849214745);
   }
}
