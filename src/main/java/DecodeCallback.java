/**
 * An envelope over a sound: u8 point count, then per point u16 position (in 1/65536 of the sound's
 * length) and u16 level (0-65535). Between points the level runs in a straight line; before the
 * first and after the last it holds.
 */
public class DecodeCallback {

   int[] positions;
   int[] levels;

   /**
    * Replaces any earlier points and reads 1 + 4 x count bytes.
    */
   void decode(ByteBuffer buffer) {
      int points = buffer.readUnsignedByte5(0);
      this.positions = new int[points];
      this.levels = new int[points];
      for(int i = 0; i < points; ++i) {
         this.positions[i] = buffer.readUnsignedShort((byte)0);
         this.levels[i] = buffer.readUnsignedShort((byte)0);
      }

   }

   int levelAt(int position) {
      int next = 0;
      // next stops at the first point whose position is greater than the argument.
      while(next < this.positions.length && this.positions[next] <= position) {
         ++next;
      }

      if(next == 0) {
         // With no points the level is 0.
         return this.levels.length == 0 ? 0 : this.levels[0];
      } else if(next == this.positions.length) {
         return this.levels[next - 1];
      } else {
         int from = this.positions[next - 1];
         int level = this.levels[next - 1];
         // The divisor is positive because positions[next] > position >= from, and the long cast
         // keeps a 65535 x 65535 product from overflowing; points (0, 0) and (32768, 65535) at
         // 16384 give 65535 x 16384 / 32768 = 32767.
         return level + (int)((long)(this.levels[next] - level) * (position - from) / (this.positions[next] - from));
      }
   }
}
