/**
 * Tests for an ASCII letter only, A-Z or a-z; accented letters give false.
 */
public class LetterCheck {

   static boolean isLetter(char c, int guard) {
      return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
   }
}
