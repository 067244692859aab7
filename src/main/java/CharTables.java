/**
 * Holds one static table of high code-page characters, and has no behaviour.
 */
public class CharTables {
   static char[] cp1252HighChars;
}
