// Stand-in for the game's server side on this machine: the update server with a placeholder cache,
// the codebase's web pages (world list, error reports) and the game port (login and game session).
// Settings: arguments or system properties.
import java.io.IOException;
import java.math.BigInteger;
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

   /** A world's game port is 40000 + its id (AsyncRequestQueue.handleLoginScreenInput), so a free one is picked in that range. */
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
      BigInteger[] key = LoginServer.keyPair(setting(args, "rsa-key", "server.rsaKey", null));
      final LoginServer game = new LoginServer(new ServerSocket(gamePort, 50, address), key,
            LoginServer.accounts(setting(args, "accounts", "server.accounts", "player:secret")), cache);
      new Thread(game, "game").start();
      // --worlds n: the worlds after this one on the next game ports, with the same accounts.
      LoginServer[] worlds = new LoginServer[Integer.parseInt(setting(args, "worlds", "server.worlds", "1"))];
      worlds[0] = game;
      for (int i = 1; i < worlds.length; i++) {
         worlds[i] = new LoginServer(new ServerSocket(gamePort + i, 50, address), key, game.accounts, cache);
         new Thread(worlds[i], "game " + (world + i)).start();
      }
      new Thread(new CodebaseServer(http, host, world, worlds), "http").start();
      // --console: operator commands on standard input (not for a background job, which would stop)
      if (Boolean.parseBoolean(setting(args, "console", "server.console", "false"))) {
         Thread console = new Thread(new Runnable() {
            public void run() {
               game.console();
            }
         }, "console");
         console.setDaemon(true);
         console.start();
      }

      System.out.println("update server: " + host + ":" + update.getLocalPort() + " (" + cache.size() + " containers)");
      System.out.println("codebase: http://" + host + ":" + http.getLocalPort() + "/ (world list " + CodebaseServer.WORLD_LIST + ")");
      System.out.println("worlds " + world + ".." + (world + worlds.length - 1) + ": " + host + " game ports " + gamePort + ".."
            + (gamePort + worlds.length - 1) + ", accounts " + game.accounts.keySet());
      System.out.println("rsa modulus: " + key[0].toString(16));
   }
}
