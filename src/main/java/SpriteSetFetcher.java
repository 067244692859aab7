public class SpriteSetFetcher {

   static IndexedSprite[] fetchSprites(FileArchive arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
