public class LoginDetails {
   static String clientKey;
   static String sessionKey;
}
