public class NameFormatter {

   static String format(String arg0, Object arg1, int arg2) {
      throw new Error("gap");
   }
}
