/**
 * Stores three message lines into LoginScreen's top, middle and bottom fields, replacing what they
 * held.
 */
public class MessageBox {

   // The three lines the login box shows above the name and password.
   static void show(String top, String middle, String bottom, int guard) {
      LoginScreen.messageTop = top;
      LoginScreen.messageMiddle = middle;
      LoginScreen.messageBottom = bottom;
   }
}
