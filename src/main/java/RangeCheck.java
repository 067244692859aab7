public class RangeCheck {

   static boolean checkRange(int arg0, int arg1, byte arg2) {
      throw new Error("gap");
   }
}
