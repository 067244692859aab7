public class FlameBuffer {
   static int[] intensities;
   static int[] intensity;
}
