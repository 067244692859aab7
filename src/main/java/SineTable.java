public class SineTable {
   static boolean clipping;
   static int[] cos;
   static int[] cosine;
   static int[] sin;
   static int[] sine;
   static ParamTable table;
   static int[] values;

   static void reset() {
      throw new Error("gap");
   }

   static void setOrigin(int arg0, int arg1) {
      throw new Error("gap");
   }
}
