/*
 * Receives AWT key and focus events on the event thread and hands them to the game loop through
 * two rings, guarded by the synchronized listener methods. Only keys mapped in codes enter the
 * event ring, while a key with just a character still enters the character ring. When a ring is
 * full, the new event is dropped rather than overwriting unread data.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The key listener. Presses and releases go into a 128-slot event ring (a release as ~code) that
 * RegionLoader.processInput drains into pressedKeys and newKeys; every press also goes into a
 * 128-slot ring of key codes and characters that MouseRecorder.nextKeyEvent reads. writePos and
 * readPos bound what the reader may take, charBufferEnd is where the listener writes.
 */
public class KeyboardBuffer implements KeyListener, FocusListener {
   static KeyboardBuffer instance = new KeyboardBuffer();
   static char[] keyChars = new char[128];
   static int[] keyCodes = new int[128];
   static int readPos;
   static int writePos;
   static int charBufferEnd;
   static int[] eventBuffer = new int[128];
   static int eventReadIndex;
   static int eventWriteIndex;
   static int newKeyCount;
   static int[] newKeys = new int[128];
   static int pollCount;
   /**
    * Indexed by the client's key code; every mapped code is below 100, so it fits.
    */
   static boolean[] pressedKeys = new boolean[112];
   // AWT key code -> the client's code; the tree names tab 80, enter 84, backspace 85, arrows 96-99
   static int[] codes = new int[256];

   static {
      // Every AWT code not named below maps to -1 and never reaches the event ring.
      for(int i = 0; i < codes.length; ++i) {
         codes[i] = -1;
      }

      codes[KeyEvent.VK_TAB] = 80;
      codes[KeyEvent.VK_ENTER] = 84;
      codes[KeyEvent.VK_BACK_SPACE] = 85;
      codes[KeyEvent.VK_LEFT] = 96;
      codes[KeyEvent.VK_RIGHT] = 97;
      codes[KeyEvent.VK_UP] = 98;
      codes[KeyEvent.VK_DOWN] = 99;
   }

   static int idleTicks(int guard) {
      // Every key press and release sets pollCount back to 0.
      return pollCount * -1526764831;
   }

   static int toCode(KeyEvent event) {
      int key = event.getKeyCode();
      // Negative AWT codes and codes above 255 give -1 instead of indexing outside the table.
      return key >= 0 && key < codes.length ? codes[key] : -1;
   }

   void addEvent(int event) {
      int index = eventWriteIndex * -245823195;
      // A negative write index (set by focusLost) blocks all writes. One slot always stays free so
      // that equal indices mean empty; e.g. with read at 5 and write at 4 the ring is full,
      // holding 127 events.
      if(index >= 0 && (index + 1 & 127) != eventReadIndex * -1189420953) {
         eventBuffer[index] = event;
         // The & 127 wraps the index, so 127 + 1 becomes 0.
         eventWriteIndex = (index + 1 & 127) * 533064365;
      }
   }

   public final synchronized void keyPressed(KeyEvent event) {
      // Once instance is cleared, events are ignored but still consumed.
      if(instance != null) {
         pollCount = 0;
         int code = toCode(event);
         if(code >= 0) {
            this.addEvent(code);
         }

         char c = event.getKeyChar();
         if(c == KeyEvent.CHAR_UNDEFINED) {
            // An undefined character becomes 0, so a key with neither a code nor a character is
            // not stored.
            c = 0;
         }

         int end = charBufferEnd * -642997661;
         // The character ring checks against readPos, where the reader stands, with the same rule
         // of one free slot.
         if((code >= 0 || c > 0) && (end + 1 & 127) != readPos * 976334879) {
            keyCodes[end] = code;
            keyChars[end] = c;
            charBufferEnd = (end + 1 & 127) * 1703341899;
         }
      }

      event.consume();
   }

   public final synchronized void keyReleased(KeyEvent event) {
      if(instance != null) {
         pollCount = 0;
         int code = toCode(event);
         if(code >= 0) {
            // A release is stored as ~code, which is always negative (e.g. 84 becomes -85), so the
            // reader can tell it from a press code, which is 0 or more.
            this.addEvent(~code);
         }
      }

      event.consume();
   }

   public final void keyTyped(KeyEvent event) {
      // Typed events are only consumed; characters are taken in keyPressed instead.
      event.consume();
   }

   public final void focusGained(FocusEvent event) {
   }

   /**
    * A negative write index makes the next poll release every key and empty the event ring.
    */
   public final synchronized void focusLost(FocusEvent event) {
      if(instance != null) {
         // addEvent refuses writes while this index is negative, so keys pressed after focus is
         // lost are not queued until the index is set back.
         eventWriteIndex = -533064365;
      }
   }
}
