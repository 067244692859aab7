public class ClientState {
   static Entity localPlayer;
   static MidiSynthesizer midiPlayer;
   static BlockCacheFile musicArchive;
   static int musicFade;
   static int musicFile;
   static int musicState;
   static int musicTrack;

   static void playJingle(Object arg0, int arg1, int arg2, int arg3, boolean arg4, short arg5) {
      throw new Error("gap");
   }
}
