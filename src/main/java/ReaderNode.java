/**
 * Floor-decoration record: fine position, height, renderable, tag and flags.
 */
public class ReaderNode {
   int x;
   int y;
   int height;
   ForwardingWidget renderable;
   int tag;
   int flags;
}
