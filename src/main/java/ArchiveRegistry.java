public class ArchiveRegistry {
   static FileArchive spriteData;
   static Object trackArchive;
}
