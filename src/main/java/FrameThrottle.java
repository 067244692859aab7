/**
 * Paces a loop against the deadline held in lastNanos. Each pacing method sleeps until that
 * deadline, but never for less than a minimum delay, then pushes the deadline forward one to ten
 * steps and returns how many. getPixelColor, getPixelAlpha, getOffsetX, getOffsetY and
 * waitForCycles all run this same logic on the shared field. flush and setQuality reset the
 * deadline to the current time. lastNanos is written multiplied by one constant and read back
 * multiplied by another.
 */
public class FrameThrottle extends WidgetRenderer {
   // Next tick deadline in nanoseconds, kept in encoded form.
   long lastNanos = System.nanoTime() * -4964097083844684203L;

    int getPixelColor(int step, int minDelayMillis) {
      // The int is widened to long before the multiply, so large delays do not overflow; 5 ms
      // gives 5,000,000 ns.
      long minDelayNanos = minDelayMillis * 1000000L;
      long sleepNanos = this.lastNanos * 9115229406110791421L - System.nanoTime();
      // A deadline already passed gives a negative sleep, which is raised to the minimum, so
      // minDelayMillis of 1 then sleeps 1 ms.
      if (sleepNanos < minDelayNanos) {
         sleepNanos = minDelayNanos;
      }

      // Integer division truncates, so 1,999,999 ns sleeps 1 ms and anything under 1,000,000 ns
      // sleeps 0 ms.
      GameTicker.sleepMillis(sleepNanos / 1000000L);
      long now = System.nanoTime();

      int ticks;
      // The deadline always advances at least once. More steps are added only while it is still
      // behind now, and the cap of 10 makes a long stall return 10 instead of looping on.
      for(ticks = 0; ticks < 10 && (ticks < 1 || this.lastNanos * 9115229406110791421L < now); ++ticks) {
         this.lastNanos += (long)step * -4466633149024927936L;
      }

      // If 10 steps did not catch up, the deadline jumps to now, so the backlog is dropped rather
      // than carried into the next call.
      if (9115229406110791421L * this.lastNanos < now) {
         this.lastNanos = now * -4964097083844684203L;
      }

      return ticks;
   }

    int getPixelAlpha(int step, int minDelayMillis) {
      long minDelayNanos = minDelayMillis * 1000000L;
      long sleepNanos = this.lastNanos * 9115229406110791421L - System.nanoTime();
      if (sleepNanos < minDelayNanos) {
         sleepNanos = minDelayNanos;
      }

      GameTicker.sleepMillis(sleepNanos / 1000000L);
      long now = System.nanoTime();

      int ticks;
      for(ticks = 0; ticks < 10 && (ticks < 1 || this.lastNanos * 9115229406110791421L < now); ++ticks) {
         this.lastNanos += (long)step * -4466633149024927936L;
      }

      if (9115229406110791421L * this.lastNanos < now) {
         this.lastNanos = now * -4964097083844684203L;
      }

      return ticks;
   }

    int waitForCycles(int step, int minDelayMillis, int guard) {
      long minDelayNanos = minDelayMillis * 1000000L;
      long sleepNanos = this.lastNanos * 9115229406110791421L - System.nanoTime();
      if (sleepNanos < minDelayNanos) {
         // Pacing is the same as in getPixelColor. A guard of 1167825948 throws
         // IllegalStateException on any branch that checks it.
         if (guard == 1167825948) {
            throw new IllegalStateException();
         }

         sleepNanos = minDelayNanos;
      }

      GameTicker.sleepMillis(sleepNanos / 1000000L);
      long now = System.nanoTime();

      int ticks;
      for(ticks = 0; ticks < 10; ++ticks) {
         if (ticks >= 1) {
            if (guard == 1167825948) {
               throw new IllegalStateException();
            }

            if (this.lastNanos * 9115229406110791421L >= now) {
               break;
            }

            if (guard == 1167825948) {
               throw new IllegalStateException();
            }
         }

         this.lastNanos += (long)step * -4466633149024927936L;
      }

      if (9115229406110791421L * this.lastNanos < now) {
         if (guard == 1167825948) {
            throw new IllegalStateException();
         }

         this.lastNanos = now * -4964097083844684203L;
      }

      return ticks;
   }

    public void flush() {
      this.lastNanos = System.nanoTime() * -4964097083844684203L;
   }

    int getOffsetY(int step, int minDelayMillis) {
      long minDelayNanos = minDelayMillis * 1000000L;
      long sleepNanos = this.lastNanos * 9115229406110791421L - System.nanoTime();
      if (sleepNanos < minDelayNanos) {
         sleepNanos = minDelayNanos;
      }

      GameTicker.sleepMillis(sleepNanos / 1000000L);
      long now = System.nanoTime();

      int ticks;
      for(ticks = 0; ticks < 10 && (ticks < 1 || this.lastNanos * 9115229406110791421L < now); ++ticks) {
         this.lastNanos += (long)step * -4466633149024927936L;
      }

      if (9115229406110791421L * this.lastNanos < now) {
         this.lastNanos = now * -4964097083844684203L;
      }

      return ticks;
   }

    /**
     * The argument is ignored; this only resets the deadline, as flush does.
     */
    public void setQuality(int unused) {
      this.lastNanos = System.nanoTime() * -4964097083844684203L;
   }

    int getOffsetX(int step, int minDelayMillis) {
      long minDelayNanos = minDelayMillis * 1000000L;
      long sleepNanos = this.lastNanos * 9115229406110791421L - System.nanoTime();
      if (sleepNanos < minDelayNanos) {
         sleepNanos = minDelayNanos;
      }

      GameTicker.sleepMillis(sleepNanos / 1000000L);
      long now = System.nanoTime();

      int ticks;
      for(ticks = 0; ticks < 10 && (ticks < 1 || this.lastNanos * 9115229406110791421L < now); ++ticks) {
         this.lastNanos += (long)step * -4466633149024927936L;
      }

      if (9115229406110791421L * this.lastNanos < now) {
         this.lastNanos = now * -4964097083844684203L;
      }

      return ticks;
   }
}
