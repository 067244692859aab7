// Stand-in for the sound device: no audio device exists here, so the lines are played by the clock
// and what they play, mixed, goes as 16-bit little-endian PCM to the file the setting client.soundFile names.
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

final class SoundDevice {

   static final class Line {
      final short[] queue;
      int queued;

      Line(int samples) {
         queue = new short[samples];
      }
   }

   final int rate;
   final int channels;
   final ArrayList<Line> lines = new ArrayList<Line>();
   final long start = System.nanoTime();
   long played;
   OutputStream out;

   SoundDevice(int rate, int channels) {
      this.rate = rate;
      this.channels = channels;
      String file = System.getProperty("client.soundFile");
      try {
         out = file == null ? null : new FileOutputStream(file);
      } catch (IOException e) {
         System.err.println("sound device: " + e);
      }
   }

   synchronized Line line(int frames) {
      Line line = new Line(frames * channels);
      lines.add(line);
      return line;
   }

   /** Takes what fits in the line's buffer. */
   synchronized void write(Line line, byte[] data, int length) {
      play();
      for (int i = 0; i + 1 < length && line.queued < line.queue.length; i += 2) {
         line.queue[line.queued++] = (short) (data[i] & 255 | data[i + 1] << 8);
      }
   }

   /** Samples written to the line and not played yet. */
   synchronized int queued(Line line) {
      play();
      return line.queued;
   }

   synchronized void flush(Line line) {
      line.queued = 0;
   }

   synchronized void close(Line line) {
      lines.remove(line);
   }

   /** Plays the frames that are due by the clock: each line's next ones (silence where it has none), summed. */
   void play() {
      long due = (System.nanoTime() - start) * rate / 1000000000L;
      int frames = (int) Math.min(due - played, rate);
      if (frames <= 0) {
         return;
      }
      played = due;
      int samples = frames * channels;
      byte[] pcm = new byte[samples * 2];
      for (int i = 0; i < samples; i++) {
         int sum = 0;
         for (Line line : lines) {
            if (i < line.queued) {
               sum += line.queue[i];
            }
         }
         sum = Math.max(-32768, Math.min(32767, sum));
         pcm[i * 2] = (byte) sum;
         pcm[i * 2 + 1] = (byte) (sum >> 8);
      }
      for (Line line : lines) {
         int used = Math.min(samples, line.queued);
         System.arraycopy(line.queue, used, line.queue, 0, line.queued - used);
         line.queued -= used;
      }
      if (out != null) {
         try {
            out.write(pcm);
            out.flush();
         } catch (IOException e) {
            System.err.println("sound device: " + e);
            out = null;
         }
      }
   }
}
