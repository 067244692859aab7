public class SpriteGroupLoader {

   static boolean loadGroup(FileArchive arg0, int arg1, int arg2, byte arg3) {
      throw new Error("gap");
   }
}
