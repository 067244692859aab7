// A queue over the recency links of BaseCanvas, so that its nodes can sit in a LongHashTable too.
public class RecordQueue {

   /**
    * The queue is empty when the sentinel links to itself; its nextRecent is the head and its
    * prevRecent the tail.
    */
   final BaseCanvas sentinel = new BaseCanvas();

   public RecordQueue() {
      this.sentinel.nextRecent = this.sentinel;
      this.sentinel.prevRecent = this.sentinel;
   }

   public void add(BaseCanvas node) {
      // Unlinking first lets add move an already queued node to the tail instead of linking it
      // twice.
      node.unlinkRecent();
      node.prevRecent = this.sentinel.prevRecent;
      node.nextRecent = this.sentinel;
      node.prevRecent.nextRecent = node;
      node.nextRecent.prevRecent = node;
   }

   public BaseCanvas removeFirst() {
      BaseCanvas node = this.sentinel.nextRecent;
      if(node == this.sentinel) {
         // An empty queue gives null.
         return null;
      }
      node.unlinkRecent();
      return node;
   }
}
