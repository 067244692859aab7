/*
 * Logs in, copies the 3-D view out of the frame buffer, and checks that the scene is drawn and
 * that camera input changes it. The same copy is compared before and after a quarter turn, and the
 * zoom is read before and after one wheel event.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

// The game frame after the login: the scene round the start tile (the map's floor, its locs' models
// from the models archive, lit) drawn in the view, and the arrow keys and the wheel moving the camera
// as the shell's input and the game tick pass them on.
public class GameViewTest extends GameFixture {

   static int[] view() {
      // The view is 512 by 334 pixels, inset 4 from the left and the top of the 765-wide frame;
      // row r starts at 4 + (4 + r) * 765.
      int[] pixels = new int[512 * 334];
      for (int row = 0; row < 334; row++) {
         System.arraycopy(SequencedObject.frameBuffer.pixels, 4 + (4 + row) * 765, pixels, row * 512, 512);
      }
      return pixels;
   }

   @Test
   public void theSceneIsDrawnAndTheKeysAndWheelMoveTheCamera() throws Exception {
      start("player:secret", 1);
      login("player", "secret");
      // One more frame after the login, so the view holds a drawn scene.
      step();
      int[] drawn = view();
      Set<Integer> colours = new HashSet<Integer>();
      int black = 0;
      for (int pixel : drawn) {
         colours.add(pixel & 0xffffff);
         black += (pixel & 0xffffff) == 0 ? 1 : 0;
      }
      // the floor fills most of the view; the shades of the lit faces
      assertTrue(black < drawn.length / 4);
      assertTrue(colours.size() > 20);

      // the left arrow held until the camera has made a quarter turn: the view turns with it
      int yaw = client.cameraRotation * 2073315689;
      KeyboardBuffer.instance.keyPressed(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
      // A circle is 2048 units: adding 1024, masking to 0..2047 and taking 1024 off gives the
      // signed turn in -1024..1023, so going from 2040 to 30 counts as 38, not -2010. 512 is a
      // quarter turn.
      until(() -> Math.abs((client.cameraRotation * 2073315689 - yaw + 1024 & 2047) - 1024) >= 512);
      KeyboardBuffer.instance.keyReleased(new KeyEvent(ResourceStream.canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
      step();
      int[] turned = view();
      int changed = 0;
      for (int i = 0; i < drawn.length; i++) {
         changed += drawn[i] != turned[i] ? 1 : 0;
      }
      // At least a tenth of the view's pixels must differ after the quarter turn.
      assertTrue(changed > drawn.length / 10);

      int zoom = CameraState.zoom;
      // The pointer goes over the view first, then a wheel rotation of 2 goes to the listener held
      // in MixerThread.codec; the following step applies it, and the zoom must rise by exactly 96.
      move(200, 150);
      ((DefaultCodec) MixerThread.codec).mouseWheelMoved(new MouseWheelEvent(ResourceStream.canvas, MouseWheelEvent.MOUSE_WHEEL, 0L, 0, 200, 150, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
      step();
      assertEquals(zoom + 96, CameraState.zoom);
   }
}
