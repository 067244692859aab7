/**
 * Signed 8-bit mono PCM at sampleRate Hz. The loop runs from loopStart to loopEnd (sample indices)
 * when loopStart < loopEnd; looping makes it play back and forth instead of wrapping.
 */
public class SoundSample extends CacheNode2 {

   int loopEnd;
   int loopStart;
   /**
    * This is false after construction and is set by SoundPatch.render from flag bit 0.
    */
   boolean looping;
   int sampleRate;
   byte[] samples;

   /**
    * The given array is kept as it is, so later writes to it show in the sample.
    */
   SoundSample(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
      this.sampleRate = sampleRate;
      this.samples = samples;
      this.loopStart = loopStart;
      this.loopEnd = loopEnd;
   }

   /**
    * No resampler is installed: SampleVoice converts the rate while it mixes, so the sample is used
    * as it is.
    */
   SoundSample resample(Object resampler) {
      return this;
   }
}
