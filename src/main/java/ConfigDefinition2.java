/**
 * Parses definitions stored as instruction lists and caches them by id, and holds static helpers
 * that act on shared client state. Both loaders first check the 128-entry LRU cache, then fetch
 * the file from the registry, read a 12-byte trailer at its end for the instruction count and four
 * header values, skip a leading nullable string, and decode opcode and operand pairs up to the
 * trailer. The other helpers save preferences, queue sound effects, add visible NPCs to the scene,
 * check player updates and reorder menu entries, each reading and writing static fields of client
 * or other shared holders.
 */
public class ConfigDefinition2 extends BaseCanvas
{ 
    static IndexedSprite[] modelCache;
    static Model[] spriteCache;
    static final int LAYER_COUNT = 15; 
    int flagsB;
    public static final int SIZE_LIMIT = 138;
    /**
     * Parallel with operands and stringOperands and sized by the trailer count, so slot i holds
     * the opcode of instruction i. For opcode 3 the value sits in stringOperands[i] and
     * operands[i] stays 0; for every other opcode operands[i] is set and stringOperands[i] stays
     * null.
     */
    int[] opcodes;
    static final int BYTE_BLOCK = 32;
    int[] operands;
    String[] stringOperands;
    int heightHint; 
    static int counter;
    static final int TYPE_CODE = 51;
    int widthHint; 
    public static final int MAX_ENTRIES = 160; 
    int offsetX; 
    static final int OPCODE_LIMIT = 100; 
    /**
     * Shared by loadDefinition and loadDefinitionOrNull, so a definition parsed by either is
     * returned by the other from here without parsing again.
     */
    static LruCache cache = new LruCache(128); 

    ConfigDefinition2() {}
 
    static ConfigDefinition2 loadDefinition(int id) 
    {
        // A cache hit returns the shared instance, so a change made by one caller is seen by every
        // later caller of either loader.
        ConfigDefinition2 definition = (ConfigDefinition2)cache.get(id);
        if(definition != null) return definition;
        byte[] data = GroupType.registry.getFile(id, 0, 1693458512);
        // A missing file is not cached, so every later call for the same id asks the registry
        // again.
        if(data == null) return null;
        definition = new ConfigDefinition2();
        definition.scriptId = id;
        ByteBuffer buffer = new ByteBuffer(data);
        // The last 12 bytes are never reached by the instruction loop below; they hold the
        // instruction count followed by four unsigned shorts, read here before the body.
        buffer.position = (buffer.data.length - 12) * 1799630037;
        int count = buffer.readInt6((byte)-32);
        definition.offsetX = buffer.readUnsignedShort((byte)0) * -472715563;
        definition.flagsB = buffer.readUnsignedShort((byte)0) * -1437178815;
        definition.widthHint = buffer.readUnsignedShort((byte)0) * 1434953207;
        definition.heightHint = buffer.readUnsignedShort((byte)0) * 75516515;
        // Back to the start, where a nullable string comes before the instructions; it is read
        // only to step past it, and its value is dropped.
        buffer.position = 0; 
        buffer.readNullableString(-782512905); 
        // Arrays are sized from the trailer count, so a body with more instructions than the count
        // overflows them with ArrayIndexOutOfBoundsException, and one with fewer leaves trailing
        // slots at opcode 0.
        definition.opcodes = new int[count];
        definition.operands = new int[count]; 
        definition.stringOperands = new String[count];
        int index = 0;

        while(buffer.position * -893670275 < buffer.data.length - 12)
        {
            int opcode = buffer.readUnsignedShort((byte)0); 
            // Operand width depends on the opcode: 3 takes a string, opcodes below 100 other than
            // 21, 38 and 39 take an int from readInt6, and the rest take one unsigned byte. For
            // example opcode 5 reads an int, while 21 and 150 each read a single byte.
            if(opcode == 3)
            { 
                definition.stringOperands[index] = buffer.readCString5(1024602932);
            } 
            else if(opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39)
            {
                definition.operands[index] = buffer.readInt6((byte)-11);
            }
            else
            {
                definition.operands[index] = buffer.readUnsignedByte5(-351459571);
            }
           
            definition.opcodes[index++] = opcode;
        }

        // Stored only after the whole body has parsed, so a parse that throws leaves nothing in
        // the cache.
        cache.put(definition, id);
        return definition;
    }

    static void savePreferences(int guard)
    {
        // Declared outside the first try so the second block can still close a session that opened
        // even when serializing or writing failed.
        Session sessionHandle = null;
     
        try
        {
            sessionHandle = PreferencesStore.openPreferences("", BuildInfo.current.label, true, 708099770);
            ByteBuffer buffer = FileCache.preferences.serializeChecked((byte) -78);
     
            // Only the bytes up to the buffer's current position are written, not the whole
            // backing array.
            sessionHandle.writeWithLimit(buffer.data,0, buffer.position * -893670275, (short)24378);
        }
        catch (Exception e)
        {
            // Failures to open, serialize or write are swallowed, and the preferences simply stay
            // unsaved.
            ;
        }
     
        try
        {
            // A null handle means opening failed, so there is nothing to close.
            if (sessionHandle != null)
            {
                if (guard == 223781696) throw new IllegalStateException();
                sessionHandle.closeStream((byte) 66);
            }
        }
        catch (Exception e)
        {
            ;
        }
    }
    
    /**
     * Decodes exactly as loadDefinition does, with the same cache, trailer layout and operand
     * rules, and returns null when the registry has no file for id.
     */
    static ConfigDefinition2 loadDefinitionOrNull(int id)
    {
        ConfigDefinition2 definition = (ConfigDefinition2)cache.get(id);
        if(definition != null) return definition;
 
        byte[] data = GroupType.registry.getFile(id, 0, 2104721702);
        if(data == null) 
        { 
            return null;
        }
        else
        {
            definition = new ConfigDefinition2();
            definition.scriptId = id;
            ByteBuffer buffer = new ByteBuffer(data);
            buffer.position = (buffer.data.length - 12) * 1799630037;
            int count = buffer.readInt6((byte)-121);
            definition.offsetX = buffer.readUnsignedShort((byte)0) * -472715563;
            definition.flagsB = buffer.readUnsignedShort((byte)0) * -1437178815;
            definition.widthHint = buffer.readUnsignedShort((byte)0) * 1434953207;
            definition.heightHint = buffer.readUnsignedShort((byte)0) * 75516515;
            buffer.position = 0; 
            buffer.readNullableString(-1645131778);
            definition.opcodes = new int[count];
            definition.operands = new int[count];
            definition.stringOperands = new String[count];
            int index = 0;

            while(buffer.position * -893670275 < buffer.data.length - 12)
            {
                int opcode = buffer.readUnsignedShort((byte)0);
                if(opcode == 3)
                {
                    definition.stringOperands[index] = buffer.readCString5(1424187863);
                } 
                else if(opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39)
                {
                    definition.operands[index] = buffer.readInt6((byte)-12);
                }
                else
                {
                    definition.operands[index] = buffer.readUnsignedByte5(699892743);
                }
               
                definition.opcodes[index++] = opcode;
            }

            cache.put(definition, id);
            return definition;
        }
    }
    
    static void resetItemContainers(byte guard)
    {
        // Replaces the table instead of clearing it, so code still holding the previous table
        // keeps its old entries while new lookups start from a fresh table.
        Minimap.containers = new LongHashTable(32);
    }
    
    static void queueSoundEffect(int soundId, int loops, int delay, int guard) {
        // Nothing is queued while the sound-effect volume is zero, or for a loop count of zero.
        if (client.soundEffectVolume * 1700069643 != 0) {
            if (guard > 795076542) {
                // The queue holds at most 50 sounds; further requests are dropped rather than
                // overwriting earlier ones.
                if (loops != 0 && client.soundEffectCount * 2125687497 < 50) {
                    // All five parallel arrays are filled at the same slot, with the effect
                    // cleared to null and the position to 0 for each new entry.
                    client.soundIds[client.soundEffectCount * 2125687497] = soundId;
                    client.soundLoops[client.soundEffectCount * 2125687497] = loops;
                    client.soundDelays[client.soundEffectCount * 2125687497] = delay;
                    client.soundEffects[client.soundEffectCount * 2125687497] = null;
                    client.soundPositions[client.soundEffectCount * 2125687497] = 0;
                    client.soundEffectCount -= 301281415;
                }
            }
        }
    }
    
    static final void drawNpcs(boolean lowPriority, int guard) {
        int index;
        // Each NPC in npcIndices is tagged with its index shifted left 14 bits plus a fixed
        // constant, and only loaded NPCs passing isTransformable whose solid flag equals
        // lowPriority are added in this pass.
        for(index = 0; index < client.npcCount * 1131205641; ++index) {
                if(guard != 901674866) return;
                Npc npc = client.npcs[client.npcIndices[index]];
                int flags = (client.npcIndices[index] << 14) + 536870912;
                if(npc != null) {
                    if(guard != 901674866) return;
                    if(npc.isLoaded(-1932362105)) {
                    if(guard != 901674866) throw new IllegalStateException();
                    if(lowPriority == npc.definition.solid) {
                        if(guard != 901674866) throw new IllegalStateException();
                        if(npc.definition.isTransformable((byte) 8)) {
                            if(guard != 901674866) throw new IllegalStateException();
                            // The scene position shifted right 7 bits gives the tile, 128 units
                            // each; NPCs outside tiles 0 to 103 on either axis are skipped. For
                            // example a position of 6464 gives tile 50.
                            int tileX = npc.screenX * 807193677 >> 7;
                            int tileY = npc.screenY * -250654589 >> 7;
                           
                            if(tileX >= 0) {
                                if(guard != 901674866) throw new IllegalStateException();
                                if(tileX < 104 && tileY >= 0) {
                                    if(guard != 901674866) throw new IllegalStateException();
                                    if(tileY < 104) {

                                        // A size-1 NPC standing exactly at its tile centre,
                                        // remainder 64 of 128 on both axes, is added only once per
                                        // tile for each animTick2 value; a second such NPC on the
                                        // same tile in that tick is skipped.
                                        if(npc.size * -819535703 == 1) {
                                            if(guard != 901674866) throw new IllegalStateException();
                                            if((npc.screenX * 807193677 & 127) == 64) {
                                                if(guard != 901674866) throw new IllegalStateException();
                                                if((npc.screenY * -250654589 & 127) == 64) {
                                                    if(guard != 901674866) throw new IllegalStateException();
                                                    if(client.tileMarkers[tileX][tileY] == client.animTick2 * -66009925) {
                                                        if(guard != 901674866) return;
                                                        continue;
                                                    }
                                                    client.tileMarkers[tileX][tileY] = client.animTick2 * -66009925;
                                                }
                                            }
                                        }

                                        // Adding Integer.MIN_VALUE flips the tag's sign bit for
                                        // NPCs whose definition is not shadowed.
                                        if(!npc.definition.shadowed) {
                                            if(guard != 901674866) throw new IllegalStateException();
                                            flags += Integer.MIN_VALUE;
                                        }

                                        // The height comes from interpolateHeight at the NPC's
                                        // position shifted by its size term, on the current plane.
                                        ClientSettings.configHolder.addEntity(MarkupUtil.plane * -991355777, npc.screenX * 807193677, npc.screenY * -250654589, 
                                                TileDefinition.interpolateHeight(npc.size * -910677440 - 64 + npc.screenX * 807193677, 
                                                        npc.size * -910677440 - 64 + npc.screenY * -250654589, MarkupUtil.plane * -991355777, -1326231755), 
                                                npc.size * -910677440 - 64 + 60, npc, npc.weightValue * -1787223779, flags, npc.running);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    static final void updatePlayers(int guard)
    {
        int index;
        // Both counters are zeroed before the four update calls, which run in this fixed order;
        // the removal loop below reads dropItems only after they finish.
        client.dropItems = 0; 
        client.errorCount = 0; 
        ObjectDefinition3.updateLocalPlayer(-722991218);
        Collision.readUpdates((byte)1);
        ValueUtils.processEntityUpdates(-1032270408);
        SequencePlayer.applyPlayerUpdates(1443145675);
        // Each index recorded in cachedTextWidths names a player, which is removed unless its
        // lastUpdateCycle matches the current cycle.
        for(index = 0; index < 2095567571 * client.dropItems; ++index)
        { 
            if(guard == -623324803) throw new IllegalStateException();
            int playerIndex = client.cachedTextWidths[index];
            if(client.currentCycle * 1835440783 != client.players[playerIndex].lastUpdateCycle * -1921936401) 
            {
                client.players[playerIndex] = null;
            }
        }

        // After the updates the bit reader's position has to equal bitPos; otherwise a
        // RuntimeException carries both values joined by listSeparator.
        if(client.bitStream.position * -893670275 != client.bitPos * -1597710331)
        {
            if(guard == -623324803) throw new IllegalStateException();
            throw new RuntimeException(client.bitStream.position * -893670275 + MarkupUtil.listSeparator + client.bitPos * -1597710331);
        }
        else {  

            // Every index in playerIndices has to refer to a non-null player, or a
            // RuntimeException reports the index and the player count.
            for(index = 0; index < 1360206375 * client.playerCount; ++index) 
            {
                if(guard == -623324803) return;
 
                if(client.players[client.playerIndices[index]] == null) 
                {
                    if(guard == -623324803) throw new IllegalStateException();
                    throw new RuntimeException(index + MarkupUtil.listSeparator + client.playerCount * 1360206375);
                }
            }
        }
    }
 
    static final void sortMenuEntries(int guard)
    {
        // Repeats adjacent-swap passes until a pass makes no swap, moving entries with opcode
        // above 1000 ahead of those below 1000 while keeping the order within each group; opcode
        // exactly 1000 never swaps. For example opcodes 5, 1001, 7 become 1001, 5, 7 after one
        // pass, and a second pass confirms no swaps remain.
        int sorted = 0;

        while(sorted == 0) 
        {
            if(guard == 7327021) return;
          
            sorted = 1;

            for(int index = 0; index < 940788281 * client.menuOptionCount - 1; ++index) 
            {
                if(guard == 7327021) throw new IllegalStateException();
               
                if(client.menuOpcodes[index] < 1000 && client.menuOpcodes[index + 1] > 1000) 
                {
                    if(guard == 7327021) throw new IllegalStateException();
                
                    // All six parallel arrays swap together so each entry's text, name, opcode and
                    // arguments stay at the same index.
                    String swapText = client.itemNames[index];
                    client.itemNames[index] = client.itemNames[1 + index];
                    client.itemNames[1 + index] = swapText;
                    swapText = client.menuTexts[index];
                    client.menuTexts[index] = client.menuTexts[index + 1];
                    client.menuTexts[1 + index] = swapText;
                    int swapValue = client.menuOpcodes[index]; 
                    client.menuOpcodes[index] = client.menuOpcodes[1 + index];
                    client.menuOpcodes[index + 1] = swapValue;
                    swapValue = client.menuArguments1[index];
                    client.menuArguments1[index] = client.menuArguments1[index + 1];
                    client.menuArguments1[1 + index] = swapValue;
                    swapValue = client.menuArguments2[index]; 
                    client.menuArguments2[index] = client.menuArguments2[1 + index];
                    client.menuArguments2[1 + index] = swapValue;
                    swapValue = client.menuArguments0[index];
                    client.menuArguments0[index] = client.menuArguments0[index + 1];
                    client.menuArguments0[index + 1] = swapValue;
                    sorted = 0;
                }
            }
        }
    }

   /**
    * Set to the requested id by both loaders before parsing.
    */
   int scriptId;
}
