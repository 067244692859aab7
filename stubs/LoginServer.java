// Stand-in for the game server's login on the game port: handshake, RSA and XTEA login block, accounts, replies, reconnect.
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

final class LoginServer implements Runnable {

   /** Reply codes the client knows (FriendActions.playSoundSet): 2 in, 3 refused, 15 back in after a drop. */
   static final int OK = 2, REFUSED = 3, RECONNECTED = 15;

   /** What the game server logged, for anyone who wants to look without reading standard output. */
   static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

   final ServerSocket listener;
   final BigInteger modulus;
   final BigInteger privateExponent;
   final Map<String, String> accounts;
   final int[] archiveCrcs;
   /** Sessions by name: a dropped one waits here for its reconnect. */
   final Map<String, GameSession> sessions = new ConcurrentHashMap<String, GameSession>();
   int nextIndex = 1;
   /** This world's id as the world list gives it (CodebaseServer). */
   int world;

   LoginServer(ServerSocket listener, BigInteger[] key, Map<String, String> accounts, Map<Integer, byte[]> cache) {
      this.listener = listener;
      this.modulus = key[0];
      this.privateExponent = key[1];
      this.accounts = accounts;
      this.archiveCrcs = new int[16];
      for (int archive = 0; archive < 16; archive++) {
         byte[] table = cache.get(255 << 16 | archive);
         if (table != null) {
            CRC32 crc = new CRC32();
            crc.update(table, 0, table.length);
            archiveCrcs[archive] = (int) crc.getValue();
         }
      }
   }

   static void log(String line) {
      log.add(line);
      System.out.println("game: " + line);
   }

   /** "name:password,name:password" */
   static Map<String, String> accounts(String setting) {
      Map<String, String> accounts = new HashMap<String, String>();
      for (String entry : setting.split(",")) {
         int colon = entry.indexOf(':');
         if (colon > 0) {
            accounts.put(entry.substring(0, colon).trim().toLowerCase(), entry.substring(colon + 1));
         }
      }
      return accounts;
   }

   /**
    * The key pair kept in the file (hex modulus and private exponent, one a line), made and written there
    * when the file does not exist yet; a fresh pair when there is no file. The public exponent is the
    * client's, 65537.
    */
   static BigInteger[] keyPair(String file) throws IOException {
      if (file != null && new File(file).isFile()) {
         List<String> lines = Files.readAllLines(new File(file).toPath());
         return new BigInteger[] {new BigInteger(lines.get(0).trim(), 16), new BigInteger(lines.get(1).trim(), 16)};
      }
      SecureRandom random = new SecureRandom();
      BigInteger e = BigInteger.valueOf(65537);
      while (true) {
         BigInteger p = BigInteger.probablePrime(256, random);
         BigInteger q = BigInteger.probablePrime(256, random);
         BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
         BigInteger n = p.multiply(q);
         if (!phi.gcd(e).equals(BigInteger.ONE) || n.bitLength() != 512) {
            continue;
         }
         BigInteger[] pair = {n, e.modInverse(phi)};
         if (file != null) {
            FileWriter out = new FileWriter(file);
            out.write(pair[0].toString(16) + "\n" + pair[1].toString(16) + "\n");
            out.close();
         }
         return pair;
      }
   }

   public void run() {
      while (true) {
         try {
            final Socket socket = listener.accept();
            Thread thread = new Thread(new Runnable() {
               public void run() {
                  login(socket);
               }
            }, "game " + socket.getRemoteSocketAddress());
            thread.setDaemon(true);
            thread.start();
         } catch (IOException e) {
            log("listener closed: " + e);
            return;
         }
      }
   }

   /** Operator commands on standard input, for every session: check, drop, logout, volume 0-4, design; for the world: loc (GameZones). */
   void console() {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      try {
         for (String line; (line = in.readLine()) != null;) {
            List<GameSession> live;
            synchronized (sessions) {
               live = new ArrayList<GameSession>(sessions.values());
            }
            if (line.trim().equals("loc")) {
               GameZones.toggle(this);
            }
            GameActors.command(this, line.trim());
            for (GameSession session : live) {
               if (line.trim().equals("check")) {
                  session.sendReflectionCheck();
               } else if (line.trim().equals("drop")) {
                  session.drop();
               } else if (line.trim().equals("logout")) {
                  session.logout();
               } else if (line.trim().matches("volume [0-4]")) {
                  GameSounds.volume(session, line.trim().charAt(7) - '0');
               } else if (line.trim().equals("design")) {
                  GameInterfaces.design(session);
               }
            }
         }
      } catch (IOException e) {
      }
   }

   void login(Socket socket) {
      try {
         socket.setTcpNoDelay(true);
         DataInputStream in = new DataInputStream(socket.getInputStream());
         OutputStream out = socket.getOutputStream();
         int request = in.read();
         if (request != 14) {
            log("connection with request " + request + " closed");
            socket.close();
            return;
         }
         out.write(0);
         out.flush();

         int type = in.read();
         int length = in.readUnsignedShort();
         byte[] block = new byte[length];
         in.readFully(block);
         ByteBuffer buffer = new ByteBuffer(block);
         int version = buffer.readInt6((byte) 0);
         byte[] rsa = new byte[buffer.readUnsignedShort((byte) 0)];
         buffer.readBytes(rsa, 0, rsa.length, (short) 0);
         ByteBuffer secret = new ByteBuffer(new BigInteger(rsa).modPow(privateExponent, modulus).toByteArray());
         if (secret.readUnsignedByte(0) != 10) {
            log("login block does not decrypt with this server's key (client.rsaModulus not this server's?)");
            reply(socket, out, REFUSED);
            return;
         }
         int[] keys = new int[4];
         for (int i = 0; i < 4; i++) {
            keys[i] = secret.readInt6((byte) 0);
         }
         secret.readLong(0);
         String password = secret.readCString5(0);

         int start = buffer.position * -893670275;
         buffer.xteaDecrypt(keys, start, length);
         String name = buffer.readCString5(0).toLowerCase();
         int flag = buffer.readUnsignedByte(0);
         byte[] uid = new byte[24];
         buffer.readBytes(uid, 0, 24, (short) 0);
         int settingsLength = length - 64 - buffer.position * -893670275;
         buffer.position = (length - 64) * 1799630037;
         int stale = 0;
         for (int archive = 0; archive < 16; archive++) {
            if (buffer.readInt6((byte) 0) != archiveCrcs[archive]) {
               stale++;
            }
         }
         log("login type " + type + " version " + version + " name " + name + " flag " + flag + " uid " + (uid[0] == -1 ? "none" : "set")
               + ", " + settingsLength + " settings bytes, " + (16 - stale) + " of 16 archive crcs match");

         String expected = accounts.get(name);
         if (expected == null || !expected.equals(password)) {
            log("refused " + name + ": " + (expected == null ? "no such account" : "wrong password"));
            reply(socket, out, REFUSED);
            return;
         }

         GameSession session;
         synchronized (sessions) {
            session = sessions.get(name);
            if (session != null && type == 18) {
               session.close();
               session.resume(socket, keys);
               log(name + " reconnected");
               out.write(RECONNECTED);
               out.flush();
               session.start();
               return;
            }
            if (session != null) {
               session.end();
            }
            session = new GameSession(this, name, nextIndex++, socket, keys);
            sessions.put(name, session);
         }
         out.write(OK);
         session.enter();
         log(name + " logged in as player " + session.index);
         session.start();
      } catch (IOException e) {
         log("login connection: " + e);
         try {
            socket.close();
         } catch (IOException ignored) {
         }
      }
   }

   static void reply(Socket socket, OutputStream out, int code) throws IOException {
      out.write(code);
      out.flush();
      socket.close();
   }

   void ended(GameSession session) {
      sessions.remove(session.name, session);
   }
}
