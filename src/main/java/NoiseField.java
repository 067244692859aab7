/**
 * Repeatable integer noise: the same coordinates always give the same value.
 */
public class NoiseField {

   // A value 0..255 for each integer point, from an integer hash of its coordinates.
   static int sample(int x, int y, int guard) {
      int n = x + y * 57;
      n ^= n << 13;
      int hash = n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff;
      // >> 19 & 0xff keeps bits 19 to 26 of the non-negative 31-bit hash.
      return hash >> 19 & 0xff;
   }
}
