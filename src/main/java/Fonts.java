/**
 * Holds one static clipped raster, shared program-wide with no logic.
 */
public class Fonts {
   static ClippedRaster debugFont;
}
