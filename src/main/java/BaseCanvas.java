// A node that an LruCache holds: the hash-table links of CacheNode2 and a second pair of links
// for the cache's recency list.
public class BaseCanvas extends CacheNode2 {

   static FileArchive archive;
   BaseCanvas nextRecent;
   BaseCanvas prevRecent;

   /**
    * Same rule as CacheNode2.unlink but on the recency links only: the hash links stay, and a node
    * with no prevRecent is left alone.
    */
   public void unlinkRecent() {
      if(this.prevRecent != null) {
         this.prevRecent.nextRecent = this.nextRecent;
         this.nextRecent.prevRecent = this.prevRecent;
         this.nextRecent = null;
         this.prevRecent = null;
      }
   }
}
