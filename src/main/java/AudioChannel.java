/*
 * Opens an output channel on the sound device and keeps it fed. open builds a Channel, sizes its
 * mix buffer, opens the device, sets the buffer size and attaches the stream. process then fills
 * the device's free space one block at a time. Subclasses supply device opening, buffer sizing,
 * writing and the count of queued frames.
 */
import java.awt.Component;

/**
 * A PCM output channel on the sound device. process mixes the stream in blocks of BLOCK frames and
 * writes them for as long as the device's buffer for the channel (capacity frames) has room.
 */
public abstract class AudioChannel {

   static final int BLOCK = 256;
   static int clanMemberCount;
   AudioStream stream;
   int[] samples;
   int capacity;

   /**
    * Channel id of the device, buffered capacity frames, playing stream.
    */
   static AudioChannel open(AsyncRequestQueue queue, Component component, int id, int capacity, AudioStream stream) throws Exception {
      Channel channel = new Channel(queue, id);
      // Two ints per block frame when EntryLoader.isOpen, one otherwise.
      channel.samples = new int[BLOCK * (EntryLoader.isOpen ? 2 : 1)];
      channel.capacity = capacity;
      channel.openDevice(component);
      channel.setBufferSize(capacity);
      channel.stream = stream;
      return channel;
   }

   // Opens the device.
   abstract void openDevice(Component component) throws Exception;

   // Sets the channel's buffer size in frames.
   abstract void setBufferSize(int frames) throws Exception;

   // Writes samples.
   abstract void write();

   // Frames written but not yet played.
   abstract int getRemaining();

   /**
    * Synchronized on the channel, so two threads calling process don't interleave blocks.
    */
   final synchronized void process(byte guard) {
      // Room is measured once: capacity 2048 with 600 queued gives 1448, so five blocks (1280
      // frames) are written and 168 frames wait for a later call.
      for(int room = this.capacity - this.getRemaining(); room >= BLOCK; room -= BLOCK) {
         // The stream adds into the buffer, so it is zeroed before each block.
         java.util.Arrays.fill(this.samples, 0);
         this.stream.mix(this.samples, 0, BLOCK);
         this.write();
      }

   }

}
