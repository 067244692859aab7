/**
 * Mixes the synthesizer's voices (nodeQueue) and the fading streams of finished voices
 * (streamMixer). Every blockSize frames a voice takes its per-block step (renderVoice) before it
 * is mixed on.
 */
public class ChannelMixer extends AudioStream {

   NodeQueue nodeQueue = new NodeQueue();
   BufferPool streamMixer = new BufferPool();
   MidiSynthesizer synthesizer;

   ChannelMixer(MidiSynthesizer synthesizer) {
      this.synthesizer = synthesizer;
   }


   /**
    * The finished voices' streams are mixed first, then each live voice; finished voices are left
    * in the queue untouched.
    */
   void mix(int[] out, int offset, int length) {
      this.streamMixer.mix(out, offset, length);
      for(Localization voice = (Localization)this.nodeQueue.first(); voice != null; voice = (Localization)this.nodeQueue.next()) {
         if(!this.synthesizer.isVoiceFinished(voice)) {
            this.render(voice, out, offset, length);
         }
      }

   }

   /**
    * Skipping goes through render with no output, so voices take the same block steps as when
    * mixing.
    */
   void skipSamples(int length) {
      this.streamMixer.skipSamples(length);
      for(Localization voice = (Localization)this.nodeQueue.first(); voice != null; voice = (Localization)this.nodeQueue.next()) {
         if(!this.synthesizer.isVoiceFinished(voice)) {
            this.render(voice, null, 0, length);
         }
      }

   }

   // out null skips.
   void render(Localization voice, int[] out, int offset, int length) {
      // sustainHold is the number of frames before the voice's next block step. Hold 100, length
      // 256, block 128: play 100, step, play 128, step, play 28, and hold is left at 100.
      while(voice.sustainHold < length) {
         int frames = voice.sustainHold;
         // A hold of 0 plays nothing and takes the step at once.
         if(frames > 0) {
            this.play(voice, out, offset, frames);
            offset += frames;
            length -= frames;
         }

         // A true result from renderVoice ends this call with no further frames.
         if(this.synthesizer.renderVoice(voice, out, offset, length)) {
            return;
         }

         voice.sustainHold = voice.blockSize * -304259345;
      }

      this.play(voice, out, offset, length);
      voice.sustainHold -= length;
   }

   void play(Localization voice, int[] out, int offset, int length) {
      if(out != null) {
         voice.sampleVoice.mix(out, offset, length);
      } else {
         voice.sampleVoice.skipSamples(length);
      }

   }
}
