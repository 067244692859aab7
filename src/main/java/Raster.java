/**
 * Sets DrawUtil's clip box, clamping left and top at 0 and right and bottom at the target's width
 * and height.
 */
public class Raster {

   // Narrows the clip box of the 2-D raster to the given box, kept inside the target.
   static void setClip(int left, int top, int right, int bottom) {
      DrawUtil.clipLeft = Math.max(left, 0);
      DrawUtil.clipTop = Math.max(top, 0);
      DrawUtil.clipRight = Math.min(right, DrawUtil.targetWidth);
      DrawUtil.clipBottom = Math.min(bottom, DrawUtil.targetHeight);
   }
}
