import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

public final class client extends GameBase {

   static client instance;
   static PacketBuffer outBuffer = new PacketBuffer(5000);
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
   static int[] animHashes;
   static int animOffset;
   static int animTick2;
   static long[] animationTimes;
   static int arSlot;
   static int areaSoundVolume = -1237664707;
   static int authSalt;
   static int authSeed;
   static boolean awaitingReply;
   static int axValue;
   static int backlogEnd;
   static int bankMode;
   static int bankTabCount;
   static int[] baseStats;
   static FileArchive bgLoader;
   static int bitPos;
   static int[] blockH;
   static FileArchive boldFont;
   static int[] boostedStats;
   static int[] buttonHoldTimes;
   static Object[] cachedEntityData;
   static int[] cachedTextWidths;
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
   static int cameraX;
   static int cameraY;
   static int cameraZoom;
   static int cameraZoom2;
   static int cameraZoom3;
   static int cbSeed;
   static int[] changedInventories;
   static int[] changedStats;
   static int[] changedVars;
   static int chatBlocked;
   static int chatEffectsMode;
   static NodeQueue chatFilter = new NodeQueue();
   static int chatInputOffset;
   static int chatMode;
   static CharSequence chatOwnerName;
   static LongHashTable chatPanel;
   static String chatPrefix;
   static int chatSetting;
   static int chatTransmitCycle;
   static boolean cinematicCamera;
   static int clanCount;
   static CharSequence clanName;
   static String clanOwner;
   static int clanTick;
   static int clanTransmitCycle;
   static int clickCount;
   static int clickMarkerCycle;
   static int clickMarkerState;
   static boolean clickToMove;
   static int clickX;
   static int clickY;
   static int clientSeed;
   static int clientTick;
   static CollisionMap[] collisionMaps;
   static int crossState;
   static int crossType;
   static int crossX;
   static int crossY;
   static int currentCycle;
   static int[] currentLevels;
   static int currentNode;
   static int currentPlane;
   static int currentSong = -156689633;
   static int[] currentStats;
   static int currentWidgetId;
   static boolean cursorOverWorld;
   static int cycle;
   static int cycleCounter2;
   static int cycleCounter3;
   static int destinationX;
   static int destinationY;
   static int[] directions;
   static boolean[] dirtyFlags = new boolean[100];
   static boolean displayFps;
   static PlayerAppearance displaySettings;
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
   static ObjectDefinition5 draggedWidget;
   static boolean draggedWidgetFound;
   static boolean dragging;
   static boolean draggingWidget;
   static int[] drawEntity;
   static int drawEntityOverlays;
   static int dropItems;
   static boolean dynamicRegion;
   static NodeQueue effectList;
   static int elapsedTicks;
   static boolean enabledFlag;
   static Entity[] entities;
   static int entityCount;
   static ByteBuffer[] entityDefs;
   static int[] entityIndices;
   static int entryCount;
   static int errorCount;
   static NodeQueue eventQueue = new NodeQueue();
   static int eventTickC;
   static String examineName;
   static int[] experience;
   static int fhTimer;
   static boolean flashing;
   static ObjectDefinition5 focusEntity;
   static boolean focusEntityFound;
   static FileArchive fontArchive;
   static boolean forceDisconnect;
   static int fps;
   static ByteBuffer frameBuffer;
   static int friendCount;
   static SceneLoader[] friendEntries;
   static ColorText[] friendList;
   static NodeQueue friendNotices = new NodeQueue();
   static int friendTransmitCycle;
   static ColorText[] friends;
   static int gameState;
   static NodeQueue groundItems = new NodeQueue();
   static boolean[] headerHidden = new boolean[8];
   static int[] hiddenIndexes;
   static int[] hintRegions;
   static int hintType;
   static boolean hoverHandled;
   static int hoverX;
   static int hoverX2;
   static int hpBarCount;
   static int idleCycles;
   static int idleTicks;
   static int ignoreCount;
   static SceneLoader[] ignoreList;
   static String[] ignoreNames;
   static SceneLoader[] ignores;
   static int[][][] instanceChunks;
   static int[] interactHashes;
   static int[] interfaceIds = new int[0];
   static int invChangeCount;
   static String[] itemNames;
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
   static int[] keyBuffer;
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
   static int[][] lastTileMarks;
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
   static int[] menuArgs0;
   static int[] menuArgs1;
   static int[] menuArguments0;
   static int[] menuArguments1;
   static int[] menuArguments2;
   static int[] menuIdentifiers;
   static int[] menuOpcodes;
   static boolean menuOpen;
   static boolean[] menuOpenFlags;
   static int menuOptionCount;
   static Object[] menuOptions;
   static Object[] menuParams0;
   static Object[] menuParams1;
   static int menuState;
   static String[] menuTargets;
   static String[] menuTexts;
   static Object[] menuXs;
   static Object[] menuYs;
   static int[] messageIds;
   static String[] messageNames;
   static String[] messagePrefixes;
   static String[] messageSenders;
   static String[] messageTexts;
   static int[] messageTypes;
   static int miscTransmitCycle;
   static int mouseButtonMode;
   static boolean mouseHeld;
   static int mouseWheelRotation;
   static Object movingWidget;
   static int musicVolume = 2053626821;
   static int[] naValue;
   static Object nameCleaning;
   static boolean needsRedraw;
   static int[] ngValue;
   static int[] npcAnimSlots;
   static int npcCount;
   static int[] npcIndices;
   static Npc[] npcs = new Npc[32768];
   static LongHashTable objectCache = new LongHashTable(8);
   static NodeQueue objectList = new NodeQueue();
   static int[] objectTileXs;
   static int opcode;
   static String[] optionNames = new String[100];
   static int orValue;
   static int[] otValue;
   static int packetLength;
   static int pendingStateCode;
   static int pendingTicks;
   static int pendingUpdateCount;
   static int[] pendingUpdateIndices;
   static CollisionMap[] planeScenes;
   static Object[] playerCache = new Object[2048];
   static int playerCount;
   static int[] playerIndices;
   static boolean playerMod;
   static boolean[] playerOptionPriorities;
   static String[] playerOptions;
   static Entity[] players = new Entity[2048];
   static int previousStateCode;
   static ObjectDefinition5[] primaryEntities;
   static ObjectDefinition5 primaryQueue;
   static NodeQueue projectiles;
   static int publicChatMode;
   static int qValue;
   static int[] realLevels;
   static int recentHead;
   static NodeQueue releaseEventQueue;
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
   static int[] skillExperience;
   static int[] slotX;
   static int[] slotY;
   static boolean socketError;
   static int[] soundDelays = new int[50];
   static int soundEffectCount;
   static int soundEffectVolume = 392072925;
   static SoundEffect[] soundEffects = new SoundEffect[50];
   static int[] soundIds = new int[50];
   static int[] soundLoops = new int[50];
   static int[] soundPositions = new int[50];
   static Object[] spellIcons;
   static int splitChatMode;
   static int statChangeCount;
   static boolean stateDirty;
   static int storedAltModelId;
   static int storedModelId;
   static LongHashTable subInterfaces;
   static int tabTick;
   static int targetMode;
   static int targetStateCode;
   static int thirdLastOpcode;
   static int[] tickCounters = new int[5];
   static int[][] tileMarkers;
   static NodeQueue[][][] tileObjects = new NodeQueue[4][104][104];
   static int[] tileYs;
   static NodeQueue timerEventQueue;
   static int transitionProgress;
   static int transitionTarget;
   static int varChangeCount;
   static int[] varcInts;
   static String[] varcStrings;
   static int widgetCycle;
   static boolean[] widgetHidden;
   static int[] widths;
   static boolean worldHidden;
   static int worldId;

   static ObjectDefinition5 dropTarget;
   static BlockCacheFile[] archives;
   static int loadingStage;
   static boolean updatesDone;

   /**
    * Takes the host's settings: the game world, the update server on the codebase's host, the
    * world list, the cache folder and the login key.
    */
   public void init() {
      instance = this;
      WrappedException.applet = this;
      worldId = Integer.parseInt(this.getParameter("worldid")) * 1509450689;
      ObjectDefinition4.tag = this.getParameter("worldhost");
      int port = Integer.parseInt(this.getParameter("worldport"));
      FileArchive.unpackScratch = port * 2044173785;
      SceneSettings.frameCount = port * -570442917;
      Projectile.unusedCounter = port * -34637671;
      Registry.host = this.getCodeBase().getHost();
      Registry.port = Integer.parseInt(this.getParameter("updateport"));
      ArgValidator.baseUrl = this.getParameter("worldlist");
      String mode = this.getParameter("servermode");
      if(mode != null) {
         serverMode = Integer.parseInt(mode) * -1882607947;
      }
      String modulus = this.getParameter("rsamodulus");
      if(modulus != null) {
         GameTicker.rsaModulus = new BigInteger(modulus, 16);
      }

      FileCache.cacheDir = new File(this.getParameter("cachedir"));
      FileCache.cacheDir.mkdirs();
      FileCache.ready = true;
      BuildInfo.current = EntityKind.live;
      FileCache.preferences = readPreferences();
      setLoading(0, Texts.loadingConnecting);
      this.startShell(765, 503);
   }

   static void setGameState(int state, int guard) {
      // a connection attempt starts the handshake from its first stage, with its one retry
      if(state == 20 || state == 40) {
         cameraX = 0;
         bankMode = 0;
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
      LoginScreen.loadingText = text + percent + "%";
   }

   void cycle() throws IOException {
      if(Overlay.sprite != null) {
         updatesDone = Registry.process();
      }

      currentCycle += -2017770385;
      int state = gameState * 1553832203;
      if(state == 0 || state == 5) {
         this.load();
      } else if(state == 10) {
         AsyncRequestQueue.handleClick(this, 1910376123);
      } else if(state == 20 || state == 40) {
         ObjectDefinition2.updateConnection(0);
      } else if(state == 30) {
         GameTicker.processTick(-1206293483);
      }

      MusicPlayer.update();
   }

   void draw() {
      int state = gameState * 1553832203;
      if(state == 0 || state == 5) {
         this.drawLoadingBar(LoginScreen.loadingPercent * 2008566971, LoginScreen.loadingText);
      } else if(state == 10 || state == 20) {
         Projectile.drawLobbyScreen(Projectile.graphicsBuffer, LookupTable.font, (byte)20);
      } else if(state == 30 || state == 40) {
         drawGame();
      }
   }

   void shutdown() {
      if(archives != null) {
         closeCache();
      }
   }

   static void drawGame() {
      throw new Error("gap");
   }

   /**
    * The start-up stages: the task handler, the cache files and archives, then the master table
    * and the 16 reference tables from the update server.
    */
   void load() throws IOException {
      if(loadingStage == 0) {
         Overlay.sprite = new AsyncRequestQueue();
         loginPanel = new MouseRecorder();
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

         setLoading(20 + loaded * 5, Texts.loadingUpdates);
         if(loaded == archives.length && updatesDone) {
            assignArchives();
            startAudio();
            this.createFrameBuffer();
            Projectile.graphicsBuffer = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_bold", "");
            LookupTable.font = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_small", "");
            Fonts.debugFont = SpriteDecoder.loadBinaryByName(archives[8], archives[13], "font_plain", "");
            SceneEffect.gameState = Fonts.debugFont;
            MarkupUtil.loadTitleScreen(ResourceStream.canvas, bgLoader, Archives.spriteArchive, (byte)0);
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
    * reference tables (cache-protocol.md).
    */
   static void openCache() throws IOException {
      BufferedRandomAccessFile data = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.dat2"), "rw", 1073741824L), 5200, 0);
      LoaderRegistry.primary = data;
      LoaderRegistry.secondary = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("main_file_cache.idx255"), "rw", 1048576L), 6000, 0);
      FileStreams.dataStream = new BufferedRandomAccessFile(new Session(FileCache.getCacheFile("random.dat"), "rw", 25L), 24, 0);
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
    * Every field that holds an archive, by archive id (archive-wiring.md).
    */
   static void assignArchives() {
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
