public class ServerFactory {
   static int cameraTargetX;

   static String readCompressedText(PacketBuffer arg0, int arg1) {
      throw new Error("gap");
   }
}
