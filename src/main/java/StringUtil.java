public class StringUtil {

   static int repeatChar(char arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
