public class StateMachine {

   static void setGameState(int arg0, int arg1) {
      throw new Error("gap");
   }
}
