/**
 * A single static slot that holds one object of any type, initially null.
 */
public class EntryHolder {
   static Object cachedEntry;
}
