// Stand-in for the web server of the codebase: the world list (/worldlist.ws) and the error-report
// page (/clienterror.ws, which logs what it gets). Plain HTTP/1.0 over a socket, because the client
// puts the report text into the query unencoded (spaces included).
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

final class CodebaseServer implements Runnable {

   static final String WORLD_LIST = "/worldlist.ws";
   static final String ERROR_PAGE = "/clienterror.ws";
   /** The query of every error report received, in order. */
   static final java.util.List<String> errorReports = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

   private final ServerSocket listener;
   private final String host;
   private final int firstWorld;
   private final LoginServer[] worlds;

   /** The worlds are firstWorld, firstWorld + 1, ..., each with the game server on its port. */
   CodebaseServer(ServerSocket listener, String host, int firstWorld, LoginServer[] worlds) {
      this.listener = listener;
      this.host = host;
      this.firstWorld = firstWorld;
      this.worlds = worlds;
      for (int i = 0; i < worlds.length; i++) {
         worlds[i].world = firstWorld + i;
      }
   }

   /**
    * [i32 length][u16 count], then per world [u16 id | bit 14 | bit 15][cstring host][cstring activity]
    * [u8 flag][i32 value], written with the client's own buffer.
    * Every second world sets bit 14 (its type); the flag is a location 0..7; the value is the number
    * of players the world's game server has now.
    */
   static byte[] worldList(String host, int firstWorld, LoginServer[] worlds) {
      int size = 4 + 2;
      for (int i = 0; i < worlds.length; i++) {
         size += 2 + ByteBuffer.cstringSize(host) + ByteBuffer.cstringSize("") + 1 + 4;
      }
      ByteBuffer buffer = new ByteBuffer(new byte[size]);
      buffer.writeInt(size - 4, 0);
      buffer.writeShort(worlds.length, (byte) 0);
      for (int i = 0; i < worlds.length; i++) {
         buffer.writeShort(firstWorld + i | (i % 2 == 1 ? 0x4000 : 0), (byte) 0);
         buffer.writeString(host, 1214705948);
         buffer.writeString("", 1214705948);
         buffer.writeByte((firstWorld + i) % 8, 0);
         synchronized (worlds[i].sessions) {
            buffer.writeInt(worlds[i].sessions.size(), 0);
         }
      }
      return buffer.data;
   }

   public void run() {
      while (true) {
         try {
            final Socket client = listener.accept();
            Thread thread = new Thread(new Runnable() {
               public void run() {
                  serve(client);
               }
            }, "http " + client.getRemoteSocketAddress());
            thread.setDaemon(true);
            thread.start();
         } catch (IOException e) {
            System.out.println("http: " + e);
            return;
         }
      }
   }

   private void serve(Socket client) {
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
         String line = in.readLine();
         while (true) {
            String header = in.readLine();
            if (header == null || header.isEmpty()) {
               break;
            }
         }
         int start = line == null ? -1 : line.indexOf(' ');
         int end = line == null ? -1 : line.lastIndexOf(" HTTP/");
         String target = start < 0 || end <= start ? "" : line.substring(start + 1, end);
         int query = target.indexOf('?');
         String path = query < 0 ? target : target.substring(0, query);
         byte[] body;
         String status = "200 OK";
         if (path.equals(WORLD_LIST)) {
            body = worldList(host, firstWorld, worlds);
         } else if (path.equals(ERROR_PAGE)) {
            System.out.println("client error report:");
            errorReports.add(target.substring(query + 1));
            for (String parameter : target.substring(query + 1).split("&")) {
               System.out.println("   " + parameter);
            }
            body = new byte[] {0};
         } else {
            System.out.println("http: no page " + target);
            status = "404 Not Found";
            body = new byte[0];
         }
         OutputStream out = client.getOutputStream();
         out.write(("HTTP/1.0 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
               + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
         out.write(body);
         out.flush();
      } catch (IOException e) {
         System.out.println("http: " + e);
      } finally {
         try {
            client.close();
         } catch (IOException e) {
         }
      }
   }
}
