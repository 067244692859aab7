/**
 * A source of PCM frames in the mix chain: mix adds length frames into out from frame offset on,
 * skipSamples moves on by length frames without output.
 */
public abstract class AudioStream extends CacheNode2 {

   /**
    * Callers clear out first, as AudioChannel.process does, since frames are added in.
    */
   abstract void mix(int[] out, int offset, int length);

   abstract void skipSamples(int length);
}
