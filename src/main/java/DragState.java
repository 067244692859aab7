/**
 * A static drag counter, set to 0 when EventTypeAction takes hold of a component.
 */
public class DragState {
   static int dragCycles;
}
