/**
 * Holds an array of BufferedRandomAccessFile handles, with no logic.
 */
public class LevelLoaders {
   static BufferedRandomAccessFile[] levels;
}
