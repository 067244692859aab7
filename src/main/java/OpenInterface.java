public class OpenInterface {

   static void addIgnore(String arg0, boolean arg1, int arg2) {
      throw new Error("gap");
   }

   static boolean isIgnored(String arg0, int arg1) {
      throw new Error("gap");
   }
}
