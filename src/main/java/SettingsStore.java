public class SettingsStore {
   static Preferences roofSettings;
}
