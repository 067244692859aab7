public class CaseConversion {
   static byte[][][] byteLayers;

   static char toUpperCase(char arg0, byte arg1) {
      throw new Error("gap");
   }
}
