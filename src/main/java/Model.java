/*
 * RGB sprites that draw into DrawUtil's shared target raster (targetPixels, targetWidth and the
 * clip edges inherited from DrawUtil), where a pixel value of 0 means transparent. A sprite is
 * built blank, copied, or decoded from image bytes with the platform toolkit. Its pixels can be
 * reshaped in place by flips, padding, outline and shadow. The draw methods clip against the
 * target and write pixels directly, so DrawUtil's target must be set before any draw; clear makes
 * the sprite itself that target.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

/**
 * RGB sprite: width by height colour values (0 is transparent), placed at (xOffset, yOffset)
 * inside a fullWidth by fullHeight canvas.
 */
public class Model extends DrawUtil {
   /**
    * width times height colour ints, row by row.
    */
   int[] pixels;
   int width;
   int height;
   /**
    * The trimmed pixels' place inside the full canvas; blit, drawKeyed and the flips use them, and
    * the plain draws add them to the given position.
    */
   int xOffset;
   int yOffset;
   int fullWidth;
   int fullHeight;

   Model() {
   }

   Model(int width, int height) {
      this.pixels = new int[width * height];
      // A new sprite fills its whole canvas at offset 0 and starts all transparent.
      this.width = this.fullWidth = width;
      this.height = this.fullHeight = height;
   }

   // Decodes an image file (JPEG) with the toolkit of the component's platform.
   Model(byte[] data, Component component) {
      try {
         Image image = Toolkit.getDefaultToolkit().createImage(data);
         MediaTracker tracker = new MediaTracker(component);
         tracker.addImage(image, 0);
         // waitForAll blocks until the image is loaded. An interruption here leaves width and
         // height 0 and pixels null; one during the grab leaves the pixels all 0.
         tracker.waitForAll();
         this.width = this.fullWidth = image.getWidth(component);
         this.height = this.fullHeight = image.getHeight(component);
         this.pixels = new int[this.width * this.height];
         new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width).grabPixels();
      } catch (InterruptedException e) {
      }
   }

   Model createCopy() {
      Model copy = new Model(this.width, this.height);
      copy.fullWidth = this.fullWidth;
      copy.fullHeight = this.fullHeight;
      copy.xOffset = this.xOffset;
      copy.yOffset = this.yOffset;
      // The copy has its own pixel array, so changing one leaves the other as it was.
      System.arraycopy(this.pixels, 0, copy.pixels, 0, this.pixels.length);
      return copy;
   }

   // Makes the sprite DrawUtil's target, keeping its pixels (its one caller, the minimap builder, draws
   // the walls into it after the tiles).
   void clear() {
      DrawUtil.setRaster(this.pixels, this.width, this.height);
   }

   // mode 0 copies every pixel, 1 skips transparent ones, 2 blends the opaque ones towards colour
   // by alpha/256.
   void blit(int x, int y, int mode, int alpha, int color) {
      x += this.xOffset;
      y += this.yOffset;
      // The drawn box is the sprite's box cut to the clip. A sprite 10 wide at x -3 with clipLeft
      // 0 draws columns 0 to 6 and starts reading at its column 3.
      int left = Math.max(x, clipLeft);
      int top = Math.max(y, clipTop);
      int right = Math.min(x + this.width, clipRight);
      int bottom = Math.min(y + this.height, clipBottom);
      for(int row = top; row < bottom; ++row) {
         // Source index of the first clipped pixel in this row, then both indices step together
         // across the row.
         int src = left - x + (row - y) * this.width;
         int dst = left + row * targetWidth;
         for(int column = left; column < right; ++column, ++src, ++dst) {
            int pixel = this.pixels[src];
            if(mode == 0) {
               targetPixels[dst] = pixel;
            } else if(pixel != 0) {
               targetPixels[dst] = mode == 1 ? pixel : Overlay.blendColor(pixel, color, alpha, (byte)0);
            }
         }
      }
   }

   void drawAt(int x, int y) {
      this.blit(x, y, 1, 0, 0);
   }

   void drawOpaque(int x, int y) {
      this.blit(x, y, 0, 0, 0);
   }

   void drawBlended(int x, int y, int alpha, int color) {
      this.blit(x, y, 2, alpha, color);
   }

   // Draws where the key sprite, lying at the target's origin, is transparent.
   void drawKeyed(IndexedSprite key, int x, int y) {
      x += this.xOffset;
      y += this.yOffset;
      for(int row = 0; row < this.height; ++row) {
         for(int column = 0; column < this.width; ++column) {
            int pixel = this.pixels[column + row * this.width];
            // The key's offsets are taken off, and its pixel index uses clipWidth as its row
            // length.
            int kx = x + column - key.offsetX;
            int ky = y + row - key.offsetY;
            // Every sprite pixel is tested. It must be opaque, inside the clip and over a
            // transparent key pixel; pixels that fall off the key are not drawn.
            if(pixel != 0 && x + column >= clipLeft && x + column < clipRight && y + row >= clipTop && y + row < clipBottom && kx >= 0 && ky >= 0 && kx < key.clipWidth && ky < key.clipHeight && key.pixels[kx + ky * key.clipWidth] == 0) {
               targetPixels[x + column + (y + row) * targetWidth] = pixel;
            }
         }
      }
   }

   // Fills the width by height box at (x, y) with the sprite turned by radians about its centre,
   // which lands at (x + anchorX, y + anchorY), scaled by zoom/256.
   void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double radians, int zoom) {
      // Fixed-point sine and cosine at 65536, multiplied by 256 / zoom. Zoom 256 maps one box
      // pixel to one sprite pixel; zoom 512 spreads each sprite pixel over two box pixels.
      int sin = (int)(Math.sin(radians) * 65536.0D) * 256 / zoom;
      int cos = (int)(Math.cos(radians) * 65536.0D) * 256 / zoom;
      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column) {
            int dx = x + column;
            int dy = y + row;
            if(dx < clipLeft || dx >= clipRight || dy < clipTop || dy >= clipBottom) {
               continue;
            }

            // Each box pixel is mapped back into the sprite, so the turned image has no gaps. Box
            // pixels that land outside the sprite or on a transparent pixel are left as they were.
            int rx = column - anchorX;
            int ry = row - anchorY;
            int sx = (rx * cos + ry * sin >> 16) + this.width / 2;
            int sy = (ry * cos - rx * sin >> 16) + this.height / 2;
            if(sx >= 0 && sy >= 0 && sx < this.width && sy < this.height) {
               int pixel = this.pixels[sx + sy * this.width];
               if(pixel != 0) {
                  targetPixels[dx + dy * targetWidth] = pixel;
               }
            }
         }
      }
   }

   // Fills each row of the width by height box at (x, y) from starts[row] for widths[row] pixels with
   // the sprite turned by angle (2048 a turn) about its point (sourceX, sourceY), which lands on the
   // box's middle, scaled by 256/zoom.
   void drawRotatedMasked(int x, int y, int width, int height, int sourceX, int sourceY, int angle, int zoom, int[] starts, int[] widths) {
      // The table values are multiplied by zoom over 256, so a larger zoom steps further through
      // the sprite per box pixel.
      int sin = SineTable.sine[angle & 2047] * zoom >> 8;
      int cos = SineTable.cosine[angle & 2047] * zoom >> 8;
      for(int row = 0; row < height; ++row) {
         // Only the span from starts[row] for widths[row] pixels is filled, which gives the drawn
         // area its shape.
         for(int column = starts[row]; column < starts[row] + widths[row]; ++column) {
            int dx = column - width / 2;
            int dy = row - height / 2;
            int sx = sourceX + (dx * cos + dy * sin >> 16);
            int sy = sourceY + (dy * cos - dx * sin >> 16);
            if(sx >= 0 && sy >= 0 && sx < this.width && sy < this.height && x + column >= clipLeft && x + column < clipRight && y + row >= clipTop && y + row < clipBottom) {
               // Unlike drawRotated, transparent sprite pixels are copied too, writing 0 into the
               // target.
               targetPixels[x + column + (y + row) * targetWidth] = this.pixels[sx + sy * this.width];
            }
         }
      }
   }

   void flipHorizontal() {
      for(int row = 0; row < this.height; ++row) {
         for(int left = row * this.width, right = left + this.width - 1; left < right; ++left, --right) {
            int pixel = this.pixels[left];
            this.pixels[left] = this.pixels[right];
            this.pixels[right] = pixel;
         }
      }

      // The offset is mirrored across the canvas: fullWidth 20, width 10 and xOffset 2 give
      // xOffset 8.
      this.xOffset = this.fullWidth - this.width - this.xOffset;
   }

   void flipVertical() {
      for(int top = 0, bottom = this.height - 1; top < bottom; ++top, --bottom) {
         for(int column = 0; column < this.width; ++column) {
            int pixel = this.pixels[column + top * this.width];
            this.pixels[column + top * this.width] = this.pixels[column + bottom * this.width];
            this.pixels[column + bottom * this.width] = pixel;
         }
      }

      this.yOffset = this.fullHeight - this.height - this.yOffset;
   }

   // Adds a transparent border of size pixels on every side.
   void pad(int size) {
      int width = this.width + size * 2;
      int height = this.height + size * 2;
      int[] pixels = new int[width * height];
      for(int row = 0; row < this.height; ++row) {
         // Each row lands size pixels in from the left and size rows down; the rest of the new
         // array stays 0.
         System.arraycopy(this.pixels, row * this.width, pixels, size + (row + size) * width, this.width);
      }

      this.pixels = pixels;
      this.width = width;
      this.height = height;
      // Offsets drop by size and the canvas grows by twice size, so the old pixels draw where they
      // did. Size 1 turns a 10 by 10 sprite at (0,0) into 12 by 12 at (-1,-1).
      this.xOffset -= size;
      this.yOffset -= size;
      this.fullWidth += size * 2;
      this.fullHeight += size * 2;
   }

   // Transparent pixels next to an opaque one (left, right, above, below) take the colour.
   void outline(int color) {
      // Results go into a new array, so pixels coloured in this pass do not count as opaque
      // neighbours and the outline stays one pixel thick.
      int[] pixels = new int[this.pixels.length];
      for(int row = 0; row < this.height; ++row) {
         for(int column = 0; column < this.width; ++column) {
            int index = column + row * this.width;
            pixels[index] = this.pixels[index];
            if(this.pixels[index] == 0 && (column > 0 && this.pixels[index - 1] != 0 || column < this.width - 1 && this.pixels[index + 1] != 0 || row > 0 && this.pixels[index - this.width] != 0 || row < this.height - 1 && this.pixels[index + this.width] != 0)) {
               pixels[index] = color;
            }
         }
      }

      this.pixels = pixels;
   }

   // Transparent pixels whose upper-left neighbour is opaque take the colour.
   void shadow(int color) {
      // Walking up and left from the bottom-right corner, a pixel just coloured is never read
      // later as an upper-left neighbour, so the shadow is one pixel deep. Row 0 and column 0 have
      // no such neighbour and are skipped.
      for(int row = this.height - 1; row > 0; --row) {
         for(int column = this.width - 1; column > 0; --column) {
            int index = column + row * this.width;
            if(this.pixels[index] == 0 && this.pixels[index - 1 - this.width] != 0) {
               this.pixels[index] = color;
            }
         }
      }
   }
}
