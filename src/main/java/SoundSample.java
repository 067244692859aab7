public class SoundSample extends CacheNode2 {
}
