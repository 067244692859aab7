public class TextHash {

   static int compute(Object arg0, int arg1) {
      throw new Error("gap");
   }
}
