public class Track {
   NodeQueue notes;
   Object sequence;

   void complete() {
      throw new Error("gap");
   }

   void rewind() {
      throw new Error("gap");
   }
}
