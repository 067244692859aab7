public class SpriteSheetBuilder {

   static IndexedSprite[] buildSprites(int arg0) {
      throw new Error("gap");
   }
}
