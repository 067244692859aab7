public class SoundChannel {
   int duration;
   int offset;

   void decode(ByteBuffer arg0) {
      throw new Error("gap");
   }

   int[] synthesize(int arg0, int arg1) {
      throw new Error("gap");
   }
}
