public class VarpHandler {

   static void applyState(int arg0, int arg1) {
      throw new Error("gap");
   }
}
