public abstract class AudioStream extends CacheNode2 {
}
