public class Palette {
   static short[] sources;
}
