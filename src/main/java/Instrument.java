public class Instrument extends CacheNode2 {

   Articulation[] articulations;
   int[] gainTable;
   int[] holdIndexTable;
   int masterGain;
   int[] panTable;
   int[] pitchTable;
   SoundSample[] samples;
   Instrument(byte[] arg0) {
      throw new Error("gap");
   }
   boolean play(EntryLoader arg0, Object arg1, int[] arg2, int arg3) {
      throw new Error("gap");
   }
   void reset(int arg0) {
      throw new Error("gap");
   }
   void stop() {
      throw new Error("gap");
   }
}
