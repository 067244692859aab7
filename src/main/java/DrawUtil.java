/**
 * The 2-D raster: one target pixel buffer with its size and a clip box (right and bottom
 * exclusive) that every sprite and font draws into.
 */
public class DrawUtil extends BaseCanvas {
   static int[] targetPixels;
   static int targetWidth;
   static int targetHeight;
   static int clipLeft;
   static int clipTop;
   static int clipRight;
   static int clipBottom;

   /**
    * Clip arrays are [left, top, right, bottom]; copyClip saves the current box and applyClip
    * restores it, with no bounds check.
    */
   static void applyClip(int[] clip) {
      clipLeft = clip[0];
      clipTop = clip[1];
      clipRight = clip[2];
      clipBottom = clip[3];
   }

   static void copyClip(int[] clip) {
      clip[0] = clipLeft;
      clip[1] = clipTop;
      clip[2] = clipRight;
      clip[3] = clipBottom;
   }

   /**
    * Draws four one-pixel strips; corners are filled twice, and a width or height of 1 folds two
    * strips into one.
    */
   static void drawRect(int x, int y, int width, int height, int color) {
      fillRect(x, y, width, 1, color);
      fillRect(x, y + height - 1, width, 1, color);
      fillRect(x, y, 1, height, color);
      fillRect(x + width - 1, y, 1, height, color);
   }

   /**
    * Clips against the box first: x -5 and width 10 with clipLeft 0 become x 0 and width 5, and a
    * rectangle wholly outside ends with a zero or negative size and draws nothing.
    */
   static void fillRect(int x, int y, int width, int height, int color) {
      if(x < clipLeft) {
         width -= clipLeft - x;
         x = clipLeft;
      }

      if(y < clipTop) {
         height -= clipTop - y;
         y = clipTop;
      }

      if(x + width > clipRight) {
         width = clipRight - x;
      }

      if(y + height > clipBottom) {
         height = clipBottom - y;
      }

      for(int row = 0; row < height; ++row) {
         // Rows follow one another, targetWidth pixels each.
         int index = x + (y + row) * targetWidth;
         for(int column = 0; column < width; ++column) {
            targetPixels[index++] = color;
         }
      }
   }

   // Clears the whole target to black.
   static void reset() {
      // The clip box is ignored here.
      for(int i = 0; i < targetWidth * targetHeight; ++i) {
         targetPixels[i] = 0;
      }
   }

   static void resetClip() {
      clipLeft = 0;
      clipTop = 0;
      clipRight = targetWidth;
      clipBottom = targetHeight;
   }

   /**
    * The clip is reset to the new full size, since a box kept from an earlier raster could reach
    * past this one.
    */
   static void setRaster(int[] pixels, int width, int height) {
      DrawUtil.targetPixels = pixels;
      DrawUtil.targetWidth = width;
      DrawUtil.targetHeight = height;
      resetClip();
   }
}
