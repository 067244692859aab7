public class TextureCache {

   static void loadTextureIndex(int arg0) {
      throw new Error("gap");
   }
}
