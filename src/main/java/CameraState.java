public class CameraState {
   static int focusY;
}
