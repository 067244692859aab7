public class CameraDestZ {
   static int height;
}
