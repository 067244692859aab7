public class DecodeCallback {

   void decode(ByteBuffer arg0) {
      throw new Error("gap");
   }
}
