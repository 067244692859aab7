/**
 * The 3-D raster: sine tables (2048 steps to a turn, 65536 = 1), the HSL colour palette, the
 * texture provider and the projection centre. Triangles are filled into DrawUtil's target by
 * fillTriangle, a plain stand-in for the rasteriser: one flat colour per face, no occlusion culling.
 */
public class SineTable {
   /**
    * This starts true, so by default fillTriangle keeps to DrawUtil's clip box.
    */
   static boolean clipping = true;
   /**
    * Index i is the angle i·2π/2048 and the value is scaled by 65536. For example, sine[512] is a
    * quarter turn, which gives exactly 65536.
    */
   static int[] sine = new int[2048];
   static int[] cosine = new int[2048];
   static ParamTable table;
   /**
    * The palette is indexed by the 16-bit HSL value. setBrightness never stores 0, so every entry
    * is a non-zero RGB value.
    */
   static int[] palette = new int[65536];
   static int centerX;
   static int centerY;

   static {
      // This runs at class load, so the tables and a palette at brightness 0.8 exist before any
      // other method runs.
      for(int i = 0; i < 2048; ++i) {
         sine[i] = (int)(65536.0D * Math.sin((double)i * 3.141592653589793D / 1024.0D));
         cosine[i] = (int)(65536.0D * Math.cos((double)i * 3.141592653589793D / 1024.0D));
      }

      setBrightness(0.8D);
   }

   // The projection centre: the middle of DrawUtil's clip box.
   static void reset() {
      centerX = (DrawUtil.clipLeft + DrawUtil.clipRight) / 2;
      centerY = (DrawUtil.clipTop + DrawUtil.clipBottom) / 2;
   }

   // The projection centre, from the clip box's top left corner.
   static void setOrigin(int x, int y) {
      centerX = DrawUtil.clipLeft + x;
      centerY = DrawUtil.clipTop + y;
   }

   /**
    * Perspective divide with a focal scale of 512: x=100 at z=512 gives centerX+100. Integer
    * division means z=0 throws, and a negative z flips the side.
    */
   static int projectX(int x, int z) {
      return centerX + (x << 9) / z;
   }

   /**
    * Same divide as projectX, applied to the vertical axis.
    */
   static int projectY(int y, int z) {
      return centerY + (y << 9) / z;
   }

   /**
    * The colour of every 16-bit HSL value (hue 6 bits, saturation 3, lightness 7), each channel
    * raised to the power brightness (lower is brighter).
    */
   static void setBrightness(double brightness) {
      for(int color = 0; color < 65536; ++color) {
         // Adding 1/128 puts each of the 64 hue steps at its middle, and adding 1/16 does the same
         // for the 8 saturation steps.
         double hue = (double)(color >> 10 & 63) / 64.0D + 0.0078125D;
         double saturation = (double)(color >> 7 & 7) / 8.0D + 0.0625D;
         double lightness = (double)(color & 127) / 128.0D;
         // HSL to RGB: q is the highest and p the lowest value a channel can take for this
         // lightness and saturation.
         double q = lightness < 0.5D ? lightness * (1.0D + saturation) : lightness + saturation - lightness * saturation;
         double p = 2.0D * lightness - q;
         // Red is sampled a third of a turn ahead and blue a third behind, and channel wraps both
         // back into 0..1.
         int red = channel(p, q, hue + 0.3333333333333333D, brightness);
         int green = channel(p, q, hue, brightness);
         int blue = channel(p, q, hue - 0.3333333333333333D, brightness);
         int rgb = red << 16 | green << 8 | blue;
         // Black is written as 1 instead of 0.
         palette[color] = rgb == 0 ? 1 : rgb;
      }
   }

   static int channel(double p, double q, double hue, double brightness) {
      // One wrap step is enough, because the inputs are hue ± 1/3 with hue in 0..1.
      if(hue < 0.0D) {
         ++hue;
      }

      if(hue > 1.0D) {
         --hue;
      }

      double value;
      // The channel ramps up over the first sixth, holds q until a half, ramps down until two
      // thirds, then stays at p. For example, p=0, q=1, hue=1/12 gives 0.5, and 0.5^0.8·255 gives
      // 146.
      if(hue < 0.16666666666666666D) {
         value = p + (q - p) * 6.0D * hue;
      } else if(hue < 0.5D) {
         value = q;
      } else if(hue < 0.6666666666666666D) {
         value = p + (q - p) * (0.6666666666666666D - hue) * 6.0D;
      } else {
         value = p;
      }

      return (int)(Math.pow(value, brightness) * 255.0D);
   }

   /**
    * Fills a triangle in one colour, blended over what is there when alpha (0 opaque .. 255
    * clear) is set. Rows and columns stay inside the clip box, or with clipping off inside the
    * target.
    */
   static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int rgb, int alpha) {
      // These three swaps sort the vertices so that y1 ≤ y2 ≤ y3, with x moving along with its y.
      if(y2 < y1) {
         int t = x1; x1 = x2; x2 = t;
         t = y1; y1 = y2; y2 = t;
      }

      if(y3 < y1) {
         int t = x1; x1 = x3; x3 = t;
         t = y1; y1 = y3; y3 = t;
      }

      if(y3 < y2) {
         int t = x2; x2 = x3; x3 = t;
         t = y2; y2 = y3; y3 = t;
      }

      int left = clipping ? DrawUtil.clipLeft : 0;
      int right = clipping ? DrawUtil.clipRight : DrawUtil.targetWidth;
      int top = Math.max(y1, clipping ? DrawUtil.clipTop : 0);
      int bottom = Math.min(y3, clipping ? DrawUtil.clipBottom : DrawUtil.targetHeight);
      int keep = alpha;
      int take = 256 - alpha;
      // Red and blue are scaled together inside the 0xff00ff mask and green separately, and the
      // masks drop the bits that spill into the next channel. For example, 0xff0000 at alpha 128
      // becomes 0x7f0000.
      int blended = ((rgb & 0xff00ff) * take & 0xff00ff00 | (rgb & 0xff00) * take & 0xff0000) >>> 8;
      for(int y = top; y < bottom; ++y) {
         // The long edge runs from 1 to 3. Rows only run while y1 ≤ y < y3, so y3−y1 is never
         // zero, and the long multiply avoids overflow.
         int a = x1 + (int)((long)(x3 - x1) * (y - y1) / (y3 - y1));
         // The short edge is 1–2 above y2 and 2–3 from y2 down, and each divisor is positive on
         // its own branch.
         int b = y < y2 ? x1 + (int)((long)(x2 - x1) * (y - y1) / (y2 - y1)) : x2 + (int)((long)(x3 - x2) * (y - y2) / (y3 - y2));
         // When from ≥ to after clamping, the row draws nothing.
         int from = Math.max(Math.min(a, b), left);
         int to = Math.min(Math.max(a, b), right);
         int index = y * DrawUtil.targetWidth + from;
         for(int x = from; x < to; ++x, ++index) {
            if(alpha == 0) {
               DrawUtil.targetPixels[index] = rgb;
            } else {
               int under = DrawUtil.targetPixels[index];
               // keep + take = 256, so the two scaled parts add up to at most 255 per channel.
               DrawUtil.targetPixels[index] = blended + (((under & 0xff00ff) * keep & 0xff00ff00 | (under & 0xff00) * keep & 0xff0000) >>> 8);
            }
         }
      }
   }
}
