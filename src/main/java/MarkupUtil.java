/*
 * Static client helpers that share global state. They build image and colour markup tags, run
 * widget handlers over a widget tree, and place the minimap arrow with camera rotation and zoom.
 * They also clear dirty flags down an entity tree and send the output buffer on a keep-alive
 * schedule. loadTitleScreen runs once, guarded by ErrorReporter.titleLoaded, and fills title
 * sprites, three colour palettes and work buffers. runReflectionQueue drains
 * AudioSystem.reflectionRequests and writes one packet per request into the given buffer.
 */
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MarkupUtil {

    public static final int DEFAULT_COLOR_MASK = 198;

    static String listSeparator = ",";

    static String fieldSeparator = "|";

    static String openParen = " (";

    static String closeParen = ")";

    static String arrowSeparator = "->";

    static String lineBreakTag = "<br>";

    /**
     * Closes a colour span opened by one of the colorTag builders.
     */
    static String colorEndTag = "</col>";

    static int pendingCount = 0;

    /**
     * Writes the id in decimal, so 5 gives <img=5>; the two methods below build the same string.
     */
    static String imageTag(int spriteId) {
        return "<img=" + spriteId + ">";
    }

    /**
     * Throws on construction, so no instance can be made; every member is used statically.
     */
    MarkupUtil() throws Throwable {
        throw new Error();
    }

    static String imageTagByIndex(int spriteId) {
        return "<img=" + spriteId + ">";
    }

    static String imageTagByValue(int spriteId) {
        return "<img=" + spriteId + ">";
    }

    /**
     * The colour is written in lowercase hex without padding, so 255 gives <col=ff> and 0xff0000
     * gives <col=ff0000>. A negative int comes out as eight hex digits. The three methods below
     * are identical.
     */
    static String colorTag(int color) {
        return "<col=" + Integer.toHexString(color) + ">";
    }

    static String colorTagByValue(int color) {
        return "<col=" + Integer.toHexString(color) + ">";
    }

    static String colorTagByRgb(int color) {
        return "<col=" + Integer.toHexString(color) + ">";
    }

    static String colorTagByHex(int color) {
        return "<col=" + Integer.toHexString(color) + ">";
    }

    /**
     * Walks one level of widgets, skips null slots and recurses into the child arrays of type-0
     * widgets. For every type-0 widget it also looks up a ClientUtils in client.objectCache and
     * dispatches its counter with param. param 0 then runs each widget's dataDm handler and param
     * 1 runs its dataDq handler; any other value runs neither.
     */
    static final void processWidgetList(ObjectDefinition5[] widgets, int param, byte dummy) {
        for (int i = 0; i < widgets.length; ++i) {
            if (dummy == 1) { throw new IllegalStateException(); }
            ObjectDefinition5 widget = widgets[i];
            if (widget == null) {
                if (dummy == 1) { throw new IllegalStateException(); }
                continue;
            }
    
            if (widget.type * 372838131 == 0) {
                if (dummy == 1) { throw new IllegalStateException(); }
                if (widget.childDefs != null) {
                    // Recursion comes before this widget's own handler, so the handlers of a
                    // container's children run before the container's.
                    processWidgetList(widget.childDefs, param, (byte) 27);
                }
    
                // The cache key is the widget's own componentId. A missing entry simply skips the
                // callback.
                ClientUtils util = (ClientUtils) client.objectCache.get(widget.componentId * 976778509);
                if (util != null) {
                    if (dummy == 1) { throw new IllegalStateException(); }
                    SceneEffect.dispatchCallback(util.counter * 564803477, param, -602110842);
                }
            }
    
            if (param == 0) {
                if (dummy == 1) { throw new IllegalStateException(); }
                if (widget.dataDm != null) {
                    if (dummy == 1) { return; }
                    // Overlay.run receives the widget and its handler array in one NameUtils
                    // entry, so both fields are set before the call.
                    NameUtils entry = new NameUtils();
                    entry.endNode = widget;
                    entry.slots = widget.dataDm;
                    Overlay.run(entry, -2026497585);
                }
            }
    
            if (param == 1) {
                if (dummy == 1) { return; }
                if (widget.dataDq != null) {
                    if (dummy == 1) { throw new IllegalStateException(); }
                    // Only fire when the widget is still the child at its recorded index
                    if (widget.keyHash * 534465469 >= 0) {
                        if (dummy == 1) { throw new IllegalStateException(); }
                        ObjectDefinition5 parent = ObjectDefinition5.getInstance(widget.componentId * 976778509);
                        // Each failed check moves on to the next widget without firing: a missing
                        // parent, a parent without children, an index past the end, or another
                        // widget in that slot. A widget removed from its parent therefore never
                        // runs its dataDq handler. A negative keyHash skips all these checks.
                        if (parent == null) {
                            continue;
                        }
    
                        if (dummy == 1) { throw new IllegalStateException(); }
                        if (parent.childDefs == null) {
                            continue;
                        }
    
                        if (dummy == 1) { throw new IllegalStateException(); }
                        if (widget.keyHash * 534465469 >= parent.childDefs.length) {
                            continue;
                        }
    
                        if (dummy == 1) { throw new IllegalStateException(); }
                        if (parent.childDefs[widget.keyHash * 534465469] != widget) {
                            if (dummy == 1) { throw new IllegalStateException(); }
                            continue;
                        }
                    }
    
                    NameUtils entry = new NameUtils();
                    entry.endNode = widget;
                    entry.slots = widget.dataDq;
                    Overlay.run(entry, -2103654942);
                }
            }
        }
    }

    static final void drawMinimapArrow(int screenX, int screenY, int deltaX, int deltaY, Model model, byte unused_) {
        // The squared distance avoids a square root. Only deltas between 65 and 300 units get the
        // rotated arrow: (100, 0) gives 10000 and draws the arrow, while (30, 40) gives 2500 and
        // falls to the plain marker.
        int dist = deltaY * deltaY + deltaX * deltaX;
        if (dist > 4225 && dist < 90000) {
            if (unused_ != -1) { throw new IllegalStateException(); }
            // The sum of camera offset and rotation is masked to 0..2047, which keeps it a valid
            // index into the sine and cosine tables.
            int angle = client.cameraOffset * -824266691 + client.cameraRotation * 2073315689 & 0x7ff;
            int sinVal = SineTable.sine[angle];
            int cosVal = SineTable.cosine[angle];
            // Dividing by zoom plus 256 shrinks both components as zoom grows. At zoom 0 they are
            // unchanged.
            sinVal = sinVal * 256 / (client.cameraZoom * 687975193 + 256);
            cosVal = cosVal * 256 / (client.cameraZoom * 687975193 + 256);
            // Rotates the world delta by the camera angle. The shift by 16 drops the fixed-point
            // factor carried by the table values.
            int px = deltaX * cosVal + sinVal * deltaY >> 16;
            int py = cosVal * deltaY - deltaX * sinVal >> 16;
            // atan2(px, py) measures the angle from the y axis. sin and cos then place the arrow
            // on an ellipse with radii 63 and 57. At angle 0, dx is 0 and dy is 57, so the 20x20
            // arrow is drawn at (screenX+88, screenY+6).
            double radians = Math.atan2(px, py);
            int dx = (int) (Math.sin(radians) * 63.0);
            int dy = (int) (Math.cos(radians) * 57.0);
            ScriptInterpreter.currentFrame.drawRotated(screenX + 94 + dx + 4 - 10, screenY + 83 - dy - 20, 20, 20, 15, 15, radians, 256);
        } else {
            // Targets nearer than 65 or at 300 and beyond are drawn directly as a marker at their
            // own delta.
            MouseRecorder.drawMinimapMarker(screenX, screenY, deltaX, deltaY, model, -959972038);
        }
    }

    /**
     * Clears dirty on this entity and then, depth first, on every descendant. The sequence index
     * of each one that has a sequence is reset to 0.
     */
    static final void clearDirtyFlags(TreeNode entity, int dummy) {
        entity.dirty = false;
        if (entity.sequence != null) {
            if (dummy >= -1134921283) { return; }
            entity.sequence.index = 0;
        }
    
        for (TreeNode child = entity.firstChild(); child != null; child = entity.nextChild()) {
            clearDirtyFlags(child, -1213775806);
        }
    }

    static String trueString = "true";

    /**
     * Every call first flushes Overlay's pending work and advances the keep-alive counter. Below
     * 50, only a forced call goes on to send. Past that point the counter is reset even when
     * nothing can be sent.
     */
    static final void flushOutputBuffer(boolean force, int dummy) {
        Overlay.flushPending((byte) -38);
        client.keepAliveTimer += 1367648067;
        if (client.keepAliveTimer * -1065443989 < 50) {
            if (dummy == -906401401) { throw new IllegalStateException(); }
            if (!force) {
                return;
            }
        }

        client.keepAliveTimer = 0;
        if (!client.socketError) {
            if (dummy == -906401401) { throw new IllegalStateException(); }
            if (Session.sharedHolder != null) {
                if (dummy == -906401401) { return; }
                // Opcode 151 is appended after whatever is already queued, so every flush that
                // sends also carries this packet.
                client.outBuffer.writeOpcode(151, -1710317388);

                try {
                    // Sends bytes 0 up to the current position and rewinds the buffer only on
                    // success. After an IOException socketError stays set, later calls skip
                    // sending, and the unsent bytes remain in the buffer.
                    Session.sharedHolder.enqueueWithCode(client.outBuffer.data, 0, client.outBuffer.position * -893670275, 179479857);
                    client.outBuffer.position = 0;
                } catch (IOException e) {
                    client.socketError = true;
                }
            }
        }
    }

    /**
     * Runs once: after titleLoaded is set, later calls return at once. The archive must contain
     * title.jpg, and the sprite archive must contain logo, titlebox, titlebutton, runes and
     * title_mute.
     */
    static void loadTitleScreen(Component component, FileArchive archive, FileArchive spriteArchive, byte dummy) {
        if (ErrorReporter.titleLoaded) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            return;
        }
    
        DrawUtil.reset();
    
        byte[] imageData = archive.getFileByName("title.jpg", "", 1833687058);
        // The decoded title image is kept and copied, so the left and right halves of the
        // background come from the same image.
        GameTicker.cachedStream = new Model(imageData, component);
        ErrorReporter.rightBackground = GameTicker.cachedStream.createCopy();
        LogoHolder.logo = MouseRecorder.loadArchiveEntry(spriteArchive, "logo", "", -2118832770);
        TitleBoxHolder.titleBox = MouseRecorder.loadArchiveEntry(spriteArchive, "titlebox", "", -2131199988);
        ErrorReporter.titleButton = MouseRecorder.loadArchiveEntry(spriteArchive, "titlebutton", "", -1955531251);
        GameUtil.sprites = FileCache.lookupEntries(spriteArchive, "runes", "", 65535);
        MuteIconHolder.muteIcons = FileCache.lookupEntries(spriteArchive, "title_mute", "", 65535);

        // Three 256-entry colour ramps, each built from four 64-step segments
        MixerThread.pendingIds = new int[256];
    
        int i;
        // First ramp: black to red (i*262144 puts i*4 in the red byte, reaching 0xfc0000 at i=63),
        // then red to yellow with green rising in steps of i*1024, then yellow to white with blue
        // rising by i*4, and finally 64 entries of white.
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            MixerThread.pendingIds[i] = i * 262144;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { return; }
            MixerThread.pendingIds[i + 64] = i * 1024 + 16711680;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { return; }
            MixerThread.pendingIds[128 + i] = 16776960 + i * 4;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { return; }
            MixerThread.pendingIds[i + 192] = 16777215;
        }
    
        LookupTable.greenPalette = new int[256];
    
        // Second ramp: black to green with i*1024, then green to cyan with blue rising from 65280,
        // then cyan to white with red rising from 65535 by i*262144, then white.
        for (i = 0; i < 64; ++i) {
            LookupTable.greenPalette[i] = i * 1024;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { return; }
            LookupTable.greenPalette[64 + i] = 65280 + i * 4;
        }
    
        for (i = 0; i < 64; ++i) {
            LookupTable.greenPalette[128 + i] = 65535 + i * 262144;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            LookupTable.greenPalette[192 + i] = 16777215;
        }
    
        ErrorReporter.violetPalette = new int[256];
    
        // Third ramp: black to blue with i*4, then blue to magenta with red rising on top of 255,
        // then magenta to white with green rising from 16711935 by i*1024, then white.
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            ErrorReporter.violetPalette[i] = i * 4;
        }
    
        for (i = 0; i < 64; ++i) {
            ErrorReporter.violetPalette[i + 64] = i * 262144 + 255;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            ErrorReporter.violetPalette[i + 128] = 16711935 + i * 1024;
        }
    
        for (i = 0; i < 64; ++i) {
            if (dummy >= 1) { throw new IllegalStateException(); }
            ErrorReporter.violetPalette[i + 192] = 16777215;
        }
    
        PlayerAppearance.scratchSlots = new int[256];
    
        // Four of the work buffers share the size 32768. FlameGenerator.seed runs after
        // flameBuffer exists but before AlphaMask and tile buffers are allocated.
        PlayerAppearance.tempSlots = new int[32768];
        ErrorReporter.flameBuffer = new int[32768];
    
        FlameGenerator.seed(null, -106186814);
        AlphaMask.buffer = new int[32768];
        SceneEffect.tileBuffer = new int[32768];
        ErrorReporter.progress = 0;
        ErrorReporter.primaryMessage = "";
        ErrorReporter.secondaryMessage = "";
        ErrorReporter.messageShown = false;
    
        // When extendedFlag is off, the group and file ids of the "scape main" track are looked up
        // and stored with the playback settings. When it is on, FileCache state is reset with mode
        // 2 instead.
        if (!FileCache.preferences.extendedFlag) {
            FileArchive tracks = ItemDefs.trackArchive;
            int groupId = tracks.getGroupId("scape main", -1933312961);
            int fileId = tracks.getFileId(groupId, "", 2122225531);
            GameState.playbackState = -1149619039;
            GameState.archive = tracks;
            ClientState.musicTrack = groupId * -898039477;
            GameState.fileId = fileId * -1080214709;
            WidgetRenderer.trackVolume = -1099776797;
            StringUtils.loopTrack = false;
            GameState.level = 1909231258;
        } else {
            FileCache.resetState(2, -634962525);
        }
    
        ResourceStream.sendConnectionMode(false, -1206077064);
        // The flag is set before drawing, so if a draw throws, later calls still do not reload.
        ErrorReporter.titleLoaded = true;
        // The background and its copy sit side by side, with the copy starting at x=382. The logo
        // is centred on that seam by subtracting half its clipWidth: a clipWidth of 200 puts it at
        // x=282, y=18.
        GameTicker.cachedStream.drawAt(0, 0);
        ErrorReporter.rightBackground.drawAt(382, 0);
        LogoHolder.logo.drawSprite(382 - LogoHolder.logo.clipWidth / 2, 18);
    }

    // Answers queued reflection checks by reading, writing or invoking the requested members
    public static void runReflectionQueue(PacketBuffer buffer, int opcode, int dummy) {
        while (true) {
            // The loop ends only when the request queue is empty, so one call answers every
            // pending request.
            FieldTable entry = (FieldTable) AudioSystem.reflectionRequests.removeFirst();
            if (entry == null) {
                if (dummy >= 1328930944) { throw new IllegalStateException(); }
                return;
            }
    
            // Each request becomes one packet: opcode, a placeholder byte, then the request id.
            // sizePos marks the offset just after the placeholder, and the final length is
            // measured from there.
            buffer.writeOpcode(opcode, -1710317388);
            buffer.writeByte(0, -901387132);
            int sizePos = buffer.position * -893670275;
            buffer.writeInt(entry.id * 1139130443, 2066159055);
    
            for (int j = 0; j < entry.count * -1785464945; ++j) {
                if (dummy >= 1328930944) { throw new IllegalStateException(); }
                // A nonzero error recorded on the request is sent as the whole result for that
                // slot. Otherwise status 0 is written, followed by any value.
                if (entry.errors[j] != 0) {
                    if (dummy >= 1328930944) { return; }
                    buffer.writeByte(entry.errors[j], -1583500118);
                } else {
                    try {
                        int operation = entry.types[j];
                        int value;
                        // A null target means static members. Operation 0 reads an int field, 1
                        // writes intValues[j] into it, and 2 sends its modifiers. Operation 3
                        // invokes a method and 4 sends a method's modifiers. Any other code writes
                        // nothing for that slot.
                        if (operation == 0) {
                            if (dummy >= 1328930944) { throw new IllegalStateException(); }
                            value = entry.fields[j].getInt(null);
                            buffer.writeByte(0, 804453158);
                            buffer.writeInt(value, 2035215172);
                        } else if (operation == 1) {
                            if (dummy >= 1328930944) { throw new IllegalStateException(); }
                            entry.fields[j].setInt(null, entry.intValues[j]);
                            buffer.writeByte(0, 1799825954);
                        } else if (operation == 2) {
                            if (dummy >= 1328930944) { throw new IllegalStateException(); }
                            value = entry.fields[j].getModifiers();
                            buffer.writeByte(0, -188800191);
                            buffer.writeInt(value, 2006180151);
                        }
    
                        if (operation == 3) {
                            if (dummy >= 1328930944) { return; }
                            Method method = entry.methods[j];
                            byte[][] args = entry.arguments[j];
                            // Each argument arrives as its own Java-serialized byte array and is
                            // read back with a fresh ObjectInputStream.
                            Object[] deserializedArgs = new Object[args.length];
    
                            for (int k = 0; k < args.length; ++k) {
                                if (dummy >= 1328930944) { throw new IllegalStateException(); }
                                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(args[k]));
                                deserializedArgs[k] = ois.readObject();
                            }
    
                            Object result = method.invoke(null, deserializedArgs);
                            // The result is tagged 0 for null, 1 for any Number sent as a long, 2
                            // for a String, and 4 for any other type, whose value is not sent.
                            if (result == null) {
                                if (dummy >= 1328930944) { throw new IllegalStateException(); }
                                buffer.writeByte(0, 949265734);
                            } else if (result instanceof Number) {
                                if (dummy >= 1328930944) { return; }
                                buffer.writeByte(1, -331268124);
                                buffer.writeLong(((Number) result).longValue());
                            } else if (result instanceof String) {
                                buffer.writeByte(2, 1431479016);
                                buffer.writeString((String) result, 1214705948);
                            } else {
                                buffer.writeByte(4, -892949803);
                            }
                        } else if (operation == 4) {
                            if (dummy >= 1328930944) { return; }
                            value = entry.methods[j].getModifiers();
                            buffer.writeByte(0, 553298454);
                            buffer.writeInt(value, 2140024281);
                        }
                    } catch (ClassNotFoundException e) {
                        buffer.writeByte(-10, -740535585);
                    } catch (InvalidClassException e) {
                        buffer.writeByte(-11, -1647537430);
                    } catch (StreamCorruptedException e) {
                        buffer.writeByte(-12, 1450239776);
                    } catch (OptionalDataException e) {
                        buffer.writeByte(-13, 780364380);
                    } catch (IllegalAccessException e) {
                        buffer.writeByte(-14, 988571485);
                    } catch (IllegalArgumentException e) {
                        buffer.writeByte(-15, 664978193);
                    } catch (InvocationTargetException e) {
                        buffer.writeByte(-16, 789473615);
                    } catch (SecurityException e) {
                        buffer.writeByte(-17, -1168751829);
                    } catch (IOException e) {
                        buffer.writeByte(-18, 623469301);
                    } catch (NullPointerException e) {
                        buffer.writeByte(-19, -1834336488);
                    } catch (Exception e) {
                        buffer.writeByte(-20, -1117369887);
                    } catch (Throwable t) {
                        buffer.writeByte(-21, -1501482652);
                    }
                }
            }
    
            // The checksum is taken from sizePos onward. The length is then the count of bytes
            // written since sizePos: the id, all results and whatever the checksum call appended.
            buffer.hashAndWriteChecksum(sizePos, 1221392345);
            buffer.writeLengthByte(buffer.position * -893670275 - sizePos, (byte) 1);
            entry.unlink();
        }
    }

    /**
     * Equals the 0x7ff mask used for camera angles in drawMinimapArrow, which uses the literal
     * instead.
     */
    static final int MAX_11_BITS = 2047;

    static final int SHIFT_AMOUNT = 33;

    static final int PROBE_COUNT = 9;

    static int plane = 0;

    public static final int MAX_BYTE_MASK = 248;

}
