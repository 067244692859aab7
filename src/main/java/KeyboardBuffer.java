public class KeyboardBuffer {
   static KeyboardBuffer instance;
   static char[] keyChars;
   static int[] keyCodes;
   static int readPos;
   static int writePos;
}
