/*
 * Software frame buffer that reaches the screen as an AWT image. configure allocates the int
 * pixels and has the canvas build an image with this object as its ImageProducer. AWT then
 * registers one ImageConsumer through startProduction or addConsumer. Every draw first pushes the
 * whole pixel array to that consumer through send, then draws the image. Adding, removing and
 * sending are synchronized on this object, so the consumer cannot change partway through a send;
 * configure must run before any draw.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * The frame buffer used when ImageSurface cannot be built: the pixels reach the screen through an
 * image that this class produces, sent again before each draw.
 */
public class LookupTable extends SpriteRenderer implements ImageProducer, ImageObserver {

   static ClippedRaster font;
   static int[] greenPalette;
   ColorModel colorModel;
   /**
    * The single consumer: a second addConsumer replaces the first, and send does nothing while it
    * is null.
    */
   ImageConsumer consumer;

   void initialize(int width, int height, Component canvas) {
      this.configure(width, height, canvas, (short)0);
   }

   void configure(int width, int height, Component canvas, short unused) {
      // The width and height are kept in offsetX and offsetY, which send and addConsumer read back
      // through their own multipliers.
      this.offsetX = width * 1097131195;
      this.offsetY = height * 727894201;
      // One int per pixel, row by row, with one element more than width times height.
      this.pixels = new int[width * height + 1];
      // Plain 32-bit RGB with red 0xff0000, green 0xff00 and blue 0xff masks, so each pixel int is
      // shown as its RGB value.
      this.colorModel = new DirectColorModel(32, 16711680, 65280, 255);
      // The image asks this producer for its pixels when it is drawn, which is why pixels and
      // colour model are set up first.
      this.image = canvas.createImage(this);
      this.flushPixels((byte)3);
   }

   void resize(int width, int height, Component canvas) {
      // A new array and image of the new size replace the old ones, so earlier pixel contents are
      // not carried over.
      this.configure(width, height, canvas, (short)0);
   }

   // Hands the current pixels to the image's consumer.
   synchronized void send() {
      if(this.consumer != null) {
         int width = this.offsetX * 1792262259;
         // The whole frame in one call, starting at array offset 0, with the scanline stride equal
         // to the width.
         this.consumer.setPixels(0, 0, width, this.offsetY * 1283636617, this.colorModel, this.pixels, 0, width);
         // SINGLEFRAMEDONE marks the frame complete while leaving the producer open for the next
         // send.
         this.consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
      }
   }

   public void drawRegion(Graphics g, int x, int y, int unused) {
      // The pixels are pushed first so the image shows the buffer's current contents.
      this.send();
      g.drawImage(this.image, x, y, this);
   }

   public void drawAt(Graphics g, int x, int y) {
      this.drawRegion(g, x, y, 0);
   }

   public void drawSimple(Graphics g, int x, int y) {
      this.drawRegion(g, x, y, 0);
   }

   // Draws the part of the image inside the box, at its own place.
   public void drawClipped(Graphics g, int x, int y, int width, int height) {
      this.send();
      // The caller's clip is saved and put back, so the box narrows only this one draw.
      Shape clip = g.getClip();
      g.clipRect(x, y, width, height);
      g.drawImage(this.image, 0, 0, this);
      g.setClip(clip);
   }

   public void drawScaled(Graphics g, int x, int y, int width, int height, int unused) {
      // drawScaled, drawTinted, drawFlipped and drawRotated all end in this same clipped draw.
      this.drawClipped(g, x, y, width, height);
   }

   public void drawTinted(Graphics g, int x, int y, int width, int height) {
      this.drawClipped(g, x, y, width, height);
   }

   public void drawFlipped(Graphics g, int x, int y, int width, int height) {
      this.drawClipped(g, x, y, width, height);
   }

   public void drawRotated(Graphics g, int x, int y, int width, int height) {
      this.drawClipped(g, x, y, width, height);
   }

   public synchronized void addConsumer(ImageConsumer consumer) {
      this.consumer = consumer;
      // The consumer learns the size, the colour model, and that every frame comes whole,
      // top-down, in complete scanlines and in one pass.
      consumer.setDimensions(this.offsetX * 1792262259, this.offsetY * 1283636617);
      consumer.setProperties(null);
      consumer.setColorModel(this.colorModel);
      consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEFRAME | ImageConsumer.SINGLEPASS);
   }

   public synchronized boolean isConsumer(ImageConsumer consumer) {
      return this.consumer == consumer;
   }

   public synchronized void removeConsumer(ImageConsumer consumer) {
      if(this.consumer == consumer) {
         this.consumer = null;
      }
   }

   public void startProduction(ImageConsumer consumer) {
      // Sends right after registering, so the first image already has pixels.
      this.addConsumer(consumer);
      this.send();
   }

   public void requestTopDownLeftRightResend(ImageConsumer consumer) {
   }

   public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
      // Returning true keeps AWT reporting on the image to this observer.
      return true;
   }
}
