// Stand-in for the update server: answers each 4-byte request [op][archive][u16 group] with
// [u8 archive][u16 group][container] from the placeholder cache, in order.
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

final class UpdateServer implements Runnable {

   /** Every request answered, as archive << 16 | group, in the order served. */
   static final java.util.List<Integer> served = java.util.Collections.synchronizedList(new java.util.ArrayList<Integer>());
   private final ServerSocket listener;
   private final Map<Integer, byte[]> containers;

   UpdateServer(ServerSocket listener, Map<Integer, byte[]> containers) {
      this.listener = listener;
      this.containers = containers;
   }

   public void run() {
      while (true) {
         try {
            final Socket client = listener.accept();
            Thread thread = new Thread(new Runnable() {
               public void run() {
                  serve(client);
               }
            }, "update " + client.getRemoteSocketAddress());
            thread.setDaemon(true);
            thread.start();
         } catch (IOException e) {
            System.out.println("update server: " + e);
            return;
         }
      }
   }

   private void serve(Socket client) {
      String peer = String.valueOf(client.getRemoteSocketAddress());
      System.out.println("update server: connection from " + peer);
      int served = 0;
      try {
         client.setTcpNoDelay(true);
         DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
         OutputStream out = new BufferedOutputStream(client.getOutputStream());
         byte[] request = new byte[4];
         while (true) {
            try {
               in.readFully(request);
            } catch (EOFException e) {
               break;
            }
            int op = request[0] & 255;
            int archive = request[1] & 255;
            int group = (request[2] & 255) << 8 | request[3] & 255;
            if (op == 2 || op == 3) {
               continue;
            }
            if (op > 3) {
               throw new IOException("unknown request " + op);
            }
            byte[] container = containers.get(archive << 16 | group);
            if (container == null) {
               throw new IOException("no group " + archive + "/" + group);
            }
            out.write(archive);
            out.write(group >> 8);
            out.write(group);
            out.write(container);
            UpdateServer.served.add(archive << 16 | group);
            served++;
            if (in.available() < 4) {
               out.flush();
            }
         }
         System.out.println("update server: " + peer + " closed after " + served + " replies");
      } catch (IOException e) {
         System.out.println("update server: " + peer + ": " + e.getMessage() + " (after " + served + " replies)");
      } finally {
         try {
            client.close();
         } catch (IOException e) {
         }
      }
   }
}
