public class TargetingState {
   static int pendingCount;
}
