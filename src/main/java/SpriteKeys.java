public class SpriteKeys {
   static Object cachedKey;
}
