public class ComponentState {

   static boolean isActive(ObjectDefinition5 arg0, int arg1) {
      throw new Error("gap");
   }
}
