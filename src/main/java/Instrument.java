/**
 * A program of the music synthesizer, as the instrument archive stores it (group = bank MSB·16384 +
 * bank LSB·128 + program): u8 master gain, u8 articulation count and the articulations, then for
 * each of the 128 keys u8 source (0: silent, 1: sample archive, 2: sound effect archive) and, for a
 * sounding key, u16 sample id, u16 root pitch (key·256 + fine; bit 15: the sample repeats without
 * end), u8 pan (0-128, 64 the centre), u8 gain, u8 exclusive group (0: none) and u8 articulation.
 */
public class Instrument extends CacheNode2 {

   /**
    * For each key, the articulation it uses, taken from the list the constructor reads; several
    * keys can share one entry, and a silent key stays null.
    */
   Articulation[] articulations = new Articulation[128];
   int[] gainTable = new int[128];
   /**
    * For each key, the exclusive group byte minus one, so -1 means no group.
    */
   int[] holdIndexTable = new int[128];
   int masterGain;
   int[] panTable = new int[128];
   int[] pitchTable = new int[128];
   SoundSample[] samples = new SoundSample[128];
   /**
    * For each key, the sample id shifted left one bit with the source minus one in bit 0, or -1
    * for a silent key; e.g. source 2 and id 5 give 5 << 1 | 1 = 11.
    */
   int[] sampleIds = new int[128];

   Instrument(byte[] data) {
      ByteBuffer buffer = new ByteBuffer(data);
      this.masterGain = buffer.readUnsignedByte5(0) * 979127721;
      // The articulation count comes before the key table, and every key's articulation byte
      // indexes this list, so that byte must be below the count.
      Articulation[] list = new Articulation[buffer.readUnsignedByte5(0)];
      for(int i = 0; i < list.length; ++i) {
         list[i] = new Articulation(buffer);
      }

      for(int key = 0; key < 128; ++key) {
         int source = buffer.readUnsignedByte5(0);
         // Every key starts silent (-1), and play skips such keys, so only a non-zero source byte
         // makes a key sound.
         this.sampleIds[key] = -1;
         if(source != 0) {
            this.sampleIds[key] = buffer.readUnsignedShort((byte)0) << 1 | source - 1;
            // The cast to short sign-extends, so a root pitch with bit 15 set (a repeating sample)
            // is stored as a negative number.
            this.pitchTable[key] = (short)buffer.readUnsignedShort((byte)0);
            this.panTable[key] = buffer.readUnsignedByte5(0);
            this.gainTable[key] = buffer.readUnsignedByte5(0);
            // Group 0 (none) becomes -1, and groups 1-255 become 0-254.
            this.holdIndexTable[key] = buffer.readUnsignedByte5(0) - 1;
            this.articulations[key] = list[buffer.readUnsignedByte5(0)];
         }
      }

   }

   /**
    * Loads the sample of every key the track plays (keys[key] != 0; all keys when keys is null).
    * False while a sample is not in yet.
    */
   boolean play(EntryLoader loader, byte[] keys, int[] budget, int guard) {
      boolean ready = true;
      for(int key = 0; key < 128; ++key) {
         int id = this.sampleIds[key];
         // Only keys that have a sample id and no loaded sample yet are tried, so a repeated call
         // picks up where the last one stopped and keeps what is already loaded.
         if(id >= 0 && this.samples[key] == null && (keys == null || keys[key] != 0)) {
            // Bit 0 picks the loader and the upper bits give the id; e.g. 11 asks getAudioEntry
            // for entry 5, and 10 asks getPatchEntry for entry 5.
            this.samples[key] = (id & 1) == 0 ? loader.getPatchEntry(id >> 1, budget) : loader.getAudioEntry(id >> 1, budget);
            if(this.samples[key] == null) {
               // The loop does not stop here, so every missing sample is requested in the same
               // pass.
               ready = false;
            }
         }
      }

      return ready;
   }

   // Lets go of the samples; play loads them again.
   void reset(int guard) {
      this.samples = new SoundSample[128];
   }
}
