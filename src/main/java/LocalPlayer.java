public class LocalPlayer {
   static Entity player;
}
