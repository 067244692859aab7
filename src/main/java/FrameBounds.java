/**
 * Holds one static int array shared program-wide, with no logic.
 */
public class FrameBounds {
   static int[] frameOffsets;
}
