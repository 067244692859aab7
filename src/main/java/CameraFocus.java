/**
 * Holds one static camera coordinate, focusX, and has no behaviour.
 */
public class CameraFocus {
   static int focusX;
}
