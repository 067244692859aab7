// Stand-in for the game's cache content: a placeholder cache made by code at start (blank art, no
// real content), packed by CacheBuilder for the update server. Archive ids: notes/archive-wiring.md.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import javax.imageio.ImageIO;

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

      // Title screen (MarkupUtil.loadTitleScreen): the background, drawn at x 0 and again at 382.
      cache.archive(BINARY).group(0, "title.jpg", CacheBuilder.GZIP).file(0, "", blankJpeg(383, 503));

      // Sprites by name; every file is named "". Sizes follow where the drawing code places them.
      CacheBuilder.Archive sprites = cache.archive(SPRITES);
      sprites.group(0, "logo", CacheBuilder.GZIP).file(0, "", blankSprites(1, 256, 64));
      sprites.group(1, "titlebox", CacheBuilder.BZIP2).file(0, "", blankSprites(1, 360, 200));
      sprites.group(2, "titlebutton", CacheBuilder.GZIP).file(0, "", blankSprites(1, 147, 40));
      sprites.group(3, "runes", CacheBuilder.BZIP2).file(0, "", blankSprites(12, 32, 32));
      sprites.group(4, "title_mute", CacheBuilder.GZIP).file(0, "", blankSprites(2, 40, 40));
      // World list (Projectile.drawLobbyScreen).
      sprites.group(5, "sl_back", CacheBuilder.GZIP).file(0, "", blankSprites(4, 88, 19));
      sprites.group(6, "sl_flags", CacheBuilder.BZIP2).file(0, "", blankSprites(16, 20, 19));
      sprites.group(7, "sl_arrows", CacheBuilder.GZIP).file(0, "", blankSprites(4, 15, 16));
      sprites.group(8, "sl_stars", CacheBuilder.GZIP).file(0, "", blankSprites(2, 11, 11));
      sprites.group(9, "sl_button", CacheBuilder.BZIP2).file(0, "", blankSprites(1, 100, 35));

      // Still to come, once the client defines their formats: fonts (same group id and name in
      // archives 8 and 13), the title track "scape main" (archive 6) with its instruments (15) and
      // samples (4, 14), and the textures (archive 9, group 0).
      return cache.build();
   }

   static byte[] blankJpeg(int width, int height) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
      return out.toByteArray();
   }

   /**
    * An indexed sprite set (notes/map-audio-cache-net.md §6-I) of count blank sprites: row-major
    * pixels all palette index 0 (transparent), an empty palette, then the trailer.
    */
   static byte[] blankSprites(int count, int width, int height) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (int i = 0; i < count; i++) {
         out.writeByte(0);
         out.write(new byte[width * height]);
      }
      out.writeShort(width);
      out.writeShort(height);
      out.writeByte(0);
      // All x offsets, then all y offsets, widths and heights.
      for (int field : new int[] {0, 0, width, height}) {
         for (int i = 0; i < count; i++) {
            out.writeShort(field);
         }
      }
      out.writeShort(count);
      return bytes.toByteArray();
   }
}
