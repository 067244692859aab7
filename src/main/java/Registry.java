public class Registry {
   static SocketStream connection;
   static int ioErrorCount;
   static BlockCacheFile[] pendingFiles;
   static ByteBuffer stream;

   static int encodedLength(CharSequence arg0, byte arg1) {
      throw new Error("gap");
   }

   static Class loadClass(String arg0, byte arg1) throws ClassNotFoundException {
      throw new Error("gap");
   }
}
