public class Varps {
   static int[] varValues;
}
