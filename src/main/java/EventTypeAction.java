public class EventTypeAction {

   static void processPress(ObjectDefinition5 arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
