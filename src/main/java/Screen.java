public class Screen {
   static SpriteRenderer frameBuffer;
}
