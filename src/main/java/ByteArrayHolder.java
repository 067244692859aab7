public abstract class ByteArrayHolder {

   static boolean directUnavailable;
   void setBytes(byte[] arg0, int arg1) {
      throw new Error("gap");
   }
}
