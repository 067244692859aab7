public class SoundSample extends CacheNode2 {

   boolean bidirectional;
   int loopEnd;
   int loopLength;
   int loopStart;
   boolean looping;
   long rate;
   int sampleRate;
   byte[] samples;
   SoundSample(int arg0, byte[] arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
   SoundSample resample(Object arg0) {
      throw new Error("gap");
   }
}
