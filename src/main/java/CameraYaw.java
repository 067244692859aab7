public class CameraYaw {
   static int angle;
   static int cameraPitch;
   static int pitch;
   static int yaw;

   static void update(int arg0) {
      throw new Error("gap");
   }
}
