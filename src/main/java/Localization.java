/**
 * A voice of the music synthesizer: one key of one channel, in its mixer's voice queue. sustainHold
 * counts the frames left before the next per-block step.
 */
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
   /**
    * Null once detach or clearState has run; detach clears only this field and keeps the
    * instrument, sample and articulation.
    */
   SampleVoice sampleVoice;
   int sustainHold;
   int velocityGain;
   int vibratoPhase;
   int volumeOffset;

   // Out of the voice queue for good.
   void clearState() {
      // Unlinking takes the voice out of its queue; the references are then dropped, so nothing
      // the voice held stays reachable through it.
      this.unlink();
      this.instrument = null;
      this.sample = null;
      this.articulation = null;
      this.sampleVoice = null;
   }

   // The voice stops sounding; it stays queued until its key is released.
   void detach(byte guard) {
      this.sampleVoice = null;
   }


   // Back to the title: the game socket and the one parked at a drop are closed.
   static void logout(int guard) {
      if(Session.sharedHolder != null) {
         // Each socket is closed and its reference cleared, so a later logout or reconnect finds
         // nothing left to close.
         Session.sharedHolder.closeWithCode((byte)-74);
         Session.sharedHolder = null;
      }

      if(RegionLoader.spare != null) {
         RegionLoader.spare.closeWithCode((byte)-74);
         RegionLoader.spare = null;
      }

      // The game state changes only after both sockets have been released.
      client.setGameState(10, 307313777);
   }
}
