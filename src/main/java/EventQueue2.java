/**
 * Reads a track's MIDI event data (the standard file layout: an MThd chunk with format, track count
 * and ticks per quarter note, then one MTrk chunk per track) as one slot per track. slotOwner holds
 * the tick of each slot's next event; timeOf turns a tick into time at the tempo events read so far,
 * in microseconds times division.
 */
public class EventQueue2 {
   /**
    * Ticks per quarter note from the header; it is the factor in timeOf's unit.
    */
   int division;
   int[] slotOwner;
   byte[] data;
   /**
    * The offset of each track's first event, past its 8-byte chunk header.
    */
   int[] slotStart;
   // Where each slot reads next; -1 once it has read its end of track.
   int[] slotPosition;
   /**
    * The last channel status of each slot, used when an event leaves its status byte out.
    */
   int[] runningStatus;
   /**
    * One read position shared by all slots: beginSlot loads it and releaseSlot stores it back, so
    * slots must be read one at a time.
    */
   int cursor;
   long baseTime;
   int baseTick;
   // Microseconds per quarter note.
   int tempo;

   void loadTrackData(Object sequence) {
      this.data = (byte[])sequence;
      // The header chunk's length is at bytes 4-7; with the usual length 6 the first track chunk
      // starts at 14 and its events at 22.
      int position = 8 + this.readInt(4);
      int tracks = this.readShort(10);
      this.division = this.readShort(12);
      this.slotStart = new int[tracks];
      for(int slot = 0; slot < tracks; ++slot) {
         this.slotStart[slot] = position + 8;
         // Each chunk takes 8 header bytes plus its stated length.
         position += 8 + this.readInt(position + 4);
      }

      this.slotOwner = new int[tracks];
      this.slotPosition = new int[tracks];
      this.runningStatus = new int[tracks];
      this.rewindSlots(0L);
   }

   void rewindSlots(long time) {
      for(int slot = 0; slot < this.slotStart.length; ++slot) {
         this.slotPosition[slot] = this.slotStart[slot];
         this.slotOwner[slot] = 0;
         this.runningStatus[slot] = 0;
      }

      this.baseTime = time;
      this.baseTick = 0;
      // 500000 microseconds per quarter note is the MIDI default until a tempo event is read.
      this.tempo = 500000;
   }

   // Starts the track again at time: every slot back at its first event.
   void scheduleAt(long time) {
      this.rewindSlots(time);
      for(int slot = 0; slot < this.slotStart.length; ++slot) {
         // Reads each slot's first delta so slotOwner holds the tick of its first event.
         this.beginSlot(slot);
         this.advanceSlot(slot);
         this.releaseSlot(slot);
      }

   }

   void clearAll() {
      // After this hasTrack is false, and loadTrackData must run again before the slot methods are
      // used.
      this.data = null;
      this.slotStart = null;
      this.slotOwner = null;
      this.slotPosition = null;
      this.runningStatus = null;
   }

   boolean hasTrack() {
      return this.data != null;
   }

   boolean hasEnded() {
      for(int slot = 0; slot < this.slotPosition.length; ++slot) {
         if(this.slotPosition[slot] >= 0) {
            return false;
         }
      }

      return true;
   }

   int slotCount() {
      return this.slotStart.length;
   }

   void beginSlot(int slot) {
      this.cursor = this.slotPosition[slot];
   }

   void releaseSlot(int slot) {
      this.slotPosition[slot] = this.cursor;
   }

   void resetCursor() {
      this.cursor = -1;
   }

   // Adds the delta time before the slot's next event.
   void advanceSlot(int slot) {
      // Deltas accumulate, so slotOwner is an absolute tick, not a gap.
      this.slotOwner[slot] += this.readLength();
   }

   /**
    * The slot's next event: a channel message packed as status | data1 << 8 | data2 << 16, 1 at the
    * end of the track, 0 for the other meta and system events (a tempo change takes effect here).
    */
   int readSlot(int slot) {
      int status = this.data[this.cursor] & 255;
      // A byte below 128 is data under running status; the cursor stays put so that byte is read
      // as the first data byte.
      if(status >= 128) {
         ++this.cursor;
      } else {
         status = this.runningStatus[slot];
      }

      if(status == 255) {
         int type = this.data[this.cursor++] & 255;
         int length = this.readLength();
         int start = this.cursor;
         this.cursor += length;
         // Meta type 47 (end of track) returns 1 with the cursor already past it.
         if(type == 47) {
            return 1;
         }

         if(type == 81) {
            // Rebasing at this event's tick keeps earlier ticks at the times they had under the
            // old tempo.
            this.baseTime = this.timeOf(this.slotOwner[slot]);
            this.baseTick = this.slotOwner[slot];
            // Three big-endian bytes of microseconds per quarter note.
            this.tempo = (this.data[start] & 255) << 16 | (this.data[start + 1] & 255) << 8 | this.data[start + 2] & 255;
         }

         return 0;
      } else if(status == 240 || status == 247) {
         int length = this.readLength();
         this.cursor += length;
         return 0;
      } else {
         this.runningStatus[slot] = status;
         int message = status | (this.data[this.cursor++] & 127) << 8;
         // Statuses 0xC0 to 0xDF (program change and channel pressure) carry one data byte, all
         // other channel messages two.
         if((status & 224) != 192) {
            message |= (this.data[this.cursor++] & 127) << 16;
         }

         return message;
      }
   }

   // The slot due first; the lowest of equal ones.
   int headSlot() {
      int head = -1;
      for(int slot = 0; slot < this.slotPosition.length; ++slot) {
         // Slots with a negative position are skipped; the result is -1 when every slot has ended.
         if(this.slotPosition[slot] >= 0 && (head < 0 || this.slotOwner[slot] < this.slotOwner[head])) {
            head = slot;
         }
      }

      return head;
   }

   long timeOf(int tick) {
      // Tempo 500000 with base tick 0 and base time 0 turns tick 960 into 480,000,000, which at
      // division 480 is two quarter notes, one second times 480.
      return this.baseTime + (long)(tick - this.baseTick) * (long)this.tempo;
   }

   int readLength() {
      int length = 0;
      int b;
      do {
         // Bytes are signed, so a set high bit reads as negative and means another byte follows:
         // 0x81 0x00 gives 128.
         b = this.data[this.cursor++];
         length = length << 7 | b & 127;
      } while(b < 0);

      return length;
   }

   int readShort(int position) {
      // Big-endian: the first byte is the high one.
      return (this.data[position] & 255) << 8 | this.data[position + 1] & 255;
   }

   int readInt(int position) {
      return this.readShort(position) << 16 | this.readShort(position + 2);
   }
}
