/**
 * Holds one shared three-dimensional int array as a static field, with no logic.
 */
public class IntLayerCache {
   static int[][][] intLayers;
}
