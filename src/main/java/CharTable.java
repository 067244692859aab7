/**
 * Holds a cursor x and a table of extra printable characters, and has no behaviour.
 */
public class CharTable {
   static int cursorX;
   static char[] extraPrintableChars;
}
