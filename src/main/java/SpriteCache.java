public class SpriteCache {
   static Object[] mapIcons;
}
