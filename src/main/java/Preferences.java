public class Preferences {
   boolean hideRoofs;

   static Object formatNumber(int arg0, boolean arg1, int arg2) {
      throw new Error("gap");
   }

   static boolean isPrintable(char arg0, int arg1) {
      throw new Error("gap");
   }

   ByteBuffer toBuffer(byte arg0) {
      throw new Error("gap");
   }
   boolean musicDisabled;
   boolean muted;
   boolean hidden;
}
