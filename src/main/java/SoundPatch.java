public class SoundPatch extends CacheNode2 {

   static SoundPatch loadPatch(FileArchive arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   SoundSample render(int[] arg0) {
      throw new Error("gap");
   }
   void reset() {
      throw new Error("gap");
   }
}
