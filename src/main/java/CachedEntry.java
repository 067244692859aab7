/**
 * A texture. Its definition, a file of group 0 of the textures archive: u16 sprite group (its first
 * sprite, in the sprites archive, gives the pixels, loaded on demand as size by size colours), u16
 * level (the average colour, 16-bit HSL, that flat drawing uses), u8 flagged (palette index 0
 * clear), u8 updateRate (rows a cycle the pixels scroll by).
 */
public class CachedEntry extends CacheNode2 {

   boolean active;
   int[] data;
   boolean flagged;
   int level;
   int updateRate;
   int sprite;
   int size;

   CachedEntry(ByteBuffer buffer) {
      this.sprite = buffer.readUnsignedShort((byte)0);
      this.level = buffer.readUnsignedShort((byte)0);
      this.flagged = buffer.readUnsignedByte5(0) == 1;
      this.updateRate = buffer.readUnsignedByte5(0);
   }

   /**
    * Dropping data makes the next load decode the sprite again.
    */
   void clear() {
      this.data = null;
   }

   // Each colour channel is raised to the power brightness, as in the palette of SineTable.
   boolean load(double brightness, int size, FileArchive sprites) {
      // Returns false and leaves data as it was when the sprite group can't be decoded yet.
      if(!SpriteDecoder.decodeIfPresent(sprites, this.sprite, 0)) {
         return false;
      }

      int width = SpriteDecoder.widths[0];
      int height = SceneLoader.heightCache[0];
      byte[] indices = SpriteDecoder.pixelData[0];
      int[] colors = new int[SpriteDecoder.palette.length];
      // The loop starts at 1, so colors[0] keeps the fresh array's 0.
      for(int i = 1; i < colors.length; ++i) {
         int rgb = SpriteDecoder.palette[i];
         // Brightness 0.8 on a channel of 128 gives 0.5 to the power 0.8, about 0.574, times 256
         // is 147, so powers below 1 brighten.
         int red = (int)(Math.pow((double)(rgb >> 16 & 255) / 256.0D, brightness) * 256.0D);
         int green = (int)(Math.pow((double)(rgb >> 8 & 255) / 256.0D, brightness) * 256.0D);
         int blue = (int)(Math.pow((double)(rgb & 255) / 256.0D, brightness) * 256.0D);
         colors[i] = red << 16 | green << 8 | blue;
      }

      this.data = new int[size * size];
      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            // Nearest-pixel scaling: texel (x, y) reads sprite pixel (x × width / size, y × height
            // / size), so a 64-wide sprite at size 128 repeats each pixel twice.
            int index = indices[x * width / size + y * height / size * width] & 255;
            this.data[x + y * size] = index == 0 && this.flagged ? 0 : colors[index];
         }
      }

      this.size = size;
      // The decoder's shared static arrays are released after the copy, so nothing here keeps the
      // sprite.
      SpriteDecoder.xOffsets = null;
      SpriteDecoder.yOffsets = null;
      SpriteDecoder.widths = null;
      SceneLoader.heightCache = null;
      SpriteDecoder.palette = null;
      SpriteDecoder.pixelData = (byte[][])null;
      return true;
   }

   // Scrolls the pixels down by updateRate rows for each of the cycles.
   void update(int cycles) {
      // Before load data is null, so size is never 0 in the modulo.
      if(this.data != null) {
         // Rows are taken mod size, so scrolling wraps: size 64, updateRate 2 and 40 cycles give
         // 80 % 64 = 16 rows.
         int rows = cycles * this.updateRate % this.size;
         int[] scrolled = new int[this.data.length];
         // The first copy moves the pixels down by rows rows; the second brings the bottom rows
         // round to the top.
         System.arraycopy(this.data, 0, scrolled, rows * this.size, this.data.length - rows * this.size);
         System.arraycopy(this.data, this.data.length - rows * this.size, scrolled, 0, rows * this.size);
         this.data = scrolled;
      }
   }
}
