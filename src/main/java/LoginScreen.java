/**
 * Static state of the login screen: the typed username and password, three message lines, loading
 * progress, buffers for the flame animation, and the world list with its sort order. It holds no
 * logic.
 */
public class LoginScreen {
   // The characters a name or password may hold: printable ASCII.
   static String allowedChars = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
   static int flameOffset;
   static int[] flameWave = new int[256];
   static int focusedField;
   static int hoveredWorld;
   /**
    * Loading progress shown with loadingText.
    */
   static int loadingPercent;
   static String loadingText;
   static int loginState;
   static String messageBottom = "";
   static String messageMiddle = "";
   static String messageTop = "";
   static String password = "";
   static int pendingFlameCycles;
   // The world list's sort: column ids in priority order (0 world, 1 players, 2 location, 3 type)
   // and for each a direction (0 ascending, 1 descending).
   static int[] sortColumns = {0, 1, 2, 3};
   /**
    * Starts at all zeros, so every sort column begins ascending.
    */
   static int[] sortDirections = new int[4];
   static int sparkCount;
   static IndexedSprite[] starSprites;
   static String username = "";
   static int wavePhase;
   static int worldCount;
   static boolean worldSelectOpen;
   static ArchiveUtils[] worlds;
}
