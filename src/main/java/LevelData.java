public class LevelData {

   static void load(int arg0, int arg1) {
      throw new Error("gap");
   }

   static void processPending(int arg0) {
      throw new Error("gap");
   }

   static void updateState(int arg0, int arg1) {
      throw new Error("gap");
   }
}
