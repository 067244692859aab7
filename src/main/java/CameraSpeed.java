/**
 * Holds two static camera rates, lookRate and moveBase, and has no behaviour.
 */
public class CameraSpeed {
   static int lookRate;
   static int moveBase;
}
