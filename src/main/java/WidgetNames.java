public class WidgetNames {

   static String getNonBlankName(ObjectDefinition5 arg0, int arg1) {
      throw new Error("gap");
   }
}
