/**
 * Holds two static archive handles, spriteData and trackArchive, and has no methods.
 */
public class ArchiveRegistry {
   static FileArchive spriteData;
   static FileArchive trackArchive;
}
