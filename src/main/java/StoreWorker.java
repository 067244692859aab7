// The disk thread: writes queued groups and indexes to their stores (type 0) and reads groups back
// for the background check (type 1). It ends after keepAlive idle ticks of 100 ms.
public class StoreWorker implements Runnable {
   static int keepAlive;
   /**
    * Guards keepAlive. notifyAll on this lock tells waiting threads that the worker has stopped.
    */
   static Object lock = new Object();
   static NodeQueue requestQueue = new NodeQueue();

   public void run() {
      try {
         while(true) {
            CacheEntry entry;
            synchronized(requestQueue) {
               // This peeks at the head under the queue lock and does not remove it.
               entry = (CacheEntry)requestQueue.first();
            }

            if(entry != null) {
               if(entry.type * -2059239781 == 0) {
                  // A write is stored before the entry is unlinked, so the entry stays in the
                  // queue until it is on disk. A read is unlinked first and then delivered to its
                  // archive.
                  entry.store.putFile((int)entry.key, entry.data, entry.data.length);
                  synchronized(requestQueue) {
                     entry.unlink();
                  }
               } else {
                  synchronized(requestQueue) {
                     entry.unlink();
                  }
                  entry.archive.onBlockReceived(entry.store, (int)entry.key, entry.store.readFile((int)entry.key, (byte)50), false, -1874911573);
               }
            } else {
               GameTicker.sleepMillis(100L);
               // The queue is checked again under both locks after the sleep, so a request queued
               // during the sleep keeps the thread running without using up keepAlive.
               synchronized(lock) {
                  synchronized(requestQueue) {
                     if(requestQueue.first() != null) {
                        continue;
                     }
                  }
                  // When this test passes, keepAlive is zeroed and waiters are woken before the
                  // thread returns. Otherwise one idle tick is taken off.
                  if(keepAlive * 843023791 <= 1) {
                     keepAlive = 0;
                     lock.notifyAll();
                     return;
                  }
                  keepAlive -= -1774915249;
               }
            }
         }
      } catch (Exception e) {
         // Any exception ends the thread once it has been reported.
         WrappedException.reportError(null, e);
      }
   }
}
