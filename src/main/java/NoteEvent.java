/**
 * One instrument a track uses (key = its program value) and the keys it plays (noteKey[key] != 0).
 */
public class NoteEvent extends CacheNode2 {
   /**
    * One entry per key number 0 to 127, all 0 until set.
    */
   byte[] noteKey = new byte[128];
}
