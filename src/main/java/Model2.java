public class Model2 extends ForwardingWidget {

   int height;
   void applyPair(ActorRegistry arg0, int arg1, ActorRegistry arg2, int arg3, int[] arg4) {
      throw new Error("gap");
   }
   void applyPart(ActorRegistry arg0, int arg1) {
      throw new Error("gap");
   }
   void applyPitch(int arg0) {
      throw new Error("gap");
   }
   void computeBounds() {
      throw new Error("gap");
   }
   Model2 contourGround(int[][] arg0, int arg1, int arg2, int arg3, boolean arg4, int arg5) {
      throw new Error("gap");
   }
   Model2 copy(boolean arg0) {
      throw new Error("gap");
   }
   Model2 copyAlt(boolean arg0) {
      throw new Error("gap");
   }
   int getHeight() {
      throw new Error("gap");
   }
   void render(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
      throw new Error("gap");
   }
   void rotate180() {
      throw new Error("gap");
   }
   void rotate270() {
      throw new Error("gap");
   }
   void rotate90() {
      throw new Error("gap");
   }
   void scale(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
