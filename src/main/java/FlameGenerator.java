/**
 * Fills the shared flame map with sparse random heat, optionally stamps a sprite's non-zero pixels
 * at full heat, then smooths the map by bouncing blur passes between two shared buffers.
 */
public class FlameGenerator {

   /**
    * Builds the title flames' cooling map (128 by 256, wrapping): sparse random heat, the rune's
    * opaque pixels (if any) stamped at full strength at a random place, then ten passes of a
    * five-point blur through the scratch buffer.
    */
   static void seed(IndexedSprite rune, int guard) {
      int[] map = PlayerAppearance.tempSlots;
      int[] scratch = ErrorReporter.flameBuffer;
      // The mask wraps indices correctly only while the map's length is a power of two; with 32768
      // entries, index 32768 wraps to 0 and -1 wraps to 32767.
      int mask = map.length - 1;
      for(int i = 0; i < map.length; ++i) {
         map[i] = Math.random() < 0.1D ? (int)(Math.random() * 256.0D) : 0;
      }

      if(rune != null) {
         // x starts at 16 and stays below 112 - clipWidth, so a sprite 32 wide lands at 16..79 and
         // its last column at most at 110.
         int x = 16 + (int)(Math.random() * (double)Math.max(1, 96 - rune.clipWidth));
         int y = (int)(Math.random() * (double)Math.max(1, 256 - rune.clipHeight));
         for(int row = 0; row < rune.clipHeight; ++row) {
            for(int column = 0; column < rune.clipWidth; ++column) {
               if(rune.pixels[column + row * rune.clipWidth] != 0) {
                  map[x + column + (y + row) * 128 & mask] = 255;
               }
            }
         }
      }

      // Ten is even, so pass 9 writes from scratch into map and the result ends in map; scratch
      // must be at least as long as map.
      for(int pass = 0; pass < 10; ++pass) {
         int[] from = pass % 2 == 0 ? map : scratch;
         int[] to = pass % 2 == 0 ? scratch : map;
         for(int i = 0; i < map.length; ++i) {
            to[i] = (from[i] + from[i + 1 & mask] + from[i - 1 & mask] + from[i + 128 & mask] + from[i - 128 & mask]) / 5;
         }
      }
   }
}
