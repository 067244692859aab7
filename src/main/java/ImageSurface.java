/*
 * Backs an AWT BufferedImage with an int pixel array, so pixels written into the array show up the
 * next time the image is drawn to a Graphics. A setup method must run before any draw, since it
 * creates the array, the image and the observer. Draws either paint the whole image at a point or
 * paint it from the origin under a temporary clip, then restore the caller's clip.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class ImageSurface extends SpriteRenderer {
   /**
    * Passed as the ImageObserver to every drawImage call; set by the setup methods.
    */
   Component owner;

   /**
    * Draws the image at 0,0 so its pixels line up with Graphics coordinates, but only the x, y, w,
    * h rectangle is painted; the old clip is saved first and restored afterwards so later drawing
    * is not confined to it.
    */
   public final void drawClipped(Graphics g, int x, int y, int w, int h) {
      Shape savedClip = g.getClip();
      g.clipRect(x, y, w, h);
      g.drawImage(this.image, 0, 0, this.owner);
      g.setClip(savedClip);
   }

   final void resize(int width, int height, Component component) {
      this.offsetX = width * 1097131195;
      this.offsetY = height * 727894201;
      this.pixels = new int[height * width + 1];
      // The array is the image's storage, because DataBufferInt wraps it directly, so later writes
      // to pixels need no copy into the image.
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      // Red, green and blue masks sit in the low 24 bits with no alpha mask, so the top byte of
      // each int is ignored and every pixel is opaque.
      ColorModel colorModel = new DirectColorModel(32, 16711680, 65280, 255);
      // The raster is sized from offsetX and offsetY through fixed multipliers, not from the width
      // and height arguments.
      WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.offsetX * 1792262259, this.offsetY * 1283636617), dataBuffer, null);
      this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
      this.owner = component;
      this.flushPixels((byte)3);
   }

   public final void drawRegion(Graphics g, int x, int y, int regionId) {
      g.drawImage(this.image, x, y, this.owner);
   }

   public final void drawScaled(Graphics g, int x, int y, int w, int h, int opacity) {
      Shape savedClip = g.getClip();
      g.clipRect(x, y, w, h);
      g.drawImage(this.image, 0, 0, this.owner);
      g.setClip(savedClip);
   }

   ImageSurface() {
   }

   /**
    * Same setup as resize.
    */
   final void initialize(int width, int height, Component component) {
      this.offsetX = width * 1097131195;
      this.offsetY = height * 727894201;
      this.pixels = new int[height * width + 1];
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      ColorModel colorModel = new DirectColorModel(32, 16711680, 65280, 255);
      WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.offsetX * 1792262259, this.offsetY * 1283636617), dataBuffer, null);
      this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
      this.owner = component;
      this.flushPixels((byte)3);
   }

   public final void drawAt(Graphics g, int x, int y) {
      g.drawImage(this.image, x, y, this.owner);
   }

   public final void drawSimple(Graphics g, int x, int y) {
      g.drawImage(this.image, x, y, this.owner);
   }

   public final void drawRotated(Graphics g, int x, int y, int w, int h) {
      Shape savedClip = g.getClip();
      g.clipRect(x, y, w, h);
      g.drawImage(this.image, 0, 0, this.owner);
      g.setClip(savedClip);
   }

   /**
    * Same setup as resize.
    */
   final void configure(int width, int height, Component component, short stride) {
      this.offsetX = width * 1097131195;
      this.offsetY = height * 727894201;
      this.pixels = new int[height * width + 1];
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      ColorModel colorModel = new DirectColorModel(32, 16711680, 65280, 255);
      WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.offsetX * 1792262259, this.offsetY * 1283636617), dataBuffer, null);
      this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
      this.owner = component;
      this.flushPixels((byte)3);
   }

   public final void drawTinted(Graphics g, int x, int y, int w, int h) {
      Shape savedClip = g.getClip();
      g.clipRect(x, y, w, h);
      g.drawImage(this.image, 0, 0, this.owner);
      g.setClip(savedClip);
   }

   public final void drawFlipped(Graphics g, int x, int y, int w, int h) {
      Shape savedClip = g.getClip();
      g.clipRect(x, y, w, h);
      g.drawImage(this.image, 0, 0, this.owner);
      g.setClip(savedClip);
   }
}
