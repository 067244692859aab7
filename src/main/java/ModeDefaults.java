public class ModeDefaults {
   static ConnectionType DEFAULT;
}
