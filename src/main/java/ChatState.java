public class ChatState {
   static int clanMemberCount;

   static void setFriendRank(String arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
