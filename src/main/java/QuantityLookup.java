public class QuantityLookup {

   static int quantityAt(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
