public class VarStore {
   static int[] values;
}
