public class LevelData {

   static void processPending(int arg0) {
      throw new Error("gap");
   }
}
