public class EventQueue {

   static void flushEvents(int arg0) {
      throw new Error("gap");
   }
}
