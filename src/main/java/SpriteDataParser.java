public class SpriteDataParser {

   static void parse(byte[] arg0, int arg1) {
      throw new Error("gap");
   }
}
