/**
 * Holds two static archive handles, musicArchive and spriteArchive, and has no methods.
 */
public class Archives {
   static FileArchive musicArchive;
   static FileArchive spriteArchive;
}
