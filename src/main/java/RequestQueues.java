public class RequestQueues {
   static int countA;
   static int countB;
   static LongHashTable fallback;
   static LongHashTable primary;
   static NodeQueue queue;
   static LongHashTable secondary;
   static LongHashTable tertiary;
}
