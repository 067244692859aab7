/**
 * Holds two static int insets, bottom and right, with no code.
 */
public class FrameInsets {
   static int bottomInset;
   static int rightInset;
}
