public class Minimap extends CacheNode2 {
}
