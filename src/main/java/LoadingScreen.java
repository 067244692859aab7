public class LoadingScreen {

   static void drawProgress(Object arg0, Object arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
