/*
 * Builds a one-glyph font from hand-filled metric arrays and checks ClippedRaster's width, line
 * breaking and drawing of tagged text, along with Lang.formatMessage's escaping. The last test
 * sorts four worlds with ArraySorter and checks the resulting order against the order they were
 * read in.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The bitmap font's layout rules and the world list's sort order.
public class TextAndSortTest {

   /** Advances a 5, b 7, '<' 3, space 2; ascent 5, descent 2; one glyph: 'a', 2 by 2 at (1, 0). */
   static ClippedRaster font() {
      byte[] metrics = new byte[258];
      metrics['a'] = 5;
      metrics['b'] = 7;
      metrics['<'] = 3;
      metrics[' '] = 2;
      metrics[256] = 5;
      metrics[257] = 2;
      int[] offsetsX = new int[256];
      int[] offsetsY = new int[256];
      int[] widths = new int[256];
      int[] heights = new int[256];
      byte[][] glyphs = new byte[256][];
      offsetsX['a'] = 1;
      widths['a'] = 2;
      heights['a'] = 2;
      // A 2-by-2 row-major mask: (0, 0), (1, 0) and (0, 1) are set, and (1, 1) is clear.
      glyphs['a'] = new byte[] {1, 1, 1, 0};
      return new ClippedRaster(metrics, offsetsX, offsetsY, widths, heights, null, glyphs);
   }

   @Test
   public void widthSkipsTagsAndCountsEscapes() {
      ClippedRaster font = font();
      // a 5 + b 7 + '<' 3 for <lt> = 15; the col tags add no width.
      assertEquals(15, font.textWidth("a<col=ff0000>b</col><lt>"));
      assertEquals(0, font.textWidth("<br>"));
      assertEquals("a<lt>b<gt>", Lang.formatMessage("a<b>"));
   }

   @Test
   public void linesBreakAtTagsAndBeforeWordsThatPassTheWidth() {
      ClippedRaster font = font();
      // Three 'a' of 5 with spaces of 2 make 19. In 12, 'a a' (5 + 2 + 5) fits on the first line
      // and the last 'a' goes to the second.
      assertEquals(2, font.lineCount("a a a", 12));
      // 12 is the width of 'a a', the first and wider line.
      assertEquals(12, font.lineWidth("a a a", 12));
      // With width 0 no word wraps, so only a <br> tag starts a new line.
      assertEquals(1, font.lineCount("a a a", 0));
      assertEquals(2, font.lineCount("a<br>b", 0));
   }

   @Test
   public void glyphsStandOnTheBaselineInTheirColourWithTheShadowBehind() {
      int[] pixels = new int[20 * 20];
      DrawUtil.setRaster(pixels, 20, 20);
      font().drawLeft("<col=00ff00>a", 3, 10, 0xff0000, 1);
      // cell top = baseline 10 - ascent 5; glyph at x 3 + 1
      assertEquals(0x00ff00, pixels[4 + 5 * 20]);
      assertEquals(0x00ff00, pixels[5 + 5 * 20]);
      assertEquals(0x00ff00, pixels[4 + 6 * 20]);
      // the shadow: one down and right, in colour 1, showing where the glyph is clear
      assertEquals(1, pixels[5 + 6 * 20]);
      assertEquals(1, pixels[6 + 6 * 20]);
      assertEquals(1, pixels[5 + 7 * 20]);
      assertEquals(0, pixels[6 + 7 * 20]);
   }

   static ArchiveUtils world(int id, int players, int readIndex) {
      ArchiveUtils world = new ArchiveUtils();
      world.height = id * 17181667;
      world.sourceId = players * -1725703231;
      world.width = readIndex * 767567351;
      return world;
   }

   @Test
   public void worldsSortByTheColumnsInPriorityThenByReadOrder() {
      ArchiveUtils[] worlds = {world(3, 5, 0), world(1, 9, 1), world(2, 5, 2), world(2, 5, 3)};
      ArchiveUtils[] read = worlds.clone();
      // 0 and 3 are the first and last index, both included, so all four worlds are sorted.
      ArraySorter.sort(worlds, 0, 3, new int[] {1, 0, 2, 3}, new int[] {1, 0, 0, 0}, 0);
      // The world with 9 players leads, then the three with 5 follow by id 2, 2, 3, and the two
      // with id 2 keep their read order 2, 3.
      assertEquals(read[1], worlds[0]);
      assertEquals(read[2], worlds[1]);
      assertEquals(read[3], worlds[2]);
      assertEquals(read[0], worlds[3]);
   }
}
