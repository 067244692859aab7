public class CacheManager {
   static Object lock;
   static int waitState;
}
