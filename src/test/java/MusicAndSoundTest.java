/*
 * Starts the client with its sound device writing raw PCM into a temporary file, then measures
 * loudness by reading that file back. The tests rely on the name order set by the annotation: the
 * title test runs before either in-game test logs in, and the later tests share the session inGame
 * returns. A peak comes either from a window ending at the file's current end or from a marked
 * point onward, with until waiting for the bytes to be written.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The sound from the title screen on: the client started against the stand-in server's placeholder
// cache, its output read back from the sound device's file while the mixer thread plays. In name
// order: the title screen first, then in the game the stand-in's song, sound effect and volume packets.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicAndSoundTest extends GameFixture {

   static File sound;

   @BeforeClass
   public static void startTheGame() throws Exception {
      sound = new File(Files.createTempDirectory("sound").toFile(), "out.pcm");
      // Set before start, so the client writes its sound output to this file.
      System.setProperty("client.soundFile", sound.getPath());
      start("player:secret", 1);
   }

   /** The largest sample of length bytes the device played from the byte at start on. */
   static int peak(long start, int length) throws Exception {
      try (RandomAccessFile file = new RandomAccessFile(sound, "r")) {
         byte[] pcm = new byte[length];
         file.seek(start);
         file.readFully(pcm);
         int peak = 0;
         // Samples are 16-bit little-endian: the low byte is masked, the high byte keeps its sign,
         // and the cast to short turns bytes 0x00, 0x80 into -32768, whose absolute value 32768 is
         // the largest peak possible.
         for (int i = 0; i < length; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i] & 255 | pcm[i + 1] << 8)));
         }
         return peak;
      }
   }

   /** The largest sample the device played in its last 0.3 s (16-bit stereo at 22050 Hz). */
   static int recentPeak() throws Exception {
      // Rounded down to a whole frame of 4 bytes (two channels of two), so a window never starts
      // inside a sample.
      long length = sound.length() & ~3L;
      // 0.3 s of 4-byte frames at 22050 Hz is 26460 bytes, or the whole file while it is shorter.
      int bytes = (int) Math.min(22050 * 4 * 3 / 10, length);
      return peak(length - bytes, bytes);
   }

   /** Where what the device plays next begins in its file. */
   static long mark() {
      return sound.length() & ~3L;
   }

   /** The largest sample of the second the device plays from the mark on. */
   static int peakFrom(long mark) throws Exception {
      // Waits until a full second, 88200 bytes, has been written past the mark.
      until(() -> sound.length() >= mark + 22050 * 4);
      return peak(mark, 22050 * 4);
   }

   /** The music button in the title screen's corner. */
   static void clickMusicButton() throws Exception {
      click(740, 480);
   }

   static GameSession inGame() throws Exception {
      // Logs in only when not already in the game, so the tests share one login whichever of them
      // gets here first.
      if (state() != 30) {
         login("player", "secret");
      }
      return session("player");
   }

   @Test
   public void atTheTitleTheTrackPlaysAndTheMusicButtonStopsIt() throws Exception {
      // The track counts as heard once a recent peak passes 2000, and the button must bring it
      // down to 0 within the wait.
      until(() -> recentPeak() > 2000);
      clickMusicButton();
      until(() -> recentPeak() == 0);
      clickMusicButton();
      until(() -> recentPeak() > 2000);
   }

   @Test
   public void inTheGameASongPacketPlaysTheSongAtTheMusicVolumeVarp() throws Exception {
      GameSession session = inGame();
      // the area sounds silent, the music loudest; no song (187 with 65535), then the region's song
      GameInterfaces.varp(session, PlaceholderMusic.AREA_VOLUME, 4);
      GameInterfaces.varp(session, PlaceholderMusic.MUSIC_VOLUME, 0);
      session.send(187, new byte[] {(byte) 255, (byte) 255});
      // Waits for the client to drop the song and for the last 0.3 s of output to be silent.
      until(() -> client.currentSong * 729636641 == -1 && recentPeak() == 0);
      GameSounds.entered(session);
      until(() -> GameState.playbackState == 0 && GameState.musicPlayer.isPlaying());
      // The first second after the song starts, at the loudest music volume.
      int loud = peakFrom(mark());
      // the music volume varp (config type 3) to 2: volume 128 of 255 (ObjectDefinition4.applyState)
      GameInterfaces.varp(session, PlaceholderMusic.MUSIC_VOLUME, 2);
      until(() -> GameState.musicPlayer.getMasterVolume(0) == 128);
      // what the music's channel held at the change (2048 frames, client's mixer) plays first
      int soft = peakFrom(mark() + 2048 * 4);
      // The softer second must lie between a quarter and three quarters of the loud one, around
      // the half that volume 128 of 255 gives; with loud at 8000, soft must be above 2000 and
      // below 6000.
      assertTrue(loud + " " + soft, loud > 2000 && soft > loud / 4 && soft < loud * 3 / 4);
   }

   @Test
   public void inTheGameASoundEffectPacketPlaysAtTheSoundVolumeVarp() throws Exception {
      GameSession session = inGame();
      // music and area sounds silent; sound effect volume 0 (127), then 3 (32)
      GameSounds.volume(session, 4);
      // Silence first, so the peaks measured come only from the sound effect.
      until(() -> recentPeak() == 0);
      int[] peaks = new int[2];
      int[] values = {0, 3};
      for (int i = 0; i < 2; i++) {
         GameInterfaces.varp(session, PlaceholderMusic.SOUND_VOLUME, values[i]);
         long mark = mark();
         // what the stand-in answers a click with: sound effect 0 (174), played by the game tick
         GameSounds.clicked(session);
         peaks[i] = peakFrom(mark);
         // The effect must end before the next volume is set, so the second measurement does not
         // include the first.
         until(() -> recentPeak() == 0);
      }
      assertTrue(peaks[0] > 5000);
      // At value 3 the peak must lie between a fifth and a third of the peak at value 0; with
      // 20000 at 0, it must be above 4000 and below 6666.
      assertTrue(peaks[0] + " " + peaks[1], peaks[1] > peaks[0] / 5 && peaks[1] < peaks[0] / 3);
   }
}
