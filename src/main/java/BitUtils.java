public class BitUtils {

   static int computeBits(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
