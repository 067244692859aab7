/**
 * Adds one signed 8-bit sample buffer into an int mix buffer: one int per frame, or interleaved
 * left/right pairs when EntryLoader.isOpen is true. The mix entry points first clamp the
 * fixed-point position. They then alternate between two steps: run helpers that mix up to a
 * boundary, and loop logic that wraps or mirrors the position at the loop bounds while counting
 * repeats. Each run helper picks a kernel: a direct copy when each frame steps exactly one whole
 * sample, linear interpolation otherwise, and a ramping form of each while volume or gains are
 * changing. All public methods that change state synchronize on the voice, as mixing does.
 */
public class SampleVoice extends AudioStream {

/**
 * Volume used by the mono kernels. It equals volume when no ramp is running and moves by
 * volumeStep per frame while one is; the stereo kernels still keep it in step by adding volumeStep
 * times the frames they mix.
 */
int currentVolume;
/**
 * Loop passes left. A negative value loops forever, zero plays straight to the end of the buffer,
 * and a positive value loses one per wrap or mirror. mix and the advance methods set it to zero
 * when loopEnd is not after loopStart.
 */
int repeatCount;
/**
 * Loop bounds in whole sample indices, copied from the sample by the constructors; loopEnd is
 * exclusive. Shifting them left by 8 puts them on position's fixed-point scale, so loopStart 4 and
 * loopEnd 10 become 1024 and 2560.
 */
int loopStart;
int loopEnd;
/**
 * Live left and right gains used by the stereo kernels. When no ramp runs they equal gainCurve and
 * gainCurveAlt of volume and pan.
 */
int leftGain;
int rightGain;

/**
 * Target that any ramp moves toward, on the scale produced by shifting a caller's volume left by
 * 6. Integer.MIN_VALUE marks a fade-out that unlinks the voice once every level reaches zero; the
 * getVolume methods report that marker as 0.
 */
int volume;
/**
 * Pan fed to the gain curves. 8192 is the centre, where both gains equal the volume. Any negative
 * pan skips the curve: the left gain is volume and the right gain is -volume.
 */
int pan;
/**
 * Signed step added to position for each output frame, on the same fixed-point scale. 256 reads
 * one sample per frame, 128 plays at half speed, and a negative value plays backwards.
 */
int rate;
// Playback position in sample units with 8 fractional bits.
int position;
/**
 * When true, a loop bounces between its bounds: position is mirrored and rate negated at each end.
 * When false, a loop wraps from loopEnd back to loopStart in the same direction.
 */
boolean looping;
/**
 * Frames left in the current ramp; zero means the levels are steady. The run helpers add the
 * starting frame to it before calling a kernel and subtract the returned frame afterwards, which
 * leaves exactly the frames still to ramp.
 */
int rampSteps;
/**
 * Per-frame increments applied to currentVolume, leftGain and rightGain while rampSteps is
 * positive. rampVolumeAndPan and fadeOut set them by truncating division; prepareRamp sets them to
 * -1, 0 or +1.
 */
int volumeStep;
int leftStep;
int rightStep;

/**
 * Adds length frames of this voice into out, starting at frame offset. Each run helper mixes until
 * it reaches a boundary or the buffer end and stores the new position. A position still short of
 * the boundary therefore means the buffer is full and the method returns; a position past it
 * triggers the wrap or mirror before the next run. When no repeats remain, a final run goes to the
 * buffer end with 0 as the value beyond it, and the voice is unlinked if it passes either end.
 */
public synchronized void mix(int[] out, int offset, int length) {
    if (volume == 0 && rampSteps == 0) {
        // A silent voice with no ramp writes nothing, but advanceCopy still moves position, loop
        // counts and any fade-out on by length frames, keeping the voice in time.
        advanceCopy(length);
        return;
    }
    SoundSample sample = this.source;
    // Bounds converted to position's scale. With loopStart 4, loopEnd 10 and a 20-sample buffer,
    // loopStartPos is 1024, loopEndPos is 2560, endPos is 5120 and loopLength is 1536.
    int loopStartPos = loopStart << 8;
    int loopEndPos = loopEnd << 8;
    int endPos = sample.samples.length << 8;
    int loopLength = loopEndPos - loopStartPos;
    // With a loop length of zero or less, the modulo and division below would fail or never move
    // position out of range. The voice is therefore played as non-repeating.
    if (loopLength <= 0) {
        repeatCount = 0;
    }
    int index = offset;
    int end = length + offset;
    // A position below zero is the marker for having run off the front. A backward or zero rate
    // means playback is over; a forward rate restarts from sample 0.
    if (position < 0) {
        if (rate <= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = 0;
    }
    // A position at or past endPos marks the end. A forward or zero rate finishes the voice. A
    // reverse rate resumes from endPos - 1: the last sample with the highest fraction, 255/256.
    if (position >= endPos) {
        if (rate >= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = endPos - 1;
    }
    // Endless repeats. These loops leave only by returning, and a run stops short of its boundary
    // only when it has reached the end frame.
    if (repeatCount < 0) {
        if (looping) {
            // A ping-pong loop entered while moving backwards first runs down to loopStart.
            // samples[loopStart] stands in for the value below the edge, so interpolation at the
            // turn blends the first loop sample with itself.
            if (rate < 0) {
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                if (position >= loopStartPos) {
                    return;
                }
                // Mirrors about the loop start. With loopStartPos 1024, a position of 984 (40
                // below) becomes 1024 + 1024 - 1 - 984 = 1063 (39 above), and rate turns forward.
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            while (true) {
                // Forward leg of the bounce. samples[loopEnd - 1] stands in past the top edge, so
                // the last loop sample is blended with itself rather than with whatever follows
                // the loop.
                index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopEnd - 1]);
                if (position < loopEndPos) {
                    return;
                }
                // Mirrors at the top. With loopEndPos 2560, an overshoot to 2600 becomes 5120 - 1
                // - 2600 = 2519, and the rate turns negative for the reverse leg that follows.
                position = loopEndPos + loopEndPos - 1 - position;
                rate = -rate;
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
        }
        // A wrapping loop played backwards runs down to loopStart with samples[loopEnd - 1] as the
        // value below the edge, because the sample that comes next after wrapping is the loop's
        // last.
        if (rate < 0) {
            while (true) {
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopEnd - 1]);
                if (position >= loopStartPos) {
                    return;
                }
                // Wraps to the top of the loop and keeps the overshoot. With bounds 1024..2560,
                // position 1000 is 24 below the start and becomes 2559 - (1559 % 1536) = 2536,
                // which is 24 below 2560.
                position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopLength;
            }
        }
        while (true) {
            // Forward wrapping loop. samples[loopStart] is used as the value after loopEnd, so the
            // last frames of each pass blend into the loop start.
            index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopStart]);
            if (position < loopEndPos) {
                return;
            }
            // Keeps the overshoot past loopEnd. Position 2600 becomes 1024 + (1576 % 1536) = 1064.
            // The modulo also handles a run that overshot by more than one loop length.
            position = loopStartPos + (position - loopStartPos) % loopLength;
        }
    }
    // Finite repeats. Each wrap or mirror spends one count, and leaving this block falls through
    // to the final run toward the buffer end.
    repeats: {
        if (repeatCount > 0) {
            if (looping) {
                // Ping-pong loop with repeats, entered while moving backwards. The mirror at
                // loopStart spends one repeat; if that was the last, playback leaves the loop
                // moving forward.
                if (rate < 0) {
                    index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break repeats;
                    }
                }
                // Each pass mirrors at the top and then at the bottom, spending one repeat for
                // each. An odd count can therefore run out right after a top mirror, leaving the
                // voice heading backwards toward sample 0.
                do {
                    index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopEnd - 1]);
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break;
                    }
                    index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                } while (--repeatCount != 0);
            } else {
                if (rate < 0) {
                    while (true) {
                        // Wrapping loop with repeats, played backwards. The wrap uses division
                        // rather than modulo so that a count can be taken from repeatCount.
                        index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopEnd - 1]);
                        if (position >= loopStartPos) {
                            return;
                        }
                        // Whole loop lengths covered by the overshoot below loopStart. Position
                        // 1000 gives (2559 - 1000) / 1536 = 1; with repeatCount 1 that wrap uses
                        // up the count, position becomes 2536 and playback continues without the
                        // loop.
                        int wraps = (loopEndPos - 1 - position) / loopLength;
                        // When the overshoot would use at least all remaining repeats, only
                        // repeatCount wraps are applied and the voice goes on past loopStart
                        // toward sample 0.
                        if (wraps >= repeatCount) {
                            position += loopLength * repeatCount;
                            repeatCount = 0;
                            break repeats;
                        }
                        position += loopLength * wraps;
                        repeatCount -= wraps;
                    }
                }
                while (true) {
                    // Forward wrapping loop with repeats, using samples[loopStart] as the value
                    // past the top edge.
                    index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopStart]);
                    if (position < loopEndPos) {
                        return;
                    }
                    // Position 2600 gives (2600 - 1024) / 1536 = 1 wrap. With repeatCount 1 the
                    // position drops to 1064, the count reaches 0, and the final run carries on
                    // past loopEnd toward endPos.
                    int wraps = (position - loopStartPos) / loopLength;
                    if (wraps >= repeatCount) {
                        position -= loopLength * repeatCount;
                        repeatCount = 0;
                        break;
                    }
                    position -= loopLength * wraps;
                    repeatCount -= wraps;
                }
            }
        }
    }
    // Final stretch without repeats. Backward runs stop at position 0 and forward runs at endPos,
    // each using 0 as the value beyond the buffer, so the outermost sample is blended toward
    // silence.
    if (rate < 0) {
        mixRunReverseAlt(out, index, 0, end, 0);
        if (position < 0) {
            // -1 is the same marker setPosition allows and isAtEnd reports as ended. Any ramp is
            // snapped to its target before the voice is unlinked.
            position = -1;
            finishRamp();
            unlink();
        }
    } else {
        mixRunForward(out, index, endPos, end, 0);
        if (position >= endPos) {
            // Clamps an overshoot to endPos, the forward end marker.
            position = endPos;
            finishRamp();
            unlink();
        }
    }
}

/**
 * Mono forward kernel with linear interpolation and a per-frame volume ramp; its steps are
 * identical to mixFwdMonoLerpRamp. The first loop runs while samples[index + 1] is still below the
 * boundary. The second loop blends the last sample toward edgeSample until position reaches the
 * boundary. It stores volume and position back on the voice and returns the frame after the last
 * one written.
 */
static int mixLerpRampFwd(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    // Subtracting step times the starting frame here, and adding step times the final frame at the
    // end, changes each gain by its step times the frames mixed. This keeps the stereo gains in
    // step without counting frames separately.
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    // Frames whose next sample index stays below boundary >> 8, which is ceil((boundary - 256 -
    // position) / rate). For boundary 2560, position 0 and rate 256 this is 2559 / 256 = 9 frames,
    // reading up to index 9. A zero rate skips the estimate and uses end.
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        // (sample << 8) + delta * fraction is the interpolated value times 256. Samples 10 and 20
        // at fraction 128 give 2560 + 1280 = 3840. Multiplying by volume and shifting right by 6
        // matches the direct kernels' sample * (volume << 2) when the fraction is zero.
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    // Frames until position reaches boundary, ceil((boundary - position) / rate). Continuing the
    // example, position 2304 gives 511 / 256 = 1 edge frame, at index 9.
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        // The last in-range sample is blended toward edgeSample, which the caller chose as the
        // value past the boundary: the loop start, the loop's last sample, or 0.
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Returns a loudness figure from 0 to 255. It starts at three sixty-fourths of the magnitude of
 * currentVolume. A non-repeating voice loses a share equal to how far it has played through the
 * buffer, a voice with repeats left loses loopStart over the buffer length, and endless repeats
 * lose nothing. currentVolume 4096 gives 192, and halfway through a non-repeating buffer that
 * becomes 96.
 */
int level() {
    int scaled = currentVolume * 3 >> 6;
    // Absolute value without a branch. For -5, x ^ (x >> 31) is 4 and x >>> 31 adds 1, giving 5;
    // non-negative values pass through unchanged.
    int result = (scaled ^ scaled >> 31) + (scaled >>> 31);
    if (repeatCount == 0) {
        // Scales by the share still to play. Position 2560 in a 20-sample buffer (5120) removes
        // half.
        result -= result * position / (source.samples.length << 8);
    } else if (repeatCount >= 0) {
        result -= result * loopStart / source.samples.length;
    }
    // Caps the result at 255.
    return result > 255 ? 255 : result;
}

/**
 * Another mono forward interpolating kernel with the same arithmetic as mixLerpRampFwd. It applies
 * volumeStep every frame and settles leftGain and rightGain by step times frames, using the
 * subtract-then-add on the voice.
 */
static int mixLerpPlainFwd(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    // Removes step times the starting frame; the matching additions after the loops add step times
    // the final frame, leaving step times the frames mixed.
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    // Frames in which samples[index + 1] is still below boundary >> 8; both loops use end when
    // rate is zero.
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Returns null when the sample has no data, because the mixing code reads samples and uses its
 * length as the end bound. Otherwise it builds a voice with the given fixed-point rate,
 * internal-scale volume and pan.
 */
public static SampleVoice createPanned(SoundSample sample, int rate, int volume, int pan) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, rate, volume, pan);
    }
    return null;
}

/**
 * Builds a centred voice from a pitch. The rate is sampleRate * 256 * pitch over a divisor formed
 * from MiscUtil.eventCount, with the numerator computed in long arithmetic. Volume is shifted left
 * by 6 into the internal scale used by setVolume. Returns null for a missing or empty buffer.
 */
public static SampleVoice createScaled(SoundSample sample, int pitch, int volume) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, (int) (sample.sampleRate * 256L * pitch / (MiscUtil.eventCount * 1379733380)), volume << 6);
    }
    return null;
}

/**
 * Same checks and result as createPanned, with the null test written first.
 */
public static SampleVoice createChecked(SoundSample sample, int rate, int volume, int pan) {
    if (sample.samples == null || sample.samples.length == 0) {
        return null;
    }
    return new SampleVoice(sample, rate, volume, pan);
}

/**
 * Snaps the levels to the target with no ramp. currentVolume takes volume, and the gains come from
 * the two pan curves; volume 1000 at pan 8192 gives both gains 1000. setVolumeAndPan and
 * finishRamp clear rampSteps when they call this.
 */
void refreshGains() {
    currentVolume = volume;
    leftGain = gainCurve(volume, pan);
    rightGain = gainCurveAlt(volume, pan);
}

/**
 * A negative value loops forever, zero plays out to the end, and a positive value sets the passes
 * left. It takes effect at the next wrap check in mix or the advance methods.
 */
public synchronized void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
}

/**
 * Shifts the volume left by 6 into the internal scale, cancels any ramp and keeps the current pan.
 * getPan turns a negative pan into -1, which still selects the unpanned branch of both gain
 * curves.
 */
public synchronized void setVolume(int volume) {
    setVolumeAndPan(volume << 6, getPan());
}

/**
 * Takes a volume already on the internal scale. fadeOut calls it with 0 to stop at once.
 */
synchronized void setVolumeRaw(int volume) {
    setVolumeAndPan(volume, getPan());
}

/**
 * Sets target volume and pan immediately. rampSteps is cleared so the run helpers do not go on
 * applying old per-frame steps to the new gains.
 */
synchronized void setVolumeAndPan(int volume, int pan) {
    this.volume = volume;
    this.pan = pan;
    rampSteps = 0;
    refreshGains();
}

public synchronized int getVolume() {
    // Hides the fade-out marker, so a voice being released reports volume 0.
    return volume == Integer.MIN_VALUE ? 0 : volume;
}

public synchronized int getPan() {
    // Every negative pan is reported as -1.
    return pan >= 0 ? pan : -1;
}

/**
 * Clamps to the range -1..endPos. Those two extremes are the markers that mix, the advance methods
 * and isAtEnd treat as before the start or past the end, so the next call either restarts or
 * finishes the voice depending on the direction of rate.
 */
public synchronized void setPosition(int position) {
    int limit = source.samples.length << 8;
    if (position < -1) {
        position = -1;
    }
    if (position > limit) {
        position = limit;
    }
    this.position = position;
}

public synchronized void setReversed(boolean reversed) {
    // Keeps the speed and sets only the direction: rate becomes its absolute value, negated when
    // reversed is true. Rate -300 with reversed false becomes 300.
    rate = (rate ^ rate >> 31) + (rate >>> 31);
    if (reversed) {
        rate = -rate;
    }
}

/**
 * Ends a running ramp at its target at once. The fade-out marker is turned into volume 0 first, so
 * refreshGains leaves every level at zero. mix and the advance methods call it just before
 * unlinking a voice that ran off either end.
 */
void finishRamp() {
    if (rampSteps != 0) {
        if (volume == Integer.MIN_VALUE) {
            volume = 0;
        }
        rampSteps = 0;
        refreshGains();
    }
}

/**
 * Ramps to a new volume over steps frames, keeping the current pan.
 */
public synchronized void rampVolume(int steps, int volume) {
    rampVolumeAndPan(steps, volume, getPan());
}

/**
 * Starts a linear ramp toward volume and pan lasting at most steps frames. Steps is capped at the
 * largest change among volume and the two gains, so the largest per-frame step is at least 1. The
 * steps are truncated quotients, and prepareRamp covers the remainder one unit per frame once
 * rampSteps runs out. Going from 0 to 1000 over 300 steps gives volumeStep 3, reaching 900 before
 * the unit-step tail.
 */
public synchronized void rampVolumeAndPan(int steps, int volume, int pan) {
    if (steps == 0) {
        // Zero steps means an immediate change with no ramp.
        setVolumeAndPan(volume, pan);
        return;
    }
    int targetLeft = gainCurve(volume, pan);
    int targetRight = gainCurveAlt(volume, pan);
    // Nothing to ramp when both gains already sit at their targets.
    if (leftGain == targetLeft && rightGain == targetRight) {
        rampSteps = 0;
        return;
    }
    // maxDelta ends as the largest absolute difference among volume, left gain and right gain. It
    // bounds steps so that integer division never gives a zero step for the level that moves most.
    int maxDelta = volume - currentVolume;
    if (currentVolume - volume > maxDelta) {
        maxDelta = currentVolume - volume;
    }
    if (targetLeft - leftGain > maxDelta) {
        maxDelta = targetLeft - leftGain;
    }
    if (leftGain - targetLeft > maxDelta) {
        maxDelta = leftGain - targetLeft;
    }
    if (targetRight - rightGain > maxDelta) {
        maxDelta = targetRight - rightGain;
    }
    if (rightGain - targetRight > maxDelta) {
        maxDelta = rightGain - targetRight;
    }
    if (steps > maxDelta) {
        steps = maxDelta;
    }
    // The kernels count rampSteps down frame by frame; when it reaches zero, prepareRamp checks
    // whether the levels landed on target.
    rampSteps = steps;
    this.volume = volume;
    this.pan = pan;
    volumeStep = (volume - currentVolume) / steps;
    leftStep = (targetLeft - leftGain) / steps;
    rightStep = (targetRight - rightGain) / steps;
}

/**
 * Ramps every level to zero over at most steps frames. It sets volume to Integer.MIN_VALUE so
 * that, when the ramp finishes, prepareRamp or the advance methods zero everything and unlink the
 * voice. Zero steps stops at once, and gains already at zero unlink immediately.
 */
public synchronized void fadeOut(int steps) {
    if (steps == 0) {
        setVolumeRaw(0);
        unlink();
        return;
    }
    if (leftGain == 0 && rightGain == 0) {
        rampSteps = 0;
        volume = 0;
        currentVolume = 0;
        unlink();
        return;
    }
    // Largest magnitude among currentVolume and the gains, used to cap steps. With currentVolume
    // 500 and gains 700 and 300, a request for 1000 steps becomes 700: leftStep is -1, while
    // volumeStep and rightStep truncate to 0 and are finished afterwards by prepareRamp in unit
    // steps.
    int maxDelta = -currentVolume;
    if (currentVolume > maxDelta) {
        maxDelta = currentVolume;
    }
    if (-leftGain > maxDelta) {
        maxDelta = -leftGain;
    }
    if (leftGain > maxDelta) {
        maxDelta = leftGain;
    }
    if (-rightGain > maxDelta) {
        maxDelta = -rightGain;
    }
    if (rightGain > maxDelta) {
        maxDelta = rightGain;
    }
    if (steps > maxDelta) {
        steps = maxDelta;
    }
    rampSteps = steps;
    // Marks the voice to be released once the fade completes.
    volume = Integer.MIN_VALUE;
    volumeStep = -currentVolume / steps;
    leftStep = -leftGain / steps;
    rightStep = -rightGain / steps;
}

/**
 * Replaces the speed but keeps the current direction, storing the negated value while the voice
 * plays backwards. A negative argument given to a forward voice makes it play backwards.
 */
public synchronized void setRate(int rate) {
    if (this.rate >= 0) {
        this.rate = rate;
    } else {
        this.rate = -rate;
    }
}

/**
 * Same effect as setVolume: shifts into the internal scale and applies at once with the current
 * pan.
 */
public synchronized void setVolumeScaled(int volume) {
    setVolumeAndPan(volume << 6, getPan());
}

public boolean isAtEnd() {
    // True when position is outside 0..endPos-1, which covers the -1 and endPos markers set when
    // playback finishes.
    return position < 0 || position >= source.samples.length << 8;
}

public boolean isRamping() {
    // True while a volume or pan ramp, including a fade-out, still has frames left.
    return rampSteps != 0;
}

public synchronized void setVolumeScaledAlt(int volume) {
    // Same effect as setVolume.
    setVolumeAndPan(volume << 6, getPan());
}

/**
 * Copies the loop bounds and mode from the sample into this voice's fields, starts at position 0,
 * and sets the levels from the pan curves with no ramp.
 */
SampleVoice(SoundSample sample, int rate, int volume, int pan) {
    this.source = sample;
    loopStart = sample.loopStart;
    loopEnd = sample.loopEnd;
    looping = sample.looping;
    this.rate = rate;
    this.volume = volume;
    this.pan = pan;
    position = 0;
    refreshGains();
}

/**
 * Reverse dispatcher; its steps are identical to mixRunReverseAlt, the one mix calls. It mixes
 * ramp segments until the ramp and any unit-step tail from prepareRamp are done, then one steady
 * segment. The direct kernels are chosen only when rate is exactly -256 and position has no
 * fraction, and the stereo kernels when EntryLoader.isOpen is true. Returns the next free frame,
 * or end when a fade-out released the voice.
 */
int mixRunReverse(int[] out, int offset, int boundary, int end, int edgeSample) {
    while (rampSteps > 0) {
        // A ramp segment ends at the ramp's last frame or at end, whichever comes first.
        int rampEnd = offset + rampSteps;
        if (rampEnd > end) {
            rampEnd = end;
        }
        // Adding the start frame now and subtracting the returned frame later lowers rampSteps by
        // exactly the frames mixed. Start 100 with 40 steps, and a kernel return of 130, leaves
        // 140 - 130 = 10.
        rampSteps += offset;
        if (rate == -256 && (position & 0xff) == 0) {
            if (EntryLoader.isOpen) {
                offset = mixBackStereoDirectRamp(0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this);
            } else {
                offset = mixBackMonoDirectRamp(source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this);
            }
        } else if (EntryLoader.isOpen) {
            offset = mixBackStereoLerpRamp(0, 0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this, rate, edgeSample);
        } else {
            offset = mixBackMonoLerpRamp(0, 0, source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this, rate, edgeSample);
        }
        rampSteps -= offset;
        // A nonzero count means the kernel stopped at the boundary or at end partway through the
        // ramp; the caller looks at position to tell which.
        if (rampSteps != 0) {
            return offset;
        }
        // prepareRamp either completes a release, after which the rest of the buffer is treated as
        // filled, or sets a unit-step ramp to close the rounding gap, which this loop then mixes.
        if (prepareRamp()) {
            return end;
        }
    }
    // Steady segment. A whole-sample position stepping back exactly one sample per frame needs no
    // interpolation.
    if (rate == -256 && (position & 0xff) == 0) {
        if (EntryLoader.isOpen) {
            return mixBackStereoDirect(0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this);
        }
        return mixBackMonoDirect(source.samples, out, position, offset, currentVolume, 0, end, boundary, this);
    }
    if (EntryLoader.isOpen) {
        return mixBackStereoLerp(0, 0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this, rate, edgeSample);
    }
    return mixBackMonoLerp(0, 0, source.samples, out, position, offset, currentVolume, 0, end, boundary, this, rate, edgeSample);
}

/**
 * Follows the same steps as mix: clamp position, mix the endless, counted or absent loop through
 * mixRunForward and mixRunReverseAlt, then the final run to either end of the buffer.
 */
public synchronized void mixAlt(int[] out, int offset, int length) {
    if (volume == 0 && rampSteps == 0) {
        advanceCopy(length);
        return;
    }
    SoundSample sample = this.source;
    int loopStartPos = loopStart << 8;
    int loopEndPos = loopEnd << 8;
    int endPos = sample.samples.length << 8;
    int loopLength = loopEndPos - loopStartPos;
    // A zero or negative loop length forces non-repeating play so the wrap arithmetic never
    // divides by zero.
    if (loopLength <= 0) {
        repeatCount = 0;
    }
    int index = offset;
    int end = length + offset;
    // Position -1 means the front was passed; only a forward rate brings the voice back, starting
    // at sample 0.
    if (position < 0) {
        if (rate <= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = 0;
    }
    if (position >= endPos) {
        if (rate >= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = endPos - 1;
    }
    // Endless looping; the loops below return only once the buffer is full.
    if (repeatCount < 0) {
        if (looping) {
            if (rate < 0) {
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            while (true) {
                index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopEnd - 1]);
                if (position < loopEndPos) {
                    return;
                }
                // Top mirror: an overshoot of k units past loopEndPos lands k + 1 units below it,
                // and rate flips.
                position = loopEndPos + loopEndPos - 1 - position;
                rate = -rate;
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
        }
        if (rate < 0) {
            while (true) {
                index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopEnd - 1]);
                if (position >= loopStartPos) {
                    return;
                }
                // Backward wrap with the overshoot kept; see the matching step in mix for a worked
                // example.
                position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopLength;
            }
        }
        while (true) {
            index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopStart]);
            if (position < loopEndPos) {
                return;
            }
            // Forward wrap keeping the remainder: position 3000 with bounds 1024..2560 becomes
            // 1024 + (1976 % 1536) = 1464.
            position = loopStartPos + (position - loopStartPos) % loopLength;
        }
    }
    repeats: {
        if (repeatCount > 0) {
            if (looping) {
                if (rate < 0) {
                    index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break repeats;
                    }
                }
                do {
                    index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopEnd - 1]);
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break;
                    }
                    index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopStart]);
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                } while (--repeatCount != 0);
            } else {
                if (rate < 0) {
                    while (true) {
                        index = mixRunReverseAlt(out, index, loopStartPos, end, sample.samples[loopEnd - 1]);
                        if (position >= loopStartPos) {
                            return;
                        }
                        int wraps = (loopEndPos - 1 - position) / loopLength;
                        if (wraps >= repeatCount) {
                            position += loopLength * repeatCount;
                            repeatCount = 0;
                            break repeats;
                        }
                        position += loopLength * wraps;
                        repeatCount -= wraps;
                    }
                }
                while (true) {
                    index = mixRunForward(out, index, loopEndPos, end, sample.samples[loopStart]);
                    if (position < loopEndPos) {
                        return;
                    }
                    // Whole loops covered past loopEnd; counting them lets a run that overshot by
                    // several loops spend several repeats at once.
                    int wraps = (position - loopStartPos) / loopLength;
                    if (wraps >= repeatCount) {
                        position -= loopLength * repeatCount;
                        repeatCount = 0;
                        break;
                    }
                    position -= loopLength * wraps;
                    repeatCount -= wraps;
                }
            }
        }
    }
    // Out of repeats: play to the buffer edge in the current direction with 0 beyond it, and
    // unlink on passing it.
    if (rate < 0) {
        mixRunReverseAlt(out, index, 0, end, 0);
        if (position < 0) {
            position = -1;
            finishRamp();
            unlink();
        }
    } else {
        mixRunForward(out, index, endPos, end, 0);
        if (position >= endPos) {
            position = endPos;
            finishRamp();
            unlink();
        }
    }
}

/**
 * Advances the voice by length frames without writing output. The ramp moves on by the same count,
 * then position jumps by rate * length and the loop rules are applied to the whole jump. A ramp
 * that would finish within length snaps to its target, and a finishing fade-out zeroes the levels
 * and unlinks the voice.
 */
public synchronized void skipSamples(int length) {
    if (rampSteps > 0) {
        if (length >= rampSteps) {
            if (volume == Integer.MIN_VALUE) {
                volume = 0;
                rightGain = 0;
                leftGain = 0;
                currentVolume = 0;
                unlink();
                // Length is cut to the frames the fade still had, so position moves only that far
                // after the release.
                length = rampSteps;
            }
            rampSteps = 0;
            // Also runs after a release; with volume now 0, refreshGains keeps every level at
            // zero.
            refreshGains();
        } else {
            // A partial ramp moves each level by step times length, as the kernels would have done
            // one frame at a time.
            currentVolume += volumeStep * length;
            leftGain += leftStep * length;
            rightGain += rightStep * length;
            rampSteps -= length;
        }
    }
    SoundSample sample = this.source;
    int loopStartPos = loopStart << 8;
    int loopEndPos = loopEnd << 8;
    int endPos = sample.samples.length << 8;
    int loopLength = loopEndPos - loopStartPos;
    if (loopLength <= 0) {
        repeatCount = 0;
    }
    if (position < 0) {
        if (rate <= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = 0;
    }
    if (position >= endPos) {
        if (rate >= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = endPos - 1;
    }
    // One jump. Rate 256 with length 100 moves 25600 units, or 100 samples, and every check below
    // works on that total.
    position += rate * length;
    if (repeatCount < 0) {
        if (looping) {
            if (rate < 0) {
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            // Mirrors back and forth until position lands inside the bounds. Each pass handles one
            // overshoot at the top and, if still below loopStart, one at the bottom.
            while (position >= loopEndPos) {
                position = loopEndPos + loopEndPos - 1 - position;
                rate = -rate;
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            return;
        }
        if (rate < 0) {
            if (position >= loopStartPos) {
                return;
            }
            // Backward wrap with modulo. Position -500 with bounds 1024..2560 becomes 2559 - (3059
            // % 1536) = 1036, which is 1524 below the top, just as -500 was 1524 below the start.
            position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopLength;
        } else {
            if (position < loopEndPos) {
                return;
            }
            // Forward wrap. Position 6000 becomes 1024 + (4976 % 1536) = 1024 + 368 = 1392.
            position = loopStartPos + (position - loopStartPos) % loopLength;
        }
        return;
    }
    repeats: {
        if (repeatCount > 0) {
            if (!looping) {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    // Loops covered by the backward jump. Fewer than the repeats left keeps the
                    // voice in the loop with that many spent; otherwise exactly repeatCount loops
                    // are removed and playback continues below loopStart.
                    int wraps = (loopEndPos - 1 - position) / loopLength;
                    if (wraps < repeatCount) {
                        position += loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position += loopLength * repeatCount;
                    repeatCount = 0;
                } else {
                    if (position < loopEndPos) {
                        return;
                    }
                    // Position 6000 gives 4976 / 1536 = 3 wraps. With repeatCount 5 the position
                    // becomes 1392 and two repeats remain. With repeatCount 2 it becomes 6000 -
                    // 3072 = 2928 and the voice runs on toward endPos.
                    int wraps = (position - loopStartPos) / loopLength;
                    if (wraps < repeatCount) {
                        position -= loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position -= loopLength * repeatCount;
                    repeatCount = 0;
                }
            } else {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break repeats;
                    }
                }
                // Alternates top and bottom mirrors, one repeat each, and returns as soon as
                // position lands inside the bounds.
                do {
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break;
                    }
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                } while (--repeatCount != 0);
            }
        }
    }
    // With repeats used up, a jump past either end sets the end marker, snaps any ramp and
    // unlinks.
    if (rate < 0) {
        if (position < 0) {
            position = -1;
            finishRamp();
            unlink();
        }
    } else if (position >= endPos) {
        position = endPos;
        finishRamp();
        unlink();
    }
}

/**
 * Forward counterpart of mixRunReverseAlt: ramp segments first, then one steady segment. Rate 256
 * at position 512 uses a direct kernel, while rate 256 at 640 or rate 300 interpolates.
 */
int mixRunForward(int[] out, int offset, int boundary, int end, int edgeSample) {
    while (rampSteps > 0) {
        int rampEnd = offset + rampSteps;
        if (rampEnd > end) {
            rampEnd = end;
        }
        // Same counting trick as the reverse helper: the start frame added here is removed when
        // the kernel's returned frame is subtracted.
        rampSteps += offset;
        // Direct kernels read one sample per frame from position >> 8 and store position back as a
        // whole index, so they are exact only when there is no fraction.
        if (rate == 256 && (position & 0xff) == 0) {
            if (EntryLoader.isOpen) {
                offset = mixFwdStereoDirectRamp(0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this);
            } else {
                offset = mixFwdMonoDirectRamp(source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this);
            }
        } else if (EntryLoader.isOpen) {
            offset = mixFwdStereoLerpRamp(0, 0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this, rate, edgeSample);
        } else {
            offset = mixFwdMonoLerpRamp(0, 0, source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this, rate, edgeSample);
        }
        rampSteps -= offset;
        // Stopping partway through the ramp means the boundary or end was reached; the ramp
        // resumes on the next call.
        if (rampSteps != 0) {
            return offset;
        }
        // A true result means a fade-out finished and the voice was unlinked, so the rest of the
        // buffer counts as done.
        if (prepareRamp()) {
            return end;
        }
    }
    if (rate == 256 && (position & 0xff) == 0) {
        if (EntryLoader.isOpen) {
            return mixFwdStereoDirect(0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this);
        }
        return mixFwdMonoDirect(source.samples, out, position, offset, currentVolume, 0, end, boundary, this);
    }
    if (EntryLoader.isOpen) {
        return mixFwdStereoLerp(0, 0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this, rate, edgeSample);
    }
    return mixFwdMonoLerp(0, 0, source.samples, out, position, offset, currentVolume, 0, end, boundary, this, rate, edgeSample);
}

/**
 * Stereo reverse interpolating kernel without a ramp; same arithmetic as mixBackStereoLerp. It
 * writes interleaved left/right pairs from out[2 * offset] and returns the frame reached.
 */
static int mixBackStereoLerpAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    // Frames for which samples[index - 1] stays at or above boundary >> 8 while position steps
    // down by the negative rate.
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        int value = (sample << 8) + (samples[index] - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge frames blend edgeSample toward the first in-range sample until position drops below
    // boundary.
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        int value = (edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

// Recomputes the ramp towards the target volume; returns true when a finished fade-out released the voice.
boolean prepareRamp() {
    int target = this.volume;
    int targetRight;
    int targetLeft;
    // A fade-out has every level heading to zero.
    if (target == Integer.MIN_VALUE) {
        targetRight = 0;
        targetLeft = 0;
        target = 0;
    } else {
        targetLeft = gainCurve(target, this.pan);
        targetRight = gainCurveAlt(target, this.pan);
    }
    // Every level is at target. A finished fade-out zeroes the levels, unlinks the voice and
    // returns true; any other ramp simply ends, with gains recomputed from volume and pan.
    if (currentVolume == target && leftGain == targetLeft && rightGain == targetRight) {
        if (this.volume == Integer.MIN_VALUE) {
            this.volume = 0;
            rightGain = 0;
            leftGain = 0;
            currentVolume = 0;
            unlink();
            return true;
        }
        refreshGains();
        return false;
    }
    // Sets unit steps toward each target, and rampSteps becomes the smallest nonzero distance so
    // that no level overshoots. Volume 100 to 103 with left gain 50 to 52 gives rampSteps 2; a
    // later call ramps volume the last 1.
    if (currentVolume < target) {
        volumeStep = 1;
        rampSteps = target - currentVolume;
    } else if (currentVolume > target) {
        volumeStep = -1;
        rampSteps = currentVolume - target;
    } else {
        // The run helpers call this only after rampSteps has reached 0, so this branch leaves it
        // at 0 for the gain checks below.
        volumeStep = 0;
    }
    if (leftGain < targetLeft) {
        leftStep = 1;
        // A zero rampSteps here means volume was already on target, so the gain distance is taken
        // as it is.
        if (rampSteps == 0 || rampSteps > targetLeft - leftGain) {
            rampSteps = targetLeft - leftGain;
        }
    } else if (leftGain > targetLeft) {
        leftStep = -1;
        if (rampSteps == 0 || rampSteps > leftGain - targetLeft) {
            rampSteps = leftGain - targetLeft;
        }
    } else {
        leftStep = 0;
    }
    if (rightGain < targetRight) {
        rightStep = 1;
        if (rampSteps == 0 || rampSteps > targetRight - rightGain) {
            rampSteps = targetRight - rightGain;
        }
    } else if (rightGain > targetRight) {
        rightStep = -1;
        if (rampSteps == 0 || rampSteps > rightGain - targetRight) {
            rampSteps = rightGain - targetRight;
        }
    } else {
        rightStep = 0;
    }
    return false;
}

/**
 * Returns 0 for a voice that is silent and not ramping, the same case mix hands to advanceCopy,
 * and 1 otherwise.
 */
protected int activity() {
    if (volume == 0 && rampSteps == 0) {
        return 0;
    }
    return 1;
}

/**
 * Stereo direct kernel for rate 256 at whole-sample positions. It copies one sample per frame,
 * times each gain shifted left by 2, into interleaved pairs. With offset 10, index 5 and boundary
 * 2560, stop is 10 + 10 - 5 = 15: five frames written to ints 20..29.
 */
static int mixFwdStereoDirect(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    // The four-frame loop stops 6 ints (3 frames) early so its last pass cannot run past outEnd;
    // the loop after it finishes the remaining frames.
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    // Position is stored as the next whole index, with no fraction.
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Mono direct reverse kernel for rate -256. It reads samples[index] downward, one per frame,
 * stopping once index would drop below boundary >> 8. Index 9 with boundary 1024 gives 9 - 3 = 6
 * frames, indices 9..4, leaving position 3 << 8 = 768, below the boundary.
 */
static int mixBackMonoDirect(byte[] samples, int[] out, int position, int offset, int volume, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    // Lowering stop by 3 keeps the four-frame loop inside the range; the single-frame loop after
    // it mixes what is left.
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
    }
    voice.position = index << 8;
    return offset;
}

/**
 * Stereo form of mixBackMonoDirect: the same frame count and downward reads, with each sample
 * scaled by both gains shifted left by 2 and written as an interleaved pair.
 */
static int mixBackStereoDirect(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as skipSamples: moves the ramp on by length, jumps position by rate * length, then
 * applies the loop and end rules to the whole jump without writing output.
 */
public synchronized void advanceAlt(int length) {
    if (rampSteps > 0) {
        if (length >= rampSteps) {
            if (volume == Integer.MIN_VALUE) {
                volume = 0;
                rightGain = 0;
                leftGain = 0;
                currentVolume = 0;
                unlink();
                // A release part-way through the skip advances position only by the frames the
                // fade had left.
                length = rampSteps;
            }
            rampSteps = 0;
            refreshGains();
        } else {
            currentVolume += volumeStep * length;
            leftGain += leftStep * length;
            rightGain += rightStep * length;
            rampSteps -= length;
        }
    }
    SoundSample sample = this.source;
    int loopStartPos = loopStart << 8;
    int loopEndPos = loopEnd << 8;
    int endPos = sample.samples.length << 8;
    int loopLength = loopEndPos - loopStartPos;
    if (loopLength <= 0) {
        repeatCount = 0;
    }
    if (position < 0) {
        if (rate <= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = 0;
    }
    if (position >= endPos) {
        if (rate >= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = endPos - 1;
    }
    // A negative rate makes this a backward jump, which the checks below test against
    // loopStartPos.
    position += rate * length;
    if (repeatCount < 0) {
        if (looping) {
            if (rate < 0) {
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            while (position >= loopEndPos) {
                position = loopEndPos + loopEndPos - 1 - position;
                rate = -rate;
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            return;
        }
        if (rate < 0) {
            if (position >= loopStartPos) {
                return;
            }
            // Wraps a backward overshoot to the top of the loop, keeping the distance it passed
            // below loopStartPos.
            position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopLength;
        } else {
            if (position < loopEndPos) {
                return;
            }
            position = loopStartPos + (position - loopStartPos) % loopLength;
        }
        return;
    }
    repeats: {
        if (repeatCount > 0) {
            if (!looping) {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    // Same wrap count as the forward case, measured downward from the last loop
                    // position.
                    int wraps = (loopEndPos - 1 - position) / loopLength;
                    if (wraps < repeatCount) {
                        position += loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position += loopLength * repeatCount;
                    repeatCount = 0;
                } else {
                    if (position < loopEndPos) {
                        return;
                    }
                    int wraps = (position - loopStartPos) / loopLength;
                    if (wraps < repeatCount) {
                        position -= loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position -= loopLength * repeatCount;
                    repeatCount = 0;
                }
            } else {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break repeats;
                    }
                }
                do {
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break;
                    }
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                } while (--repeatCount != 0);
            }
        }
    }
    if (rate < 0) {
        if (position < 0) {
            position = -1;
            finishRamp();
            unlink();
        }
    } else if (position >= endPos) {
        position = endPos;
        finishRamp();
        unlink();
    }
}

/**
 * Stereo forward interpolating kernel with fixed gains. The interpolated value is computed once
 * per frame and multiplied by each gain before the shift right by 6. The frame limits are those of
 * the mono kernel; the second limit starts from outIndex >> 1 because the loop counts ints, two
 * per frame.
 */
static int mixFwdStereoLerp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

static int mixBackMonoLerpRampSpare(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    // Gain bookkeeping as in the other mono ramp kernels: step times the start frame is removed
    // here and step times the final frame is added at the end.
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - 1336013779 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xe3a45b02)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xc16db6f8)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Stereo reverse interpolating kernel: the frame at position blends samples[index - 1] toward
 * samples[index] by the fraction. For boundary 1024, position 2559 and rate -256, the first limit
 * is (1024 + 256 - 2559 - 256) / -256 = 5 frames. The edge loop then uses edgeSample in place of
 * samples[index - 1]; from 1279 that is (1024 - 1279 - 256) / -256 = 1 frame, ending at 1023.
 */
static int mixBackStereoLerp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        int value = (sample << 8) + (samples[index] - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        int value = (edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

/**
 * Mono direct kernel with a volume ramp. The volume, times 4 as in the other direct kernels, grows
 * by volumeStep * 4 each frame. The gains are not used for output here, but they are moved on by
 * their steps times the frame count so the stereo levels stay in step with the ramp.
 */
static int mixFwdMonoDirectRamp(byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int scaledStep = volumeStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.leftGain += voice.leftStep * (stop - offset);
    voice.rightGain += voice.rightStep * (stop - offset);
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    // scaled >> 2 is exact because scaled began as volume << 2 and only multiples of 4 were added.
    voice.currentVolume = scaled >> 2;
    voice.position = index << 8;
    return offset;
}

/**
 * Stereo direct kernel that ramps each gain every frame. currentVolume is not used for output
 * here; it is moved on by volumeStep times the frame count before mixing so it stays in step.
 */
static int mixFwdStereoDirectRamp(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    // Gains are kept times 4 inside the loop and divided back here; the division is exact because
    // only multiples of 4 were added.
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Mono direct reverse kernel with a volume ramp. The frame count is as in mixBackMonoDirect, and
 * the gain bookkeeping is as in mixFwdMonoDirectRamp.
 */
static int mixBackMonoDirectRamp(byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int scaledStep = volumeStep << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    voice.leftGain += voice.leftStep * (stop - offset);
    voice.rightGain += voice.rightStep * (stop - offset);
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index--] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index--] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index--] * scaled;
        scaled += scaledStep;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
        scaled += scaledStep;
    }
    voice.currentVolume = scaled >> 2;
    voice.position = index << 8;
    return offset;
}

/**
 * Stereo direct reverse kernel with per-frame gain ramps. currentVolume is moved on by its step
 * times the frames up front, and the gains are stored back divided by 4.
 */
static int mixBackStereoDirectRamp(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Returns null: the voice has no sub-streams of its own.
 */
protected AudioStream firstSubStream() {
    return null;
}

public synchronized void setRateAlt(int rate) {
    // Keeps the current direction, as setRate does.
    if (this.rate >= 0) {
        this.rate = rate;
    } else {
        this.rate = -rate;
    }
}

/**
 * Mono reverse interpolating kernel with a volume ramp. Frame limits and blending are as in
 * mixBackStereoLerp; volume moves by volumeStep every frame, and the gains follow through the
 * subtract-then-add bookkeeping.
 */
static int mixBackMonoLerpRamp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    // Frames for which samples[index - 1] stays at or above boundary >> 8 as position falls.
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Reverse dispatcher called by mix and mixAlt. Boundary is the fixed-point position the run must
 * not go below, and edgeSample is the value blended in below it. Each call ends when position
 * drops past boundary, the end frame is reached, or a fade-out releases the voice; the first two
 * leave the caller to compare position with boundary.
 */
int mixRunReverseAlt(int[] out, int offset, int boundary, int end, int edgeSample) {
    while (rampSteps > 0) {
        int rampEnd = offset + rampSteps;
        if (rampEnd > end) {
            rampEnd = end;
        }
        // Start frame added so that subtracting the kernel's returned frame leaves the ramp frames
        // still to go.
        rampSteps += offset;
        if (rate == -256 && (position & 0xff) == 0) {
            if (EntryLoader.isOpen) {
                offset = mixBackStereoDirectRamp(0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this);
            } else {
                offset = mixBackMonoDirectRamp(source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this);
            }
        } else if (EntryLoader.isOpen) {
            offset = mixBackStereoLerpRamp(0, 0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this, rate, edgeSample);
        } else {
            offset = mixBackMonoLerpRamp(0, 0, source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this, rate, edgeSample);
        }
        rampSteps -= offset;
        if (rampSteps != 0) {
            return offset;
        }
        // The unit-step tail set by prepareRamp runs on the next pass of this loop; true means the
        // voice has been released.
        if (prepareRamp()) {
            return end;
        }
    }
    // Steady part. A step of exactly one whole sample backwards uses the direct kernels, anything
    // else interpolates.
    if (rate == -256 && (position & 0xff) == 0) {
        if (EntryLoader.isOpen) {
            return mixBackStereoDirect(0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this);
        }
        return mixBackMonoDirect(source.samples, out, position, offset, currentVolume, 0, end, boundary, this);
    }
    if (EntryLoader.isOpen) {
        return mixBackStereoLerp(0, 0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this, rate, edgeSample);
    }
    return mixBackMonoLerp(0, 0, source.samples, out, position, offset, currentVolume, 0, end, boundary, this, rate, edgeSample);
}

/**
 * Mono forward interpolating kernel with a fixed volume; mixRunForward uses it with currentVolume
 * for steady mono output at any step other than a whole 256.
 */
static int mixFwdMonoLerp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    // Frames in which samples[index + 1] stays below boundary >> 8; for example, boundary 2560,
    // position 0 and rate 128 give 2431 / 128 = 18 frames.
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge frames: from position 2304 at rate 128, (2560 - 2304 + 127) / 128 = 2 frames blend
    // sample 9 toward edgeSample.
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

/**
 * Returns null: the voice has no further sub-stream.
 */
protected AudioStream nextSubStream() {
    return null;
}

/**
 * Right-channel pan curve identical to gainCurveAlt. The factor 0.0001220703125 equals 1/8192, so
 * the result is volume * sqrt(pan / 8192), rounded. Pan 16384 gives about 1.414 times volume and
 * pan 0 gives 0; a negative pan gives -volume.
 */
static int gainCurveAltCopy(int volume, int pan) {
    return pan < 0 ? -volume : (int) (volume * Math.sqrt(pan * 0.0001220703125) + 0.5);
}

/**
 * Same curve as gainCurveAlt.
 */
static int gainCurveAltDup(int volume, int pan) {
    return pan < 0 ? -volume : (int) (volume * Math.sqrt(pan * 0.0001220703125) + 0.5);
}

/**
 * Same steps as mixFwdMonoDirectRamp: a ramped mono copy at one whole sample per frame, with gain
 * bookkeeping by step times frames.
 */
static int mixFwdMonoDirectRampAlt(byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int scaledStep = volumeStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.leftGain += voice.leftStep * (stop - offset);
    voice.rightGain += voice.rightStep * (stop - offset);
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    voice.currentVolume = scaled >> 2;
    voice.position = index << 8;
    return offset;
}

/**
 * Same steps as mixFwdMonoLerpRamp: interpolated forward mono mixing with volume stepping every
 * frame.
 */
static int mixFwdMonoLerpRampAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

int levelAlt() {
    // Starts, as level does, from three sixty-fourths of currentVolume.
    int scaled = currentVolume * 3 >> 6;
    int result = (scaled ^ scaled >> 31) + (scaled >>> 227196486);
    // A non-repeating voice is reduced by the share of the buffer already played.
    if (repeatCount == 0) {
        result -= result * position / (source.samples.length << 8);
    } else if (repeatCount >= 0) {
        result -= result * loopStart / source.samples.length;
    }
    return result > 255 ? 255 : result;
}

/**
 * Same result as level, with the 255 cap written as the opposite comparison.
 */
int levelCopy() {
    int scaled = currentVolume * 3 >> 6;
    int result = (scaled ^ scaled >> 31) + (scaled >>> 31);
    // Reduction by playback progress: position 1280 of 5120 removes a quarter.
    if (repeatCount == 0) {
        result -= result * position / (source.samples.length << 8);
    } else if (repeatCount >= 0) {
        result -= result * loopStart / source.samples.length;
    }
    return result <= 255 ? result : 255;
}

/**
 * Returns null for a missing or empty buffer; otherwise builds a centred voice whose rate comes
 * from sampleRate, pitch and MiscUtil.eventCount, with volume shifted left by 6.
 */
public static SampleVoice createScaledAlt(SoundSample sample, int pitch, int volume) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, (int) (sample.sampleRate * 256L * pitch / (MiscUtil.eventCount * -184526792)), volume << 6);
    }
    return null;
}

/**
 * Same construction as createScaled with the null check inverted: it returns null for a missing or
 * empty buffer, otherwise a centred voice with a pitch-derived rate.
 */
public static SampleVoice createScaledCopy(SoundSample sample, int pitch, int volume) {
    if (sample.samples == null || sample.samples.length == 0) {
        return null;
    }
    return new SampleVoice(sample, (int) (sample.sampleRate * 256L * pitch / (MiscUtil.eventCount * 1379733380)), volume << 6);
}

public boolean isRampingAlt() {
    // Same test as isRamping.
    return rampSteps != 0;
}

/**
 * Same steps as mixBackStereoDirect: downward whole-sample reads into interleaved pairs, four
 * frames per pass, then the tail.
 */
static int mixBackStereoDirectAlt(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same checks and construction as createPanned.
 */
public static SampleVoice createPannedAlt(SoundSample sample, int rate, int volume, int pan) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, rate, volume, pan);
    }
    return null;
}

/**
 * Same steps as mixBackStereoDirectRamp.
 */
static int mixBackStereoDirectRampAlt(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same checks and construction as createPanned.
 */
public static SampleVoice createPannedCopy(SoundSample sample, int rate, int volume, int pan) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, rate, volume, pan);
    }
    return null;
}

/**
 * Same assignments as refreshGains: levels snapped to volume and the pan curves.
 */
void refreshGainsAlt() {
    currentVolume = volume;
    leftGain = gainCurve(volume, pan);
    rightGain = gainCurveAlt(volume, pan);
}

public synchronized int getVolumeAlt() {
    // Reports 0 while the fade-out marker is set, as getVolume does.
    return volume != Integer.MIN_VALUE ? volume : 0;
}

public synchronized void setRepeatCountAlt(int repeatCount) {
    // Same assignment as setRepeatCount.
    this.repeatCount = repeatCount;
}

/**
 * Same steps as mixBackMonoLerpRamp.
 */
static int mixBackMonoLerpRampAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

public synchronized void setVolumeScaledCopy(int volume) {
    // Same effect as setVolume.
    setVolumeAndPan(volume << 6, getPan());
}

public synchronized void setVolumeScaledDup(int volume) {
    // Same effect as setVolume.
    setVolumeAndPan(volume << 6, getPan());
}

static int mixBackMonoLerpCopy(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    // First limit counts frames in which samples[index - 1] stays within the boundary, as in
    // mixBackMonoLerp.
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xde55480a)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0x916603cd)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

/**
 * Stereo reverse interpolating kernel with per-frame gain ramps. Gains step on their own scale,
 * since value times gain is shifted right by 6. currentVolume is moved on by subtracting
 * volumeStep times the start frame and adding it times the final frame, and the final gains are
 * stored directly.
 */
static int mixBackStereoLerpRamp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int left, int right, int leftStep, int rightStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.currentVolume -= voice.volumeStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        int value = (sample << 8) + (samples[index] - sample) * (position & 0xff);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        int value = (edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    // done is the frame after the last written pair; it sets how far currentVolume moves.
    int done = outIndex >> 1;
    voice.currentVolume += voice.volumeStep * done;
    voice.leftGain = left;
    voice.rightGain = right;
    voice.position = position;
    return done;
}

public synchronized int getVolumeCopy() {
    // Reports 0 while the fade-out marker is set.
    return volume != Integer.MIN_VALUE ? volume : 0;
}

protected AudioStream firstSubStreamAlt() {
    // Returns null: there are no sub-streams.
    return null;
}

public synchronized int getVolumeDup() {
    return volume != -2022275712 ? volume : 0;
}

public synchronized void setReversedAlt(boolean reversed) {
    // Same as setReversed: absolute value, negated when reversed is true.
    rate = (rate ^ rate >> 31) + (rate >>> 31);
    if (reversed) {
        rate = -rate;
    }
}

public synchronized int getPanAlt() {
    // Every negative pan is reported as -1.
    return pan < 0 ? -1 : pan;
}

public synchronized int getPanCopy() {
    // Every negative pan is reported as -1.
    return pan < 0 ? -1 : pan;
}

/**
 * Same clamping as setPosition, to the -1 and endPos markers.
 */
public synchronized void setPositionAlt(int position) {
    int limit = source.samples.length << 8;
    if (position < -1) {
        position = -1;
    }
    if (position > limit) {
        position = limit;
    }
    this.position = position;
}

/**
 * Same steps as mixBackStereoDirect.
 */
static int mixBackStereoDirectCopy(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as finishRamp.
 */
void finishRampAlt() {
    if (rampSteps != 0) {
        if (volume == Integer.MIN_VALUE) {
            volume = 0;
        }
        rampSteps = 0;
        refreshGains();
    }
}

public synchronized int getPanDup() {
    // Every negative pan is reported as -1.
    return pan < 0 ? -1 : pan;
}

public synchronized void fadeOutAlt(int steps) {
    // With zero steps the volume is set to 0 at once and the voice is unlinked.
    if (steps == 0) {
        setVolumeRaw(0);
        unlink();
        return;
    }
    // Gains already at zero: clears the ramp and volume, then unlinks.
    if (leftGain == 0 && rightGain == 0) {
        rampSteps = 0;
        volume = 0;
        currentVolume = 0;
        unlink();
        return;
    }
    // Largest level magnitude, used to cap steps so that the level with the largest change moves
    // by at least 1 per frame.
    int maxDelta = -currentVolume;
    if (currentVolume > maxDelta) {
        maxDelta = currentVolume;
    }
    if (-leftGain > maxDelta) {
        maxDelta = -leftGain;
    }
    if (leftGain > maxDelta) {
        maxDelta = leftGain;
    }
    if (-rightGain > maxDelta) {
        maxDelta = -rightGain;
    }
    if (rightGain > maxDelta) {
        maxDelta = rightGain;
    }
    if (steps > maxDelta) {
        steps = maxDelta;
    }
    rampSteps = steps;
    volume = 1959549007;
    // Truncated per-frame steps toward zero; the remainder is finished by prepareRamp.
    volumeStep = -currentVolume / steps;
    leftStep = -leftGain / steps;
    rightStep = -rightGain / steps;
}

/**
 * Returns null: there are no sub-streams.
 */
protected AudioStream nextSubStreamAlt() {
    return null;
}

/**
 * Same steps as mixFwdStereoDirect.
 */
static int mixFwdStereoDirectCopy(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

public boolean isAtEndAlt() {
    // Same test as isAtEnd.
    return position < 0 || position >= source.samples.length << 8;
}

/**
 * Left-channel curve identical to gainCurve: volume * sqrt((16384 - pan) / 8192), rounded, with a
 * negative pan giving full volume.
 */
static int gainCurveCopy(int volume, int pan) {
    return pan < 0 ? volume : (int) (volume * Math.sqrt((16384 - pan) * 0.0001220703125) + 0.5);
}

/**
 * Same checks and construction as createPanned.
 */
public static SampleVoice createPannedDup(SoundSample sample, int rate, int volume, int pan) {
    if (sample.samples != null && sample.samples.length != 0) {
        return new SampleVoice(sample, rate, volume, pan);
    }
    return null;
}

/**
 * Returns null: there are no sub-streams.
 */
protected AudioStream firstSubStreamCopy() {
    return null;
}

/**
 * Mono direct forward kernel: one sample per frame, times volume shifted left by 2. With offset 0,
 * index 2 and boundary 1280, stop is 0 + 5 - 2 = 3: indices 2..4 are written, all by the tail
 * loop, since the four-frame loop needs more than 3 frames.
 */
static int mixFwdMonoDirect(byte[] samples, int[] out, int position, int offset, int volume, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        out[offset++] += samples[index++] * scaled;
        out[offset++] += samples[index++] * scaled;
        out[offset++] += samples[index++] * scaled;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
    }
    voice.position = index << 8;
    return offset;
}

/**
 * Returns null: there are no sub-streams.
 */
protected AudioStream nextSubStreamCopy() {
    return null;
}

public synchronized int getRate() {
    // Speed without direction: the magnitude of rate.
    return rate < 0 ? -rate : rate;
}

/**
 * Returns null: there are no sub-streams.
 */
protected AudioStream firstSubStreamDup() {
    return null;
}

/**
 * Right-channel pan curve: volume * sqrt(pan / 8192), rounded to nearest. Pan 8192 gives volume
 * and pan 0 gives 0; a negative pan gives -volume.
 */
static int gainCurveAlt(int volume, int pan) {
    return pan < 0 ? -volume : (int) (volume * Math.sqrt(pan * 0.0001220703125) + 0.5);
}

/**
 * Same result as activity.
 */
protected int activityAlt() {
    if (volume == 0 && rampSteps == 0) {
        return 0;
    }
    return 1;
}

boolean prepareRampAlt() {
    int target = this.volume;
    int targetLeft;
    int targetRight;
    if (target == -1948299576) {
        targetRight = 0;
        targetLeft = 0;
        target = 0;
    } else {
        targetLeft = gainCurve(target, this.pan);
        targetRight = gainCurveAlt(target, this.pan);
    }
    // Every level at target: a release finishes here, and otherwise the gains are recomputed and
    // the ramp ends.
    if (currentVolume == target && leftGain == targetLeft && rightGain == targetRight) {
        if (this.volume == Integer.MIN_VALUE) {
            this.volume = 0;
            rightGain = 0;
            leftGain = 0;
            currentVolume = 0;
            unlink();
            return true;
        }
        refreshGains();
        return false;
    }
    // Unit steps toward each target, with rampSteps the smallest nonzero distance, as in
    // prepareRamp.
    if (currentVolume < target) {
        volumeStep = 1;
        rampSteps = target - currentVolume;
    } else if (currentVolume > target) {
        volumeStep = -1;
        rampSteps = currentVolume - target;
    } else {
        volumeStep = 0;
    }
    if (leftGain < targetLeft) {
        leftStep = 1;
        if (rampSteps == 0 || rampSteps > targetLeft - leftGain) {
            rampSteps = targetLeft - leftGain;
        }
    } else if (leftGain > targetLeft) {
        leftStep = -1;
        if (rampSteps == 0 || rampSteps > leftGain - targetLeft) {
            rampSteps = leftGain - targetLeft;
        }
    } else {
        leftStep = 0;
    }
    if (rightGain < targetRight) {
        rightStep = 1;
        if (rampSteps == 0 || rampSteps > targetRight - rightGain) {
            rampSteps = targetRight - rightGain;
        }
    } else if (rightGain > targetRight) {
        rightStep = -1;
        if (rampSteps == 0 || rampSteps > rightGain - targetRight) {
            rampSteps = rightGain - targetRight;
        }
    } else {
        rightStep = 0;
    }
    return false;
}

/**
 * Same result as activity.
 */
protected int activityCopy() {
    if (volume == 0 && rampSteps == 0) {
        return 0;
    }
    return 1;
}

static int mixBackMonoLerpDup(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - 2134612831 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge frames until position falls below boundary, blending edgeSample toward samples[index].
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

/**
 * Mono forward interpolating kernel with a volume ramp; the one mixRunForward uses for mono output
 * while rampSteps is positive.
 */
static int mixFwdMonoLerpRamp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    // Subtract-then-add bookkeeping moves each gain by its step times the frames mixed.
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Same assignments as refreshGains.
 */
void refreshGainsCopy() {
    currentVolume = volume;
    leftGain = gainCurve(volume, pan);
    rightGain = gainCurveAlt(volume, pan);
}

/**
 * Same steps as mixRunForward: ramp segments, each finished with prepareRamp, then one steady
 * segment through the direct or interpolating kernel.
 */
int mixRunForwardAlt(int[] out, int offset, int boundary, int end, int edgeSample) {
    while (rampSteps > 0) {
        int rampEnd = offset + rampSteps;
        if (rampEnd > end) {
            rampEnd = end;
        }
        rampSteps += offset;
        if (rate == 256 && (position & 0xff) == 0) {
            if (EntryLoader.isOpen) {
                offset = mixFwdStereoDirectRamp(0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this);
            } else {
                offset = mixFwdMonoDirectRamp(source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this);
            }
        } else if (EntryLoader.isOpen) {
            offset = mixFwdStereoLerpRamp(0, 0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this, rate, edgeSample);
        } else {
            offset = mixFwdMonoLerpRamp(0, 0, source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this, rate, edgeSample);
        }
        rampSteps -= offset;
        if (rampSteps != 0) {
            return offset;
        }
        if (prepareRamp()) {
            return end;
        }
    }
    if (rate == 256 && (position & 0xff) == 0) {
        if (EntryLoader.isOpen) {
            return mixFwdStereoDirect(0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this);
        }
        return mixFwdMonoDirect(source.samples, out, position, offset, currentVolume, 0, end, boundary, this);
    }
    if (EntryLoader.isOpen) {
        return mixFwdStereoLerp(0, 0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this, rate, edgeSample);
    }
    return mixFwdMonoLerp(0, 0, source.samples, out, position, offset, currentVolume, 0, end, boundary, this, rate, edgeSample);
}

/**
 * Same steps as mixBackStereoDirectRamp.
 */
static int mixBackStereoDirectRampCopy(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same effect as mixRunReverseAlt, written as a do-while: a steady segment is mixed once rampSteps
 * is not positive, and prepareRamp decides after each finished ramp segment whether to loop again
 * or report the voice released.
 */
int mixRunReverseCopy(int[] out, int offset, int boundary, int end, int edgeSample) {
    do {
        if (rampSteps <= 0) {
            if (rate == -256 && (position & 0xff) == 0) {
                if (EntryLoader.isOpen) {
                    return mixBackStereoDirect(0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this);
                }
                return mixBackMonoDirect(source.samples, out, position, offset, currentVolume, 0, end, boundary, this);
            }
            if (EntryLoader.isOpen) {
                return mixBackStereoLerp(0, 0, source.samples, out, position, offset, leftGain, rightGain, 0, end, boundary, this, rate, edgeSample);
            }
            return mixBackMonoLerp(0, 0, source.samples, out, position, offset, currentVolume, 0, end, boundary, this, rate, edgeSample);
        }
        int rampEnd = offset + rampSteps;
        if (rampEnd > end) {
            rampEnd = end;
        }
        rampSteps += offset;
        if (rate == -256 && (position & 0xff) == 0) {
            if (EntryLoader.isOpen) {
                offset = mixBackStereoDirectRamp(0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this);
            } else {
                offset = mixBackMonoDirectRamp(source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this);
            }
        } else if (EntryLoader.isOpen) {
            offset = mixBackStereoLerpRamp(0, 0, source.samples, out, position, offset, leftGain, rightGain, leftStep, rightStep, 0, rampEnd, boundary, this, rate, edgeSample);
        } else {
            offset = mixBackMonoLerpRamp(0, 0, source.samples, out, position, offset, currentVolume, volumeStep, 0, rampEnd, boundary, this, rate, edgeSample);
        }
        rampSteps -= offset;
        // A ramp that stopped at the boundary or at end is resumed on the caller's next run.
        if (rampSteps != 0) {
            return offset;
        }
    } while (!prepareRamp());
    return end;
}

/**
 * Same steps as prepareRamp, with the marker test inverted.
 */
boolean prepareRampCopy() {
    int target = this.volume;
    int targetRight;
    int targetLeft;
    if (target != Integer.MIN_VALUE) {
        targetLeft = gainCurve(target, pan);
        targetRight = gainCurveAlt(target, pan);
    } else {
        targetRight = 0;
        targetLeft = 0;
        target = 0;
    }
    if (currentVolume == target && leftGain == targetLeft && rightGain == targetRight) {
        if (this.volume == Integer.MIN_VALUE) {
            this.volume = 0;
            rightGain = 0;
            leftGain = 0;
            currentVolume = 0;
            unlink();
            return true;
        }
        refreshGains();
        return false;
    }
    if (currentVolume < target) {
        volumeStep = 1;
        rampSteps = target - currentVolume;
    } else if (currentVolume > target) {
        volumeStep = -1;
        rampSteps = currentVolume - target;
    } else {
        volumeStep = 0;
    }
    if (leftGain < targetLeft) {
        leftStep = 1;
        if (rampSteps == 0 || rampSteps > targetLeft - leftGain) {
            rampSteps = targetLeft - leftGain;
        }
    } else if (leftGain > targetLeft) {
        leftStep = -1;
        if (rampSteps == 0 || rampSteps > leftGain - targetLeft) {
            rampSteps = leftGain - targetLeft;
        }
    } else {
        leftStep = 0;
    }
    if (rightGain < targetRight) {
        rightStep = 1;
        if (rampSteps == 0 || rampSteps > targetRight - rightGain) {
            rampSteps = targetRight - rightGain;
        }
    } else if (rightGain > targetRight) {
        rightStep = -1;
        if (rampSteps == 0 || rampSteps > rightGain - targetRight) {
            rampSteps = rightGain - targetRight;
        }
    } else {
        rightStep = 0;
    }
    return false;
}

/**
 * Same steps as prepareRamp.
 */
boolean prepareRampDup() {
    int target = this.volume;
    int targetRight;
    int targetLeft;
    if (target == Integer.MIN_VALUE) {
        targetRight = 0;
        targetLeft = 0;
        target = 0;
    } else {
        targetLeft = gainCurve(target, this.pan);
        targetRight = gainCurveAlt(target, this.pan);
    }
    if (currentVolume == target && leftGain == targetLeft && rightGain == targetRight) {
        if (this.volume == Integer.MIN_VALUE) {
            this.volume = 0;
            rightGain = 0;
            leftGain = 0;
            currentVolume = 0;
            unlink();
            return true;
        }
        refreshGains();
        return false;
    }
    if (currentVolume < target) {
        volumeStep = 1;
        rampSteps = target - currentVolume;
    } else if (currentVolume > target) {
        volumeStep = -1;
        rampSteps = currentVolume - target;
    } else {
        volumeStep = 0;
    }
    if (leftGain < targetLeft) {
        leftStep = 1;
        if (rampSteps == 0 || rampSteps > targetLeft - leftGain) {
            rampSteps = targetLeft - leftGain;
        }
    } else if (leftGain > targetLeft) {
        leftStep = -1;
        if (rampSteps == 0 || rampSteps > leftGain - targetLeft) {
            rampSteps = leftGain - targetLeft;
        }
    } else {
        leftStep = 0;
    }
    if (rightGain < targetRight) {
        rightStep = 1;
        if (rampSteps == 0 || rampSteps > targetRight - rightGain) {
            rampSteps = targetRight - rightGain;
        }
    } else if (rightGain > targetRight) {
        rightStep = -1;
        if (rampSteps == 0 || rampSteps > rightGain - targetRight) {
            rampSteps = rightGain - targetRight;
        }
    } else {
        rightStep = 0;
    }
    return false;
}

/**
 * Same curve as gainCurve, with the branches swapped.
 */
static int gainCurveDup(int volume, int pan) {
    return pan >= 0 ? (int) (volume * Math.sqrt((16384 - pan) * 0.0001220703125) + 0.5) : volume;
}

/**
 * Same steps as mixFwdStereoDirect.
 */
static int mixFwdStereoDirectAlt(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same result as activity.
 */
protected int activityDup() {
    if (volume == 0 && rampSteps == 0) {
        return 0;
    }
    return 1;
}

/**
 * Same steps as mixFwdStereoDirect.
 */
static int mixFwdStereoDirectDup(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as mixFwdStereoDirect.
 */
static int mixFwdStereoDirectSpare(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        out[outIndex++] += sample * right;
    }
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as mixBackMonoDirect.
 */
static int mixBackMonoDirectAlt(byte[] samples, int[] out, int position, int offset, int volume, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
    }
    voice.position = index << 8;
    return offset;
}

/**
 * Same steps as mixBackMonoDirect.
 */
static int mixBackMonoDirectCopy(byte[] samples, int[] out, int position, int offset, int volume, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
        out[offset++] += samples[index--] * scaled;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index--] * scaled;
    }
    voice.position = index << 8;
    return offset;
}

/**
 * Same curve as gainCurveAlt.
 */
static int gainCurveAltSpare(int volume, int pan) {
    return pan < 0 ? -volume : (int) (volume * Math.sqrt(pan * 0.0001220703125) + 0.5);
}

/**
 * Stereo forward interpolating kernel with per-frame gain ramps; the one mixRunForward uses for
 * stereo output while rampSteps is positive. Gains step unscaled, currentVolume follows through
 * the subtract-then-add, and the final gains are stored directly.
 */
static int mixFwdStereoLerpRamp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int left, int right, int leftStep, int rightStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.currentVolume -= voice.volumeStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0xff);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xff);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    // Frames are recovered from the int index, two ints per frame.
    int done = outIndex >> 1;
    voice.currentVolume += voice.volumeStep * done;
    voice.leftGain = left;
    voice.rightGain = right;
    voice.position = position;
    return done;
}

/**
 * Same steps as mixFwdMonoLerp.
 */
static int mixFwdMonoLerpAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

/**
 * Same steps as mixFwdStereoLerp.
 */
static int mixFwdStereoLerpAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

static int mixFwdStereoLerpCopy(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0x1a98e758);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge frames until position reaches boundary, blending the last sample toward edgeSample.
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

static int mixFwdStereoLerpDup(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    // First limit counts frames whose next sample is still below the boundary.
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0x4f9accc1);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xed8ad62a);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

/**
 * Same curve as gainCurveAlt, with the branches swapped.
 */
static int gainCurveAltExtra(int volume, int pan) {
    return pan >= 0 ? (int) (volume * Math.sqrt(pan * 0.0001220703125) + 0.5) : -volume;
}

/**
 * Same construction as createScaled with the null check inverted.
 */
public static SampleVoice createScaledDup(SoundSample sample, int pitch, int volume) {
    if (sample.samples == null || sample.samples.length == 0) {
        return null;
    }
    return new SampleVoice(sample, (int) (sample.sampleRate * 256L * pitch / (MiscUtil.eventCount * 1379733380)), volume << 6);
}

/**
 * Mono reverse interpolating kernel with a fixed volume; mixRunReverseAlt uses it for steady mono
 * output at any step other than a whole -256. Frame limits follow mixBackStereoLerp, writing one
 * int per frame.
 */
static int mixBackMonoLerp(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge frames until position falls below boundary, using edgeSample in place of samples[index
    // - 1].
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

public boolean isAtEndCopy() {
    // Same test as isAtEnd.
    return position < 0 || position >= source.samples.length << 8;
}

static int mixBackStereoLerpCopy(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 587496248 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        int value = (sample << 8) + (samples[index] - sample) * (position & 0xa7a992ce);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    int edgeEnd;
    // Edge limit starts from the frame reached, outIndex >> 1, since the loop counts ints.
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        int value = (edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff);
        out[outIndex++] += value * leftVolume >> 6;
        out[outIndex++] += value * rightVolume >> 6;
        position += rate;
    }
    voice.position = position;
    return outIndex >> 1;
}

public synchronized int getRateAlt() {
    // Magnitude of rate, as getRate returns.
    return rate >= 0 ? rate : -rate;
}

/**
 * Same steps as mixFwdMonoDirectRamp.
 */
static int mixFwdMonoDirectRampCopy(byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedFirst, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int scaled = volume << 2;
    int scaledStep = volumeStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.leftGain += voice.leftStep * (stop - offset);
    voice.rightGain += voice.rightStep * (stop - offset);
    stop -= 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    stop += 3;
    while (offset < stop) {
        out[offset++] += samples[index++] * scaled;
        scaled += scaledStep;
    }
    voice.currentVolume = scaled >> 2;
    voice.position = index << 8;
    return offset;
}

/**
 * Same steps as mixFwdStereoDirectRamp.
 */
static int mixFwdStereoDirectRampAlt(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as mixFwdStereoDirectRamp.
 */
static int mixFwdStereoDirectRampCopy(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + boundaryIndex - index;
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index++];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Same steps as setVolumeAndPan: immediate change with the ramp cleared.
 */
synchronized void setVolumeAndPanAlt(int volume, int pan) {
    this.volume = volume;
    this.pan = pan;
    rampSteps = 0;
    refreshGains();
}

// Pan runs from 0 to 16384; the result is scaled by a square-root curve.
static int gainCurve(int volume, int pan) {
    // 0.0001220703125 equals 1/8192, so pan 8192 gives a factor of 1 and the left gain equals
    // volume. Volume 1000 at pan 0 gives 1414 (1000 * sqrt(2) + 0.5, truncated), and at pan 16384
    // gives 0. A negative pan skips the curve and returns volume.
    return pan >= 0 ? (int) (volume * Math.sqrt((16384 - pan) * 0.0001220703125) + 0.5) : volume;
}

/**
 * Same steps as mixBackStereoDirectRamp.
 */
static int mixBackStereoDirectRampDup(int unusedFirst, byte[] samples, int[] out, int position, int offset, int leftVolume, int rightVolume, int leftStep, int rightStep, int unusedSecond, int end, int boundary, SampleVoice voice) {
    int index = position >> 8;
    int boundaryIndex = boundary >> 8;
    int left = leftVolume << 2;
    int right = rightVolume << 2;
    int scaledLeftStep = leftStep << 2;
    int scaledRightStep = rightStep << 2;
    int stop = offset + index - (boundaryIndex - 1);
    if (stop > end) {
        stop = end;
    }
    voice.currentVolume += voice.volumeStep * (stop - offset);
    int outIndex = offset << 1;
    int outEnd = stop << 1;
    outEnd -= 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
        sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    outEnd += 6;
    while (outIndex < outEnd) {
        byte sample = samples[index--];
        out[outIndex++] += sample * left;
        left += scaledLeftStep;
        out[outIndex++] += sample * right;
        right += scaledRightStep;
    }
    voice.leftGain = left >> 2;
    voice.rightGain = right >> 2;
    voice.position = index << 8;
    return outIndex >> 1;
}

/**
 * Advance path mix uses for a silent voice, with the same steps as skipSamples. Ramp state moves
 * on by length frames, position jumps by rate * length, and the loop and end rules apply to that
 * jump. A fade-out finishing inside the skip zeroes every level and unlinks the voice.
 */
public synchronized void advanceCopy(int length) {
    if (rampSteps > 0) {
        // A ramp that ends within length snaps to its target. Only a release also zeroes the
        // levels and unlinks.
        if (length >= rampSteps) {
            if (volume == Integer.MIN_VALUE) {
                volume = 0;
                rightGain = 0;
                leftGain = 0;
                currentVolume = 0;
                unlink();
                length = rampSteps;
            }
            rampSteps = 0;
            refreshGains();
        } else {
            // A partial ramp moves each level by step times length.
            currentVolume += volumeStep * length;
            leftGain += leftStep * length;
            rightGain += rightStep * length;
            rampSteps -= length;
        }
    }
    SoundSample sample = this.source;
    int loopStartPos = loopStart << 8;
    int loopEndPos = loopEnd << 8;
    int endPos = sample.samples.length << 8;
    int loopLength = loopEndPos - loopStartPos;
    if (loopLength <= 0) {
        repeatCount = 0;
    }
    if (position < 0) {
        if (rate <= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = 0;
    }
    if (position >= endPos) {
        if (rate >= 0) {
            finishRamp();
            unlink();
            return;
        }
        position = endPos - 1;
    }
    // One jump for the whole skip, for example rate 128 over 512 frames moves 65536 units, or 256
    // samples.
    position += rate * length;
    if (repeatCount < 0) {
        if (looping) {
            if (rate < 0) {
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            // Keeps mirroring until position lies inside the loop, flipping rate at each mirror.
            while (position >= loopEndPos) {
                position = loopEndPos + loopEndPos - 1 - position;
                rate = -rate;
                if (position >= loopStartPos) {
                    return;
                }
                position = loopStartPos + loopStartPos - 1 - position;
                rate = -rate;
            }
            return;
        }
        if (rate < 0) {
            if (position >= loopStartPos) {
                return;
            }
            position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopLength;
        } else {
            if (position < loopEndPos) {
                return;
            }
            position = loopStartPos + (position - loopStartPos) % loopLength;
        }
        return;
    }
    repeats: {
        if (repeatCount > 0) {
            if (!looping) {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    // Loops covered by the backward jump, as in skipSamples.
                    int wraps = (loopEndPos - 1 - position) / loopLength;
                    if (wraps < repeatCount) {
                        position += loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position += loopLength * repeatCount;
                    repeatCount = 0;
                } else {
                    if (position < loopEndPos) {
                        return;
                    }
                    // Forward loops covered; fewer than repeatCount keeps the voice looping with
                    // that many spent.
                    int wraps = (position - loopStartPos) / loopLength;
                    if (wraps < repeatCount) {
                        position -= loopLength * wraps;
                        repeatCount -= wraps;
                        return;
                    }
                    position -= loopLength * repeatCount;
                    repeatCount = 0;
                }
            } else {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break repeats;
                    }
                }
                do {
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (--repeatCount == 0) {
                        break;
                    }
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                } while (--repeatCount != 0);
            }
        }
    }
    // Out of repeats: a jump past either end sets the marker, snaps any ramp and unlinks.
    if (rate < 0) {
        if (position < 0) {
            position = -1;
            finishRamp();
            unlink();
        }
    } else if (position >= endPos) {
        position = endPos;
        finishRamp();
        unlink();
    }
}

/**
 * Same steps as mixFwdMonoLerpRamp.
 */
static int mixFwdMonoLerpRampCopy(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        out[offset++] += ((sample << 8) + (samples[index + 1] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        byte sample = samples[position >> 8];
        out[offset++] += ((sample << 8) + (edgeSample - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Same as rampVolume: ramps to the new volume over steps frames at the current pan.
 */
public synchronized void rampVolumeAlt(int steps, int volume) {
    rampVolumeAndPan(steps, volume, getPan());
}

/**
 * Builds a voice centred at pan 8192, so both gains start equal to volume. Loop bounds and mode
 * are copied from the sample, and playback starts at position 0.
 */
SampleVoice(SoundSample sample, int rate, int volume) {
    this.source = sample;
    loopStart = sample.loopStart;
    loopEnd = sample.loopEnd;
    looping = sample.looping;
    this.rate = rate;
    this.volume = volume;
    pan = 8192;
    position = 0;
    refreshGains();
}

static int mixFwdStereoLerpRampAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int left, int right, int leftStep, int rightStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    // currentVolume moves by volumeStep times the frames mixed through the subtract-then-add.
    voice.currentVolume -= voice.volumeStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary - position + rate - 257) / rate) > end) {
        lerpEnd = end;
    }
    int outIndex = offset << 1;
    int outEnd = lerpEnd << 1;
    while (outIndex < outEnd) {
        int index = position >> 8;
        byte sample = samples[index];
        int value = (sample << 8) + (samples[index + 1] - sample) * (position & 0x88c87ac8);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    int edgeEnd;
    // Edge frames until position reaches boundary.
    if (rate == 0 || (edgeEnd = (outIndex >> 1) + (boundary - position + rate - 1) / rate) > end) {
        edgeEnd = end;
    }
    int outEdgeEnd = edgeEnd << 1;
    while (outIndex < outEdgeEnd) {
        byte sample = samples[position >> 8];
        int value = (sample << 8) + (edgeSample - sample) * (position & 0xff);
        out[outIndex++] += value * left >> 6;
        left += leftStep;
        out[outIndex++] += value * right >> 6;
        right += rightStep;
        position += rate;
    }
    int done = outIndex >> 1;
    voice.currentVolume += voice.volumeStep * done;
    voice.leftGain = left;
    voice.rightGain = right;
    voice.position = position;
    return done;
}

/**
 * Same steps as mixBackMonoLerp.
 */
static int mixBackMonoLerpAlt(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        position += rate;
    }
    voice.position = position;
    return offset;
}

/**
 * Same steps as mixBackMonoLerpRamp.
 */
static int mixBackMonoLerpRampCopy(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

/**
 * Returns null: there are no sub-streams.
 */
protected AudioStream nextSubStreamDup() {
    return null;
}

/**
 * Same steps as mixBackMonoLerpRamp.
 */
static int mixBackMonoLerpRampDup(int unusedFirst, int unusedSecond, byte[] samples, int[] out, int position, int offset, int volume, int volumeStep, int unusedThird, int end, int boundary, SampleVoice voice, int rate, int edgeSample) {
    voice.leftGain -= voice.leftStep * offset;
    voice.rightGain -= voice.rightStep * offset;
    int lerpEnd;
    if (rate == 0 || (lerpEnd = offset + (boundary + 256 - position + rate) / rate) > end) {
        lerpEnd = end;
    }
    while (offset < lerpEnd) {
        int index = position >> 8;
        byte sample = samples[index - 1];
        out[offset++] += ((sample << 8) + (samples[index] - sample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    int edgeEnd;
    if (rate == 0 || (edgeEnd = offset + (boundary - position + rate) / rate) > end) {
        edgeEnd = end;
    }
    while (offset < edgeEnd) {
        out[offset++] += ((edgeSample << 8) + (samples[position >> 8] - edgeSample) * (position & 0xff)) * volume >> 6;
        volume += volumeStep;
        position += rate;
    }
    voice.leftGain += voice.leftStep * offset;
    voice.rightGain += voice.rightStep * offset;
    voice.currentVolume = volume;
    voice.position = position;
    return offset;
}

   /**
    * Sample being played. Its samples array is read by every kernel, and its length sets endPos
    * for the clamping and end checks.
    */
   SoundSample source;
}
