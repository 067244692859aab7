/*
 * Serves a built placeholder cache from a loopback update server that records each group key it
 * sends, then starts the client's cache into a temporary directory up to three times. The starts
 * go through reflection into a fresh loader, setting statics first and then polling until the
 * client is idle and every archive is verified. The recorded keys show a full first download,
 * nothing but the key 255<<16|255 on a second start, and that same key plus just the damaged group
 * after a byte on disk is flipped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The client's cache start-up against the stand-in update server. Each start runs in a class loader
// of its own, so that it begins with fresh static state as a new process would.
public class CacheStartTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   static Map<Integer, byte[]> cache;
   static int port;

   @BeforeClass
   public static void startServer() throws Exception {
      cache = PlaceholderCache.build();
      // Port 0 lets the system pick a free port, bound to loopback only, which start later hands
      // to the client.
      ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      port = socket.getLocalPort();
      Thread server = new Thread(new UpdateServer(socket, cache));
      // A daemon thread so the endless server loop does not keep the test JVM alive.
      server.setDaemon(true);
      server.start();
   }

   /**
    * Reflection through the given loader reaches that loader's copy of the class, not the one the
    * test itself linked against.
    */
   static void set(ClassLoader loader, String type, String name, Object value) throws Exception {
      Field field = loader.loadClass(type).getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
   }

   /**
    * A null receiver because every target is static.
    */
   static Object call(ClassLoader loader, String type, String name, Class<?>[] types, Object... args) throws Exception {
      Method method = loader.loadClass(type).getDeclaredMethod(name, types);
      method.setAccessible(true);
      return method.invoke(null, args);
   }

   /** What the client's loading stages do: open the cache, then run the update client until done. */
   static void start(File dir) throws Exception {
      URL classes = client.class.getProtectionDomain().getCodeSource().getLocation();
      // A null parent stops lookups from falling back to the test's own classes, whose statics the
      // other starts have already touched.
      ClassLoader loader = new URLClassLoader(new URL[] {classes}, null);
      set(loader, "FileCache", "cacheDir", dir);
      set(loader, "FileCache", "ready", true);
      set(loader, "Registry", "host", InetAddress.getLoopbackAddress().getHostAddress());
      set(loader, "Registry", "port", port);
      java.lang.reflect.Constructor<?> tasks = loader.loadClass("AsyncRequestQueue").getDeclaredConstructor();
      tasks.setAccessible(true);
      set(loader, "Overlay", "sprite", tasks.newInstance());
      call(loader, "client", "openCache", new Class<?>[0]);
      Field archives = loader.loadClass("client").getDeclaredField("archives");
      archives.setAccessible(true);
      Method progress = loader.loadClass("BlockCacheFile").getDeclaredMethod("getProgress", int.class);
      // Thirty seconds from now; the loop below fails the test past it.
      long end = System.currentTimeMillis() + 30000L;
      while (true) {
         // Each pass runs one step of the update client and ends only when it reports idle and
         // every archive's progress is 100.
         boolean idle = (Boolean) call(loader, "Registry", "process", new Class<?>[0]);
         boolean verified = true;
         for (Object archive : (Object[]) archives.get(null)) {
            // The &= keeps verified false once any archive is below 100.
            verified &= (Integer) progress.invoke(archive, -1206704710) == 100;
         }
         if (idle && verified) {
            break;
         }
         assertTrue("update client did not finish", System.currentTimeMillis() < end);
         Thread.sleep(20L);
      }
      // Closed before returning, so the test can read and rewrite the files and the next start
      // reopens them.
      call(loader, "client", "closeCache", new Class<?>[0]);
   }

   @Test
   public void firstStartFillsTheCacheAndSecondDownloadsNothing() throws Exception {
      File dir = folder.newFolder();
      UpdateServer.served.clear();
      start(dir);
      // Compared as sets, so order and repeated requests don't matter, only that every group was
      // served.
      assertEquals(cache.keySet(), new HashSet<Integer>(UpdateServer.served));
      // Longer than one 6-byte entry, so entries past group 0 were written.
      assertTrue(new File(dir, "main_file_cache.idx8").length() > 6);

      UpdateServer.served.clear();
      start(dir);
      assertEquals(Arrays.asList(255 << 16 | 255), UpdateServer.served);
   }

   @Test
   public void groupCorruptedOnDiskIsFetchedAgain() throws Exception {
      File dir = folder.newFolder();
      start(dir);
      // group 1 of archive 8: its index entry gives [u24 length][u24 first sector]
      byte[] entry = new byte[6];
      try (RandomAccessFile index = new RandomAccessFile(new File(dir, "main_file_cache.idx8"), "r")) {
         // Entry g sits at g * 6, so group 1 starts at byte 6.
         index.seek(6);
         index.readFully(entry);
      }
      // The u24 first sector, assembled high byte first from bytes 3 to 5.
      int sector = (entry[3] & 255) << 16 | (entry[4] & 255) << 8 | entry[5] & 255;
      try (RandomAccessFile data = new RandomAccessFile(new File(dir, "main_file_cache.dat2"), "rw")) {
         // Sectors are 520 bytes; 8 + 9 bytes past the start lands inside the stored group rather
         // than its headers.
         data.seek(sector * 520L + 8 + 9);
         int value = data.read();
         data.seek(sector * 520L + 8 + 9);
         // XOR with 255 flips every bit of that byte, so the group no longer matches its crc.
         data.write(value ^ 255);
      }

      UpdateServer.served.clear();
      start(dir);
      assertEquals(Arrays.asList(255 << 16 | 255, 8 << 16 | 1), UpdateServer.served);
   }
}
