// Stand-in for the cache's 2-D art: the title background, the title and world-list sprites and the
// fonts, made by code as plain boxes of flat colour (no real art), in the formats the client reads.
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class PlaceholderArt {

   static final int FONTS = 13;

   static void add(CacheBuilder cache) throws IOException {
      // Title screen (MarkupUtil.loadTitleScreen): the background, drawn at x 0 and again at 382.
      cache.archive(PlaceholderCache.BINARY).group(0, "title.jpg", CacheBuilder.GZIP).file(0, "", jpeg(383, 503, 0x1c2430));

      // Sprites by name; every file is named "". Sizes follow where the drawing code places them.
      // Palette index 1 is the border, 2 and 3 are fills.
      CacheBuilder.Archive sprites = cache.archive(PlaceholderCache.SPRITES);
      sprites.group(0, "logo", CacheBuilder.GZIP).file(0, "", boxes(1, 256, 64, 0x806040, 0x403020));
      sprites.group(1, "titlebox", CacheBuilder.BZIP2).file(0, "", boxes(1, 360, 200, 0x909090, 0x202020));
      sprites.group(2, "titlebutton", CacheBuilder.GZIP).file(0, "", boxes(1, 147, 40, 0xa0a0a0, 0x404040));
      sprites.group(3, "runes", CacheBuilder.BZIP2).file(0, "", boxes(12, 32, 32, 0x808080, 0x808080));
      sprites.group(4, "title_mute", CacheBuilder.GZIP).file(0, "", boxes(2, 40, 40, 0x404040, 0x20a020, 0xa02020));
      // World list (Projectile.drawLobbyScreen): backgrounds by world type, flags, sort arrows
      // (plain, plain, then the marked ones), legend stars, the title screen's world button.
      sprites.group(5, "sl_back", CacheBuilder.GZIP).file(0, "", boxes(4, 88, 19, 0x606060, 0x303848, 0x483030, 0x304830, 0x484830));
      sprites.group(6, "sl_flags", CacheBuilder.BZIP2).file(0, "", boxes(16, 20, 19, 0x202020, 0x8080a0));
      sprites.group(7, "sl_arrows", CacheBuilder.GZIP).file(0, "", boxes(4, 15, 16, 0x303030, 0x606060, 0x606060, 0xe0e000, 0xe0e000));
      sprites.group(8, "sl_stars", CacheBuilder.GZIP).file(0, "", boxes(2, 11, 11, 0x404040, 0xe0e000, 0x808080));
      sprites.group(9, "sl_button", CacheBuilder.BZIP2).file(0, "", boxes(1, 100, 35, 0xa0a0a0, 0x404040));

      // Fonts (the names client.load asks for): the glyph set in the sprite archive and the metrics
      // (Lang) in the font archive, under the same group id and name.
      font(cache, 10, "font_plain", 7, 12, 3);
      font(cache, 11, "font_bold", 8, 12, 4);
      font(cache, 12, "font_small", 6, 9, 3);
   }

   static byte[] jpeg(int width, int height, int rgb) throws IOException {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      g.setColor(new Color(rgb));
      g.fillRect(0, 0, width, height);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "jpg", out);
      return out.toByteArray();
   }

   /**
    * count width by height boxes: a border of palette index 1 round a fill of index 2 + i (the last
    * fill colour given for the rest).
    */
   static byte[] boxes(int count, int width, int height, int border, int... fills) throws IOException {
      int[] palette = new int[fills.length + 1];
      palette[0] = border;
      System.arraycopy(fills, 0, palette, 1, fills.length);
      byte[][] pixels = new byte[count][];
      int[] zero = new int[count];
      int[] widths = new int[count];
      int[] heights = new int[count];
      for (int i = 0; i < count; i++) {
         pixels[i] = new byte[width * height];
         widths[i] = width;
         heights[i] = height;
         for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
               boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
               pixels[i][x + y * width] = (byte) (edge ? 1 : 2 + Math.min(i, fills.length - 1));
            }
         }
      }
      return spriteSet(width, height, palette, zero, zero, widths, heights, pixels);
   }

   /**
    * One font: 256 glyphs, each a hollow box advance - 2 wide standing on the baseline and
    * ascent - 2 high (none for the space and the control codes); metrics: the 256 advances (the
    * space two thirds of the others), then the ascent and the descent.
    */
   static void font(CacheBuilder cache, int group, String name, int advance, int ascent, int descent) throws IOException {
      byte[] metrics = new byte[258];
      byte[][] glyphs = new byte[256][];
      int[] offsetsY = new int[256];
      int[] widths = new int[256];
      int[] heights = new int[256];
      for (int code = 0; code < 256; code++) {
         boolean printable = code > 32 && code != 127;
         metrics[code] = (byte) (code == 32 ? advance * 2 / 3 : printable ? advance : 0);
         if (printable) {
            widths[code] = advance - 2;
            heights[code] = ascent - 2;
            offsetsY[code] = 2;
         }
         glyphs[code] = new byte[widths[code] * heights[code]];
         for (int y = 0; y < heights[code]; y++) {
            for (int x = 0; x < widths[code]; x++) {
               boolean edge = x == 0 || y == 0 || x == widths[code] - 1 || y == heights[code] - 1;
               glyphs[code][x + y * widths[code]] = (byte) (edge ? 1 : 0);
            }
         }
      }
      metrics[256] = (byte) ascent;
      metrics[257] = (byte) descent;
      cache.archive(PlaceholderCache.SPRITES).group(group, name, CacheBuilder.GZIP)
            .file(0, "", spriteSet(advance, ascent + descent, new int[] {0xffffff}, new int[256], offsetsY, widths, heights, glyphs));
      cache.archive(FONTS).group(group, name, CacheBuilder.GZIP).file(0, "", metrics);
   }

   /**
    * An indexed sprite set: the row-major pixel blocks, the
    * palette for indexes 1.., then the canvas size, palette size - 1, the offsets and sizes, the
    * count.
    */
   static byte[] spriteSet(int maxWidth, int maxHeight, int[] palette, int[] offsetsX, int[] offsetsY, int[] widths,
         int[] heights, byte[][] pixels) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (byte[] block : pixels) {
         out.writeByte(0);
         out.write(block);
      }
      for (int rgb : palette) {
         out.write(rgb >> 16);
         out.write(rgb >> 8);
         out.write(rgb);
      }
      out.writeShort(maxWidth);
      out.writeShort(maxHeight);
      out.writeByte(palette.length);
      for (int[] field : new int[][] {offsetsX, offsetsY, widths, heights}) {
         for (int value : field) {
            out.writeShort(value);
         }
      }
      out.writeShort(pixels.length);
      return bytes.toByteArray();
   }
}
