/**
 * Groups fixed size constants, a static debugEnabled switch, and index, offset and length fields.
 */
public class ConfigValues {
   static final int DEFAULT_WIDTH = 48;
   int index;
   protected static boolean debugEnabled;
   static final int DEFAULT_HEIGHT = 26;
   int offset;
   int length;
    public static final int DEFAULT_DEPTH = 48;
    static final int DEFAULT_PADDING = 40;

    ConfigValues() {
   }
}
