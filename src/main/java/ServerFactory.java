/**
 * Holds one global int cameraTargetX in a static field, zero until assigned.
 */
public class ServerFactory {
   static int cameraTargetX;
}
