public class AltPalette {
   static int[] colors;
}
