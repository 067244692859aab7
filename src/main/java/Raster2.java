/**
 * Keeps a static FileArchive and a static Model, both null at start.
 */
public class Raster2 {
   static FileArchive groupArchive;
   static Model scratch;
}
