/**
 * Holds one static FileArchive field, null by default, and declares no methods.
 */
public class AudioArchive {
   static FileArchive sharedHandle;
}
