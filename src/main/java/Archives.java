public class Archives {
   static Object musicArchive;
   static FileArchive spriteArchive;
}
