/**
 * Reads a two-channel set of filter stages from a ByteBuffer and turns them into polynomial
 * coefficients, in float and in 16.16 fixed point, for a chosen point between start and end
 * values. A readSynth method fills stageCounts, gainRange and each stage's start and end frequency
 * and attenuation. A computeFilter method then interpolates these through frequency and
 * attenuation, which give an angle via omegaFromLog and a radius, and multiplies one second-order
 * factor per stage. Only channel 0 also gets an overall gain. gain, scaledGain, coefficients and
 * fixedCoefficients are static, so all instances write the same arrays, and a result holds only
 * until the next computeFilter call for that channel.
 */
public class SynthDecoder {

	/**
	 * Matches the stage dimension of the arrays built in the constructor; coefficients hold 2 × 4
	 * = 8 terms per channel.
	 */
	static final int MAX_STAGES = 4;

	/**
	 * Raw unsigned 16-bit values as read, indexed [channel][0 start, 1 end][stage]; frequency
	 * interpolates them.
	 */
	int[][][] frequencies;
	/**
	 * Same layout as frequencies, read by attenuation.
	 */
	int[][][] attenuations;
	/**
	 * Start and end gain values; only channel 0 uses them, in computeFilter.
	 */
	int[] gainRange;

	/**
	 * Stage count per channel, each taken from one 4-bit half of the header byte.
	 */
	int[] stageCounts = new int[2];

	/**
	 * Static, so every instance shares it; only a channel 0 computeFilter call sets it.
	 */
	static float gain;
	/**
	 * gain times 65536, truncated; a gain of 1.0 gives 65536.
	 */
	static int scaledGain;

	/**
	 * Static and shared by all instances. For n stages, entries 0 to 2n-1 hold the polynomial
	 * terms for z^-1 to z^-2n from the last computeFilter call on that channel.
	 */
	static float[][] coefficients = new float[2][8];
	/**
	 * The same terms scaled by 65536 and truncated to int.
	 */
	static int[][] fixedCoefficients = new int[2][8];

	static final float BASE_FREQ = 32.703197F;
	static final float MAX_FREQ_RANGE = 100.0F;
	static final float SCALE_DIVISOR = 8.0F;

	/**
	 * Same format and steps as readSynthA.
	 */
	final void readSynthE(ByteBuffer buffer, DecodeCallback callback) {
		int sections = buffer.readUnsignedByte5(-68046475);
		this.stageCounts[0] = sections >> 4;
		this.stageCounts[1] = sections & 15;
		if (sections != 0) {
			this.gainRange[0] = buffer.readUnsignedShort((byte) 0);
			this.gainRange[1] = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte5(1115103460);

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					this.frequencies[i][0][j] = buffer.readUnsignedShort((byte) 0);
					this.attenuations[i][0][j] = buffer.readUnsignedShort((byte) 0);
				}
			}

			// a set flag bit means the stage has its own end values, otherwise it keeps the start values
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					if ((flags & 1 << i * 4 << j) != 0) {
						this.frequencies[i][1][j] = buffer.readUnsignedShort((byte) 0);
						this.attenuations[i][1][j] = buffer.readUnsignedShort((byte) 0);
					} else {
						this.frequencies[i][1][j] = this.frequencies[i][0][j];
						this.attenuations[i][1][j] = this.attenuations[i][0][j];
					}
				}
			}

			if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
				callback.decode(buffer);
			}
		} else {
			this.gainRange[0] = this.gainRange[1] = 0;
		}
	}

	/**
	 * Same steps as computeFilterB.
	 */
	int computeFilterE(int channel, float startFactor) {
		if (channel == 0) {
			gain = (float) Math.pow(0.1D, (double) ((this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * startFactor) * 0.0030517578F / 20.0F));
			scaledGain = (int) (gain * 65536.0F);
		}

		if (this.stageCounts[channel] == 0) {
			return 0;
		} else {
			float attenuation = this.attenuation(channel, 0, startFactor);
			this.coefficients[channel][0] = -2.0F * attenuation * (float) Math.cos((double) this.frequency(channel, 0, startFactor));
			this.coefficients[channel][1] = attenuation * attenuation;

			for (int stageIdx = 1; stageIdx < this.stageCounts[channel]; stageIdx++) {
				float atten = this.attenuation(channel, stageIdx, startFactor);
				float negCos = -2.0F * atten * (float) Math.cos((double) this.frequency(channel, stageIdx, startFactor));
				float atten2 = atten * atten;
				this.coefficients[channel][stageIdx * 2 + 1] = this.coefficients[channel][stageIdx * 2 - 1] * atten2;
				this.coefficients[channel][stageIdx * 2] = this.coefficients[channel][stageIdx * 2 - 1] * negCos + this.coefficients[channel][stageIdx * 2 - 2] * atten2;

				for (int j = stageIdx * 2 - 1; j >= 2; j--) {
					this.coefficients[channel][j] += this.coefficients[channel][j - 1] * negCos + this.coefficients[channel][j - 2] * atten2;
				}

				this.coefficients[channel][1] += this.coefficients[channel][0] * negCos + atten2;
				this.coefficients[channel][0] += negCos;
			}

			if (channel == 0) {
				for (int stageIdx = 0; stageIdx < this.stageCounts[0] * 2; stageIdx++) {
					this.coefficients[0][stageIdx] *= gain;
				}
			}

			for (int stageIdx = 0; stageIdx < this.stageCounts[channel] * 2; stageIdx++) {
				this.fixedCoefficients[channel][stageIdx] = (int) (this.coefficients[channel][stageIdx] * 65536.0F);
			}

			return this.stageCounts[channel] * 2;
		}
	}

	/**
	 * Same format and steps as readSynthA.
	 */
	final void readSynthD(ByteBuffer buffer, DecodeCallback callback) {
		int sections = buffer.readUnsignedByte5(475193107);
		this.stageCounts[0] = sections >> 4;
		this.stageCounts[1] = sections & 15;
		if (sections != 0) {
			this.gainRange[0] = buffer.readUnsignedShort((byte) 0);
			this.gainRange[1] = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte5(1225323650);

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					this.frequencies[i][0][j] = buffer.readUnsignedShort((byte) 0);
					this.attenuations[i][0][j] = buffer.readUnsignedShort((byte) 0);
				}
			}

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					if ((flags & 1 << i * 4 << j) != 0) {
						this.frequencies[i][1][j] = buffer.readUnsignedShort((byte) 0);
						this.attenuations[i][1][j] = buffer.readUnsignedShort((byte) 0);
					} else {
						this.frequencies[i][1][j] = this.frequencies[i][0][j];
						this.attenuations[i][1][j] = this.attenuations[i][0][j];
					}
				}
			}

			if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
				callback.decode(buffer);
			}
		} else {
			this.gainRange[0] = this.gainRange[1] = 0;
		}
	}

	/**
	 * Same steps as computeFilterB.
	 */
	int computeFilterC(int channel, float startFactor) {
		if (channel == 0) {
			gain = (float) Math.pow(0.1D, (double) ((this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * startFactor) * 0.0030517578F / 20.0F));
			scaledGain = (int) (gain * 65536.0F);
		}

		if (this.stageCounts[channel] == 0) {
			return 0;
		} else {
			float attenuation = this.attenuation(channel, 0, startFactor);
			this.coefficients[channel][0] = -2.0F * attenuation * (float) Math.cos((double) this.frequency(channel, 0, startFactor));
			this.coefficients[channel][1] = attenuation * attenuation;

			for (int stageIdx = 1; stageIdx < this.stageCounts[channel]; stageIdx++) {
				float atten = this.attenuation(channel, stageIdx, startFactor);
				float negCos = -2.0F * atten * (float) Math.cos((double) this.frequency(channel, stageIdx, startFactor));
				float atten2 = atten * atten;
				this.coefficients[channel][stageIdx * 2 + 1] = this.coefficients[channel][stageIdx * 2 - 1] * atten2;
				this.coefficients[channel][stageIdx * 2] = this.coefficients[channel][stageIdx * 2 - 1] * negCos + this.coefficients[channel][stageIdx * 2 - 2] * atten2;

				for (int j = stageIdx * 2 - 1; j >= 2; j--) {
					this.coefficients[channel][j] += this.coefficients[channel][j - 1] * negCos + this.coefficients[channel][j - 2] * atten2;
				}

				this.coefficients[channel][1] += this.coefficients[channel][0] * negCos + atten2;
				this.coefficients[channel][0] += negCos;
			}

			if (channel == 0) {
				for (int stageIdx = 0; stageIdx < this.stageCounts[0] * 2; stageIdx++) {
					this.coefficients[0][stageIdx] *= gain;
				}
			}

			for (int stageIdx = 0; stageIdx < this.stageCounts[channel] * 2; stageIdx++) {
				this.fixedCoefficients[channel][stageIdx] = (int) (this.coefficients[channel][stageIdx] * 65536.0F);
			}

			return this.stageCounts[channel] * 2;
		}
	}

	/**
	 * Same steps as computeFilterB.
	 */
	int computeFilterD(int channel, float startFactor) {
		if (channel == 0) {
			gain = (float) Math.pow(0.1D, (double) ((this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * startFactor) * 0.0030517578F / 20.0F));
			scaledGain = (int) (gain * 65536.0F);
		}

		if (this.stageCounts[channel] == 0) {
			return 0;
		} else {
			float attenuation = this.attenuation(channel, 0, startFactor);
			this.coefficients[channel][0] = -2.0F * attenuation * (float) Math.cos((double) this.frequency(channel, 0, startFactor));
			this.coefficients[channel][1] = attenuation * attenuation;

			for (int stageIdx = 1; stageIdx < this.stageCounts[channel]; stageIdx++) {
				float atten = this.attenuation(channel, stageIdx, startFactor);
				float negCos = -2.0F * atten * (float) Math.cos((double) this.frequency(channel, stageIdx, startFactor));
				float atten2 = atten * atten;
				this.coefficients[channel][stageIdx * 2 + 1] = this.coefficients[channel][stageIdx * 2 - 1] * atten2;
				this.coefficients[channel][stageIdx * 2] = this.coefficients[channel][stageIdx * 2 - 1] * negCos + this.coefficients[channel][stageIdx * 2 - 2] * atten2;

				for (int j = stageIdx * 2 - 1; j >= 2; j--) {
					this.coefficients[channel][j] += this.coefficients[channel][j - 1] * negCos + this.coefficients[channel][j - 2] * atten2;
				}

				this.coefficients[channel][1] += this.coefficients[channel][0] * negCos + atten2;
				this.coefficients[channel][0] += negCos;
			}

			if (channel == 0) {
				for (int stageIdx = 0; stageIdx < this.stageCounts[0] * 2; stageIdx++) {
					this.coefficients[0][stageIdx] *= gain;
				}
			}

			for (int stageIdx = 0; stageIdx < this.stageCounts[channel] * 2; stageIdx++) {
				this.fixedCoefficients[channel][stageIdx] = (int) (this.coefficients[channel][stageIdx] * 65536.0F);
			}

			return this.stageCounts[channel] * 2;
		}
	}

	/**
	 * Same format and steps as readSynthA.
	 */
	final void readSynthC(ByteBuffer buffer, DecodeCallback callback) {
		int sections = buffer.readUnsignedByte5(-311430041);
		this.stageCounts[0] = sections >> 4;
		this.stageCounts[1] = sections & 15;
		if (sections != 0) {
			this.gainRange[0] = buffer.readUnsignedShort((byte) 0);
			this.gainRange[1] = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte5(1368132594);

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					this.frequencies[i][0][j] = buffer.readUnsignedShort((byte) 0);
					this.attenuations[i][0][j] = buffer.readUnsignedShort((byte) 0);
				}
			}

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					if ((flags & 1 << i * 4 << j) != 0) {
						this.frequencies[i][1][j] = buffer.readUnsignedShort((byte) 0);
						this.attenuations[i][1][j] = buffer.readUnsignedShort((byte) 0);
					} else {
						this.frequencies[i][1][j] = this.frequencies[i][0][j];
						this.attenuations[i][1][j] = this.attenuations[i][0][j];
					}
				}
			}

			if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
				callback.decode(buffer);
			}
		} else {
			this.gainRange[0] = this.gainRange[1] = 0;
		}
	}

	/**
	 * Same computation as frequency.
	 */
	float frequencyB(int channel, int stage, float position) {
		float base = this.frequencies[channel][0][stage];
		float delta = this.frequencies[channel][1][stage] - this.frequencies[channel][0][stage];
		float resonant = base + position * delta;
		return omegaFromLog(0.00012207031F * resonant);
	}

	/**
	 * Same computation as frequency.
	 */
	float frequencyC(int channel, int stage, float position) {
		float base = this.frequencies[channel][0][stage];
		float delta = this.frequencies[channel][1][stage] - this.frequencies[channel][0][stage];
		float resonant = base + position * delta;
		return omegaFromLog(0.00012207031F * resonant);
	}

	/**
	 * Same computation as frequency.
	 */
	float frequencyD(int channel, int stage, float position) {
		float base = this.frequencies[channel][0][stage];
		float delta = this.frequencies[channel][1][stage] - this.frequencies[channel][0][stage];
		float resonant = base + position * delta;
		return omegaFromLog(0.00012207031F * resonant);
	}

	/**
	 * position 0 gives the start value and 1 gives the end value. The result, scaled by
	 * 0.00012207031, feeds omegaFromLog, so a stored 8192 gives factor 1.0 and omega about
	 * 0.018638.
	 */
	float frequency(int channel, int stage, float position) {
		float base = this.frequencies[channel][0][stage];
		float delta = this.frequencies[channel][1][stage] - this.frequencies[channel][0][stage];
		float resonant = base + position * delta;
		return omegaFromLog(0.00012207031F * resonant);
	}

	/**
	 * Same computation as attenuation.
	 */
	float attenuationE(int channel, int stage, float position) {
		float base = this.attenuations[channel][0][stage];
		float delta = this.attenuations[channel][1][stage] - this.attenuations[channel][0][stage];
		float resonant = base + position * delta;
		return 1.0F - (float) Math.pow(10.0D, (double) (-(resonant * 0.0015258789F) / 20.0F));
	}

	/**
	 * Same computation as attenuation.
	 */
	float attenuationB(int channel, int stage, float position) {
		float base = this.attenuations[channel][0][stage];
		float delta = this.attenuations[channel][1][stage] - this.attenuations[channel][0][stage];
		float resonant = base + position * delta;
		return 1.0F - (float) Math.pow(10.0D, (double) (-(resonant * 0.0015258789F) / 20.0F));
	}

	/**
	 * Same computation as attenuation.
	 */
	float attenuationC(int channel, int stage, float position) {
		float base = this.attenuations[channel][0][stage];
		float delta = this.attenuations[channel][1][stage] - this.attenuations[channel][0][stage];
		float resonant = base + position * delta;
		return 1.0F - (float) Math.pow(10.0D, (double) (-(resonant * 0.0015258789F) / 20.0F));
	}

	/**
	 * Same computation as attenuation.
	 */
	float attenuationD(int channel, int stage, float position) {
		float base = this.attenuations[channel][0][stage];
		float delta = this.attenuations[channel][1][stage] - this.attenuations[channel][0][stage];
		float resonant = base + position * delta;
		return 1.0F - (float) Math.pow(10.0D, (double) (-(resonant * 0.0015258789F) / 20.0F));
	}

	// angular frequency at a 11025 Hz sample rate for a pitch given in octaves above BASE_FREQ
	static float omegaFromLog(float factor) {
		// Each unit of factor doubles the result; factor 0 gives 32.703197 × π / 11025, about
		// 0.0093189.
		return BASE_FREQ * (float) Math.pow(2.0D, (double) factor) * 3.1415927F / 11025.0F;
	}

	/**
	 * Same formula as omegaFromLog.
	 */
	static float omegaFromLogB(float factor) {
		return BASE_FREQ * (float) Math.pow(2.0D, (double) factor) * 3.1415927F / 11025.0F;
	}

	/**
	 * Same format and steps as readSynthA.
	 */
	final void readSynthB(ByteBuffer buffer, DecodeCallback callback) {
		int sections = buffer.readUnsignedByte5(1178117834);
		this.stageCounts[0] = sections >> 4;
		this.stageCounts[1] = sections & 15;
		if (sections != 0) {
			this.gainRange[0] = buffer.readUnsignedShort((byte) 0);
			this.gainRange[1] = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte5(-403205612);

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					this.frequencies[i][0][j] = buffer.readUnsignedShort((byte) 0);
					this.attenuations[i][0][j] = buffer.readUnsignedShort((byte) 0);
				}
			}

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					if ((flags & 1 << i * 4 << j) != 0) {
						this.frequencies[i][1][j] = buffer.readUnsignedShort((byte) 0);
						this.attenuations[i][1][j] = buffer.readUnsignedShort((byte) 0);
					} else {
						this.frequencies[i][1][j] = this.frequencies[i][0][j];
						this.attenuations[i][1][j] = this.attenuations[i][0][j];
					}
				}
			}

			if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
				callback.decode(buffer);
			}
		} else {
			this.gainRange[0] = this.gainRange[1] = 0;
		}
	}

	/**
	 * Returns 2 per stage, which is the number of terms written for this channel, or 0 with no
	 * stages. startFactor 0 uses the start values and 1 uses the end values.
	 */
	int computeFilterB(int channel, float startFactor) {
		// Only channel 0 refreshes gain and scaledGain, so a channel 1 call keeps whatever gain
		// the last channel 0 call set.
		if (channel == 0) {
			// g is gainRange interpolated at startFactor; a g of 0 gives gain 1.0, and about 6554
			// gives gain near 0.1.
			gain = (float) Math.pow(0.1D, (double) ((this.gainRange[0] + (this.gainRange[1] - this.gainRange[0]) * startFactor) * 0.0030517578F / 20.0F));
			scaledGain = (int) (gain * 65536.0F);
		}

		if (this.stageCounts[channel] == 0) {
			// With no stages, this channel's coefficients are left as they were.
			return 0;
		} else {
			// The first stage alone is 1 + a0·z^-1 + a1·z^-2, with a0 = -2r·cos(w) and a1 = r².
			// Here r comes from attenuation and w from frequency; r 0.5 with w π/2 gives about 0
			// and 0.25.
			float attenuation = this.attenuation(channel, 0, startFactor);
			this.coefficients[channel][0] = -2.0F * attenuation * (float) Math.cos((double) this.frequency(channel, 0, startFactor));
			this.coefficients[channel][1] = attenuation * attenuation;

			// Each further stage multiplies the polynomial by 1 + negCos·z^-1 + atten2·z^-2,
			// adding two terms.
			for (int stageIdx = 1; stageIdx < this.stageCounts[channel]; stageIdx++) {
				float atten = this.attenuation(channel, stageIdx, startFactor);
				float negCos = -2.0F * atten * (float) Math.cos((double) this.frequency(channel, stageIdx, startFactor));
				float atten2 = atten * atten;
				// The two new top terms come only from old top terms, so they are set first.
				this.coefficients[channel][stageIdx * 2 + 1] = this.coefficients[channel][stageIdx * 2 - 1] * atten2;
				this.coefficients[channel][stageIdx * 2] = this.coefficients[channel][stageIdx * 2 - 1] * negCos + this.coefficients[channel][stageIdx * 2 - 2] * atten2;

				// Runs downward so every update still reads lower terms from before this stage.
				for (int j = stageIdx * 2 - 1; j >= 2; j--) {
					this.coefficients[channel][j] += this.coefficients[channel][j - 1] * negCos + this.coefficients[channel][j - 2] * atten2;
				}

				// The implicit leading 1 adds atten2 to term 1 and negCos to term 0.
				this.coefficients[channel][1] += this.coefficients[channel][0] * negCos + atten2;
				this.coefficients[channel][0] += negCos;
			}

			// Gain scales channel 0's terms only after the full product is built.
			if (channel == 0) {
				for (int stageIdx = 0; stageIdx < this.stageCounts[0] * 2; stageIdx++) {
					this.coefficients[0][stageIdx] *= gain;
				}
			}

			// The cast truncates toward zero, so 0.25 becomes 16384 and -0.25 becomes -16384.
			for (int stageIdx = 0; stageIdx < this.stageCounts[channel] * 2; stageIdx++) {
				this.fixedCoefficients[channel][stageIdx] = (int) (this.coefficients[channel][stageIdx] * 65536.0F);
			}

			return this.stageCounts[channel] * 2;
		}
	}

	/**
	 * Same formula as omegaFromLog.
	 */
	static float omegaFromLogD(float factor) {
		return BASE_FREQ * (float) Math.pow(2.0D, (double) factor) * 3.1415927F / 11025.0F;
	}

	/**
	 * Same formula as omegaFromLog.
	 */
	static float omegaFromLogC(float factor) {
		return BASE_FREQ * (float) Math.pow(2.0D, (double) factor) * 3.1415927F / 11025.0F;
	}

	// pole radius derived from the interpolated attenuation in decibels
	float attenuation(int channel, int stage, float position) {
		float base = this.attenuations[channel][0][stage];
		float delta = this.attenuations[channel][1][stage] - this.attenuations[channel][0][stage];
		// position is not clamped, so values outside 0 to 1 extrapolate beyond the stored ends.
		float resonant = base + position * delta;
		// A stored 0 gives 0, and about 13107 gives 1 − 10^-1 = 0.9. Across the 16-bit range the
		// result stays below 1, reaching about 0.99999 at 65535.
		return 1.0F - (float) Math.pow(10.0D, (double) (-(resonant * 0.0015258789F) / 20.0F));
	}

	/**
	 * Sizes every per-stage array for two channels, start and end slots, and 4 stages; stageCounts
	 * is created at its declaration.
	 */
	SynthDecoder() {
		this.frequencies = new int[2][2][4];
		this.attenuations = new int[2][2][4];
		this.gainRange = new int[2];
	}

	/**
	 * The header byte's high nibble is channel 0's stage count and its low nibble is channel 1's,
	 * so 0x21 gives two stages and one. A zero byte reads nothing more.
	 */
	final void readSynthA(ByteBuffer buffer, DecodeCallback callback) {
		int sections = buffer.readUnsignedByte5(-522748721);
		this.stageCounts[0] = sections >> 4;
		this.stageCounts[1] = sections & 15;
		if (sections != 0) {
			// Gain start, then gain end, as unsigned shorts, followed by one flag byte.
			this.gainRange[0] = buffer.readUnsignedShort((byte) 0);
			this.gainRange[1] = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte5(435953823);

			// All start values come first, channel 0 then channel 1, with each stage as frequency
			// then attenuation; counts of 2 and 1 mean six shorts.
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					this.frequencies[i][0][j] = buffer.readUnsignedShort((byte) 0);
					this.attenuations[i][0][j] = buffer.readUnsignedShort((byte) 0);
				}
			}

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < this.stageCounts[i]; j++) {
					// Bit i·4 + j marks stage j of channel i, so channel 0 uses bits 0 to 3 and
					// channel 1 uses bits 4 to 7. Flags 0x12 give end values to channel 0 stage 1
					// and channel 1 stage 0, while the rest copy their start values.
					if ((flags & 1 << i * 4 << j) != 0) {
						this.frequencies[i][1][j] = buffer.readUnsignedShort((byte) 0);
						this.attenuations[i][1][j] = buffer.readUnsignedShort((byte) 0);
					} else {
						this.frequencies[i][1][j] = this.frequencies[i][0][j];
						this.attenuations[i][1][j] = this.attenuations[i][0][j];
					}
				}
			}

			// The buffer goes on to the callback only when something varies, meaning a flag bit is
			// set or the gain ends differ. Otherwise reading stops after the stage values.
			if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
				callback.decode(buffer);
			}
		} else {
			// Both stage counts are already 0 here, so computeFilter returns 0 for either channel
			// and channel 0 gain becomes 1.0.
			this.gainRange[0] = this.gainRange[1] = 0;
		}
	}
}
