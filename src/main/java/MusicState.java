public class MusicState {
   static int volume;
}
