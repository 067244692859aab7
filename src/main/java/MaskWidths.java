/**
 * Holds one static int array field, null by default, and declares no methods.
 */
public class MaskWidths {
   static int[] table;
}
