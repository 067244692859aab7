public class MusicChannel {
   static MidiSynthesizer player;
   static Object track;
   static int trackState;
}
