// Stand-in for the game's server side on this machine: the update server with a placeholder cache,
// and the codebase's web pages (world list, error reports). Settings: arguments or system properties.
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Random;

public class GameServer {

   /** "--name value" from the arguments, else the system property, else the fallback. */
   static String setting(String[] args, String name, String property, String fallback) {
      for (int i = 0; i + 1 < args.length; i++) {
         if (args[i].equals("--" + name)) {
            return args[i + 1];
         }
      }
      return System.getProperty(property, fallback);
   }

   /** A world's game port is 40000 + its id (AsyncRequestQueue.handleClick), so a free one is picked in that range. */
   static int freeGamePort(InetAddress address) {
      Random random = new Random();
      while (true) {
         int port = 40001 + random.nextInt(16383);
         try {
            new ServerSocket(port, 1, address).close();
            return port;
         } catch (IOException e) {
         }
      }
   }

   public static void main(String[] args) throws IOException {
      String host = setting(args, "host", "server.host", "127.0.0.1");
      InetAddress address = InetAddress.getByName(host);
      int gamePort = Integer.parseInt(setting(args, "game-port", "server.gamePort", "0"));
      if (gamePort == 0) {
         gamePort = freeGamePort(address);
      }
      int world = gamePort - 40000;
      if (world < 1 || world > 16383) {
         throw new IllegalArgumentException("game port must lie in 40001..56383 (40000 + world id)");
      }

      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(Integer.parseInt(setting(args, "update-port", "server.updatePort", "0")), 50, address);
      ServerSocket http = new ServerSocket(Integer.parseInt(setting(args, "http-port", "server.httpPort", "0")), 50, address);
      new Thread(new UpdateServer(update, cache), "update server").start();
      new Thread(new CodebaseServer(http, CodebaseServer.worldList(new int[] {world}, host)), "http").start();

      System.out.println("update server: " + host + ":" + update.getLocalPort() + " (" + cache.size() + " containers)");
      System.out.println("codebase: http://" + host + ":" + http.getLocalPort() + "/ (world list " + CodebaseServer.WORLD_LIST + ")");
      System.out.println("world " + world + ": " + host + " game port " + gamePort);
   }
}
