public class WidgetEvents {

   static void invalidate(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }
}
