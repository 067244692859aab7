/**
 * Holds a static FileArchive field and a static two-level jagged byte array, both null by default.
 */
public class MapObjectBytes {
   static FileArchive mapArchive;
   static byte[][] mapData;

}
