public class FixedValues {
   static int[] serverVarps;
   static int[] varps;
}
