/**
 * A callback in a BufferPool's schedule: the pool splits its output at offset and calls advance,
 * which returns the next offset, or a negative value to leave the schedule (release follows).
 */
public abstract class ScheduledNode extends CacheNode2 {

   /**
    * The pool reads this to know where to split next, and advance supplies each new value.
    */
   int offset;

   abstract int advance(BufferPool pool);

   abstract void release();
}
