/**
 * Runs a polling loop that, until stopRequested is set, calls process on each non-null entry of
 * the two-slot channels array, then calls GameTicker.sleepMillis(10L) and passes the output queue
 * to FriendActions.pokeEventQueue. run and the four other public loop methods take these same
 * steps and differ only in the last argument they pass to pokeEventQueue. running is true while a
 * loop is active and is set back to false in a finally block, even after an exception. channels,
 * stopRequested and running are volatile, so writes from another thread are seen by the loop. The
 * static updateEntry finds or creates an Actor in client.objectList, keyed by plane, tile and
 * layer.
 */
public class MixerThread implements Runnable {
    static IndexedSprite[] sprites;
    static Codec codec;
    static int[][] grid;
    static final int MAGIC = 58;
    /**
     * Each loop reads only indexes 0 and 1 and skips a null slot, so the array must keep at least
     * two elements. Slots can be filled or cleared from another thread while a loop runs.
     */
    volatile AudioChannel[] channels = new AudioChannel[2];
    AsyncRequestQueue output;
    /**
     * Read once at the top of each pass, so setting it ends a loop only after the current pass,
     * including its sleep and poke, has finished. Nothing in this class sets it back to false.
     */
    volatile boolean stopRequested = false;
    /**
     * Other threads can poll this to learn whether a loop is still active after they set
     * stopRequested.
     */
    volatile boolean running = false;
    // Finds the entry with the given key, creating it if absent, then stores the remaining values on it.
    static final void updateEntry(int plane, int x, int y, int layer, int id, int orientation, int shape, int delay, int duration, int check) {
    // Stays null when no element matches all of plane, x, y and layer, which includes an empty
    // list, and that leads to the creation step below.
    Actor entry = null;
    // Only the first entry matching plane, x, y and layer is used. If check equals 306193040 and
    // the list is not empty, the method returns at the first element without creating or updating
    // anything.
    for (Actor curr = (Actor) client.objectList.first(); curr != null; curr = (Actor) client.objectList.next()) {
        if (check == 306193040) {
            return;
        }
        if (plane == -153528125 * curr.plane) {
            if (check == 306193040) {
                throw new IllegalStateException();
            }
            if (x == curr.tileX * -1951556525) {
                if (check == 306193040) {
                    return;
                }
                if (y == -235977771 * curr.tileY) {
                    if (check == 306193040) {
                        throw new IllegalStateException();
                    }
                    if (-574431847 * curr.type == layer) {
                        entry = curr;
                        break;
                    }
                }
            }
        }
    }
    // A new Actor has its four key fields written, is passed to ParamTable.computeLocation before
    // id and the other fields below are set, and is then appended to client.objectList.
    if (entry == null) {
        entry = new Actor();
        entry.plane = -631891989 * plane;
        entry.type = layer * 764356265;
        entry.tileX = 1901529051 * x;
        entry.tileY = -441852547 * y;
        ParamTable.computeLocation(entry, 1980905737);
        client.objectList.add(entry);
    }
    // Reached for both a found entry and a new one, so these five fields are overwritten on every
    // call that gets this far. The duration argument is stored in linkIndex.
    entry.id = 1864265241 * id;
    entry.orientation = -528127497 * orientation;
    entry.newShape = -412391319 * shape;
    entry.delay = 4452677 * delay;
    entry.linkIndex = duration * 1009154499;

    }
    MixerThread() {
    }
    static int[] pendingIds;
    public void runMixer() {
    try {
        running = true;
        try {
        // An exception from process, the sleep or the poke leaves the loop. It is reported and not
        // rethrown, so the method then returns normally with running false.
        while (!stopRequested) {
             for (int idx = 0; idx < 2; idx++) {
                AudioChannel ch = channels[idx];
                if (ch != null) {
                   ch.process((byte)-1);
                }
             }
             GameTicker.sleepMillis(10L);
             FriendActions.pokeEventQueue(output, null, 321855896);
        } 
        } catch (Exception e) {
        WrappedException.reportError(null, e);
        }
    } finally {
        running = false;
    } 
    }
    /**
     * Does not clear stopRequested, so if a stop was already requested it returns at once with
     * running false.
     */
    public void restartMixer() {
    try {
        running = true;
        try {
        while (!stopRequested) {
             for (int idx = 0; idx < 2; idx++) {
                AudioChannel ch = channels[idx];
                if (ch != null) {
                   ch.process((byte)-1);
                }
             }
             GameTicker.sleepMillis(10L);
             FriendActions.pokeEventQueue(output, null, 399900846);
        } 
        } catch (Exception e) {
        WrappedException.reportError(null, e);
        }
    } finally {
        running = false;
    } 
    }
    public void mixerLoop() {
    try {
        running = true;
        try {
        while (!stopRequested) {
             for (int idx = 0; idx < 2; idx++) {
                AudioChannel ch = channels[idx];
                if (ch != null) {
                   ch.process((byte)-1);
                }
             }
             GameTicker.sleepMillis(10L);
             FriendActions.pokeEventQueue(output, null, 1846036162);
        } 
        } catch (Exception e) {
        WrappedException.reportError(null, e);
        }
    } finally {
        running = false;
    } 
    }
    public static void clearOverlayCache(int flag) {
    Overlay.cache.clear();
    }
    /**
     * Blocks the calling thread until a stop request or an error. channels is read afresh on every
     * pass, so a slot set after the thread starts is picked up on the next pass.
     */
    public void run() {
    try {
        running = true;
        try {
        while (!stopRequested) {
             for (int idx = 0; idx < 2; idx++) {
                AudioChannel ch = channels[idx];
                if (ch != null) {
                   ch.process((byte)-1);
                }
             }
             GameTicker.sleepMillis(10L);
             FriendActions.pokeEventQueue(output, null, 231769995);
        } 
        } catch (Exception e) {
        WrappedException.reportError(null, e);
        }
    } finally {
        running = false;
    } 
    }
    public void pumpAudio() {
    try {
        running = true;
        try {
        while (!stopRequested) {
             for (int idx = 0; idx < 2; idx++) {
                AudioChannel ch = channels[idx];
                if (ch != null) {
                   ch.process((byte)-1);
                }
             }
             GameTicker.sleepMillis(10L);
             FriendActions.pokeEventQueue(output, null, 1293256447);
        } 
        } catch (Exception e) {
        WrappedException.reportError(null, e);
        }
    } finally {
        running = false;
    } 
    }
}
