public class PacketSender {

   static void sendPacket(int arg0) {
      throw new Error("gap");
   }
}
