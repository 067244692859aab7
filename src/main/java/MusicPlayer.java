/**
 * The music player's loader. GameState.playTrack (and the callers that set the same fields) asks for
 * a track: state GameState.playbackState 1, the archive, group ClientState.musicTrack, file, volume
 * WidgetRenderer.trackVolume, looping StringUtils.loopTrack and fade step GameState.level; an
 * archive of null asks for silence. update runs every cycle: it fades out and stops what plays,
 * loads the track (state 2), readies its instruments and starts it (state 0).
 */
public class MusicPlayer {

   // The samples of the instruments: synthesized ones (sound effect archive) and recorded ones.
   static EntryLoader samples;
   /**
    * The parsed track held between loading and a successful start; it is cleared once started.
    */
   static Track track;

   /**
    * Looks up the group and file names as ids in the archive, then hands the request to
    * GameState.playTrack.
    */
   static void playTrack(FileArchive archive, String group, String file, int volume, boolean loop, int guard) {
      int groupId = archive.getGroupId(group, 0);
      GameState.playTrack(archive, groupId, archive.getFileId(groupId, file, 0), volume, loop, (short)0);
   }

   static void update() {
      MidiSynthesizer player = GameState.musicPlayer;
      int state = GameState.playbackState * -105336991;
      if(player == null || state == 0) {
         return;
      }

      // While a track plays, each call lowers the master volume by the fade step and returns. Once
      // the step is not positive or the volume would reach zero, the channels are reset.
      if(state == 1) {
         if(player.isPlaying()) {
            int step = GameState.level * 707283333;
            int volume = player.getMasterVolume(0) - step;
            if(step > 0 && volume > 0) {
               player.setMasterVolume(volume, 0);
               return;
            }

            player.resetChannels(0);
         }

         if(GameState.archive == null) {
            GameState.playbackState = 0;
            return;
         }

         byte[] data = GameState.archive.getFile(ClientState.musicTrack * 223182947, GameState.fileId * -223807901, 0);
         // The data is not available yet; the state stays at 1 and the load is retried on the next
         // call.
         if(data == null) {
            return;
         }

         track = new Track(data);
         GameState.playbackState = 2 * -1149619039;
      }

      // prepareTrack may take several calls. Until it returns true, the track is kept and the
      // state stays at 2.
      if(player.prepareTrack(track, FriendActions.sceneTable, samples, 0, 0)) {
         player.setMasterVolume(WidgetRenderer.trackVolume * 357589557, 0);
         player.startTrack(track, StringUtils.loopTrack, 0);
         track = null;
         GameState.playbackState = 0;
      }

   }
}
