/**
 * Draws a vertical colour gradient as rectangles one pixel high.
 */
public class Rasterizer2D {

   // A box whose colour runs row by row from topColor to bottomColor.
   static void fillGradient(int x, int y, int width, int height, int topColor, int bottomColor) {
      for(int row = 0; row < height; ++row) {
         // The blend weight is row * 256 / height: height 4 gives 0, 64, 128 and 192.
         DrawUtil.fillRect(x, y + row, width, 1, Overlay.blendColor(topColor, bottomColor, row * 256 / height, (byte)0));
      }
   }
}
