public class Strings {
   static int cursor;
   static String levelPrefix;
   static String levelSuffix;
   static String targetSeparator;
}
