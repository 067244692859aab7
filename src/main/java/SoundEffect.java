/**
 * Decodes a sound made of up to ten SoundChannel slots plus a loop range, and renders it into
 * signed 8-bit samples at 22050 per second. Offsets, durations and loop points are in thousandths
 * of a second, so each is converted to a sample index as value * 22050 / 1000. The mix methods
 * size the output from the latest channel end, add each channel's synthesized values shifted right
 * by 8 and clamp the total to a byte. The createSample methods wrap a fresh mix together with the
 * converted loop points. The takeLoopSlice methods move all offsets and the loop range earlier by
 * whole steps of 20.
 */
public class SoundEffect {
    /**
     * A null slot is silent and is skipped by every loop. The constructor fills a slot only where
     * the flag byte it reads is nonzero.
     */
    SoundChannel[] channels = new SoundChannel[10];
    /**
     * A loop counts as present only when loopStart < loopEnd. takeLoopSlice and its twins move
     * both bounds only in that case.
     */
    int loopEnd;
    int loopStart;
    public SoundSample createSample() {
    byte[] samples = mixChannelsBytes();
    // Loop points go from thousandths of a second to sample indexes. For example, loopStart 500
    // becomes 22050 * 500 / 1000 = 11025.
    return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }
    static final int SAMPLE_RATE = 22050;
    SoundEffect(ByteBuffer buffer) {
    for (int idx = 0; idx < 10; idx++) {
        // A zero flag leaves the slot null and the next flag is read directly. Otherwise the
        // position is changed and a new SoundChannel decodes from the buffer.
        int flag = buffer.readUnsignedByte5(1727691888);
        if (flag != 0) {
        buffer.position -= 1799630037;
        channels[idx] = new SoundChannel();
        channels[idx].decode(buffer);
        }
    }
    // The two loop values follow all ten slots, so each slot's decode must consume exactly its own
    // bytes for these values to be read correctly.
    loopStart = buffer.readUnsignedShort((byte)0);
    loopEnd = buffer.readUnsignedShort((byte)0);
    }
    final byte[] mixChannels() {
    // Holds the latest channel end time, not a sample count. For example, offset 100 and duration
    // 400 give 500, so audio gets 500 * 22050 / 1000 = 11025 bytes.
    int sampleCount = 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && ((channels[i]).duration + (channels[i]).offset) > sampleCount)
        sampleCount = (channels[i]).duration + (channels[i]).offset;
    }
    // With no channels, or when every channel ends at 0, an empty array is returned and synthesize
    // is never called.
    if (sampleCount == 0)
        return new byte[0];
    // Integer division floors the size. For example, an end of 1 gives 22 bytes.
    byte[] audio = new byte[sampleCount * 22050 / 1000];
    for (int ch = 0; ch < 10; ch++) {
        if (channels[ch] != null) {
        // length is the channel length in samples and offset is its first sample index. Because
        // floor(a) + floor(b) <= floor(a + b), i + offset stays below audio.length.
        int length = 22050 * (channels[ch]).duration / 1000;
        int offset = (channels[ch]).offset * 22050 / 1000;
        int[] samples = channels[ch].synthesize(length, (channels[ch]).duration);
        for (int i = 0; i < length; i++) {
            // audio[i + offset] already holds the sum from earlier channels. samples[i] >> 8 drops
            // the low 8 bits, so a synthesized value of 25600 adds 100.
            int value = audio[i + offset] + (samples[i] >> 8);
            // clamp to the signed byte range
            if (((value + 128) & 0xFFFFFF00) != 0)
            value = value >> 31 ^ 0x7F;
            // The clamp maps 200 to 0 ^ 0x7F = 127 and -200 to -1 ^ 0x7F = -128. An in-range value
            // such as 50 gives (50 + 128) & 0xFFFFFF00 = 0 and passes through unchanged.
            audio[i + offset] = (byte)value;
        }
        }
    }
    return audio;
    }
    /**
     * Mixes again on every call, so each returned sample is built from a new array from
     * mixChannelsBytes.
     */
    public SoundSample createSampleCopy() {
    byte[] samples = mixChannelsBytes();
    return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }
    /**
     * For example, offsets 45 and 130 give 45 / 20 = 2 and 130 / 20 = 6, so tickStep is 2. The
     * offsets drop by 40 to 5 and 90, and a loop of 100 to 300 moves to 60 to 260. The method
     * returns 2.
     */
    public final int takeLoopSlice() {
    int tickStep = 9999999;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && (channels[i]).offset / 20 < tickStep)
        tickStep = channels[i].offset / 20;
    }
    if (loopStart < loopEnd && loopStart / 20 < tickStep)
        tickStep = loopStart / 20;
    // Changes nothing and returns 0 when there is no filled slot and no loop, or when the earliest
    // start is below 20.
    if (tickStep == 9999999 || tickStep == 0)
        return 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null)
        channels[i].offset -= tickStep * 20;
    }
    // The loop bounds move only when a loop is present, so an empty or reversed range keeps its
    // values.
    if (loopStart < loopEnd) {
        loopStart -= tickStep * 20;
        loopEnd -= tickStep * 20;
    }
    return tickStep;
    }
    final byte[] mixChannelsBytes() {
    int sampleCount = 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && ((channels[i]).duration + (channels[i]).offset) > sampleCount)
        sampleCount = (channels[i]).duration + (channels[i]).offset;
    }
    if (sampleCount == 0)
        return new byte[0];
    byte[] audio = new byte[sampleCount * 22050 / 1000];
    for (int ch = 0; ch < 10; ch++) {
        if (channels[ch] != null) {
        int length = 22050 * (channels[ch]).duration / 1000;
        int offset = (channels[ch]).offset * 22050 / 1000;
        int[] samples = channels[ch].synthesize(length, (channels[ch]).duration);
        for (int i = 0; i < length; i++) {
            int value = audio[i + offset] + (samples[i] >> 8);
            // clamp to the signed byte range
            if (((value + 128) & 0xFFFFFF00) != 0)
            value = value >> 31 ^ 0x7F;
            audio[i + offset] = (byte)value;
        }
        }
    }
    return audio;
    }
    /**
     * Returns null when the archive gives no data for this group and file. Otherwise the data is
     * decoded at once.
     */
    public static SoundEffect loadTrack(FileArchive archive, int group, int file) {
    byte[] data = archive.getFile(group, file, 1708048669);
    if (data == null)
        return null;
    return new SoundEffect(new ByteBuffer(data));
    }
    public static SoundEffect loadTrackAlt(FileArchive archive, int group, int file) {
    byte[] data = archive.getFile(group, file, 2104890114);
    if (data == null)
        return null;
    return new SoundEffect(new ByteBuffer(data));
    }
    public SoundSample createSampleScaled() {
    byte[] samples = mixChannelsBytes();
    return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }
    public SoundSample createSampleAlt() {
    byte[] samples = mixChannelsBytes();
    return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }
    /**
     * Takes the same steps as takeLoopSlice and changes the same offsets and loop points, so
     * calling more than one of these methods repeats the shift on already-shifted values.
     */
    public final int takeLoopSliceB() {
    int tickStep = 9999999;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && (channels[i]).offset / 20 < tickStep)
        tickStep = channels[i].offset / 20;
    }
    if (loopStart < loopEnd && loopStart / 20 < tickStep)
        tickStep = loopStart / 20;
    if (tickStep == 9999999 || tickStep == 0)
        return 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null)
        channels[i].offset -= tickStep * 20;
    }
    if (loopStart < loopEnd) {
        loopStart -= tickStep * 20;
        loopEnd -= tickStep * 20;
    }
    return tickStep;
    }
    public final int takeLoopSliceC() {
    int tickStep = 9999999;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && (channels[i]).offset / 20 < tickStep)
        tickStep = channels[i].offset / 20;
    }
    if (loopStart < loopEnd && loopStart / 20 < tickStep)
        tickStep = loopStart / 20;
    if (tickStep == 9999999 || tickStep == 0)
        return 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null)
        channels[i].offset -= tickStep * 20;
    }
    if (loopStart < loopEnd) {
        loopStart -= tickStep * 20;
        loopEnd -= tickStep * 20;
    }
    return tickStep;
    }
    public SoundSample createSampleOffset() {
    byte[] samples = mixChannelsBytes();
    return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }
    /**
     * Produces the same mix as mixChannels. No extra scaling is applied beyond the shift by 8 and
     * the byte clamp.
     */
    final byte[] mixChannelsScaled() {
    int sampleCount = 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && ((channels[i]).duration + (channels[i]).offset) > sampleCount)
        sampleCount = (channels[i]).duration + (channels[i]).offset;
    }
    if (sampleCount == 0)
        return new byte[0];
    byte[] audio = new byte[sampleCount * 22050 / 1000];
    for (int ch = 0; ch < 10; ch++) {
        if (channels[ch] != null) {
        int length = 22050 * (channels[ch]).duration / 1000;
        int offset = (channels[ch]).offset * 22050 / 1000;
        int[] samples = channels[ch].synthesize(length, (channels[ch]).duration);
        for (int i = 0; i < length; i++) {
            int value = audio[i + offset] + (samples[i] >> 8);
            if (((value + 128) & 0xFFFFFF00) != 0)
            value = value >> 31 ^ 0x7F;
            audio[i + offset] = (byte)value;
        }
        }
    }
    return audio;
    }
    final byte[] mixChannelsAlt() {
    int sampleCount = 0;
    for (int i = 0; i < 10; i++) {
        if (channels[i] != null && ((channels[i]).duration + (channels[i]).offset) > sampleCount)
        sampleCount = (channels[i]).duration + (channels[i]).offset;
    }
    if (sampleCount == 0)
        return new byte[0];
    byte[] audio = new byte[sampleCount * 22050 / 1000];
    for (int ch = 0; ch < 10; ch++) {
        if (channels[ch] != null) {
        int length = 22050 * (channels[ch]).duration / 1000;
        int offset = (channels[ch]).offset * 22050 / 1000;
        int[] samples = channels[ch].synthesize(length, (channels[ch]).duration);
        for (int i = 0; i < length; i++) {
            int value = audio[i + offset] + (samples[i] >> 8);
            if (((value + 128) & 0xFFFFFF00) != 0)
            value = value >> 31 ^ 0x7F;
            audio[i + offset] = (byte)value;
        }
        }
    }
    return audio;
    }
}
