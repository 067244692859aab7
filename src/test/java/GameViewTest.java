import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

// The game frame: the client loads the stand-in's cache as at start, then a crate from the models
// archive, lit, stands in a scene on the local player's tile; the frame draws it, and the arrow
// keys and the wheel move the camera as the shell's input and the game tick pass them on.
public class GameViewTest {

   static int[] view() {
      int[] pixels = new int[512 * 334];
      for (int row = 0; row < 334; row++) {
         System.arraycopy(SequencedObject.frameBuffer.pixels, 4 + (4 + row) * 765, pixels, row * 512, 512);
      }
      return pixels;
   }

   @Test
   public void aLitModelIsDrawnAndTheKeysAndWheelMoveTheCamera() throws Exception {
      InetAddress local = InetAddress.getLoopbackAddress();
      Map<Integer, byte[]> cache = PlaceholderCache.build();
      ServerSocket update = new ServerSocket(0, 50, local);
      ServerSocket http = new ServerSocket(0, 50, local);
      Thread server = new Thread(new UpdateServer(update, cache));
      server.setDaemon(true);
      server.start();
      File dir = Files.createTempDirectory("cache").toFile();
      AppletHost host = new AppletHost(new client(), new URL("http://" + local.getHostAddress() + ":" + http.getLocalPort() + "/"));
      host.parameters.put("worldid", "1");
      host.parameters.put("worldhost", local.getHostAddress());
      host.parameters.put("worldport", "1");
      host.parameters.put("updateport", "" + update.getLocalPort());
      host.parameters.put("cachedir", dir.getPath());
      client game = (client) host.applet;
      game.setStub(host);
      game.init();
      long end = System.currentTimeMillis() + 30000L;
      while (client.gameState * 1553832203 != 10) {
         assertTrue(System.currentTimeMillis() < end);
         game.cycle();
         Thread.sleep(20L);
      }

      // a flat, empty scene with the player on tile (52, 52), as the region and player updates leave it
      Collision.tileHeights = new int[4][105][105];
      Collision.flags = new int[4][104][104];
      ClientSettings.configHolder = new SceneBuilder();
      GameState.localPlayer = new Entity();
      GameState.localPlayer.screenX = (52 * 128 + 64) * -613462907;
      GameState.localPlayer.screenY = (52 * 128 + 64) * -1334870485;
      for (int tick = 0; tick < 100; tick++) {
         EntityKind.updateCameraPosition(1344459522);
      }
      client.drawGame();
      int[] empty = view();

      Model2 crate = ModelBuilder.loadModel(client.archives[7], 0, 0).light(64, 768, -50, -10, -50);
      ClientSettings.configHolder.addLocationSized(0, 52, 53, 0, 1, 1, crate, 0, 1, 0);
      client.drawGame();
      int[] drawn = view();
      assertFalse(Arrays.equals(empty, drawn));

      int yaw = client.cameraRotation * 2073315689;
      KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
      for (int tick = 0; tick < 10; tick++) {
         game.pollInput();
         EntityKind.updateCameraPosition(1344459522);
      }
      assertTrue(client.cameraRotation * 2073315689 != yaw);
      client.drawGame();
      assertFalse(Arrays.equals(drawn, view()));

      int zoom = CameraState.zoom;
      ((DefaultCodec) MixerThread.codec).mouseWheelMoved(new MouseWheelEvent(ResourceStream.canvas, MouseWheelEvent.MOUSE_WHEEL, 0L, 0, 200, 150, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
      MouseHandler.mouseX = 200 * -1737349905;
      MouseHandler.mouseY = 150 * 1867996073;
      game.pollInput();
      CameraYaw.update(-1726742173);
      assertEquals(zoom + 96, CameraState.zoom);
   }
}
