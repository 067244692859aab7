/**
 * Holds one shared two-dimensional int grid as a static field, with no logic.
 */
public class GridCache {
   static int[][] intGrid;
}
