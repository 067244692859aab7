// A node of the circular lists and hash tables: key, and the links to its neighbours.
public class CacheNode2 {

   public long key;
   public CacheNode2 next;
   public CacheNode2 prev;

   /**
    * A node with no prev counts as unlinked, so a second call does nothing; both links are cleared
    * so the node can be linked again.
    */
   public void unlink() {
      if(this.prev != null) {
         this.prev.next = this.next;
         this.next.prev = this.prev;
         this.next = null;
         this.prev = null;
      }
   }
}
