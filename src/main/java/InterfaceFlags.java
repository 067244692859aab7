public class InterfaceFlags {
   static boolean[] loaded;
}
