public class DisplaySettings {
   static ParamTable paramTable;

   static void setBrightness(double arg0) {
      throw new Error("gap");
   }
}
