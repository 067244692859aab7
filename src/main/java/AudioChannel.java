public abstract class AudioChannel {

   static int clanMemberCount;
   static int soundCount;
   void process(byte arg0) {
      throw new Error("gap");
   }
   static void setChannelName(String arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   static void varpChanged(int arg0, int arg1) {
      throw new Error("gap");
   }

   void dismiss(int arg0) {
      throw new Error("gap");
   }
   void flush(byte arg0) {
      throw new Error("gap");
   }
}
