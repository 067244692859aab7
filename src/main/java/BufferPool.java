/**
 * Forwards blocks of samples to a queue of listener streams while firing scheduled nodes at given
 * sample positions in the stream. Pending nodes stay sorted by offset. limit holds the head node's
 * offset, or -1 when nothing is pending, and count holds the samples passed since the last rebase.
 * Each mix, push, skip, consume or drain call splits its length at limit and hands the part before
 * limit to every listener. It then rebases all pending offsets by count and lets the head node's
 * advance decide whether that node is dropped or rescheduled. The public methods are synchronized
 * on the pool, and each node is also locked while advance runs on it.
 */
public class BufferPool extends AudioStream {
   /**
    * Offset of the earliest pending node relative to the last rebase. A value of -1 means nothing
    * is pending, and then every block passes straight through without being counted.
    */
   int limit;
   /**
    * Ordered by ascending offset. Nodes with equal offsets keep their arrival order, because the
    * insert walk passes over equal offsets.
    */
   NodeQueue pending;
   /**
    * Samples passed since the last shiftPending. Whenever the fast path returns, it is still below
    * limit.
    */
   int count;
   /**
    * Every sample block or skip goes to these streams, walked with the queue's first/next cursor.
    */
   NodeQueue listeners = new NodeQueue();

   /**
    * Example: limit 100, count 90, length 30. Since 120 is not below 100, step is 10 and 10
    * samples go out. The rebase then leaves limit and count at 0, the head node fires, and the
    * loop runs again with offset + 10 and length 20.
    */
   public final synchronized void mix(int[] samples, int offset, int length) {
      do {
         if (this.limit < 0) {
            dispatchSamples(samples, offset, length);
            return;
         }

         // The comparison is strict, so a block that ends exactly on limit takes the split path.
         // The node then fires in this same call, and length drops to 0.
         if (this.count + length < this.limit) {
            this.count += length;
            dispatchSamples(samples, offset, length);
            return;
         }

         int step = this.limit - this.count;
         dispatchSamples(samples, offset, step);
         offset += step;
         length -= step;
         this.count += step;
         // Because count now equals limit, the rebase leaves limit at 0 and the head node's offset
         // at 0.
         shiftPending();
         ScheduledNode node = (ScheduledNode)this.pending.first();
         ScheduledNode nodeRef = node;
         // The node is locked so that its advance and the offset change can't interleave with
         // other code synchronized on the same node.
         synchronized(node) {
            int nextOffset = node.advance(this);
            // A negative result from advance ends the node: it is unlinked and released, and limit
            // moves to the next head, or to -1.
            if (nextOffset < 0) {
               node.offset = 0;
               refreshLimit(node);
            } else {
               node.offset = nextOffset;
               // The search starts after this node because it was the head, so every other pending
               // node follows it. The new offset is relative to the rebase just done.
               insertSorted(node.next, node);
            }
         }
      } while(length != 0);

   }

   /**
    * With limit at -1 and no nodes, every block goes straight to the listeners until a node is
    * scheduled.
    */
   public BufferPool() {
      this.pending = new NodeQueue();
      this.count = 0;
      this.limit = -1;
   }

   /**
    * The method is synchronized, so a listener can't be unlinked partway through a dispatch loop
    * in mix or skipSamples.
    */
   public final synchronized void stopListener(AudioStream stream) {
      stream.unlink();
   }

   /**
    * Rebases the schedule. Subtracting count from every node and from limit keeps the gaps between
    * them. Example: offsets 100 and 250 with count 100 become 0 and 150.
    */
   void shiftPending() {
      if (this.count > 0) {
         for(ScheduledNode node = (ScheduledNode)this.pending.first(); node != null; node = (ScheduledNode)this.pending.next()) {
            node.offset -= this.count;
         }

         this.limit -= this.count;
         this.count = 0;
      }

   }

   /**
    * Walks forward from start to the first node with a larger offset, or to the sentinel, and
    * links node in front of it.
    */
   void insertSorted(CacheNode2 start, ScheduledNode node) {
      while(start != this.pending.sentinel && ((ScheduledNode)start).offset <= node.offset) {
         start = start.next;
      }

      NodeQueue.insertBefore(node, start);
      // limit is read again from the head because the inserted node may now be first.
      this.limit = ((ScheduledNode)this.pending.sentinel.next).offset;
   }

   /**
    * Every listener gets the same array range. When the list is empty, the samples go nowhere but
    * count still moves.
    */
   void dispatchSamples(int[] samples, int offset, int length) {
      for(AudioStream stream = (AudioStream)this.listeners.first(); stream != null; stream = (AudioStream)this.listeners.next()) {
         stream.mix(samples, offset, length);
      }

   }

   /**
    * Calling first() resets the listener queue's cursor, and followingListener continues from it.
    */
   protected AudioStream peekFirstListener() {
      return (AudioStream)this.listeners.first();
   }

   /**
    * The method is synchronized, so the listener list doesn't change while a mix or skip loop
    * walks it.
    */
   public final synchronized void addListener(AudioStream stream) {
      this.listeners.add(stream);
   }

   /**
    * Does the same walk and limit refresh as insertSorted.
    */
   void insertNodeOrdered(CacheNode2 start, ScheduledNode node) {
      while(start != this.pending.sentinel && ((ScheduledNode)start).offset <= node.offset) {
         start = start.next;
      }

      NodeQueue.insertBefore(node, start);
      this.limit = ((ScheduledNode)this.pending.sentinel.next).offset;
   }

   /**
    * Gives the same range to every listener, as dispatchSamples does.
    */
   void dispatchAll(int[] samples, int offset, int length) {
      for(AudioStream stream = (AudioStream)this.listeners.first(); stream != null; stream = (AudioStream)this.listeners.next()) {
         stream.mix(samples, offset, length);
      }

   }

   protected int pendingCount() {
      return 0;
   }

   /**
    * Same schedule handling as mix, but listeners skip instead of mixing, so there is no
    * array offset to move. consumeSamples and drainSamples behave the same way.
    */
   public final synchronized void skipSamples(int length) {
      do {
         if (this.limit < 0) {
            forwardSkip(length);
            return;
         }

         if (this.count + length < this.limit) {
            this.count += length;
            forwardSkip(length);
            return;
         }

         int step = this.limit - this.count;
         forwardSkip(step);
         length -= step;
         this.count += step;
         shiftPending();
         ScheduledNode node = (ScheduledNode)this.pending.first();
         ScheduledNode nodeRef = node;
         synchronized(node) {
            int nextOffset = node.advance(this);
            if (nextOffset < 0) {
               node.offset = 0;
               refreshLimit(node);
            } else {
               node.offset = nextOffset;
               insertSorted(node.next, node);
            }
         }
      } while(length != 0);

   }

   /**
    * Unlinks the stream from whatever queue holds it, under the pool's lock.
    */
   public final synchronized void removeListener(AudioStream stream) {
      stream.unlink();
   }

   protected AudioStream firstListener() {
      return (AudioStream)this.listeners.first();
   }

   protected AudioStream headListener() {
      return (AudioStream)this.listeners.first();
   }

   protected AudioStream nextListener() {
      return (AudioStream)this.listeners.first();
   }

   protected AudioStream frontListener() {
      return (AudioStream)this.listeners.first();
   }

   /**
    * Moves the cursor that a first() call started on from one listener to the next.
    */
   protected AudioStream followingListener() {
      return (AudioStream)this.listeners.next();
   }

   protected AudioStream trailingListener() {
      return (AudioStream)this.listeners.next();
   }

   public final synchronized void consumeSamples(int length) {
      do {
         if (this.limit < 0) {
            forwardSkip(length);
            return;
         }

         if (this.count + length < this.limit) {
            this.count += length;
            forwardSkip(length);
            return;
         }

         int step = this.limit - this.count;
         forwardSkip(step);
         length -= step;
         this.count += step;
         shiftPending();
         ScheduledNode node = (ScheduledNode)this.pending.first();
         ScheduledNode nodeRef = node;
         synchronized(node) {
            int nextOffset = node.advance(this);
            if (nextOffset < 0) {
               node.offset = 0;
               refreshLimit(node);
            } else {
               node.offset = nextOffset;
               insertSorted(node.next, node);
            }
         }
      } while(length != 0);

   }

   protected int getOffset() {
      return 0;
   }

   protected int getDelay() {
      return 0;
   }

   /**
    * Same as mix.
    */
   public final synchronized void pushSamples(int[] samples, int offset, int length) {
      do {
         if (this.limit < 0) {
            dispatchSamples(samples, offset, length);
            return;
         }

         if (this.count + length < this.limit) {
            this.count += length;
            dispatchSamples(samples, offset, length);
            return;
         }

         int step = this.limit - this.count;
         dispatchSamples(samples, offset, step);
         offset += step;
         length -= step;
         this.count += step;
         shiftPending();
         ScheduledNode node = (ScheduledNode)this.pending.first();
         ScheduledNode nodeRef = node;
         synchronized(node) {
            int nextOffset = node.advance(this);
            if (nextOffset < 0) {
               node.offset = 0;
               refreshLimit(node);
            } else {
               node.offset = nextOffset;
               insertSorted(node.next, node);
            }
         }
      } while(length != 0);

   }

   public final synchronized void drainSamples(int length) {
      do {
         if (this.limit < 0) {
            forwardSkip(length);
            return;
         }

         if (this.count + length < this.limit) {
            this.count += length;
            forwardSkip(length);
            return;
         }

         int step = this.limit - this.count;
         forwardSkip(step);
         length -= step;
         this.count += step;
         shiftPending();
         ScheduledNode node = (ScheduledNode)this.pending.first();
         ScheduledNode nodeRef = node;
         synchronized(node) {
            int nextOffset = node.advance(this);
            if (nextOffset < 0) {
               node.offset = 0;
               refreshLimit(node);
            } else {
               node.offset = nextOffset;
               insertSorted(node.next, node);
            }
         }
      } while(length != 0);

   }

   /**
    * Passes the range to each listener, as dispatchSamples does.
    */
   void broadcastSamples(int[] samples, int offset, int length) {
      for(AudioStream stream = (AudioStream)this.listeners.first(); stream != null; stream = (AudioStream)this.listeners.next()) {
         stream.mix(samples, offset, length);
      }

   }

   /**
    * Unlinks and releases the node. The queue is empty when the sentinel's next is the sentinel
    * itself, and then limit becomes -1; otherwise limit becomes the new head's offset.
    */
   void refreshLimit(ScheduledNode node) {
      node.unlink();
      node.release();
      CacheNode2 head = this.pending.sentinel.next;
      if (head == this.pending.sentinel) {
         this.limit = -1;
      } else {
         this.limit = ((ScheduledNode)head).offset;
      }

   }

   /**
    * Removes the node and resets limit in the same way as refreshLimit.
    */
   void refreshLimitAlt(ScheduledNode node) {
      node.unlink();
      node.release();
      CacheNode2 head = this.pending.sentinel.next;
      if (head == this.pending.sentinel) {
         this.limit = -1;
      } else {
         this.limit = ((ScheduledNode)head).offset;
      }

   }

   /**
    * Unlinks only the stream it is given.
    */
   public final synchronized void stopAll(AudioStream stream) {
      stream.unlink();
   }

   /**
    * Rebases offsets and limit by count in the same way as shiftPending, and does nothing when
    * count is 0.
    */
   void flushPending() {
      if (this.count > 0) {
         for(ScheduledNode node = (ScheduledNode)this.pending.first(); node != null; node = (ScheduledNode)this.pending.next()) {
            node.offset -= this.count;
         }

         this.limit -= this.count;
         this.count = 0;
      }

   }

   void flushPendingAlt() {
      if (this.count > 0) {
         for(ScheduledNode node = (ScheduledNode)this.pending.first(); node != null; node = (ScheduledNode)this.pending.next()) {
            node.offset -= this.count;
         }

         this.limit -= this.count;
         this.count = 0;
      }

   }

   void flushPendingB() {
      if (this.count > 0) {
         for(ScheduledNode node = (ScheduledNode)this.pending.first(); node != null; node = (ScheduledNode)this.pending.next()) {
            node.offset -= this.count;
         }

         this.limit -= this.count;
         this.count = 0;
      }

   }

   void flushPendingC() {
      if (this.count > 0) {
         for(ScheduledNode node = (ScheduledNode)this.pending.first(); node != null; node = (ScheduledNode)this.pending.next()) {
            node.offset -= this.count;
         }

         this.limit -= this.count;
         this.count = 0;
      }

   }

   /**
    * Tells every listener to skip length samples instead of mixing them, which keeps the listeners
    * in step while the caller's array goes unused.
    */
   void forwardSkip(int length) {
      for(AudioStream stream = (AudioStream)this.listeners.first(); stream != null; stream = (AudioStream)this.listeners.next()) {
         stream.skipSamples(length);
      }

   }

   protected int getWindow() {
      return 0;
   }

   /**
    * Removes the node and recomputes limit, as refreshLimit does.
    */
   void resetLimit(ScheduledNode node) {
      node.unlink();
      node.release();
      CacheNode2 head = this.pending.sentinel.next;
      if (head == this.pending.sentinel) {
         this.limit = -1;
      } else {
         this.limit = ((ScheduledNode)head).offset;
      }

   }

   void resetLimitFrom(ScheduledNode node) {
      node.unlink();
      node.release();
      CacheNode2 head = this.pending.sentinel.next;
      if (head == this.pending.sentinel) {
         this.limit = -1;
      } else {
         this.limit = ((ScheduledNode)head).offset;
      }

   }

   /**
    * Does the same ordered insert as insertSorted, refreshing limit from the head afterward.
    */
   void insertLoop(CacheNode2 start, ScheduledNode node) {
      while(start != this.pending.sentinel && ((ScheduledNode)start).offset <= node.offset) {
         start = start.next;
      }

      NodeQueue.insertBefore(node, start);
      this.limit = ((ScheduledNode)this.pending.sentinel.next).offset;
   }

   void resetLimitB(ScheduledNode node) {
      node.unlink();
      node.release();
      CacheNode2 head = this.pending.sentinel.next;
      if (head == this.pending.sentinel) {
         this.limit = -1;
      } else {
         this.limit = ((ScheduledNode)head).offset;
      }

   }

   /**
    * Calls next() on the listener cursor, so it returns the listener after the cursor's current
    * one rather than the tail.
    */
   protected AudioStream lastListener() {
      return (AudioStream)this.listeners.next();
   }

   public final synchronized void addListenerAlt(AudioStream stream) {
      stream.unlink();
   }

   /**
    * Tells each listener to skip, as forwardSkip does.
    */
   void forwardSkipAlt(int length) {
      for(AudioStream stream = (AudioStream)this.listeners.first(); stream != null; stream = (AudioStream)this.listeners.next()) {
         stream.skipSamples(length);
      }

   }
}
