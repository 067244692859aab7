public class CharEncoding {

   static int toCp1252Byte(char arg0, short arg1) {
      throw new Error("gap");
   }
}
