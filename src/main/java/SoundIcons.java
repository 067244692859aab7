public class SoundIcons {
   static IndexedSprite[] sprites;
}
