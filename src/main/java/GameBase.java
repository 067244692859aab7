import java.applet.Applet;

public abstract class GameBase extends Applet {

   static int cameraTargetY;
   static void processRegionPacket(int arg0) {
      throw new Error("gap");
   }
}
