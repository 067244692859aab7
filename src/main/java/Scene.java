public class Scene {
   static int cameraFocusAcceleration;
   static int cameraTargetSpeed;
}
