public class Graphics {
   static SpriteRenderer buffer;
}
