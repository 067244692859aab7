import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

// The sound from the title screen on: the client started against the stand-in server's placeholder
// cache, its output read back from the sound device's file while the mixer thread plays.
public class MusicAndSoundTest {

   static client game;
   static File sound;

   @BeforeClass
   public static void start() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, local);
      ServerSocket http = new ServerSocket(0, 50, local);
      ServerSocket world = new ServerSocket(0, 50, local);
      LoginServer[] worlds = {new LoginServer(world, LoginServer.keyPair(null), LoginServer.accounts("player:secret"), cache)};
      daemon(new UpdateServer(update, cache));
      daemon(new CodebaseServer(http, local.getHostAddress(), 1, worlds));
      File dir = java.nio.file.Files.createTempDirectory("sound").toFile();
      sound = new File(dir, "out.pcm");
      System.setProperty("client.soundFile", sound.getPath());
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "1");
      host.parameters.put("worldhost", "nowhere");
      host.parameters.put("worldport", "1");
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("worldlist", host.codeBase + "worldlist.ws");
      host.parameters.put("cachedir", new File(dir, "cache").getPath());
      game = (client) host.applet;
      game.setStub(host);
      game.init();
      long end = System.currentTimeMillis() + 30000L;
      while (client.gameState * 1553832203 != 10) {
         assertTrue("title not reached", System.currentTimeMillis() < end);
         run(1);
      }
   }

   static void daemon(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      thread.start();
   }

   /** The shell's loop for a while: input, a cycle and a frame every 20 ms. */
   static void run(int cycles) throws Exception {
      for (int i = 0; i < cycles; i++) {
         game.pollInput();
         game.cycle();
         game.draw();
         Thread.sleep(20L);
      }
   }

   /** The music button in the title screen's corner. */
   static void clickMusicButton() throws Exception {
      MouseHandler.instance.mousePressed(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, 740, 480, 1, false, MouseEvent.BUTTON1));
      MouseHandler.instance.mouseReleased(new MouseEvent(ResourceStream.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, 740, 480, 1, false, MouseEvent.BUTTON1));
      run(1);
   }

   /** The largest sample the device played in its last 0.3 s. */
   static int recentPeak() throws Exception {
      try (RandomAccessFile file = new RandomAccessFile(sound, "r")) {
         int bytes = 22050 * 2 * 2 * 3 / 10;
         long length = file.length() & ~3L;
         assertTrue(length > bytes);
         byte[] pcm = new byte[bytes];
         file.seek(length - bytes);
         file.readFully(pcm);
         int peak = 0;
         for (int i = 0; i < bytes; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i] & 255 | pcm[i + 1] << 8)));
         }
         return peak;
      }
   }

   static void music(boolean on) throws Exception {
      if (FileCache.preferences.extendedFlag == on) {
         clickMusicButton();
      }
      run(25);
   }

   @Test
   public void titleTrackPlaysAndTheMusicButtonStopsIt() throws Exception {
      music(true);
      assertTrue(recentPeak() > 2000);
      clickMusicButton();
      run(25);
      assertEquals(0, recentPeak());
      clickMusicButton();
      run(25);
      assertTrue(recentPeak() > 2000);
   }

   @Test
   public void musicVolumeScalesTheOutput() throws Exception {
      music(true);
      int loud = 0;
      for (int i = 0; i < 5; i++) {
         run(10);
         loud = Math.max(loud, recentPeak());
      }
      // what a music volume option does while nothing is loading (ObjectDefinition4.applyState)
      GameState.musicPlayer.setMasterVolume(64, 746671883);
      run(25);
      int soft = 0;
      for (int i = 0; i < 5; i++) {
         run(10);
         soft = Math.max(soft, recentPeak());
      }
      GameState.musicPlayer.setMasterVolume(255, 746671883);
      assertTrue(loud + " " + soft, soft > loud / 6 && soft < loud / 3);
   }

   /** The largest sample over the next 20 cycles. */
   static int peak() throws Exception {
      int peak = 0;
      for (int i = 0; i < 4; i++) {
         run(5);
         peak = Math.max(peak, recentPeak());
      }
      return peak;
   }

   /** A game packet of fixed size down the socket to the client's handler (SceneEffect.processServerPacket). */
   static void receive(OutputStream server, PacketBuffer cipher, int opcode, int... body) throws Exception {
      server.write(opcode + cipher.nextKey() & 255);
      for (int b : body) {
         server.write(b);
      }
      server.flush();
      long end = System.currentTimeMillis() + 5000L;
      while (!SceneEffect.processServerPacket((byte) 61)) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(5L);
      }
   }

   @Test
   public void aSongPacketPlaysTheSongAtTheMusicVolumeVarp() throws Exception {
      music(false);
      InetAddress local = InetAddress.getLoopbackAddress();
      ServerSocket listener = new ServerSocket(0, 1, local);
      Socket socket = new Socket(local, listener.getLocalPort());
      OutputStream server = listener.accept().getOutputStream();
      listener.close();
      Session.sharedHolder = new SocketStream(socket, null);
      PacketBuffer cipher = new PacketBuffer(0);
      cipher.encodeKeys(new int[4], (byte) 0);
      client.bitStream.encodeKeys(new int[4], (byte) 0);
      client.opcode = 1179296167;
      // song 1 (u16 little-endian), loaded and started by MusicPlayer.update
      receive(server, cipher, 187, 1, 0);
      long end = System.currentTimeMillis() + 10000L;
      while (GameState.playbackState != 0 || !GameState.musicPlayer.isPlaying()) {
         assertTrue("song not started", System.currentTimeMillis() < end);
         run(1);
      }
      int loud = peak();
      // the music volume varp (config type 3) to 2: volume 128 of 255 (ObjectDefinition4.applyState)
      int varp = PlaceholderMusic.MUSIC_VOLUME;
      receive(server, cipher, 38, 0, 0, 0, 2, varp >> 8, varp + 128 & 255);
      run(20);
      int soft = peak();
      receive(server, cipher, 38, 0, 0, 0, 0, varp >> 8, varp + 128 & 255);
      receive(server, cipher, 187, 255, 255);
      Session.sharedHolder = null;
      socket.close();
      assertTrue(loud + " " + soft, loud > 2000 && soft > loud / 4 && soft < loud * 3 / 4);
      assertEquals(255, GameState.musicPlayer.getMasterVolume(0));
   }

   @Test
   public void aSoundEffectMixesInAtItsVolume() throws Exception {
      music(false);
      assertEquals(0, recentPeak());
      int[] peaks = new int[2];
      int[] volumes = {127, 32};
      for (int i = 0; i < 2; i++) {
         // as the game tick plays a queued sound effect (GameTicker.processTick)
         SoundEffect effect = SoundEffect.loadTrack(SceneSettings.modelSource, 0, 0);
         SampleVoice voice = SampleVoice.createScaled(effect.createSampleCopy().resample(client.resampler), 100, volumes[i]);
         voice.setRepeatCount(0);
         LocDefinition.sharedStore.addListener(voice);
         for (int j = 0; j < 4; j++) {
            run(5);
            peaks[i] = Math.max(peaks[i], recentPeak());
         }
         run(25);
         assertEquals(0, recentPeak());
      }
      assertTrue(peaks[0] > 5000);
      assertTrue(peaks[0] + " " + peaks[1], peaks[1] > peaks[0] / 5 && peaks[1] < peaks[0] / 3);
   }
}
