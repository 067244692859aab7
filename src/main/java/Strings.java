/**
 * Holds four shared static String fields, each initialised so none starts out null.
 */
public class Strings {
   static String cursor = "";
   static String levelPrefix = "";
   static String levelSuffix = "";
   static String targetSeparator = "";
}
