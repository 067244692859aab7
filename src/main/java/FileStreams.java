/**
 * Holds one buffered random-access file in a static field, shared program-wide.
 */
public class FileStreams {
   static BufferedRandomAccessFile dataStream;
}
