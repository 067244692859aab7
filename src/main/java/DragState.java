public class DragState {
   static int dragCycles;
   static Object pendingWidget;
}
