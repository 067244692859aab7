public class GameState {
   static ResourceIndex activeIndex;
   static FileArchive archive;
   static SceneBuilder configHolder;
   static SocketStream connection;
   static int fileId;
   static ObjectDefinition5 focusEntity;
   static int level;
   static BlockCacheFile loader;
   static Entity localEntity;
   static Entity localPlayer;
   static int mode;
   static int musicFileId;
   static MidiSynthesizer musicPlayer;
   static int musicState;
   static int musicTimer;
   static int nextState;
   static FileArchive overlays;
   static PathWalker pathWalker;
   static Object pendingTrack;
   static int phase;
   static int playbackState;
   static int state;
   static int step;
   static FileArchive textures;
   static int timer;
   static FileArchive underlays;

   static void addChatMessage(int arg0, String arg1, String arg2, int arg3) {
      throw new Error("gap");
   }

   static void openTarget(Object arg0, int arg1, int arg2, int arg3, boolean arg4, short arg5) {
      throw new Error("gap");
   }

   static void playJingle(Object arg0, int arg1, int arg2, int arg3, boolean arg4, short arg5) {
      throw new Error("gap");
   }

   static void playTrack(Object arg0, int arg1, int arg2, int arg3, boolean arg4, short arg5) {
      throw new Error("gap");
   }
}
