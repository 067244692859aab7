/**
 * Holds four shared three-dimensional byte arrays and one untyped object as static fields, with no
 * logic.
 */
public class LayerCache {
   static Object extraData;
   static byte[][][] primaryBytes;
   static byte[][][] quaternaryBytes;
   static byte[][][] secondaryBytes;
   static byte[][][] tertiaryBytes;
}
