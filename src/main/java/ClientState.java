public class ClientState {
   static Entity localPlayer;
   static int musicTrack;
}
