public class PaletteHolder {
   static int[] blendedPalette;
}
