/**
 * Holds a loader count and three BufferedRandomAccessFile handles, with no logic.
 */
public class LoaderRegistry {
   static int loaderCount;
   static BufferedRandomAccessFile primary;
   static BufferedRandomAccessFile secondary;
   static BufferedRandomAccessFile tertiary;
}
