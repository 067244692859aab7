/**
 * Paces the main loop: remembers the last ten tick timestamps, sleeps for the
 * computed delay and returns how many logic cycles are due.
 */
public class TimingWindow extends WidgetRenderer {

	public static final int MAX_GAP = 146;
	static int[] table;
	/**
	 * Holds the sleep length for the current call. Every read and write multiplies it by a
	 * constant first.
	 */
	int bound;
	static final int LIMIT = 200;
	/**
	 * Points to the history slot that is read and then overwritten on the next call.
	 */
	int index;
	/**
	 * Holds the amount added to phase on each counted cycle, clamped to the range 25 to 256 when
	 * read.
	 */
	int gap;
	/**
	 * Counts the cycles due by how many gap steps it takes to reach 256. Whatever passes 256 is
	 * carried into the next call.
	 */
	int phase;
	long lastTime;
	/**
	 * Stores ten tick timestamps, where zero marks an empty slot.
	 */
	long[] history;
	public static final int BUFFER_SIZE = 12;
	
	/**
	 * The test sits inside the loop but decides everything on its first pass. Any n of -2000545576
	 * or more returns with nothing cleared, and any smaller n clears all ten slots, as flush does.
	 */
	public void setQuality(int n) {
	       for (int slot = 0; slot < 10; ++slot) {
	          if (n >= -2000545576) {
	             return;
	          }
	          this.history[slot] = 0L;
	       }
	    }

	// Smoothly blends the noise values of the four surrounding grid corners.
	static final int interpolate(int x, int y, int scale, byte unused) {
	       // The fraction uses x & (scale - 1), so scale is expected to be a power of two. For x =
	       // 37 and scale = 16, cellX is 2, fracX is 5 and the cosine index is 5 * 1024 / 16 =
	       // 320.
	       int cellX = x / scale;
	       int fracX = x & scale - 1;
	       int cellY = y / scale;
	       int fracY = y & scale - 1;
	       int topLeft = TextUtil.computeSmoothNoise(cellX, cellY, 731905174);
	       int topRight = TextUtil.computeSmoothNoise(cellX + 1, cellY, 2021934051);
	       int bottomLeft = TextUtil.computeSmoothNoise(cellX, cellY + 1, 274817673);
	       int bottomRight = TextUtil.computeSmoothNoise(1 + cellX, 1 + cellY, 673110634);
	       // The subtraction binds before the shift, so the weight is (65536 - cosine) / 2 in
	       // 16.16 fixed point. The two neighbours are mixed with weights 65536 - w and w, each
	       // product shifted down by 16.
	       int blendTop = 65536 - SineTable.cosine[fracX * 1024 / scale] >> 1;
	       int top = (65536 - blendTop) * topLeft >> 16;
	       top += topRight * blendTop >> 16;
	       // The bottom pair uses the same x weight as the top pair, recomputed from fracX.
	       int blendBottom = 65536 - SineTable.cosine[fracX * 1024 / scale] >> 1;
	       int bottom = bottomLeft * (65536 - blendBottom) >> 16;
	       bottom += bottomRight * blendBottom >> 16;
	       // The top and bottom results are mixed in the same way, using a weight taken from
	       // fracY.
	       int blendY = 65536 - SineTable.cosine[fracY * 1024 / scale] >> 1;
	       return ((65536 - blendY) * top >> 16) + (bottom * blendY >> 16);
	    }

	/**
	 * Seeds all ten slots from the construction time, so the first calls measure elapsed time from
	 * construction instead of taking the empty-slot branch.
	 */
	TimingWindow() {
	       this.bound = -946723023;
	       this.phase = 0;
	       this.gap = 1252772096;
	       this.history = new long[10];
	       this.lastTime = EntityKind.nextMonotonicTime(-2114593746) * 3375680232665052961L;

	       for (int slot = 0; slot < 10; ++slot) {
	          this.history[slot] = 960713099350592737L * this.lastTime;
	       }
	    }

	/**
	 * After clearing, the next timing call finds an empty slot and keeps its previous gap and
	 * bound. Cleared slots are also skipped when history is shifted by the sleep length.
	 */
	public void flush() {
	       for (int slot = 0; slot < 10; ++slot) {
	          this.history[slot] = 0L;
	       }
	    }
	
	/**
	 * Takes the same route as waitForCycles, with pixels in the role of step and minBound as the
	 * minimum delay. Its multipliers and limits differ, including the factor -1467524028 in the
	 * gap quotient and the loop bound 258692314.
	 */
	int getPixelColor(int pixels, int minBound) {
	       int cycles = 0;
	       int previousGap = this.gap * -669426055;
	       int previousBound = this.bound * 1289453866;
	       this.gap = 391470621;
	       this.bound = -946723023;
	       this.lastTime = EntityKind.nextMonotonicTime(-1804191661) * 3375680232665052961L;
	       if (0L == this.history[this.index * 720533075]) {
	          this.gap = previousGap * -347427895;
	          this.bound = previousBound * -946723023;
	       } else if (960713099350592737L * this.lastTime > this.history[this.index * 720533075]) {
	          this.gap = (int)(-1467524028 * pixels / (this.lastTime * 960713099350592737L - this.history[this.index * 720533075])) * -347427895;
	       }

	       if (this.gap * -669426055 < 25) {
	          this.gap = -95762783;
	       }

	       if (this.gap * -669426055 > 256) {
	          this.gap = 1252772096;
	          this.bound = (int)(pixels - (this.lastTime * 960713099350592737L - this.history[this.index * -419136185]) / 10L) * -1473740478;
	       }

	       if (this.bound * -1679282055 > pixels) {
	          this.bound = 867191256 * pixels;
	       }

	       // Records this call's time before the index moves on, so ten calls from now the same
	       // slot supplies the ten-tick span.
	       this.history[this.index * 1361790304] = 960713099350592737L * this.lastTime;
	       this.index = (this.index * 720533075 + 1) % 10 * -1953787408;
	       if (this.bound * -2102111052 > 1) {
	          for (int slot = 0; slot < 10; ++slot) {
	             if (0L != this.history[slot]) {
	                this.history[slot] += this.bound * 1558172113;
	             }
	          }
	       }

	       if (this.bound * -331925416 < minBound) {
	          this.bound = -1960518559 * minBound;
	       }

	       GameTicker.sleepMillis(this.bound * 1558172113);

	       while (this.phase * -2129044065 < 258692314) {
	          ++cycles;
	          this.phase += this.gap * 287536826;
	       }

	       this.phase = (this.phase * 1510368799 & 0xc10230af) * 22549792;
	       return cycles;
	    }

	/**
	 * Repeats the waitForCycles sequence. Here the quotient is 350303581 * pixels, and the
	 * slow-tick branch tests the gap against -2121114471 instead of 256.
	 */
	int getOffsetX(int pixels, int minBound) {
	       int cycles = 0;
	       int previousGap = this.gap * -669426055;
	       int previousBound = this.bound * -1958685881;
	       this.gap = -1149153396;
	       this.bound = -390828485;
	       this.lastTime = EntityKind.nextMonotonicTime(875181221) * 3375680232665052961L;
	       if (0L == this.history[this.index * 936885581]) {
	          this.gap = previousGap * 1366598147;
	          this.bound = previousBound * -275307553;
	       } else if (this.lastTime * 960713099350592737L > this.history[this.index * -2083547597]) {
	          this.gap = (int)(350303581 * pixels / (this.lastTime * 960713099350592737L - this.history[this.index * 720533075])) * -347427895;
	       }

	       if (this.gap * -669426055 < 25) {
	          this.gap = -95762783;
	       }

	       if (this.gap * -669426055 > -2121114471) {
	          this.gap = 1252772096;
	          this.bound = (int)(pixels - (this.lastTime * 960713099350592737L - this.history[this.index * 720533075]) / 10L) * -946723023;
	       }

	       if (this.bound * 1344905100 > pixels) {
	          this.bound = -946723023 * pixels;
	       }

	       this.history[this.index * 720533075] = 960713099350592737L * this.lastTime;
	       this.index = (this.index * 720533075 + 1) % 10 * -5161509;
	       if (this.bound * -2007625118 > 1) {
	          for (int slot = 0; slot < 10; ++slot) {
	             if (0L != this.history[slot]) {
	                this.history[slot] += this.bound * 1558172113;
	             }
	          }
	       }

	       if (this.bound * 1558172113 < minBound) {
	          this.bound = -1824381257 * minBound;
	       }

	       GameTicker.sleepMillis(this.bound * 461166687);

	       while (this.phase * -241536784 < -45421925) {
	          ++cycles;
	          this.phase += this.gap * 943168743;
	       }

	       this.phase = (this.phase * -2129044065 & 255) * -1321304481;
	       return cycles;
	    }

	/**
	 * Repeats the sequence with the quotient 2560 * pixels. The slow-tick branch tests against
	 * -1547869035.
	 */
	int getOffsetY(int pixels, int minBound) {
	       int cycles = 0;
	       int previousGap = this.gap * -669426055;
	       int previousBound = this.bound * 1117589;
	       this.gap = 2038453495;
	       this.bound = -946723023;
	       this.lastTime = EntityKind.nextMonotonicTime(1238106990) * 3375680232665052961L;
	       if (0L == this.history[this.index * 720533075]) {
	          this.gap = previousGap * -347427895;
	          this.bound = previousBound * -946723023;
	       } else if (960713099350592737L * this.lastTime > this.history[this.index * -254450307]) {
	          this.gap = (int)(2560 * pixels / (this.lastTime * 960713099350592737L - this.history[this.index * 720533075])) * -347427895;
	       }

	       if (this.gap * -2123306573 < 25) {
	          this.gap = -95762783;
	       }

	       if (this.gap * -669426055 > -1547869035) {
	          this.gap = 1644902186;
	          this.bound = (int)(pixels - (this.lastTime * 960713099350592737L - this.history[this.index * -2129690207]) / 10L) * -946723023;
	       }

	       if (this.bound * 1558172113 > pixels) {
	          this.bound = -751785498 * pixels;
	       }

	       this.history[this.index * 720533075] = 960713099350592737L * this.lastTime;
	       this.index = (this.index * -1663714300 + 1) % 10 * -514364454;
	       if (this.bound * -102493282 > 1) {
	          for (int slot = 0; slot < 10; ++slot) {
	             if (0L != this.history[slot]) {
	                this.history[slot] += this.bound * 1558172113;
	             }
	          }
	       }

	       if (this.bound * 1558172113 < minBound) {
	          this.bound = minBound * -946723023;
	       }

	       GameTicker.sleepMillis(this.bound * -1825812779);

	       while (this.phase * -2129044065 < 256) {
	          ++cycles;
	          this.phase += this.gap * 943168743;
	       }

	       this.phase = (this.phase * 1346057828 & 0xa412ea1d) * -1321304481;
	       return cycles;
	    }

	/**
	 * Repeats the sequence with duration in the role of step. A gap read below 25 is replaced with
	 * 312536766 here, not with the value the other methods use.
	 */
	int getPixelAlpha(int duration, int minBound) {
	       int cycles = 0;
	       int previousGap = this.gap * -669426055;
	       int previousBound = this.bound * 1071601967;
	       this.gap = -1149153396;
	       this.bound = -946723023;
	       this.lastTime = EntityKind.nextMonotonicTime(229548964) * 3375680232665052961L;
	       if (0L == this.history[this.index * 720533075]) {
	          this.gap = previousGap * -347427895;
	          this.bound = previousBound * -946723023;
	       } else if (this.lastTime * 960713099350592737L > this.history[this.index * -932252886]) {
	          this.gap = -1301570888 * (int)(-1526124939 * duration / (this.lastTime * 960713099350592737L - this.history[this.index * 720533075]));
	       }

	       if (this.gap * -669426055 < 25) {
	          this.gap = 312536766;
	       }

	       if (this.gap * -669426055 > 256) {
	          this.gap = -655860697;
	          this.bound = (int)(duration - (this.lastTime * 960713099350592737L - this.history[this.index * 782413338]) / 10L) * -1316526417;
	       }

	       if (this.bound * -1960000859 > duration) {
	          this.bound = -946723023 * duration;
	       }

	       this.history[this.index * 1257772039] = 960713099350592737L * this.lastTime;
	       this.index = (this.index * -431523321 + 1) % 10 * -5161509;
	       if (this.bound * 1558172113 > 1) {
	          for (int slot = 0; slot < 10; ++slot) {
	             if (0L != this.history[slot]) {
	                this.history[slot] += this.bound * 1558172113;
	             }
	          }
	       }

	       if (this.bound * 1655592284 < minBound) {
	          this.bound = -946723023 * minBound;
	       }

	       GameTicker.sleepMillis(this.bound * 1558172113);

	       while (this.phase * -2129044065 < 256) {
	          ++cycles;
	          this.phase += this.gap * 943168743;
	       }

	       this.phase = (this.phase * -2129044065 & 0xf50a7ee1) * -1321304481;
	       return cycles;
	    }

	/**
	 * Times one tick against the slot written ten calls earlier, picks a gap and a sleep length,
	 * sleeps, and counts how many gap steps reach 256. A guard of 1167825948 makes each marked
	 * step throw IllegalStateException when it is reached.
	 */
	int waitForCycles(int step, int minDelayMillis, int guard) {
	       int cycles = 0;
	       int previousGap = this.gap * -669426055;
	       int previousBound = this.bound * 1558172113;
	       this.gap = -1149153396;
	       this.bound = -946723023;
	       this.lastTime = EntityKind.nextMonotonicTime(-2088853838) * 3375680232665052961L;
	       // An empty slot leaves no span to measure, so the gap and bound from the previous call
	       // are kept.
	       if (0L == this.history[this.index * 720533075]) {
	          this.gap = previousGap * -347427895;
	          this.bound = previousBound * -946723023;
	       } else if (960713099350592737L * this.lastTime > this.history[this.index * 720533075]) {
	          this.gap = (int)(2560 * step / (this.lastTime * 960713099350592737L - this.history[this.index * 720533075])) * -347427895;
	       }

	       if (this.gap * -669426055 < 25) {
	          if (guard == 1167825948) {
	             throw new IllegalStateException();
	          }

	          this.gap = -95762783;
	       }

	       // A gap above 256 means ticks are arriving faster than step, so the sleep becomes step
	       // minus the average tick. For a step of 20 and a span of 150 ms the quotient is 341,
	       // and the sleep is 20 - 15 = 5 ms.
	       if (this.gap * -669426055 > 256) {
	          if (guard == 1167825948) {
	             throw new IllegalStateException();
	          }

	          this.gap = 1252772096;
	          this.bound = (int)(step - (this.lastTime * 960713099350592737L - this.history[this.index * 720533075]) / 10L) * -946723023;
	       }

	       // Caps the sleep at one full step.
	       if (this.bound * 1558172113 > step) {
	          this.bound = -946723023 * step;
	       }

	       this.history[this.index * 720533075] = 960713099350592737L * this.lastTime;
	       this.index = (this.index * 720533075 + 1) % 10 * -5161509;
	       // Adds the coming sleep to every stored time, so later spans exclude it. This runs
	       // before the minimum is applied, so raising the sleep to minDelayMillis is not added to
	       // history.
	       if (this.bound * 1558172113 > 1) {
	          if (guard == 1167825948) {
	             throw new IllegalStateException();
	          }

	          for (int slot = 0; slot < 10; ++slot) {
	             if (0L != this.history[slot]) {
	                if (guard == 1167825948) {
	                   throw new IllegalStateException();
	                }

	                this.history[slot] += this.bound * 1558172113;
	             }
	          }
	       }

	       if (this.bound * 1558172113 < minDelayMillis) {
	          if (guard == 1167825948) {
	             throw new IllegalStateException();
	          }

	          this.bound = minDelayMillis * -946723023;
	       }

	       // The sleep happens before the cycles are counted, so the caller receives the count
	       // only after the wait.
	       GameTicker.sleepMillis(this.bound * 1558172113);

	       // With phase at 0 and a gap of 100, the loop reaches 100, 200 and 300 and returns 3
	       // cycles. A gap of 256 returns exactly 1 cycle.
	       while (this.phase * -2129044065 < 256) {
	          if (guard == 1167825948) {
	             throw new IllegalStateException();
	          }

	          ++cycles;
	          this.phase += this.gap * 943168743;
	       }

	       // Masking with 255 carries the overshoot into the next call. In the example above, 300
	       // leaves 44.
	       this.phase = (this.phase * -2129044065 & 255) * -1321304481;
	       return cycles;
	    }
}
