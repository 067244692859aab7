public class ByteArrays {
   static int cameraTargetZ;

   static byte[] allocate(int size, int guard) {
      return new byte[size];
   }

   static String cleanName(String arg0, Object arg1, int arg2) {
      throw new Error("gap");
   }

   static String formatName(String arg0, Object arg1, int arg2) {
      throw new Error("gap");
   }

   static String normalize(String arg0, Object arg1, int arg2) {
      throw new Error("gap");
   }
}
