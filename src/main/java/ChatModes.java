/**
 * Holds the default connection type, which starts as PRIMARY.
 */
public class ChatModes {
   static ConnectionType defaultMode = ConnectionType.PRIMARY;
}
