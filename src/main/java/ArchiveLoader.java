/**
 * Holds a single static int, cameraFocusY, and has no behaviour.
 */
public class ArchiveLoader {
   static int cameraFocusY;
}
