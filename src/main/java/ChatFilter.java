public class ChatFilter {

   static String translate(String arg0) {
      throw new Error("gap");
   }
}
