/*
 * Starts the whole client in a window through AppletHost, with every port pointed at a bound
 * socket that nothing listens on. It then checks that loading creates the cache files and keeps
 * retrying the update server without recording a failure. The ports, the cache directory and the
 * other settings reach the client as system properties, which AppletHost.open reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * A static list keeps the sockets bound, so their ports stay taken for the rest of the run;
    * nothing here closes them.
    */
   static final List<Socket> held = new ArrayList<Socket>();

   /** A port held bound for the test with nothing listening on it, so that a connection to it is refused. */
   static String refusingPort() throws Exception {
      Socket socket = new Socket();
      // Port 0 on loopback lets the system pick any free port.
      socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
      held.add(socket);
      return "" + socket.getLocalPort();
   }

   @Test
   public void loadingAdvancesAndWaitsForTheUpdateServer() throws Exception {
      File cache = new File(folder.getRoot(), "cache");
      System.setProperty("client.httpPort", refusingPort());
      System.setProperty("client.updatePort", refusingPort());
      System.setProperty("client.gamePort", refusingPort());
      System.setProperty("client.cacheDir", cache.getPath());
      client game = (client) AppletHost.open().applet;
      try {
         // Polls every 50 ms for at most 20 seconds until two failed attempts have been counted.
         long end = System.currentTimeMillis() + 20000L;
         // nothing listens, so the update-server connection fails and is tried again
         while (Registry.ioErrorCount * 74425651 < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
         }
         assertNull(game.failure);
         assertTrue(Registry.ioErrorCount * 74425651 >= 2);
         // Stage 2, game state 0 and 30 per cent are where loading is held while the update server
         // cannot be reached.
         assertEquals(2, client.loadingStage);
         assertEquals(0, client.gameState * 1553832203);
         assertEquals(30, LoginScreen.loadingPercent * 2008566971);
         assertTrue(new File(cache, "main_file_cache.idx255").isFile());
         assertTrue(new File(cache, "main_file_cache.idx15").isFile());
      } finally {
         // destroy and then join, so that the client thread has ended before the window is
         // disposed.
         game.destroy();
         game.thread.join(5000L);
         ((Frame) game.getParent()).dispose();
      }
   }
}
