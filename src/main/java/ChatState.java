public class ChatState {

   static void setFriendRank(String arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
