public class PathFinder {

   static boolean tryRoute(int arg0, int arg1, int arg2, int arg3, boolean arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11) {
      throw new Error("gap");
   }
}
