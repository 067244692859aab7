/**
 * Holds a single static boolean, debugEnabled, and no logic.
 */
public class InputFlags {
   static boolean debugEnabled;
}
