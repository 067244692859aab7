public class MapLoader {
   static java.io.File cacheDirectory;
   static BufferedRandomAccessFile uidFile;
}
