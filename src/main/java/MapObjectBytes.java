public class MapObjectBytes {
   static FileArchive mapArchive;
   static byte[][] mapData;

   static boolean contains(int arg0, int arg1, byte arg2) {
      throw new Error("gap");
   }
}
