/**
 * Turns a chosen menu entry into local effects and outgoing packets, and also holds small field
 * decoders and shared setters. processMenuAction reads the four parallel menu arrays at one index
 * and folds opcodes of 2000 and above down by 2000. It then runs the one branch that matches: many
 * branches route the local player, record the click and write a packet to client.outBuffer, while
 * widget branches also set the shared focus widget that the method's tail refreshes. Interface
 * actions go to sendInterfaceAction, which runs a widget's listener and then, if visibility and
 * range checks pass, sends one of ten action packets. decodeAll and decodeWithCheck walk a
 * zero-terminated field stream through decodeField into mode, count and offset, while insertEntity
 * files EntityRecords across the RequestQueues tables under a combined key.
 */
public class MenuActionHandler extends BaseCanvas {

    static final int SIZE_LIMIT = 262144;
    /**
     * One static slot written by setListener, setDelegate, setObserver and setReceiver alike; each
     * call replaces the previous value, so the last call wins.
     */
    public static FileArchive listener;
    /**
     * Shared by every instance and built with the argument 64; clearCache, resetCache, flushCache,
     * clearPending and purgeCache each just empty it, with nothing else to tell them apart.
     */
    public static LruCache cache = new LruCache(64);
    /**
     * mode, count and offset are set only when a field id or gate argument is 1, and each holds
     * the raw buffer value times a fixed int constant. The constant differs between decodeField
     * and the four read methods, so the same bytes can leave different stored values depending on
     * which method read them.
     */
    public int mode;
    public int count;
    public int offset;
    public static final int BYTE_MASK = 255;
    public static final int FLAG_TWO = 2;
    public static final int TIMEOUT_TICKS = 60;

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Reads fields until the terminating zero opcode
     */
    public void decodeWithCheck(ByteBuffer packet, int unused) {
        // Each pass reads one unsigned byte as the opcode; zero ends the stream and anything else
        // goes to decodeField. For a stream 01 p p q r 00, opcode 1 takes the four payload bytes,
        // the zero stops the loop, and all six bytes are consumed.
        while (true) {
            int opcode = packet.readUnsignedByte(913048246);
            if (opcode == 0) {
                break;
            }
            // decodeField reads a payload only for opcode 1, so after any other opcode the very
            // next byte is taken as the next opcode.
            this.decodeField(packet, opcode, (byte) 102);
        }
        // The check runs only after the terminator has been read, so when this argument is at or
        // below -906114653 the buffer has already advanced past the stream before
        // IllegalStateException is thrown.
        if (unused <= -906114653) {
            throw new IllegalStateException();
        }
    }

    /**
     * Decodes a single field from a definition buffer
     *
     * @param buffer Definition buffer
     * @param id     Field id
     */
    void decodeField(ByteBuffer buffer, int id, byte unused) {
        // Only id 1 is handled: an unsigned short followed by two unsigned bytes, four bytes in
        // all, read in that order into mode, count and offset. Any other id leaves the buffer
        // position and all three fields unchanged.
        if (id == 1) {
            this.mode = buffer.readUnsignedShort((byte) 0) * -1979070407;
            this.count = buffer.readUnsignedByte(436707593) * 1290571569;
            this.offset = buffer.readUnsignedByte(2141910832) * 1168209915;
        }
    }

    /**
     * Replaces the shared listener
     */
    public static void setListener(FileArchive value) {
        // Same single field as setDelegate, setObserver and setReceiver; the four setters are
        // interchangeable.
        listener = value;
    }

    /**
     * While flashing, widgets with an override value or a zero type are rejected
     */
    static boolean isInteractable(ObjectDefinition5 def, int unused) {
        // Override value and type are checked only while client.flashing is true. Otherwise the
        // result is just clipped.
        if (client.flashing) {
            // While flashing, this argument is tested before anything else, so -340869431 throws
            // even for a widget that would be rejected anyway.
            if (unused == -340869431) {
                throw new IllegalStateException();
            }
            // A nonzero override value rejects the widget before its type is examined.
            if (RegionLoader2.getOverrideValue(def, -2043869275) != 0) {
                return false;
            }
            // The multiplier is odd, so the int product is zero only when the stored type is zero;
            // the test is exactly type == 0.
            if (def.type * 372838131 == 0) {
                if (unused == -340869431) {
                    throw new IllegalStateException();
                }
                return false;
            }
        }
        // A widget that passes both checks while flashing still depends on clipped.
        return def.clipped;
    }

    /**
     * Replaces the shared listener
     */
    public static void setDelegate(FileArchive value) {
        // Writes the same field as setListener; last writer wins.
        listener = value;
    }

    /**
     * Reads the same four-byte layout as decodeField's id 1, but is gated by this int being
     * exactly 1; any other value reads nothing. count uses decodeField's multiplier, while mode
     * and offset use their own, so identical bytes store different mode and offset values.
     */
    void readState(ByteBuffer buffer, int unused) {
        if (unused == 1) {
            this.mode = buffer.readUnsignedShort((byte) 0) * -1949837161;
            this.count = buffer.readUnsignedByte(-551239967) * 1290571569;
            this.offset = buffer.readUnsignedByte(-268183164) * -1567106667;
        }
    }

    /**
     * Same gate and layout as readState; count shares decodeField's multiplier while mode and
     * offset each use one of their own.
     */
    void readConfig(ByteBuffer buffer, int unused) {
        if (unused == 1) {
            this.mode = buffer.readUnsignedShort((byte) 0) * -998405064;
            this.count = buffer.readUnsignedByte(119335751) * 1290571569;
            this.offset = buffer.readUnsignedByte(999274978) * 1342326744;
        }
    }

    /**
     * Same gate and layout as readState; here offset shares decodeField's multiplier, while mode
     * and count use their own.
     */
    void readBounds(ByteBuffer buffer, int unused) {
        if (unused == 1) {
            this.mode = buffer.readUnsignedShort((byte) 0) * -1079180568;
            this.count = buffer.readUnsignedByte(364161412) * -1712340487;
            this.offset = buffer.readUnsignedByte(1227157903) * 1168209915;
        }
    }

    /**
     * Same loop as decodeWithCheck without the trailing check; it stops at the first zero opcode
     * and leaves the buffer just past it.
     */
    public void decodeAll(ByteBuffer buffer) {
        while (true) {
            int opcode = buffer.readUnsignedByte(1971473531);
            if (opcode == 0) {
                break;
            }
            this.decodeField(buffer, opcode, (byte) 102);
        }
    }

    /**
     * Same gate and layout as readState; mode uses decodeField's multiplier, while count and
     * offset use their own.
     */
    void readOffsets(ByteBuffer buffer, int unused) {
        if (unused == 1) {
            this.mode = buffer.readUnsignedShort((byte) 0) * -1979070407;
            this.count = buffer.readUnsignedByte(107786530) * -1784643636;
            this.offset = buffer.readUnsignedByte(422256018) * -432544899;
        }
    }

    /**
     * Another setter for the shared listener field.
     */
    public static void setObserver(FileArchive value) {
        listener = value;
    }

    public static void resetCache() {
        cache.clear();
    }

    public static void flushCache() {
        cache.clear();
    }

    /**
     * Passes the entity's screen position on to the dispatcher.
     */
    static final void dispatchMove(PathWalker walker, int target, int extra) {
        // Only the walker's screen position, each coordinate times its own constant, and target
        // reach the dispatcher; extra is not read and the last argument is a fixed value.
        Dispatcher.dispatch(
            walker.screenX * 807193677,
            walker.screenY * -250654589,
            target,
            -2087689846);
    }

    public static void clearPending() {
        cache.clear();
    }

    public static void setSources(FileArchive store, FileArchive modelStore, int unused) {
        // Sets both static sources of ObjectDefinition2 in one call; the int argument is not read.
        ObjectDefinition2.indexStore = store;
        ObjectDefinition2.modelLoader = modelStore;
    }

    public static void purgeCache() {
        cache.clear();
    }

    public static void flushPackets(byte unused) {
        // Any exception from a finishWrite call is swallowed and the calls after it are skipped,
        // so a failure in primary leaves every level loader and the secondary and tertiary loaders
        // unfinished.
        try {
            // Order is primary, then each level loader by index, then secondary and tertiary.
            LoaderRegistry.primary.finishWrite((byte) 64);

            // The bound is the shared loader count times a constant; when that product is zero or
            // negative the body never runs and control goes straight to secondary and tertiary.
            for (int i = 0; i < LoaderRegistry.loaderCount * -988522713; ++i) {
                // An argument other than 1 returns on the first pass, so only primary is finished
                // and secondary and tertiary are skipped too; with a bound of zero this test never
                // runs and all three shared loaders are finished.
                if (unused != 1)
                    return;

                LevelLoaders.levels[i].finishWrite((byte) 55);
            }

            LoaderRegistry.secondary.finishWrite((byte) 28);
            LoaderRegistry.tertiary.finishWrite((byte) 33);
        } catch (Exception ignored) {
        }

    }

    static int getVersion(byte unused) {
        // Always 6; the argument is not read.
        return 6;
    }

    public static void setReceiver(FileArchive value) {
        // Fourth setter of the same listener field.
        listener = value;
    }

    /**
     * Queues a record for the given file unless one is already known under its key.
     */
    static synchronized void insertEntity(FileArchive file, int hi, int lo, int slot, byte flag, boolean add, int unused) {
        // The shift and add happen in int arithmetic and only the result is widened to long; hi =
        // 3 and lo = 5 give 3 * 65536 + 5 = 196613. A lo of 65536 or more adds into the bits that
        // hi occupies.
        long key = (hi << 16) + lo;
        // Tables are checked in the order primary, secondary, tertiary; a key already in primary
        // or secondary gets no new record and no counter change.
        if (RequestQueues.primary.get(key) != null) {
            // The value -872427252 throws in the primary, tertiary and not-found-without-add cases
            // and returns early in the others; any other value gets the queueing described below.
            if (unused == -872427252) {
                throw new IllegalStateException();
            }
        } else if (RequestQueues.secondary.get(key) != null) {
            if (unused == -872427252) {
                return;
            }
        } else {
            // Found only in tertiary: with add, unlinkRecent is called on the record, it is put
            // into primary and both counters change; without add nothing happens.
            EntityRecord record = (EntityRecord) RequestQueues.tertiary.get(key);
            if (record != null) {
                if (unused == -872427252) {
                    throw new IllegalStateException();
                } else {
                    if (add) {
                        record.unlinkRecent();
                        RequestQueues.primary.put(record, key);
                        // countA falls by the same constant the non-add insertion adds, and countB
                        // rises by the same constant a direct primary insertion adds, so promoting
                        // a record leaves both counters matching where the record now sits.
                        RequestQueues.countA -= 775991777;
                        RequestQueues.countB += 1344036307;
                    }

                }
            } else {
                // Found in no table and not add: if fallback already holds the key the request is
                // dropped, so no second record is created for it here.
                if (!add) {
                    if (unused == -872427252) {
                        throw new IllegalStateException();
                    }

                    if (RequestQueues.fallback.get(key) != null) {
                        return;
                    }
                }

                // Both remaining paths build a fresh record; slot is stored as slot times a
                // constant and flag as given.
                EntityRecord extra = new EntityRecord();
                extra.source = file;
                extra.slot = slot * -1535091043;
                extra.flag = flag;
                // add puts the record straight into primary and bumps countB; otherwise it joins
                // the queue and tertiary and bumps countA, and a later add call for the same key
                // promotes it through the tertiary branch above.
                if (add) {
                    if (unused == -872427252) {
                        return;
                    }

                    RequestQueues.primary.put(extra, key);
                    RequestQueues.countB += 1344036307;
                } else {
                    RequestQueues.queue.add(extra);
                    RequestQueues.tertiary.put(extra, key);
                    RequestQueues.countA += 775991777;
                }

            }
        }
    }

    /**
     * Performs the menu entry at the given index and sends the matching packet.
     */
    static final void processMenuAction(int index, int unused) {
        // A negative index is ignored; an index past the end of the menu arrays throws
        // ArrayIndexOutOfBoundsException on the reads below. The four arrays are read in parallel,
        // so each entry must be filled in all of them. In many branches an int argument at or
        // below -1254822138 throws IllegalStateException or returns early, so callers pass a value
        // above it.
        if (index < 0) return;
        int arg0 = client.menuArguments1[index];
        int arg1 = client.menuArguments2[index];
        int opcode = client.menuOpcodes[index];
        int identifier = client.menuArguments0[index];
        // Opcodes of 2000 and up share handling with their base, so 2009 becomes 9 and runs the
        // opcode 9 branch.
        if (opcode >= 2000) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            opcode -= 2000;
        }
        // The branches are separate ifs rather than an else chain, but opcode is not changed after
        // this point, so one branch at most matches per call; only 38 and 25 return before the
        // shared tail at the end.
        if (opcode == 1002) {
            if (unused <= -1254822138) {
                return;
            }
            // Click bookkeeping: the mouse click position is copied into clickX and clickY, each
            // times its own constant, and clickMarkerCycle restarts at 0. The same four
            // assignments appear in 1003, 1004 and each branch below that routes the player.
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(154, -1710317388);
            // identifier >> 14 & 32767 keeps bits 14 to 28; identifier 81927, which is 5 * 16384 +
            // 7, yields 5.
            client.outBuffer.writeShortMixed(identifier >> 14 & 32767, (short) 3091);
        }
        if (opcode == 38) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // Enters item selection: the slot, widget and item index stored here are what opcodes
            // 31, 14, 7, 16 and 1 later send back, each read through its own multiplier.
            Projectile.clearLoadingState(1907807397);

            ObjectDefinition5 widget = ObjectDefinition5.getInstance(arg1);
            // chatMode becomes a nonzero constant, and the return below skips the tail that would
            // reset it to 0 on this same call; the next action's tail clears it.
            client.chatMode = -1068203381;
            SelectedSlot.slot = arg0 * 1660333201;
            SelectedWidget.instanceCount = arg1 * 190969959;
            SelectedItem.index = identifier * 143035913;
            // The selected widget is refreshed here because the return below bypasses the focus
            // refresh at the end.
            ArgValidator.invalidate(widget, (short) -20423);

            // The label is the item name between two colour tags; if ItemDefs.get returns null,
            // reading .name throws NullPointerException.
            client.actionName = MarkupUtil.colorTag(16748608) + ItemDefs.get(identifier, (byte) -7).name + MarkupUtil.colorTag(16777215);
            if (client.actionName == null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                client.actionName = "null";
            }
            return;
        }

        if (opcode == 34) {
            if (unused <= -1254822138) {
                return;
            }

            // Widget branches like this one (34, 39, 42, 40, 33, 37, 35, 43, 41, 36 and 32) each
            // fix their own field order and write variant for arg1, identifier and arg0, so those
            // writes must stay in the order shown.
            client.outBuffer.writeOpcode(236, -1710317388);
            client.outBuffer.writeInt(arg1, 2023121464);
            client.outBuffer.writeShort(identifier, (byte) 27);
            client.outBuffer.writeShortAdd128(arg0, 65408);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            // lastActionTag keeps arg0 times a constant; every widget branch stores it the same
            // way.
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 39) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(152, -1710317388);
            client.outBuffer.writeShortAdd128(arg0, 65408);
            client.outBuffer.writeShortLE(identifier, (byte) 12);
            client.outBuffer.writeIntMixed(arg1, -1782462448);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 12) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            // identifier indexes client.npcs directly and must lie within the array; an empty slot
            // sends nothing and records no click.
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    return;
                }
                // Routes from the local player's first path point to the npc's first path point
                // with the 1, 1 arguments the tile branches use on their second attempt. The route
                // result is not checked, so the packet goes out even when routing fails.
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(115, -1710317388);
                client.outBuffer.writeShortMixed(identifier, (short) 1185);
            }
        }

        if (opcode == 1003) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            // Unlike the walk branches, the click is recorded before the npc lookup, so an empty
            // slot still updates the click marker but sends no packet.
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                ObjectDefinition2 definition = npc.definition;
                // A definition with childIds is replaced by resolveChild's result; the null check
                // below then decides whether any packet is sent.
                if (definition.childIds != null) {
                    if (unused <= -1254822138) {
                        throw new IllegalStateException();
                    }
                    definition = definition.resolveChild((byte) 17);
                }

                if (definition != null) {
                    client.outBuffer.writeOpcode(85, -1710317388);
                    // The id sent is the resolved definition's cacheKey times a constant, not the
                    // npc index.
                    client.outBuffer.writeShortLE(definition.cacheKey * -853424803, (byte) 80);
                }
            }
        }

        if (opcode == 11) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(5, -1710317388);
                client.outBuffer.writeShortAdd128(identifier, 65408);
            }
        }

        if (opcode == 57) {
            // 57 and 1007 take the same path into sendInterfaceAction, with identifier as the
            // action number, arg1 as the widget id and arg0 as the child; for 1007 the guard
            // inside can return before the call.
            sendInterfaceAction(identifier, arg1, arg0, client.itemNames[index], (byte) -54);
        } else {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (opcode == 1007) {
                if (unused <= -1254822138) {
                    return;
                }
                sendInterfaceAction(identifier, arg1, arg0, client.itemNames[index], (byte) -54);
            }
        }

        if (opcode == 42) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            client.outBuffer.writeOpcode(110, -1710317388);
            client.outBuffer.writeIntMixed(arg1, -1761786187);
            client.outBuffer.writeShortMixed(identifier, (short) 19333);
            client.outBuffer.writeShortLE(arg0, (byte) 110);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 31) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            client.outBuffer.writeOpcode(216, -1710317388);
            // Item on widget: besides this call's arg0, arg1 and identifier, the packet carries
            // the selection stored by opcode 38, each value read back through its own multiplier.
            client.outBuffer.writeShortAdd128(SelectedItem.index * 1347379257, 65408);
            client.outBuffer.writeIntLE2(arg1, 2052495608);
            client.outBuffer.writeShort(identifier, (byte) 86);
            client.outBuffer.writeIntMixed2(SelectedWidget.instanceCount * -264395945, (byte) -9);
            client.outBuffer.writeShortMixed(arg0, (short) 24861);
            client.outBuffer.writeShortLE(SelectedSlot.slot * 347772017, (byte) 58);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 20) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // First tries to reach the tile itself with zero-size arguments; only when that fails
            // does it retry with 1, 1, the form used for entity targets. The packet is sent
            // whether or not either attempt succeeds.
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(72, -1710317388);
            // The packet carries arg1 plus the MiscUtil.cachedPhase term and arg0 plus the
            // Overlay.offsetX term, not the raw menu arguments.
            client.outBuffer.writeShortMixed(MiscUtil.cachedPhase * 1016146699 + arg1, (short) 6719);
            client.outBuffer.writeShortMixed(identifier, (short) -47);
            client.outBuffer.writeShort(arg0 + Overlay.offsetX * -1462679003, (byte) 111);
        }

        if (opcode == 40) {

            client.outBuffer.writeOpcode(202, -1710317388);
            client.outBuffer.writeShortLE(identifier, (byte) 56);
            client.outBuffer.writeIntMixed(arg1, -1911067662);
            client.outBuffer.writeShortLE(arg0, (byte) 37);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 14) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // Same rule as for npcs: identifier must be a valid index into client.players, and an
            // empty slot sends no packet.
            Entity entity = client.players[identifier];
            if (entity != null) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(235, -1710317388);
                // As with npcs, routing and the click come before the packet, and the opcode 38
                // selection travels with the player index.
                client.outBuffer.writeIntMixed(SelectedWidget.instanceCount * -264395945, -1576008448);
                client.outBuffer.writeShort(SelectedItem.index * 1347379257, (byte) 50);
                client.outBuffer.writeShort(SelectedSlot.slot * 347772017, (byte) 39);
                client.outBuffer.writeShortLE(identifier, (byte) 71);
            }
        }

        if (opcode == 6) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // tryPlace's result is ignored here, so the packet goes out even when placement fails;
            // opcodes 1 and 2 send only on success.
            Entity.tryPlace(arg0, arg1, identifier, (byte) -50);
            client.outBuffer.writeOpcode(107, -1710317388);
            // The object id sent is bits 14 to 28 of identifier, and the tile coordinates go out
            // with the Overlay.offsetX term on arg0 and the MiscUtil.cachedPhase term on arg1.
            client.outBuffer.writeShortLE(identifier >> 14 & 32767, (byte) 85);
            client.outBuffer.writeShortLE(Overlay.offsetX * -1462679003 + arg0, (byte) 98);
            client.outBuffer.writeShortMixed(arg1 + MiscUtil.cachedPhase * 1016146699, (short) 1869);
        }

        if (opcode == 51) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(138, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 115);
            }
        }

        if (opcode == 48) {
            // No guard before the lookup; the guard inside returns instead of throwing, so routing
            // and the packet are skipped without error.
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    return;
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(30, -1710317388);
                client.outBuffer.writeShortAdd128(identifier, 65408);
            }
        }

        if (opcode == 46) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(198, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 127);
            }
        }

        if (opcode == 47) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(148, -1710317388);
                client.outBuffer.writeShortAdd128(identifier, 65408);

            }
        }

        if (opcode == 8) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(109, -1710317388);
                // Carries GameUtil.pendingCount and client.activeSlotIndex, each times a constant,
                // beside the npc index; opcodes 17, 15, 58, 32 and 2 send the same pair.
                client.outBuffer.writeIntMixed2(GameUtil.pendingCount * 878447979, (byte) -13);
                client.outBuffer.writeShortMixed(client.activeSlotIndex * -573478407, (short) -6392);
                client.outBuffer.writeShortLE(identifier, (byte) 92);
            }
        }

        if (opcode == 17) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(188, -1710317388);
            client.outBuffer.writeShortLE(MiscUtil.cachedPhase * 1016146699 + arg1, (byte) 85);
            client.outBuffer.writeShortMixed(arg0 + Overlay.offsetX * -1462679003, (short) 26574);
            client.outBuffer.writeShort(identifier, (byte) 15);
            client.outBuffer.writeShortMixed(client.activeSlotIndex * -573478407, (short) 17175);
            client.outBuffer.writeInt(GameUtil.pendingCount * 878447979, 2119587491);
        }

        if (opcode == 7) {
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(254, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 27);
                client.outBuffer.writeShort(SelectedItem.index * 1347379257, (byte) 29);
                client.outBuffer.writeInt(SelectedWidget.instanceCount * -264395945, 2043421228);
                client.outBuffer.writeShortMixed(SelectedSlot.slot * 347772017, (short) 4550);
            }
        }

        if (opcode == 33) {

            client.outBuffer.writeOpcode(195, -1710317388);
            client.outBuffer.writeShortMixed(arg0, (short) -26078);
            client.outBuffer.writeShortMixed(identifier, (short) -13297);
            client.outBuffer.writeInt(arg1, 2013789288);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 28) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // The packet for arg1 is written before the widget is inspected, so it goes out even
            // when the toggle below does not apply.
            client.outBuffer.writeOpcode(255, -1710317388);
            client.outBuffer.writeInt(arg1, 2140329943);
            ObjectDefinition5 widget = ObjectDefinition5.getInstance(arg1);
            if (widget.tilePalette != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                // Only a palette whose first row starts with 5 triggers the toggle, and that row's
                // second entry picks the varp index.
                if (widget.tilePalette[0][0] == 5) {
                    if (unused <= -1254822138) {
                        throw new IllegalStateException();
                    }
                    int varIndex = widget.tilePalette[0][1];
                    // 1 - v flips 0 and 1; any other value, such as 3, becomes -2. applyState then
                    // runs for that index.
                    VarBits.varps[varIndex] = 1 - VarBits.varps[varIndex];
                    ObjectDefinition4.applyState(varIndex, 1122085131);
                }
            }
        }

        if (opcode == 44) {
            if (unused <= -1254822138) {
                return;
            }

            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    return;
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(159, -1710317388);
                client.outBuffer.writeShortMixed(identifier, (short) -4166);
            }
        }

        if (opcode == 16) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }

            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            // Item on tile: the offset tile coordinates are interleaved with the opcode 38
            // selection and identifier, in this packet's own field order.
            client.outBuffer.writeOpcode(93, -1710317388);
            client.outBuffer.writeIntLE2(SelectedWidget.instanceCount * -264395945, 1461877334);
            client.outBuffer.writeShortMixed(arg1 + MiscUtil.cachedPhase * 1016146699, (short) 23610);
            client.outBuffer.writeShortMixed(identifier, (short) -2180);
            client.outBuffer.writeShort(SelectedItem.index * 1347379257, (byte) 111);
            client.outBuffer.writeShortAdd128(arg0 + Overlay.offsetX * -1462679003, 65408);
            client.outBuffer.writeShortMixed(SelectedSlot.slot * 347772017, (short) -13643);
        }

        if (opcode == 37) {
            if (unused <= -1254822138) {
                return;
            }

            client.outBuffer.writeOpcode(160, -1710317388);
            client.outBuffer.writeIntLE2(arg1, -153613625);
            client.outBuffer.writeShortMixed(arg0, (short) 412);
            client.outBuffer.writeShortMixed(identifier, (short) 23911);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 15) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(223, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 23);
                client.outBuffer.writeShortLE(client.activeSlotIndex * -573478407, (byte) 120);
                client.outBuffer.writeIntMixed2(GameUtil.pendingCount * 878447979, (byte) 74);
            }
        }

        if (opcode == 35) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(70, -1710317388);
            client.outBuffer.writeShortMixed(identifier, (short) 16330);
            client.outBuffer.writeIntMixed2(arg1, (byte) 54);
            client.outBuffer.writeShortMixed(arg0, (short) -1263);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 43) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(201, -1710317388);
            client.outBuffer.writeShortMixed(identifier, (short) -2185);
            client.outBuffer.writeIntMixed(arg1, -1455148118);
            client.outBuffer.writeShort(arg0, (byte) 39);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 9) {
            if (unused <= -1254822138) {
                return;
            }
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(111, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 114);
            }
        }

        if (opcode == 1001) {
            if (unused <= -1254822138) {
                return;
            }
            // Same tryPlace-then-send shape as 6, 3, 4 and 5, with the placement result ignored.
            Entity.tryPlace(arg0, arg1, identifier, (byte) -21);
            client.outBuffer.writeOpcode(239, -1710317388);
            client.outBuffer.writeShort(arg0 + Overlay.offsetX * -1462679003, (byte) 69);
            client.outBuffer.writeShortMixed(identifier >> 14 & 32767, (short) 3092);
            client.outBuffer.writeShortMixed(arg1 + MiscUtil.cachedPhase * 1016146699, (short) 7745);
        }

        if (opcode == 3) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity.tryPlace(arg0, arg1, identifier, (byte) -53);
            client.outBuffer.writeOpcode(227, -1710317388);
            client.outBuffer.writeShortLE(identifier >> 14 & 32767, (byte) 31);
            client.outBuffer.writeShortMixed(arg1 + MiscUtil.cachedPhase * 1016146699, (short) -19011);
            client.outBuffer.writeShortAdd128(arg0 + Overlay.offsetX * -1462679003, 65408);
        }

        if (opcode == 58) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(224, -1710317388);
            client.outBuffer.writeInt(GameUtil.pendingCount * 878447979, 2044643453);
            client.outBuffer.writeInt(arg1, 1986633907);
            client.outBuffer.writeShort(arg0, (byte) 115);
            client.outBuffer.writeShortLE(client.activeSlotIndex * -573478407, (byte) 113);
        }

        if (opcode == 41) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(232, -1710317388);
            client.outBuffer.writeShortLE(arg0, (byte) 85);
            client.outBuffer.writeShortLE(identifier, (byte) 24);
            client.outBuffer.writeIntMixed(arg1, -1900619512);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 10) {
            if (unused <= -1254822138) {
                return;
            }
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(206, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 74);

            }
        }

        if (opcode == 1) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // Only a successful tryPlace sends the packet, which pairs the object id bits and
            // offset tile coordinates with the opcode 38 selection.
            if (Entity.tryPlace(arg0, arg1, identifier, (byte) -5)) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                client.outBuffer.writeOpcode(58, -1710317388);
                client.outBuffer.writeShort(SelectedItem.index * 1347379257, (byte) 101);
                client.outBuffer.writeShortAdd128(SelectedSlot.slot * 347772017, 65408);
                client.outBuffer.writeInt(SelectedWidget.instanceCount * -264395945, 2049138723);
                client.outBuffer.writeShortLE(MiscUtil.cachedPhase * 1016146699 + arg1, (byte) 86);
                client.outBuffer.writeShort(identifier >> 14 & 32767, (byte) 34);
                client.outBuffer.writeShort(Overlay.offsetX * -1462679003 + arg0, (byte) 42);
            }
        }

        // Runs only while client.activeCallback is null; this method never clears it, so further
        // opcode 30 entries are ignored while it is set.
        if (opcode == 30 && client.activeCallback == null) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            client.outBuffer.writeOpcode(183, -1710317388);
            client.outBuffer.writeShortAdd128(arg0, 65408);
            client.outBuffer.writeInt(arg1, 2000473955);
            // lookupEntry takes arg1 then arg0; a null result is stored as it is and passed on to
            // invalidate.
            client.activeCallback = BufferedRandomAccessFile.lookupEntry(arg1, arg0, (byte) 30);
            ArgValidator.invalidate(client.activeCallback, (short) -19347);
        }

        if (opcode == 18) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                if (unused <= -1254822138) {
                    return;
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(56, -1710317388);
            client.outBuffer.writeShortAdd128(identifier, 65408);
            client.outBuffer.writeShortAdd128(arg1 + MiscUtil.cachedPhase * 1016146699, 65408);
            client.outBuffer.writeShortMixed(arg0 + Overlay.offsetX * -1462679003, (short) -3406);
        }

        if (opcode == 32) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            client.outBuffer.writeOpcode(162, -1710317388);
            client.outBuffer.writeInt(GameUtil.pendingCount * 878447979, 2021358823);
            client.outBuffer.writeShortAdd128(client.activeSlotIndex * -573478407, 65408);
            client.outBuffer.writeShortLE(identifier, (byte) 92);
            client.outBuffer.writeIntMixed(arg1, -1753204643);
            client.outBuffer.writeShortAdd128(arg0, 65408);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 29) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // Same opening as 28: the packet for arg1 goes out before the palette is examined.
            client.outBuffer.writeOpcode(255, -1710317388);
            client.outBuffer.writeInt(arg1, 2025881060);
            ObjectDefinition5 widget = ObjectDefinition5.getInstance(arg1);
            if (widget.tilePalette != null) {
                if (unused <= -1254822138) {
                    return;
                }
                if (widget.tilePalette[0][0] == 5) {
                    if (unused <= -1254822138) {
                        throw new IllegalStateException();
                    }
                    int varIndex = widget.tilePalette[0][1];
                    // The value is written, and applyState called, only when it differs from
                    // tileIdsB[0], so repeating the action causes no further state change.
                    if (widget.tileIdsB[0] != VarBits.varps[varIndex]) {
                        if (unused <= -1254822138) {
                            throw new IllegalStateException();
                        }
                        VarBits.varps[varIndex] = widget.tileIdsB[0];
                        ObjectDefinition4.applyState(varIndex, 1401697112);
                    }
                }
            }
        }

        if (opcode == 26) {
            // Only flushes events: no packet, no click and no focus change.
            LocDefinition.flushEvents(834324854);
        }

        if (opcode == 4) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity.tryPlace(arg0, arg1, identifier, (byte) -66);
            client.outBuffer.writeOpcode(54, -1710317388);
            client.outBuffer.writeShortAdd128(arg0 + Overlay.offsetX * -1462679003, 65408);
            client.outBuffer.writeShortMixed(identifier >> 14 & 32767, (short) -250);
            client.outBuffer.writeShort(MiscUtil.cachedPhase * 1016146699 + arg1, (byte) 111);
        }

        if (opcode == 45) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(234, -1710317388);
                client.outBuffer.writeShortAdd128(identifier, 65408);
            }
        }

        if (opcode == 13) {
            if (unused <= -1254822138) {
                return;
            }
            Npc npc = client.npcs[identifier];
            if (npc != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(229, -1710317388);
                client.outBuffer.writeShortMixed(identifier, (short) -3053);
            }
        }

        if (opcode == 23) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // Hands arg0 and arg1 to the shared config holder together with the plane value times
            // a constant; nothing is sent.
            ClientSettings.configHolder.applyConfig(MarkupUtil.plane * -991355777, arg0, arg1);
        }

        if (opcode == 21) {
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(167, -1710317388);
            client.outBuffer.writeShortAdd128(identifier, 65408);
            client.outBuffer.writeShortLE(arg0 + Overlay.offsetX * -1462679003, (byte) 86);
            client.outBuffer.writeShort(arg1 + MiscUtil.cachedPhase * 1016146699, (byte) 54);
        }

        // Placement is attempted only for opcode 2, because && stops at a failed opcode test; a
        // failed placement sends nothing.
        if (opcode == 2 && Entity.tryPlace(arg0, arg1, identifier, (byte) -52)) {
            client.outBuffer.writeOpcode(12, -1710317388);
            client.outBuffer.writeShortLE(arg1 + MiscUtil.cachedPhase * 1016146699, (byte) 74);
            client.outBuffer.writeShortAdd128(arg0 + Overlay.offsetX * -1462679003, 65408);
            client.outBuffer.writeIntLE2(GameUtil.pendingCount * 878447979, 109954029);
            client.outBuffer.writeShortAdd128(client.activeSlotIndex * -573478407, 65408);
            client.outBuffer.writeShort(identifier >> 14 & 32767, (byte) 100);
        }

        if (opcode == 19) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                if (unused <= -1254822138) {
                    return;
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }

            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(179, -1710317388);
            client.outBuffer.writeShortAdd128(arg1 + MiscUtil.cachedPhase * 1016146699, 65408);
            client.outBuffer.writeShortLE(identifier, (byte) 74);
            client.outBuffer.writeShort(arg0 + Overlay.offsetX * -1462679003, (byte) 17);
        }

        if (opcode == 5) {
            Entity.tryPlace(arg0, arg1, identifier, (byte) -56);
            client.outBuffer.writeOpcode(25, -1710317388);
            client.outBuffer.writeShortAdd128(arg0 + Overlay.offsetX * -1462679003, 65408);
            client.outBuffer.writeShortAdd128(identifier >> 14 & 32767, 65408);
            client.outBuffer.writeShortLE(arg1 + MiscUtil.cachedPhase * 1016146699, (byte) 42);
        }

        if (opcode == 36) {

            client.outBuffer.writeOpcode(238, -1710317388);
            client.outBuffer.writeIntMixed(arg1, -2067647063);
            client.outBuffer.writeShortAdd128(arg0, 65408);
            client.outBuffer.writeShortMixed(identifier, (short) -8289);
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        if (opcode == 24) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            ObjectDefinition5 widget = ObjectDefinition5.getInstance(arg1);
            boolean visible = true;
            // contentType times its multiplier must be positive for Npc.canShow to be consulted;
            // otherwise the widget counts as visible and the packet goes out. The product's sign,
            // not the stored value's, decides.
            if (widget.contentType * -1684269363 > 0) {
                visible = Npc.canShow(widget, 2032464186);
            }
            if (visible) {

                client.outBuffer.writeOpcode(255, -1710317388);
                client.outBuffer.writeInt(arg1, 2066535187);
            }
        }

        if (opcode == 25) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }

            // Looks the entry up by arg1 and arg0; a null entry goes straight to the return below
            // without touching chat state.
            ObjectDefinition5 widget = BufferedRandomAccessFile.lookupEntry(arg1, arg0, (byte) -72);
            if (widget != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                Projectile.clearLoadingState(704555954);

                // The plane passed to openTileMenu is extracted from the entry's override value by
                // GameUtil.extractPlaneBits.
                GameTicker.openTileMenu(arg1, arg0, GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -1139081995), -1853138352), -871784709);
                client.chatMode = 0;
                client.examineName = RegionLoader.getNonBlankName(widget, 1405918674);
                if (client.examineName == null) {
                    client.examineName = "Null";
                }
                // New-format entries use nameValue followed by one colour tag; older ones wrap
                // examineText between two colour tags.
                if (widget.isNewFormat) {
                    if (unused <= -1254822138) {
                        return;
                    }
                    client.chatPrefix = widget.nameValue + MarkupUtil.colorTag(16777215);
                } else
                    client.chatPrefix = MarkupUtil.colorTag(65280) + widget.examineText + MarkupUtil.colorTag(16777215);
            }
            // This return skips the tail, so chatMode stays 0 as just set, and needsRedraw and the
            // focus refresh are not handled on this call.
            return;
        }

        // Sends the same packet 247 with identifier that 1005 uses for small amounts, but records
        // a click and leaves focusEntity untouched.
        if (opcode == 1004) {
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(247, -1710317388);
            client.outBuffer.writeShort(identifier, (byte) 35);
        }

        if (opcode == 22) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            if (!PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 0, 0, 0, 2, -1910517249)) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], arg0, arg1, false, 0, 0, 1, 1, 0, 2, -1910517249);
            }
            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = 683161286;
            client.clickMarkerCycle = 0;
            client.outBuffer.writeOpcode(121, -1710317388);
            client.outBuffer.writeShortMixed(arg1 + MiscUtil.cachedPhase * 1016146699, (short) 966);
            client.outBuffer.writeShortMixed(arg0 + Overlay.offsetX * -1462679003, (short) 4017);
            client.outBuffer.writeShortMixed(identifier, (short) -22541);
        }

        if (opcode == 50) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(193, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 36);
            }
        }

        if (opcode == 49) {
            if (unused <= -1254822138) {
                return;
            }
            Entity entity = client.players[identifier];
            if (entity != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], entity.pathX[0], entity.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                client.clickX = MouseHandler.cycleClickX * -1206704709;
                client.clickY = MouseHandler.cycleClickY * -1982194409;
                client.clickMarkerState = 683161286;
                client.clickMarkerCycle = 0;
                client.outBuffer.writeOpcode(88, -1710317388);
                client.outBuffer.writeShortLE(identifier, (byte) 6);
            }
        }

        if (opcode == 1005) {
            // A slot amount of 100000 or more is only shown locally as a chat line, so 250000
            // gives 250000 x followed by the item name and no packet; smaller amounts, or a
            // missing widget, send packet 247 with identifier. arg0 must be a valid index into
            // slotAmounts.
            ObjectDefinition5 widget = ObjectDefinition5.getInstance(arg1);
            if (widget != null) {
                if (unused <= -1254822138) {
                    throw new IllegalStateException();
                }
                if (widget.slotAmounts[arg0] >= 100000) {
                    if (unused <= -1254822138) {
                        throw new IllegalStateException();
                    }
                    SequencePlayer.sendChatMessage(0, "", widget.slotAmounts[arg0] + " x " + ItemDefs.get(identifier, (byte) -17).name, -1408358909);
                } else {
                    client.outBuffer.writeOpcode(247, -1710317388);
                    client.outBuffer.writeShort(identifier, (byte) 23);
                }
            } else {
                client.outBuffer.writeOpcode(247, -1710317388);
                client.outBuffer.writeShort(identifier, (byte) 23);
            }
            // focusEntity is set in all three cases, so the widget is refreshed in the tail even
            // when only a chat line was shown.
            client.actionCycle = 0;
            ClientSettings.focusEntity = ObjectDefinition5.getInstance(arg1);
            client.lastActionTag = arg0 * 1673639987;
        }

        // The multiplier is odd, so this holds exactly when chatMode is nonzero; a mode left by an
        // earlier call, such as opcode 38's, is cleared here and the selected widget refreshed.
        if (client.chatMode * 881743139 != 0) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            client.chatMode = 0;
            ArgValidator.invalidate(ObjectDefinition5.getInstance(SelectedWidget.instanceCount * -264395945), (short) -31959);
        }

        // needsRedraw is read but not cleared here, so clearLoadingState runs on each action while
        // it stays set.
        if (client.needsRedraw) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            Projectile.clearLoadingState(317167957);
        }

        // Every widget branch above sets actionCycle to 0 and focusEntity, so those branches end
        // here with a refresh of the widget they acted on. A null result from getInstance skips it.
        if (ClientSettings.focusEntity != null && client.actionCycle * 1198046159 == 0) {
            if (unused <= -1254822138) {
                throw new IllegalStateException();
            }
            // The odd multiplier makes the test above exactly actionCycle == 0; focusEntity is not
            // cleared, so it keeps the last widget for later calls.
            ArgValidator.invalidate(ClientSettings.focusEntity, (short) -25664);
        }
    }

    /**
     * Stores an id and value at the given index of the keyed entry, growing its arrays as needed.
     */
    static void setLevelValue(int key, int index, int id, int level, short unused) {
        // Gets the entry for key from the shared Minimap.containers, creating and registering an
        // empty one on first use so the write below always has a target.
        Minimap minimap = (Minimap) Minimap.containers.get(key);
        if (minimap == null) {
            if (unused >= 1100) {
                throw new IllegalStateException();
            }
            minimap = new Minimap();
            Minimap.containers.put(minimap, key);
        }

        // Arrays grow only when index is past the end, to exactly index + 1, and never shrink; a
        // negative index fails at the final write.
        if (minimap.ids.length <= index) {
            if (unused >= 1100) {
                throw new IllegalStateException();
            }
            int newLength = index + 1;
            int[] newIds = new int[newLength];
            int[] newValues = new int[newLength];
            // Copies ids.length entries from both arrays, so quantities must be at least as long
            // as ids.
            for (int j = 0; j < minimap.ids.length; ++j) {
                if (unused >= 1100) {
                    throw new IllegalStateException();
                }
                newIds[j] = minimap.ids[j];
                newValues[j] = minimap.quantities[j];
            }

            // Gap slots between the old end and index get id -1 and value 0; with old length 2 and
            // index 4 the new arrays have length 5, slots 0 and 1 copied, 2 and 3 set to -1 and 0,
            // and slot 4 written below.
            for (int j = minimap.ids.length; j < index; ++j) {
                if (unused >= 1100) {
                    throw new IllegalStateException();
                }
                newIds[j] = -1;
                newValues[j] = 0;
            }
            minimap.ids = newIds;
            minimap.quantities = newValues;
        }

        // An existing slot is overwritten without checking its previous id.
        minimap.ids[index] = id;
        minimap.quantities[index] = level;
    }

    static void sendInterfaceAction(int action, int id, int arg, String text, byte unused) {
        // Looks the widget up by id and arg; when there is none, no listener runs and nothing is
        // sent.
        ObjectDefinition5 def = BufferedRandomAccessFile.lookupEntry(id, arg, (byte) 16);
        if (def == null) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            return;
        }
        // The listener runs before the visibility and range checks, so it fires even when no
        // packet follows.
        if (def.actionListener != null) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            // The entry carries the widget, the action number times a constant, the menu text and
            // the listener slots into Overlay.run.
            NameUtils entry = new NameUtils();
            entry.endNode = def;
            entry.count = action * 1322795267;
            entry.nameText = text;
            entry.slots = def.actionListener;
            Overlay.run(entry, -1844509067);
        }
        boolean visible = true;
        // The product's sign decides whether Npc.canShow is asked; a hidden widget stops here
        // after its listener has already run.
        if (def.contentType * -1684269363 > 0) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            visible = Npc.canShow(def, 1755938280);
        }
        if (!visible)
            return;
        // The action is tested zero-based against the widget's override value, so action 1 is
        // checked as 0; a failing check sends nothing.
        if (!RangeCheck.checkRange(RegionLoader2.getOverrideValue(def, -1379050784), action - 1, (byte) 35)) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            return;
        }
        // Each action from 1 to 10 maps to its own packet opcode, and every one carries id as an
        // int then arg as a short; any other action number sends nothing. With the int argument
        // equal to 1, actions 2 to 6 send nothing and 8 and 9 throw, while 1, 7 and 10 are still
        // sent.
        if (action == 1) {
            client.outBuffer.writeOpcode(62, -1710317388);
            client.outBuffer.writeInt(id, 2074778026);
            client.outBuffer.writeShort(arg, (byte) 61);
        }
        if (action == 2 && unused != 1) {
            client.outBuffer.writeOpcode(29, -1710317388);
            client.outBuffer.writeInt(id, 1993847754);
            client.outBuffer.writeShort(arg, (byte) 104);
        }
        if (action == 3 && unused != 1) {
            client.outBuffer.writeOpcode(116, -1710317388);
            client.outBuffer.writeInt(id, 2113374108);
            client.outBuffer.writeShort(arg, (byte) 92);
        }
        if (action == 4 && unused != 1) {
            client.outBuffer.writeOpcode(51, -1710317388);
            client.outBuffer.writeInt(id, 2083886022);
            client.outBuffer.writeShort(arg, (byte) 102);
        }
        if (action == 5 && unused != 1) {
            client.outBuffer.writeOpcode(74, -1710317388);
            client.outBuffer.writeInt(id, 2052896153);
            client.outBuffer.writeShort(arg, (byte) 91);
        }
        if (action == 6 && unused != 1) {
            client.outBuffer.writeOpcode(8, -1710317388);
            client.outBuffer.writeInt(id, 1988627465);
            client.outBuffer.writeShort(arg, (byte) 26);
        }
        if (action == 7) {
            client.outBuffer.writeOpcode(208, -1710317388);
            client.outBuffer.writeInt(id, 2024534459);
            client.outBuffer.writeShort(arg, (byte) 60);
        }
        if (action == 8) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            client.outBuffer.writeOpcode(20, -1710317388);
            client.outBuffer.writeInt(id, 2138544983);
            client.outBuffer.writeShort(arg, (byte) 92);
        }
        if (action == 9) {
            if (unused == 1) {
                throw new IllegalStateException();
            }
            client.outBuffer.writeOpcode(218, -1710317388);
            client.outBuffer.writeInt(id, 2019979501);
            client.outBuffer.writeShort(arg, (byte) 59);
        }
        if (action == 10) {
            client.outBuffer.writeOpcode(78, -1710317388);
            client.outBuffer.writeInt(id, 2080206220);
            client.outBuffer.writeShort(arg, (byte) 81);
        }
    }

}
