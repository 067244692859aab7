public class Minimap extends CacheNode2 {

   static ConnectionType activeTarget;
   static LongHashTable containers;
   static Object currentMode;
   int[] ids;
   static ConnectionType privateChatMode;
   int[] quantities;

   Minimap() {
      this.ids = new int[0];
      this.quantities = new int[0];
   }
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
