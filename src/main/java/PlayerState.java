public class PlayerState {
   static Entity localPlayer;
}
