public class CacheValue extends CacheNode2 {
}
