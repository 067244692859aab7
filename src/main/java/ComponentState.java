/**
 * Decides whether a component is active by testing its conditions in order and stopping at the
 * first that fails.
 */
public class ComponentState {

   // An old component is active while every condition holds: its script's value against the
   // required value by the condition's operator (1 equal, 2 below, 3 above, 4 not equal).
   static boolean isActive(ObjectDefinition5 component, int guard) {
      // Null conditions mean inactive, but an empty array fails no check and counts as active.
      if(component.tileIdsA == null) {
         return false;
      }

      for(int index = 0; index < component.tileIdsA.length; ++index) {
         int value = ClientSettings.evaluateScript(component, index, 0);
         int required = component.tileIdsB[index];
         int operator = component.tileIdsA[index];
         // Operators other than 1 to 4 never fail; for example, operator 2 with value 3 and
         // required 5 passes.
         if(operator == 1 && value != required || operator == 2 && value >= required || operator == 3 && value <= required || operator == 4 && value == required) {
            return false;
         }
      }

      return true;
   }
}
