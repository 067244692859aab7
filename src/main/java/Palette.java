/**
 * Keeps one static array of five shorts, all zero at start.
 */
public class Palette {
   static short[] sources = new short[5];
}
