/**
 * Writes one outgoing packet carrying a name and a rank into client.outBuffer.
 */
public class ChatState {

   /**
    * Script op 3604: a friend's rank in the owner's clan channel goes to the server, packet 46 (a
    * size byte, the string, the rank); the friends list the server sends back shows it.
    */
   static void setFriendRank(String name, int rank, int guard) {
      client.outBuffer.writeOpcode(46, -1710317388);
      // The size byte counts the string's encoded size plus one for the rank byte.
      client.outBuffer.writeByte(ByteBuffer.cstringSize(name) + 1, 0);
      client.outBuffer.writeString(name, 1214705948);
      client.outBuffer.writeByte(rank, 0);
   }
}
