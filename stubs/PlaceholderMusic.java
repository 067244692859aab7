// Stand-in for the cache's music and sounds, made by code: the title track "scape main" and a song
// (music archive 6), a jingle (11), the two instruments they play (15), a recorded sample (14),
// sound effects (4) and the volume options' varps, in the formats the client reads (Track/EventQueue2, Instrument, SoundPatch,
// SoundEffect with SoundChannel, DecodeCallback and SynthDecoder).
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class PlaceholderMusic {

   static final int EFFECTS = 4, MUSIC = 6, JINGLES = 11, SAMPLES = 14, INSTRUMENTS = 15;
   /** The song, the music group after the title track (group 0). */
   static final int SONG = 1;
   /** The volume options' varps (types 3 music, 4 sound effects, 10 area sounds): 0 loudest to 4 silent. */
   static final int MUSIC_VOLUME = 11, SOUND_VOLUME = 12, AREA_VOLUME = 13;

   static void add(CacheBuilder cache) throws IOException {
      cache.archive(PlaceholderCache.CONFIG).groups.get(16).file(MUSIC_VOLUME, null, new byte[] {5, 0, 3, 0})
            .file(SOUND_VOLUME, null, new byte[] {5, 0, 4, 0}).file(AREA_VOLUME, null, new byte[] {5, 0, 10, 0});
      // Sound effect 0: a square wave sweeping up through a resonant filter that opens as it goes.
      cache.archive(EFFECTS).group(0, null, CacheBuilder.GZIP).file(0, null, effect(1, 300, 900, 12000, 400, true));
      // Sound effect 1, instrument 1's sample: a 105 Hz saw looping from 100 to 300 ms.
      cache.archive(EFFECTS).group(1, null, CacheBuilder.GZIP).file(0, null, effect(3, 105, 105, 9000, 400, false));
      // Instrument 0's sample: a 441 Hz tone (50 samples a cycle), looping over its second half.
      cache.archive(SAMPLES).group(0, null, CacheBuilder.GZIP).file(0, null, tone());
      // Instrument 0 (program 0) sounds the tone on keys 48-96, instrument 1 (program 1) the saw on 24-60.
      cache.archive(INSTRUMENTS).group(0, null, CacheBuilder.GZIP).file(0, null, instrument(1, 0, 48, 96, 17674));
      cache.archive(INSTRUMENTS).group(1, null, CacheBuilder.GZIP).file(0, null, instrument(2, 1, 24, 60, 11314));
      int[] tune = {60, 64, 67, 72, 71, 67, 64, 62, 60, 65, 69, 72, 70, 67, 64, 60};
      cache.archive(MUSIC).group(0, "scape main", CacheBuilder.GZIP).file(0, "", track(tune, 4));
      cache.archive(MUSIC).group(SONG, null, CacheBuilder.GZIP).file(0, null, track(new int[] {67, 65, 64, 62, 60, 62, 64, 65}, 2));
      cache.archive(JINGLES).group(0, null, CacheBuilder.GZIP).file(0, null, track(new int[] {72, 76, 79, 84}, 1));
   }

   /** A format 1 MIDI file at 96 ticks a quarter and 120 beats a minute: the tune in quarter notes on channel 0 (program 0) with a bass note every two beats on channel 1 (program 1), repeats times. */
   static byte[] track(int[] tune, int repeats) throws IOException {
      ByteArrayOutputStream melody = new ByteArrayOutputStream();
      ByteArrayOutputStream bass = new ByteArrayOutputStream();
      event(melody, 0, 0xff, 0x51, 3, 0x07, 0xa1, 0x20);
      event(melody, 0, 0xc0, 0);
      event(bass, 0, 0xc1, 1);
      for (int r = 0; r < repeats; r++) {
         for (int i = 0; i < tune.length; i++) {
            boolean first = r == 0 && i == 0;
            event(melody, first ? 0 : 6, 0x90, tune[i], 100);
            event(melody, 90, 0x80, tune[i], 64);
            if (i % 2 == 0) {
               int root = tune[i] - 24 - tune[i] % 12 + (tune[i] % 12 < 5 ? 0 : 5);
               event(bass, first ? 0 : 12, 0x91, root, 110);
               event(bass, 180, 0x81, root, 64);
            }
         }
      }
      event(melody, 6, 0xff, 0x2f, 0);
      event(bass, 12, 0xff, 0x2f, 0);
      ByteArrayOutputStream file = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(file);
      out.writeBytes("MThd");
      out.writeInt(6);
      out.writeShort(1);
      out.writeShort(2);
      out.writeShort(96);
      for (ByteArrayOutputStream chunk : new ByteArrayOutputStream[] {melody, bass}) {
         out.writeBytes("MTrk");
         out.writeInt(chunk.size());
         chunk.writeTo(out);
      }
      return file.toByteArray();
   }

   /** A delta time (variable length) and the event's bytes. */
   static void event(ByteArrayOutputStream out, int delta, int... bytes) {
      int groups = 1;
      while (delta >> 7 * groups != 0) {
         groups++;
      }
      for (int g = groups - 1; g >= 0; g--) {
         out.write(delta >> 7 * g & 127 | (g > 0 ? 128 : 0));
      }
      for (int b : bytes) {
         out.write(b);
      }
   }

   /** 4000 samples at 22050 Hz of a 441 Hz tone with its octave, the loop over the last 2000. */
   static byte[] tone() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(22050);
      out.writeInt(2000);
      out.writeInt(4000);
      out.writeByte(0);
      for (int i = 0; i < 4000; i++) {
         double phase = 2 * Math.PI * i / 50;
         out.writeByte((int) Math.round(60 * Math.sin(phase) + 20 * Math.sin(2 * phase)));
      }
      return bytes.toByteArray();
   }

   /** An instrument whose keys low..high sound one sample (source 1: sample archive, 2: sound effect archive) rooted at pitch. */
   static byte[] instrument(int source, int sample, int low, int high, int pitch) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(64);
      out.writeByte(1);
      // Articulation: no key scaling, a little vibrato; the level falls from 64 to 40 over 1 s and
      // holds; released, it falls to 0 over 200 ms.
      out.write(new byte[] {0, 0, 0, 0, 8, 2, 20});
      out.write(new byte[] {3, 0, 64, 25, 48, 50, 40});
      out.write(new byte[] {2, 0, 64, 10, 0});
      for (int key = 0; key < 128; key++) {
         if (key < low || key > high) {
            out.writeByte(0);
            continue;
         }
         out.writeByte(source);
         out.writeShort(sample);
         out.writeShort(pitch | 0x8000);
         out.writeByte(64);
         out.writeByte(source == 1 ? 40 : 48);
         out.writeByte(0);
         out.writeByte(0);
      }
      return bytes.toByteArray();
   }

   /**
    * One channel of waveform from low to high Hz over 500 ms with the volume falling to nothing; with
    * filtered, a resonant low-pass round 1200 Hz (one pole pair) whose resonance grows along its
    * envelope. Otherwise no filter and a loop from 100 to 300 ms.
    */
   static byte[] effect(int waveform, int low, int high, int amplitude, int length, boolean filtered) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(waveform);
      out.writeShort(low);
      out.writeShort(high);
      envelope(out, 0, 0, 65535, 65535);
      out.writeShort(amplitude);
      if (filtered) {
         envelope(out, 0, 65535, 52000, 40000, 65535, 0);
      } else {
         envelope(out, 0, 65535);
      }
      out.writeShort(length);
      out.writeShort(0);
      if (filtered) {
         out.writeByte(0x01);
         out.writeShort(5734);
         out.writeShort(5734);
         out.writeByte(1 << 4);
         out.writeShort(42575);
         out.writeShort(9162);
         out.writeShort(42575);
         out.writeShort(17053);
         envelope(out, 0, 0, 65535, 65535);
      } else {
         out.writeByte(0);
      }
      for (int slot = 1; slot < 10; slot++) {
         out.writeByte(0);
      }
      out.writeShort(filtered ? 0 : 100);
      out.writeShort(filtered ? 0 : 300);
      return bytes.toByteArray();
   }

   /** Points as position, level pairs. */
   static void envelope(DataOutputStream out, int... points) throws IOException {
      out.writeByte(points.length / 2);
      for (int p : points) {
         out.writeShort(p);
      }
   }
}
