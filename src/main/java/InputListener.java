public class InputListener {
   static int charBufferEnd;
   static int charBufferMark;
   static int charBufferStart;
   static int[] eventBuffer;
   static int eventReadIndex;
   static int eventWriteIndex;
   static InputListener instance;
   static FileArchive listener;
   static int newKeyCount;
   static int[] newKeys;
   static int pollCount;
   static boolean[] pressedKeys;

   static int parseInt(String arg0, int arg1) {
      throw new Error("gap");
   }
}
