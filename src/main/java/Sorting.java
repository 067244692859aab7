public class Sorting {

   static void sort(Object arg0, int arg1, int arg2, int[] arg3, int[] arg4, int arg5) {
      throw new Error("gap");
   }
}
