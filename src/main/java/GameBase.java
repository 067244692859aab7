import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The applet shell: the canvas and its listeners, the frame clock and the run loop. Each cycle
 * copies the mouse state and polls the keys before the game's cycle; after the due cycles one
 * frame is drawn. Anything a cycle or a draw throws is reported and leaves a plain error screen.
 */
public abstract class GameBase extends Applet implements Runnable, FocusListener, WindowListener {

   static int cameraTargetY;
   static Font shellFont = new Font("Helvetica", Font.BOLD, 13);
   Thread thread;
   volatile boolean stopped;
   volatile boolean fullRedraw = true;
   Throwable failure;
   Image barImage;
   int frames;
   long fpsTime;

   static void processRegionPacket(int arg0) {
      throw new Error("gap");
   }

   abstract void cycle() throws Exception;

   abstract void draw();

   abstract void shutdown();

   final void startShell(int width, int height) {
      this.setLayout(null);
      this.setBackground(Color.black);
      Canvas canvas = new Canvas() {
         public void update(Graphics g) {
            this.paint(g);
         }

         public void paint(Graphics g) {
            GameBase.this.fullRedraw = true;
         }
      };
      canvas.setBounds(0, 0, width, height);
      canvas.setBackground(Color.black);
      // Tab is a key of the game, not a focus move.
      canvas.setFocusTraversalKeysEnabled(false);
      this.add(canvas);
      ResourceStream.canvas = canvas;
      MouseHandler.attachListeners(canvas);
      canvas.addKeyListener(KeyboardBuffer.instance);
      canvas.addFocusListener(KeyboardBuffer.instance);
      canvas.addFocusListener(this);
      canvas.requestFocus();
   }

   public void start() {
      if(this.thread == null) {
         this.thread = new Thread(this);
         this.thread.start();
      }
   }

   public void destroy() {
      this.stopped = true;
   }

   public void run() {
      SequencePlayer.bufferPool = WidgetRenderer.createBackend();
      this.fpsTime = EntityKind.nextMonotonicTime(0);

      while(!this.stopped) {
         int cycles = SequencePlayer.bufferPool.drawSprite(20, 1, 0);

         try {
            for(int i = 0; i < cycles && this.failure == null; ++i) {
               this.pollInput();
               this.cycle();
            }

            if(this.failure == null) {
               this.draw();
            }
         } catch (Throwable t) {
            this.failure = t;
            this.fullRedraw = true;
            WrappedException.reportError(null, t);
         }

         if(this.failure != null) {
            this.drawError();
         }

         ++this.frames;
         long now = EntityKind.nextMonotonicTime(0);
         if(now - this.fpsTime >= 1000L) {
            client.fps = (int)(this.frames * 1000L / (now - this.fpsTime)) * -1627922421;
            this.frames = 0;
            this.fpsTime = now;
         }
      }

      this.shutdown();
   }

   /**
    * Copies what the mouse listener recorded into the fields the game reads this cycle, takes the
    * click so it counts once, and drains the key events.
    */
   final void pollInput() {
      synchronized(MouseHandler.instance) {
         MouseHandler.hoverCount = MouseHandler.clickState * -459866563 * -2062352067;
         MouseHandler.hoverState = MouseHandler.mouseX * -1828091377 * -1092572783;
         MouseHandler.releaseCount = MouseHandler.mouseY * 2132506777 * -1259599033;
         MouseHandler.pressCount = MouseHandler.clickButton * -1648256323 * -595666011;
         MouseHandler.wheelState = MouseHandler.clickX * -2080744725 * -637759255;
         MouseHandler.clickFlags = MouseHandler.clickY * 209399411 * -3666889;
         MouseHandler.lastEventTime = MouseHandler.clickTime * -4994808521168950523L * -3601082406900950203L;
         MouseHandler.clickButton = 0;
      }

      RegionLoader.processInput(0);
   }

   final void createFrameBuffer() {
      SequencedObject.frameBuffer = SpriteRenderer.createSprite(765, 503, ResourceStream.canvas);
   }

   /**
    * The bar and colours of the title screen's loading bar, drawn with plain AWT before any of the
    * game's art is loaded. width is the filled part of the 300-pixel track.
    */
   final void drawLoadingBar(int width, String text) {
      Graphics graphics = ResourceStream.canvas.getGraphics();
      if(graphics == null) {
         return;
      }

      if(this.fullRedraw) {
         graphics.setColor(Color.black);
         graphics.fillRect(0, 0, 765, 503);
         this.fullRedraw = false;
      }

      if(this.barImage == null) {
         this.barImage = ResourceStream.canvas.createImage(304, 34);
      }

      Graphics g = this.barImage.getGraphics();
      Color red = new Color(9179409);
      g.setColor(red);
      g.drawRect(0, 0, 303, 33);
      g.setColor(Color.black);
      g.drawRect(1, 1, 301, 31);
      g.setColor(red);
      g.fillRect(2, 2, width, 30);
      g.setColor(Color.black);
      g.fillRect(2 + width, 2, 300 - width, 30);
      g.setFont(shellFont);
      g.setColor(Color.white);
      FontMetrics metrics = g.getFontMetrics();
      g.drawString(text, 152 - metrics.stringWidth(text) / 2, 22);
      g.dispose();
      graphics.drawImage(this.barImage, 230, 233, null);
      graphics.dispose();
   }

   final void drawError() {
      Graphics graphics = ResourceStream.canvas.getGraphics();
      if(graphics != null && this.fullRedraw) {
         graphics.setColor(Color.black);
         graphics.fillRect(0, 0, 765, 503);
         graphics.setFont(shellFont);
         graphics.setColor(Color.white);
         graphics.drawString("Error: " + this.failure, 30, 50);
         graphics.dispose();
         this.fullRedraw = false;
      }
   }

   public final void update(Graphics g) {
      this.paint(g);
   }

   public final void paint(Graphics g) {
      this.fullRedraw = true;
   }

   public final void focusGained(FocusEvent event) {
      this.fullRedraw = true;
   }

   public final void focusLost(FocusEvent event) {
   }

   public final void windowClosing(WindowEvent event) {
      this.destroy();
   }

   public final void windowOpened(WindowEvent event) {
   }

   public final void windowClosed(WindowEvent event) {
   }

   public final void windowIconified(WindowEvent event) {
   }

   public final void windowDeiconified(WindowEvent event) {
   }

   public final void windowActivated(WindowEvent event) {
   }

   public final void windowDeactivated(WindowEvent event) {
   }
}
