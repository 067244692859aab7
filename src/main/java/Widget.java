/*
 * Holds a colour read from a definition opcode stream and converts it into hue, saturation,
 * lightness and chroma fields. getUnderlay drives the usual path: it checks the static cache,
 * otherwise decodes archive data until a zero byte, derives the HSL fields from the colour and
 * caches the result. Decoding must come before the conversion, because the conversion reads
 * colour. Static helpers also work on shared client state: an ObjectDefinition3 loader with its
 * own cache, an NPC update reader over a bit stream, a text-box painter, an exception wrapper and
 * a lock wait.
 */
import java.awt.Graphics;

public class Widget extends BaseCanvas {

	/**
	 * Set only by opcode 1. It stays 0 when an entry has no data, and 0 converts to zero
	 * saturation, lightness and hue.
	 */
	int colour = 0;

	/**
	 * Shared by every getUnderlay call and emptied by each of the four clear methods.
	 */
	public static LruCache cache = new LruCache(64);
	
	/**
	 * Looks in ObjectDefinition3.objectCache first. On a miss it reads group 12 of configArchive,
	 * decodes the data if present and applies defaults either way, so an absent entry still yields
	 * a defaulted definition that is cached and not read again. A guard of 1075640599 throws on a
	 * cache hit or when data exists.
	 */
	public static ObjectDefinition3 getDefinition(int id, int guard) {
		ObjectDefinition3 cached = (ObjectDefinition3) ObjectDefinition3.objectCache
				.get(id);
		if (cached != null) {
			if (guard==1075640599) throw new IllegalStateException();
			return cached;
		}
		byte[] data = ObjectDefinition3.configArchive.getFile(12,
				id, 1893845440);
		ObjectDefinition3 def = new ObjectDefinition3();
		if (data != null) {
			if (guard==1075640599) throw new IllegalStateException();
			def.decodeOpcodes(new ByteBuffer(data), -231632635);
		}
		def.applyDefaults(-1210098599);
		ObjectDefinition3.objectCache.put(def,
				id);
		return def;
	}

	public int hue;
	public int saturation;
	public int lightness;
	public int chroma;

	static final int SIZE_LIMIT = 2048;
	public static final int END_MARKER = 27;
	static final int PADDING = 4;
	static final int PANEL_HEIGHT = 36;
	static Model[] meshes;
	static BlockCacheFile sceneData;

	// Converts a packed RGB colour into the encoded HSL fields.
	void setRgb(int rgb) {
		// Each channel is divided by 256, not 255, so 0xFF gives 0.99609375 and lightness never
		// reaches 1.
		double red = (double) (rgb >> 16 & 0xff) / 256.0;
		double green = (double) (rgb >> 8 & 0xff) / 256.0;
		double blue = (double) (rgb & 0xff) / 256.0;
		double min = red;
		if (green < min) {
			min = green;
		}
		if (blue < min) {
			min = blue;
		}
		double max = red;
		if (green > max) {
			max = green;
		}
		if (blue > max) {
			max = blue;
		}
		// Worked example for 0xFF0000: max is 0.996 and min is 0, so light is 0.498, sat is
		// 0.996/0.996 = 1 and hueRaw is 0. That gives saturation 256 before the clamp, lightness
		// 127, chroma int(512*0.498) = 255 and hue 0. For 0x00FF00, hueRaw is 2, hueFrac is 1/3
		// and hue is int(255/3) = 85.
		double hueRaw = 0.0;
		double sat = 0.0;
		double light = (max + min) / 2.0;
		// Greys, with all channels equal, skip this block and keep sat and hueRaw at 0, which also
		// avoids dividing by max - min = 0.
		if (min != max) {
			if (light < 0.5) {
				sat = (max - min) / (min + max);
			}
			if (light >= 0.5) {
				sat = (max - min) / (2.0 - max - min);
			}
			// Red is tested first, so when red ties with another maximum channel the red formula
			// is used.
			if (max == red) {
				hueRaw = (green - blue) / (max - min);
			} else if (green == max) {
				hueRaw = 2.0 + (blue - red) / (max - min);
			} else if (blue == max) {
				hueRaw = 4.0 + (red - green) / (max - min);
			}
		}
		double hueFrac = hueRaw / 6.0;
		this.saturation = (int) (256.0 * sat) * -765879759;
		this.lightness = (int) (256.0 * light) * -476309881;
		if (this.saturation * -1476034863 < 0) {
			this.saturation = 0;
		} else if (this.saturation * -1476034863 > 255) {
			this.saturation = -2025810225;
		}
		if (this.lightness * -1832857801 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1832857801 > 255) {
			this.lightness = -1199935367;
		}
		// Chroma is 512 times saturation times the distance of lightness from the nearer end, so
		// it peaks at 256 for a fully saturated colour at lightness 0.5.
		if (light > 0.5) {
			this.chroma = (int) (512.0 * ((1.0 - light) * sat)) * -1756178915;
		} else {
			this.chroma = (int) (512.0 * (sat * light)) * -1756178915;
		}
		// A chroma below 1 is replaced by a fixed constant before it scales the hue.
		if (this.chroma * -1193239499 < 1) {
			this.chroma = -1756178915;
		}
		this.hue = (int) (hueFrac * (this.chroma * -1193239499)) * -1307583523;
	}

	/**
	 * Only opcode 1 is handled: it reads a 3-byte value into colour. Any other opcode reads
	 * nothing, so bytes that follow it are read as the next opcodes.
	 */
	void decodeOpcode(ByteBuffer buffer, int opcode, int library,
			int arity) {
		if (1 == opcode) {
			this.colour = buffer.readMedium(-1189406279) * 1227342893;
		} 

	}
	
	/**
	 * readColour, readHueFlag, readLayer and readSize repeat the opcode-1 handling of
	 * decodeOpcode, each with a different readMedium argument.
	 */
	void readColour(ByteBuffer buffer, int b, int v) {

		if (1 == b) {
			this.colour = buffer.readMedium(-982852101) * 1227342893;
		}


	}
	
	void readHueFlag(ByteBuffer buffer, int b, int v) {

		if (1 == b) {
			this.colour = buffer.readMedium(672281051) * 1227342893;
		}


	}
	
	void readLayer(ByteBuffer buffer, int b, int v) {

		if (1 == b) {
			this.colour = buffer.readMedium(1132261618) * 1227342893;
		}


	}
	
	void readSize(ByteBuffer buffer, int b, int v) {

		if (1 == b) {
			this.colour = buffer.readMedium(-1850679885) * 1227342893;
		}


	}
	
	/**
	 * Same conversion as setRgb, but a guard of 2 either throws or returns part-way, leaving some
	 * fields from this call and others from before. refreshHsl, refreshLightness and refreshAll
	 * pass 99, 5 and 9, so calls through them run to the end.
	 */
	void setRgbChecked(int rgb, byte guard) {
		double red = (double) (rgb >> 16 & 0xff) / 256.0;
		double green = (double) (rgb >> 8 & 0xff) / 256.0;
		double blue = (double) (rgb & 0xff) / 256.0;
		double min = red;
		if (green < min) {
			if (guard==2) throw new IllegalStateException();
			min = green;
		}
		if (blue < min) {
			if (guard==2) throw new IllegalStateException();
			min = blue;
		}
		double max = red;
		if (green > max) {
			if (guard==2) throw new IllegalStateException();
			max = green;
		}
		if (blue > max) {
			if (guard==2) throw new IllegalStateException();
			max = blue;
		}
		double hueRaw = 0.0;
		double sat = 0.0;
		double light = (max + min) / 2.0;
		if (min != max) {
			if (light < 0.5) {
				sat = (max - min) / (min + max);
			}
			if (light >= 0.5) {
				sat = (max - min) / (2.0 - max - min);
			}
			if (max == red) {
				if (guard==2) throw new IllegalStateException();
				
				hueRaw = (green - blue) / (max - min);
			} else if (green == max) {
				if (guard==2) throw new IllegalStateException();
				hueRaw = 2.0 + (blue - red) / (max - min);
			} else if (blue == max) {
				if (guard==2) return;
				hueRaw = 4.0 + (red - green) / (max - min);
			}
		}
		double hueFrac = hueRaw / 6.0;
		this.saturation = (int) (256.0 * sat) * -765879759;
		this.lightness = (int) (256.0 * light) * -476309881;
		if (this.saturation * -1476034863 < 0) {
			if (guard==2) throw new IllegalStateException();
			
			this.saturation = 0;
		} else if (this.saturation * -1476034863 > 255) {
			if (guard==2) return;
			
			this.saturation = -2025810225;
		}
		if (this.lightness * -1832857801 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1832857801 > 255) {
			if (guard==2) throw new IllegalStateException();
			
			this.lightness = -1199935367;
		}
		if (light > 0.5) {
			if (guard==2) return;
			this.chroma = (int) (512.0 * ((1.0 - light) * sat)) * -1756178915;
		} else {
			this.chroma = (int) (512.0 * (sat * light)) * -1756178915;
		}
		if (this.chroma * -1193239499 < 1) {
			this.chroma = -1756178915;
		}
		this.hue = (int) (hueFrac * (this.chroma * -1193239499)) * -1307583523;
	}

	// The floor underlay definition, config group 1, kept in the cache that refreshCaches clears.
	static Widget getUnderlay(int id) {
		Widget underlay = (Widget) cache.get(id);
		if (underlay == null) {
			// With no data the underlay keeps colour 0 but is still converted and cached, so a
			// missing entry is not looked up again.
			byte[] data = Overlay.archive.getFile(1, id, 0);
			underlay = new Widget();
			if (data != null) {
				underlay.readOpcodes(new ByteBuffer(data), id);
			}
			// Must follow readOpcodes, because refreshHsl converts whatever colour the decoding
			// left.
			underlay.refreshHsl();
			cache.put(underlay, id);
		}
		return underlay;
	}

	public void refreshHsl() {
		setRgbChecked(this.colour * -185128027, (byte) 99);
	}

	/**
	 * Recomputes all four HSL fields, exactly as refreshHsl does.
	 */
	public void refreshLightness() {
		setRgbChecked(this.colour * -185128027, (byte) 5);
	}

	/**
	 * Reads one unsigned byte per step: 0 ends the stream and any other value is dispatched as an
	 * opcode. readOpcodesAlt and readAllOpcodes loop the same way.
	 */
	public void readOpcodes(ByteBuffer buffer, int library) {

		for (;;) {
			int b = buffer.readUnsignedByte5(990655412);

			if (b == 0)
				break;

			decodeOpcode(buffer, b, library, 143035913);
		}
	}

	public void readOpcodesAlt(ByteBuffer buffer, int library) {

		for (;;) {
			int b = buffer.readUnsignedByte5(610829147);

			if (b == 0)
				break;

			decodeOpcode(buffer, b, library, 143035913);
		}
	}

	public void refreshAll(byte guard) {

		setRgbChecked(this.colour * -185128027, (byte) 9);

	}

	/**
	 * The 0 terminator ends decoding only for a negative guard. Any other guard turns it into
	 * IllegalStateException, so the method cannot then return normally.
	 */
	public void decodeAll(ByteBuffer buffer, int library,byte guard) {

		for (;;) {
			int b = buffer.readUnsignedByte5(1124509145);

			if (b == 0) {
				if (guard < 0) {
				break;
				} else {
					throw new IllegalStateException();
					
				}
			}

			decodeOpcode(buffer, b, library, 143035913);
		}

	}

	/**
	 * Wraps at most once. An existing WrappedException comes back as the same object with a space
	 * and the new message appended, so message "load" plus wrapError(e, "init") gives "load init".
	 */
	public static WrappedException wrapError(Throwable t,
			String message) {
		WrappedException wrapped;
		if (!(t instanceof WrappedException))
			wrapped = new WrappedException(t, message);
		else {
			wrapped = (WrappedException) t;
			wrapped.message = (wrapped.message
					+ ' ' + message);
		}
		return wrapped;
	}
	
	/**
	 * setRgbNoBranch and setRgbFast compute the same fields as setRgb. The inverted test here
	 * picks the same branch, because !(light > 0.5) means light <= 0.5.
	 */
	void setRgbNoBranch(int rgb) {
		double red = (double) (rgb >> 16 & 0xff) / 256.0;
		double green = (double) (rgb >> 8 & 0xff) / 256.0;
		double blue = (double) (rgb & 0xff) / 256.0;
		double min = red;
		if (green < min) {
			min = green;
		}
		if (blue < min) {
			min = blue;
		}
		double max = red;
		if (green > max) {
			max = green;
		}
		if (blue > max) {
			max = blue;
		}
		double hueRaw = 0.0;
		double sat = 0.0;
		double light = (max + min) / 2.0;
		if (min != max) {
			if (light < 0.5) {
				sat = (max - min) / (min + max);
			}
			if (light >= 0.5) {
				sat = (max - min) / (2.0 - max - min);
			}
			if (max == red) {
				hueRaw = (green - blue) / (max - min);
			} else if (green == max) {
				hueRaw = 2.0 + (blue - red) / (max - min);
			} else if (blue == max) {
				hueRaw = 4.0 + (red - green) / (max - min);
			}
		}
		double hueFrac = hueRaw / 6.0;
		this.saturation = (int) (256.0 * sat) * -765879759;
		this.lightness = (int) (256.0 * light) * -476309881;
		if (this.saturation * -1476034863 < 0) {
			this.saturation = 0;
		} else if (this.saturation * -1476034863 > 255) {
			this.saturation = -2025810225;
		}
		if (this.lightness * -1832857801 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1832857801 > 255) {
			this.lightness = -1199935367;
		}
		if (!(light > 0.5)) {
			this.chroma = (int) (512.0 * (sat * light)) * -1756178915;
		} else {
			this.chroma = (int) (512.0 * ((1.0 - light) * sat)) * -1756178915;
		}
		if (this.chroma * -1193239499 < 1) {
			this.chroma = -1756178915;
		}
		this.hue = (int) (hueFrac * (this.chroma * -1193239499)) * -1307583523;
	}
	
	void setRgbFast(int rgb) {
		double red = (double) (rgb >> 16 & 0xff) / 256.0;
		double green = (double) (rgb >> 8 & 0xff) / 256.0;
		double blue = (double) (rgb & 0xff) / 256.0;
		double min = red;
		if (green < min) {
			min = green;
		}
		if (blue < min) {
			min = blue;
		}
		double max = red;
		if (green > max) {
			max = green;
		}
		if (blue > max) {
			max = blue;
		}
		double hueRaw = 0.0;
		double sat = 0.0;
		double light = (max + min) / 2.0;
		if (min != max) {
			if (light < 0.5) {
				sat = (max - min) / (min + max);
			}
			if (light >= 0.5) {
				sat = (max - min) / (2.0 - max - min);
			}
			if (max == red) {
				hueRaw = (green - blue) / (max - min);
			} else if (green == max) {
				hueRaw = 2.0 + (blue - red) / (max - min);
			} else if (blue == max) {
				hueRaw = 4.0 + (red - green) / (max - min);
			}
		}
		double hueFrac = hueRaw / 6.0;
		this.saturation = (int) (256.0 * sat) * -765879759;
		this.lightness = (int) (256.0 * light) * -476309881;
		if (this.saturation * -1476034863 < 0) {
			this.saturation = 0;
		} else if (this.saturation * -1476034863 > 255) {
			this.saturation = -2025810225;
		}
		if (this.lightness * -1832857801 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1832857801 > 255) {
			this.lightness = -1199935367;
		}
		if (light > 0.5) {
			this.chroma = (int) (512.0 * ((1.0 - light) * sat)) * -1756178915;
		} else {
			this.chroma = (int) (512.0 * (sat * light)) * -1756178915;
		}
		if (this.chroma * -1193239499 < 1) {
			this.chroma = -1756178915;
		}
		this.hue = (int) (hueFrac * (this.chroma * -1193239499)) * -1307583523;
	}

/**
 * Each of these four methods clears only the underlay cache, not ObjectDefinition3.objectCache.
 */
public static void clearCache() {
	cache.clear();
}
public static void flushCache() {
	cache.clear();
}
public static void resetCache() { cache.clear(); }
public static void trimCache() { cache.clear(); }

/**
 * Reports ready whenever the playback state is nonzero, without asking the player, and otherwise
 * defers to musicPlayer.isPlaying(). A guard of -600611144 throws on the nonzero path.
 */
public static boolean isReady(int i) {
	if (GameState.playbackState*-105336991 != 0) {
		if (i==-600611144) throw new IllegalStateException();
		
		return true;
	} else {
		return GameState.musicPlayer.isPlaying();
	}

}

public static void waitForSignal(byte guard) {
	Object monitor = StoreWorker.lock;
	synchronized (monitor) {
		// Waiting happens only when keepAlive is nonzero, and it is reset while the lock is held.
		if ((StoreWorker.keepAlive * 843023791) != 0) {
			StoreWorker.keepAlive = -1774915249;
			try {
				// wait() needs the monitor of the object it waits on, hence the synchronized block
				// around it. An interrupt ends the wait silently and the method returns as if
				// signalled.
				StoreWorker.lock.wait();
			} catch (InterruptedException interruptedexception) {
			}
		}
	}
}
/**
 * Walks client.objectList with first and next. A guard of -1648252805 throws on the first actor.
 */
static final void processEntities(int i) {
	for (Actor actor = (Actor) client.objectList.first(); actor != null; actor = (Actor) client.objectList.next()) {
		if (i==-1648252805) throw new IllegalStateException();
		
		// Changes without an end (link index -1) are placed again on the next tick, over the loc
		// re-read from the new scene; timed ones are dropped.
		if (actor.linkIndex * 1207647979 == -1) {
			if (i==-1648252805) throw new IllegalStateException();
			
			actor.delay = 0;
			ParamTable.computeLocation(actor, 2086778253);
		} else
			actor.unlink();
	}
}

/**
 * Each entry in the bit stream is a 15-bit NPC index, 5-bit signed dy, 1-bit flag, 3-bit direction
 * index, 1-bit jump, 5-bit signed dx and 14-bit definition id, 44 bits in all. Index 32767, the
 * all-ones 15-bit value, ends the list. A guard at or below -1277445737 throws or returns early.
 */
static final void readPlayerUpdates(int i) {
	for (;;) {
		// stop once fewer than 27 bits are left
		if (client.bitStream.bitsRemaining(client.bitPos * -1597710331,
				-979172698) < 27) {
			// This return skips finishBitAccess below.
			if (i <= -1277445737) return;
			break;
		}

		int npcIndex = client.bitStream.readBits(15, -501284474);
		if (npcIndex == 32767)
			break;
		boolean created = false;
		// Slots are created on first sight. Only newly created NPCs take the direction below, so
		// existing ones keep their earlier flagBits and weightValue.
		if (client.npcs[npcIndex] == null) {
			if (i <= -1277445737) {
				throw new IllegalStateException();
			}
			client.npcs[npcIndex] = new Npc();
			created = true;
		}
		Npc npc = client.npcs[npcIndex];
		// Appends the index to npcIndices, raising npcCount first so the slot used is the new
		// count minus 1.
		client.npcIndices[(client.npcCount += 1024784953) * 1131205641 - 1] = npcIndex;
		npc.lastUpdateCycle = client.currentCycle * 1622819681;
		int dy = client.bitStream.readBits(5, -945962309);
		
		// The 5-bit values 0..31 become -16..15, so 30 becomes -2.
		if (dy > 15)
			dy -= 32;
		if (client.bitStream.readBits(1, -1265137404) == 1) {
			if (i <= -1277445737) {
				throw new IllegalStateException();
			}
			
			client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = npcIndex;
		}
		int direction = client.directions[client.bitStream.readBits(3, -1191162094)];
		if (created) {
			if (i <= -1277445737) {
				throw new IllegalStateException();
			}
			
			npc.flagBits = (npc.weightValue = direction * 1448126773) * 420565469;
		}
		int jump = client.bitStream.readBits(1, -1754897060);
		int dx = client.bitStream.readBits(5, -25962033);
		if (dx > 15) {
			if (i <= -1277445737) {
				throw new IllegalStateException();
			}
			dx -= 32;
		}
		int definitionId = client.bitStream.readBits(14, -1683545593);
		// The definition is loaded for every entry, new or not, and its fields are copied onto the
		// NPC.
		npc.definition = ObjectDefinition2.loadDefinition(definitionId);
		npc.size = npc.definition.width * -2119979957;
		npc.routeSeed = npc.definition.category * 1818473641;
		// When routeSeed works out to 0, weightValue is cleared even if it was just set from the
		// direction.
		if (npc.routeSeed * 1456247057 == 0)
			npc.weightValue = 0;
		npc.idleTimer = npc.definition.sizeY * -1188833581;
		npc.cooldownA = npc.definition.shadow * 211831983;
		npc.cooldownB = npc.definition.lightness * -97533013;
		npc.cooldownC = npc.definition.depth * -1903985533;
		npc.coordKeyB = npc.definition.height * 358080739;
		npc.coordKeyC = npc.definition.ambient * -459782473;
		npc.stanceSeed = npc.definition.contrast * -1011633567;
		// Offsets are relative to the local player's first path tile, so dx -2 with pathX[0] 50
		// gives x 48.
		int targetX = dx + GameState.localPlayer.pathX[0];
		int targetY = dy + GameState.localPlayer.pathY[0];
		boolean teleport;
		if (jump == 1) {
			if (i <= -1277445737) {
				throw new IllegalStateException();
			}
			teleport = true;
		} else {
			teleport = false;
		}
		npc.moveTo(targetX, targetY, teleport, (byte) -11);
	}
	// Reached after the loop on both break paths: too few bits left, or index 32767.
	client.bitStream.finishBitAccess(1458485282);
}

	public void readAllOpcodes(ByteBuffer buffer, int library) {

		for (;;) {
			int b = buffer.readUnsignedByte5(845399538);

			if (b == 0)
				break;

			decodeOpcode(buffer, b, library, 143035913);
		}
	}

static final void drawTextBox(String text,
		boolean drawAsImage, byte guard) {
	// Text starts at (10,10) and the box lies PADDING (4) outside it. For text 100 wide on two
	// lines, textHeight is 26 and the box is at (6,6), 108 by 34.
	int boxX = PADDING + 6;
	int boxY = PADDING + 6;
	int textWidth = SceneEffect.gameState.lineWidth(text, 250);
	int textHeight = 13 * SceneEffect.gameState.lineCount(text, 250);
	// Filled black (0) and then outlined white (16777215 is 0xFFFFFF) before the text is drawn on
	// top.
	DrawUtil.fillRect(boxX - PADDING, boxY - PADDING, textWidth + PADDING + PADDING, textHeight + PADDING + PADDING, 0);
	DrawUtil.drawRect(boxX - PADDING, boxY - PADDING, textWidth + PADDING + PADDING, textHeight + PADDING + PADDING, 16777215);
	SceneEffect.gameState.drawInBox(text, boxX, boxY, textWidth, textHeight, 16777215, -1, 1, 1, 0);
	ItemDefs.invalidate(boxX - PADDING, boxY - PADDING, textWidth + PADDING + PADDING, textHeight + PADDING + PADDING, 1373371128);

	// With drawAsImage the frame buffer is drawn straight to the canvas, and any failure there
	// falls back to a full repaint. Otherwise widgets in the text area are flagged. A guard of 80
	// or less throws on the image path.
	if (drawAsImage) {
		if (guard<=80) throw new IllegalStateException();
		try {
			Graphics graphics = ResourceStream.canvas.getGraphics();
			SequencedObject.frameBuffer.drawRegion(graphics, 0, 0, -1274844812);
		} catch (Exception ex) {
			ResourceStream.canvas.repaint();
		}
	} else
		CollisionChecker.flagWidgetsInArea(boxX, boxY, textWidth, textHeight, 592326704);

}

	static FileArchive archiveIndex;
}
