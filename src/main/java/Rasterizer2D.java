public class Rasterizer2D {

   static void drawRect(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }

   static void fillGradient(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
      throw new Error("gap");
   }

   static void fillRect(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
}
