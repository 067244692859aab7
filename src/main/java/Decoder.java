// Unpacks a container: u8 compression (0 none, 1 bzip2, 2 gzip), i32 length, i32 unpacked length
// when compressed, then the payload. Bytes after the payload are ignored.
public class Decoder {
   static int lookTileX;
   /**
    * One inflater is shared by every call, so the lock where it is used keeps calls on different
    * threads from overlapping.
    */
   static GzipInflater inflater = new GzipInflater();

   static byte[] unpack(byte[] container, byte guard) {
      ByteBuffer buffer = new ByteBuffer(container);
      int compression = buffer.readUnsignedByte5(1239743322);
      int length = buffer.readInt6((byte)-101);
      // The payload must fit after the 5-byte header of type and length, and a negative or
      // oversized length throws.
      if(length < 0 || length > container.length - 5) {
         throw new RuntimeException("");
      } else if(compression == 0) {
         byte[] data = new byte[length];
         System.arraycopy(container, 5, data, 0, length);
         return data;
      } else {
         int size = buffer.readInt6((byte)-101);
         // A compressed payload starts after 9 header bytes; the unpacked size only has to be
         // non-negative.
         if(size < 0 || length > container.length - 9) {
            throw new RuntimeException("");
         }
         byte[] data = new byte[size];
         if(compression == 1) {
            // bzip2 must yield exactly size bytes, or the container is rejected.
            if(Bzip2Decoder.decompress(data, size, container, length, 9) != size) {
               throw new RuntimeException("");
            }
         } else if(compression == 2) {
            synchronized(inflater) {
               // buffer already sits at offset 9, past the three header fields, where the gzip
               // stream begins.
               inflater.decompress(buffer, data);
            }
         } else {
            throw new RuntimeException("");
         }
         return data;
      }
   }
}
