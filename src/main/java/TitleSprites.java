public class TitleSprites {
   static IndexedSprite logo;
}
