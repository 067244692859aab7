public class MusicPlayer {

   static void playTrack(Object arg0, String arg1, String arg2, int arg3, boolean arg4, int arg5) {
      throw new Error("gap");
   }
}
