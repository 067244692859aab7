public class InputListener {
   static FileArchive listener;

   static int parseInt(String arg0, int arg1) {
      throw new Error("gap");
   }
}
