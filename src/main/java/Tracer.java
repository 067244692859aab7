public class Tracer {

   static void report(String arg0, Exception arg1, int arg2) {
      throw new Error("gap");
   }
}
