/**
 * Bitmap font over the 2-D raster. The metrics file holds 256 advance widths, one byte per
 * Windows-1252 code, then the ascent (height) and the descent. The glyphs are the font's sprite
 * set: one palette-indexed block per code, placed at (offset x, offset y) in a cell whose top lies
 * height above the baseline; any non-zero index is drawn in the text colour.
 */
public class Lang extends DrawUtil {
   /**
    * One advance width per character code, 0-255.
    */
   int[] advances = new int[256];
   int height;
   int descent;
   int[] glyphOffsetsX;
   int[] glyphOffsetsY;
   int[] glyphWidths;
   int[] glyphHeights;
   byte[][] glyphs;

   Lang(byte[] metrics) {
      for(int code = 0; code < 256; ++code) {
         // The & 255 reads each byte unsigned, so widths, height and descent run 0-255.
         this.advances[code] = metrics[code] & 255;
      }

      this.height = metrics[256] & 255;
      this.descent = metrics[257] & 255;
   }

   /**
    * The metrics-only constructor leaves the glyph arrays null. This one stores the arrays as
    * given, each indexed by character code, without copying them; the palette argument is not
    * stored.
    */
   Lang(byte[] metrics, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
      this(metrics);
      this.glyphOffsetsX = offsetsX;
      this.glyphOffsetsY = offsetsY;
      this.glyphWidths = widths;
      this.glyphHeights = heights;
      this.glyphs = glyphs;
   }

   // Escapes the markup characters so that text shows as typed: '<' becomes <lt> and '>' <gt>.
   static String formatMessage(String text) {
      // E.g. "a<b" becomes "a<lt>b"; every other character, '&' included, passes through
      // unchanged.
      StringBuilder escaped = new StringBuilder(text.length());
      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if(c == '<') {
            escaped.append("<lt>");
         } else if(c == '>') {
            escaped.append("<gt>");
         } else {
            escaped.append(c);
         }
      }

      return escaped.toString();
   }

   /**
    * Sets every pixel whose glyph index is non-zero to color and leaves the rest of target
    * untouched. destStep and srcStep jump from the end of one row to the start of the next; e.g. a
    * glyph 6 wide, cut to 4 columns in a target 765 wide, needs destStep 761 and srcStep 2.
    */
   void placeGlyph(int[] target, byte[] glyph, int color, int srcIndex, int destIndex, int width, int height, int destStep, int srcStep) {
      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column, ++srcIndex, ++destIndex) {
            if(glyph[srcIndex] != 0) {
               target[destIndex] = color;
            }
         }

         destIndex += destStep;
         srcIndex += srcStep;
      }
   }

   /**
    * Same row walk as placeGlyph, but each covered pixel is blended by alpha with
    * Overlay.blendColor instead of being replaced.
    */
   void placeGlyphAlpha(int[] target, byte[] glyph, int color, int srcIndex, int destIndex, int width, int height, int destStep, int srcStep, int alpha) {
      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column, ++srcIndex, ++destIndex) {
            if(glyph[srcIndex] != 0) {
               target[destIndex] = Overlay.blendColor(target[destIndex], color, alpha, (byte)0);
            }
         }

         destIndex += destStep;
         srcIndex += srcStep;
      }
   }
}
