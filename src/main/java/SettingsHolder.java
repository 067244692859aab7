public class SettingsHolder {
   static ClientSettings current;
}
