public class ConnectionInfo {
   static String worldLabel;
}
