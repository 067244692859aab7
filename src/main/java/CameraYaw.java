public class CameraYaw {
   static int cameraPitch;
   static int yaw;

   static void update(int arg0) {
      throw new Error("gap");
   }
}
