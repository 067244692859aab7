public class Decrypter {

   int decompress(byte[] arg0, int arg1, byte[] arg2, int arg3, int arg4, int arg5) {
      throw new Error("gap");
   }

   int compress(byte[] arg0, int arg1, int arg2, Object arg3, int arg4, int arg5) {
      throw new Error("gap");
   }
   int encode(byte[] arg0, int arg1, int arg2, byte[] arg3, int arg4, int arg5) {
      throw new Error("gap");
   }
}
