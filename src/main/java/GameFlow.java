public class GameFlow {

   static void setStage(int arg0, int arg1) {
      throw new Error("gap");
   }
}
