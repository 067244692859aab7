public class KeyboardState {
   static int[] eventCodes;
   static int eventCount;
   static boolean[] pressed;

   static int idleTicks(int arg0) {
      throw new Error("gap");
   }
}
