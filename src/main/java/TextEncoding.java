public class TextEncoding {

   static int encodeName(String arg0, int arg1) {
      throw new Error("gap");
   }
}
