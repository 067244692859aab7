public class ChatPrefixes {

   static int getString(int arg0, int arg1) {
      throw new Error("gap");
   }
}
