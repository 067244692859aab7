public class CacheControl {

   static void reset(int arg0) {
      throw new Error("gap");
   }
}
