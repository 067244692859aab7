public class SpriteMetrics {
   static int maxWidth;
}
