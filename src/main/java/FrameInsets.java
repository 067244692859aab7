public class FrameInsets {
   static int bottomInset;
   static int leftInset;
   static int rightInset;
   static int topInset;
}
