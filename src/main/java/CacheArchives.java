/**
 * Holds one static archive handle, sharedHandle, and has no behaviour.
 */
public class CacheArchives {
   static FileArchive sharedHandle;
}
