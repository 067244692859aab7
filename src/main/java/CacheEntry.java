public class CacheEntry extends CacheNode2 {
}
