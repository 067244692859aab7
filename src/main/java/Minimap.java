public class Minimap extends CacheNode2 {

   static ConnectionType activeTarget;
   static LongHashTable cache;
   static LongHashTable containers;
   int[] counts;
   static Object currentMode;
   static LongHashTable entries;
   int[] ids;
   int[] itemIds;
   static ConnectionType privateChatMode;
   int[] quantities;
   static LongHashTable registry;
   int[] values;
   static void addClanChatMessage(int arg0, String arg1, String arg2, Object arg3, byte arg4) {
      throw new Error("gap");
   }
   static void playAnimation(Entity arg0, int arg1, int arg2, byte arg3) {
      throw new Error("gap");
   }
   static void setTargetPosition(Entity arg0, int arg1, int arg2, byte arg3) {
      throw new Error("gap");
   }
}
