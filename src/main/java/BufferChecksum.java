public class BufferChecksum {

   static int compute(byte[] arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
