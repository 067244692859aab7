public class ColorTags {

   static int colorize(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static String forColor(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
