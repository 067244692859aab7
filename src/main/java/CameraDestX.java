/**
 * Holds one static tile coordinate, tileX, and has no behaviour.
 */
public class CameraDestX {
   static int tileX;
}
