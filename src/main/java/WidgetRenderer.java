/*
 * Provides an abstract base whose subclasses implement waitForCycles, setQuality, flush and four
 * int accessors, plus static helpers that work on the shared client state. The two factory methods
 * and createRenderer each try one implementation and fall back to a second if construction fails.
 * resetState returns the client's session fields, entity tables, tile grid, config values and
 * interface caches to their starting values. loadMapData decodes an archive file into decoder
 * statics and copies frame 0 into a new IndexedSprite. updateEntities walks a widget group once
 * per parent id, clips each widget against its parent, recurses into containers and turns this
 * cycle's mouse, key and change counters into events on the client queues.
 */
import java.awt.Component;

/**
 * Instances come from createFrameClock or createFallbackBackend, each of which returns either a
 * FrameThrottle or a TimingWindow.
 */
public abstract class WidgetRenderer {
    static final int MAX_TICKS = 1007;
    static final int TILE_SIZE = 20;
    public static int trackVolume;
    static final int VIEW_RADIUS = 17;
    static final int CHUNK_SIZE = 25;

    /**
     * Any Throwable from the FrameThrottle constructor, Errors included, selects TimingWindow
     * instead. The TimingWindow constructor has no guard of its own, so if it also fails, that
     * failure reaches the caller.
     */
    static WidgetRenderer createFrameClock() {
        try {
            return new FrameThrottle();
        } catch (Throwable e) {
            return new TimingWindow();
        }
    }

   /**
    * The full reset needs guardToken above 2050477856. At or below that value, the message loop
    * returns on its first pass, so only the fields set before it are reset and everything after is
    * left as it was.
    */
   static void resetState(int guardToken) {
    client.lastPacketTime = 8394000333823651239L;
    // the repeat count of the mouse packet starts at 0
    client.authSalt = 0;
    client.loginPanel.sampleCount = 0;
    ConfigValues.debugEnabled = true;
    client.cursorOverWorld = true;
    client.lastActionTime = 1274988377316565305L;
    MidiSynthesizer.initAudioDevice(1466109071);
    // Resetting both positions makes the next write and the next read start at the front of their
    // buffers, so bytes still held there are overwritten rather than continued.
    client.outBuffer.position = 0;
    client.bitStream.position = 0;
    client.opcode = 1179296167;
    client.lastOpcode = 1950825397;
    client.secondLastOpcode = -584172071;
    client.thirdLastOpcode = 1745162663;
    client.clientSeed = 0;
    client.packetLength = 0;
    client.idleCycles = 0;
    client.targetMode = 0;
    client.menuOptionCount = 0;
    client.menuOpen = false;
    MouseHandler.idleTicks = 0;

    // This is the only loop whose guard check returns instead of throwing. Because the check runs
    // at i = 0, a low token leaves all 100 message slots untouched.
    for (int i = 0; i < 100; i++) {
        if (guardToken <= 2050477856) {
            return;
        }

        client.messageTexts[i] = null;
    }

    client.hpBarCount = 0;
    client.chatMode = 0;
    client.needsRedraw = false;
    client.hintType = 0;
    // Each camera value starts from a small random offset. For example, jitterX draws from -50 to 49
    // before scaling.
    client.jitterX = ((int)(Math.random() * 100.0) - 50) * -1093012991;
    // jitterY draws from -55 to 54 before scaling.
    client.jitterY = ((int)(Math.random() * 110.0) - 55) * -385624005;
    // jitterZ draws from -40 to 39.
    client.jitterZ = ((int)(Math.random() * 80.0) - 40) * -379047239;
    // cameraOffset draws from -60 to 59.
    client.cameraOffset = ((int)(Math.random() * 120.0) - 60) * -61905131;
    // The zoom range is lopsided. A raw value of 0 to 29 minus 20 gives -20 to 9.
    client.cameraZoom = ((int)(Math.random() * 30.0) - 20) * -937131735;
    // Subtraction binds tighter than &, so the value from -10 to 9 is masked into 0..2047 and
    // negatives wrap. For example, -1 becomes 2047 and -10 becomes 2038.
    client.cameraRotation = ((int)(Math.random() * 20.0) - 10 & 2047) * 1282463449;
    client.macroState = 0;
    client.currentPlane = -370602611;
    client.menuState = 0;
    client.lastLocalY = 0;
    client.playerCount = 0;
    client.npcCount = 0;

    // Both player arrays are cleared across all 2048 slots. Slot 2047 is filled again a few lines
    // below.
    for (int i = 0; i < 2048; i++) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        client.players[i] = null;
        client.playerCache[i] = null;
    }

    // All 32768 NPC slots are cleared. This loop has no guard check.
    for (int i = 0; i < 32768; i++) {
        client.npcs[i] = null;
    }

    // The chained assignment stores a single new Entity both in players[2047] and in
    // GameState.localPlayer, so both names refer to the same object.
    GameState.localPlayer = client.players[2047] = new Entity();
    client.groundItems.clear();
    client.activeObjects.clear();

    // This clears 4 planes × 104 × 104 = 43264 tile cells. The guard is checked at every nesting
    // level.
    for (int plane = 0; plane < 4; plane++) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        for (int x = 0; x < 104; x++) {
            if (guardToken <= 2050477856) {
                throw new IllegalStateException();
            }

            for (int y = 0; y < 104; y++) {
                if (guardToken <= 2050477856) {
                    throw new IllegalStateException();
                }

                client.tileObjects[plane][x][y] = null;
            }
        }
    }

    // objectList gets a new NodeQueue instead of having the old one emptied, so anything still
    // holding the old queue keeps its contents.
    client.objectList = new NodeQueue();
    client.clanCount = 0;
    client.ignoreCount = 0;
    client.friendCount = 0;

    // Only configs whose scaled value is 0 are reset, and varps and serverVarps are
    // cleared together to stay equal. A null definition leaves its slots alone.
    for (int i = 0; i < ErrorReporter.varpCount * -644829217; i++) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        ConfigDefinition definition = ObjectDefinition4.getConfig(i, -1371911828);
        if (definition != null && definition.value * 159154665 == 0) {
            if (guardToken <= 2050477856) {
                throw new IllegalStateException();
            }

            VarBits.varps[i] = 0;
            VarBits.serverVarps[i] = 0;
        }
    }

    // Every interfaceIds entry becomes -1, for the array's full length whatever that is.
    for (int i = 0; i < client.interfaceIds.length; i++) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        client.interfaceIds[i] = -1;
    }

    // The current root interface is unloaded only when it is set, that is, when it is not -1. This
    // happens before the cache walk below.
    if (client.rootInterface * 783789859 != -1) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        FileStore.unloadInterface(client.rootInterface * 783789859, 16711935);
    }

    // The loop walks objectCache with firstNode2 and nextNode2 and passes each node to
    // processInteraction. The rest of the reset sits inside the node == null branch, so it runs
    // only after the last node has been handled, and that branch is the only way out of the loop.
    ClientUtils node = (ClientUtils)client.objectCache.firstNode2();

    while (true) {
        if (node == null) {
            client.rootInterface = -329185419;
    // The walked table is then replaced by a new LongHashTable(8) rather than reused.
    client.objectCache = new LongHashTable(8);
    client.activeCallback = null;
    client.menuOpen = false;
    client.menuOptionCount = 0;
    // The camera state is reloaded from a null source and five zeros.
    client.cameraState.load(null, new int[]{0, 0, 0, 0, 0}, false, -1, -1602689947);

    // The 8 menu action slots and header flags are cleared together.
    for (int i = 0; i < 8; i++) {
        client.menuActions[i] = null;
        client.headerHidden[i] = false;
    }

    ConfigDefinition2.resetItemContainers((byte)0);
    client.awaitingReply = true;

    // All 100 dirty flags are set to true rather than cleared, so every slot is marked as changed
    // after a reset.
    for (int i = 0; i < 100; i++) {
        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        client.dirtyFlags[i] = true;
    }

    client.lastChatText = null;
    AudioChannel.clanMemberCount = 0;
    RegionLoader2.spawnTypes = null;
            return;
        }

        if (guardToken <= 2050477856) {
            throw new IllegalStateException();
        }

        // processInteraction receives true for every cached node during the walk.
        Projectile.processInteraction(node, true, -1354928471);
        node = (ClientUtils)client.objectCache.nextNode2();
    }
}

/**
 * Subclasses supply the implementation. The four int accessors below take the same (step,
 * minDelayMillis) pair.
 */
abstract int waitForCycles(int step, int minDelayMillis, int guard);

    WidgetRenderer() {
    }

    public abstract void setQuality(int guard);

    /**
     * Same choice as createFrameClock: FrameThrottle if it builds, otherwise TimingWindow.
     */
    static WidgetRenderer createFallbackBackend() {
        // Neither factory keeps a cached instance, so each call builds a new object.
        try {
            return new FrameThrottle();
        } catch (Throwable e) {
            return new TimingWindow();
        }
    }

    abstract int getPixelColor(int step, int minDelayMillis);

    abstract int getPixelAlpha(int step, int minDelayMillis);

    abstract int getOffsetX(int step, int minDelayMillis);

    abstract int getOffsetY(int step, int minDelayMillis);

    public abstract void flush();

  /**
   * Reads file fileId through getFileOfGroup. When the data is missing, guardToken 24067961 makes
   * the method return null and any other token throws IllegalStateException. When the data is
   * present, the token is not checked at all.
   */
  public static IndexedSprite loadMapData(FileArchive archive, int fileId, int guardToken) {
    byte[] rawData = archive.getFileOfGroup(fileId, -54918366);
    boolean decoded;

    if (rawData == null) {
        if (guardToken != 24067961) {
            throw new IllegalStateException();
        }
        decoded = false;
    } else {
        // decodeFrameSets fills the static arrays in SpriteDecoder and SceneLoader that the code
        // below reads. The decode and these reads must not interleave with another decode, because
        // they all share those statics.
        ArchiveUtils.decodeFrameSets(rawData, 1826517130);
        decoded = true;
    }

    if (!decoded) {
        if (guardToken != 24067961) {
            throw new IllegalStateException();
        }
        return null;
    } else {
        IndexedSprite result = new IndexedSprite();

        // The full sheet size comes from two statics, ActorRegistry.sheetWidth and
        // SpriteDecoder.fileFlags, each scaled by a fixed multiplier.
        result.fullWidth = ActorRegistry.sheetWidth * -1856577565;
        result.fullHeight = SpriteDecoder.fileFlags * -1009149759;

        // Only frame 0 is copied. Any further frames in the decoded arrays are dropped when the
        // statics are nulled below.
        result.offsetX = SpriteDecoder.xOffsets[0];
        result.offsetY = SpriteDecoder.yOffsets[0];
        result.clipWidth = SpriteDecoder.widths[0];
        // The clip height comes from SceneLoader.heights, not from SpriteDecoder.
        result.clipHeight = SceneLoader.heights[0];

        // The palette and the frame 0 pixel array are stored by reference, so nulling the statics
        // afterwards does not affect the result.
        result.palette = SpriteDecoder.palette;
        result.pixels = SpriteDecoder.pixelData[0];

        // Clean up old references
        SpriteDecoder.xOffsets = null;
        SpriteDecoder.yOffsets = null;
        SpriteDecoder.widths = null;
        SceneLoader.heights = null;
        SpriteDecoder.palette = null;
        // Only these array statics are nulled. sheetWidth and fileFlags keep their values until
        // the next decode.
        SpriteDecoder.pixelData = null;

        return result;
    }
}

/**
 * Handles the entries of entityGroup whose scaled parentId equals the rotation argument, clipped
 * to the rectangle clipLeft..clipRight by clipTop..clipBottom with origin (offsetX, offsetY).
 * guardToken 15 makes the many checks below return or throw. The recursive calls pass -4 and 36,
 * so those checks never fire inside them.
 */
static final void updateEntities(ObjectDefinition5[] entityGroup, 
                                 int rotation, 
                                 int clipLeft, 
                                 int clipTop, 
                                 int clipRight, 
                                 int clipBottom, 
                                 int offsetX, 
                                 int offsetY, 
                                 byte guardToken) {
    for (int i = 0; i < entityGroup.length; i++) {
        ObjectDefinition5 entity = entityGroup[i];
        // Null slots are skipped and the loop moves on to the next entry.
        if (entity == null) {
            if (guardToken == 15) throw new IllegalStateException();
            continue;
        }

        // A new-format widget of nonzero type is skipped when it has no params and its override
        // value is 0, unless it is the focus entity.
        if (entity.isNewFormat && entity.type * 372838131 != 0) {
            if (guardToken == 15) return;
            if (!entity.hasParams && RegionLoader2.getOverrideValue(entity, -713864997) == 0) {
                if (guardToken == 15) throw new IllegalStateException();
                if (entity != client.focusEntity) {
                    if (guardToken == 15) throw new IllegalStateException();
                    continue;
                }
            }
        }

        // Only direct children of the requested parent id are handled here. Deeper levels are
        // reached through the type 0 recursion below.
        if (rotation != entity.parentId * -550959583) {
            if (guardToken == 15) throw new IllegalStateException();
            continue;
        }

        // New-format widgets that isInteractable accepts are skipped entirely, before any bounds
        // are computed.
        if (entity.isNewFormat && MenuActionHandler.isInteractable(entity, 1760765657)) {
            continue;
        }

        // The absolute position is the parent origin plus the widget's own offset. For example, an
        // origin of 100 and an offsetX of 20 give absX = 120.
        int absX = offsetX + entity.offsetX * -87954445;
        int absY = entity.offsetY * -1050316303 + offsetY;
        int left, top, right, bottom;
        // Type 2 takes over the parent clip unchanged and ignores its own size.
        if (entity.type * 372838131 == 2) {
            if (guardToken == 15) return;
            left = clipLeft;
            top = clipTop;
            right = clipRight;
            bottom = clipBottom;
        } else if (entity.type * 372838131 == 9) {
            if (guardToken == 15) throw new IllegalStateException();
            int x1 = absX;
            int y1 = absY;
            int x2 = absX + entity.width * -521897307;
            int y2 = absY + entity.height * 224849121;
            if (x2 < x1) { if (guardToken == 15) throw new IllegalStateException(); int temp = x1; x1 = x2; x2 = temp; }
            if (y2 < y1) { if (guardToken == 15) throw new IllegalStateException(); int temp = y1; y1 = y2; y2 = temp; }
            x2++; y2++;
            if (x1 > clipLeft) { if (guardToken == 15) throw new IllegalStateException(); left = x1; } else { left = clipLeft; }
            if (y1 > clipTop) { if (guardToken == 15) return; top = y1; } else { top = clipTop; }
            if (x2 < clipRight) { if (guardToken == 15) throw new IllegalStateException(); right = x2; } else { right = clipRight; }
            if (y2 < clipBottom) { if (guardToken == 15) throw new IllegalStateException(); bottom = y2; } else { bottom = clipBottom; }
        } else {
            int right_ = absX + entity.width * -521897307;
            int bottom_ = absY + entity.height * 224849121;
            if (absX > clipLeft) { if (guardToken == 15) throw new IllegalStateException(); left = absX; } else { left = clipLeft; }
            if (absY > clipTop) { if (guardToken == 15) throw new IllegalStateException(); top = absY; } else { top = clipTop; }
            if (right_ < clipRight) { if (guardToken == 15) throw new IllegalStateException(); right = right_; } else { right = clipRight; }
            if (bottom_ < clipBottom) { if (guardToken == 15) return; bottom = bottom_; } else { bottom = clipBottom; }
        }

        // The dragged widget's unclipped origin is recorded, even when its clipped box is empty.
        if (client.draggedObject == entity) { client.draggedWidgetFound = true; client.dragX2 = absX * -1560115; client.hoverX2 = absY * -209683581; }

        if (entity.isNewFormat) {
            // Only new-format widgets with an empty clipped box are dropped here. Old-format ones
            // go on, and their strict bounds tests below can never match an empty box.
            if (left >= right) continue;
            if (guardToken == 15) return;
            if (top >= bottom) { if (guardToken == 15) throw new IllegalStateException(); continue; }
        }

        // Special widget ids handled directly by the client
        if (entity.contentType * -1684269363 == 1337) {
            if (guardToken == 15) throw new IllegalStateException();
            // invalidate is the only action for content type 1337, so nested and mouse handling
            // are skipped for it.
            ArgValidator.invalidate(entity, (short)-23004);
            continue;
        }

        if (entity.contentType * -1684269363 == 1338) {
            if (guardToken == 15) return;
            // Content type 1338 acts only while macroState is 0 or 3.
            if (client.macroState * -725029225 != 0) {
                if (guardToken == 15) return;
                if (client.macroState * -725029225 != 3) {
                    if (guardToken == 15) return;
                    continue;
                }
            }
            if (MouseHandler.cycleClickButton * -296184787 == 1) {
                if (guardToken == 15) return;
                // A button 1 click counts only inside a 146 by 151 area whose corner lies 25 right
                // and 5 below the widget origin. For example, a click at absX + 98 gives dx = 73,
                // which the re-centring below turns into 0.
                int dx = MouseHandler.cycleClickX * 978929497 - 25 - absX;
                int dy = MouseHandler.cycleClickY * -906401401 - 5 - absY;
                if (dx >= 0) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (dy >= 0) {
                        if (guardToken == 15) return;
                        if (dx < 146) {
                            if (guardToken == 15) return;
                            if (dy < 151) {
                                // Rotate the click offset by the camera angle and zoom into scene coordinates
                                dx -= 73; dy -= 75;
                                // Addition binds before &, so the summed angle is masked into the
                                // 0..2047 table range.
                                int angle = client.cameraOffset * -824266691 + client.cameraRotation * 2073315689 & 2047;
                                int sine = SineTable.sine[angle];
                                int cos = SineTable.cosine[angle];
                                // With zoom 0 the factor is 256 and >> 8 cancels it, so scaleA
                                // equals sine and scaleB equals cos.
                                int scaleA = sine * (client.cameraZoom * 687975193 + 256) >> 8;
                                int scaleB = (client.cameraZoom * 687975193 + 256) * cos >> 8;
                                int px = scaleA * dy + dx * scaleB >> 11;
                                int py = dy * scaleB - dx * scaleA >> 11;
                                // The shift by 7 divides by 128, giving the same grid that pathX
                                // and pathY use for tryRoute. The y axis is subtracted because
                                // screen y grows downward.
                                int mapX = px + GameState.localPlayer.screenX * 807193677 >> 7;
                                int mapY = GameState.localPlayer.screenY * -250654589 - py >> 7;
                                // The route runs from the first entry of the local player's path
                                // to the computed tile. When tryRoute returns false, nothing is
                                // written to outBuffer.
                                if (PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], mapX, mapY, true, 0, 0, 0, 0, 0, 1, -1910517249)) {
                                    if (guardToken == 15) throw new IllegalStateException();
                                    // These writes happen only when tryRoute succeeds, and their
                                    // order and widths are the record layout the reader expects.
                                    // Reordering them, or changing a byte to a short, breaks the
                                    // stream.
                                    client.outBuffer.writeByte(dx, 837363402);
                                    client.outBuffer.writeByte(dy, -1193961144);
                                    client.outBuffer.writeShort(client.cameraRotation * 2073315689, (byte)100);
                                    client.outBuffer.writeByte(57, -274687175);
                                    client.outBuffer.writeByte(client.cameraOffset * -824266691, -591407111);
                                    client.outBuffer.writeByte(client.cameraZoom * 687975193, 649924835);
                                    client.outBuffer.writeByte(89, -920072987);
                                    client.outBuffer.writeShort(GameState.localPlayer.screenX * 807193677, (byte)47);
                                    client.outBuffer.writeShort(GameState.localPlayer.screenY * -250654589, (byte)122);
                                    client.outBuffer.writeByte(client.animFrame2 * -552368069, -1414497098);
                                    client.outBuffer.writeByte(63, 600651704);
                                }
                            }
                        }
                    }
                }
            }
            // Content type 1338 always ends here, whether or not a route was sent, so it never
            // reaches the nested or mouse handling.
            continue;
        }

        // Nested entities
        if (entity.type * 372838131 == 0) {
            // An old-format container that isInteractable accepts is skipped unless it is the
            // current hoveredComponent.
            if (!entity.isNewFormat) {
                if (guardToken == 15) throw new IllegalStateException();
                if (MenuActionHandler.isInteractable(entity, 2049864041)) {
                    if (guardToken == 15) return;
                    if (SequencePlayer.hoveredComponent != entity) {
                        if (guardToken == 15) throw new IllegalStateException();
                        continue;
                    }
                }
            }

            // The same group is walked again for entries tagged with this entity's componentId. Their
            // origin is shifted by the entity's priority and group values, and they use the
            // already clipped bounds.
            updateEntities(entityGroup, entity.componentId * 976778509, left, top, right, bottom,
                           absX - entity.scrollX * 1057480497, absY - entity.scrollY * 538679559, (byte)-4);
            // The child definitions are walked with the same parent id, clip and scrolled origin
            // as the group pass above.
            if (entity.childDefs != null) {
                updateEntities(entity.childDefs, entity.componentId * 976778509, left, top, right, bottom,
                               absX - entity.scrollX * 1057480497, absY - entity.scrollY * 538679559, (byte)36);
            }

            // The cache entry keyed by componentId, if any, gets its own dispatch within the same
            // clip.
            ClientUtils data = (ClientUtils)client.objectCache.get(entity.componentId * 976778509);
            if (data != null) {
                if (guardToken == 15) throw new IllegalStateException();
                MouseHandler.dispatchWidgetAction(data.counter * 564803477, left, top, right, bottom, absX, absY, (byte)3);
            }
        }

        // The hover tests use half-open bounds. With left 10 and right 20, x = 19 hovers and x =
        // 20 does not.
        if (entity.isNewFormat) {
            if (guardToken == 15) throw new IllegalStateException();

            // Mouse hover / dragging
            boolean hovering = false;
            if (MouseHandler.cycleMouseX * 678901617 >= left) {
                if (guardToken == 15) throw new IllegalStateException();
                if (MouseHandler.cycleMouseY * 1103113847 >= top) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (MouseHandler.cycleMouseX * 678901617 < right) {
                        if (guardToken == 15) throw new IllegalStateException();
                        if (MouseHandler.cycleMouseY * 1103113847 < bottom) {
                            if (guardToken == 15) throw new IllegalStateException();
                            hovering = true;
                        }
                    }
                }
            }

            boolean held = false;
            // held needs hovering as well, so a hold that leaves the widget stops counting as
            // held.
            if (MouseHandler.cycleClickState * 766959125 == 1 && hovering) {
                if (guardToken == 15) return;
                held = true;
            }

            boolean pressed = false;
            // pressed tests the press position (cycleClickX, cycleClickY), while hovering tests
            // the current position (cycleMouseX, cycleMouseY).
            if (MouseHandler.cycleClickButton * -296184787 == 1) {
                if (guardToken == 15) return;
                if (MouseHandler.cycleClickX * 978929497 >= left) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (MouseHandler.cycleClickY * -906401401 >= top) {
                        if (guardToken == 15) throw new IllegalStateException();
                        if (MouseHandler.cycleClickX * 978929497 < right) {
                            if (guardToken == 15) throw new IllegalStateException();
                            if (MouseHandler.cycleClickY * -906401401 < bottom) {
                                if (guardToken == 15) throw new IllegalStateException();
                                pressed = true;
                            }
                        }
                    }
                }
            }

            // processPress runs for any new-format widget that was pressed, whether or not it has
            // params, with the press offset taken from the widget origin. It runs before the
            // params block clears the mouse flags.
            if (pressed) {
                if (guardToken == 15) throw new IllegalStateException();
                EventTypeAction.processPress(entity, MouseHandler.cycleClickX * 978929497 - absX, MouseHandler.cycleClickY * -906401401 - absY, 1548838258);
            }

            // Another widget being dragged marks this one as the drop target only while the mouse
            // is over it and isFlagBit20Set accepts its override value.
            if (client.draggedObject != null) {
                if (guardToken == 15) return;
                if (client.draggedObject != entity && hovering && ValueUtils.isFlagBit20Set(RegionLoader2.getOverrideValue(entity, -1793571262), 1448990520)) {
                    if (guardToken == 15) throw new IllegalStateException();
                    client.dragTarget = entity;
                }
            }

            // The focus widget's origin is recorded even when it has no params.
            if (entity == client.focusEntity) {
                if (guardToken == 15) throw new IllegalStateException();
                client.focusEntityFound = true;
                client.dragClampX = absX * -984438315;
                client.hoverX = absY * 191003525;
            }

            if (entity.hasParams) {
                if (guardToken == 15) throw new IllegalStateException();

                // Scroll while hovering
                if (hovering && client.wheelRotation * 1434566369 != 0) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (entity.scrollListener != null) {
                        if (guardToken == 15) return;
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.index = client.wheelRotation * -2140817121;
                        event.slots = entity.scrollListener;
                        client.eventQueue.add(event);
                    }
                }

                // Mouse state is ignored while a widget is dragged or the menu is open
                if (client.draggedObject == null) {
                    if (guardToken == 15) return;
                    // A non-null graphicsCache suppresses the mouse flags whether or not the menu
                    // is open.
                    if (MiscUtil.graphicsCache == null) {
                        if (guardToken == 15) throw new IllegalStateException();
                        if (client.menuOpen) {
                            if (guardToken == 15) throw new IllegalStateException();
                            pressed = false;
                            held = false;
                            hovering = false;
                        }
                    } else {
                        pressed = false;
                        held = false;
                        hovering = false;
                    }
                } else {
                    pressed = false;
                    held = false;
                    hovering = false;
                }

                // Press start / hold / release
                if (!entity.pressed) {
                    if (guardToken == 15) return;
                    // A press event is queued only on the pass where pressed is seen while the
                    // widget is not already marked. flags carries the x offset from the origin and
                    // index carries the y offset.
                    if (pressed) {
                        if (guardToken == 15) throw new IllegalStateException();
                        entity.pressed = true;
                        if (entity.pressListener != null) {
                            if (guardToken == 15) throw new IllegalStateException();
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.flags = (MouseHandler.cycleClickX * 978929497 - absX) * -1703205489;
                            event.index = (MouseHandler.cycleClickY * -906401401 - absY) * -1204914177;
                            event.slots = entity.pressListener;
                            client.eventQueue.add(event);
                        }
                    }
                }

                // Because pressed was just set above, a first pass that is both pressed and held
                // queues the press, repeat and hold events together.
                if (entity.pressed) {
                    if (guardToken == 15) return;
                    if (held && entity.pressRepeatListener != null) {
                        if (guardToken == 15) throw new IllegalStateException();
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                        event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                        event.slots = entity.pressRepeatListener;
                        client.eventQueue.add(event);
                    }
                }

                // Release fires on the first pass without held and is queued on
                // scriptEvents, apart from the main queue.
                if (entity.pressed) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (!held) {
                        if (guardToken == 15) return;
                        entity.pressed = false;
                        if (entity.releaseListener != null) {
                            if (guardToken == 15) throw new IllegalStateException();
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                            event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                            event.slots = entity.releaseListener;
                            client.scriptEvents.add(event);
                        }
                    }
                }

                // The hold listener depends only on held, not on the widget's pressed mark.
                if (held) {
                    if (guardToken == 15) return;
                    if (entity.holdListener != null) {
                        if (guardToken == 15) throw new IllegalStateException();
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                        event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                        event.slots = entity.holdListener;
                        client.eventQueue.add(event);
                    }
                }

                // Hover start / over / end
                if (!entity.hovered && hovering) {
                    if (guardToken == 15) throw new IllegalStateException();
                    entity.hovered = true;
                    if (entity.mouseEnterListener != null) {
                        if (guardToken == 15) return;
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                        event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                        event.slots = entity.mouseEnterListener;
                        client.eventQueue.add(event);
                    }
                }

                // Since hovered was just set, the enter pass also queues a repeat event.
                if (entity.hovered) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (hovering) {
                        if (guardToken == 15) throw new IllegalStateException();
                        if (entity.mouseRepeatListener != null) {
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                            event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                            event.slots = entity.mouseRepeatListener;
                            client.eventQueue.add(event);
                        }
                    }
                }

                // Leave events go to scriptEvents, like release events.
                if (entity.hovered && !hovering) {
                    if (guardToken == 15) return;
                    entity.hovered = false;
                    if (entity.mouseLeaveListener != null) {
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.flags = (MouseHandler.cycleMouseX * 678901617 - absX) * -1703205489;
                        event.index = (MouseHandler.cycleMouseY * 1103113847 - absY) * -1204914177;
                        event.slots = entity.mouseLeaveListener;
                        client.scriptEvents.add(event);
                    }
                }

                // The timer listener is queued on every pass that reaches here, on chatFilter, a
                // third queue separate from eventQueue and scriptEvents.
                if (entity.timerListener != null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    NameUtils event = new NameUtils();
                    event.endNode = entity;
                    event.slots = entity.timerListener;
                    client.chatFilter.add(event);
                }

                // Change triggers: only the last 32 changes are kept, so older gaps fire unconditionally
                if (entity.varListener != null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    // Nothing happens until the global var change count moves past the count this
                    // widget has seen.
                    if (client.varChangeCount * 1902526977 > entity.varChangesSeen * 97342625) {
                        if (guardToken == 15) throw new IllegalStateException();
                        varTriggers: {
                            if (entity.varTriggerIds != null) {
                                // Within 32 changes, the ring buffer is scanned at cycle & 31. For
                                // example, seen 40 and count 43 check slots 8, 9 and 10. The first
                                // match queues one event and ends the scan, and if nothing
                                // matches, no event is queued.
                                if (client.varChangeCount * 1902526977 - entity.varChangesSeen * 97342625 <= 32) {
                                    scan:
                                    for (int cycle = entity.varChangesSeen * 97342625; cycle < client.varChangeCount * 1902526977; cycle++) {
                                        if (guardToken == 15) throw new IllegalStateException();
                                        int changed = client.changedVars[cycle & 31];
                                        for (int trigger = 0; trigger < entity.varTriggerIds.length; trigger++) {
                                            if (guardToken == 15) throw new IllegalStateException();
                                            if (changed == entity.varTriggerIds[trigger]) {
                                                if (guardToken == 15) throw new IllegalStateException();
                                                NameUtils event = new NameUtils();
                                                event.endNode = entity;
                                                event.slots = entity.varListener;
                                                client.eventQueue.add(event);
                                                break scan;
                                            }
                                        }
                                    }
                                    // This jump skips the unconditional event below. It is reached
                                    // whenever the scan ran, matched or not.
                                    break varTriggers;
                                }
                                if (guardToken == 15) return;
                            }
                            // This is reached when the widget lists no trigger ids or more than 32
                            // changes were missed, so any change fires the listener.
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.slots = entity.varListener;
                            client.eventQueue.add(event);
                        }
                        // The seen count advances to the current count on every path, so the same
                        // changes are never scanned twice.
                        entity.varChangesSeen = client.varChangeCount * -2023059103;
                    }
                }

                if (entity.invListener != null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    // Inventory changes follow the same ring-buffer rule as vars, using
                    // changedInventories and invChangesSeen.
                    if (client.invChangeCount * 655268641 > entity.invChangesSeen * 840386835) {
                        if (guardToken == 15) throw new IllegalStateException();
                        invTriggers: {
                            if (entity.invTriggerIds != null) {
                                if (client.invChangeCount * 655268641 - entity.invChangesSeen * 840386835 <= 32) {
                                    scan:
                                    for (int cycle = entity.invChangesSeen * 840386835; cycle < client.invChangeCount * 655268641; cycle++) {
                                        if (guardToken == 15) throw new IllegalStateException();
                                        int changed = client.changedInventories[cycle & 31];
                                        for (int trigger = 0; trigger < entity.invTriggerIds.length; trigger++) {
                                            if (guardToken == 15) throw new IllegalStateException();
                                            if (changed == entity.invTriggerIds[trigger]) {
                                                NameUtils event = new NameUtils();
                                                event.endNode = entity;
                                                event.slots = entity.invListener;
                                                client.eventQueue.add(event);
                                                break scan;
                                            }
                                        }
                                    }
                                    break invTriggers;
                                }
                                if (guardToken == 15) throw new IllegalStateException();
                            }
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.slots = entity.invListener;
                            client.eventQueue.add(event);
                        }
                        entity.invChangesSeen = client.invChangeCount * 1561224571;
                    }
                }

                if (entity.statListener != null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    // Stat changes follow the same rule, using changedStats and statChangesSeen.
                    if (client.statChangeCount * -987335239 > entity.statChangesSeen * 490833997) {
                        if (guardToken == 15) throw new IllegalStateException();
                        statTriggers: {
                            if (entity.statTriggerIds != null) {
                                if (guardToken == 15) throw new IllegalStateException();
                                if (client.statChangeCount * -987335239 - entity.statChangesSeen * 490833997 <= 32) {
                                    scan:
                                    for (int cycle = entity.statChangesSeen * 490833997; cycle < client.statChangeCount * -987335239; cycle++) {
                                        if (guardToken == 15) throw new IllegalStateException();
                                        int changed = client.changedStats[cycle & 31];
                                        for (int trigger = 0; trigger < entity.statTriggerIds.length; trigger++) {
                                            if (guardToken == 15) throw new IllegalStateException();
                                            if (entity.statTriggerIds[trigger] == changed) {
                                                if (guardToken == 15) throw new IllegalStateException();
                                                NameUtils event = new NameUtils();
                                                event.endNode = entity;
                                                event.slots = entity.statListener;
                                                client.eventQueue.add(event);
                                                break scan;
                                            }
                                        }
                                    }
                                    break statTriggers;
                                }
                                if (guardToken == 15) return;
                            }
                            NameUtils event = new NameUtils();
                            event.endNode = entity;
                            event.slots = entity.statListener;
                            client.eventQueue.add(event);
                        }
                        entity.statChangesSeen = client.statChangeCount * 1431607581;
                    }
                }

                // The chat, friend, clan and misc checks share one lastTransmitTick. It is
                // updated only after all four compare against it; moving that update earlier would
                // stop the later ones from firing.
                if (client.chatTransmitCycle * -1300404093 > entity.lastTransmitTick * -1815969723) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (entity.chatListener != null) {
                        if (guardToken == 15) return;
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.slots = entity.chatListener;
                        client.eventQueue.add(event);
                    }
                }

                if (client.eventTickC * -875217843 > entity.lastTransmitTick * -1815969723) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (entity.friendListener != null) {
                        if (guardToken == 15) throw new IllegalStateException();
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.slots = entity.friendListener;
                        client.eventQueue.add(event);
                    }
                }

                if (client.clanTick * -1005101035 > entity.lastTransmitTick * -1815969723) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (entity.clanListener != null) {
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.slots = entity.clanListener;
                        client.eventQueue.add(event);
                    }
                }

                if (client.tabTick * -1718100535 > entity.lastTransmitTick * -1815969723 && entity.miscListener != null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    NameUtils event = new NameUtils();
                    event.endNode = entity;
                    event.slots = entity.miscListener;
                    client.eventQueue.add(event);
                }

                // The shared tick is set from clientTick, not from any of the four counters
                // compared above.
                entity.lastTransmitTick = client.clientTick * -1819929623;

                if (entity.keyListener != null) {
                    if (guardToken == 15) return;
                    // One key event is queued for each buffered key, with keyCodes stored in
                    // startOffset and keyChars in length.
                    for (int k = 0; k < client.keyEventCount * 1714555747; k++) {
                        if (guardToken == 15) return;
                        NameUtils event = new NameUtils();
                        event.endNode = entity;
                        event.startOffset = client.keyCodes[k] * -978168867;
                        event.length = client.keyChars[k] * -1520018801;
                        event.slots = entity.keyListener;
                        client.eventQueue.add(event);
                    }
                }
            }
        }

        // If a widget is being dragged, graphicsCache is set or the menu is open, the first
        // old-format entry reaches the return below. That ends the whole call, so later entries in
        // the group are not handled on this pass.
        if (!entity.isNewFormat) {
            if (guardToken == 15) return;
            if (client.draggedObject == null) {
                if (guardToken == 15) throw new IllegalStateException();
                if (MiscUtil.graphicsCache == null) {
                    if (guardToken == 15) throw new IllegalStateException();
                    if (!client.menuOpen) {
                        hoverCheck: {
                            // Hover is skipped only when there is no hover target and
                            // hoverColour is 0. A nonnegative hoverTargetIndex must index
                            // entityGroup.
                            if (entity.hoverTargetIndex * -27092805 < 0) {
                                if (guardToken == 15) throw new IllegalStateException();
                                if (entity.hoverColour * -1087916197 == 0) {
                                    break hoverCheck;
                                }
                                if (guardToken == 15) throw new IllegalStateException();
                            }
                            if (MouseHandler.cycleMouseX * 678901617 >= left) {
                                if (guardToken == 15) throw new IllegalStateException();
                                if (MouseHandler.cycleMouseY * 1103113847 >= top) {
                                    if (guardToken == 15) return;
                                    if (MouseHandler.cycleMouseX * 678901617 < right) {
                                        if (guardToken == 15) throw new IllegalStateException();
                                        if (MouseHandler.cycleMouseY * 1103113847 < bottom) {
                                            if (guardToken == 15) throw new IllegalStateException();
                                            if (entity.hoverTargetIndex * -27092805 >= 0) {
                                                if (guardToken == 15) throw new IllegalStateException();
                                                // The hover target is another entry of the same
                                                // group, chosen by its index rather than by this
                                                // widget.
                                                SequencePlayer.hoveredComponent = entityGroup[entity.hoverTargetIndex * -27092805];
                                            } else {
                                                SequencePlayer.hoveredComponent = entity;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A hovered type 8 widget becomes spareCache.
                        if (entity.type * 372838131 == 8) {
                            if (guardToken == 15) throw new IllegalStateException();
                            if (MouseHandler.cycleMouseX * 678901617 >= left) {
                                if (guardToken == 15) throw new IllegalStateException();
                                if (MouseHandler.cycleMouseY * 1103113847 >= top) {
                                    if (guardToken == 15) return;
                                    if (MouseHandler.cycleMouseX * 678901617 < right && MouseHandler.cycleMouseY * 1103113847 < bottom) {
                                        SequencePlayer.spareCache = entity;
                                    }
                                }
                            }
                        }

                        // When the clipX value exceeds the widget height, handleScrollbarDrag is
                        // given the widget's right edge, its origin y, its height, that clipX
                        // value and the current mouse position.
                        if (entity.clipX * 1392432213 > entity.height * 224849121) {
                            if (guardToken == 15) throw new IllegalStateException();
                            EntityKind.handleScrollbarDrag(entity, absX + entity.width * -521897307, absY, entity.height * 224849121,
                                    entity.clipX * 1392432213, MouseHandler.cycleMouseX * 678901617, MouseHandler.cycleMouseY * 1103113847, (byte)22);
                        }
                        continue;
                    }
                    if (guardToken == 15) throw new IllegalStateException();
                }
            }
            return;
        }
    }
}

/**
 * The mode argument is not read. Any Throwable from the ImageSurface constructor or its configure
 * call leads to a new LookupTable configured with the same size and component. A failure there
 * reaches the caller.
 */
public static SpriteRenderer createRenderer(int width, 
                                             int height, 
                                             Component component, 
                                             int mode) {
    SpriteRenderer renderer = null;

    try {
        // Try the image surface first
        renderer = new ImageSurface();
        renderer.configure(width, height, component, (short) 8220);
    } catch (Throwable primaryError) {
        // On failure, fall back to the lookup table renderer
        renderer = new LookupTable();
        renderer.configure(width, height, component, (short) 8220);
    }

    return renderer;
}

}
