/**
 * Twelve shared static strings in four groups of three lines each (connecting, empty password,
 * empty username and info), which any class can read or replace.
 */
public class LoginText {
   static String connectingLine1 = "";
   static String connectingLine2 = "";
   static String connectingLine3 = "";
   static String emptyPasswordLine1 = "";
   static String emptyPasswordLine2 = "";
   static String emptyPasswordLine3 = "";
   static String emptyUsernameLine1 = "";
   static String emptyUsernameLine2 = "";
   static String emptyUsernameLine3 = "";
   static String infoLine1 = "";
   static String infoLine2 = "";
   static String infoLine3 = "";
}
