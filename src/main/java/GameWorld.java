public class GameWorld {
   static Entity localPlayer;

   static void playMusic(Object arg0, int arg1, int arg2, int arg3, boolean arg4, short arg5) {
      throw new Error("gap");
   }
}
