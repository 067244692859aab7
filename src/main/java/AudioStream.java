public abstract class AudioStream extends CacheNode2 {

   void mix(int[] arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   static void openMenu(short arg0) {
      throw new Error("gap");
   }
   void skipSamples(int arg0) {
      throw new Error("gap");
   }
}
