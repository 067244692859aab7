import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class CacheTest {

   // "a bzip2 block: aaaaaaaaaaaa bbbb abab abab" as the bzip2 tool writes it
   static final byte[] BZIP2 = {66, 90, 104, 57, 49, 65, 89, 38, 83, 89, -76, 8, 14, 62, 0, 0, 5, -39, -128, 64, 64, 64, 0, 16, 16, 56, 44, -64, 16, 32, 0, 49, 0, 0, 6, -89, -108, -51, 64, -56, -37, -50, 97, -51, 117, 73, 27, 64, -126, -128, 33, 98, -81, -47, 118, -66, 46, -28, -118, 112, -95, 33, 104, 16, 28, 124};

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
      out.writeByte(1);
      out.writeShort(files.length);
      for (int g = 0; g < files.length; g++) {
         out.writeShort(g == 0 ? 0 : 1);
      }
      for (int g = 0; g < files.length; g++) {
         out.writeInt(("g" + g).hashCode());
      }
      for (int g = 0; g < files.length; g++) {
         out.writeInt(crcs[g]);
      }
      for (int g = 0; g < files.length; g++) {
         out.writeInt(1);
      }
      for (int g = 0; g < files.length; g++) {
         out.writeShort(files[g]);
      }
      for (int g = 0; g < files.length; g++) {
         for (int f = 0; f < files[g]; f++) {
            out.writeShort(f == 0 ? 0 : 1);
         }
      }
      for (int g = 0; g < files.length; g++) {
         for (int f = 0; f < files[g]; f++) {
            out.writeInt(("f" + f).hashCode());
         }
      }
      return container(0, bytes.toByteArray(), 0);
   }

   static int crc(byte[] data) {
      CRC32 crc = new CRC32();
      crc.update(data);
      return (int) crc.getValue();
   }

   static void setMasterTable(int archive, int crc, int revision) {
      ByteBuffer table = new ByteBuffer(new byte[5 + 16 * 8]);
      table.position = (5 + archive * 8) * 1799630037;
      table.writeInt(crc, 0);
      table.writeInt(revision, 0);
      Registry.stream = table;
   }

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
      assertArrayEquals(text, Decoder.unpack(container(1, BZIP2, text.length), (byte) 0));
      assertArrayEquals(text, Decoder.unpack(withTrailer(container(2, gzip.toByteArray(), text.length)), (byte) 0));
   }

   @Test
   public void filesAreReadByNameFromTheReferenceTable() throws Exception {
      ByteArrayOutputStream group = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(group);
      out.writeInt(3);
      out.writeInt(3);
      out.writeBytes("onetwo");
      byte[] packed = container(0, group.toByteArray(), 0);
      byte[] index = index(4, new int[] {1, 2}, new int[] {0, crc(packed)});
      setMasterTable(7, crc(index), 4);
      BlockCacheFile archive = new BlockCacheFile(null, null, 7, false, true, false);
      archive.writeBlock(7, index, true, false, 0);
      archive.writeBlock(1, withTrailer(packed), false, true, 0);
      assertEquals(crc(index), archive.key * -835830063);
      assertEquals(1, archive.getGroupId("G1", 0));
      assertEquals(2, archive.getFileCount(1, 0));
      assertArrayEquals("two".getBytes("US-ASCII"), archive.getFileByName("g1", "f1", 0));
      assertArrayEquals("one".getBytes("US-ASCII"), archive.getFile(1, 0, 0));
   }

   static FileStore[] openStores(int archive) throws IOException {
      FileCache.cacheDir = Files.createTempDirectory("cache").toFile();
      FileCache.ready = true;
      FileCache.cache.clear();
      if (Overlay.sprite == null) {
         Overlay.sprite = new AsyncRequestQueue();
      }
      BufferedRandomAccessFile data = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.dat2"), "rw", -1L), 5200, 0);
      return new FileStore[] {
         new FileStore(255, data, new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.idx255"), "rw", -1L), 6000, 0), 500000),
         new FileStore(archive, data, new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.idx" + archive), "rw", -1L), 6000, 0), 500000)};
   }

   @Test
   public void storedGroupIsCheckedAndARottenOneRequestedAgain() throws Exception {
      FileStore[] stores = openStores(3);
      FileStore indexStore = stores[0];
      FileStore store = stores[1];
      byte[] good = container(0, "kept".getBytes("US-ASCII"), 0);
      byte[] rotten = container(0, "lost".getBytes("US-ASCII"), 0);
      byte[] index = index(0, new int[] {1, 1}, new int[] {crc(good), crc(rotten)});
      rotten[6] ^= 1;
      indexStore.putFile(3, index, index.length);
      store.putFile(0, withTrailer(good), good.length + 2);
      store.putFile(1, withTrailer(rotten), rotten.length + 2);
      setMasterTable(3, crc(index), 0);

      BlockCacheFile archive = new BlockCacheFile(store, indexStore, 3, false, true, false);
      for (int wait = 0; archive.getProgress(-1206704710) < 100 && wait < 500; wait++) {
         Thread.sleep(10);
      }
      assertEquals(100, archive.getProgress(-1206704710));
      assertNull(RequestQueues.primary.get((255 << 16) + 3));
      assertArrayEquals("kept".getBytes("US-ASCII"), archive.getFile(0, 0, 0));
      assertNull(RequestQueues.primary.get((3 << 16) + 0));
      assertNull(archive.getFile(1, 0, 0));
      EntityRecord request = (EntityRecord) RequestQueues.primary.get((3 << 16) + 1);
      assertNotNull(request);
      assertEquals(crc(container(0, "lost".getBytes("US-ASCII"), 0)), request.slot * -928966731);
      assertTrue(archive == request.source);
   }

   @Test
   public void firstStartDownloadsIndexAndGroupAndStoresThem() throws Exception {
      FileStore[] stores = openStores(5);
      final byte[] group = container(0, "sent".getBytes("US-ASCII"), 0);
      byte[] index = index(0, new int[] {1}, new int[] {crc(group)});
      setMasterTable(5, crc(index), 0);
      final Map<Integer, byte[]> replies = new HashMap<Integer, byte[]>();
      replies.put(255 << 16 | 255, container(0, java.util.Arrays.copyOfRange(Registry.stream.data, 5, 133), 0));
      replies.put(255 << 16 | 5, index);
      replies.put(5 << 16, group);
      final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      Thread thread = new Thread() {
         public void run() {
            try (Socket socket = server.accept()) {
               InputStream in = socket.getInputStream();
               OutputStream out = socket.getOutputStream();
               byte[] request = new byte[4];
               while (in.read(request) == 4) {
                  byte[] reply = replies.get((request[1] & 255) << 16 | (request[2] & 255) << 8 | request[3] & 255);
                  if (reply != null) {
                     out.write(request, 1, 3);
                     out.write(reply);
                  }
               }
            } catch (IOException e) {
            }
         }
      };
      thread.setDaemon(true);
      thread.start();
      Registry.host = InetAddress.getLoopbackAddress().getHostAddress();
      Registry.port = server.getLocalPort();
      Registry.stream = null;

      BlockCacheFile archive = new BlockCacheFile(stores[1], stores[0], 5, false, true, true);
      for (int wait = 0; stores[1].readFile(0, (byte) 50) == null && wait < 1000; wait++) {
         Registry.process();
         Thread.sleep(10);
      }
      assertArrayEquals(withTrailer(group), stores[1].readFile(0, (byte) 50));
      assertArrayEquals(index, stores[0].readFile(5, (byte) 50));
      assertEquals(crc(index), archive.key * -835830063);
      server.close();
   }
}
