public class ScheduledNode extends CacheNode2 {

   int offset;
   int advance(BufferPool arg0) {
      throw new Error("gap");
   }
   void release() {
      throw new Error("gap");
   }
}
