public class LoginReconnect {

   static void reconnect(int arg0) {
      throw new Error("gap");
   }
}
