public class BasePalette {
   static int[] colors;
}
