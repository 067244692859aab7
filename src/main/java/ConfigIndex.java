public class ConfigIndex {
   static int definitionCount;
}
