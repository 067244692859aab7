// Stand-in for the game's cache content: a placeholder cache made by code at start (blank art, no
// real content), packed by CacheBuilder for the update server.
import java.io.IOException;
import java.util.Map;

final class PlaceholderCache {

   static Map<Integer, byte[]> build() throws IOException {
      CacheBuilder cache = new CacheBuilder();
      for (int a = 0; a < CacheBuilder.ARCHIVES; a++) {
         CacheBuilder.Archive archive = cache.archive(a);
         // Odd archives carry a revision (format 6 tables) and bzip2 groups; even ones format 5 and gzip.
         archive.revision = a % 2;
         archive.group(0, null, a % 2 == 0 ? CacheBuilder.GZIP : CacheBuilder.BZIP2).file(0, null, new byte[4]);
      }
      // Content the client asks for goes here, per archive (notes/archive-wiring.md).
      return cache.build();
   }
}
