public class StatusCounter {
   static int count;
}
