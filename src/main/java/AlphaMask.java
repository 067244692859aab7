/**
 * Holds one shared static int array, buffer, and has no behaviour.
 */
public class AlphaMask {
   static int[] buffer;
}
