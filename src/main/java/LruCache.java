// A cache of at most capacity nodes keyed by long; when full, the least recently used node is
// dropped.
public final class LruCache {

   final int capacity;
   /**
    * Free slots left: put takes one until none remain, and after that each put evicts a node.
    */
   int remaining;
   final LongHashTable table;
   /**
    * Sentinel of a circular recency list. recent.nextRecent is the least recently used node and
    * recent.prevRecent the newest; an empty cache links the sentinel to itself.
    */
   final BaseCanvas recent = new BaseCanvas();

   public LruCache(int capacity) {
      this.capacity = capacity;
      this.remaining = capacity;
      int buckets = 1;
      // Buckets double while twice their count is below capacity: capacity 100 gives 64 buckets,
      // capacity 2 gives 1.
      while(buckets + buckets < capacity) {
         buckets += buckets;
      }
      this.table = new LongHashTable(buckets);
      this.recent.nextRecent = this.recent;
      this.recent.prevRecent = this.recent;
   }

   public Object get(long key) {
      BaseCanvas node = (BaseCanvas)this.table.get(key);
      if(node != null) {
         this.touch(node);
      }
      return node;
   }

   public void put(BaseCanvas node, long key) {
      if(this.remaining == 0) {
         BaseCanvas oldest = this.recent.nextRecent;
         // The evicted node leaves both the table and the recency list, so its slot passes to the
         // new node and remaining stays at zero.
         oldest.unlink();
         oldest.unlinkRecent();
      } else {
         --this.remaining;
      }
      // put does not look the key up first, so every call counts as a new entry.
      this.table.put(node, key);
      this.touch(node);
   }

   public void remove(long key) {
      BaseCanvas node = (BaseCanvas)this.table.get(key);
      if(node != null) {
         node.unlink();
         node.unlinkRecent();
         ++this.remaining;
      }
   }

   public void clear() {
      while(this.recent.nextRecent != this.recent) {
         BaseCanvas node = this.recent.nextRecent;
         node.unlink();
         node.unlinkRecent();
      }
      this.remaining = this.capacity;
   }

   void touch(BaseCanvas node) {
      // Moves the node to the newest end, just before the sentinel. get and put both call this, so
      // eviction takes the node left untouched longest.
      node.unlinkRecent();
      node.prevRecent = this.recent.prevRecent;
      node.nextRecent = this.recent;
      node.prevRecent.nextRecent = node;
      node.nextRecent.prevRecent = node;
   }
}
