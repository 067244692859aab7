/**
 * Holds one static int, lobbyResetMarker, with no logic.
 */
public class LobbyState {
   static int lobbyResetMarker;
}
