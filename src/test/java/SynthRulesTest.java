/*
 * Runs MidiSynthesizer on a tiny MIDI file and SoundEffect on records written field by field, then
 * checks what comes out. The MIDI test sets the output rate through MiscUtil.eventCount and steps
 * skipSamples to the frames where events fall. The effect tests render a 100 ms sample with
 * createSampleCopy and measure it by peak amplitude and by sign changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

// The rules of the music synthesizer's event reader and of the sound effect synthesis.
public class SynthRulesTest {

   /** At tick 96 the tempo halved and a volume change, a second one (running status) at tick 192, the end at 288. */
   static final byte[] TRACK = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 25,
         0, -1, 0x51, 3, 0x07, (byte) 0xa1, 0x20,
         0x60, -1, 0x51, 3, 0x03, (byte) 0xd0, (byte) 0x90,
         0, (byte) 0xb0, 7, 10,
         0x60, 7, 20,
         0x60, -1, 0x2f, 0};

   @Test
   public void eventsComeAtTheirTickInTheTempoOfTheirTime() {
      // 20000 frames a second: 96 ticks at 500000 us a quarter are 10000 frames, at 250000 5000
      MiscUtil.eventCount = 20000 * -1743371463;
      // A new synthesizer's channel volume is 12800, which is expected before the first event and
      // again once the track has ended.
      MidiSynthesizer synth = new MidiSynthesizer();
      synth.startTrack(new Track(TRACK), false, 0);
      // The event at tick 96 falls on frame 10000; a skip ending on that frame has not applied it
      // yet, and the next frame does.
      synth.skipSamples(10000);
      assertEquals(12800, synth.channelVolume[0]);
      synth.skipSamples(1);
      // Controller 7 with value 10 is kept shifted left by 7, so 1280.
      assertEquals(10 << 7, synth.channelVolume[0]);
      // After the tempo change the next 96 ticks take 5000 frames, so the running-status event at
      // tick 192 falls on frame 10001 + 4999 = 15000 and is applied by the following frame.
      synth.skipSamples(4999);
      assertEquals(10 << 7, synth.channelVolume[0]);
      synth.skipSamples(1);
      assertEquals(20 << 7, synth.channelVolume[0]);
      assertTrue(synth.isPlaying());
      // Another 5000 frames reach tick 288, the end of the track, after which isPlaying is false
      // and the volume is back at 12800.
      synth.skipSamples(5000);
      assertFalse(synth.isPlaying());
      assertEquals(12800, synth.channelVolume[0]);
   }

   /**
    * Writes the point count and then every value as a big-endian short; values come in pairs, so
    * an even number is expected.
    */
   static void envelope(DataOutputStream out, int... points) throws IOException {
      out.writeByte(points.length / 2);
      for (int p : points) {
         out.writeShort(p);
      }
   }

   /** One channel of a square wave, 100 ms; filter: a pole pair at 500 Hz, radius 0.9, about unity below it. */
   static byte[] effect(int low, int high, int[] volume, boolean filter) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(1);
      out.writeShort(low);
      out.writeShort(high);
      // A pitch envelope from 0 to full, which moves the tone from the low frequency to the high
      // one over the sound.
      envelope(out, 0, 0, 65535, 65535);
      out.writeShort(20000);
      envelope(out, volume);
      // 100 ms, which the tests expect as 2205 samples, 22050 a second.
      out.writeShort(100);
      out.writeShort(0);
      if (filter) {
         out.writeByte(0x01);
         out.writeShort(10158);
         out.writeShort(10158);
         out.writeByte(1 << 4);
         out.writeShort(32232);
         out.writeShort(13107);
         out.writeShort(32232);
         out.writeShort(13107);
         envelope(out, 0, 0, 65535, 65535);
      } else {
         out.writeByte(0);
      }
      // Nine zero bytes fill the fields between the filter and the loop bounds.
      out.write(new byte[9]);
      // Loop bounds of 20 and 60 ms come out as samples 441 and 1323 at 22.05 samples a
      // millisecond.
      out.writeShort(20);
      out.writeShort(60);
      return bytes.toByteArray();
   }

   /**
    * The largest absolute value in [from, to); samples are signed bytes, so the result is at most
    * 128.
    */
   static int peak(byte[] samples, int from, int to) {
      int peak = 0;
      for (int i = from; i < to; i++) {
         peak = Math.max(peak, Math.abs(samples[i]));
      }
      return peak;
   }

   /**
    * Counts sign changes between neighbouring samples; a square tone of f Hz gives about 2f a
    * second.
    */
   static int crossings(byte[] samples, int from, int to) {
      int count = 0;
      for (int i = from + 1; i < to; i++) {
         if (samples[i - 1] < 0 != samples[i] < 0) {
            count++;
         }
      }
      return count;
   }

   @Test
   public void envelopesShapeTheSoundEffect() throws IOException {
      SoundSample sample = new SoundEffect(new ByteBuffer(effect(500, 2000, new int[] {0, 65535, 65535, 0}, false))).createSampleCopy();
      byte[] s = sample.samples;
      assertEquals(2205, s.length);
      assertEquals(441, sample.loopStart);
      assertEquals(1323, sample.loopEnd);
      // volume: full at the start, falling in a line to nothing
      assertTrue(peak(s, 0, 220) >= 78);
      // Samples 1000..1200 are about halfway through, where the volume has fallen to about half,
      // so the peak is near 40 of the roughly 80 at the start.
      assertTrue(peak(s, 1000, 1200) > 35 && peak(s, 1000, 1200) < 45);
      assertTrue(peak(s, 2100, 2205) < 5);
      // pitch: 500 Hz rising to 2000 Hz
      assertTrue(crossings(s, 0, 600) < 50);
      assertTrue(crossings(s, 1500, 2100) > 80);
   }

   @Test
   public void theFilterPassesLowAndStopsHighFrequencies() throws IOException {
      // One point at full volume, so the level is flat.
      int[] flat = {0, 65535};
      byte[] low = new SoundEffect(new ByteBuffer(effect(200, 200, flat, true))).createSampleCopy().samples;
      byte[] high = new SoundEffect(new ByteBuffer(effect(4000, 4000, flat, true))).createSampleCopy().samples;
      assertEquals(2205, high.length);
      int passed = peak(low, 1000, 2205);
      int stopped = peak(high, 1000, 2205);
      // The 200 Hz tone, below the 500 Hz pole pair, keeps its level, while the 4000 Hz tone is
      // cut to under a fifth of it; only samples from 1000 on are compared.
      assertTrue(passed + " " + stopped, passed > 78 && stopped < passed / 5);
   }
}
