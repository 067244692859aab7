public class Localization extends CacheNode2 {
   int age;
   Articulation articulation;
   int blockSize;
   int channelIndex;
   int envIndex;
   int envIndexB;
   int envPos;
   int glideRemain;
   int holdIndex;
   Instrument instrument;
   int keyIndex;
   int pan;
   int pitchBase;
   int pitchSeed;
   int releaseTimer;
   SoundSample sample;
   SampleVoice sampleVoice;
   int sustainHold;
   int velocityGain;
   int vibratoPhase;
   int volumeOffset;

   void clearState() {
      throw new Error("gap");
   }

   void detach(byte arg0) {
      throw new Error("gap");
   }

   static void flush(int arg0) {
      throw new Error("gap");
   }

   static String getIconPrefix(int arg0, int arg1) {
      throw new Error("gap");
   }

   static String getString(int arg0, int arg1) {
      throw new Error("gap");
   }

   static void logout(int arg0) {
      throw new Error("gap");
   }

   static String prefix(int arg0, int arg1) {
      throw new Error("gap");
   }
}
