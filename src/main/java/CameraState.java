/**
 * Holds the camera's focus y and the zoom distance that CameraYaw.update changes.
 */
public class CameraState {
   static int focusY;
   // The camera's distance from its focus beyond 3 units a pitch step; the wheel changes it.
   static int zoom = 600;
}
