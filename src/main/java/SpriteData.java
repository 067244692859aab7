public class SpriteData {
   static Object[] sprites;
}
