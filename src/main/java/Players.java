public class Players {
   static Entity localPlayer;
}
