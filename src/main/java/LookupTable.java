public class LookupTable extends SpriteRenderer {

   static ClippedRaster font;
   static int[] greenPalette;
   static int encodedLength(String arg0, int arg1) {
      throw new Error("gap");
   }

   void initialize(int width, int height, java.awt.Component canvas) {
      throw new Error("gap");
   }

   void configure(int width, int height, java.awt.Component canvas, short unused_) {
      throw new Error("gap");
   }

   public void drawRegion(java.awt.Graphics g, int x, int y, int width) {
      throw new Error("gap");
   }

   public void drawScaled(java.awt.Graphics g, int originX, int originY, int regionX, int regionY, int scale) {
      throw new Error("gap");
   }

   public void drawAt(java.awt.Graphics g, int x, int y) {
      throw new Error("gap");
   }

   public void drawSimple(java.awt.Graphics g, int x, int y) {
      throw new Error("gap");
   }

   public void drawClipped(java.awt.Graphics g, int x, int y, int width, int height) {
      throw new Error("gap");
   }

   public void drawTinted(java.awt.Graphics g, int x, int y, int width, int height) {
      throw new Error("gap");
   }

   public void drawFlipped(java.awt.Graphics g, int x, int y, int width, int height) {
      throw new Error("gap");
   }

   void resize(int width, int height, java.awt.Component canvas) {
      throw new Error("gap");
   }

   public void drawRotated(java.awt.Graphics g, int angle, int x, int y, int scale) {
      throw new Error("gap");
   }
}
