public class Caches {
   static LruCache modelCache;
   static LruCache objectCache;
}
