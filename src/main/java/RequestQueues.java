// Update-server requests: urgent ones waiting (primary) and sent (secondary), prefetches waiting
// (tertiary, in queue order) and sent (fallback). countA counts waiting prefetches, countB waiting
// urgent requests.
public class RequestQueues {
   /**
    * Held scaled: countA moves by 775991777 per request and is read back through * 1955549729.
    */
   static int countA;
   /**
    * countB moves by 1344036307 per request and is read back through * -843775397.
    */
   static int countB;
   static LongHashTable fallback = new LongHashTable(4096);
   static LongHashTable primary = new LongHashTable(4096);
   static RecordQueue queue = new RecordQueue();
   static LongHashTable secondary = new LongHashTable(32);
   static LongHashTable tertiary = new LongHashTable(4096);
   /**
    * Requests sent and not yet answered, by kind; send stops each at 20.
    */
   static int urgentSent;
   static int prefetchSent;
}
