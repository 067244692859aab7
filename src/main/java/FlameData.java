public class FlameData {
   static int[] tempSlots;
}
