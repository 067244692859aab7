/**
 * One voice of a sound effect: an oscillator under a pitch and a volume envelope, then SynthDecoder's
 * filter. Record: u8 waveform (1 square, 2 sine, 3 saw, 4 noise), u16 lowest and u16 highest
 * frequency (Hz), the pitch envelope (its level picks the frequency between the two), u16 peak
 * amplitude, the volume envelope (scales the amplitude), u16 duration and u16 offset (ms), then the
 * filter with its envelope.
 */
public class SoundChannel {
   int duration;
   int offset;
   int waveform;
   int lowFrequency;
   int highFrequency;
   /**
    * Its level divided by 65536 is the fraction of the way from lowFrequency to highFrequency.
    */
   DecodeCallback pitch = new DecodeCallback();
   int amplitude;
   DecodeCallback volume = new DecodeCallback();
   SynthDecoder filter = new SynthDecoder();
   DecodeCallback filterEnvelope = new DecodeCallback();

   /**
    * Each reader advances the buffer, so this order is the record layout, and the envelopes and
    * the filter consume their own bytes in between.
    */
   void decode(ByteBuffer buffer) {
      this.waveform = buffer.readUnsignedByte5(0);
      this.lowFrequency = buffer.readUnsignedShort((byte)0);
      this.highFrequency = buffer.readUnsignedShort((byte)0);
      this.pitch.decode(buffer);
      this.amplitude = buffer.readUnsignedShort((byte)0);
      this.volume.decode(buffer);
      this.duration = buffer.readUnsignedShort((byte)0);
      this.offset = buffer.readUnsignedShort((byte)0);
      this.filter.readSynthE(buffer, this.filterEnvelope);
   }

   /**
    * count samples at 22050 Hz, 16-bit range, over the channel's length in ms.
    */
   int[] synthesize(int count, int length) {
      int[] out = new int[count];
      double phase = 0.0D;
      int noise = 1;
      for(int i = 0; i < count; ++i) {
         // This maps sample i onto 0..65535 across the sound. For example, count 22050 and i 11025
         // give 32768.
         int position = (int)((long)i * 65536L / (long)count);
         double wave;
         if(this.waveform == 1) {
            wave = phase < 0.5D ? 1.0D : -1.0D;
         } else if(this.waveform == 2) {
            wave = Math.sin(phase * 2.0D * 3.141592653589793D);
         } else if(this.waveform == 3) {
            wave = phase * 2.0D - 1.0D;
         } else {
            // This is a linear congruential step that wraps on int overflow. Any waveform other
            // than 1–3, including 0, lands here. Bits 16–30 map 0..32767 onto -1..1.
            noise = noise * 1103515245 + 12345;
            wave = (noise >> 16 & 32767) / 16383.5D - 1.0D;
         }

         // Amplitude times the volume level, shifted down by 16, is done in long. For example,
         // 10000 at level 32768 gives a peak of 5000.
         out[i] = (int)(wave * (double)((long)this.amplitude * (long)this.volume.levelAt(position) >> 16));
         // Frequency divided by 22050 gives cycles per sample. For example, 440 to 880 at level
         // 32768 gives 660 Hz, about 0.03 of a cycle per sample.
         phase += (this.lowFrequency + (double)(this.highFrequency - this.lowFrequency) * this.pitch.levelAt(position) / 65536.0D) / 22050.0D;
         phase -= Math.floor(phase);
      }

      // The filter runs only when either stage has coefficients.
      if(this.filter.stageCounts[0] + this.filter.stageCounts[1] > 0) {
         this.applyFilter(out);
      }

      return out;
   }

   // The filter is set again every 128 samples from its envelope (its start values when it has none).
   void applyFilter(int[] samples) {
      // samples is overwritten in place and feeds the pole terms, so the zero terms need this
      // untouched copy of the input.
      int[] input = samples.clone();
      int zeros = 0;
      int poles = 0;
      for(int i = 0; i < samples.length; ++i) {
         if((i & 127) == 0) {
            // t runs from 0 to 1 along the sound. An envelope without positions keeps t at 0.
            float t = this.filterEnvelope.positions == null ? 0.0F : (float)this.filterEnvelope.levelAt((int)((long)i * 65536L / (long)samples.length)) / 65536.0F;
            zeros = this.filter.computeFilterE(0, t);
            poles = this.filter.computeFilterE(1, t);
         }

         long sum = (long)input[i] * (long)SynthDecoder.scaledGain;
         // The k < i check stops taps from reading before the first sample. Coefficients are
         // 16-bit fixed point, which the shift below removes.
         for(int k = 0; k < zeros && k < i; ++k) {
            sum += (long)input[i - 1 - k] * (long)SynthDecoder.fixedCoefficients[0][k];
         }

         for(int k = 0; k < poles && k < i; ++k) {
            sum -= (long)samples[i - 1 - k] * (long)SynthDecoder.fixedCoefficients[1][k];
         }

         int value = (int)(sum >> 16);
         // The result is clamped to the 16-bit range.
         samples[i] = value < -32768 ? -32768 : (value > 32767 ? 32767 : value);
      }

   }
}
