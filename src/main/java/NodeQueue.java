// A double-ended list of nodes around a sentinel; first/next and last/previous walk it with a
// cursor.
public class NodeQueue {

   /**
    * The sentinel links to itself when the queue is empty. The first node is sentinel.next and the
    * last is sentinel.prev, so the ring never ends in null.
    */
   public CacheNode2 sentinel = new CacheNode2();
   /**
    * The node that next or previous returns next; null once a walk has ended.
    */
   CacheNode2 cursor;

   public NodeQueue() {
      this.sentinel.next = this.sentinel;
      this.sentinel.prev = this.sentinel;
   }

   public void add(CacheNode2 node) {
      // A node with a prev link is unlinked first, so adding it moves it rather than linking it
      // into two places.
      if(node.prev != null) {
         node.unlink();
      }
      // Links the node between the last node and the sentinel, making it the new last.
      node.prev = this.sentinel.prev;
      node.next = this.sentinel;
      node.prev.next = node;
      node.next.prev = node;
   }

   public void addFirst(CacheNode2 node) {
      if(node.prev != null) {
         node.unlink();
      }
      node.prev = this.sentinel;
      node.next = this.sentinel.next;
      node.prev.next = node;
      node.next.prev = node;
   }

   public static void insertBefore(CacheNode2 node, CacheNode2 position) {
      if(node.prev != null) {
         node.unlink();
      }
      // When position is a queue's sentinel, this does the same as add.
      node.prev = position.prev;
      node.next = position;
      node.prev.next = node;
      node.next.prev = node;
   }

   public CacheNode2 removeFirst() {
      CacheNode2 node = this.sentinel.next;
      if(node == this.sentinel) {
         return null;
      }
      node.unlink();
      return node;
   }

   public CacheNode2 first() {
      CacheNode2 node = this.sentinel.next;
      if(node == this.sentinel) {
         this.cursor = null;
         return null;
      }
      // The cursor already points past the returned node, so that node can be unlinked during the
      // walk without breaking it.
      this.cursor = node.next;
      return node;
   }

   public CacheNode2 next() {
      CacheNode2 node = this.cursor;
      // Reaching the sentinel ends the walk and clears the cursor.
      if(node == null || node == this.sentinel) {
         this.cursor = null;
         return null;
      }
      this.cursor = node.next;
      return node;
   }

   public CacheNode2 last() {
      CacheNode2 node = this.sentinel.prev;
      if(node == this.sentinel) {
         this.cursor = null;
         return null;
      }
      this.cursor = node.prev;
      return node;
   }

   public CacheNode2 previous() {
      CacheNode2 node = this.cursor;
      if(node == null || node == this.sentinel) {
         this.cursor = null;
         return null;
      }
      this.cursor = node.prev;
      return node;
   }

   public void clear() {
      // Removes one node at a time so that every node is unlinked.
      while(this.removeFirst() != null) {
      }
   }

}
