/**
 * Holds one static boolean flag, false by default, and declares no methods.
 */
public class WorldState {
   static boolean hiddenMode;
}
