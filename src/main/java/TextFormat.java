public class TextFormat {

   static String escapeTags(String arg0) {
      throw new Error("gap");
   }

   static String formatUsername(String arg0) {
      throw new Error("gap");
   }
}
