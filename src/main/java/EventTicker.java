public class EventTicker {

   static void resetInterface(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
