public class SpriteBounds {
   static int maxWidth;
}
