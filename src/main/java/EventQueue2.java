public class EventQueue2 {
   int division;
   int[] slotOwner;

   void advanceSlot(int arg0) {
      throw new Error("gap");
   }

   void beginSlot(int arg0) {
      throw new Error("gap");
   }

   void clearAll() {
      throw new Error("gap");
   }

   boolean hasEnded() {
      throw new Error("gap");
   }

   boolean hasTrack() {
      throw new Error("gap");
   }

   int headSlot() {
      throw new Error("gap");
   }

   void loadTrackData(Object arg0) {
      throw new Error("gap");
   }

   int readSlot(int arg0) {
      throw new Error("gap");
   }

   void releaseSlot(int arg0) {
      throw new Error("gap");
   }

   void resetCursor() {
      throw new Error("gap");
   }

   void scheduleAt(long arg0) {
      throw new Error("gap");
   }

   int slotCount() {
      throw new Error("gap");
   }

   long timeOf(int arg0) {
      throw new Error("gap");
   }
}
