public class Chat {

   static void sendChatMessage(int arg0, String arg1, String arg2, int arg3) {
      throw new Error("gap");
   }
}
