public class NumberParser {

   static int parseSpecial(String arg0, int arg1) {
      throw new Error("gap");
   }
}
