public class ChannelMixer extends AudioStream {

   NodeQueue nodeQueue;
   BufferPool streamMixer;
   ChannelMixer(MidiSynthesizer arg0) {
      throw new Error("gap");
   }
   static boolean isLetter(char arg0, int arg1) {
      throw new Error("gap");
   }
   void readSamples(int[] arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
