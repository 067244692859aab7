public class StatusFlags {
   static boolean enabled;
}
