/**
 * A music track: its MIDI event data (sequence) and, while the synthesizer prepares it, the
 * instruments and keys it plays (notes).
 */
public class Track {
   /**
    * Null until rewind builds it, and null again after complete; it holds one NoteEvent per
    * distinct program value, keyed by that value.
    */
   NodeQueue notes;
   /**
    * The raw track bytes the constructor takes, which rewind hands to EventQueue2.loadTrackData.
    */
   Object sequence;

   Track(byte[] sequence) {
      this.sequence = sequence;
   }

   /**
    * Lists the instruments the track plays, by the program value each channel has at its note-ons
    * (bank bits as controllers 0 and 32 set them, plus the program number), with their keys.
    */
   void rewind() {
      // Built only once: a second call keeps the existing list until complete clears it.
      if(this.notes != null) {
         return;
      }

      this.notes = new NodeQueue();
      int[] bank = new int[16];
      int[] program = new int[16];
      EventQueue2 events = new EventQueue2();
      events.loadTrackData(this.sequence);
      events.scheduleAt(0L);

      // headSlot gives the next slot with an event due and a negative value when none remain; each
      // slot read is released at the end of its pass.
      for(int slot = events.headSlot(); slot >= 0; slot = events.headSlot()) {
         events.beginSlot(slot);
         int message = events.readSlot(slot);
         if(message == 1) {
            events.resetCursor();
         } else {
            // A message packs the status byte in bits 0-7, the first data byte in bits 8-14 and
            // the second in bits 16-22.
            int channel = message & 15;
            int status = message & 240;
            int data1 = message >> 8 & 127;
            if(status == 176 && data1 == 0) {
               // Controller 0 fills bits 14-20 and controller 32 fills bits 7-13, each clearing
               // only its own field; with values 1 and 2 and then program 5, the program value is
               // 16384 + 256 + 5 = 16645.
               bank[channel] = (message >> 16 & 127) << 14 | bank[channel] & ~2080768;
            } else if(status == 176 && data1 == 32) {
               bank[channel] = (message >> 16 & 127) << 7 | bank[channel] & ~16256;
            } else if(status == 192) {
               program[channel] = bank[channel] + data1;
            } else if(status == 144 && (message >> 16 & 127) > 0) {
               NoteEvent note = (NoteEvent)this.notes.first();
               // A linear search, so a program used on several channels or at several note-ons
               // shares one entry.
               while(note != null && note.key != (long)program[channel]) {
                  note = (NoteEvent)this.notes.next();
               }

               if(note == null) {
                  note = new NoteEvent();
                  note.key = (long)program[channel];
                  this.notes.add(note);
               }

               note.noteKey[data1] = 1;
            }

            events.advanceSlot(slot);
         }

         events.releaseSlot(slot);
      }

   }

   // Ready to play: the list is no longer needed.
   void complete() {
      this.notes = null;
   }
}
