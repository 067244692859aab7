/**
 * Holds one static tile coordinate, tileY, and has no behaviour.
 */
public class CameraDestY {
   static int tileY;
}
