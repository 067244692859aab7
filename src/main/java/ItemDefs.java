/*
 * Loads item definitions on demand through a 64-entry LRU cache, and holds the archives and block
 * files used for items and music. invalidate copies part of the frame buffer straight onto the
 * canvas.
 */
import java.awt.Graphics;

public class ItemDefs {
   static BlockCacheFile blockFile;
   static FileArchive dataArchive;
   static FileArchive itemGroup;
   static FileArchive itemSet;
   static FileArchive musicArchive;
   static BlockCacheFile musicIndex;
   static FileArchive songIndex;
   static FileArchive trackArchive;
   static LruCache cache = new LruCache(64);

   // A definition the archive does not have reads as the defaults.
   static FontHolder get(int id, byte guard) {
      FontHolder item = (FontHolder)cache.get(id);
      if(item != null) {
         return item;
      }

      item = new FontHolder();
      byte[] data = dataArchive.getFile(10, id, 0);
      if(data != null) {
         item.decode(new ByteBuffer(data));
      }

      // A noted item is built from two other definitions, which are fetched (and cached) through
      // get before this one is cached.
      if(item.noteTemplate * -1664786729 != -1) {
         item.toNote(get(item.noteTemplate * -1664786729, guard), get(item.noteId * 1554965355, guard));
      }

      // The definition is cached even when the archive had no data, so a missing id is not read
      // again while it stays in the cache.
      cache.put(item, id);
      return item;
   }

   // The rectangle of the frame buffer goes to the canvas at once.
   static void invalidate(int x, int y, int width, int height, int guard) {
      try {
         Graphics graphics = ResourceStream.canvas.getGraphics();
         SequencedObject.frameBuffer.drawClipped(graphics, x, y, width, height);
         graphics.dispose();
      } catch(Exception e) {
         // If drawing directly fails, AWT is asked for a repaint instead, which it carries out
         // later on its own thread.
         ResourceStream.canvas.repaint();
      }
   }
}
