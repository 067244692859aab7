/**
 * Holds one static int, musicTrack, and has no behaviour.
 */
public class ClientState {
   static int musicTrack;
}
