public class CameraState {
   static int focusY;
   static boolean musicLooping;
}
