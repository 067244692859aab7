public class OptionsHolder {
   static Options options;
}
