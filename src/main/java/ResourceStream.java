/*
 * Fetches one length-prefixed payload from a URL without blocking, alongside static helpers for
 * byte containers, item icons, menu entries, actor interpolation and a connection-mode packet. The
 * constructor opens the request through an AsyncRequestQueue and fixes a deadline; each poll then
 * checks the deadline, waits for the request to yield a DataInputStream, reads a 4-byte length
 * header and fills a payload array of that length. Progress lives in state, headerRead and readPos
 * across calls, so a caller polls repeatedly until a non-null array comes back or an IOException
 * is thrown. The four poll methods follow the same steps.
 */
import java.awt.Canvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

public class ResourceStream
{
    static final int MAX_PENDING = 100;
    public static Canvas canvas;
    public static final int BLOCK_SIZE = 512;
    public static final int LOWER_BOUND = 193;
    public static final int UPPER_BOUND = 196;
    
    /**
     * Progress step, 0 while the request is still pending; the header and payload steps follow.
     */
    int state;
    CacheNode request;
    int headerRead;
    int readPos;
    byte[] payload;
    long deadline;
    DataInputStream input;
    /**
     * Collects the length prefix as it arrives; headerRead counts how many of its 4 bytes are
     * filled.
     */
    byte[] header = new byte[4];
    
    byte[] pollPayload() throws IOException
    {
        // The deadline covers the whole download, so even a stream that is still delivering bytes
        // fails with IOException once it passes.
        if(EntityKind.nextMonotonicTime(1795953854) > deadline * -8171159534266762515L) 
        {
            throw new IOException();
        }
        if(state * -1016690663 == 0) 
        {
            // Request state 2 fails the download, state 1 supplies the stream and moves on to the
            // header, and any other state keeps waiting so the call returns null.
            if(request.state == 2) 
            {
                throw new IOException();
            }
            if(request.state == 1) 
            {
                input = (DataInputStream)request.value;
                state = -1030318185;
            }
        }
        // These checks are separate ifs, not else-ifs, so one call can move from waiting through
        // header to payload when enough bytes are available.
        if(state * -2029692889 == 1) 
        {
            int available = input.available();
            if(available > 0) 
            {
                // Reads are capped at the bytes still missing from the header so no payload byte
                // is consumed into it; for example with 1 header byte read and 10 available, only
                // 3 are requested.
                if(headerRead * 1008250675 + available > 4)
                {
                    available = 4 - headerRead * 1008250675;
                }
                // read may return fewer bytes than requested, so progress advances by the count it
                // returns and the next call continues from there.
                headerRead += input.read(header, headerRead * 1008250675, available) * -1782127621;
                if(headerRead * 1008250675 == 4) 
                {
                    int length = (new ByteBuffer(header)).readInt6((byte)-115);
                    // A negative length fails the download instead of allocating.
                    if(length < 0)
                    {
                        throw new IOException();
                    }
                    payload = new byte[length];
                    state = -2060636370;
                }
            }
        }
        if(state * -2029692889 == 2) 
        {
            int available = input.available();
            if(available > 0) 
            {
                // Capped the same way so the read never runs past the end of payload.
                if(available + readPos * 1068776017 > payload.length)
                {
                    available = payload.length - readPos * 1068776017;
                }
                readPos += input.read(payload, readPos * 1068776017, available) * -907063631;
                if(payload.length == readPos * 1068776017)
                {
                    return payload;
                }
            }
        }
        return null;
    }
    
    /**
     * Polls the stream for a payload and returns it once it is fully read, or null while still reading.
     */
    byte[] pollPayloadTimed(int guard) throws IOException
    { 
        // Same deadline, waiting, header and payload steps as pollPayload, with added checks on
        // guard at each step that throw IllegalStateException instead of continuing.
        if(EntityKind.nextMonotonicTime(-1893581163) > deadline * -8171159534266762515L)
        { 
            if(guard > 1339041677) 
                throw new IOException();
            else throw new IllegalStateException();
        }
        if(state * -2029692889 == 0)
        { 
            if(request.state == 2) 
            { 
                if(guard > 1339041677) 
                    throw new IOException();
                else throw new IllegalStateException();
            }
            if(request.state == 1) 
            {
                if(guard > 1339041677) 
                    input = (DataInputStream)request.value;
                else throw new IllegalStateException();
                state = -1030318185;
            }
        }
        if(state * -2029692889 == 1) 
        {  
            if(guard <= 1339041677) throw new IllegalStateException();
            int available = input.available();
            if(available > 0)
            { 
                if(guard <= 1339041677) throw new IllegalStateException();
                if(headerRead * 1008250675 + available > 4) 
                {
                    if(guard > 1339041677) 
                        available = 4 - headerRead * 1008250675;
                    else throw new IllegalStateException();
                }
                headerRead += input.read(this.header, headerRead*1008250675, available) * -1782127621;
               
                if(headerRead * 1008250675 == 4) 
                {
                    // Once all 4 header bytes are in, the payload array is allocated at the
                    // decoded length and the state moves on to payload reading.
                    int length = (new ByteBuffer(this.header)).readInt6((byte) -85);
                    if(length < 0)
                    {
                        throw new IOException();
                    }
                    payload = new byte[length];
                    state = -2060636370;
                }
            }
        }
 
        if(state * -2029692889 == 2) 
        {
            if(guard <= 1339041677) throw new IllegalStateException();
            int available = input.available();
            if(available > 0) 
            {
                if(available + readPos * 1068776017 > payload.length)
                {
                    if(guard > 1339041677) 
                        available = payload.length - readPos * 1068776017;
                    else throw new IllegalStateException(); 
                }
                readPos += input.read(payload, readPos*1068776017, available) * -907063631;
            
                if(payload.length == readPos*1068776017)
                {
                    return payload;
                }
            }
        }

        return null; 
    }

    // Large arrays go into a direct holder while one can be made; otherwise the array is returned as is or copied.
    public static Object decodeContainer(byte[] bytes, boolean copy, byte guard)
    {
        // Null input returns null before any size check.
        if(bytes == null)
        { 
            if(guard > 0) return null;
            else throw new IllegalStateException();
        }
        else if(bytes.length > 136)
        {
            if(guard > 0)
            {
                // Only arrays longer than 136 bytes reach here; once a holder attempt has failed,
                // directUnavailable stays true, so later large arrays go straight to the copy or
                // return below.
                if(!ByteArrayHolder.directUnavailable)
                {
                    if(guard > 0)
                    {
                        try
                        {
                            ByteArrayHolder holder = new DirectByteArrayHolder();
                            holder.setBytes(bytes, -670893957);
                            return holder;

                        }
                        catch (Throwable e)
                        {
                            // Any Throwable from creating or filling the holder, errors included,
                            // disables holders for later calls; this call then falls through and
                            // is handled like a small array.
                            ByteArrayHolder.directUnavailable = true;
                        }
                    }
                    else throw new IllegalStateException();
                }
            }
            else throw new IllegalStateException();
        }
        // With copy false the caller gets back the very array it passed in; for example a 200-byte
        // array while holders are unavailable comes back unchanged.
        if(copy)
        {
            if(guard > 0) return ObjectDefinition.copyBytes(bytes, -836338871);
            else throw new IllegalStateException();
        }
        return bytes;

    }
    
    byte[] pollPayloadFast() throws IOException
    {
        // Same steps as pollPayload: the deadline first, then waiting, header and payload, each
        // resuming from the counters kept in the fields.
        if(EntityKind.nextMonotonicTime(-1213747486) > deadline * -8171159534266762515L) 
        {
            throw new IOException();
        }
        if(state * -2032654344 == 0) 
        {
            if(request.state == 2) 
            {
                throw new IOException();
            }
            if(request.state == 1) 
            {
                input = (DataInputStream)request.value;
                state = -1030318185;
            }
        }
        if(state * -2029692889 == 1) 
        {
            int available = input.available();
            if(available > 0) 
            {
                if(headerRead * 1008250675 + available > 4) 
                {
                    available = 4 - headerRead * 1008250675;
                }
                // headerRead persists across calls, so a header split over several calls is
                // assembled in place.
                headerRead += input.read(header, headerRead * 1008250675, available) * -1782127621; 
                if(headerRead * 1008250675 == 4) 
                {
                    int length = (new ByteBuffer(header)).readInt6((byte) -60);
                    if(length < 0)
                    {
                        throw new IOException();
                    }
                    payload = new byte[length];
                    state = -2060636370;
                }
            }
        }
        if(state * -2029692889 == 2) 
        {
            int available = input.available();
            if(available > 0) 
            {
                if(available + readPos * 1068776017 > payload.length) 
                {
                    available = payload.length - readPos * 1068776017;
                }
                // readPos also persists, so the payload fills across as many calls as the stream
                // needs.
                readPos += input.read(payload, readPos * 1068776017, available) * -907063631; 
                if(payload.length == readPos * 1068776017)
                {
                    return payload;
                }
            }
        }
        return null;
    }
    
    byte[] pollPayloadSlow() throws IOException
    {
        // Same steps again as pollPayload, with the deadline checked before any stream access.
        if(EntityKind.nextMonotonicTime(488370604) > deadline * -8171159534266762515L) 
        {
            throw new IOException();
        }
        if(state * -2029692889 == 0) 
        {
            if(request.state == 2) 
            {
                throw new IOException();
            }
            // While the request is still pending neither the stream nor the state changes, and the
            // call falls through to return null.
            if(request.state == 1) 
            {
                input = (DataInputStream)request.value;
                state = -1030318185;
            }
        }
        if(state * -2029692889 == 1) // state is 1 when we read the header
        {
            int available = input.available();
            if(available > 0) 
            {
                if(headerRead * 1008250675 + available > 4) 
                {
                    available = 4 - headerRead * 1008250675;
                }
                headerRead += input.read(header, headerRead*1008250675, available) * -1782127621; 
                if(headerRead * 1008250675 == 4) 
                {
                    // The length prefix decoded from the 4 collected bytes sizes the payload array
                    // exactly.
                    int length = (new ByteBuffer(header)).readInt6((byte) -77);
                    if(length < 0)
                    {
                        throw new IOException();
                    }
                    payload = new byte[length];
                    state = -2060636370;
                }
            }
        }
        if(state * -2029692889 == 2) // after reading the header the state moves to 2
        {
            int available = input.available();
            if(available > 0) 
            {
                if(available + readPos * 1068776017 > payload.length) 
                {
                    available = payload.length - readPos * 1068776017;
                }
                readPos += input.read(payload, readPos*1068776017, available) * -907063631;
                if(payload.length == readPos*1068776017)
                {
                    return payload;
                }
            }
        }
        return null;
    }
    
    // Renders a 36x32 item icon; icons that are not noted templates are cached.
    public static final Model buildIcon(int itemId, int quantity, int border, int shadowColor, boolean noted, int guard)
    {
        // The key packs itemId in the low bits, quantity from bit 16, border from bit 38 and
        // shadowColor from bit 40, so icons differing in any of these are cached apart; for
        // example item 995 with quantity 1 and no border or shadow gives 995 + 65536 = 66531.
        long cacheKey = ((long)shadowColor << 40) + ((long)border << 38) + itemId + ((long)quantity << 16);
        // Noted icons, which this method builds as templates for other icons, neither read nor
        // write the cache.
        if(!noted)
        {
            if (guard != 1082606571) throw new IllegalStateException();
            Model cached = (Model) FontHolder.spriteCache.get(cacheKey);
            if(cached != null) 
            {
                if (guard != 1082606571) throw new IllegalStateException();
                return cached; 
            }
        }

        FontHolder def = ItemDefs.get(itemId, (byte) -11); 
        if(quantity > 1)
        {
            if (guard != 1082606571) throw new IllegalStateException();
            int countItemId = -1;
            // Picks the last of the 10 count variants whose nonzero amount is at most quantity;
            // for example with amounts 2, 3, 5 and quantity 4, the variant for 3 is used.
            if(def.countIds != null) 
            {
                if (guard != 1082606571) throw new IllegalStateException();
                for(int index = 0; index < 10; ++index) 
                {
                    if(quantity >= def.countAmounts[index] && def.countAmounts[index] != 0) 
                    {
                        if (guard != 1082606571) throw new IllegalStateException();
                        countItemId = def.countIds[index];
                    }
                }

                if(countItemId != -1)
                {
                    if (guard != 1082606571) throw new IllegalStateException();
                    def = ItemDefs.get(countItemId, (byte) -21);
                }
            }
        }
        Model2 model = def.getModel(1, 662968253);
        // Returning here happens before the shared raster is redirected, so nothing needs
        // restoring.
        if(model == null) 
        {
            if (guard != 1082606571) throw new IllegalStateException();
            return null;
        }
 
        Model template = null;
        if(def.noteTemplate * -1664786729 != -1) 
        {
            if (guard != 1082606571) throw new IllegalStateException();
            // The template is built before the raster is redirected below, because the nested call
            // saves, redirects and restores the same shared DrawUtil and SineTable state. It is a
            // noted icon of noteId with quantity 10 and border 1.
            template = buildIcon(def.noteId * 1554965355, 10, 1, 0, true, 1082606571);
            if(template == null) 
            {
                if (guard != 1082606571) throw new IllegalStateException();
                return null; 
            }
        }

        // The shared drawing target and clip are saved here and restored at the end, so the
        // caller's raster is unchanged once the icon is drawn.
        int[] savedPixels = DrawUtil.targetPixels;
        int savedWidth = DrawUtil.targetWidth;
        int savedHeight = DrawUtil.targetHeight;
        int[] savedClip = new int[4];
        DrawUtil.copyClip(savedClip);
        Model sprite = new Model(36, 32);
        // All drawing below lands in the sprite's 36 by 32 pixel array, with SineTable's origin
        // set to (16, 16).
        DrawUtil.setRaster(sprite.pixels, 36, 32);
        DrawUtil.resetClip();
        SineTable.reset();
        SineTable.setOrigin(16, 16);
        SineTable.clipping = false;

        int zoom = def.zoom * 1492439335;
        // Noted icons are zoomed by 1.5 and border-2 icons by 1.04, with noted taking precedence;
        // for example zoom 2000 becomes 3000 or 2080.
        if(noted)
        {
            if (guard != 1082606571) throw new IllegalStateException();
            zoom = (int)((double)zoom * 1.5D);
        }
        else if(border == 2)
        { 
            if (guard != 1082606571) throw new IllegalStateException();
            zoom = (int)((double)zoom * 1.04D);
        }
        // Both offsets are zoom times the table entries for rotationX, shifted right 16 bits.
        int yOffset = zoom * SineTable.sine[def.rotationX * -1041042797] >> 16; 
        int xOffset = zoom * SineTable.cosine[def.rotationX * -1041042797] >> 16;
        model.computeBounds();
        model.render(0, def.rotationY * 368149591, def.rotationZ * -939934601, def.rotationX * -1041042797, def.offsetX * -436127305, yOffset + model.bindingId * 997826471 / 2 + def.offsetY * -1192590933, xOffset + def.offsetY * -1192590933);
    
        // Border 1 draws one outline; border 2 draws both, the second in white over the first.
        if(border >= 1) 
        {
            sprite.outline(1);
        }
        
        if(border >= 2) 
        {
            sprite.outline(0xFF_FFFF);
        }
        
        if(shadowColor != 0) 
        {
            if (guard != 1082606571) throw new IllegalStateException();
            sprite.shadow(shadowColor);
        }
 
        DrawUtil.setRaster(sprite.pixels, 36, 32);
        // The note template is drawn over the rendered item at the icon's top-left corner.
        if(def.noteTemplate * -1664786729 != -1)
        { 
            if (guard != 1082606571) throw new IllegalStateException();
            template.drawAt(0, 0);
        }

        countText:
        {
            if(!noted)
            {
                // Count text is skipped for noted icons, for non-stackable items with quantity 1,
                // and for quantity -1.
                if(def.stackable * 1491869855 != 1)
                {
                    if (guard != 1082606571) throw new IllegalStateException();
                    if(quantity == 1) break countText;
                    if (guard != 1082606571) throw new IllegalStateException();
                }
                if(quantity != -1)
                {
                    if (guard != 1082606571) throw new IllegalStateException();
                    ClippedRaster font = LookupTable.font;

                    String text;
                    // Below 100000 the exact count is shown in yellow; below 10000000 it is shown
                    // in thousands and above that in millions, each truncated by integer division,
                    // so 250000 gives 250 plus thousandSuffix and 15000000 gives 15 plus
                    // millionSuffix.
                    if(quantity < 100000)
                    {
                        text = "<col=ffff00>" + quantity + "</col>";
                    }
                    else if(quantity < 10000000)
                    {
                        if (guard != 1082606571) throw new IllegalStateException();
                        text = "<col=ffffff>" + quantity / 1000 + MapRegion.thousandSuffix + "</col>";
                    }
                    else
                    {
                        text = "<col=00ff80>" + quantity / 1000000 + MapRegion.millionSuffix + "</col>";
                    }

                    font.drawLeft(text, 0, 9, 16776960, 1);
                }
            }
        }

        // Only non-noted icons are cached, under the key computed at the start.
        if(!noted)
        {
            FontHolder.spriteCache.put(sprite, cacheKey);
        }

        // Restoring the raster and clip, resetting SineTable and re-enabling its clipping undoes
        // the setup made for the icon.
        DrawUtil.setRaster(savedPixels, savedWidth, savedHeight);
        DrawUtil.applyClip(savedClip);
        SineTable.reset();
        SineTable.clipping = true;
        return sprite;
    }
    
    static final void addMenuEntry(String text, String name, int opcode, int arg0, int arg1, int arg2, byte guard)
    {
        // Entries are not added while the menu is open.
        if(client.menuOpen)
        {
            if(guard != 0) throw new IllegalStateException();
            else return;
        }

        // Capacity is 500 entries, and beyond that new entries are dropped. Each entry spreads
        // over six parallel arrays at one index, the same layout sortMenuEntries reorders.
        if(client.menuOptionCount * 940788281 < 500) 
        {
            if(guard != 0) return;
            client.menuTexts[client.menuOptionCount * 940788281] = text; 
            client.itemNames[client.menuOptionCount * 940788281] = name;
            client.menuOpcodes[client.menuOptionCount * 940788281] = opcode;
            client.menuArguments0[client.menuOptionCount * 940788281] = arg0;
            client.menuArguments1[client.menuOptionCount * 940788281] = arg1; 
            client.menuArguments2[client.menuOptionCount * 940788281] = arg2;
            client.menuOptionCount += 1903526921; 
        }
    }

    ResourceStream(AsyncRequestQueue queue, URL url)
    {
        // The request starts here and the deadline is fixed once at nextMonotonicTime plus 30000,
        // so every poll measures against construction time, not against the previous poll.
        this.request = queue.openUrlWithSize(url, -1934370464); 
        // Starts in the waiting step; headerRead and readPos begin at their default of 0.
        this.state = 0;
        this.deadline = 847076984224592613L * (EntityKind.nextMonotonicTime(-837992132) + 30000L);
    }

    static final void interpolateActor(PathWalker walker, short guard)
    {  
        // remaining is the number of cycles until bonusC; the actor moves by the distance still to
        // go divided by it, covering an equal share each cycle. For example 400 units to go with 4
        // cycles left moves 100 now.
        int remaining = walker.bonusC*1459660865 - client.currentCycle * 1835440783; 
        int targetX = -910677440 * walker.size + walker.regenTicks*-2141843328; 
        int targetY = walker.bonusA * -1399427456 + -910677440 * walker.size; 
        walker.screenX += -613462907*((targetX-807193677*walker.screenX)/remaining); 
        walker.screenY += -1334870485*((targetY- -250654589* walker.screenY)/remaining);
        // pathCursorA is reset on every call.
        walker.pathCursorA = 0;
        
        // drainTicks values 0 to 3 each select one fixed flagBits value; any other value leaves
        // flagBits untouched.
        if(walker.drainTicks*1772675985 == 0) 
        {
            if (guard == 3616) walker.flagBits =  -1017183232;
            else return;
        }

        if(walker.drainTicks*1772675985 == 1)
        {
            if (guard == 3616) walker.flagBits =  621708800;
            else throw new IllegalStateException();
        }

        if(walker.drainTicks*1772675985 == 2)
        {
            if (guard == 3616) walker.flagBits =  0;
            else return;
        }

        if(walker.drainTicks*1772675985 == 3)
        {
            if (guard == 3616) walker.flagBits =  1638892032;
            else throw new IllegalStateException();
        }
    }

    public static void sendConnectionMode(boolean enabled, int guard) 
    {
        // With no connection nothing is sent.
        if(Registry.connection == null) 
        {
            if (guard != -798144814) return;
            else throw new IllegalStateException();
        }
  
        try
        {
            // Four bytes: a mode byte, 2 when enabled and 3 otherwise, followed by a zero written
            // by writeMedium.
            ByteBuffer writer = new ByteBuffer(4);
            writer.writeByteRaw(enabled ? 2 : 3, -1433958422);
            writer.writeMedium(0, 1988454520);
            Registry.connection.enqueueWithCode(writer.data, 0, 4, 1216033273);
        }
        catch (IOException e)
        {
            // On a write failure the connection is closed with any close failure ignored,
            // ioErrorCount is updated and the connection is dropped, so later calls return early
            // until a new one is set.
            try
            {
                Registry.connection.closeWithCode((byte)-117);
            }
            catch (Exception ignored)
            {
                ;
            }
            Registry.ioErrorCount += 1332010491;
            Registry.connection = null;
        }
    }

}
