public class ChatModes {
   static ConnectionType defaultMode;
}
