public class VarbitLookup {

   static int getValue(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
