public class TitleGraphics {
   static IndexedSprite logo;
}
