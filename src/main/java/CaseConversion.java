/**
 * Holds one static three-level jagged byte array, null by default, and declares no methods.
 */
public class CaseConversion {
   static byte[][][] byteLayers;
}
