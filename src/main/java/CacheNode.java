/**
 * Holds a volatile value and a state that the MODE constants describe, plus a parent link and
 * bookkeeping fields.
 */
public class CacheNode {
   public volatile Object value;
   public volatile int state = 0;
   final static int MODE_NONE = 0;
   public final static int MODE_READ = 1;
   public final static int MODE_WRITE = 2;
   int slotIndex;
   public int count;
   CacheNode parent;
   Object data;

   CacheNode() {
   }

   int address;
   String hostName;
}
