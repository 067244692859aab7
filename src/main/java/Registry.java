/*
 * Keeps one connection to the update server going from the client cycle. process opens it through
 * a socket request that completes on a later call. Then send moves waiting records into the sent
 * tables and writes their requests, and receive gathers reply bytes into UpdateResponse.buffer and
 * hands each finished reply to deliver. Every change made here to the RequestQueues tables happens
 * under the MenuActionHandler.class lock. An IOException drops the connection and holds off the
 * next socket for 5000, and reconnecting puts every sent record back to wait. encodedLength and
 * loadClass are helpers outside this flow.
 */
import java.io.IOException;
import java.net.Socket;
import java.util.zip.CRC32;

// The update-server client: process() runs once per client cycle. It opens the connection to
// host:port, sends the waiting requests (op 1 urgent, op 0 prefetch; 4 bytes [op][archive][u16
// group]) and takes the replies ([archive][u16 group][container]) without blocking.
public class Registry {
   static SocketStream connection;
   static int ioErrorCount;
   /**
    * Filled with files waiting for the (255, 255) reply; deliver passes each one to
    * PreferencesStore.assignSlot with its index and empties its slot.
    */
   static BlockCacheFile[] pendingFiles = new BlockCacheFile[256];
   static ByteBuffer stream;
   static String host;
   static int port;
   /**
    * A pending socket open: state 0 while waiting, 1 once connected, anything else a failure.
    */
   static CacheNode socketRequest;
   static long retryTime;
   /**
    * The reply head: 8 bytes, or 12 when header[3] is nonzero; headerLength counts the bytes read
    * so far.
    */
   static byte[] header = new byte[12];
   static int headerLength;
   /**
    * Whether the reply being read answers an urgent request, which is one found in secondary.
    */
   static boolean currentUrgent;
   static CRC32 crc = new CRC32();

   // The number of bytes PathWalker.c writes for the text: 1 to 3 per char.
   static int encodedLength(CharSequence text, byte guard) {
      // Example: "aé€" counts 1 + 2 + 3 = 6; each half of a surrogate pair counts 3.
      int length = text.length();
      int bytes = 0;
      for(int index = 0; index < length; ++index) {
         char ch = text.charAt(index);
         if(ch <= 127) {
            ++bytes;
         } else if(ch <= 2047) {
            bytes += 2;
         } else {
            bytes += 3;
         }
      }

      return bytes;
   }

   // A class of the reflection check by its Class.getName(), primitive types included.
   static Class loadClass(String name, byte guard) throws ClassNotFoundException {
      // Class.forName finds no primitive type by name, so the eight are matched first: "int" gives
      // Integer.TYPE.
      Class[] primitives = {Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Boolean.TYPE, Float.TYPE,
            Double.TYPE, Character.TYPE};
      for(int index = 0; index < primitives.length; ++index) {
         if(primitives[index].getName().equals(name)) {
            return primitives[index];
         }
      }

      return Class.forName(name);
   }

   // Returns true once every request has been answered.
   static boolean process() {
      // Until a connection exists, process reports not done.
      if(connection == null && !connect()) {
         return false;
      }
      try {
         send();
         receive();
      } catch (IOException e) {
         connection.closeWithCode((byte)-117);
         connection = null;
         // ioErrorCount is held scaled; each failure adds 1332010491.
         ioErrorCount += 1332010491;
         // No new socket is asked for until 5000 past now.
         retryTime = EntityKind.nextMonotonicTime(0) + 5000L;
         return false;
      }
      synchronized(MenuActionHandler.class) {
         // Done only when nothing is in flight and nothing waits.
         return RequestQueues.urgentSent + RequestQueues.prefetchSent + RequestQueues.countA * 1955549729 + RequestQueues.countB * -843775397 == 0;
      }
   }

   static boolean connect() {
      if(socketRequest == null) {
         if(EntityKind.nextMonotonicTime(0) >= retryTime) {
            // The open completes later; a later call picks it up through its state.
            socketRequest = Overlay.sprite.openSocket(host, port, 0);
         }
         return false;
      } else if(socketRequest.state == 0) {
         return false;
      } else {
         CacheNode request = socketRequest;
         socketRequest = null;
         try {
            if(request.state != 1) {
               throw new IOException();
            }
            connection = new SocketStream((Socket)request.value, Overlay.sprite);
         } catch (IOException e) {
            ioErrorCount += 1332010491;
            retryTime = EntityKind.nextMonotonicTime(0) + 5000L;
            return false;
         }
         // what was sent on a lost connection is asked for again
         synchronized(MenuActionHandler.class) {
            for(EntityRecord record = (EntityRecord)RequestQueues.secondary.firstNode2(); record != null; record = (EntityRecord)RequestQueues.secondary.nextNode2()) {
               RequestQueues.primary.put(record, record.key);
               RequestQueues.countB += 1344036307;
            }
            for(EntityRecord record = (EntityRecord)RequestQueues.fallback.firstNode2(); record != null; record = (EntityRecord)RequestQueues.fallback.nextNode2()) {
               RequestQueues.tertiary.put(record, record.key);
               RequestQueues.queue.add(record);
               RequestQueues.countA += 775991777;
            }
            // Everything is waiting again, so the in-flight counts restart at 0.
            RequestQueues.urgentSent = 0;
            RequestQueues.prefetchSent = 0;
         }
         // A reply half read on the old connection is thrown away.
         UpdateRequests.current = null;
         UpdateResponse.buffer = null;
         headerLength = 0;
         return true;
      }
   }

   static void send() throws IOException {
      synchronized(MenuActionHandler.class) {
         if(RequestQueues.countB * -843775397 > 0) {
            // Urgent requests go first, up to 20 in flight; each record moves to secondary before
            // its request is written, so its reply can be matched.
            for(EntityRecord record = (EntityRecord)RequestQueues.primary.firstNode2(); record != null && RequestQueues.urgentSent < 20; record = (EntityRecord)RequestQueues.primary.nextNode2()) {
               RequestQueues.secondary.put(record, record.key);
               RequestQueues.countB -= 1344036307;
               RequestQueues.urgentSent++;
               request(1, record.key);
            }
         }
         while(RequestQueues.prefetchSent < 20) {
            EntityRecord record = (EntityRecord)RequestQueues.queue.removeFirst();
            if(record == null) {
               break;
            }
            // Prefetches leave the queue in order and wait in fallback for their reply.
            RequestQueues.fallback.put(record, record.key);
            RequestQueues.countA -= 775991777;
            RequestQueues.prefetchSent++;
            request(0, record.key);
         }
      }
   }

   static void request(int op, long key) throws IOException {
      // Example: archive 5, group 300 is key 327980 and goes out as [op][5][1][44].
      byte[] message = new byte[] {(byte)op, (byte)(key >> 16), (byte)(key >> 8), (byte)key};
      connection.enqueueWithCode(message, 0, 4, 1216033273);
   }

   static void receive() throws IOException {
      while(true) {
         ByteBuffer buffer = UpdateResponse.buffer;
         // A reply is complete when the position reaches the buffer length minus record.flag, the
         // spare bytes left free at the end.
         if(buffer != null && buffer.position * -893670275 == buffer.data.length - UpdateRequests.current.flag) {
            deliver();
            continue;
         }
         int available = connection.bytesAvailable();
         if(available <= 0) {
            return;
         }
         if(buffer == null) {
            // The head can arrive in pieces over several cycles; 4 more bytes are due only once
            // header[3] shows nonzero.
            int needed = headerLength >= 4 && header[3] != 0 ? 12 : 8;
            int count = Math.min(needed - headerLength, available);
            connection.readFully(header, headerLength, count);
            headerLength += count;
            if(headerLength == 8 && header[3] != 0 || headerLength < 8) {
               continue;
            }
            // Example: the bytes 05 01 2C give key 5 << 16 | 300 = 327980, the key that request
            // wrote.
            long key = ((header[0] & 255) << 16) + ((header[1] & 255) << 8) + (header[2] & 255);
            int length = ((header[4] & 255) << 24) + ((header[5] & 255) << 16) + ((header[6] & 255) << 8) + (header[7] & 255);
            EntityRecord record;
            synchronized(MenuActionHandler.class) {
               // secondary, the urgent table, is searched first, then fallback.
               record = (EntityRecord)RequestQueues.secondary.get(key);
               currentUrgent = record != null;
               if(record == null) {
                  record = (EntityRecord)RequestQueues.fallback.get(key);
               }
            }
            // An unknown key, or a length outside 0 to 100000000, drops the connection through the
            // catch in process.
            if(record == null || length < 0 || length > 100000000) {
               throw new IOException();
            }
            // The head bytes from index 3 on start the container. Example: an 8-byte head with
            // length 100 and flag 2 gives 5 + 100 + 2 = 107 bytes, 5 of them already filled.
            buffer = new ByteBuffer(headerLength - 3 + length + record.flag);
            System.arraycopy(header, 3, buffer.data, 0, headerLength - 3);
            buffer.position = (headerLength - 3) * 1799630037;
            headerLength = 0;
            UpdateResponse.buffer = buffer;
            UpdateRequests.current = record;
         } else {
            int position = buffer.position * -893670275;
            int count = Math.min(buffer.data.length - UpdateRequests.current.flag - position, available);
            connection.readFully(buffer.data, position, count);
            buffer.position = (position + count) * 1799630037;
         }
      }
   }

   static void deliver() throws IOException {
      EntityRecord record = UpdateRequests.current;
      byte[] data = UpdateResponse.buffer.data;
      int archive = (int)(record.key >> 16);
      int group = (int)(record.key & 65535L);
      // Every reply except (255, 255) is checked: the CRC of all but the spare flag bytes must
      // equal record.slot read scaled.
      if(archive != 255 || group != 255) {
         crc.reset();
         crc.update(data, 0, data.length - record.flag);
         if((int)crc.getValue() != record.slot * -928966731) {
            throw new IOException();
         }
      }
      synchronized(MenuActionHandler.class) {
         // unlink takes the record out of the table holding it, and the in-flight count of its
         // kind drops.
         record.unlink();
         if(currentUrgent) {
            RequestQueues.urgentSent--;
         } else {
            RequestQueues.prefetchSent--;
         }
      }
      // Cleared before the write, so the next reply starts afresh.
      UpdateRequests.current = null;
      UpdateResponse.buffer = null;
      // A normal group is written with its urgency, another group of archive 255 with the third
      // argument true, and (255, 255) becomes stream before the waiting files get their slots.
      if(archive != 255) {
         ((BlockCacheFile)record.source).writeBlock(group, data, false, currentUrgent, 0);
      } else if(group != 255) {
         ((BlockCacheFile)record.source).writeBlock(group, data, true, false, 0);
      } else {
         stream = new ByteBuffer(data);
         for(int i = 0; i < pendingFiles.length; i++) {
            BlockCacheFile file = pendingFiles[i];
            if(file != null) {
               pendingFiles[i] = null;
               PreferencesStore.assignSlot(file, i, -550442220);
            }
         }
      }
   }
}
