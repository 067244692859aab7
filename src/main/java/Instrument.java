public class Instrument extends CacheNode2 {
}
