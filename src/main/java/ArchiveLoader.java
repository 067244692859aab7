public class ArchiveLoader {
   static int cameraFocusY;
   static byte clanKickRank;
}
