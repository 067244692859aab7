public class LetterCheck {

   static boolean isLetter(char arg0, int arg1) {
      throw new Error("gap");
   }
}
