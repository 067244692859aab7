public class SpriteData {
   static int pendingCount;
   static Object[] sprites;
}
