/**
 * Keeps one static three-level int array, null until something assigns it.
 */
public class OcclusionMap {
   static int[][][] clearDirtyFlags;
}
