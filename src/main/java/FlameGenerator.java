public class FlameGenerator {

   static void seed(Object arg0, int arg1) {
      throw new Error("gap");
   }
}
