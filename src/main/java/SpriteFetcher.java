public class SpriteFetcher {

   static IndexedSprite fetchSprite(FileArchive arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
