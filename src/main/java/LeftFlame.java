public class LeftFlame {
   static IndexedSprite leftSprite;
}
