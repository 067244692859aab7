public class ItemLookup {

   static int itemAt(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
