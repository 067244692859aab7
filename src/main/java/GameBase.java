/*
 * Runs the game's shell on its own thread and turns zone update packets into changes to the scene,
 * ground items, graphics, sounds and projectiles. startShell must run first: it makes the canvas,
 * stores it in ResourceStream.canvas and hooks the mouse, keyboard, focus and optional wheel
 * codec, and the loading bar, error screen and frame buffer all draw through that canvas. The
 * fullRedraw flag is shared: AWT callbacks only set it, while the drawing methods clear the whole
 * screen once and reset it. processRegionPacket reads every field of an update before deciding
 * whether it applies, and hands loc animations to animateLoc.
 */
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
   /**
    * Volatile because destroy and windowClosing set it outside the run thread, which reads it on
    * every loop pass.
    */
   volatile boolean stopped;
   /**
    * Set by paint, update and focus gain on the AWT thread and read by the run thread; the loading
    * bar and error screen clear the canvas only while it is set.
    */
   volatile boolean fullRedraw = true;
   /**
    * While this is set, cycle and draw are skipped and the loop only repaints the error screen and
    * counts frames.
    */
   Throwable failure;
   Image barImage;
   /**
    * The frame count and the start of its current window, from which run works out client.fps
    * about once a second.
    */
   int frames;
   long fpsTime;

   /**
    * The zone updates, inside the 8 x 8 zone of packets 190 and 202: the first byte is the tile in the
    * zone (x << 4 | y), then, big-endian: 37 loc removed [type << 2 | rotation]; 146 loc added [type,
    * u16 loc]; 191 loc animates [type, u16 sequence]; 144 a loc joins a player [type, u16 loc, u16
    * player, u16 start, u16 end (cycles from now), then the tiles it covers from its own: i8 minX, minY,
    * maxX, maxY]; 111 item shown [u16 item, u16 amount]; 87 item gone [u16 item]; 70 item amount [u16
    * item, u16 old, u16 new]; 36 item shown to all but its owner [u16 item, u16 amount, u16 owner];
    * 195 graphic [u16 graphic, u8 height, u16 delay]; 205 sound [u16 sound, u8 range << 4 | loops,
    * u8 delay]; 238 projectile [i8 dx, i8 dy to the end tile, i16 target (npc + 1, -(player + 1), 0
    * none), u16 graphic, u8 start and u8 end height, u16 start and u16 end cycle from now, u8 slope,
    * u8 start distance].
    */
   static void processRegionPacket(int guard) {
      PacketBuffer in = client.bitStream;
      int opcode = client.opcode * 1258031593;
      // Bits 4 to 6 give x and bits 0 to 2 give y within the zone, while bits 7 and 3 are ignored;
      // 0x35 gives x base + 3 and y base + 5.
      int position = in.readUnsignedByte(0);
      int x = ErrorReporter.baseX * 1611740967 + (position >> 4 & 7);
      int y = MouseRecorder.baseY * -85339297 + (position & 7);
      int plane = MarkupUtil.plane * -991355777;
      int now = client.currentCycle * 1835440783;
      // Every field is read even for a tile outside the 104 by 104 area, which keeps the stream
      // aligned for the next update, but nothing is then applied.
      boolean inside = x >= 0 && y >= 0 && x < 104 && y < 104;
      if(opcode == 37 || opcode == 146 || opcode == 191 || opcode == 144) {
         int info = in.readUnsignedByte(0);
         int type = info >> 2;
         int rotation = info & 3;
         // Types 0 to 3 go to layer 0, 4 to 8 to layer 1, 9 to 21 to layer 2, and 22 and up to
         // layer 3; type 10 lands in layer 2.
         int layer = type <= 3 ? 0 : (type <= 8 ? 1 : (type <= 21 ? 2 : 3));
         // Opcode 37 carries no id, so -1 is passed to updateEntry.
         int id = opcode == 37 ? -1 : in.readUnsignedShort((byte)0);
         if(opcode == 144) {
            int index = in.readUnsignedShort((byte)0);
            int start = in.readUnsignedShort((byte)0) + now;
            int end = in.readUnsignedShort((byte)0) + now;
            int minX = in.readByte((byte)0);
            int minY = in.readByte((byte)0);
            int maxX = in.readByte((byte)0);
            int maxY = in.readByte((byte)0);
            // The local player's index is matched first, so the local player is used instead of
            // the players array.
            Entity player = index == client.currentWidgetId * -1599034961 ? GameState.localPlayer : client.players[index];
            if(player != null && inside) {
               ObjectDefinition def = TileDefinition.getDefinition(id, -749946159);
               int[][] heights = Collision.tileHeights[plane];
               // Type 11 is built as type 10, placed at the tile centre (x * 128 + 64) at that
               // tile's corner height.
               player.attachedModel = def.getRenderableChecked(type == 11 ? 10 : type, rotation, heights, x * 128 + 64, heights[x][y], y * 128 + 64, 0);
               player.attachedModelStart = start * 575126449;
               player.attachedModelEnd = end * -1594301801;
               // The covered tiles are offsets from this tile: with x 50, minX -1 and maxX 1, they
               // span 49 to 51.
               player.minX = (x + minX) * 1411816297;
               player.minY = (y + minY) * -2044279391;
               player.maxX = (x + maxX) * -49478171;
               player.maxY = (y + maxY) * 978370965;
            }
         } else if(opcode == 191) {
            if(inside) {
               animateLoc(plane, x, y, layer, type, rotation, id);
            }
         } else if(inside) {
            MixerThread.updateEntry(plane, x, y, layer, id, rotation, type, 0, -1, 0);
         }
      } else if(opcode == 111 || opcode == 87 || opcode == 70 || opcode == 36) {
         int item = in.readUnsignedShort((byte)0);
         int amount = opcode == 87 ? 0 : in.readUnsignedShort((byte)0);
         int amount2 = opcode == 70 || opcode == 36 ? in.readUnsignedShort((byte)0) : 0;
         // Opcode 36 is ignored when its third value equals the local player's index.
         if(inside && (opcode != 36 || amount2 != client.currentWidgetId * -1599034961)) {
            NodeQueue pile = client.tileObjects[plane][x][y];
            if(opcode == 111 || opcode == 36) {
               FriendActions node = new FriendActions();
               node.baseIndex = item * 531055793;
               node.rowIndex = amount * -1561253769;
               // A pile is made on the first item and dropped below once it empties, so null means
               // no items on the tile.
               if(pile == null) {
                  pile = client.tileObjects[plane][x][y] = new NodeQueue();
               }

               pile.add(node);
            } else if(pile != null) {
               for(FriendActions node = (FriendActions)pile.first(); node != null; node = (FriendActions)pile.next()) {
                  // Only the first match changes, and opcode 70 also needs the old amount to
                  // match, so a stale amount leaves the pile unchanged.
                  if(node.baseIndex * 1361609809 == item && (opcode == 87 || node.rowIndex * 1398354247 == amount)) {
                     if(opcode == 87) {
                        node.unlink();
                     } else {
                        node.rowIndex = amount2 * -1561253769;
                     }
                     break;
                  }
               }

               if(pile.first() == null) {
                  client.tileObjects[plane][x][y] = null;
               }
            }

            // Runs after every item update on an inside tile, even when no item matched.
            RegionLoader2.addLocToRegion(x, y, 0);
         }
      } else if(opcode == 195) {
         int graphic = in.readUnsignedShort((byte)0);
         int height = in.readUnsignedByte(0);
         int delay = in.readUnsignedShort((byte)0);
         if(inside) {
            // The given height is subtracted from the ground height interpolated at the tile
            // centre.
            client.graphics.add(new SequencePlayer(graphic, plane, x * 128 + 64, y * 128 + 64, TileDefinition.interpolateHeight(x * 128 + 64, y * 128 + 64, plane, -456265595) - height, delay, now));
         }
      } else if(opcode == 205) {
         int sound = in.readUnsignedShort((byte)0);
         int range = in.readUnsignedByte(0);
         int delay = in.readUnsignedByte(0);
         int count = client.soundEffectCount * 2125687497;
         // A sound is queued only when the area sound volume is not 0, its low nibble (loops) is
         // not 0 and fewer than 50 are queued; otherwise it is dropped.
         if(inside && client.areaSoundVolume * 1914097515 != 0 && (range & 15) != 0 && count < 50) {
            client.soundIds[count] = sound;
            client.soundLoops[count] = range & 15;
            client.soundDelays[count] = delay;
            client.soundEffects[count] = null;
            // Packs x, y and the range nibble into one int: x 10, y 20 and a byte of 0x31 give 10
            // << 16 | 20 << 8 | 3.
            client.soundPositions[count] = x << 16 | y << 8 | range >> 4;
            client.soundEffectCount -= 301281415;
         }
      } else if(opcode == 238) {
         int endX = x + in.readByte((byte)0);
         int endY = y + in.readByte((byte)0);
         int target = in.readShortSigned((byte)0);
         int graphic = in.readUnsignedShort((byte)0);
         int startHeight = in.readUnsignedByte(0);
         int endHeight = in.readUnsignedByte(0);
         int start = in.readUnsignedShort((byte)0) + now;
         int end = in.readUnsignedShort((byte)0) + now;
         int slope = in.readUnsignedByte(0);
         int distance = in.readUnsignedByte(0);
         // Both the start tile and the end tile must lie inside the area.
         if(inside && endX >= 0 && endY >= 0 && endX < 104 && endY < 104) {
            Projectile projectile = new Projectile(graphic, plane, x * 128 + 64, y * 128 + 64, TileDefinition.interpolateHeight(x * 128 + 64, y * 128 + 64, plane, -456265595) - startHeight, start, end, slope, distance, target, endHeight);
            // The aim point is the end tile's centre at its ground height minus endHeight.
            projectile.aimAtChecked(endX * 128 + 64, endY * 128 + 64, TileDefinition.interpolateHeight(endX * 128 + 64, endY * 128 + 64, plane, -456265595) - endHeight, start, (byte)0);
            client.projectiles.add(projectile);
         }
      }
   }

   // The loc on the tile's layer goes on with an animation (the zone update 191).
   static void animateLoc(int plane, int x, int y, int layer, int type, int rotation, int sequence) {
      SceneBuilder scene = ClientSettings.configHolder;
      ByteStream tile = scene.tiles[plane][x][y];
      int tag = layer == 0 ? scene.getWallTag(plane, x, y) : (layer == 1 ? scene.getWallDecorationTag(plane, x, y) : (layer == 2 ? scene.getGameObjectTag(plane, x, y) : scene.getFloorDecorationTag(plane, x, y)));
      // A tag of 0 means no loc on that layer, so nothing is replaced.
      if(tag == 0) {
         return;
      }

      // The id is taken from the 15 bits above bit 13 of the tag.
      int id = tag >> 14 & 32767;
      if(layer == 0) {
         // Type 2 adds 4 to the rotation; a second wall part, if present, is animated as type 2
         // with the rotation turned one step, (rotation + 1) & 3.
         tile.wall.primaryCache = new SequencedObject(id, type, type == 2 ? rotation + 4 : rotation, plane, x, y, sequence, false, tile.wall.primaryCache);
         if(tile.wall.secondaryCache != null) {
            tile.wall.secondaryCache = new SequencedObject(id, 2, rotation + 1 & 3, plane, x, y, sequence, false, tile.wall.secondaryCache);
         }
      } else if(layer == 1) {
         // Types 4 and 5 keep the rotation, type 7 turns it two steps and adds 4, and any other
         // type adds 4: type 7 with rotation 3 gives ((3 + 2) & 3) + 4 = 5.
         tile.wallDecoration.groundObject = new SequencedObject(id, 4, type == 4 || type == 5 ? rotation : (type == 7 ? rotation + 2 & 3 : rotation) + 4, plane, x, y, sequence, false, tile.wallDecoration.groundObject);
      } else if(layer == 2) {
         CollisionChecker object = scene.gameObject(plane, x, y);
         object.linkedCache = new SequencedObject(id, type == 11 ? 10 : type, rotation, plane, x, y, sequence, false, object.linkedCache);
      } else {
         tile.floorDecoration.renderable = new SequencedObject(id, 22, rotation, plane, x, y, sequence, false, tile.floorDecoration.renderable);
      }
   }

   abstract void cycle() throws Exception;

   abstract void draw();

   abstract void shutdown();

   final void startShell(int width, int height) {
      this.setLayout(null);
      this.setBackground(Color.black);
      // Repaints never draw here; they only raise fullRedraw, and the run loop does the drawing.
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
      // The loading bar, error screen and frame buffer use this static canvas, so they need
      // startShell to run first.
      ResourceStream.canvas = canvas;
      MouseHandler.attachListeners(canvas);
      canvas.addKeyListener(KeyboardBuffer.instance);
      canvas.addFocusListener(KeyboardBuffer.instance);
      canvas.addFocusListener(this);
      MixerThread.codec = ValueUtils.newCodec((short)0);
      // The codec is optional; without it pollInput leaves the wheel value alone.
      if(MixerThread.codec != null) {
         MixerThread.codec.attach(canvas);
      }

      canvas.requestFocus();
   }

   public void start() {
      // A second call to start never makes another thread while one exists.
      if(this.thread == null) {
         this.thread = new Thread(this);
         this.thread.start();
      }
   }

   public void destroy() {
      // Only raises the flag; the run loop finishes its current pass and then calls shutdown on
      // its own thread.
      this.stopped = true;
   }

   public void run() {
      SequencePlayer.frameClock = WidgetRenderer.createFrameClock();
      this.fpsTime = EntityKind.nextMonotonicTime(0);

      while(!this.stopped) {
         // The returned count decides how many cycles run before the single draw, so when frames
         // fall behind, logic catches up without a draw per cycle.
         int cycles = SequencePlayer.frameClock.waitForCycles(20, 1, 0);

         try {
            // Input is polled before each cycle so every cycle sees its own copy of the mouse
            // state.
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

         // Loop passes count as frames even when only the error screen is shown: 50 passes over
         // 1250 ms give an fps of 50 * 1000 / 1250 = 40.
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
      // Holding the handler's lock copies all fields together, with no interleaving from any
      // writer that holds the same lock.
      synchronized(MouseHandler.instance) {
         MouseHandler.cycleClickState = MouseHandler.clickState * -459866563 * -2062352067;
         MouseHandler.cycleMouseX = MouseHandler.mouseX * -1828091377 * -1092572783;
         MouseHandler.cycleMouseY = MouseHandler.mouseY * 2132506777 * -1259599033;
         MouseHandler.cycleClickButton = MouseHandler.clickButton * -1648256323 * -595666011;
         MouseHandler.cycleClickX = MouseHandler.clickX * -2080744725 * -637759255;
         MouseHandler.cycleClickY = MouseHandler.clickY * 209399411 * -3666889;
         MouseHandler.cycleClickTime = MouseHandler.clickTime * -4994808521168950523L * -3601082406900950203L;
         // Clearing the button makes a click count in one cycle; without it the same click would
         // be seen again on every cycle.
         MouseHandler.clickButton = 0;
      }

      RegionLoader.processInput(0);
      if(MixerThread.codec != null) {
         client.wheelRotation = MixerThread.codec.consumeDeltaScaled((byte)0) * 1594623265;
      }
   }

   final void createFrameBuffer() {
      // The 765 by 503 size matches the area the loading bar and error screen clear.
      SequencedObject.frameBuffer = SpriteRenderer.createSprite(765, 503, ResourceStream.canvas);
   }

   /**
    * The bar and colours of the title screen's loading bar, drawn with plain AWT before any of the
    * game's art is loaded. width is the filled part of the 300-pixel track.
    */
   final void drawLoadingBar(int width, String text) {
      Graphics graphics = ResourceStream.canvas.getGraphics();
      // Component.getGraphics returns null when the canvas is not displayable, and the bar is then
      // not drawn.
      if(graphics == null) {
         return;
      }

      if(this.fullRedraw) {
         graphics.setColor(Color.black);
         graphics.fillRect(0, 0, 765, 503);
         this.fullRedraw = false;
      }

      if(this.barImage == null) {
         // The 304 by 34 image holds a 300 by 30 track inside a two-pixel border, and it is made
         // once and reused.
         this.barImage = ResourceStream.canvas.createImage(304, 34);
      }

      Graphics g = this.barImage.getGraphics();
      Color red = new Color(9179409);
      g.setColor(red);
      g.drawRect(0, 0, 303, 33);
      g.setColor(Color.black);
      g.drawRect(1, 1, 301, 31);
      g.setColor(red);
      // The filled part and the black part always add up to 300 pixels: width 120 fills x 2 to 121
      // and blanks 122 to 301.
      g.fillRect(2, 2, width, 30);
      g.setColor(Color.black);
      g.fillRect(2 + width, 2, 300 - width, 30);
      g.setFont(shellFont);
      g.setColor(Color.white);
      FontMetrics metrics = g.getFontMetrics();
      // The text is centred on x 152, the middle of the image, on a baseline at y 22.
      g.drawString(text, 152 - metrics.stringWidth(text) / 2, 22);
      g.dispose();
      // x 230 is (765 - 304) / 2, which centres the bar across the 765-pixel area.
      graphics.drawImage(this.barImage, 230, 233, null);
      graphics.dispose();
   }

   final void drawError() {
      Graphics graphics = ResourceStream.canvas.getGraphics();
      // The message is drawn only on a full redraw, so it is painted once and again after each
      // repaint or focus gain, not on every loop pass.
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
      // Closing the window stops the run loop in the same way destroy does.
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
