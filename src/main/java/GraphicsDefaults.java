public class GraphicsDefaults {

   static int getStringSize(String arg0, int arg1) {
      throw new Error("gap");
   }
}
