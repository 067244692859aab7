/**
 * Holds one static int array shared program-wide, with no logic.
 */
public class FrameExtents {
   static int[] rowWidths;
}
