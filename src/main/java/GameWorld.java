public class GameWorld {
   static Entity localPlayer;
}
