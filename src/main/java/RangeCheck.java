/**
 * Option-enable test on component flags: index 3 tests bit 4.
 */
public class RangeCheck {

   // Bits 1 to 10 of a component's flags enable its options 1 to 10 (index 0 to 9).
   static boolean checkRange(int flags, int index, byte guard) {
      return (flags >> index + 1 & 1) != 0;
   }
}
