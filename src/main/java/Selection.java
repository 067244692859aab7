public class Selection {
   static int pendingCount;
}
