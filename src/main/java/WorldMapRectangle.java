public class WorldMapRectangle {

   static int stringLength(String arg0, int arg1) {
      throw new Error("gap");
   }
}
