/**
 * Holds a camera coordinate and two helpers: a plain byte-array allocation, and the normalising of
 * player names for comparison.
 */
public class ByteArrays {
   static int cameraTargetZ;

   static byte[] allocate(int size, int guard) {
      return new byte[size];
   }

   /**
    * A player name in the form names are compared in: its base-37 display name (StringUtils) in
    * lower case, so "Bob smith", "bob_smith" and " BOB SMITH" are one name. Null for no name or one
    * without a letter or digit.
    */
   static String normalize(String name, Object type, int guard) {
      if(name == null) {
         return null;
      }

      String display = StringUtils.decodeBase37(name, (byte)-1);
      // A name with no letter or digit decodes to an empty display name and maps to null, so
      // callers get null rather than an empty string.
      return display.length() == 0 ? null : display.toLowerCase();
   }
}
