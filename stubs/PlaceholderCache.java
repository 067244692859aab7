// Stand-in for the game's cache content: a placeholder cache made by code at start (blank art, no
// real content), packed by CacheBuilder for the update server. Archive ids: client.assignArchives.
import java.io.IOException;
import java.util.Map;

final class PlaceholderCache {

   static final int SPRITES = 8;
   static final int CONFIG = 2;
   static final int BINARY = 10;

   static Map<Integer, byte[]> build() throws IOException {
      CacheBuilder cache = new CacheBuilder();
      for (int a = 0; a < CacheBuilder.ARCHIVES; a++) {
         // Odd archives get format 6 tables (with a revision) packed with bzip2, even ones format 5
         // packed with gzip, so that both paths of the client run on every start.
         cache.archive(a).revision = a % 2;
         cache.archive(a).indexCompression = a % 2 == 0 ? CacheBuilder.GZIP : CacheBuilder.BZIP2;
      }

      // Config groups (kits 3, overlays 4, 5, locs 6, enums 8, npcs 9, sequences 12, spot anims 13,
      // varbits 14, varps 16), read at start-up for their file counts: one empty definition each.
      for (int group : new int[] {3, 4, 5, 6, 8, 9, 12, 13, 14, 16}) {
         cache.archive(CONFIG).group(group, null, CacheBuilder.GZIP).file(0, null, new byte[] {0});
      }

      PlaceholderArt.add(cache);
      PlaceholderMusic.add(cache);
      PlaceholderModels.add(cache);
      PlaceholderMap.add(cache);
      PlaceholderInterfaces.add(cache);
      PlaceholderChat.add(cache);
      PlaceholderActors.add(cache);
      return cache.build();
   }
}
