/*
 * Converts mixed int buffers into 16-bit little-endian PCM and writes them to a SoundDevice, with
 * one line per channel slot. open must come first: it builds the device once, and later calls
 * leave it unchanged. setBufferSize then opens a line for a slot, closing any line already there,
 * and close releases the line and clears the slot. getRemaining divides the device's queued count
 * by the channel count.
 */
import java.awt.Component;

/**
 * Plays the output channels on the sound device: 16-bit signed little-endian PCM at the opened rate,
 * mono or stereo, one device line per channel. The mixed ints carry 8 more bits than the output.
 */
public class SoundDriver {

   SoundDevice device;
   SoundDevice.Line[] lines = new SoundDevice.Line[2];
   int channels;
   byte[] bytes = new byte[0];

   void open(Component component, int rate, boolean stereo, byte guard) {
      if(this.device == null) {
         this.channels = stereo ? 2 : 1;
         this.device = new SoundDevice(rate, this.channels);
      }

   }

   void setBufferSize(int channel, int frames, int guard) {
      if(this.lines[channel] != null) {
         this.device.close(this.lines[channel]);
      }

      this.lines[channel] = this.device.line(frames);
   }

   void write(int channel, int[] samples, byte guard) {
      // The byte buffer only ever grows and is reused on later writes.
      if(this.bytes.length < samples.length * 2) {
         this.bytes = new byte[samples.length * 2];
      }

      for(int i = 0; i < samples.length; ++i) {
         // Shifting right by 8 drops the extra 8 bits (0x123456 becomes 0x1234) before the value
         // is clamped.
         int value = samples[i] >> 8;
         if(value < -32768) {
            value = -32768;
         } else if(value > 32767) {
            value = 32767;
         }

         // The low byte is written first, which makes the output little-endian.
         this.bytes[i * 2] = (byte)value;
         this.bytes[i * 2 + 1] = (byte)(value >> 8);
      }

      this.device.write(this.lines[channel], this.bytes, samples.length * 2);
   }

   int getRemaining(int channel, int guard) {
      return this.device.queued(this.lines[channel]) / this.channels;
   }

   void flush(int channel, int guard) {
      this.device.flush(this.lines[channel]);
   }

   void close(int channel, byte guard) {
      if(this.lines[channel] != null) {
         this.device.close(this.lines[channel]);
         this.lines[channel] = null;
      }

   }
}
