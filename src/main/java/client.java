public final class client extends GameBase {

   static client instance;
   static PacketBuffer outBuffer;
   static PacketBuffer bitStream;
   static PacketBuffer loginBuffer;
}
