/**
 * Holds the camera pitch and the camera's per-tick update, which reads the wheel and mouse and
 * steps the counters of flagged axes.
 */
public class CameraYaw {
   static int cameraPitch;

   /**
    * The camera's part of a game tick: the wheel turned over the game view zooms (a notch 48
    * units nearer or farther, kept within 200..1600 of the distance added to the pitch's share),
    * and every shaking axis steps its cycle.
    */
   static void update(int guard) {
      int mouseX = MouseHandler.cycleMouseX * 678901617;
      int mouseY = MouseHandler.cycleMouseY * 1103113847;
      // The wheel counts only with the mouse inside the 512 × 334 game view starting at (4, 4);
      // zoom 600 and two notches give 696.
      if(client.wheelRotation * 1434566369 != 0 && mouseX >= 4 && mouseY >= 4 && mouseX < 516 && mouseY < 338) {
         CameraState.zoom = Math.max(200, Math.min(1600, CameraState.zoom + client.wheelRotation * 1434566369 * 48));
      }

      for(int axis = 0; axis < 5; ++axis) {
         // Only axes flagged in menuOpenFlags advance their otValue counter, one step per call.
         if(client.menuOpenFlags[axis]) {
            ++client.otValue[axis];
         }
      }
   }
}
