public class FlameState {
   static int[] flameOffsets;
   static int primaryFade;
   static IndexedSprite rightSprite;
   static int secondaryFade;
   static int[] secondaryPalette;
}
