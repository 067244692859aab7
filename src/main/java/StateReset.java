public class StateReset {

   static void resetAll(byte arg0) {
      throw new Error("gap");
   }
}
