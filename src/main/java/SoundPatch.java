/**
 * A recorded sample as the sample archive stores it: u16 rate (Hz), u32 loop start, u32 loop end
 * (sample indices; a loop when start < end), u8 flags (bit 0: the loop plays back and forth), then
 * signed 8-bit mono PCM to the end of the file.
 */
public class SoundPatch extends CacheNode2 {

   /**
    * The raw file bytes, which render parses again on every call. reset sets this to null.
    */
   byte[] data;

   SoundPatch(byte[] data) {
      this.data = data;
   }

   static SoundPatch loadPatch(FileArchive archive, int group, int file) {
      byte[] data = archive.getFile(group, file, 0);
      // Returns null when the archive yields no bytes, so callers must check.
      return data == null ? null : new SoundPatch(data);
   }

   /**
    * The sample, its length charged to budget[0] when a budget is given.
    */
   SoundSample render(int[] budget) {
      ByteBuffer buffer = new ByteBuffer(this.data);
      int rate = buffer.readUnsignedShort((byte)0);
      int loopStart = buffer.readInt6((byte)-101);
      int loopEnd = buffer.readInt6((byte)-101);
      boolean looping = (buffer.readUnsignedByte5(0) & 1) != 0;
      // The header is 2+4+4+1 = 11 bytes, so a 1011-byte file gives 1000 samples. A file shorter
      // than 11 bytes makes this array size negative, which throws.
      byte[] samples = new byte[this.data.length - 11];
      System.arraycopy(this.data, 11, samples, 0, samples.length);
      SoundSample sample = new SoundSample(rate, samples, loopStart, loopEnd);
      sample.looping = looping;
      if(budget != null) {
         // There is no floor, so budget[0] can go below zero.
         budget[0] -= samples.length;
      }

      return sample;
   }

   void reset() {
      this.data = null;
   }
}
