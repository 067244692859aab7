/**
 * Shared static game state: the overlay, underlay and texture archives, the local player, the
 * music synthesizer and the pending music request. playTrack writes one request across fields here
 * and in ClientState, WidgetRenderer and StringUtils, so those fields together describe it and are
 * all set in the same call, along with playbackState and level.
 */
public class GameState {
   static FileArchive archive;
   static int fileId;
   static int level;
   static Entity localPlayer;
   static MidiSynthesizer musicPlayer;
   static FileArchive overlays;
   static int playbackState;
   static FileArchive textures;
   static FileArchive underlays;

   /**
    * Asks the music player (MusicPlayer.update) for a song or jingle: file of group in archive, at
    * volume 0-255, played once or looping. What plays now fades out first, by 2 a cycle.
    */
   static void playTrack(FileArchive archive, int group, int file, int volume, boolean loop, short guard) {
      playbackState = -1149619039;
      GameState.archive = archive;
      ClientState.musicTrack = group * -898039477;
      fileId = file * -1080214709;
      WidgetRenderer.trackVolume = volume * 787308573;
      StringUtils.loopTrack = loop;
      level = 1909231258;
   }
}
