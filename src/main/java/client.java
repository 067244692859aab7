/*
 * The applet's main class: init reads the host's settings and starts the shell, and from then on
 * cycle and draw both branch on gameState. States 0 and 5 run load's start-up stages, which open
 * the cache, wait for the update server's tables and load the fonts and art before moving to state
 * 10, the login screen. States 20 and 40 run the connection, 25 builds the region and 30 runs game
 * ticks, with drawGame painting the game frame. Nearly all state lives in static fields shared
 * with the rest of the client, and setGameState clears per-state data whenever gameState changes.
 */
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

public final class client extends GameBase {

   static client instance;
   /**
    * Packets to the server are written here; each opcode byte goes out offset by the next key of
    * its cipher, as the character design test checks.
    */
   static PacketBuffer outBuffer = new PacketBuffer(5000);
   /**
    * Incoming packets are read through this buffer; its keys must match the server's, since each
    * opcode arrives offset by the next key.
    */
   static PacketBuffer bitStream = new PacketBuffer(5000);
   static PacketBuffer loginBuffer = new PacketBuffer(5000);

   static int aaValue;
   static int acValue;
   static int actionCycle;
   static String actionName;
   static ObjectDefinition5 activeCallback;
   static Object activeMenu;
   static NodeQueue activeObjects = new NodeQueue();
   static int activeSlotIndex;
   static int activeStateCode;
   static Object activeWidget;
   static FileArchive adCache;
   static int anValue;
   static int animFrame;
   static int animFrame2;
   static int animOffset;
   static int animTick2;
   static long[] animationTimes = new long[100];
   static int arSlot;
   /**
    * The top volume for area sounds; WorldUpdater scales it down by each emitter's distance.
    */
   static int areaSoundVolume = -1237664707;
   static int authSalt;
   static int authSeed;
   static boolean awaitingReply;
   static int axValue;
   static int loginRetries;
   static int bankTabCount;
   static int[] baseStats = new int[25];
   static FileArchive bgLoader;
   static int bitPos;
   static int[] blockH = new int[100];
   static FileArchive boldFont;
   static int[] boostedStats = new int[25];
   static int[] buttonHoldTimes;
   /**
    * The NPC update's movement part lists the slots of the NPCs to remove here.
    */
   static int[] cachedTextWidths = new int[1000];
   static boolean cameraDriftX;
   static boolean cameraFlag;
   static int cameraHeight;
   static int cameraJitterPitchStep;
   static int cameraJitterTimer;
   static int cameraJitterYawStep;
   static boolean cameraMoved;
   static int cameraOffset;
   static int cameraPitchVel;
   static int cameraPlane;
   static int cameraRotation;
   static boolean cameraScripted;
   static int cameraSpeedX;
   static PlayerAppearance cameraState = new PlayerAppearance();
   static int loginStage;
   static int cameraY;
   static int cameraZoom;
   static int cameraZoom2;
   static int cameraZoom3;
   static int cbSeed;
   static int[] changedInventories = new int[32];
   static int[] changedStats = new int[32];
   static int[] changedVars = new int[32];
   static int chatBlocked;
   static int chatEffectsMode;
   static NodeQueue chatFilter = new NodeQueue();
   static int chatMode;
   static LongHashTable chatPanel = new LongHashTable(512);
   static String chatPrefix;
   static int chatSetting;
   static int chatTransmitCycle;
   static int clanCount;
   static String clanOwner;
   static int clanTick;
   static int wheelRotation;
   static int clickMarkerCycle;
   static int clickMarkerState;
   static boolean clickToMove;
   static int clickX;
   static int clickY;
   static int clientSeed;
   static int clientTick;
   /**
    * Advanced at the start of every cycle() call, before any state runs.
    */
   static int currentCycle;
   static int cycle;
   static int currentNode;
   static int currentPlane;
   static int currentSong = -156689633;
   static int[] currentStats;
   static int currentWidgetId;
   static boolean cursorOverWorld;
   static int cycleCounter2;
   static int destinationX;
   static int destinationY;
   static int[] directions = {768, 1024, 1280, 512, 1536, 256, 0, 1792};
   static boolean[] dirtyFlags = new boolean[100];
   static boolean dragActive;
   static int dragBaseX;
   static int dragBaseY;
   static int dragClampX;
   static int dragCycles;
   static boolean dragMoved;
   static int dragOffset;
   static int dragSourceSlot;
   static int dragStartX;
   static int dragStartY;
   static ObjectDefinition5 dragTarget;
   static int dragTargetSlot;
   static int dragX2;
   static ObjectDefinition5 draggedObject;
   static boolean draggedWidgetFound;
   static int[] drawEntity = {44, 45, 46, 47, 48, 49, 50, 51};
   static int drawEntityOverlays;
   static int dropItems;
   static boolean dynamicRegion;
   static int elapsedTicks;
   static boolean enabledFlag;
   static ByteBuffer[] entityDefs = new ByteBuffer[2048];
   static int entryCount;
   static int errorCount;
   static NodeQueue eventQueue = new NodeQueue();
   static int eventTickC;
   static String examineName;
   static int fhTimer;
   static boolean flashing;
   static ObjectDefinition5 focusEntity;
   static boolean focusEntityFound;
   static FileArchive fontArchive;
   static boolean forceDisconnect;
   static int fps;
   static ByteBuffer frameBuffer = new ByteBuffer(256);
   static int friendCount;
   static NodeQueue friendNotices = new NodeQueue();
   static SceneLoader[] friends = new SceneLoader[400];
   /**
    * The state that cycle and draw branch on; it is set through setGameState, which also resets
    * the data the new state needs cleared.
    */
   static int gameState;
   static NodeQueue groundItems = new NodeQueue();
   static boolean[] headerHidden = new boolean[8];
   static int[] hiddenIndexes = new int[2048];
   static int hintType;
   static int hoverX;
   static int hoverX2;
   static int hpBarCount;
   static int idleCycles;
   static int idleTicks;
   static int ignoreCount;
   static String[] ignoreNames;
   static ColorText[] ignores = new ColorText[400];
   static int[][][] instanceChunks = new int[4][13][13];
   static int[] interfaceIds = new int[0];
   static int invChangeCount;
   static String[] itemNames = new String[500];
   static int jgValue;
   static boolean jinglePlaying;
   static int jitterTimer;
   static int jitterX;
   static int jitterXStep;
   static int jitterY;
   static int jitterYStep;
   static int jitterZ;
   static int jitterZStep;
   static int keepAliveTimer;
   static char[] keyChars = new char[128];
   static int[] keyCodes = new int[128];
   static int keyEventCount;
   static int language;
   static int lastActionTag;
   static long lastActionTime;
   static String lastChatText;
   static long lastKeyTime;
   static int lastLocalY;
   static int lastMouseX;
   static int lastOpcode;
   static long lastPacketTime;
   static boolean loginFlag;
   static MouseRecorder loginPanel;
   static Object loginType;
   static int logoutTimer;
   static boolean lowMemory;
   static int macroState;
   static int magicCount;
   static int markerCount;
   static boolean members;
   static String[] menuActions = new String[8];
   static int[] menuArguments0 = new int[500];
   static int[] menuArguments1 = new int[500];
   static int[] menuArguments2 = new int[500];
   static int[] menuOpcodes = new int[500];
   static boolean menuOpen;
   /**
    * Per camera axis, in drawGame's order x, height, y, yaw, pitch: whether that axis shakes this
    * frame.
    */
   static boolean[] menuOpenFlags = new boolean[5];
   static int menuOptionCount;
   static int menuState;
   static String[] menuTexts = new String[500];
   static String[] messagePrefixes = new String[100];
   static String[] messageSenders = new String[100];
   static String[] messageTexts = new String[100];
   static int[] messageTypes = new int[100];
   static int mouseButtonMode;
   static int musicVolume = 2053626821;
   /**
    * The random shake amplitude per axis: drawGame adds a value from -naValue up to just under
    * naValue + 1, truncated toward zero.
    */
   static int[] naValue = new int[5];
   static Object nameCleaning;
   static boolean needsRedraw;
   /**
    * The amplitude of each axis's sine shake.
    */
   static int[] ngValue = new int[5];
   static int[] npcAnimSlots = new int[5];
   static int npcCount;
   /**
    * Slots by NPC index; the NPC update sends 15-bit indexes, and index 32767 ends its list of
    * additions.
    */
   static int[] npcIndices = new int[32768];
   static Npc[] npcs = new Npc[32768];
   static LongHashTable objectCache = new LongHashTable(8);
   static NodeQueue objectList = new NodeQueue();
   /**
    * The tile x of each minimap icon, in step with tileYs and spellIcons; only the first
    * markerCount entries are drawn.
    */
   static int[] objectTileXs = new int[1000];
   static int opcode;
   static int orValue;
   static int[] otValue = new int[5];
   static int packetLength;
   static int pendingStateCode;
   static int pendingTicks;
   static CollisionMap[] planeScenes;
   static Object[] playerCache = new Object[2048];
   static int playerCount;
   static int[] playerIndices = new int[2048];
   static boolean playerMod;
   /**
    * Slots by 11-bit player index; the local player sits in slot 2047.
    */
   static Entity[] players = new Entity[2048];
   static int previousStateCode;
   static ObjectDefinition5[] primaryEntities;
   static ObjectDefinition5 primaryQueue;
   static NodeQueue projectiles = new NodeQueue();
   // the graphics on tiles (SequencePlayer) that zone update 195 shows, until their sequence ends
   static NodeQueue graphics = new NodeQueue();
   static int publicChatMode;
   static int qValue;
   static int recentHead;
   static Object resampler;
   static int rootInterface = -329185419;
   static NodeQueue scriptEvents = new NodeQueue();
   static int scrollLimit;
   static int scrollOffset;
   static int secondLastOpcode;
   static ObjectDefinition5[] secondaryEntities;
   static ObjectDefinition5 secondaryQueue;
   static ObjectDefinition5 selectedWidget;
   static int serverMode;
   static int[] skillExperience = new int[25];
   static int[] slotX = new int[100];
   static int[] slotY = new int[100];
   static boolean socketError;
   static int[] soundDelays = new int[50];
   static int soundEffectCount;
   static int soundEffectVolume = 392072925;
   static SoundEffect[] soundEffects = new SoundEffect[50];
   static int[] soundIds = new int[50];
   static int[] soundLoops = new int[50];
   static int[] soundPositions = new int[50];
   /**
    * The sprite drawMinimap draws for each icon, cast to Model.
    */
   static Object[] spellIcons = new Object[1000];
   static int splitChatMode;
   static int statChangeCount;
   static boolean stateDirty;
   static int storedAltModelId;
   static int storedModelId = -1531650905;
   static int tabTick;
   static int targetMode;
   static int targetStateCode;
   static int thirdLastOpcode;
   static int[] tickCounters = new int[5];
   static int[][] tileMarkers = new int[104][104];
   static NodeQueue[][][] tileObjects = new NodeQueue[4][104][104];
   static int[] tileYs = new int[1000];
   static int transitionProgress;
   static int transitionTarget;
   static int varChangeCount;
   static int[] varcInts = new int[2000];
   static String[] varcStrings = new String[2000];
   static boolean[] widgetHidden = new boolean[100];
   static int[] widths = new int[100];
   static boolean worldHidden;
   static int worldId;

   /**
    * The 16 stores by archive id, made by openCache; assignArchives hands them on to the fields
    * that read them.
    */
   static BlockCacheFile[] archives;
   /**
    * load's progress: 0 starts the task handler, 1 opens the cache, and 2 or more waits for the
    * archives.
    */
   static int loadingStage;
   /**
    * What Registry.process returned last; load finishes only once this is true and all 16 archives
    * report 100.
    */
   static boolean updatesDone;

   /**
    * Takes the host's settings: the game world, the update server on the codebase's host, the
    * world list, the cache folder and the login key.
    */
   public void init() {
      instance = this;
      WrappedException.applet = this;
      // the build the login sends as its version
      ActorRegistry.buildId = 29 * 249141805;
      // worldid, worldport and updateport must be present and numeric, since Integer.parseInt
      // throws on a missing or malformed value.
      worldId = Integer.parseInt(this.getParameter("worldid")) * 1509450689;
      ObjectDefinition4.tag = this.getParameter("worldhost");
      int port = Integer.parseInt(this.getParameter("worldport"));
      // One port value goes to three fields.
      FileArchive.gamePort = port * 2044173785;
      SceneSettings.primaryPort = port * -570442917;
      Projectile.secondaryPort = port * -34637671;
      // The update server is reached on the host the applet was loaded from, on its own port.
      Registry.host = this.getCodeBase().getHost();
      Registry.port = Integer.parseInt(this.getParameter("updateport"));
      ArgValidator.baseUrl = this.getParameter("worldlist");
      String mode = this.getParameter("servermode");
      // servermode and rsamodulus are optional; when absent, their fields keep what they held.
      if(mode != null) {
         serverMode = Integer.parseInt(mode) * -1882607947;
      }
      String modulus = this.getParameter("rsamodulus");
      if(modulus != null) {
         // Parsed as hexadecimal.
         GameTicker.rsaModulus = new BigInteger(modulus, 16);
      }

      FileCache.cacheDir = new File(this.getParameter("cachedir"));
      // Created if missing; readPreferences below opens its file in this folder, so these steps
      // must run first.
      FileCache.cacheDir.mkdirs();
      FileCache.ready = true;
      BuildInfo.current = EntityKind.live;
      FileCache.preferences = readPreferences();
      // The loading bar starts at 0% before startShell runs.
      setLoading(0, Texts.loadingConnecting);
      this.startShell(765, 503);
   }

   /**
    * Changes gameState after clearing the data the new state must start without.
    */
   static void setGameState(int state, int guard) {
      // a connection attempt starts the handshake from its first stage, with its one retry
      if(state == 20 || state == 40) {
         loginStage = 0;
         loginRetries = 0;
      }

      // entering the game lets the title's art go; the title's next frame loads it again
      if(state == 30) {
         ErrorReporter.titleLoaded = false;
         GameTicker.cachedStream = ErrorReporter.rightBackground = null;
         LogoHolder.logo = TitleBoxHolder.titleBox = ErrorReporter.titleButton = null;
         GameUtil.sprites = MuteIconHolder.muteIcons = null;
      }

      gameState = state * 2054908579;
   }

   /**
    * The saved preferences record (preferences.dat in the cache folder); a missing or unreadable
    * file gives the defaults.
    */
   static ClientSettings readPreferences() {
      try {
         Session file = PreferencesStore.openPreferences("", BuildInfo.current.label, true, 0);
         byte[] data = new byte[(int)file.getLength()];
         // Reads until the buffer is full, adding each call's count; the buffer's size is the file
         // length at open.
         for(int read = 0; read < data.length; read += file.readCounted(data, read, data.length - read, (byte)0)) {
         }

         file.closeStream((byte)0);
         return new ClientSettings(new ByteBuffer(data));
      } catch (Exception e) {
         return new ClientSettings();
      }
   }

   static void setLoading(int percent, String text) {
      LoginScreen.loadingPercent = percent * 3 * -1530128269;
      // The text shown is text followed by the number and a percent sign, so setLoading(20, s)
      // shows s + "20%".
      LoginScreen.loadingText = text + percent + "%";
   }

   void cycle() throws IOException {
      // Skipped until load's stage 0 has created Overlay.sprite; after that the update server is
      // processed every cycle, and load uses the result.
      if(Overlay.sprite != null) {
         updatesDone = Registry.process();
      }

      currentCycle += -2017770385;
      int state = gameState * 1553832203;
      if(state == 0 || state == 5) {
         this.load();
      } else if(state == 10) {
         AsyncRequestQueue.handleLoginScreenInput(this, 1910376123);
      } else if(state == 20 || state == 40) {
         ObjectDefinition2.updateConnection(0);
      } else if(state == 25) {
         RegionLoader.buildRegion();
      } else if(state == 30) {
         GameTicker.processTick(-1206293483);
      }

      // Music is updated in every state, loading included.
      MusicPlayer.update();
   }

   void draw() {
      int state = gameState * 1553832203;
      // Follows cycle's states: the loading bar, the title screen for login (10) and connecting
      // (20), and the game frame for 30 and 40.
      if(state == 0 || state == 5) {
         this.drawLoadingBar(LoginScreen.loadingPercent * 2008566971, LoginScreen.loadingText);
      } else if(state == 10 || state == 20) {
         MarkupUtil.loadTitleScreen(ResourceStream.canvas, bgLoader, Archives.spriteArchive, (byte)0);
         Projectile.drawLobbyScreen(Projectile.graphicsBuffer, LookupTable.font, (byte)20);
      } else if(state == 30 || state == 40) {
         drawGame();
      }
   }

   void shutdown() {
      // archives stays null until openCache runs, so a shutdown during the first loading stages
      // closes nothing.
      if(archives != null) {
         closeCache();
      }
   }

   /**
    * The game frame: the camera (behind the focus EntityKind.updateCameraPosition moves each tick
    * unless a script holds it, its shaking axes x, height, y, yaw, pitch added), the scene in the 512 by 334 view at (4, 4) with the
    * planes above a roof between camera and player left out, the click cross and debug readout,
    * the minimap at (550, 4). Interfaces and the open menu draw after these.
    */
   static void drawGame() {
      if(!cameraScripted) {
         // The pitch is cameraHeight unless cameraZoom3 / 256 is greater, and the zoom passed on
         // grows by three per unit of pitch.
         int pitch = Math.max(cameraHeight * -574962643, cameraZoom3 * -1846858023 >> 8);
         int focusX = BufferedRandomAccessFile.sharedCountA * -314175175;
         int focusY = CameraState.focusY * -1054440251;
         // The target height is the interpolated ground height at the focus point minus 50.
         int height = TileDefinition.interpolateHeight(focusX, focusY, MarkupUtil.plane * -991355777, -1470911883) - 50;
         ClientUtils.updateCameraTarget(focusX, height, focusY, pitch, cameraRotation * 2073315689, CameraState.zoom + pitch * 3, (byte)15);
      }

      // Copies of the camera values, so the shake below moves only this frame's view and never the
      // stored camera.
      int[] camera = {Npc.cameraX * 366731217, SequencePlayer.cameraZ * -1249196841, StringUtils.cameraY * 457464215, BlockCacheFile.cameraYaw * 2136828965, CameraYaw.cameraPitch * -1397185493};
      for(int axis = 0; axis < 5; ++axis) {
         if(menuOpenFlags[axis]) {
            // The random part for naValue 2 is Math.random() * 5 - 2, from -2 up to just under 3,
            // truncated; the sine part swings by ngValue, its angle being otValue * npcAnimSlots /
            // 100 radians.
            camera[axis] += (int)(Math.random() * (double)(naValue[axis] * 2 + 1) - (double)naValue[axis] + Math.sin((double)otValue[axis] * (double)npcAnimSlots[axis] / 100.0D) * (double)ngValue[axis]);
         }
      }

      Actors.addToScene();
      SequencedObject.frameBuffer.flushPixels((byte)0);
      DrawUtil.reset();
      // A clip from (4, 4) to (516, 338), which is the 512 by 334 view.
      DrawUtil.applyClip(new int[] {4, 4, 516, 338});
      SineTable.reset();
      // Roofs are looked for only while the camera is over the map's tiles.
      int maxPlane = camera[0] >= 0 && camera[2] >= 0 && camera[0] < 13312 && camera[2] < 13312 ? MouseRecorder.findBlockingFlag((byte)9) : 3;
      // The pitch is clamped to 128..383 for the scene draw only.
      ClientSettings.configHolder.draw(camera[0], camera[1], camera[2], Math.max(128, Math.min(383, camera[4])), camera[3], maxPlane);
      Actors.drawOverheads();
      // The entities added for this frame are cleared after drawing, so Actors.addToScene adds
      // them anew next frame.
      ClientSettings.configHolder.clearEntities();
      DrawUtil.resetClip();
      Overlay.drawDebugOverlay(4, 4, 512, 334, 0);
      drawMinimap(550, 4);
      Interfaces.drawRoot();
      MenuHandler.draw();
      cameraZoom2 = 0;
      try {
         Graphics graphics = ResourceStream.canvas.getGraphics();
         SequencedObject.frameBuffer.drawRegion(graphics, 0, 0, 0);
         graphics.dispose();
      } catch (Exception e) {
         ResourceStream.canvas.repaint();
      }
   }

   /**
    * The minimap in its own raster (mapback's size) copied to (x, y): the frame, the map image
    * SceneLoader.buildRegionScene made turned with the camera and masked to the frame's opening,
    * the map function icons, the local player's dot, the compass in its corner.
    */
   static void drawMinimap(int x, int y) {
      Model minimap = SpriteCache.minimap;
      DrawUtil.setRaster(minimap.pixels, minimap.width, minimap.height);
      ByteBuffer.cachedKey.drawSprite(0, 0);
      // The map turns with the camera's rotation plus cameraOffset, wrapped to 0..2047.
      int angle = cameraRotation * 2073315689 + cameraOffset * -824266691 & 2047;
      // Scene units to map pixels: 128 units a tile divided by 32 gives 4 pixels a tile, so the
      // centre of tile 50 (6464) is pixel 202.
      int playerX = GameState.localPlayer.screenX * 807193677 / 32;
      int playerY = GameState.localPlayer.screenY * -250654589 / 32;
      // The y term is subtracted, so the map image's rows run opposite to scene y; the scale is
      // 256 plus cameraZoom.
      Raster2.scratch.drawRotatedMasked(25, 5, 146, 151, 48 + playerX, 464 - playerY, angle, 256 + cameraZoom * 687975193, MaskLookup.LOOKUP_TABLE, MaskWidths.table);
      for(int i = 0; i < markerCount * 1260429413; ++i) {
         // Each icon sits at its tile's centre pixel (x * 4 + 2) relative to the player: an icon
         // on the player's own tile 50 gets 202 - 202 = 0.
         MouseRecorder.drawMinimapMarker(0, 0, objectTileXs[i] * 4 + 2 - playerX, tileYs[i] * 4 + 2 - playerY, (Model)spellIcons[i], 0);
      }

      // The player's dot stays at (97, 79) while the map turns and moves under it.
      DrawUtil.fillRect(97, 79, 3, 3, 16777215);
      SpriteCache.compass.drawRotatedMasked(0, 0, 33, 33, 16, 16, angle, 256, FrameBounds.frameOffsets, FrameExtents.rowWidths);
      SequencedObject.frameBuffer.flushPixels((byte)0);
      // The finished minimap is copied opaque onto the frame buffer at (x, y) after the raster is
      // flushed.
      minimap.drawOpaque(x, y);
   }

   /**
    * What the game frame draws with: the textures (SineTable.table), the minimap's frame and its
    * masks (Session.initTables), the compass, the map function icons, the click crosses, the
    * minimap image and raster.
    */
   static void loadGameArt() {
      SineTable.table = new ParamTable(archives[9], archives[8], 20, 0.8D, 128);
      ByteBuffer.cachedKey = MouseRecorder.loadArchiveEntry(archives[8], "mapback", "", 0);
      Session.initTables(0);
      SpriteCache.compass = SpriteDecoder.loadTileGrid(archives[8], "compass", "")[0];
      SpriteCache.mapIcons = SpriteDecoder.loadTileGrid(archives[8], "mapfunction", "");
      SpriteSheets.crossSprites = SpriteDecoder.loadTileGrid(archives[8], "cross", "");
      Raster2.scratch = new Model(512, 512);
      // Sized from mapback, so mapback has to be loaded first.
      SpriteCache.minimap = new Model(ByteBuffer.cachedKey.clipWidth, ByteBuffer.cachedKey.clipHeight);
   }

   /**
    * The start-up stages: the task handler, the cache files and archives, then the master table
    * and the 16 reference tables from the update server.
    */
   void load() throws IOException {
      if(loadingStage == 0) {
         Overlay.sprite = new AsyncRequestQueue();
         loginPanel = new MouseRecorder();
         // Stage 0 starts the task handler thread, which startAudio's mixer also runs on later.
         Overlay.sprite.startThread(loginPanel, 10, (byte)0);
         setLoading(5, Texts.loadingConnecting);
         loadingStage = 1;
      } else if(loadingStage == 1) {
         openCache();
         setLoading(10, Texts.loadingConnecting);
         loadingStage = 2;
      } else if(Registry.stream != null) {
         int loaded = 0;
         for(int id = 0; id < archives.length; ++id) {
            if(archives[id].getProgress(-1206704710) == 100) {
               ++loaded;
            }
         }

         // 5% per finished archive on top of 20, so 16 finished archives reach 100.
         setLoading(20 + loaded * 5, Texts.loadingUpdates);
         if(loaded == archives.length && updatesDone) {
            // The rest of start-up runs in one pass once every archive is complete, and it ends by
            // moving to the login screen (state 10).
            assignArchives();
            startAudio();
            this.createFrameBuffer();
            Projectile.graphicsBuffer = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_bold", "");
            LookupTable.font = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_small", "");
            Fonts.debugFont = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_plain", "");
            // The plain font is also shared with SceneEffect.gameState.
            SceneEffect.gameState = Fonts.debugFont;
            loadGameArt();
            PacketStrings.setDecrypter(new Decrypter(Decrypter.CODE_LENGTHS));
            setGameState(10, 307313777);
         }
      }
   }

   /**
    * The sound: 22050 Hz stereo, the music synthesizer on the device's channel 0 and the sound
    * effect mixer on channel 1, both fed by the mixer thread.
    */
   static void startAudio() {
      MiscUtil.eventCount = 22050 * -1743371463;
      EntryLoader.isOpen = true;
      GameState.musicPlayer = new MidiSynthesizer();
      LocDefinition.sharedStore = new BufferPool();
      MusicPlayer.samples = new EntryLoader(archives[4], archives[14]);
      MixerThread mixer = new MixerThread();
      mixer.output = Overlay.sprite;
      try {
         mixer.channels[0] = PrimaryChannel.instance = AudioChannel.open(Overlay.sprite, ResourceStream.canvas, 0, 2048, GameState.musicPlayer);
         mixer.channels[1] = SecondaryChannel.instance = AudioChannel.open(Overlay.sprite, ResourceStream.canvas, 1, 2048, LocDefinition.sharedStore);
      } catch (Exception e) {
         WrappedException.reportError("sound", e);
      }

      Overlay.sprite.startThread(mixer, 10, (byte)0);
   }

   /**
    * One data file shared by every store, one index file per archive and idx255 for the archives'
    * reference tables.
    */
   static void openCache() throws IOException {
      BufferedRandomAccessFile data = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.dat2"), "rw", 1073741824L), 5200, 0);
      LoaderRegistry.primary = data;
      LoaderRegistry.secondary = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.idx255"), "rw", 1048576L), 6000, 0);
      FileStreams.dataStream = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("random.dat"), "rw", 25L), 24, 0);
      // Store 255 reads the reference tables through idx255, and every BlockCacheFile gets it for
      // its own table.
      FileStore tables = new FileStore(255, data, LoaderRegistry.secondary, 1000000);
      archives = new BlockCacheFile[16];
      LevelLoaders.levels = new BufferedRandomAccessFile[16];
      LoaderRegistry.loaderCount = 16 * 320448663;

      for(int id = 0; id < 16; ++id) {
         LevelLoaders.levels[id] = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.idx" + id), "rw", 1048576L), 6000, 0);
         FileStore store = new FileStore(id, data, LevelLoaders.levels[id], 1000000);
         archives[id] = new BlockCacheFile(store, tables, id, false, true, true);
      }
   }

   /**
    * Lets the disk thread finish its queued writes, then flushes and closes the cache files.
    */
   static void closeCache() {
      Widget.waitForSignal((byte)0);
      MenuActionHandler.flushPackets((byte)1);
   }

   /**
    * Every field that holds an archive, by archive id.
    */
   static void assignArchives() {
      // Many fields alias one store (archive 2 alone goes to over a dozen), so they all share the
      // same object.
      BlockCacheFile[] a = archives;
      Overlay.spriteCache = a[0];
      Raster2.groupArchive = a[0];
      adCache = a[1];
      ObjectDefinition3.setArchives(a[2], a[0], a[1]);
      MapObjectBytes.mapArchive = a[2];
      ItemDefs.dataArchive = a[2];
      RegionLoader.archive = a[2];
      ObjectDefinition.configArchive = a[2];
      ObjectDefinition4.archive = a[2];
      LocDefinition.definitionArchive = a[2];
      ConfigDefinition.archive = a[2];
      // Read here because load calls this only after archive 2 is complete.
      ErrorReporter.varpCount = a[2].getFileCount(16, 0) * -884224993;
      Overlay.setArchive(a[2]);
      MenuActionHandler.setListener(a[2]);
      ObjectDefinition2.setStores(a[2], a[7]);
      KitDefinition.initLoaders(a[2], a[7]);
      ItemDefs.itemGroup = a[3];
      Widget.archiveIndex = a[3];
      ObjectDefinition2.initStatics(a[3], a[7], a[8], a[13], 0);
      SceneSettings.modelSource = a[4];
      AudioArchive.sharedHandle = a[5];
      BufferedRandomAccessFile.sharedHandle = a[5];
      CacheArchives.sharedHandle = a[5];
      ItemDefs.itemSet = a[6];
      ItemDefs.musicArchive = a[6];
      ItemDefs.musicIndex = a[6];
      ItemDefs.blockFile = a[6];
      ItemDefs.trackArchive = a[6];
      ItemDefs.songIndex = a[6];
      ArchiveRegistry.trackArchive = a[6];
      Archives.musicArchive = a[6];
      SceneData.sceneData = a[7];
      Widget.sceneData = a[7];
      ObjectDefinition.modelArchive = a[7];
      LocDefinition.modelArchive = a[7];
      ClientVarSetter.varSetters = a[8];
      ClientVarSetter.archive = a[8];
      Archives.spriteArchive = a[8];
      DefinitionHolder.spriteIndex = a[8];
      EntryLoader.patchIndex = a[9];
      bgLoader = a[10];
      Actor.actorRegistry = a[11];
      Actor.resourceArchive = a[11];
      Actor.jingleArchive = a[11];
      Actor.jingleIndex = a[11];
      GroupType.registry = a[12];
      boldFont = a[13];
      fontArchive = a[13];
      ArchiveRegistry.spriteData = a[13];
      InputListener.listener = a[14];
      FriendActions.sceneTable = a[15];
   }
}
