public class SoundDriver {

   void close(int arg0, byte arg1) {
      throw new Error("gap");
   }

   void flush(int arg0, int arg1) {
      throw new Error("gap");
   }

   int getRemaining(int arg0, int arg1) {
      throw new Error("gap");
   }

   void open(java.awt.Component arg0, int arg1, boolean arg2, byte arg3) {
      throw new Error("gap");
   }

   void setBufferSize(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void write(int arg0, Object arg1, byte arg2) {
      throw new Error("gap");
   }
}
