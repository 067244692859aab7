// The game connection's buffer. Opcodes are offset by an ISAAC key stream seeded at login, and
// update packets are read bit by bit between initBitAccess and finishBitAccess.
public final class PacketBuffer extends ByteBuffer {

   /**
    * BIT_MASKS[n] keeps the low n bits of a value: BIT_MASKS[3] is 7.
    */
   static final int[] BIT_MASKS = new int[33];
   int bitPosition;
   /**
    * isaacResults is the current batch of 256 keys, isaacMemory the generator's state, and
    * isaacCount how many keys of the batch remain.
    */
   int[] isaacResults;
   int[] isaacMemory;
   int isaacA;
   int isaacB;
   int isaacC;
   int isaacCount;

   static {
      for(int bits = 0; bits < 32; ++bits) {
         BIT_MASKS[bits] = (1 << bits) - 1;
      }
      // Set apart because Java takes an int shift count mod 32, so 1 << 32 is 1 and the formula
      // would give 0.
      BIT_MASKS[32] = -1;
   }

   public PacketBuffer(int size) {
      super(size);
   }

   public PacketBuffer(byte[] data) {
      super(data);
   }

   public void encodeKeys(int[] seed, byte guard) {
      // seed fills the start of isaacResults, so it may hold at most 256 ints; the rest stay 0.
      this.isaacResults = new int[256];
      this.isaacMemory = new int[256];
      for(int index = 0; index < seed.length; ++index) {
         this.isaacResults[index] = seed[index];
      }
      this.isaacA = 0;
      this.isaacB = 0;
      this.isaacC = 0;
      // Eight mixers start equal and are scrambled for four rounds before the seed is folded in.
      int a = -1640531527, b = a, c = a, d = a, e = a, f = a, g = a, h = a;
      for(int round = 0; round < 4; ++round) {
         a ^= b << 11; d += a; b += c;
         b ^= c >>> 2; e += b; c += d;
         c ^= d << 8; f += c; d += e;
         d ^= e >>> 16; g += d; e += f;
         e ^= f << 10; h += e; f += g;
         f ^= g >>> 4; a += f; g += h;
         g ^= h << 8; b += g; h += a;
         h ^= a >>> 9; c += h; a += b;
      }
      // Pass 0 folds the seed into isaacMemory; pass 1 folds that memory in again, so every word
      // depends on the whole seed.
      for(int pass = 0; pass < 2; ++pass) {
         int[] source = pass == 0 ? this.isaacResults : this.isaacMemory;
         for(int index = 0; index < 256; index += 8) {
            a += source[index]; b += source[index + 1]; c += source[index + 2]; d += source[index + 3];
            e += source[index + 4]; f += source[index + 5]; g += source[index + 6]; h += source[index + 7];
            a ^= b << 11; d += a; b += c;
            b ^= c >>> 2; e += b; c += d;
            c ^= d << 8; f += c; d += e;
            d ^= e >>> 16; g += d; e += f;
            e ^= f << 10; h += e; f += g;
            f ^= g >>> 4; a += f; g += h;
            g ^= h << 8; b += g; h += a;
            h ^= a >>> 9; c += h; a += b;
            this.isaacMemory[index] = a; this.isaacMemory[index + 1] = b; this.isaacMemory[index + 2] = c; this.isaacMemory[index + 3] = d;
            this.isaacMemory[index + 4] = e; this.isaacMemory[index + 5] = f; this.isaacMemory[index + 6] = g; this.isaacMemory[index + 7] = h;
         }
      }
      this.isaacGenerate();
      // A count of 256 makes nextKey hand out the fresh batch from index 255 down to 0.
      this.isaacCount = 256;
   }

   void isaacGenerate() {
      this.isaacB += ++this.isaacC;
      for(int index = 0; index < 256; ++index) {
         int x = this.isaacMemory[index];
         switch(index & 3) {
         case 0:
            this.isaacA ^= this.isaacA << 13;
            break;
         case 1:
            this.isaacA ^= this.isaacA >>> 6;
            break;
         case 2:
            this.isaacA ^= this.isaacA << 2;
            break;
         default:
            this.isaacA ^= this.isaacA >>> 16;
         }
         this.isaacA += this.isaacMemory[index + 128 & 255];
         // (x & 1020) >> 2 takes bits 2 to 9 of x as a state index from 0 to 255.
         int y = this.isaacMemory[(x & 1020) >> 2] + this.isaacA + this.isaacB;
         this.isaacMemory[index] = y;
         this.isaacB = this.isaacMemory[(y >> 8 & 1020) >> 2] + x;
         this.isaacResults[index] = this.isaacB;
      }
   }

   int nextKey() {
      // Post-decrement: a count of 1 returns index 0; the next call finds 0, makes a new batch and
      // returns index 255.
      if(this.isaacCount-- == 0) {
         this.isaacGenerate();
         this.isaacCount = 255;
      }
      return this.isaacResults[this.isaacCount];
   }

   public void writeOpcode(int opcode, int guard) {
      // position is held scaled: adding 1799630037 advances it one byte and * -893670275 reads the
      // byte index, so - 1 is the byte just reserved. Each call uses up the next key.
      this.data[(this.position += 1799630037) * -893670275 - 1] = (byte)(opcode + this.nextKey());
   }

   public int readOpcode(int guard) {
      // & 255 after the subtraction gives the opcode as 0 to 255, whatever the sign of the byte.
      return this.data[(this.position += 1799630037) * -893670275 - 1] - this.nextKey() & 255;
   }

   public void writeLengthByte(int length, byte guard) {
      // Fills a placeholder that sits just before the length bytes written since it: position 10
      // with length 6 writes index 3.
      this.data[this.position * -893670275 - length - 1] = (byte)length;
   }

   public void writeLengthShort(int length, int guard) {
      // The two-byte form, high byte first: position 10 with length 6 writes indices 2 and 3.
      this.data[this.position * -893670275 - length - 2] = (byte)(length >> 8);
      this.data[this.position * -893670275 - length - 1] = (byte)length;
   }

   public void initBitAccess(int guard) {
      // From here on readBits moves only bitPosition; position stays put until finishBitAccess.
      this.bitPosition = this.position * -893670275 * 8;
   }

   public int readBits(int count, int guard) {
      int byteIndex = this.bitPosition >> 3;
      // Bits come most significant first; bitOffset is how many bits are left in the current byte.
      int bitOffset = 8 - (this.bitPosition & 7);
      int value = 0;
      // Example: bitPosition 5, count 6 gives bitOffset 3, so the low 3 bits of byte 0 become the
      // top 3 bits of the value; then byte 1 gives its top 3 bits, (b >> 5) & 7.
      for(this.bitPosition += count; count > bitOffset; bitOffset = 8) {
         value += (this.data[byteIndex++] & BIT_MASKS[bitOffset]) << count - bitOffset;
         count -= bitOffset;
      }
      if(count == bitOffset) {
         value += this.data[byteIndex] & BIT_MASKS[bitOffset];
      } else {
         // The mask cuts off the byte's sign extension.
         value += this.data[byteIndex] >> bitOffset - count & BIT_MASKS[count];
      }
      return value;
   }

   public void finishBitAccess(int guard) {
      // Rounds up to a whole byte: bitPosition 13 gives byte 2.
      this.position = (this.bitPosition + 7) / 8 * 1799630037;
   }

   public int bitsRemaining(int length, int guard) {
      // length is in bytes; the result turns negative once reading has run past it.
      return length * 8 - this.bitPosition;
   }

   // Name sorting ranks chars by their code; the language does not change it.
   static int charOrder(char character, int language, int guard) {
      return character;
   }

   // Big-endian, widened without sign: the bytes FF FF FF FF give 4294967295.
   public long readIntUnsigned(int guard) {
      return (long)this.readInt6((byte) -70) & 4294967295L;
   }
}
