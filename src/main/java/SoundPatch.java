public class SoundPatch extends CacheNode2 {
}
