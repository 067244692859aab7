public class Model extends DrawUtil {

   Model() {
   }

   int flags;
   int fullHeight;
   int fullWidth;
   int offsetX;
   int offsetY;
   int sheetWidth;
   int xOffset;
   int yOffset;
   Model(byte[] arg0, java.awt.Component arg1) {
      throw new Error("gap");
   }
   Model createCopy() {
      throw new Error("gap");
   }
   void draw(int arg0, int arg1) {
      throw new Error("gap");
   }
   void drawAt(int arg0, int arg1) {
      throw new Error("gap");
   }
   void drawBlended(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
   void drawKeyed(Object arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   void drawOpaque(int arg0, int arg1) {
      throw new Error("gap");
   }
   void drawRotated(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, double arg6, int arg7) {
      throw new Error("gap");
   }
   void flipHorizontal() {
      throw new Error("gap");
   }
   void flipVertical() {
      throw new Error("gap");
   }
   void outline(int arg0) {
      throw new Error("gap");
   }
   void pad(int arg0) {
      throw new Error("gap");
   }
   void shadow(int arg0) {
      throw new Error("gap");
   }

   int[] values;
   void clear() {
      throw new Error("gap");
   }

   Model(int arg0, int arg1) {
      throw new Error("gap");
   }
}
