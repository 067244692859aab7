public class CachedEntry extends CacheNode2 {
}
