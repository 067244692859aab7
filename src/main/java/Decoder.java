public class Decoder {
   static int lookTileX;

   static byte[] unpack(byte[] arg0, byte arg1) {
      throw new Error("gap");
   }
}
