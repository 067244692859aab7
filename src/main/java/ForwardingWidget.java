/**
 * Passes a nine-int call on to a child Model2 that findChild picks. Each forward method asks
 * findChild for the child, copies the child's bindingId into this object, and then calls the
 * child's forwardSize with the same arguments in the same order. In this class findChild and the
 * three get*Child accessors return null, so every forward does nothing until a subclass overrides
 * findChild. The class also holds two static helpers, one for the shared model cache and one for
 * an outgoing packet.
 */
public abstract class ForwardingWidget extends BaseCanvas {

    public int bindingId = -1842996776;

    /**
     * Whatever the method is named, it ends in the child's forwardSize like every forward here.
     * bindingId changes only when a child exists, so with no child it keeps its last value.
     */
    void forwardBounds(int axis, int xPos, int yPos, int width, int height, int scale, int u0, int u1, int v0) {
        Model2 child = findChild(494723327);
        if (child != null) {
            bindingId = child.bindingId;
            child.forwardSize(axis, xPos, yPos, width, height, scale, u0, u1, v0);
        }
    }

    /**
     * Empties the shared PlayerAppearance.modelCache for every user of it. The byte argument is
     * not read.
     */
    public static void resetCache(byte dummy) {
        PlayerAppearance.modelCache.clear();
    }

    protected Model2 findChild(int dummy) {
        return null;
    }

    void forwardSize(int channel, int offsetX, int offsetY, int width, int height, int speed, int delay, int pitch, int volume) {
        Model2 child = findChild(55979311);
        if (child != null) {
            bindingId = child.bindingId;
            child.forwardSize(channel, offsetX, offsetY, width, height, speed, delay, pitch, volume);
        }
    }

    protected Model2 getPrimaryChild() {
        return null;
    }

    protected Model2 getSecondaryChild() {
        return null;
    }

    protected Model2 getTertiaryChild() {
        return null;
    }

    void forwardPosition(int loopCount, int rateOfChange, int startAt, int endAt, int extraLoop, int constVolume, int includeZero, int midPoint, int fadeOut) {
        Model2 child = findChild(486282967);
        if (child != null) {
            bindingId = child.bindingId;
            child.forwardSize(loopCount, rateOfChange, startAt, endAt, extraLoop, constVolume, includeZero, midPoint, fadeOut);
        }
    }

    void forwardRect(int loopCount, int rateOfChange, int startAt, int endAt, int extraLoop, int constVolume, int includeZero, int midPoint, int fadeOut) {
        Model2 child = findChild(1750614735);
        if (child != null) {
            bindingId = child.bindingId;
            child.forwardSize(loopCount, rateOfChange, startAt, endAt, extraLoop, constVolume, includeZero, midPoint, fadeOut);
        }
    }

    void forwardScale(int channel, int rateOfChange, int channelVolume, int soundVolume, int extraLoop, int constVolume, int fadeIn, int midPoint, int fadeOut) {
        Model2 child = findChild(1569747019);
        if (child != null) {
            bindingId = child.bindingId;
            child.forwardSize(channel, rateOfChange, channelVolume, soundVolume, extraLoop, constVolume, fadeIn, midPoint, fadeOut);
        }
    }

    /**
     * Appends opcode 214 and one zero byte to client.outBuffer. Nothing is sent here; the bytes
     * leave only when the buffer is later flushed.
     */
    static final void sendHeartbeat(byte dummy) {
        client.outBuffer.writeOpcode(214, -1710317388);
        client.outBuffer.writeByte(0, -785859561);
    }

    protected ForwardingWidget() {
    }

}
