/**
 * The chat text coder (PacketStrings.decrypter): a canonical Huffman code over byte values built
 * from a code length per value. Codes of one length are consecutive in value order, shorter codes
 * first; bits are packed from the high bit of each byte down.
 */
public class Decrypter {

   /** The code length of each byte value: short codes for the space and common lower-case letters. */
   static final byte[] CODE_LENGTHS = {
      16, 16, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      3, 9, 13, 13, 12, 12, 12, 9, 12, 12, 12, 12, 8, 10, 8, 12,
      10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 12, 12, 12, 12, 9,
      12, 11, 11, 11, 11, 11, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
      10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 12, 12, 12, 12, 12,
      12, 4, 6, 6, 5, 3, 6, 6, 5, 4, 10, 7, 5, 6, 4, 4,
      6, 10, 4, 4, 4, 6, 7, 6, 10, 6, 11, 12, 12, 12, 12, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
      15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15};

   /**
    * Kept for compress, which writes each value's code in this many bits.
    */
   byte[] lengths;
   /**
    * The code of each byte value, assigned by the constructor.
    */
   int[] codes = new int[256];
   // per length: the first code, how many codes, where they start in symbols
   int[] firstCode = new int[33];
   int[] codeCount = new int[33];
   int[] firstIndex = new int[33];
   /**
    * Byte values ordered by code length and then by value; decompress reaches them through
    * firstIndex.
    */
   int[] symbols = new int[256];

   /**
    * At each length the values with that length take consecutive codes in value order, then the
    * next code doubles to open the next length; a at length 1 and b, c at length 2 give a = 0, b =
    * 10 and c = 11 in binary, and values of length 0 get no code.
    */
   Decrypter(byte[] lengths) {
      this.lengths = lengths;
      int index = 0;
      int code = 0;
      for(int length = 1; length <= 32; ++length) {
         this.firstCode[length] = code;
         this.firstIndex[length] = index;
         for(int value = 0; value < 256; ++value) {
            if(lengths[value] == length) {
               this.symbols[index++] = value;
               this.codes[value] = code++;
               ++this.codeCount[length];
            }
         }

         code <<= 1;
      }

   }

   /**
    * Decodes count bytes into dst from the bits at src[srcOffset]; returns the bytes of src used.
    */
   int decompress(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count, int guard) {
      int bit = 0;
      for(int n = 0; n < count; ++n) {
         int code = 0;
         int length = 0;
         while(true) {
            // Takes bit (bit & 7) counted from the high end of the current byte.
            code = code << 1 | src[srcOffset + (bit >> 3)] >> 7 - (bit & 7) & 1;
            ++bit;
            ++length;
            // A code that failed at one length is, after its next bit, at least the next length's
            // firstCode, so the difference is never negative, and a difference below the count is
            // a complete code; in the example, bits 1, 0 fail at length 1 (1 - 0 is not below 1)
            // and give b at length 2.
            if(code - this.firstCode[length] < this.codeCount[length]) {
               dst[dstOffset + n] = (byte)this.symbols[this.firstIndex[length] + code - this.firstCode[length]];
               break;
            }
         }
      }

      // A partly used last byte counts as used.
      return bit + 7 >> 3;
   }

   /**
    * Encodes length bytes of src into dst at dstOffset; returns the bytes written.
    */
   int compress(byte[] src, int srcOffset, int length, byte[] dst, int dstOffset, int guard) {
      int bit = 0;
      for(int n = srcOffset; n < srcOffset + length; ++n) {
         int value = src[n] & 255;
         int code = this.codes[value];
         for(int b = this.lengths[value] - 1; b >= 0; --b) {
            int at = dstOffset + (bit >> 3);
            // Each new byte is zeroed before its first bit so old contents of dst do not mix into
            // the OR.
            if((bit & 7) == 0) {
               dst[at] = 0;
            }

            dst[at] = (byte)(dst[at] | (code >> b & 1) << 7 - (bit & 7));
            ++bit;
         }
      }

      return bit + 7 >> 3;
   }
}
