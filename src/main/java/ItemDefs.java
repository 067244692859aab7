public class ItemDefs {
   static BlockCacheFile blockFile;
   static FileArchive dataArchive;
   static FileArchive itemGroup;
   static FileArchive itemSet;
   static FileArchive musicArchive;
   static BlockCacheFile musicIndex;
   static FileArchive songIndex;
   static FileArchive trackArchive;

   static FontHolder forId(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static FontHolder get(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static FontHolder getDefinition(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static FontHolder getItem(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static void invalidate(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
}
