public class WidgetRefresh {

   static void validate(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }
}
