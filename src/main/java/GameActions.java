public class GameActions {

   static void addMessage(int arg0, String arg1, String arg2, Object arg3, byte arg4) {
      throw new Error("gap");
   }

   static void applyOverlay(Entity arg0, int arg1, int arg2, byte arg3) {
      throw new Error("gap");
   }
}
