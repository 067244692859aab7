// Stand-in for the cache's map: the four map squares round the start tile (terrain and locs, maps archive 5), the floor underlays and overlays and the loc definitions (config groups 1, 4, 6), in the forms RegionLoader.buildRegion, Widget.getUnderlay, RegionLoader2.loadDefinition and ObjectDefinition read.
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class PlaceholderMap {

   static final int MAPS = 5;
   /** Locs: wall, wall decoration, crate, tree, floor decoration, and the barrel that the world adds and takes away. */
   static final int WALL = 0, SIGN = 1, CRATE = 2, TREE = 3, FLOWERS = 4, BARREL = 5;

   static void add(CacheBuilder cache) throws IOException {
      CacheBuilder.Archive config = cache.archive(PlaceholderCache.CONFIG);
      // Underlays (group 1): grass, dirt. Overlays (group 4): stone path, water (underlay shows at its edges), textured floor.
      config.group(1, null, CacheBuilder.GZIP).file(0, null, colour(1, 0x4a7a28)).file(1, null, colour(1, 0x7a6040));
      config.groups.get(4).file(0, null, colour(1, 0x808080)).file(1, null, new byte[] {1, 0x28, 0x50, (byte) 0xa0, 5, 0})
            .file(2, null, new byte[] {1, 0x60, 0x60, 0x60, 2, 0, 0});
      // Locs (group 6): models of PlaceholderModels with their types (opcode 1), sizes 1, solid unless opcode 17;
      // the flowers hum (opcode 78: area sound effect 1 within 10 tiles).
      config.groups.get(6).file(WALL, null, loc(1, 0)).file(SIGN, null, loc(3, 4, 17)).file(CRATE, null, loc(0, 10))
            .file(TREE, null, loc(2, 10)).file(FLOWERS, null, loc(3, 22, 17, 78, 0, 1, 10)).file(BARREL, null, loc(5, 10));
      for (int squareX = 49; squareX <= 50; squareX++) {
         for (int squareY = 49; squareY <= 50; squareY++) {
            boolean start = squareX == GameSession.START_X >> 6 && squareY == GameSession.START_Y >> 6;
            cache.archive(MAPS).group(cache.archive(MAPS).groups.size(), "m" + squareX + "_" + squareY, CacheBuilder.GZIP)
                  .file(0, null, terrain(start));
            cache.archive(MAPS).group(cache.archive(MAPS).groups.size(), "l" + squareX + "_" + squareY, CacheBuilder.GZIP)
                  .file(0, null, start ? locs() : new byte[0]);
         }
      }
   }

   /** A floor definition with one colour (opcode 1, u24 RGB). */
   static byte[] colour(int opcode, int rgb) {
      return new byte[] {(byte) opcode, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0};
   }

   /** A loc definition: one model of one type, then the given flag opcodes. */
   static byte[] loc(int model, int type, int... flags) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(1);
      out.write(1);
      out.write(model >> 8);
      out.write(model);
      out.write(type);
      for (int flag : flags) {
         out.write(flag);
      }
      out.write(0);
      return out.toByteArray();
   }

   /**
    * 4 planes x 64 x 64 tiles (RegionLoader.decodeTile): plane 0 grass with a dirt patch, and in the start
    * square a stone path, a pool of water (blocked), a textured floor, a path corner and a small hill;
    * planes 1 to 3 only their default height.
    */
   static byte[] terrain(boolean start) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int plane = 0; plane < 4; plane++) {
         for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
               if (plane > 0) {
                  out.write(0);
                  continue;
               }
               int height = 0;
               if (start) {
                  if (y == 1 && x < 12) {
                     out.write(2);      // overlay, shape 0
                     out.write(1);      // stone path
                  } else if (y == 1 && x == 12) {
                     out.write(2 + 4 * 1 + 1);   // shape 1, rotation 1
                     out.write(1);
                  } else if (x >= 14 && x <= 16 && y >= 10 && y <= 12) {
                     out.write(2);
                     out.write(2);      // water
                     out.write(49 + 1); // settings 1: blocked
                  } else if (x >= 2 && x <= 3 && y >= 10 && y <= 11) {
                     out.write(2);
                     out.write(3);      // textured floor
                  }
                  if (x >= 9 && x <= 13 && y >= 12 && y <= 16) {
                     height = 6 * (3 - Math.max(Math.abs(x - 11), Math.abs(y - 14)));
                  }
               }
               boolean dirt = x >= 20 && x < 26 && y >= 20 && y < 26;
               out.write(81 + (dirt ? 2 : 1));
               out.write(1);
               out.write(height);
            }
         }
      }
      return out.toByteArray();
   }

   /** The start square's locs: u16 id, u8 plane, u8 x, u8 y, u8 type, u8 rotation. */
   static byte[] locs() {
      int[][] locs = {
            {WALL, 0, 4, 6, 0, 1}, {WALL, 0, 5, 6, 0, 1}, {WALL, 0, 6, 6, 0, 1},
            {SIGN, 0, 5, 6, 4, 1},
            {CRATE, 0, 8, 3, 10, 0},
            {TREE, 0, 10, 8, 10, 0},
            {FLOWERS, 0, 2, 4, 22, 0},
      };
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int[] loc : locs) {
         out.write(loc[0] >> 8);
         for (int value : loc) {
            out.write(value);
         }
      }
      return out.toByteArray();
   }
}
