public class ArraySorter {

   static void sort(Object arg0, int arg1) {
      throw new Error("gap");
   }

   static void sort(ArchiveUtils[] arg0, int arg1, int arg2, Object arg3, Object arg4, int arg5) {
      throw new Error("gap");
   }
}
