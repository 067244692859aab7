public class ColorText extends SceneLoader {
   static java.io.File homeDirectory;

   static String colorize(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static void showResponse(Object arg0, Object arg1, Object arg2, int arg3) {
      throw new Error("gap");
   }
}
