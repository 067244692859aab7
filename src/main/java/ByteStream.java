/**
 * Holds a plane, x and y given to the constructor and stored multiplied by constants, room for
 * five CollisionChecker objects with a matching five-entry objectEdges array, several decoration
 * references and a groundBelow link to another ByteStream. Its static helpers do not touch that
 * state: a Windows-1252 byte decoder and two character or bit tests. Each helper takes a guard
 * argument, and certain guard values make it throw IllegalStateException.
 */
public final class ByteStream extends CacheNode2 {
   int objectCount;
   int x;
   int allObjectEdges;
   CollisionChecker[] objects = new CollisionChecker[5];
   StringUtils paint;
   ReaderNode floorDecoration;
   ValueUtils wall;
   SceneSettings wallDecoration;
   MenuHolder shapedPaint;
   ScreenRegion itemPile;
   int pending;
   ByteStream groundBelow;
   int[] objectEdges = new int[5];
   int originalPlane;
   int written;
   boolean closed;
   boolean overflow;
   boolean closed2;
   int frameCount;
   int headerSize;
   int y;
   int plane;
   int tailSize;

    // Decodes Windows-1252 bytes, skipping zero bytes.
    public static String decodeCp1252(byte[] src, int offset, int count, int guard) {
      // Zero bytes are dropped, so count is only an upper bound and the string is cut to length at
      // the end. src must hold offset+count bytes or the read throws
      // ArrayIndexOutOfBoundsException.
      char[] chars = new char[count];
      int length = 0;

      for(int index = 0; index < count; ++index) {
         // With count above 0, every iteration throws IllegalStateException unless guard is
         // -521897307.
         if (guard != -521897307) {
            throw new IllegalStateException();
         }

         int value = src[index + offset] & 255;
         if (value == 0) {
            if (guard != -521897307) {
               throw new IllegalStateException();
            }
         } else {
            if (value >= 128) {
               if (guard != -521897307) {
                  throw new IllegalStateException();
               }

               // Only bytes 128..159 go through CharTables.cp1252HighChars at value - 128, and a
               // table entry of 0 becomes '?'. Bytes 1..127 and 160..255 keep their own char code.
               if (value < 160) {
                  char mapped = CharTables.cp1252HighChars[value - 128];
                  if (mapped == 0) {
                     if (guard != -521897307) {
                        throw new IllegalStateException();
                     }

                     mapped = '?';
                  }

                  value = mapped;
               }
            }

            chars[length++] = (char)value;
         }
      }

      // For src bytes 72, 0, 105 with count 3, length ends at 2 and the result is "Hi".
      return new String(chars, 0, length);
   }

   ByteStream(int plane, int x, int y) {
      this.objectCount = 0;
      // Both plane and originalPlane come from the one argument: plane is scaled by one constant
      // and originalPlane is that stored value times another.
      this.originalPlane = (this.plane = plane * 1932502633) * -1857991313;
      this.x = x * -516078115;
      this.y = y * 1232887195;
   }

    public static boolean isFlagBit29Set(int value, int guard) {
      boolean set;
      // Shifting right by 29 and masking the low bit gives true for 0x20000000 and false for
      // 0x10000000. With the bit set, a guard of -940567991 or more throws.
      if ((value >> 29 & 1) != 0) {
         if (guard >= -940567991) {
            throw new IllegalStateException();
         }

         set = true;
      } else {
         set = false;
      }

      return set;
   }

    public static boolean isAsciiLetterOrDigit(char ch, short guard) {
      // The three ranges are tested in turn, so '_' (95) passes the lower bounds of '0' and 'A'
      // but no upper bound and ends false. The guard is checked only on branches that are reached,
      // so ' ' returns false with any guard.
      if (ch >= '0') {
         if (guard != 255) {
            throw new IllegalStateException();
         }

         if (ch <= '9') {
            return true;
         }
      }

      if (ch >= 'A') {
         if (guard != 255) {
            throw new IllegalStateException();
         }

         if (ch <= 'Z') {
            return true;
         }

         if (guard != 255) {
            throw new IllegalStateException();
         }
      }

      if (ch >= 'a') {
         if (guard != 255) {
            throw new IllegalStateException();
         }

         if (ch <= 'z') {
            return true;
         }
      }

      return false;
   }

}
