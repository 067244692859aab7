/*
 * Builds cache containers and a named reference table by hand, then checks that the decoder
 * unpacks each compression and that an archive accepts the table against a master table entry. It
 * then checks that files are found by id and by name. setMasterTable must run before the archive
 * is fed its table, since the table's crc and revision are checked against it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class CacheTest {

   // "a bzip2 block: aaaaaaaaaaaa bbbb abab abab" as the bzip2 tool writes it
   static final byte[] BZIP2 = {66, 90, 104, 57, 49, 65, 89, 38, 83, 89, -76, 8, 14, 62, 0, 0, 5, -39, -128, 64, 64, 64, 0, 16, 16, 56, 44, -64, 16, 32, 0, 49, 0, 0, 6, -89, -108, -51, 64, -56, -37, -50, 97, -51, 117, 73, 27, 64, -126, -128, 33, 98, -81, -47, 118, -66, 46, -28, -118, 112, -95, 33, 104, 16, 28, 124};

   /**
    * Layout: u8 compression, u32 payload length, a u32 unpacked length only when compressed, then
    * the payload.
    */
   static byte[] container(int compression, byte[] payload, int unpackedLength) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(compression);
      out.writeInt(payload.length);
      if (compression != 0) {
         out.writeInt(unpackedLength);
      }
      out.write(payload);
      return bytes.toByteArray();
   }

   // format 6, named; group g holds files 0..files[g]-1 named "f<i>", group named "g<g>", version 1
   static byte[] index(int revision, int[] files, int[] crcs) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(6);
      out.writeInt(revision);
      // Flag 1 marks the table as named, so the name hash blocks below follow.
      out.writeByte(1);
      out.writeShort(files.length);
      for (int g = 0; g < files.length; g++) {
         // Ids go in as differences from the previous id, so 0 then 1s give groups 0, 1, 2 and so
         // on.
         out.writeShort(g == 0 ? 0 : 1);
      }
      for (int g = 0; g < files.length; g++) {
         // A group's name hash is String.hashCode of "g<g>"; the lookups below hash the name they
         // are given to find it.
         out.writeInt(("g" + g).hashCode());
      }
      for (int g = 0; g < files.length; g++) {
         out.writeInt(crcs[g]);
      }
      for (int g = 0; g < files.length; g++) {
         // Every group's version is 1.
         out.writeInt(1);
      }
      for (int g = 0; g < files.length; g++) {
         out.writeShort(files[g]);
      }
      for (int g = 0; g < files.length; g++) {
         for (int f = 0; f < files[g]; f++) {
            // File ids are difference-coded the same way, giving 0..files[g]-1 in each group.
            out.writeShort(f == 0 ? 0 : 1);
         }
      }
      for (int g = 0; g < files.length; g++) {
         for (int f = 0; f < files[g]; f++) {
            out.writeInt(("f" + f).hashCode());
         }
      }
      // The table itself is stored as an uncompressed container.
      return container(0, bytes.toByteArray(), 0);
   }

   /**
    * Truncated to int so it compares with the signed ints in the tables and in key.
    */
   static int crc(byte[] data) {
      CRC32 crc = new CRC32();
      crc.update(data);
      return (int) crc.getValue();
   }

   /**
    * Eight bytes per archive, crc then revision, after a 5-byte lead, so archive 7's entry starts
    * at 5 + 56 = 61 of the 133 bytes.
    */
   static void setMasterTable(int archive, int crc, int revision) {
      ByteBuffer table = new ByteBuffer(new byte[5 + 16 * 8]);
      table.position = (5 + archive * 8) * 1799630037;
      table.writeInt(crc, 0);
      table.writeInt(revision, 0);
      Registry.stream = table;
   }

   /**
    * Two bytes are appended, 0 and then 1, past the container's end.
    */
   static byte[] withTrailer(byte[] packed) {
      byte[] stored = new byte[packed.length + 2];
      System.arraycopy(packed, 0, stored, 0, packed.length);
      stored[stored.length - 1] = 1;
      return stored;
   }

   @Test
   public void containersOfEachCompressionUnpack() throws Exception {
      byte[] text = "a bzip2 block: aaaaaaaaaaaa bbbb abab abab".getBytes("US-ASCII");
      ByteArrayOutputStream gzip = new ByteArrayOutputStream();
      try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
         out.write(text);
      }
      assertArrayEquals(text, Decoder.unpack(container(0, text, 0), (byte) 0));
      // Bzip2 needs the unpacked length in the header, which container writes for any compression
      // but 0.
      assertArrayEquals(text, Decoder.unpack(container(1, BZIP2, text.length), (byte) 0));
      assertArrayEquals(text, Decoder.unpack(withTrailer(container(2, gzip.toByteArray(), text.length)), (byte) 0));
   }

   @Test
   public void filesAreReadByNameFromTheReferenceTable() throws Exception {
      ByteArrayOutputStream group = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(group);
      // Two ints of 3, then the six bytes that getFile splits into "one" and "two".
      out.writeInt(3);
      out.writeInt(3);
      out.writeBytes("onetwo");
      byte[] packed = container(0, group.toByteArray(), 0);
      // Revision 4; group 0 with one file and crc 0, group 1 with two files and the crc of the
      // container without its trailer.
      byte[] index = index(4, new int[] {1, 2}, new int[] {0, crc(packed)});
      // The master entry carries the table's crc and revision 4, so archive 7 accepts the table
      // written next.
      setMasterTable(7, crc(index), 4);
      BlockCacheFile archive = new BlockCacheFile(null, null, 7, false, true, false);
      archive.writeBlock(7, index, true, false, 0);
      archive.writeBlock(1, withTrailer(packed), false, true, 0);
      // key holds the accepted table's crc, read back through its factor.
      assertEquals(crc(index), archive.key * -835830063);
      // "G1" finds the group hashed from "g1", so group names match regardless of case.
      assertEquals(1, archive.getGroupId("G1", 0));
      assertEquals(2, archive.getFileCount(1, 0));
      assertArrayEquals("two".getBytes("US-ASCII"), archive.getFileByName("g1", "f1", 0));
      assertArrayEquals("one".getBytes("US-ASCII"), archive.getFile(1, 0, 0));
   }
}
