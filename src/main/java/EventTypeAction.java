public class EventTypeAction {

   // A press on a component takes hold of it, to be dragged inside the parent its flags name or
   // released as a click; (x, y) is the press inside the component.
   static void processPress(ObjectDefinition5 component, int x, int y, int guard) {
      // Ignored while another component is held or a menu is open, so a second press cannot
      // replace the held component.
      if(client.draggedObject == null && !client.menuOpen) {
         ObjectDefinition5 parent = GzipInflater.resolveNode(component, 0);
         // A component that resolves to no parent is not taken hold of.
         if(parent != null) {
            client.draggedObject = component;
            client.focusEntity = parent;
            client.dragBaseX = x * 1416799909;
            client.dragBaseY = y * -636672133;
            DragState.dragCycles = 0;
            client.clickToMove = false;
         }
      }
   }
}
