/*
 * Decodes floor overlay definitions from group 4 of a file archive and converts their packed RGB
 * colours into hue, saturation and lightness on a 256 scale, caching results in an LruCache built
 * with 64 and keyed by id. The static lookups check the cache, then read the file, run the opcode
 * decoder, then applyColor, then store the result, so an archive must be set before the first
 * miss. The class also holds static routines that share no Overlay instance state: a per-frame
 * click-marker and debug-text drawer, an RGB blender, a sound-channel pump, a client-script
 * interpreter working on shared int and string stacks, a flame palette renderer and a sprite-sheet
 * loader. These routines read and write static state held by other classes.
 */
import java.util.Date;

// Floor overlay definition: opcode decoding, RGB-to-HSL conversion and cached lookup.
public class Overlay extends BaseCanvas {

	/**
	 * Written only by opcode 2, from one unsigned byte stored multiplied by -400574909; the
	 * constructor gives it a non-zero stored starting value.
	 */
	public int texture;

	/**
	 * Shared by every id lookup below and emptied by clearCache and clearCacheAll; a definition
	 * stays cached even when its archive file was missing, so later lookups for that id skip the
	 * archive.
	 */
	static LruCache cache = new LruCache(64);

	/**
	 * Read by every lookup on a cache miss; setArchive, setModelArchive and setSpriteArchive all
	 * write this one field, so whichever of them ran last decides where overlays come from.
	 */
	static FileArchive archive;

	public static final int defaultHue = 80;

	/**
	 * The constructor sets this true and opcode 5 sets it false; no opcode sets it back to true.
	 */
	public boolean hideUnderlay;

	/**
	 * Overlay colour read by opcode 7 as a 24-bit medium and stored scaled; applyColor, refreshHsl
	 * and refreshHslAlt compare its read-back with -1 and skip the overlay-colour conversion in
	 * that case.
	 */
	public int rgb;

	/**
	 * Hue output of the most recent rgbToHsl call; after applyColor it holds the underlay colour's
	 * hue, because the underlay is converted last.
	 */
	public int hue;

	/**
	 * Saturation output of the most recent conversion, clamped into 0..255 before storage; after
	 * applyColor it belongs to the underlay colour.
	 */
	public int pageDepth;

	static final int maxOpacity = 88;

	static FileArchive spriteCache;

	static final int minOpacity = 39;

	/**
	 * Lightness of the overlay colour, copied out of brightness before the underlay conversion
	 * overwrites it; unchanged when rgb reads back as -1.
	 */
	public int finalLightness;

	public static final int flagCount = 26;

	/**
	 * Underlay colour read by opcode 1 as a 24-bit medium; the constructor starts it at 0, and
	 * applyColor converts it unconditionally.
	 */
	public int underlayRgb;

	/**
	 * Saturation of the overlay colour, copied from pageDepth while it still holds the overlay
	 * result.
	 */
	public int finalSaturation;

	public static AsyncRequestQueue sprite;

	/**
	 * Lightness output of the most recent conversion, clamped into 0..255 before storage.
	 */
	public int brightness;

	static final int blendLimit = 50;

	/**
	 * Hue of the overlay colour, copied from hue between the two conversions in applyColor.
	 */
	public int finalHue;

	public static final int edgeLimit = 179;

	/**
	 * Base added to the local player's tile X in drawDebugOverlay and in script opcode 3308, so
	 * both derive the same absolute tile column.
	 */
	static int offsetX;

	/**
	 * Reads opcode records until a zero opcode, handing each to readOpcodeChecked with a mode
	 * small enough that it never throws. The mode check on the terminator runs only after the
	 * whole buffer has been consumed, so a mode at or above 1790449295 throws after all fields
	 * were already set.
	 */
	void decodeFrom(ByteBuffer buffer, int id, int mode) {
		while (true) {
			// Each record starts with one unsigned byte; zero is the terminator, so an empty
			// definition is a single zero byte.
			int opcode = buffer.readUnsignedByte(301482810);
			if (opcode == 0) {
				if (mode >= 1790449295) {
					throw new IllegalStateException();
				}
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -1566795404);
		}
	}

	/**
	 * Converts the overlay colour first and copies its hue, saturation and lightness into the
	 * final fields, then converts the underlay colour, which leaves hue, pageDepth and brightness
	 * holding the underlay's values. Reversing the order would make the final fields take the
	 * underlay colour. A flag other than -1427139108 throws, but only when an overlay colour is
	 * present.
	 */
	void applyColor(int flag) {
		if (rgb * -1156167033 != -1) {
			if (flag != -1427139108) {
				throw new IllegalStateException();
			}
			rgbToHsl(rgb * -1156167033, 1471536495);
			finalHue = hue * -772766853;
			finalSaturation = pageDepth * 1601426263;
			finalLightness = brightness * -295347619;
		}
		// Runs whether or not an overlay colour exists; a definition with no opcode 1 converts the
		// constructor's underlay value 0.
		rgbToHsl(underlayRgb * 1746364053, -1567977445);
	}

	/**
	 * Applies one record: opcodes 1 and 7 each read three bytes, opcode 2 reads one byte and
	 * opcode 5 reads nothing. Any other opcode reads nothing and leaves every field unchanged.
	 */
	void readOpcode(ByteBuffer buffer, int opcode, int id) {
		if (opcode == 1) {
			underlayRgb = buffer.readMedium(949691491) * 1419195581;
			return;
		}
		if (opcode == 2) {
			texture = buffer.readUnsignedByte(1836451752) * -400574909;
			return;
		}
		if (opcode == 5) {
			hideUnderlay = false;
			return;
		}
		if (opcode == 7) {
			rgb = buffer.readMedium(-2009146058) * -427271369;
			return;
		}
	}

	/**
	 * Must be called before the first cache miss; a lookup with a null archive throws
	 * NullPointerException at getFile.
	 */
	public static void setArchive(FileArchive archive) {
		Overlay.archive = archive;
	}

	/**
	 * Converts a packed 0xRRGGBB value to HSL in three steps: channels are divided by 256, so 255
	 * becomes 0.99609; lightness is the mean of the largest and smallest channel; saturation and
	 * hue follow the usual piecewise formulas. Results are scaled by 256 and truncated. For
	 * 0xFF0000 the products are hue 0, saturation 256 and lightness 127, and the saturation is the
	 * case the upper clamp exists for. A mode of 65535 throws at several points or returns before
	 * any field is written.
	 */
	void rgbToHsl(int rgb, int mode) {
		// Dividing by 256 rather than 255 keeps every channel below 1, so the lightness product
		// never exceeds 255 for a 24-bit input.
		double red = (rgb >> 16 & 0xff) / 256.0d;
		double green = (rgb >> 8 & 0xff) / 256.0d;
		double blue = (rgb & 0xff) / 256.0d;
		double minC = red;
		if (green < minC) {
			minC = green;
		}
		if (blue < minC) {
			if (mode == 65535) {
				throw new IllegalStateException();
			}
			minC = blue;
		}
		double maxC = red;
		if (green > maxC) {
			if (mode == 65535) {
				throw new IllegalStateException();
			}
			maxC = green;
		}
		if (blue > maxC) {
			if (mode == 65535) {
				throw new IllegalStateException();
			}
			maxC = blue;
		}
		double hueValue = 0.0d;
		double sat = 0.0d;
		// Lightness alone decides which saturation formula applies below; grey inputs such as
		// 0x808080 have equal min and max and keep hue and saturation 0 with lightness 128.
		double light = (maxC + minC) / 2.0d;
		// Equal min and max means no hue or saturation, and it also prevents the divisions by maxC
		// - minC below from dividing by zero.
		if (minC != maxC) {
			if (mode == 65535) {
				return;
			}
			// Below half lightness, saturation is the spread over the sum; any colour with one
			// channel at 0 lands here with saturation exactly 1.0, giving the product 256.
			if (light < 0.5d) {
				if (mode == 65535) {
					throw new IllegalStateException();
				}
				sat = (maxC - minC) / (minC + maxC);
			}
			// Kept as a separate if rather than else; since it tests the complement it never
			// overwrites the value chosen just above.
			if (light >= 0.5d) {
				sat = (maxC - minC) / ((2.0d - maxC) - minC);
			}
			// Red wins ties, so 0xFF00FF takes this branch and gets hueValue -1, which truncates
			// to a hue product of -42; hue is never clamped, so red-dominant colours with more
			// blue than green produce negative hues.
			if (red == maxC) {
				if (mode == 65535) {
					throw new IllegalStateException();
				}
				hueValue = (green - blue) / (maxC - minC);
			} else if (maxC == green) {
				hueValue = ((blue - red) / (maxC - minC)) + 2.0d;
			} else if (maxC == blue) {
				hueValue = 4.0d + ((red - green) / (maxC - minC));
			}
		}
		hue = (int) ((hueValue / 6.0d) * 256.0d) * 1419856297;
		pageDepth = (int) (sat * 256.0d) * 782935915;
		brightness = (int) (light * 256.0d) * -976503779;
		// Only saturation and lightness are forced into 0..255; above 255 the stored clamp values
		// are fixed constants rather than the raw product.
		if (pageDepth * 481381699 < 0) {
			if (mode == 65535) {
				throw new IllegalStateException();
			}
			pageDepth = 0;
		} else if (pageDepth * 481381699 > 255) {
			pageDepth = 2080162709;
		}
		if (brightness * 1074849333 < 0) {
			if (mode == 65535) {
				throw new IllegalStateException();
			}
			brightness = 0;
		} else if (brightness * 1074849333 > 255) {
			brightness = 99639523;
		}
	}

	/**
	 * Same record handling as readOpcode, plus opcode 8, which is accepted but carries no payload
	 * and sets nothing. Every decode loop in this class passes a mode below 16711680, so the guard
	 * exceptions here do not fire for them.
	 */
	void readOpcodeChecked(ByteBuffer buffer, int opcode, int id, int mode) {
		if (opcode == 1) {
			underlayRgb = buffer.readMedium(-1231118746) * 1419195581;
			return;
		}
		if (opcode == 2) {
			if (mode >= 16711680) {
				throw new IllegalStateException();
			}
			texture = buffer.readUnsignedByte(-239148001) * -400574909;
			return;
		}
		if (opcode == 5) {
			if (mode >= 16711680) {
				throw new IllegalStateException();
			}
			hideUnderlay = false;
			return;
		}
		if (opcode == 7) {
			if (mode >= 16711680) {
				throw new IllegalStateException();
			}
			rgb = buffer.readMedium(-1020275731) * -427271369;
			return;
		}
		// Opcode 8 returns without reading, so the byte after it is read as the next opcode.
		if (opcode == 8) {
			if (mode >= 16711680) {
				throw new IllegalStateException();
			}
			return;
		}
	}

	/**
	 * Runs each frame to draw the click-marker cross, recompute client.chatBlocked from the local
	 * player's tile, and, when client.cameraDriftX is set, draw the frame rate and used heap in
	 * the top area. With flag equal to 1016146699 the method throws or returns at the first
	 * guarded step it reaches, so callers pass some other value. The x and y arguments only offset
	 * the debug text.
	 */
	static final void drawDebugOverlay(int x, int y, int w, int h, int flag) {
		int memColour;
		if (client.clickMarkerState * -692699573 == 1) {
			if (flag == 1016146699) {
				throw new IllegalStateException();
			}
			// The cross is drawn 8 pixels up and left of the click point. clickMarkerCycle/100 picks the
			// frame. Type 2 uses the frames 4 further into the sheet.
			SpriteSheets.crossSprites[(client.clickMarkerCycle * -1370108199) / 100].drawAt(client.clickX * 326683643 - 8, client.clickY * 1380531473 - 8);
		}
		if (client.clickMarkerState * -692699573 == 2) {
			SpriteSheets.crossSprites[(client.clickMarkerCycle * -1370108199) / 100 + 4].drawAt(client.clickX * 326683643 - 8, client.clickY * 1380531473 - 8);
		}
		// Flag is set inside two fixed tile areas and cleared again inside a third
		client.chatBlocked = 0;
		// Position to tile: >>7 divides the player's fine coordinate by 128, rounding down, and
		// the region base is added. For example a fine X of 6464 gives tile 50 before offsetX is
		// added.
		int tileX = (GameState.localPlayer.screenX * 807193677 >> 7) + offsetX * -1462679003;
		int tileY = (GameState.localPlayer.screenY * -250654589 >> 7) + MiscUtil.cachedPhase * 1016146699;
		// Rectangle X 3053..3156 by Y 3056..3136 sets the flag.
		if (tileX >= 3053 && tileX <= 3156) {
			if (flag == 1016146699) {
				throw new IllegalStateException();
			}
			if (tileY >= 3056) {
				if (flag == 1016146699) {
					throw new IllegalStateException();
				}
				if (tileY <= 3136) {
					if (flag == 1016146699) {
						throw new IllegalStateException();
					}
					client.chatBlocked = -952014353;
				}
			}
		}
		// Rectangle X 3072..3118 by Y 9492..9535 sets the flag; it can match even when the first
		// rectangle did not.
		if (tileX >= 3072) {
			if (flag == 1016146699) {
				throw new IllegalStateException();
			}
			if (tileX <= 3118) {
				if (flag == 1016146699) {
					throw new IllegalStateException();
				}
				if (tileY >= 9492 && tileY <= 9535) {
					if (flag == 1016146699) {
						return;
					}
					client.chatBlocked = -952014353;
				}
			}
		}
		// Clearing is tested last and only when one of the rectangles set the flag, so a tile in
		// rectangle X 3139..3199 by Y 3008..3062 ends the frame with chatBlocked back at 0.
		if (client.chatBlocked * 790160655 == 1) {
			if (flag == 1016146699) {
				return;
			}
			if (tileX >= 3139) {
				if (flag == 1016146699) {
					throw new IllegalStateException();
				}
				if (tileX <= 3199) {
					if (flag == 1016146699) {
						throw new IllegalStateException();
					}
					if (tileY >= 3008) {
						if (flag == 1016146699) {
							throw new IllegalStateException();
						}
						if (tileY <= 3062) {
							if (flag == 1016146699) {
								return;
							}
							client.chatBlocked = 0;
						}
					}
				}
			}
		}
		// The same flag is turned on and off by the chat commands ::fpson and ::fpsoff in run.
		if (client.cameraDriftX) {
			int textX = (x + 512) - 5;
			int textY = 20 + y;
			Fonts.debugFont.drawLeft("Fps:" + (client.fps * -357586013), textX, textY, 16776960, -1);
			textY += 15;
			Runtime runtime = Runtime.getRuntime();
			// Used heap is total minus free in bytes, divided by 1024 and truncated to kilobytes.
			int usedKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
			memColour = 16776960;
			// The two thresholds depend on cameraFlag: with it set, the text turns red (16711680)
			// above 32768 kB; without it, only above 65536 kB. For example 40000 kB is red with
			// the flag and stays yellow (16776960) without it.
			if (usedKb > 32768) {
				if (flag == 1016146699) {
					throw new IllegalStateException();
				}
				if (client.cameraFlag) {
					if (flag == 1016146699) {
						throw new IllegalStateException();
					}
					memColour = 16711680;
				}
			}
			if (usedKb > 65536 && !client.cameraFlag) {
				if (flag == 1016146699) {
					throw new IllegalStateException();
				}
				memColour = 16711680;
			}
			Fonts.debugFont.drawLeft("Mem:" + usedKb + "k", textX, textY, memColour, -1);
			textY += 15;
		}
	}

	/**
	 * Writes the same archive field that setArchive and the overlay lookups use.
	 */
	public static void setModelArchive(FileArchive m) {
		Overlay.archive = m;
	}

	/**
	 * Also writes the single overlay archive field; after this call lookups read overlay
	 * definitions from the archive passed here.
	 */
	public static void setSpriteArchive(FileArchive sprites) {
		Overlay.archive = sprites;
	}

	/**
	 * Cache-first lookup: a hit returns the shared instance, so callers must not change it. On a
	 * miss, file id from group 4 is decoded if present, colours are converted even when the file
	 * is missing, and the result is cached under id.
	 */
	public static Overlay getOverlay(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		// A null result means no file for this id; the definition then keeps its constructor
		// defaults.
		byte[] data = archive.getFile(4, id, 1731006288);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new ByteBuffer(data), id, -2025127040);
		}
		// Runs after decoding so the conversion sees the colours the opcodes set.
		t.applyColor(-1427139108);
		// Caches the default-valued object for missing ids too, so a missing file is looked up in
		// the archive only once while it stays cached.
		cache.put(t, id);
		return t;
	}

	/**
	 * Same steps and result as getOverlay; only the pass-through arguments differ.
	 */
	public static Overlay getOverlayById(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 1866858286);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new ByteBuffer(data), id, -895917632);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	/**
	 * Same steps and result as getOverlay.
	 */
	public static Overlay loadOverlay(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 1760982422);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new ByteBuffer(data), id, -2002862015);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	/**
	 * Same HSL conversion as rgbToHsl without the mode argument, so it never throws or returns
	 * early; it writes hue, pageDepth and brightness but not the final fields.
	 */
	void rgbToHslPlain(int rgb) {
		double red = (rgb >> 16 & 0xff) / 256.0d;
		double green = (rgb >> 8 & 0xff) / 256.0d;
		double blue = (rgb & 0xff) / 256.0d;
		double minC = red;
		if (green < minC) {
			minC = green;
		}
		if (blue < minC) {
			minC = blue;
		}
		double maxC = red;
		if (green > maxC) {
			maxC = green;
		}
		if (blue > maxC) {
			maxC = blue;
		}
		double hueValue = 0.0d;
		double sat = 0.0d;
		double light = (maxC + minC) / 2.0d;
		// Grey input keeps hue and saturation at 0 and avoids the divisions by maxC - minC.
		if (minC != maxC) {
			if (light < 0.5d) {
				sat = (maxC - minC) / (minC + maxC);
			}
			if (light >= 0.5d) {
				sat = (maxC - minC) / ((2.0d - maxC) - minC);
			}
			if (red == maxC) {
				hueValue = (green - blue) / (maxC - minC);
			} else if (maxC == green) {
				hueValue = ((blue - red) / (maxC - minC)) + 2.0d;
			} else if (maxC == blue) {
				hueValue = 4.0d + ((red - green) / (maxC - minC));
			}
		}
		hue = (int) ((hueValue / 6.0d) * 256.0d) * 1419856297;
		pageDepth = (int) (sat * 256.0d) * 782935915;
		brightness = (int) (light * 256.0d) * -976503779;
		if (pageDepth * 481381699 < 0) {
			pageDepth = 0;
		} else if (pageDepth * 481381699 > 255) {
			pageDepth = 2080162709;
		}
		if (brightness * 1074849333 < 0) {
			brightness = 0;
		} else if (brightness * 1074849333 > 255) {
			brightness = 99639523;
		}
	}

	/**
	 * Recomputes the HSL fields from the stored colours in the same order as applyColor, without
	 * its flag check, so the final fields describe the overlay colour and the working fields the
	 * underlay.
	 */
	void refreshHsl() {
		if (rgb * -1156167033 != -1) {
			rgbToHsl(rgb * -1156167033, 1366862817);
			finalHue = hue * -772766853;
			finalSaturation = pageDepth * 1601426263;
			finalLightness = brightness * -295347619;
		}
		rgbToHsl(underlayRgb * 1746364053, -1009961021);
	}

	/**
	 * Identical in effect to refreshHsl.
	 */
	void refreshHslAlt() {
		if (rgb * -1156167033 != -1) {
			rgbToHsl(rgb * -1156167033, 378663524);
			finalHue = hue * -772766853;
			finalSaturation = pageDepth * 1601426263;
			finalLightness = brightness * -295347619;
		}
		rgbToHsl(underlayRgb * 1746364053, -5624913);
	}

	/**
	 * Defaults used when a definition has no file or lacks opcodes: underlay colour 0,
	 * hideUnderlay true, and stored non-zero starting values for texture and rgb.
	 */
	Overlay() {
		this.underlayRgb = 0;
		this.texture = 400574909;
		this.hideUnderlay = true;
		this.rgb = 427271369;
	}

	/**
	 * Opcode loop like decodeFrom but with no terminator check; it stops at the first zero byte.
	 */
	void readRemaining(ByteBuffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(1958941312);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -236309665);
		}
	}

	/**
	 * Same loop as readRemaining.
	 */
	void readAll(ByteBuffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-125573611);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -956044924);
		}
	}

	/**
	 * Same loop as readRemaining.
	 */
	void readOpcodesLoop(ByteBuffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(1430891362);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -801232804);
		}
	}

	/**
	 * Handles opcodes 1, 2, 5 and 7 in one if-else chain, reading three, one, zero and three
	 * bytes; any other opcode reads nothing.
	 */
	void readOpcodeSimple(ByteBuffer buffer, int opcode, int id) {
		if (opcode == 1) {
			underlayRgb = buffer.readMedium(-952563705) * 1419195581;
		} else if (opcode == 2) {
			texture = buffer.readUnsignedByte(1473459809) * -400574909;
		} else if (opcode == 5) {
			hideUnderlay = false;
		} else if (opcode == 7) {
			rgb = buffer.readMedium(1383567180) * -1170068340;
		}
	}

	/**
	 * Follows the same min/max, lightness, saturation and hue steps as rgbToHslPlain; the channel
	 * masks and clamp comparisons here use their own constants.
	 */
	void rgbToHslRanged(int rgb) {
		double red = (rgb >> 16 & 0xff) / 256.0d;
		double green = (rgb >> 8 & 0xff) / 256.0d;
		double blue = (rgb & 0x931b921c) / 256.0d;
		double minC = red;
		if (green < minC) {
			minC = green;
		}
		if (blue < minC) {
			minC = blue;
		}
		double maxC = red;
		if (green > maxC) {
			maxC = green;
		}
		if (blue > maxC) {
			maxC = blue;
		}
		double hueValue = 0.0d;
		double sat = 0.0d;
		double light = (maxC + minC) / 2.0d;
		if (minC != maxC) {
			if (light < 0.5d) {
				sat = (maxC - minC) / (minC + maxC);
			}
			if (light >= 0.5d) {
				sat = (maxC - minC) / ((2.0d - maxC) - minC);
			}
			if (red == maxC) {
				hueValue = (green - blue) / (maxC - minC);
			} else if (maxC == green) {
				hueValue = ((blue - red) / (maxC - minC)) + 2.0d;
			} else if (maxC == blue) {
				hueValue = 4.0d + ((red - green) / (maxC - minC));
			}
		}
		hue = (int) ((hueValue / 6.0d) * 256.0d) * 1419856297;
		pageDepth = (int) (sat * 256.0d) * 782935915;
		brightness = (int) (light * 256.0d) * -976503779;
		if (pageDepth * 1020544008 < 0) {
			pageDepth = 0;
		} else if (pageDepth * -1288538743 > 255) {
			pageDepth = 2080162709;
		}
		if (brightness * 1417434020 < 0) {
			brightness = 0;
		} else if (brightness * 1074849333 > -477471274) {
			brightness = 99639523;
		}
	}

	/**
	 * Follows the same min/max, lightness, saturation and hue steps as rgbToHslPlain; the channel
	 * masks, scaling and clamp constants here are its own.
	 */
	void rgbToHslAlt(int rgb) {
		double red = (rgb >> 16 & 0x7305a419) / 256.0d;
		double green = (rgb >> 8 & 0xff) / 256.0d;
		double blue = (rgb & 0xfbb2b353) / 256.0d;
		double minC = red;
		if (green < minC) {
			minC = green;
		}
		if (blue < minC) {
			minC = blue;
		}
		double maxC = red;
		if (green > maxC) {
			maxC = green;
		}
		if (blue > maxC) {
			maxC = blue;
		}
		double hueValue = 0.0d;
		double sat = 0.0d;
		double light = (maxC + minC) / 2.0d;
		if (minC != maxC) {
			if (light < 0.5d) {
				sat = (maxC - minC) / (minC + maxC);
			}
			if (light >= 0.5d) {
				sat = (maxC - minC) / ((2.0d - maxC) - minC);
			}
			if (red == maxC) {
				hueValue = (green - blue) / (maxC - minC);
			} else if (maxC == green) {
				hueValue = ((blue - red) / (maxC - minC)) + 2.0d;
			} else if (maxC == blue) {
				hueValue = 4.0d + ((red - green) / (maxC - minC));
			}
		}
		hue = (int) ((hueValue / 6.0d) * 256.0d) * 251665738;
		pageDepth = (int) (sat * 256.0d) * 782935915;
		brightness = (int) (light * 256.0d) * 1099609504;
		if (pageDepth * 481381699 < 0) {
			pageDepth = 0;
		} else if (pageDepth * 1219041262 > -1494517397) {
			pageDepth = 185035396;
		}
		if (brightness * 1800099239 < 0) {
			brightness = 0;
		} else if (brightness * 1074849333 > 548365635) {
			brightness = 99639523;
		}
	}

	/**
	 * The next lookup of any id reads the archive again and reruns applyColor.
	 */
	public static void clearCache() {
		cache.clear();
	}

	public static Overlay fetchOverlay(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 2072300508);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new ByteBuffer(data), id, -1491811631);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	/**
	 * Same effect as clearCache.
	 */
	public static void clearCacheAll() {
		cache.clear();
	}

	// Blends two RGB colours, alpha in 0..256 weighting dst
	static final int blendColor(int src, int dst, int alpha, byte flag) {
		int inv = 256 - alpha;
		// Blends red and blue together in one multiply via mask 0xFF00FF, and green separately via
		// 0xFF00, each with products in bits 8 and up, then shifts the sum right by 8. For black
		// src, white dst and alpha 128 this gives 0x7F007F00 plus 0x7F0000, and the shift yields
		// grey 0x7F7F7F.
		return ((((((dst & 16711935) * alpha) + ((src & 16711935) * inv)) & -16711936) + ((((dst & 65280) * alpha) + ((src & 65280) * inv)) & 16711680)) >> 8);
	}

	/**
	 * Feeds each sound channel that is open, so the sound goes on through long work.
	 */
	static final void flushPending(byte flag) {
		// Each channel is checked for null separately, so either one may be absent; the primary
		// channel is always processed before the secondary.
		if (PrimaryChannel.instance != null) {
			PrimaryChannel.instance.process((byte) -1);
		}
		if (SecondaryChannel.instance != null) {
			SecondaryChannel.instance.process((byte) -1);
		}
	}

	// Runs the script named by the event's first slot; guard is an integrity value that must stay below -1806830834
	static void run(NameUtils event, int guard) {
		// Slot 0 holds the script id; later slots are arguments copied into the script's locals.
		Object[] gen = event.slots;
		ConfigDefinition2 def = ConfigDefinition2.loadDefinition(((Integer) gen[0]).intValue());
		// A missing script ends the run silently; no trace is reported.
		if(def == null) {
			if(guard >= -1806830834) {
				throw new IllegalStateException();
			}
			return;
		}
		// Local copies of the stack tops and the instruction index. i starts at -1 because the
		// fetch loop increments before reading, so the first instruction run is index 0.
		int stacki = 0;
		int strc = 0;
		int i = -1;
		int[] opcodes = def.opcodes;
		int[] operands = def.operands;
		int opcode = -1;
		// Every run starts with an empty call-frame stack; opcode 21 returns from run when it sees
		// depth 0.
		ScriptInterpreter.frameDepth = 0;
		Exception attempt;
		prepare: {
			int ip;
			try {
				// Local arrays are sized from the definition's int and string local counts;
				// arguments beyond those sizes throw ArrayIndexOutOfBoundsException, which is
				// caught and reported below.
				ScriptInterpreter.intLocals = new int[def.offsetX * 673241725];
				int intIndex = 0;
				ScriptInterpreter.stringLocals = new String[def.flagsB * 438807489];
				int stringIndex = 0;
				// Integer slots fill intLocals and String slots fill stringLocals, each in slot
				// order; other object types are skipped. For slots [id, 5, "x", -2147483646] the
				// result is intLocals {5, event index} and stringLocals {"x"}.
				for(int slot = 1; slot < gen.length; slot++) {
					if(gen[slot] instanceof Integer) {
						int stackv = (Integer) gen[slot];
						// Integers from -2147483647 to -2147483639 are placeholders replaced by
						// event data: flags, index, end-node component id, count, end-node
						// keyHash, start-node component id, start-node keyHash, start offset and
						// length, in that order.
						if(stackv == -2147483647) {
							stackv = event.flags * 1957976431;
						}
						if(stackv == -2147483646) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							stackv = event.index * -275675137;
						}
						// A missing end node gives -1 rather than throwing.
						if(stackv == -2147483645) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int widgetValue;
							if(event.endNode != null) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								widgetValue = event.endNode.componentId * 976778509;
							} else {
								widgetValue = -1;
							}
							stackv = widgetValue;
						}
						if(stackv == -2147483644) {
							if(guard >= -1806830834) {
								return;
							}
							stackv = event.count * 940126635;
						}
						if(stackv == -2147483643) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int widgetValue;
							if(event.endNode != null) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								widgetValue = event.endNode.keyHash * 534465469;
							} else {
								widgetValue = -1;
							}
							stackv = widgetValue;
						}
						// The start-node placeholders give -1 when no start node is attached.
						if(stackv == -2147483642) {
							if(guard >= -1806830834) {
								return;
							}
							int widgetValue;
							if(event.startNode != null) {
								if(guard >= -1806830834) {
									return;
								}
								widgetValue = event.startNode.componentId * 976778509;
							} else {
								widgetValue = -1;
							}
							stackv = widgetValue;
						}
						if(stackv == -2147483641) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int widgetValue;
							if(event.startNode != null) {
								if(guard >= -1806830834) {
									return;
								}
								widgetValue = event.startNode.keyHash * 534465469;
							} else {
								widgetValue = -1;
							}
							stackv = widgetValue;
						}
						if(stackv == -2147483640) {
							if(guard >= -1806830834) {
								return;
							}
							stackv = event.startOffset * -64381835;
						}
						if(stackv == -2147483639) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							stackv = event.length * -1983675281;
						}
						ScriptInterpreter.intLocals[intIndex++] = stackv;
					} else if(gen[slot] instanceof String) {
						if(guard >= -1806830834) {
							throw new IllegalStateException();
						}
						String stackstring = (String) gen[slot];
						// The string placeholder "event_opbase" is replaced with the event's name
						// text.
						if(stackstring.equals("event_opbase")) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							stackstring = event.nameText;
						}
						ScriptInterpreter.stringLocals[stringIndex++] = stackstring;
					}
				}
				ip = 0;
			} catch(Exception ex) {
				attempt = ex;
				break prepare;
			}
			// Opcodes under 100 go through the fast inner loop; 21 and 25..48 leave it through the
			// labelled blocks; 100 and above break to the widget and game section; anything
			// unmatched reaches the IllegalStateException at the end and is reported.
			execute: while(true) {
				highOpcode: {
					lowOpcode: {
						try {
							while(true) {
								// ip is not reset on calls, so the 200000 limit counts every
								// instruction of this run including called scripts, stopping
								// endless loops.
								if(++ip > 200000) {
									if(guard >= -1806830834) {
										return;
									}
									throw new RuntimeException();
								}
								i++;
								opcode = opcodes[i];
								if(opcode >= 100) {
									break highOpcode;
								}
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								// Opcode 0 pushes the instruction's int operand.
								if(opcode == 0) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ScriptInterpreter.intStack[stacki++] = operands[i];
									continue;
								}
								// Opcodes 1 and 2 read and write player variables; a write also
								// calls applyState so dependent state follows the new value.
								if(opcode == 1) {
									int varp = operands[i];
									ScriptInterpreter.intStack[stacki++] = VarBits.varps[varp];
									continue;
								}
								if(opcode == 2) {
									if(guard >= -1806830834) {
										return;
									}
									int varp = operands[i];
									VarBits.varps[varp] = ScriptInterpreter.intStack[--stacki];
									ObjectDefinition4.applyState(varp, -1990355228);
									continue;
								}
								if(opcode == 3) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ScriptInterpreter.stringStack[strc++] = def.stringOperands[i];
									continue;
								}
								// Jumps are relative to the current index, and the next fetch adds
								// one more; at i = 10 with operand 3 the next instruction run is
								// 14.
								if(opcode == 6) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									i += operands[i];
									continue;
								}
								// Comparisons pop two values, the first pushed being the left
								// side: 7 branches on not equal, 8 on equal, 9 on less than and 10
								// on greater than.
								if(opcode == 7) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									stacki -= 2;
									if(ScriptInterpreter.intStack[stacki] != ScriptInterpreter.intStack[1 + stacki]) {
										if(guard >= -1806830834) {
											return;
										}
										i += operands[i];
									}
									continue;
								}
								if(opcode == 8) {
									if(guard >= -1806830834) {
										return;
									}
									stacki -= 2;
									if(ScriptInterpreter.intStack[1 + stacki] == ScriptInterpreter.intStack[stacki]) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										i += operands[i];
									}
									continue;
								}
								if(opcode == 9) {
									stacki -= 2;
									if(ScriptInterpreter.intStack[stacki] < ScriptInterpreter.intStack[stacki + 1]) {
										i += operands[i];
									}
									continue;
								}
								// Any other low opcode leaves the inner loop to be matched below.
								if(opcode != 10) {
									break;
								}
								if(guard >= -1806830834) {
									return;
								}
								stacki -= 2;
								if(ScriptInterpreter.intStack[stacki] > ScriptInterpreter.intStack[1 + stacki]) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									i += operands[i];
								}
							}
							// Opcode 21 returns from a script: at depth 0 the whole run ends,
							// otherwise the caller's frame is restored.
							if(opcode != 21) {
								break lowOpcode;
							}
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							if(ScriptInterpreter.frameDepth * 1443791195 == 0) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								return;
							}
						} catch(Exception ex) {
							attempt = ex;
							break;
						}
						try {
							// Restores the caller's definition, instruction arrays, index and
							// locals. The saved index is the call instruction's own, so the next
							// increment resumes just after the call.
							RegionLoader2 frame = ScriptInterpreter.frameStack[(ScriptInterpreter.frameDepth += 416430381) * 1443791195];
							def = frame.listener;
							opcodes = def.opcodes;
							operands = def.operands;
							i = frame.seed * -502731887;
							ScriptInterpreter.intLocals = frame.values;
							ScriptInterpreter.stringLocals = frame.names;
							continue;
						} catch(Exception ex) {
							attempt = ex;
							break;
						}
					}
					try {
						// Opcodes 25 and 27 read and write a varbit through VarBits.
						if(opcode == 25) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int varbit = operands[i];
							ScriptInterpreter.intStack[stacki++] = VarBits.getVarBit(varbit);
							continue;
						}
						if(opcode == 27) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							VarBits.setVarBitAlt(operands[i], ScriptInterpreter.intStack[--stacki]);
							continue;
						}
						// 31 branches when the earlier-pushed value is less than or equal, 32 when
						// greater than or equal, with the same relative jump as opcode 6.
						if(opcode == 31) {
							stacki -= 2;
							if(ScriptInterpreter.intStack[stacki] <= ScriptInterpreter.intStack[stacki + 1]) {
								if(guard >= -1806830834) {
									return;
								}
								i += operands[i];
							}
							continue;
						}
						if(opcode == 32) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							stacki -= 2;
							if(ScriptInterpreter.intStack[stacki] >= ScriptInterpreter.intStack[1 + stacki]) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								i += operands[i];
							}
							continue;
						}
						// 33..36 move values between the stacks and the current frame's locals,
						// indexed by the operand.
						if(opcode == 33) {
							ScriptInterpreter.intStack[stacki++] = ScriptInterpreter.intLocals[operands[i]];
							continue;
						}
						if(opcode == 34) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							ScriptInterpreter.intLocals[operands[i]] = ScriptInterpreter.intStack[--stacki];
							continue;
						}
						if(opcode == 35) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							ScriptInterpreter.stringStack[strc++] = ScriptInterpreter.stringLocals[operands[i]];
							continue;
						}
						if(opcode == 36) {
							if(guard >= -1806830834) {
								return;
							}
							ScriptInterpreter.stringLocals[operands[i]] = ScriptInterpreter.stringStack[--strc];
							continue;
						}
						// Joins the top count strings in push order into one. With strc 5 and
						// count 3, slots 2..4 are joined, the result lands in slot 2 and strc
						// becomes 3.
						if(opcode == 37) {
							int count = operands[i];
							strc -= count;
							String joined = ArchiveUtils.joinRange(ScriptInterpreter.stringStack, strc, count, 1915342560);
							ScriptInterpreter.stringStack[strc++] = joined;
							continue;
						}
						// 38 and 39 drop the top int or string without using it.
						if(opcode == 38) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							stacki--;
							continue;
						}
						if(opcode == 39) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							strc--;
							continue;
						}
						if(opcode == 40) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							// Script call: the callee's int and string arguments are the top
							// values of each stack, first pushed going to index 0. With a callee
							// taking two ints and stack [..., 7, 9], args becomes {7, 9}.
							ConfigDefinition2 callee = ConfigDefinition2.loadDefinition(operands[i]);
							int[] args = new int[callee.offsetX * 673241725];
							String[] fargs = new String[callee.flagsB * 438807489];
							for(int k = 0; k < callee.widthHint * 22981575; k++) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								args[k] = ScriptInterpreter.intStack[stacki - callee.widthHint * 22981575 + k];
							}
							for(int k = 0; k < callee.heightHint * 1796245323; k++) {
								if(guard >= -1806830834) {
									return;
								}
								fargs[k] = ScriptInterpreter.stringStack[k + (strc - callee.heightHint * 1796245323)];
							}
							// Arguments are popped only after both copies, so the loops above read
							// them in place.
							stacki -= callee.widthHint * 22981575;
							strc -= callee.heightHint * 1796245323;
							// The saved frame records the caller's definition, current index and
							// locals so opcode 21 can resume it.
							RegionLoader2 refer = new RegionLoader2();
							refer.listener = def;
							refer.seed = i * 2031826289;
							refer.values = ScriptInterpreter.intLocals;
							refer.names = ScriptInterpreter.stringLocals;
							ScriptInterpreter.frameStack[(ScriptInterpreter.frameDepth -= 416430381) * 1443791195 - 1] = refer;
							def = callee;
							opcodes = def.opcodes;
							operands = def.operands;
							// -1 so the callee starts at its instruction 0 after the next
							// increment.
							i = -1;
							ScriptInterpreter.intLocals = args;
							ScriptInterpreter.stringLocals = fargs;
							continue;
						}
						// 42 and 43 read and write client-wide int variables indexed by the
						// operand.
						if(opcode == 42) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							ScriptInterpreter.intStack[stacki++] = client.varcInts[operands[i]];
							continue;
						}
						if(opcode == 43) {
							if(guard >= -1806830834) {
								return;
							}
							client.varcInts[operands[i]] = ScriptInterpreter.intStack[--stacki];
							continue;
						}
						if(opcode == 44) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							// The operand packs the array number in its high 16 bits and a type
							// code in its low 16 bits; operand 0x00020069 defines array 2 with
							// type 105.
							int arrayId = operands[i] >> 16;
							int typeID = operands[i] & 0xffff;
							int length = ScriptInterpreter.intStack[--stacki];
							// Lengths from 0 to 5000 are accepted; anything else throws
							// RuntimeException and is reported.
							if(length >= 0) {
								if(guard >= -1806830834) {
									return;
								}
								if(length <= 5000) {
									ScriptInterpreter.arrayLengths[arrayId] = length;
									int fill = -1;
									// Type 105 arrays start filled with 0, every other type with
									// -1.
									if(typeID == 105) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										fill = 0;
									}
									for(int k = 0; k < length; k++) {
										ScriptInterpreter.intArrays[arrayId][k] = fill;
									}
									continue;
								}
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
							}
							throw new RuntimeException();
						}
						// Reads are checked against the recorded length, not the backing array, so
						// an index past the defined length throws even when storage exists.
						if(opcode == 45) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int arrayId = operands[i];
							int index = ScriptInterpreter.intStack[--stacki];
							if(index >= 0) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								if(index < ScriptInterpreter.arrayLengths[arrayId]) {
									ScriptInterpreter.intStack[stacki++] = ScriptInterpreter.intArrays[arrayId][index];
									continue;
								}
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
							}
							throw new RuntimeException();
						}
						if(opcode == 46) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							int arrayId = operands[i];
							// Opcode 46 pops an index and a value, the index having been pushed
							// first.
							stacki -= 2;
							int index = ScriptInterpreter.intStack[stacki];
							if(index >= 0) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								if(index < ScriptInterpreter.arrayLengths[arrayId]) {
									ScriptInterpreter.intArrays[arrayId][index] = ScriptInterpreter.intStack[1 + stacki];
									continue;
								}
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
							}
							throw new RuntimeException();
						}
						// An unset client string is pushed as the text "null", not as a null
						// reference.
						if(opcode == 47) {
							String prevString = client.varcStrings[operands[i]];
							if(prevString == null) {
								if(guard >= -1806830834) {
									return;
								}
								prevString = "null";
							}
							ScriptInterpreter.stringStack[strc++] = prevString;
							continue;
						}
						if(opcode == 48) {
							client.varcStrings[operands[i]] = ScriptInterpreter.stringStack[--strc];
							continue;
						}
					} catch(Exception ex) {
						attempt = ex;
						break;
					}
				}
				try {
					int secondary;
					// An operand of 1 selects the secondary widget slot (activeWidget) for the
					// widget opcodes that follow; any other operand uses
					// ScriptState.currentWidget.
					if(operands[i] == 1) {
						if(guard >= -1806830834) {
							throw new IllegalStateException();
						}
						secondary = 1;
					} else {
						secondary = 0;
					}
					unhandled: {
						if(opcode < 1000) {
							if(guard >= -1806830834) {
								throw new IllegalStateException();
							}
							// Creates a dynamic child widget from parent id, type and child index;
							// type 0 is rejected with RuntimeException.
							if(opcode == 100) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								stacki -= 3;
								int parentId = ScriptInterpreter.intStack[stacki];
								int type = ScriptInterpreter.intStack[1 + stacki];
								int childIndex = ScriptInterpreter.intStack[2 + stacki];
								if(type == 0) {
									throw new RuntimeException();
								}
								ObjectDefinition5 parent = ObjectDefinition5.getInstance(parentId);
								// The child list is created or grown to exactly childIndex + 1
								// entries, copying old entries; for length 2 and index 2 it grows
								// to 3.
								if(parent.childDefs == null) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									parent.childDefs = new ObjectDefinition5[childIndex + 1];
								}
								if(parent.childDefs.length <= childIndex) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ObjectDefinition5[] grown = new ObjectDefinition5[1 + childIndex];
									for(int k = 0; k < parent.childDefs.length; k++) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										grown[k] = parent.childDefs[k];
									}
									parent.childDefs = grown;
								}
								// Children must be created in order: a non-zero index whose
								// previous slot is empty throws, with that index as the message.
								if(childIndex > 0) {
									if(guard >= -1806830834) {
										return;
									}
									if(parent.childDefs[childIndex - 1] == null) {
										if(guard >= -1806830834) {
											return;
										}
										throw new RuntimeException("" + (childIndex - 1));
									}
								}
								// The child takes its parent's component id and stores its index
								// in keyHash, which opcode 101 uses to find it again.
								ObjectDefinition5 child = new ObjectDefinition5();
								child.type = type * -1253066181;
								child.parentId = (child.componentId = parent.componentId) * -537675411;
								child.keyHash = childIndex * -1262368875;
								child.isNewFormat = true;
								parent.childDefs[childIndex] = child;
								// The new child becomes the selected widget of whichever slot this
								// instruction chose.
								if(secondary != 0) {
									if(guard >= -1806830834) {
										return;
									}
									ScriptInterpreter.activeWidget = child;
								} else {
									ScriptState.currentWidget = child;
								}
								ArgValidator.invalidate(parent, (short) -31148);
								continue;
							}
							// Deletes the selected child by emptying its slot in the parent's
							// list; the list keeps its length.
							if(opcode == 101) {
								if(guard >= -1806830834) {
									return;
								}
								ObjectDefinition5 child = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
								ObjectDefinition5 parent = ObjectDefinition5.getInstance(child.componentId * 976778509);
								parent.childDefs[child.keyHash * 534465469] = null;
								ArgValidator.invalidate(parent, (short) -20341);
								continue;
							}
							// Drops every dynamic child of the widget whose id is popped.
							if(opcode == 102) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
								widget.childDefs = null;
								ArgValidator.invalidate(widget, (short) -13167);
								continue;
							}
							// Looks up a child by parent id and index; pushes 1 and selects it
							// when found and the index is not -1, otherwise pushes 0.
							if(opcode == 200) {
								stacki -= 2;
								int parentId = ScriptInterpreter.intStack[stacki];
								int childIndex = ScriptInterpreter.intStack[1 + stacki];
								ObjectDefinition5 child = BufferedRandomAccessFile.lookupEntry(parentId, childIndex, (byte) -107);
								if(child != null) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									if(childIndex != -1) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										ScriptInterpreter.intStack[stacki++] = 1;
										if(secondary != 0) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											ScriptInterpreter.activeWidget = child;
											continue;
										}
										ScriptState.currentWidget = child;
										continue;
									}
								}
								ScriptInterpreter.intStack[stacki++] = 0;
								continue;
							}
						} else {
							// The labelled blocks route by hundreds: 1000s/2000s to position,
							// 1100s/2100s to style, 1200s/2200s to model, 1300s/2300s to text,
							// 1400s/2400s to hooks, and the rest to the getter and game ranges
							// that follow.
							positionOps: {
								if(opcode >= 1000) {
									if(opcode < 1100) {
										break positionOps;
									}
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
								}
								if(opcode >= 2000) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									if(opcode < 2100) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										break positionOps;
									}
								}
								styleOps: {
									if(opcode >= 1100) {
										if(opcode < 1200) {
											break styleOps;
										}
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
									}
									if(opcode >= 2100) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										if(opcode < 2200) {
											if(guard >= -1806830834) {
												return;
											}
											break styleOps;
										}
									}
									modelOps: {
										if(opcode >= 1200) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											if(opcode < 1300) {
												break modelOps;
											}
										}
										if(opcode >= 2200) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											if(opcode < 2300) {
												if(guard >= -1806830834) {
													return;
												}
												break modelOps;
											}
										}
										textOps: {
											if(opcode >= 1300) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												if(opcode < 1400) {
													break textOps;
												}
												if(guard >= -1806830834) {
													return;
												}
											}
											if(opcode >= 2300) {
												if(guard >= -1806830834) {
													return;
												}
												if(opcode < 2400) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													break textOps;
												}
											}
											hookOps: {
												if(opcode >= 1400) {
													if(opcode < 1500) {
														break hookOps;
													}
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
												}
												if(opcode >= 2400) {
													if(guard >= -1806830834) {
														return;
													}
													if(opcode < 2500) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														break hookOps;
													}
												}
												// 1500..1505 push the selected widget's position,
												// size, clipped flag and parentId.
												if(opcode < 1600) {
													if(guard >= -1806830834) {
														return;
													}
													ObjectDefinition5 selected;
													if(secondary != 0) {
														if(guard >= -1806830834) {
															return;
														}
														selected = ScriptInterpreter.activeWidget;
													} else {
														selected = ScriptState.currentWidget;
													}
													ObjectDefinition5 widget = selected;
													if(opcode == 1500) {
														ScriptInterpreter.intStack[stacki++] = widget.offsetX * -87954445;
														continue;
													}
													if(opcode == 1501) {
														ScriptInterpreter.intStack[stacki++] = widget.offsetY * -1050316303;
														continue;
													}
													if(opcode == 1502) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.width * -521897307;
														continue;
													}
													if(opcode == 1503) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.height * 224849121;
														continue;
													}
													// Booleans cross the stacks as 1 or 0.
													if(opcode == 1504) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int[] stack = ScriptInterpreter.intStack;
														int slot = stacki++;
														int flag;
														if(widget.clipped) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[slot] = flag;
														continue;
													}
													if(opcode == 1505) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.parentId * -550959583;
														continue;
													}
													break unhandled;
												}
												// 1600..1608 push scroll, text, clip, zoom and
												// shading fields of the selected widget.
												if(opcode < 1700) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													ObjectDefinition5 widget = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
													if(opcode == 1600) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = widget.scrollX * 1057480497;
														continue;
													}
													if(opcode == 1601) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = widget.scrollY * 538679559;
														continue;
													}
													if(opcode == 1602) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.stringStack[strc++] = widget.nameText;
														continue;
													}
													if(opcode == 1603) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.clipY * 1346741707;
														continue;
													}
													if(opcode == 1604) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.clipX * 1392432213;
														continue;
													}
													if(opcode == 1605) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.zoom * -1526207689;
														continue;
													}
													if(opcode == 1606) {
														ScriptInterpreter.intStack[stacki++] = widget.shadowOffset * 1307342173;
														continue;
													}
													if(opcode == 1607) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.brightnessAlt * 943107991;
														continue;
													}
													if(opcode == 1608) {
														ScriptInterpreter.intStack[stacki++] = widget.shadowStrength * -940567991;
														continue;
													}
													break unhandled;
												}
												// 1700..1702 push item id, quantity and child index
												// of the selected widget.
												if(opcode < 1800) {
													if(guard >= -1806830834) {
														return;
													}
													ObjectDefinition5 selected;
													if(secondary != 0) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														selected = ScriptInterpreter.activeWidget;
													} else {
														selected = ScriptState.currentWidget;
													}
													ObjectDefinition5 widget = selected;
													if(opcode == 1700) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.diValue * -236166795;
														continue;
													}
													if(opcode == 1701) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Quantity is 0 whenever no item is set, marked by
														// an item id of -1.
														if(widget.diValue * -236166795 != -1) {
															ScriptInterpreter.intStack[stacki++] = widget.offsetZ * 538476055;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 1702) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.keyHash * 534465469;
														continue;
													}
													break unhandled;
												}
												// 1800..1802 push override bits, an option label and
												// the name value of the selected widget.
												if(opcode < 1900) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													ObjectDefinition5 selected;
													if(secondary != 0) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														selected = ScriptInterpreter.activeWidget;
													} else {
														selected = ScriptState.currentWidget;
													}
													ObjectDefinition5 widget = selected;
													if(opcode == 1800) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -668496798), -34222868);
														continue;
													}
													if(opcode == 1801) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Option numbers are one-based; a missing array, an
														// index past the end or an empty entry all push "".
														int action = ScriptInterpreter.intStack[--stacki];
														action--;
														if(widget.options != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(action < widget.options.length) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(widget.options[action] != null) {
																	ScriptInterpreter.stringStack[strc++] = widget.options[action];
																	continue;
																}
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 1802) {
														if(guard >= -1806830834) {
															return;
														}
														if(widget.nameValue == null) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.stringStack[strc++] = "";
															continue;
														}
														ScriptInterpreter.stringStack[strc++] = widget.nameValue;
														continue;
													}
													break unhandled;
												}
												// 2500..2802 repeat the 1500..1802 getters for a
												// widget whose id is popped from the stack rather
												// than the selected one.
												if(opcode < 2600) {
													if(guard >= -1806830834) {
														return;
													}
													ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
													if(opcode == 2500) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.offsetX * -87954445;
														continue;
													}
													if(opcode == 2501) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.offsetY * -1050316303;
														continue;
													}
													if(opcode == 2502) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = widget.width * -521897307;
														continue;
													}
													if(opcode == 2503) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.height * 224849121;
														continue;
													}
													if(opcode == 2504) {
														int[] stack = ScriptInterpreter.intStack;
														int slot = stacki++;
														int flag;
														if(widget.clipped) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[slot] = flag;
														continue;
													}
													if(opcode == 2505) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.parentId * -550959583;
														continue;
													}
													break unhandled;
												}
												if(opcode < 2700) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
													if(opcode == 2600) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = widget.scrollX * 1057480497;
														continue;
													}
													if(opcode == 2601) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = widget.scrollY * 538679559;
														continue;
													}
													if(opcode == 2602) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.stringStack[strc++] = widget.nameText;
														continue;
													}
													if(opcode == 2603) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.clipY * 1346741707;
														continue;
													}
													if(opcode == 2604) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.clipX * 1392432213;
														continue;
													}
													if(opcode == 2605) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.zoom * -1526207689;
														continue;
													}
													if(opcode == 2606) {
														ScriptInterpreter.intStack[stacki++] = widget.shadowOffset * 1307342173;
														continue;
													}
													if(opcode == 2607) {
														ScriptInterpreter.intStack[stacki++] = widget.brightnessAlt * 943107991;
														continue;
													}
													if(opcode == 2608) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = widget.shadowStrength * -940567991;
														continue;
													}
													break unhandled;
												}
												if(opcode < 2800) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 2700) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
														ScriptInterpreter.intStack[stacki++] = widget.diValue * -236166795;
														continue;
													}
													if(opcode == 2701) {
														if(guard >= -1806830834) {
															return;
														}
														ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
														if(widget.diValue * -236166795 != -1) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.intStack[stacki++] = widget.offsetZ * 538476055;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													// Pushes 1 when the interface id popped is in
													// client.objectCache, else 0.
													if(opcode == 2702) {
														int interfaceId = ScriptInterpreter.intStack[--stacki];
														if((ClientUtils) client.objectCache.get(interfaceId) != null) {
															ScriptInterpreter.intStack[stacki++] = 1;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													break unhandled;
												}
												if(opcode < 2900) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													ObjectDefinition5 widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
													if(opcode == 2800) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -1778164997), -1917225743);
														continue;
													}
													if(opcode == 2801) {
														if(guard >= -1806830834) {
															return;
														}
														int action = ScriptInterpreter.intStack[--stacki];
														action--;
														if(widget.options != null && action < widget.options.length) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(widget.options[action] != null) {
																ScriptInterpreter.stringStack[strc++] = widget.options[action];
																continue;
															}
															if(guard >= -1806830834) {
																return;
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 2802) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														if(widget.nameValue == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.stringStack[strc++] = "";
															continue;
														}
														ScriptInterpreter.stringStack[strc++] = widget.nameValue;
														continue;
													}
													break unhandled;
												}
												// 3100..3109 are game actions: chat message, overlay
												// apply, event flush, packets and presses.
												if(opcode < 3200) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 3100) {
														if(guard >= -1806830834) {
															return;
														}
														SequencePlayer.sendChatMessage(0, "", ScriptInterpreter.stringStack[--strc], -698534070);
														continue;
													}
													if(opcode == 3101) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														GameActions.applyOverlay(GameState.localPlayer, ScriptInterpreter.intStack[stacki], ScriptInterpreter.intStack[1 + stacki], (byte) 82);
														continue;
													}
													if(opcode == 3103) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Flushes through LocDefinition with no stack
														// effect.
														LocDefinition.flushEvents(1371045625);
														continue;
													}
													// Invalid number text sends 0 in packet 53 rather
													// than failing.
													if(opcode == 3104) {
														String input = ScriptInterpreter.stringStack[--strc];
														int number = 0;
														if(TextUtil.isValidInt(input)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															number = TextUtil.parseDecimal(input);
														}
														client.outBuffer.writeOpcode(53, -1710317388);
														client.outBuffer.writeInt(number, 1990845133);
														continue;
													}
													// Packets 171 and 220 carry a length byte of the
													// text length plus one, then the string.
													if(opcode == 3105) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String input = ScriptInterpreter.stringStack[--strc];
														client.outBuffer.writeOpcode(171, -1710317388);
														client.outBuffer.writeByte(input.length() + 1, 594218508);
														client.outBuffer.writeString(input, 1214705948);
														continue;
													}
													if(opcode == 3106) {
														String input = ScriptInterpreter.stringStack[--strc];
														client.outBuffer.writeOpcode(220, -1710317388);
														client.outBuffer.writeByte(input.length() + 1, -1538318181);
														client.outBuffer.writeString(input, 1214705948);
														continue;
													}
													// Scans the visible players in index order for the
													// first name matching case-insensitively, routes
													// toward that player, then sends a packet chosen by
													// option: 1, 4, 6 or 7 send packets 159, 148, 88 or
													// 193 with the player index, and any other option
													// only routes.
													if(opcode == 3107) {
														if(guard >= -1806830834) {
															return;
														}
														int option = ScriptInterpreter.intStack[--stacki];
														String targetName = ScriptInterpreter.stringStack[--strc];
														int found = 0;
														for(int k = 0; k < client.playerCount * 1360206375; k++) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															Entity player = client.players[client.playerIndices[k]];
															if(player != null && player.name != null) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(player.name.equalsIgnoreCase(targetName)) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], player.pathX[0], player.pathY[0],
																			false, 0, 0, 1, 1, 0, 2, -1910517249);
																	if(option == 1) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		client.outBuffer.writeOpcode(159, -1710317388);
																		client.outBuffer.writeShortMixed(client.playerIndices[k], (short) -14362);
																	} else if(option == 4) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		client.outBuffer.writeOpcode(148, -1710317388);
																		client.outBuffer.writeShortAdd128(client.playerIndices[k], 65408);
																	} else if(option == 6) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		client.outBuffer.writeOpcode(88, -1710317388);
																		client.outBuffer.writeShortLE(client.playerIndices[k], (byte) 121);
																	} else if(option == 7) {
																		if(guard >= -1806830834) {
																			return;
																		}
																		client.outBuffer.writeOpcode(193, -1710317388);
																		client.outBuffer.writeShortLE(client.playerIndices[k], (byte) 76);
																	}
																	found = 1;
																	break;
																}
															}
														}
														// No match sends the not-found message with the name
														// appended.
														if(found == 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															SequencePlayer.sendChatMessage(0, "", MapRegion.playerNotFound + targetName, -1425149836);
														}
														continue;
													}
													// 3108 takes a widget id pushed third and two ints
													// pushed before it; 3109 uses the selected widget
													// with two ints.
													if(opcode == 3108) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 3;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														EventTypeAction.processPress(ObjectDefinition5.getInstance(ScriptInterpreter.intStack[stacki + 2]), first, second, -1546067646);
														continue;
													}
													if(opcode == 3109) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														ObjectDefinition5 selected;
														if(secondary != 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															selected = ScriptInterpreter.activeWidget;
														} else {
															selected = ScriptState.currentWidget;
														}
														ObjectDefinition5 widget = selected;
														EventTypeAction.processPress(widget, first, second, -639965987);
														continue;
													}
													break unhandled;
												}
												if(opcode < 3300) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 3200) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 3;
														ConfigDefinition2.queueSoundEffect(ScriptInterpreter.intStack[stacki], ScriptInterpreter.intStack[1 + stacki], ScriptInterpreter.intStack[2 + stacki], 2019223421);
														continue;
													}
													// Changes the music: -1 stops it unless a jingle is
													// playing; a new song starts only if it differs from
													// the current one, the volume is non-zero and no
													// jingle plays. currentSong is updated in every
													// case, so a song skipped at volume 0 is not
													// restarted by repeating the same id.
													if(opcode == 3201) {
														int song = ScriptInterpreter.intStack[--stacki];
														musicUpdate: {
															if(song == -1) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(!client.jinglePlaying) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	GameState.musicPlayer.resetChannels(-2127655722);
																	GameState.playbackState = -1149619039;
																	GameState.archive = null;
																	break musicUpdate;
																}
															}
															if(song != -1) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(client.currentSong * 729636641 != song) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(client.musicVolume * -1356979725 != 0) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		if(!client.jinglePlaying) {
																			if(guard >= -1806830834) {
																				return;
																			}
																			FileArchive songs = ItemDefs.songIndex;
																			int volume = client.musicVolume * -1356979725;
																			GameState.playbackState = -1149619039;
																			GameState.archive = songs;
																			ClientState.musicTrack = song * -898039477;
																			GameState.fileId = 0;
																			WidgetRenderer.trackVolume = volume * 787308573;
																			StringUtils.loopTrack = false;
																			GameState.level = 1909231258;
																		}
																	}
																}
															}
														}
														client.currentSong = song * 156689633;
														continue;
													}
													// Plays a jingle only with non-zero volume and an id
													// other than -1, and marks jinglePlaying so opcode
													// 3201 leaves the music alone.
													if(opcode == 3202) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int jingle = ScriptInterpreter.intStack[stacki];
														int delay = ScriptInterpreter.intStack[stacki + 1];
														if(client.musicVolume * -1356979725 != 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(jingle != -1) {
																if(guard >= -1806830834) {
																	return;
																}
																GameState.playTrack(Actor.jingleIndex, jingle, 0, client.musicVolume * -1356979725, false,
																		(short) -23237);
																client.jinglePlaying = true;
															}
														}
														continue;
													}
													break unhandled;
												}
												// 3300..3323 push client state: cycle, container
												// contents, stats, packed position and account
												// flags.
												if(opcode < 3400) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 3300) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.currentCycle * 1835440783;
														continue;
													}
													if(opcode == 3301) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int containerId = ScriptInterpreter.intStack[stacki];
														int slot = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = ItemLookup.itemAt(containerId, slot, -2060069689);
														continue;
													}
													// Pushes the quantity in one slot; a missing
													// container, a negative slot or one past the end
													// gives 0.
													if(opcode == 3302) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int containerId = ScriptInterpreter.intStack[stacki];
														int slot = ScriptInterpreter.intStack[stacki + 1];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														Minimap container = (Minimap) Minimap.containers.get(containerId);
														int quantity;
														if(container == null) {
															quantity = 0;
														} else if(slot >= 0) {
															if(slot < container.quantities.length) {
																quantity = container.quantities[slot];
															} else {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																quantity = 0;
															}
														} else {
															quantity = 0;
														}
														stack[target] = quantity;
														continue;
													}
													// Sums the quantities of every slot holding itemId;
													// a missing container or itemId -1 gives 0.
													if(opcode == 3303) {
														stacki -= 2;
														int containerId = ScriptInterpreter.intStack[stacki];
														int itemId = ScriptInterpreter.intStack[1 + stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														Minimap container = (Minimap) Minimap.containers.get(containerId);
														int total;
														if(container == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															total = 0;
														} else if(itemId == -1) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															total = 0;
														} else {
															int sum = 0;
															for(int k = 0; k < container.quantities.length; k++) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(container.ids[k] == itemId) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	sum += container.quantities[k];
																}
															}
															total = sum;
														}
														stack[target] = total;
														continue;
													}
													// Same cache-then-archive pattern as getOverlay,
													// using group 5 and RegionLoader's cache; a missing
													// file still caches a default loader.
													if(opcode == 3304) {
														int key = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														RegionLoader cached = (RegionLoader) RegionLoader.cache.get(key);
														RegionLoader loader;
														if(cached != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															loader = cached;
														} else {
															byte[] data = RegionLoader.archive.getFile(5, key, 1896401201);
															RegionLoader created = new RegionLoader();
															if(data != null) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																created.decodeWith(new ByteBuffer(data), (short) -22463);
															}
															RegionLoader.cache.put(created, key);
															loader = created;
														}
														stack[target] = loader.count * -1552172205;
														continue;
													}
													if(opcode == 3305) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int skill = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = client.baseStats[skill];
														continue;
													}
													if(opcode == 3306) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int skill = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = client.boostedStats[skill];
														continue;
													}
													if(opcode == 3307) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int skill = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = client.skillExperience[skill];
														continue;
													}
													if(opcode == 3308) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Packs plane, tile X and tile Y as (plane << 28) +
														// (x << 14) + y. Plane 1, X 3200, Y 3200 gives
														// 268435456 + 52428800 + 3200 = 320867456.
														int plane = MarkupUtil.plane * -991355777;
														int tileX = (GameState.localPlayer.screenX * 807193677 >> 7) + offsetX * -1462679003;
														int tileY = MiscUtil.cachedPhase * 1016146699 + (GameState.localPlayer.screenY * -250654589 >> 7);
														ScriptInterpreter.intStack[stacki++] = (plane << 28) + (tileX << 14) + tileY;
														continue;
													}
													if(opcode == 3309) {
														if(guard >= -1806830834) {
															return;
														}
														// Unpacking: 3309 gives bits 14..27 (3200 in the
														// example), 3310 shifts down the plane (1), 3311
														// keeps the low 14 bits (3200). Each coordinate
														// field holds 0..16383.
														int packed = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = packed >> 14 & 0x3fff;
														continue;
													}
													if(opcode == 3310) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int packed = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = packed >> 28;
														continue;
													}
													if(opcode == 3311) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int packed = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = packed & 0x3fff;
														continue;
													}
													if(opcode == 3312) {
														if(guard >= -1806830834) {
															return;
														}
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(client.members) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 3313) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														// 3313..3315 are 3301, a parameter lookup and 3303
														// with 32768 added to the container id.
														int containerId = ScriptInterpreter.intStack[stacki] + 32768;
														int slot = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = ItemLookup.itemAt(containerId, slot, -476644543);
														continue;
													}
													if(opcode == 3314) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int containerId = 32768 + ScriptInterpreter.intStack[stacki];
														int slot = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = GameConstants.paramValue(containerId, slot, 1156848544);
														continue;
													}
													if(opcode == 3315) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int containerId = ScriptInterpreter.intStack[stacki] + 32768;
														int itemId = ScriptInterpreter.intStack[1 + stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														Minimap container = (Minimap) Minimap.containers.get(containerId);
														int total;
														if(container == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															total = 0;
														} else if(itemId == -1) {
															total = 0;
														} else {
															int sum = 0;
															for(int k = 0; k < container.quantities.length; k++) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(container.ids[k] == itemId) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	sum += container.quantities[k];
																}
															}
															total = sum;
														}
														stack[target] = total;
														continue;
													}
													if(opcode == 3316) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Values under 2 push 0.
														if(client.magicCount * 1055099163 >= 2) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.intStack[stacki++] = client.magicCount * 1055099163;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3317) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.qValue * -896243293;
														continue;
													}
													if(opcode == 3318) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.worldId * 187280449;
														continue;
													}
													if(opcode == 3321) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.jgValue * 1708023801;
														continue;
													}
													if(opcode == 3322) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.cycleCounter2 * 253244699;
														continue;
													}
													if(opcode == 3323) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														if(client.playerMod) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = 1;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													break unhandled;
												}
												// 3400 and 3408 search an enum definition for a key
												// with a linear scan; setting entries to null marks
												// a hit so the default is skipped.
												if(opcode < 3500) {
													if(opcode == 3400) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int enumId = ScriptInterpreter.intStack[stacki];
														int key = ScriptInterpreter.intStack[stacki + 1];
														ObjectDefinition4 entries = KitDefinition.getSpriteDefinition(enumId, (byte) -10);
														if(entries.separator != 's' && guard >= -1806830834) {
															return;
														}
														int k = 0;
														while(k < entries.count * 2053666373) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(entries.keys[k] != key) {
																k++;
																continue;
															}
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.stringStack[strc++] = entries.strings[k];
															entries = null;
															break;
														}
														// A missing key pushes the definition's label
														// string.
														if(entries != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.stringStack[strc++] = entries.label;
														}
														continue;
													}
													// Checks that keyType and valueType match the
													// definition; a mismatch pushes the text "null" for
													// value type 115, the character code of 's', and 0
													// otherwise.
													if(opcode == 3408) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 4;
														int keyType = ScriptInterpreter.intStack[stacki];
														int valueType = ScriptInterpreter.intStack[stacki + 1];
														int enumId = ScriptInterpreter.intStack[stacki + 2];
														int key = ScriptInterpreter.intStack[stacki + 3];
														ObjectDefinition4 entries = KitDefinition.getSpriteDefinition(enumId, (byte) -8);
														if(entries.modelId * -342135073 == keyType) {
															if(entries.separator == valueType) {
																int k = 0;
																while(k < entries.count * 2053666373) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(key != entries.keys[k]) {
																		k++;
																		continue;
																	}
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(valueType == 115) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		ScriptInterpreter.stringStack[strc++] = entries.strings[k];
																	} else {
																		ScriptInterpreter.intStack[stacki++] = entries.values[k];
																	}
																	entries = null;
																	break;
																}
																// A missing key pushes the default of the matching
																// kind: label for strings, the flags value for ints.
																if(entries != null) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(valueType == 115) {
																		ScriptInterpreter.stringStack[strc++] = entries.label;
																		continue;
																	}
																	ScriptInterpreter.intStack[stacki++] = entries.flags * -2124943005;
																}
																continue;
															}
															if(guard >= -1806830834) {
																return;
															}
														}
														if(valueType == 115) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.stringStack[strc++] = "null";
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													break unhandled;
												}
												// 3600..3625 cover the friend, ignore and clan lists
												// and the packets that change them.
												if(opcode < 3700) {
													if(opcode == 3600) {
														if(guard >= -1806830834) {
															return;
														}
														// Friend count is -2 when orValue is 0, -1 when it
														// is 1, and the list size otherwise.
														if(client.orValue * -170457999 == 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = -2;
															continue;
														}
														if(client.orValue * -170457999 == 1) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = -1;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = client.ignoreCount * -1907608035;
														continue;
													}
													if(opcode == 3601) {
														if(guard >= -1806830834) {
															return;
														}
														// Entry getters work only in state 2 with an index
														// below the count; otherwise they push "" or 0.
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.orValue * -170457999 == 2) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(index < client.ignoreCount * -1907608035) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.stringStack[strc++] = client.friends[index].name;
																continue;
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 3602) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.orValue * -170457999 == 2 && index < client.ignoreCount * -1907608035) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = client.friends[index].world * 1583501771;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3603) {
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.orValue * -170457999 == 2 && index < client.ignoreCount * -1907608035) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = client.friends[index].rank * 1823459467;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3604) {
														ChatState.setFriendRank(ScriptInterpreter.stringStack[--strc], ScriptInterpreter.intStack[--stacki], 1415416600);
														continue;
													}
													// Add friend: rejects a null name, a full list, an
													// unnormalisable name, an existing friend or ignore
													// by current or previous name, and the player's own
													// name, each with a chat message where one is sent;
													// only then is packet 81 sent.
													if(opcode == 3605) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String name = ScriptInterpreter.stringStack[--strc];
														if(name == null) {
															continue;
														}
														friendCheck: {
															// From 200 entries the list counts as full unless
															// drawEntityOverlays is 1; at 400 or more it is
															// always full.
															if(client.ignoreCount * -1907608035 >= 200) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																if(client.drawEntityOverlays * -2069102197 != 1) {
																	break friendCheck;
																}
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
															}
															if(client.ignoreCount * -1907608035 < 400) {
																String normalized = ByteArrays.normalize(name, client.loginType, -218871623);
																if(normalized == null) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	continue;
																}
																// Compares normalised current and previous names so
																// renamed entries still match.
																for(int k = 0; k < client.ignoreCount * -1907608035; k++) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	SceneLoader friend = client.friends[k];
																	String friendName = ByteArrays.normalize(friend.name, client.loginType, 240875036);
																	if(friendName != null) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		if(friendName.equals(normalized)) {
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																			SequencePlayer.sendChatMessage(0, "", name + MapRegion.alreadyFriendSuffix, -1611902487);
																			continue execute;
																		}
																	}
																	if(friend.previousName != null) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		String previous = ByteArrays.normalize(friend.previousName, client.loginType, 1486423996);
																		if(previous != null) {
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																			if(previous.equals(normalized)) {
																				if(guard >= -1806830834) {
																					throw new IllegalStateException();
																				}
																				SequencePlayer.sendChatMessage(0, "", name + MapRegion.alreadyFriendSuffix, -1938755954);
																				continue execute;
																			}
																		}
																	}
																}
																for(int k = 0; k < client.friendCount * -466500839; k++) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	SceneLoader ignored = client.ignores[k];
																	String ignoredName = ByteArrays.normalize(ignored.name, client.loginType, 1829729085);
																	if(ignoredName != null) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		if(ignoredName.equals(normalized)) {
																			if(guard >= -1806830834) {
																				return;
																			}
																			SequencePlayer.sendChatMessage(0, "", MapRegion.alreadyIgnoredPrefix + name + MapRegion.alreadyIgnoredSuffix, -1367370783);
																			continue execute;
																		}
																	}
																	if(ignored.previousName != null) {
																		if(guard >= -1806830834) {
																			return;
																		}
																		String previous = ByteArrays.normalize(ignored.previousName, client.loginType, -538634527);
																		if(previous != null) {
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																			if(previous.equals(normalized)) {
																				if(guard >= -1806830834) {
																					throw new IllegalStateException();
																				}
																				SequencePlayer.sendChatMessage(0, "", MapRegion.alreadyIgnoredPrefix + name + MapRegion.alreadyIgnoredSuffix, -552119868);
																				continue execute;
																			}
																		}
																	}
																}
																if(ByteArrays.normalize(GameState.localPlayer.name, client.loginType, -1141441743).equals(normalized)) {
																	SequencePlayer.sendChatMessage(0, "", MapRegion.cannotAddSelf, -334369673);
																	continue;
																}
																client.outBuffer.writeOpcode(81, -1710317388);
																client.outBuffer.writeByte(ByteBuffer.cstringSize(name), 1775635710);
																client.outBuffer.writeString(name, 1214705948);
																continue;
															}
														}
														SequencePlayer.sendChatMessage(0, "", MapRegion.friendListFull, -757288667);
														continue;
													}
													// Remove friend: names starting with "#" on either
													// side compare exactly, others compare after
													// normalisation.
													if(opcode == 3606) {
														String name = ScriptInterpreter.stringStack[--strc];
														if(name == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															continue;
														}
														String normalized = ByteArrays.normalize(name, client.loginType, 1466614090);
														if(normalized == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															continue;
														}
														for(int k = 0; k < client.ignoreCount * -1907608035; k++) {
															if(guard >= -1806830834) {
																return;
															}
															String friendName = client.friends[k].name;
															String friendNormalized = ByteArrays.normalize(friendName, client.loginType, -188200858);
															boolean equals;
															compareFriend: {
																if(name != null) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(friendName != null) {
																		if(!name.startsWith("#")) {
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																			if(!friendName.startsWith("#")) {
																				equals = normalized.equals(friendNormalized);
																				break compareFriend;
																			}
																		}
																		equals = name.equals(friendName);
																		break compareFriend;
																	}
																}
																equals = false;
															}
															if(equals) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																// Removes the first match by shifting later entries
																// down, records the tick, then sends packet 101 with
																// the name.
																client.ignoreCount -= 1167211573;
																for(int m = k; m < client.ignoreCount * -1907608035; m++) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	client.friends[m] = client.friends[m + 1];
																}
																client.eventTickC = client.clientTick * -595466367;
																client.outBuffer.writeOpcode(101, -1710317388);
																client.outBuffer.writeByte(ByteBuffer.cstringSize(name), 374948437);
																client.outBuffer.writeString(name, 1214705948);
																break;
															}
														}
														continue;
													}
													if(opcode == 3607) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														FriendActions.addFriendName(ScriptInterpreter.stringStack[--strc], false, 983599933);
														continue;
													}
													// Remove ignore, with the same comparison and shift
													// as 3606 but on the ignore list and with packet
													// 135.
													if(opcode == 3608) {
														if(guard >= -1806830834) {
															return;
														}
														String name = ScriptInterpreter.stringStack[--strc];
														if(name == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															continue;
														}
														String normalized = ByteArrays.normalize(name, client.loginType, 510010959);
														if(normalized == null) {
															if(guard >= -1806830834) {
																return;
															}
															continue;
														}
														for(int k = 0; k < client.friendCount * -466500839; k++) {
															String ignoredName = client.ignores[k].name;
															String ignoredNormalized = ByteArrays.normalize(ignoredName, client.loginType, 260802395);
															boolean equals;
															compareIgnore: {
																if(name != null) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(ignoredName != null) {
																		if(!name.startsWith("#")) {
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																			if(!ignoredName.startsWith("#")) {
																				equals = normalized.equals(ignoredNormalized);
																				break compareIgnore;
																			}
																			if(guard >= -1806830834) {
																				throw new IllegalStateException();
																			}
																		}
																		equals = name.equals(ignoredName);
																		break compareIgnore;
																	}
																}
																equals = false;
															}
															if(equals) {
																if(guard >= -1806830834) {
																	return;
																}
																client.friendCount -= 166127913;
																for(int m = k; m < client.friendCount * -466500839; m++) {
																	client.ignores[m] = client.ignores[m + 1];
																}
																client.eventTickC = client.clientTick * -595466367;
																client.outBuffer.writeOpcode(135, -1710317388);
																client.outBuffer.writeByte(ByteBuffer.cstringSize(name), 285831376);
																client.outBuffer.writeString(name, 1214705948);
																break;
															}
														}
														continue;
													}
													if(opcode == 3609) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														// A leading tag from imageTag(0) or imageTag(1) is
														// dropped by removing the first 7 characters before
														// the list check.
														if(!prevString.startsWith(MarkupUtil.imageTag(0))) {
															if(prevString.startsWith(MarkupUtil.imageTag(1))) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																prevString = prevString.substring(7);
															}
														} else {
															prevString = prevString.substring(7);
														}
														ScriptInterpreter.intStack[stacki++] = SocketStream.isInList(prevString, (short) -8619) ? 1 : 0;
														continue;
													}
													if(opcode == 3611) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// Clan getters push "" or 0 unless
														// client.lastChatText is set and the index is below
														// the member count.
														if(client.lastChatText != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.stringStack[strc++] = StringUtils.decodeBase37(client.lastChatText, (byte) -27);
															continue;
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 3612) {
														if(guard >= -1806830834) {
															return;
														}
														if(client.lastChatText != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = AudioChannel.clanMemberCount * -126983561;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3613) {
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.lastChatText != null) {
															if(guard >= -1806830834) {
																return;
															}
															if(index < AudioChannel.clanMemberCount * -126983561) {
																ScriptInterpreter.stringStack[strc++] = RegionLoader2.spawnTypes[index].name;
																continue;
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 3614) {
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.lastChatText != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(index < AudioChannel.clanMemberCount * -126983561) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.intStack[stacki++] = RegionLoader2.spawnTypes[index].world * -1931977797;
																continue;
															}
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3615) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.lastChatText != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(index < AudioChannel.clanMemberCount * -126983561) {
																ScriptInterpreter.intStack[stacki++] = RegionLoader2.spawnTypes[index].rank;
																continue;
															}
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3616) {
														if(guard >= -1806830834) {
															return;
														}
														ScriptInterpreter.intStack[stacki++] = BufferedRandomAccessFile.sharedMarker;
														continue;
													}
													if(opcode == 3617) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														// The name is popped even when no clan list exists,
														// keeping the stack balanced.
														if(RegionLoader2.spawnTypes == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															continue;
														}
														client.outBuffer.writeOpcode(175, -1710317388);
														client.outBuffer.writeByte(ByteBuffer.cstringSize(prevString), -221679155);
														client.outBuffer.writeString(prevString, 1214705948);
														continue;
													}
													if(opcode == 3618) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = CollisionChecker.clanRank;
														continue;
													}
													if(opcode == 3619) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ObjectDefinition.sendNameRequest(ScriptInterpreter.stringStack[--strc], -698587612);
														continue;
													}
													if(opcode == 3620) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ForwardingWidget.sendHeartbeat((byte) -67);
														continue;
													}
													if(opcode == 3621) {
														if(guard >= -1806830834) {
															return;
														}
														// Ignore count is -1 while orValue is 0.
														if(client.orValue * -170457999 == 0) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.intStack[stacki++] = -1;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = client.friendCount * -466500839;
														continue;
													}
													if(opcode == 3622) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int index = ScriptInterpreter.intStack[--stacki];
														if(client.orValue * -170457999 != 0) {
															if(guard >= -1806830834) {
																return;
															}
															if(index < client.friendCount * -466500839) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.stringStack[strc++] = client.ignores[index].name;
																continue;
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 3623) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														if(!prevString.startsWith(MarkupUtil.imageTag(0))) {
															if(prevString.startsWith(MarkupUtil.imageTag(1))) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																prevString = prevString.substring(7);
															}
														} else {
															prevString = prevString.substring(7);
														}
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(FriendActions.isNameInList(prevString, 269961727)) {
															if(guard >= -1806830834) {
																return;
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 3624) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														// Pushes 1 when clan member index names the local
														// player, ignoring case.
														if(RegionLoader2.spawnTypes != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(index < AudioChannel.clanMemberCount * -126983561
																	&& RegionLoader2.spawnTypes[index].name.equalsIgnoreCase(GameState.localPlayer.name)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.intStack[stacki++] = 1;
																continue;
															}
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 3625) {
														if(guard >= -1806830834) {
															return;
														}
														if(client.clanOwner != null) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.stringStack[strc++] = StringUtils.decodeBase37(client.clanOwner, (byte) -52);
															continue;
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													break unhandled;
												}
												// 4000..4015 are integer maths on the top two
												// values, the earlier-pushed one being the left
												// operand; 4001 with 10 then 3 pushes 7.
												if(opcode < 4100) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 4000) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = first + second;
														continue;
													}
													if(opcode == 4001) {
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = first - second;
														continue;
													}
													if(opcode == 4002) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														ScriptInterpreter.intStack[stacki++] = first * second;
														continue;
													}
													if(opcode == 4003) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														// A zero divisor throws ArithmeticException, which
														// is reported like any other failure.
														ScriptInterpreter.intStack[stacki++] = first / second;
														continue;
													}
													if(opcode == 4004) {
														int bound = ScriptInterpreter.intStack[--stacki];
														// Math.random is below 1, so 4004 gives 0..bound-1
														// and 4005 gives 0..bound.
														ScriptInterpreter.intStack[stacki++] = (int) (Math.random() * bound);
														continue;
													}
													if(opcode == 4005) {
														int bound = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = (int) (Math.random() * (1 + bound));
														continue;
													}
													if(opcode == 4006) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 5;
														int start = ScriptInterpreter.intStack[stacki];
														int end = ScriptInterpreter.intStack[1 + stacki];
														int easingTime = ScriptInterpreter.intStack[stacki + 2];
														int currentTime = ScriptInterpreter.intStack[stacki + 3];
														int time = ScriptInterpreter.intStack[4 + stacki];
														// Linear interpolation: with start 0, end 100,
														// easing 10, current 20 and time 15 it pushes 0 + 5
														// * 100 / 10 = 50.
														ScriptInterpreter.intStack[stacki++] = start + (time - easingTime) * (end - start) / (currentTime - easingTime);
														continue;
													}
													if(opcode == 4007) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														// Adds a percentage: 200 and 15 give 200 * 15 / 100
														// + 200 = 230.
														ScriptInterpreter.intStack[stacki++] = first * second / 100 + first;
														continue;
													}
													if(opcode == 4008) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														// 4008 sets, 4009 clears and 4010 tests bit second
														// of first; -1 - (1 << n) equals ~(1 << n).
														ScriptInterpreter.intStack[stacki++] = first | 1 << second;
														continue;
													}
													if(opcode == 4009) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														ScriptInterpreter.intStack[stacki++] = first & -1 - (1 << second);
														continue;
													}
													if(opcode == 4010) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if((first & 1 << second) != 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 4011) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														ScriptInterpreter.intStack[stacki++] = first % second;
														continue;
													}
													if(opcode == 4012) {
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														// A zero base gives 0 before Math.pow runs; results
														// are truncated toward zero by the cast.
														if(first == 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = 0;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = (int) Math.pow(first, second);
														continue;
													}
													if(opcode == 4013) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														if(first == 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = 0;
															continue;
														}
														// A zero root index would divide by zero in 1.0 /
														// second, so it pushes Integer.MAX_VALUE instead.
														if(second == 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = Integer.MAX_VALUE;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = (int) Math.pow(first, 1.0 / second);
														continue;
													}
													if(opcode == 4014) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														ScriptInterpreter.intStack[stacki++] = first & second;
														continue;
													}
													if(opcode == 4015) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.intStack[stacki++] = first | second;
														continue;
													}
													break unhandled;
												}
												// 4100..4120 build, convert and inspect strings.
												if(opcode < 4200) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 4100) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														int value = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.stringStack[strc++] = prevString + value;
														continue;
													}
													if(opcode == 4101) {
														strc -= 2;
														String first = ScriptInterpreter.stringStack[strc];
														String second = ScriptInterpreter.stringStack[1 + strc];
														ScriptInterpreter.stringStack[strc++] = first + second;
														continue;
													}
													if(opcode == 4102) {
														String prevString = ScriptInterpreter.stringStack[--strc];
														int value = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.stringStack[strc++] = prevString + ClientSettings.formatSignedInt(value, true, 855223542);
														continue;
													}
													if(opcode == 4103) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														ScriptInterpreter.stringStack[strc++] = prevString.toLowerCase();
														continue;
													}
													if(opcode == 4104) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														// The argument is a day count offset by 11745 and
														// turned into milliseconds; Calendar fields 5, 2 and
														// 1 are day of month, zero-based month and year.
														long millis = (11745L + ScriptInterpreter.intStack[--stacki]) * 86400000L;
														ScriptInterpreter.calendar.setTime(new Date(millis));
														int day = ScriptInterpreter.calendar.get(5);
														int month = ScriptInterpreter.calendar.get(2);
														int year = ScriptInterpreter.calendar.get(1);
														ScriptInterpreter.stringStack[strc++] = day + "-" + ScriptInterpreter.monthNames[month] + "-" + year;
														continue;
													}
													if(opcode == 4105) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														strc -= 2;
														String first = ScriptInterpreter.stringStack[strc];
														String second = ScriptInterpreter.stringStack[strc + 1];
														// Picks the second string for a female appearance
														// and the first otherwise, including when the
														// appearance is missing.
														if(GameState.localPlayer.appearance != null) {
															if(guard >= -1806830834) {
																return;
															}
															if(GameState.localPlayer.appearance.female) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.stringStack[strc++] = second;
																continue;
															}
														}
														ScriptInterpreter.stringStack[strc++] = first;
														continue;
													}
													if(opcode == 4106) {
														if(guard >= -1806830834) {
															return;
														}
														int value = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.stringStack[strc++] = Integer.toString(value);
														continue;
													}
													if(opcode == 4107) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														strc -= 2;
														ScriptInterpreter.intStack[stacki++] = NameUtils.compareIgnoreCaseAccents(ScriptInterpreter.stringStack[strc], ScriptInterpreter.stringStack[1 + strc],
																client.language * 1623071355, -284919126);
														continue;
													}
													if(opcode == 4108) {
														if(guard >= -1806830834) {
															return;
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														stacki -= 2;
														int width = ScriptInterpreter.intStack[stacki];
														int fontId = ScriptInterpreter.intStack[stacki + 1];
														// Loads the font file and builds a new raster on
														// every call, so these measurements cost an archive
														// read each time.
														byte[] data = client.fontArchive.getFile(fontId, 0, 1802071678);
														ClippedRaster font = new ClippedRaster(data);
														ScriptInterpreter.intStack[stacki++] = font.lineWidth(prevString, width);
														continue;
													}
													if(opcode == 4109) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														stacki -= 2;
														int width = ScriptInterpreter.intStack[stacki];
														int fontId = ScriptInterpreter.intStack[1 + stacki];
														byte[] data = client.fontArchive.getFile(fontId, 0, 1921082072);
														ClippedRaster font = new ClippedRaster(data);
														ScriptInterpreter.intStack[stacki++] = font.lineCount(prevString, width);
														continue;
													}
													if(opcode == 4110) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														strc -= 2;
														String first = ScriptInterpreter.stringStack[strc];
														String second = ScriptInterpreter.stringStack[1 + strc];
														// Pushes the first string when the popped int is 1,
														// the second for any other value.
														if(ScriptInterpreter.intStack[--stacki] == 1) {
															ScriptInterpreter.stringStack[strc++] = first;
															continue;
														}
														ScriptInterpreter.stringStack[strc++] = second;
														continue;
													}
													if(opcode == 4111) {
														if(guard >= -1806830834) {
															return;
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														ScriptInterpreter.stringStack[strc++] = Lang.formatMessage(prevString);
														continue;
													}
													if(opcode == 4112) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														int value = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.stringStack[strc++] = prevString + (char) value;
														continue;
													}
													if(opcode == 4113) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int value = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = ClientSettings.isValidChar((char) value, 1016440306) ? 1 : 0;
														continue;
													}
													if(opcode == 4114) {
														int value = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(ByteStream.isAsciiLetterOrDigit((char) value, (short) 255)) {
															if(guard >= -1806830834) {
																return;
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 4115) {
														if(guard >= -1806830834) {
															return;
														}
														int value = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(LetterCheck.isLetter((char) value, -1974015271)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 4116) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int value = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(ParamTable.isDigit((char) value, (byte) -23)) {
															if(guard >= -1806830834) {
																return;
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 4117) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														if(prevString != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = prevString.length();
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = 0;
														continue;
													}
													if(opcode == 4118) {
														String prevString = ScriptInterpreter.stringStack[--strc];
														stacki -= 2;
														int begin = ScriptInterpreter.intStack[stacki];
														int end = ScriptInterpreter.intStack[stacki + 1];
														ScriptInterpreter.stringStack[strc++] = prevString.substring(begin, end);
														continue;
													}
													if(opcode == 4119) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														StringBuilder sb = new StringBuilder(prevString.length());
														// Drops everything from '<' to the next '>', so
														// "a<col=ff>b" becomes "ab"; text after an unclosed
														// '<' is dropped.
														int insideTag = 0;
														for(int k = 0; k < prevString.length(); k++) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															char charAt = prevString.charAt(k);
															if(charAt == '<') {
																if(guard >= -1806830834) {
																	return;
																}
																insideTag = 1;
															} else if(charAt == '>') {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																insideTag = 0;
															} else if(insideTag == 0) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																sb.append(charAt);
															}
														}
														ScriptInterpreter.stringStack[strc++] = sb.toString();
														continue;
													}
													if(opcode == 4120) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														int value = ScriptInterpreter.intStack[--stacki];
														// The popped int is searched as a character code; -1
														// means not found.
														ScriptInterpreter.intStack[stacki++] = prevString.indexOf(value);
														continue;
													}
													break unhandled;
												}
												// 4200..4207 read item definition fields.
												if(opcode < 4300) {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													if(opcode == 4200) {
														int itemId = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.stringStack[strc++] = ItemDefs.get(itemId, (byte) -54).name;
														continue;
													}
													if(opcode == 4201) {
														stacki -= 2;
														int itemId = ScriptInterpreter.intStack[stacki];
														int action = ScriptInterpreter.intStack[1 + stacki];
														FontHolder item = ItemDefs.get(itemId, (byte) 12);
														// Action numbers 1..5 map to array slots 0..4;
														// anything else or an empty slot pushes "".
														if(action >= 1) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(action <= 5 && item.groundActions[action - 1] != null) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ScriptInterpreter.stringStack[strc++] = item.groundActions[action - 1];
																continue;
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 4202) {
														if(guard >= -1806830834) {
															return;
														}
														stacki -= 2;
														int itemId = ScriptInterpreter.intStack[stacki];
														int action = ScriptInterpreter.intStack[1 + stacki];
														FontHolder item = ItemDefs.get(itemId, (byte) -4);
														if(action >= 1) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(action <= 5) {
																if(guard >= -1806830834) {
																	return;
																}
																if(item.inventoryActions[action - 1] != null) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	ScriptInterpreter.stringStack[strc++] = item.inventoryActions[action - 1];
																	continue;
																}
															}
														}
														ScriptInterpreter.stringStack[strc++] = "";
														continue;
													}
													if(opcode == 4203) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int itemId = ScriptInterpreter.intStack[--stacki];
														ScriptInterpreter.intStack[stacki++] = ItemDefs.get(itemId, (byte) 51).value * 654485315;
														continue;
													}
													if(opcode == 4204) {
														int itemId = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(ItemDefs.get(itemId, (byte) 31).stackable * 1491869855 == 1) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													if(opcode == 4205) {
														if(guard >= -1806830834) {
															return;
														}
														int itemId = ScriptInterpreter.intStack[--stacki];
														FontHolder item = ItemDefs.get(itemId, (byte) -24);
														// 4205 swaps to the linked noteId only for items
														// without a noteTemplate, 4206 only for items with
														// one; otherwise the id is pushed back unchanged.
														if(item.noteTemplate * -1664786729 == -1 && item.noteId * 1554965355 >= 0) {
															if(guard >= -1806830834) {
																return;
															}
															ScriptInterpreter.intStack[stacki++] = item.noteId * 1554965355;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = itemId;
														continue;
													}
													if(opcode == 4206) {
														if(guard >= -1806830834) {
															return;
														}
														int itemId = ScriptInterpreter.intStack[--stacki];
														FontHolder item = ItemDefs.get(itemId, (byte) 10);
														if(item.noteTemplate * -1664786729 >= 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(item.noteId * 1554965355 >= 0) {
																ScriptInterpreter.intStack[stacki++] = item.noteId * 1554965355;
																continue;
															}
														}
														ScriptInterpreter.intStack[stacki++] = itemId;
														continue;
													}
													if(opcode == 4207) {
														if(guard >= -1806830834) {
															return;
														}
														int itemId = ScriptInterpreter.intStack[--stacki];
														int[] stack = ScriptInterpreter.intStack;
														int target = stacki++;
														int flag;
														if(ItemDefs.get(itemId, (byte) -56).members) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															flag = 1;
														} else {
															flag = 0;
														}
														stack[target] = flag;
														continue;
													}
													break unhandled;
												}
												// 5000..5017 cover chat modes, the message history
												// and sending chat.
												if(opcode < 5100) {
													if(guard >= -1806830834) {
														return;
													}
													if(opcode == 5000) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.publicChatMode * -432157873;
														continue;
													}
													if(opcode == 5001) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														stacki -= 3;
														client.publicChatMode = ScriptInterpreter.intStack[stacki] * 699952047;
														// An unknown private-mode code falls back to the
														// default mode before the three mode bytes are sent
														// in packet 2.
														Minimap.privateChatMode = SocketStream.findByCode(ScriptInterpreter.intStack[stacki + 1], 241935881);
														if(Minimap.privateChatMode == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															Minimap.privateChatMode = ChatModes.defaultMode;
														}
														client.currentNode = ScriptInterpreter.intStack[2 + stacki] * -1294682837;
														client.outBuffer.writeOpcode(2, -1710317388);
														client.outBuffer.writeByte(client.publicChatMode * -432157873, -1623670235);
														client.outBuffer.writeByte(Minimap.privateChatMode.id * 380988303, 1014430691);
														client.outBuffer.writeByte(client.currentNode * 814113155, -1908321967);
														continue;
													}
													if(opcode == 5002) {
														if(guard >= -1806830834) {
															return;
														}
														String prevString = ScriptInterpreter.stringStack[--strc];
														stacki -= 2;
														int first = ScriptInterpreter.intStack[stacki];
														int second = ScriptInterpreter.intStack[1 + stacki];
														client.outBuffer.writeOpcode(230, -1710317388);
														// Length byte counts the string's encoded size plus
														// the two trailing bytes; the first number is sent
														// minus one.
														client.outBuffer.writeByte(ByteBuffer.cstringSize(prevString) + 2, -1333188427);
														client.outBuffer.writeString(prevString, 1214705948);
														client.outBuffer.writeByte(first - 1, -42017618);
														client.outBuffer.writeByte(second, -1557228945);
														continue;
													}
													if(opcode == 5003) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														String prevString = null;
														// History indices below 100 are read; higher ones or
														// empty slots give "" here and -1 in 5004.
														if(index < 100) {
															if(guard >= -1806830834) {
																return;
															}
															prevString = client.messageTexts[index];
														}
														if(prevString == null) {
															prevString = "";
														}
														ScriptInterpreter.stringStack[strc++] = prevString;
														continue;
													}
													if(opcode == 5004) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														int index = ScriptInterpreter.intStack[--stacki];
														int type = -1;
														if(index < 100) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(client.messageTexts[index] != null) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																type = client.messageTypes[index];
															}
														}
														ScriptInterpreter.intStack[stacki++] = type;
														continue;
													}
													if(opcode == 5005) {
														if(guard >= -1806830834) {
															return;
														}
														if(Minimap.privateChatMode == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															ScriptInterpreter.intStack[stacki++] = -1;
															continue;
														}
														ScriptInterpreter.intStack[stacki++] = Minimap.privateChatMode.id * 380988303;
														continue;
													}
													if(opcode == 5008) {
														String prevString = ScriptInterpreter.stringStack[--strc];
														// Text starting with "::" is a command: a few are
														// handled here, and every command is then sent in
														// packet 119 without its prefix.
														if(prevString.startsWith("::")) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(prevString.equalsIgnoreCase("::toggleroof")) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																ClientSettings prefs = FileCache.preferences;
																boolean toggled;
																// Flips the roof preference, saves preferences, then
																// reports the new state in chat.
																if(!FileCache.preferences.enabledFlag) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	toggled = true;
																} else {
																	toggled = false;
																}
																prefs.enabledFlag = toggled;
																ConfigDefinition2.savePreferences(-1374506611);
																if(FileCache.preferences.enabledFlag) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	SequencePlayer.sendChatMessage(0, "", "Roofs are now all hidden", -1694757933);
																} else {
																	SequencePlayer.sendChatMessage(0, "",
																			"Roofs will only be removed selectively",
																			-1183991889);
																}
															}
															// The extra commands below run only when magicCount
															// is at least 2.
															if(client.magicCount * 1055099163 >= 2) {
																if(guard >= -1806830834) {
																	return;
																}
																if(prevString.equalsIgnoreCase("::gc")) {
																	System.gc();
																}
																if(prevString.equalsIgnoreCase("::clientdrop")) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	GameUtil.resetLogin((byte) -1);
																}
																if(prevString.equalsIgnoreCase("::fpson")) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	client.cameraDriftX = true;
																}
																if(prevString.equalsIgnoreCase("::fpsoff")) {
																	if(guard >= -1806830834) {
																		return;
																	}
																	client.cameraDriftX = false;
																}
																if(prevString.equalsIgnoreCase("::noclip")) {
																	// Clears flags for all 4 planes over tiles 1..102 in
																	// each direction, leaving the outermost ring
																	// untouched.
																	for(int plane = 0; plane < 4; plane++) {
																		if(guard >= -1806830834) {
																			throw new IllegalStateException();
																		}
																		for(int x = 1; x < 103; x++) {
																			if(guard >= -1806830834) {
																				return;
																			}
																			for(int y = 1; y < 103; y++) {
																				if(guard >= -1806830834) {
																					throw new IllegalStateException();
																				}
																				client.planeScenes[plane].flags[x][y] = 0;
																			}
																		}
																	}
																}
																if(prevString.equalsIgnoreCase("::errortest")) {
																	if(guard >= -1806830834) {
																		throw new IllegalStateException();
																	}
																	if(client.serverMode * 2089701277 == 2) {
																		throw new RuntimeException();
																	}
																}
															}
															// The length byte is the text length minus one,
															// which is the sent text, without "::", plus one.
															client.outBuffer.writeOpcode(119, -1710317388);
															client.outBuffer.writeByte(prevString.length() - 1, 811748332);
															client.outBuffer.writeString(prevString.substring(2), 1214705948);
															continue;
														}
														// Prefixes are matched on a lower-cased copy but cut
														// from the original text, so the message keeps its
														// case. The first matching prefix sets colour 0..11;
														// the alternative prefixes are tried only when the
														// language is not 0 and no main prefix matched.
														String lower = prevString.toLowerCase();
														int colour = 0;
														if(lower.startsWith(MapRegion.colourPrefix0)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 0;
															prevString = prevString.substring(MapRegion.colourPrefix0.length());
														} else if(lower.startsWith(MapRegion.colourPrefix1)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 1;
															prevString = prevString.substring(MapRegion.colourPrefix1.length());
														} else if(lower.startsWith(MapRegion.colourPrefix2)) {
															colour = 2;
															prevString = prevString.substring(MapRegion.colourPrefix2.length());
														} else if(lower.startsWith(MapRegion.colourPrefix3)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 3;
															prevString = prevString.substring(MapRegion.colourPrefix3.length());
														} else if(lower.startsWith(MapRegion.colourPrefix4)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 4;
															prevString = prevString.substring(MapRegion.colourPrefix4.length());
														} else if(lower.startsWith(MapRegion.colourPrefix5)) {
															colour = 5;
															prevString = prevString.substring(MapRegion.colourPrefix5.length());
														} else if(lower.startsWith(MapRegion.colourPrefix6)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 6;
															prevString = prevString.substring(MapRegion.colourPrefix6.length());
														} else if(lower.startsWith(MapRegion.colourPrefix7)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 7;
															prevString = prevString.substring(MapRegion.colourPrefix7.length());
														} else if(lower.startsWith(MapRegion.colourPrefix8)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 8;
															prevString = prevString.substring(MapRegion.colourPrefix8.length());
														} else if(lower.startsWith(MapRegion.colourPrefix9)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 9;
															prevString = prevString.substring(MapRegion.colourPrefix9.length());
														} else if(lower.startsWith(MapRegion.colourPrefix10)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															colour = 10;
															prevString = prevString.substring(MapRegion.colourPrefix10.length());
														} else if(lower.startsWith(MapRegion.colourPrefix11)) {
															colour = 11;
															prevString = prevString.substring(MapRegion.colourPrefix11.length());
														} else if(client.language * 1623071355 != 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(lower.startsWith(MapRegion.colourPrefixAlt0)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 0;
																prevString = prevString.substring(MapRegion.colourPrefixAlt0.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt1)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 1;
																prevString = prevString.substring(MapRegion.colourPrefixAlt1.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt2)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 2;
																prevString = prevString.substring(MapRegion.colourPrefixAlt2.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt3)) {
																if(guard >= -1806830834) {
																	return;
																}
																colour = 3;
																prevString = prevString.substring(MapRegion.colourPrefixAlt3.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt4)) {
																colour = 4;
																prevString = prevString.substring(MapRegion.colourPrefixAlt4.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt5)) {
																colour = 5;
																prevString = prevString.substring(MapRegion.colourPrefixAlt5.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt6)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 6;
																prevString = prevString.substring(MapRegion.colourPrefixAlt6.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt7)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 7;
																prevString = prevString.substring(MapRegion.colourPrefixAlt7.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt8)) {
																if(guard >= -1806830834) {
																	return;
																}
																colour = 8;
																prevString = prevString.substring(MapRegion.colourPrefixAlt8.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt9)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 9;
																prevString = prevString.substring(MapRegion.colourPrefixAlt9.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt10)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 10;
																prevString = prevString.substring(MapRegion.colourPrefixAlt10.length());
															} else if(lower.startsWith(MapRegion.colourPrefixAlt11)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																colour = 11;
																prevString = prevString.substring(MapRegion.colourPrefixAlt11.length());
															}
														}
														// Effect prefixes 1..5 are checked after the colour
														// prefix has been removed, so the text may carry
														// both in that order.
														String lowerRest = prevString.toLowerCase();
														int effect = 0;
														if(lowerRest.startsWith(MapRegion.effectPrefix1)) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															effect = 1;
															prevString = prevString.substring(MapRegion.effectPrefix1.length());
														} else if(lowerRest.startsWith(MapRegion.effectPrefix2)) {
															if(guard >= -1806830834) {
																return;
															}
															effect = 2;
															prevString = prevString.substring(MapRegion.effectPrefix2.length());
														} else if(lowerRest.startsWith(MapRegion.effectPrefix3)) {
															effect = 3;
															prevString = prevString.substring(MapRegion.effectPrefix3.length());
														} else if(lowerRest.startsWith(MapRegion.effectPrefix4)) {
															if(guard >= -1806830834) {
																return;
															}
															effect = 4;
															prevString = prevString.substring(MapRegion.effectPrefix4.length());
														} else if(lowerRest.startsWith(MapRegion.effectPrefix5)) {
															if(guard >= -1806830834) {
																return;
															}
															effect = 5;
															prevString = prevString.substring(MapRegion.effectPrefix5.length());
														} else if(client.language * 1623071355 != 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															if(lowerRest.startsWith(MapRegion.effectPrefixAlt1)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																effect = 1;
																prevString = prevString.substring(MapRegion.effectPrefixAlt1.length());
															} else if(lowerRest.startsWith(MapRegion.effectPrefixAlt2)) {
																effect = 2;
																prevString = prevString.substring(MapRegion.effectPrefixAlt2.length());
															} else if(lowerRest.startsWith(MapRegion.effectPrefixAlt3)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																effect = 3;
																prevString = prevString.substring(MapRegion.effectPrefixAlt3.length());
															} else if(lowerRest.startsWith(MapRegion.effectPrefixAlt4)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																effect = 4;
																prevString = prevString.substring(MapRegion.effectPrefixAlt4.length());
															} else if(lowerRest.startsWith(MapRegion.effectPrefixAlt5)) {
																if(guard >= -1806830834) {
																	throw new IllegalStateException();
																}
																effect = 5;
																prevString = prevString.substring(MapRegion.effectPrefixAlt5.length());
															}
														}
														// A placeholder length byte is written first and its
														// end position remembered, so the real size can be
														// patched in after the compressed text is written.
														client.outBuffer.writeOpcode(184, -1710317388);
														client.outBuffer.writeByte(0, 1287723288);
														int lengthStart = client.outBuffer.position * -893670275;
														client.outBuffer.writeByte(colour, 1203163230);
														client.outBuffer.writeByte(effect, -664583322);
														ByteBuffer buffer = client.outBuffer;
														int textStart = buffer.position * -893670275;
														// Text is encoded, its length written as a smart
														// value, then compressed straight into the buffer,
														// moving position by the compressed size.
														byte[] encoded = Actor.encode(prevString, (byte) 44);
														buffer.writeSmartChecked2(encoded.length, 1804635097);
														buffer.position += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.position * -893670275,
																-225943749) * 1799630037;
														// Back-fills the placeholder with the bytes written
														// after it: colour, effect, length and compressed
														// text.
														client.outBuffer.writeLengthByte(client.outBuffer.position * -893670275 - lengthStart, (byte) 9);
														continue;
													}
													if(opcode == 5009) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														strc -= 2;
														String recipient = ScriptInterpreter.stringStack[strc];
														String message = ScriptInterpreter.stringStack[strc + 1];
														// Private message: same placeholder and back-fill
														// scheme as 5008, but with a two-byte length and the
														// recipient name before the text.
														client.outBuffer.writeOpcode(0, -1710317388);
														client.outBuffer.writeShort(0, (byte) 123);
														int lengthStart = client.outBuffer.position * -893670275;
														client.outBuffer.writeString(recipient, 1214705948);
														ByteBuffer buffer = client.outBuffer;
														int textStart = buffer.position * -893670275;
														byte[] encoded = Actor.encode(message, (byte) -31);
														buffer.writeSmartChecked2(encoded.length, 1804635097);
														buffer.position += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.position * -893670275,
																-225943749) * 1799630037;
														client.outBuffer.writeLengthShort(client.outBuffer.position * -893670275 - lengthStart, -1931178595);
														continue;
													}
													if(opcode == 5010) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														String prevString = null;
														if(index < 100) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															prevString = client.messageSenders[index];
														}
														if(prevString == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															prevString = "";
														}
														ScriptInterpreter.stringStack[strc++] = prevString;
														continue;
													}
													if(opcode == 5011) {
														if(guard >= -1806830834) {
															return;
														}
														int index = ScriptInterpreter.intStack[--stacki];
														String prevString = null;
														if(index < 100) {
															if(guard >= -1806830834) {
																return;
															}
															prevString = client.messagePrefixes[index];
														}
														if(prevString == null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															prevString = "";
														}
														ScriptInterpreter.stringStack[strc++] = prevString;
														continue;
													}
													if(opcode == 5015) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														String playerName;
														if(GameState.localPlayer != null && GameState.localPlayer.name != null) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															playerName = GameState.localPlayer.name;
														} else {
															playerName = "";
														}
														ScriptInterpreter.stringStack[strc++] = playerName;
														continue;
													}
													if(opcode == 5016) {
														if(guard >= -1806830834) {
															throw new IllegalStateException();
														}
														ScriptInterpreter.intStack[stacki++] = client.currentNode * 814113155;
														continue;
													}
													if(opcode == 5017) {
														ScriptInterpreter.intStack[stacki++] = client.chatSetting * 894323091;
														continue;
													}
												}
												break unhandled;
											}
											// Hook opcodes: 2400s subtract 1000 and pop a widget
											// id, pushed last, while 1400s use the selected
											// widget.
											ObjectDefinition5 widget;
											if(opcode >= 2000) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												opcode -= 1000;
												widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
											} else {
												widget = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
											}
											// The popped signature lists argument types; a
											// trailing 'Y' means a count and that many trigger ids
											// were also pushed.
											String signature = ScriptInterpreter.stringStack[--strc];
											int[] triggers = null;
											if(signature.length() > 0) {
												if(guard >= -1806830834) {
													return;
												}
												if(signature.charAt(signature.length() - 1) == 'Y') {
													if(guard >= -1806830834) {
														return;
													}
													int count = ScriptInterpreter.intStack[--stacki];
													if(count > 0) {
														triggers = new int[count];
														// Filled from the end so the trigger array keeps
														// push order.
														while(count-- > 0) {
															if(guard >= -1806830834) {
																throw new IllegalStateException();
															}
															triggers[count] = ScriptInterpreter.intStack[--stacki];
														}
													}
													signature = signature.substring(0, signature.length() - 1);
												}
											}
											// Arguments are popped from last to first, 's' taking
											// a string and any other letter an int. For signature
											// "is" with ints [script, 5] and strings ["a"] the
											// listener becomes [script, 5, "a"].
											Object[] listener = new Object[signature.length() + 1];
											for(int k = listener.length - 1; k >= 1; k--) {
												if(signature.charAt(k - 1) == 's') {
													if(guard >= -1806830834) {
														throw new IllegalStateException();
													}
													listener[k] = ScriptInterpreter.stringStack[--strc];
												} else {
													listener[k] = new Integer(ScriptInterpreter.intStack[--stacki]);
												}
											}
											// A script id of -1 clears the hook by storing null.
											int scriptId = ScriptInterpreter.intStack[--stacki];
											if(scriptId != -1) {
												listener[0] = new Integer(scriptId);
											} else {
												listener = null;
											}
											if(opcode == 1400) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.pressListener = listener;
											}
											if(opcode == 1401) {
												if(guard >= -1806830834) {
													return;
												}
												widget.pressRepeatListener = listener;
											}
											if(opcode == 1402) {
												if(guard >= -1806830834) {
													return;
												}
												widget.releaseListener = listener;
											}
											if(opcode == 1403) {
												widget.mouseEnterListener = listener;
											}
											if(opcode == 1404) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.mouseLeaveListener = listener;
											}
											if(opcode == 1405) {
												if(guard >= -1806830834) {
													return;
												}
												widget.dragListener = listener;
											}
											if(opcode == 1406) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.dataCq = listener;
											}
											if(opcode == 1407) {
												if(guard >= -1806830834) {
													return;
												}
												widget.varListener = listener;
												widget.varTriggerIds = triggers;
											}
											if(opcode == 1408) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.timerListener = listener;
											}
											if(opcode == 1409) {
												if(guard >= -1806830834) {
													return;
												}
												widget.actionListener = listener;
											}
											if(opcode == 1410) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.dragCompleteListener = listener;
											}
											if(opcode == 1411) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.holdListener = listener;
											}
											if(opcode == 1412) {
												widget.mouseRepeatListener = listener;
											}
											if(opcode == 1414) {
												widget.invListener = listener;
												widget.invTriggerIds = triggers;
											}
											if(opcode == 1415) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.statListener = listener;
												widget.statTriggerIds = triggers;
											}
											if(opcode == 1416) {
												widget.dataCb = listener;
											}
											if(opcode == 1417) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.scrollListener = listener;
											}
											if(opcode == 1418) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.chatListener = listener;
											}
											if(opcode == 1419) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.keyListener = listener;
											}
											if(opcode == 1420) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.friendListener = listener;
											}
											if(opcode == 1421) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												widget.clanListener = listener;
											}
											if(opcode == 1422) {
												widget.miscListener = listener;
											}
											if(opcode == 1423) {
												widget.dataDm = listener;
											}
											if(opcode == 1424) {
												if(guard >= -1806830834) {
													return;
												}
												widget.dataDq = listener;
											}
											// Set for every hook opcode, including when the
											// listener is null.
											widget.hasParams = true;
											continue;
										}
										// Text opcodes: 2300s subtract 1000 and take a popped
										// widget id, 1300s use the selected widget.
										ObjectDefinition5 widget;
										if(opcode >= 2000) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											opcode -= 1000;
											widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
										} else {
											ObjectDefinition5 selected;
											if(secondary != 0) {
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
												selected = ScriptInterpreter.activeWidget;
											} else {
												selected = ScriptState.currentWidget;
											}
											widget = selected;
										}
										if(opcode == 1300) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											// Action numbers 1..10 set option slots 0..9; any
											// other number still pops the string so the stack
											// stays balanced.
											int action = ScriptInterpreter.intStack[--stacki] - 1;
											if(action >= 0) {
												if(action <= 9) {
													widget.setString(action, ScriptInterpreter.stringStack[--strc], -1800527671);
													continue;
												}
												if(guard >= -1806830834) {
													throw new IllegalStateException();
												}
											}
											strc--;
											continue;
										}
										if(opcode == 1301) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											stacki -= 2;
											// The parent is looked up by the popped parent id and
											// child index; a failed lookup stores whatever
											// lookupEntry returns.
											widget.parentDef = BufferedRandomAccessFile.lookupEntry(ScriptInterpreter.intStack[stacki], ScriptInterpreter.intStack[1 + stacki], (byte) 46);
											continue;
										}
										if(opcode == 1302) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											ObjectDefinition5 target = widget;
											boolean enabled;
											if(ScriptInterpreter.intStack[--stacki] == 1) {
												if(guard >= -1806830834) {
													return;
												}
												enabled = true;
											} else {
												enabled = false;
											}
											target.interactable = enabled;
											continue;
										}
										if(opcode == 1303) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											widget.scaleValue = ScriptInterpreter.intStack[--stacki] * 1883093903;
											continue;
										}
										if(opcode == 1304) {
											if(guard >= -1806830834) {
												throw new IllegalStateException();
											}
											widget.mapValueAlt = ScriptInterpreter.intStack[--stacki] * 658072931;
											continue;
										}
										if(opcode == 1305) {
											if(guard >= -1806830834) {
												return;
											}
											widget.nameValue = ScriptInterpreter.stringStack[--strc];
											continue;
										}
										if(opcode == 1306) {
											widget.description = ScriptInterpreter.stringStack[--strc];
											continue;
										}
										if(opcode == 1307) {
											widget.options = null;
											continue;
										}
										break unhandled;
									}
									// Model opcodes pick the widget the same way and invalidate it
									// before any change is made.
									ObjectDefinition5 widget;
									if(opcode >= 2000) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										opcode -= 1000;
										widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
									} else {
										widget = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
									}
									ArgValidator.invalidate(widget, (short) -4317);
									if(opcode == 1200) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										stacki -= 2;
										int itemId = ScriptInterpreter.intStack[stacki];
										int quantity = ScriptInterpreter.intStack[1 + stacki];
										// Sets the item and quantity, then copies the item's
										// rotation, offset and zoom values into the widget.
										widget.diValue = itemId * 1527162589;
										widget.offsetZ = quantity * 2095487399;
										FontHolder item = ItemDefs.get(itemId, (byte) -3);
										widget.shadowOffset = item.rotationX * -1733945169;
										widget.shadowStrength = item.rotationY * -1448812129;
										widget.brightnessAlt = item.rotationZ * -341903839;
										widget.wallTexture = item.offsetX * 805750161;
										widget.sizeMult = item.offsetY * -413209107;
										widget.zoom = item.zoom * -2092064367;
										// Zoom is rescaled by the widget's width only when that
										// width is positive, which avoids dividing by zero.
										if(widget.width * -521897307 > 0) {
											widget.zoom = widget.zoom * -1594005792 / (widget.width * -521897307) * -1342457209;
										}
										continue;
									}
									if(opcode == 1201) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										// 1201 and 1202 set different action types; 1202 takes its
										// value from the local player's appearance hash instead of
										// the stack.
										widget.actionType = -283090518;
										widget.textureId = ScriptInterpreter.intStack[--stacki] * 1070483233;
										continue;
									}
									if(opcode == 1202) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										widget.actionType = -424635777;
										widget.textureId = GameState.localPlayer.appearance.computeHash(1780397907) * 1070483233;
										continue;
									}
									break unhandled;
								}
								// Style opcodes: 2100s subtract 1000 and take a popped widget id,
								// 1100s use the selected widget.
								ObjectDefinition5 widget;
								if(opcode >= 2000) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									opcode -= 1000;
									widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
								} else {
									widget = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
								}
								if(opcode == 1100) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									stacki -= 2;
									widget.scrollX = ScriptInterpreter.intStack[stacki] * -428402223;
									// Scroll is clamped to at most clipY minus width, then raised
									// to at least 0; with clipY 300, width 100 and a request of
									// 250 it becomes 200. Content smaller than the widget ends at
									// 0 because the lower clamp runs last.
									if(widget.scrollX * 1057480497 > widget.clipY * 1346741707 - widget.width * -521897307) {
										if(guard >= -1806830834) {
											return;
										}
										widget.scrollX = widget.clipY * -915788357 - widget.width * 724909493;
									}
									if(widget.scrollX * 1057480497 < 0) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										widget.scrollX = 0;
									}
									// The vertical scroll uses clipX and height with the same two
									// clamps in the same order.
									widget.scrollY = ScriptInterpreter.intStack[stacki + 1] * 573736119;
									if(widget.scrollY * 538679559 > widget.clipX * 1392432213 - widget.height * 224849121) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										widget.scrollY = widget.clipX * 2084543683 - widget.height * -861316905;
									}
									if(widget.scrollY * 538679559 < 0) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										widget.scrollY = 0;
									}
									ArgValidator.invalidate(widget, (short) -14343);
									continue;
								}
								if(opcode == 1101) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.minimapIcon = ScriptInterpreter.intStack[--stacki] * -1698015379;
									ArgValidator.invalidate(widget, (short) -5321);
									continue;
								}
								if(opcode == 1102) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ObjectDefinition5 target = widget;
									boolean enabled;
									if(ScriptInterpreter.intStack[--stacki] == 1) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										enabled = true;
									} else {
										enabled = false;
									}
									target.hasAnim = enabled;
									ArgValidator.invalidate(widget, (short) -20488);
									continue;
								}
								if(opcode == 1103) {
									if(guard >= -1806830834) {
										return;
									}
									widget.animId = ScriptInterpreter.intStack[--stacki] * -441978111;
									ArgValidator.invalidate(widget, (short) -22976);
									continue;
								}
								if(opcode == 1104) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.animDuration = ScriptInterpreter.intStack[--stacki] * -1867475151;
									ArgValidator.invalidate(widget, (short) -6832);
									continue;
								}
								if(opcode == 1105) {
									widget.modelIdA = ScriptInterpreter.intStack[--stacki] * -1318668299;
									ArgValidator.invalidate(widget, (short) -1031);
									continue;
								}
								if(opcode == 1106) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.modelScale = ScriptInterpreter.intStack[--stacki] * 847363457;
									ArgValidator.invalidate(widget, (short) -4702);
									continue;
								}
								if(opcode == 1107) {
									ObjectDefinition5 target = widget;
									boolean enabled;
									if(ScriptInterpreter.intStack[--stacki] == 1) {
										if(guard >= -1806830834) {
											return;
										}
										enabled = true;
									} else {
										enabled = false;
									}
									target.hasAlpha = enabled;
									ArgValidator.invalidate(widget, (short) -21070);
									continue;
								}
								if(opcode == 1108) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.actionType = -141545259;
									widget.textureId = ScriptInterpreter.intStack[--stacki] * 1070483233;
									ArgValidator.invalidate(widget, (short) -12455);
									continue;
								}
								if(opcode == 1109) {
									stacki -= 6;
									widget.wallTexture = ScriptInterpreter.intStack[stacki] * 954243831;
									widget.sizeMult = ScriptInterpreter.intStack[stacki + 1] * -163682617;
									widget.shadowOffset = ScriptInterpreter.intStack[2 + stacki] * 856262389;
									widget.shadowStrength = ScriptInterpreter.intStack[3 + stacki] * -83066887;
									widget.brightnessAlt = ScriptInterpreter.intStack[4 + stacki] * -216612825;
									widget.zoom = ScriptInterpreter.intStack[stacki + 5] * -1342457209;
									ArgValidator.invalidate(widget, (short) -25894);
									continue;
								}
								if(opcode == 1110) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									int animationId = ScriptInterpreter.intStack[--stacki];
									// Reset and invalidation happen only when the animation id
									// actually changes, so resending the same id does not restart
									// it.
									if(widget.textureRange * 2113691229 != animationId) {
										widget.textureRange = animationId * -1555339787;
										widget.offsetW = 0;
										widget.offsetV = 0;
										ArgValidator.invalidate(widget, (short) -18716);
									}
									continue;
								}
								if(opcode == 1111) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.modelFlag = ScriptInterpreter.intStack[--stacki] == 1;
									ArgValidator.invalidate(widget, (short) -15120);
									continue;
								}
								if(opcode == 1112) {
									String prevString = ScriptInterpreter.stringStack[--strc];
									// Unchanged text skips the update and the invalidate.
									if(!prevString.equals(widget.nameText)) {
										if(guard >= -1806830834) {
											return;
										}
										widget.nameText = prevString;
										ArgValidator.invalidate(widget, (short) -26481);
									}
									continue;
								}
								if(opcode == 1113) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.wallOffset = ScriptInterpreter.intStack[--stacki] * 1211475059;
									ArgValidator.invalidate(widget, (short) -22782);
									continue;
								}
								if(opcode == 1114) {
									stacki -= 3;
									widget.depth = ScriptInterpreter.intStack[stacki] * -1443774023;
									widget.mapValue = ScriptInterpreter.intStack[stacki + 1] * -779648955;
									widget.heightA = ScriptInterpreter.intStack[2 + stacki] * 1548618995;
									ArgValidator.invalidate(widget, (short) -21798);
									continue;
								}
								if(opcode == 1115) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ObjectDefinition5 target = widget;
									boolean enabled;
									if(ScriptInterpreter.intStack[--stacki] == 1) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										enabled = true;
									} else {
										enabled = false;
									}
									target.hasCollision = enabled;
									ArgValidator.invalidate(widget, (short) -26022);
									continue;
								}
								if(opcode == 1116) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.animFrame = ScriptInterpreter.intStack[--stacki] * -1976650321;
									ArgValidator.invalidate(widget, (short) -15796);
									continue;
								}
								if(opcode == 1117) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.brightness = ScriptInterpreter.intStack[--stacki] * -82561459;
									ArgValidator.invalidate(widget, (short) -28946);
									continue;
								}
								if(opcode == 1118) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ObjectDefinition5 target = widget;
									boolean enabled;
									if(ScriptInterpreter.intStack[--stacki] == 1) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										enabled = true;
									} else {
										enabled = false;
									}
									target.blockWalk = enabled;
									ArgValidator.invalidate(widget, (short) -25078);
									continue;
								}
								if(opcode == 1119) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									ObjectDefinition5 target = widget;
									boolean enabled;
									if(ScriptInterpreter.intStack[--stacki] == 1) {
										if(guard >= -1806830834) {
											throw new IllegalStateException();
										}
										enabled = true;
									} else {
										enabled = false;
									}
									target.hasWater = enabled;
									ArgValidator.invalidate(widget, (short) -15483);
									continue;
								}
								if(opcode == 1120) {
									if(guard >= -1806830834) {
										return;
									}
									stacki -= 2;
									widget.clipY = ScriptInterpreter.intStack[stacki] * -1477290013;
									widget.clipX = ScriptInterpreter.intStack[1 + stacki] * -420509443;
									ArgValidator.invalidate(widget, (short) -23714);
									continue;
								}
								break unhandled;
							}
							// Position opcodes: 2000s subtract 1000 and take a popped widget id,
							// 1000s use the selected widget.
							ObjectDefinition5 widget;
							if(opcode >= 2000) {
								if(guard >= -1806830834) {
									return;
								}
								opcode -= 1000;
								widget = ObjectDefinition5.getInstance(ScriptInterpreter.intStack[--stacki]);
							} else {
								widget = secondary != 0 ? ScriptInterpreter.activeWidget : ScriptState.currentWidget;
							}
							if(opcode == 1000) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								stacki -= 2;
								widget.offsetX = ScriptInterpreter.intStack[stacki] * -57039557;
								widget.offsetY = ScriptInterpreter.intStack[stacki + 1] * -676634863;
								ArgValidator.invalidate(widget, (short) -4569);
								continue;
							}
							if(opcode == 1001) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								stacki -= 2;
								widget.width = ScriptInterpreter.intStack[stacki] * -1908482771;
								widget.height = ScriptInterpreter.intStack[stacki + 1] * -1080338655;
								ArgValidator.invalidate(widget, (short) -13671);
								continue;
							}
							if(opcode == 1003) {
								if(guard >= -1806830834) {
									throw new IllegalStateException();
								}
								boolean enabled;
								if(ScriptInterpreter.intStack[--stacki] == 1) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									enabled = true;
								} else {
									enabled = false;
								}
								boolean hide = enabled;
								// Invalidates only when the clipped flag changes.
								if(hide != widget.clipped) {
									if(guard >= -1806830834) {
										throw new IllegalStateException();
									}
									widget.clipped = hide;
									ArgValidator.invalidate(widget, (short) -20642);
								}
								continue;
							}
						}
					}
					// Reached by any opcode no range handled; the exception is caught and reported
					// with the trace below.
					throw new IllegalStateException();
				} catch(Exception ex) {
					attempt = ex;
					break;
				}
			}
		}
		// Every failure inside the interpreter ends here instead of propagating to the caller.
		Exception failure = attempt;
		StringBuilder trace = new StringBuilder(30);
		// The trace lists the failing script id, then each caller's id from the innermost frame
		// outward, then the opcode. A div-by-zero in script 20 called from 10 gives "20 10 4003".
		trace.append("").append(def.scriptId).append(" ");
		for(int depth = ScriptInterpreter.frameDepth * 1443791195 - 1; depth >= 0; depth--) {
			if(guard >= -1806830834) {
				throw new IllegalStateException();
			}
			trace.append("").append(ScriptInterpreter.frameStack[depth].listener.scriptId).append(" ");
		}
		trace.append("").append(opcode);
		WrappedException.reportError(trace.toString(), failure);
	}

	// Cross-fades the flame palette, then alpha-blends both flame columns into the pixel buffer.
	static final void blendPalette(int token) {
		// Flame palettes and the frame-row loops use 256 entries.
		int size = 256;
		// Primary fade takes precedence over secondary; with neither above 0 the base palette is
		// copied unchanged.
		if (FlameState.primaryFade * -1290495381 > 0) {
			if (token == 1895774445)
				throw new IllegalStateException();
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					return;
				// Above 768 the base palette blends toward green by 1024 minus fade, from 257 to
				// 768 it is plain green, and at 256 or below it blends back toward the base. With
				// fade 896 the weight is 128, half way between the two.
				if (FlameState.primaryFade * -1290495381 > 768) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PlayerAppearance.scratchSlots[index] = Overlay.blendColor(MixerThread.pendingIds[index], LookupTable.greenPalette[index],
							1024 - FlameState.primaryFade * -1290495381, (byte) 45);
				} else if (FlameState.primaryFade * -1290495381 > 256) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PlayerAppearance.scratchSlots[index] = LookupTable.greenPalette[index];
				} else {
					PlayerAppearance.scratchSlots[index] = Overlay.blendColor(LookupTable.greenPalette[index], MixerThread.pendingIds[index],
							256 - FlameState.primaryFade * -1290495381, (byte) 77);
				}
			}
		} else if (FlameState.secondaryFade * -4197455 > 0) {
			if (token == 1895774445)
				return;
			// Same three-phase fade as above, with the violet palette in place of green.
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				if (FlameState.secondaryFade * -4197455 > 768) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PlayerAppearance.scratchSlots[index] = Overlay.blendColor(MixerThread.pendingIds[index], ErrorReporter.violetPalette[index],
							1024 - FlameState.secondaryFade * -4197455, (byte) 53);
				} else if (FlameState.secondaryFade * -4197455 > 256) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PlayerAppearance.scratchSlots[index] = ErrorReporter.violetPalette[index];
				} else {
					PlayerAppearance.scratchSlots[index] = Overlay.blendColor(ErrorReporter.violetPalette[index], MixerThread.pendingIds[index],
							256 - FlameState.secondaryFade * -4197455, (byte) 62);
				}
			}
		} else {
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				PlayerAppearance.scratchSlots[index] = MixerThread.pendingIds[index];
			}
		}
		// left column
		Raster.setClip(0, 9, 128, size + 7);
		// The background is drawn inside the clip first, so the flame blend below lands on top of
		// it.
		GameTicker.cachedStream.drawAt(0, 0);
		DrawUtil.resetClip();
		int index = 0;
		// 6885 is 9 rows of 765 pixels, so drawing starts at row 9, column 0.
		int dst = 6885;
		for (int row = 1; row < size - 1; row++) {
			if (token == 1895774445)
				throw new IllegalStateException();
			// Each row starts further right by the flame wave value, weighted less toward the
			// bottom, plus 22. Row 128 with wave 40 starts at 128 * 40 / 256 + 22 = 42.
			int start = (size - row) * LoginScreen.flameWave[row] / size + 22;
			if (start < 0) {
				if (token == 1895774445)
					throw new IllegalStateException();
				start = 0;
			}
			// Mask entries before start are skipped, so index advances exactly 128 per row.
			index += start;
			for (int col = start; col < 128; col++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				// A mask value of 0 leaves the pixel untouched; otherwise it is both the blend
				// weight and the palette index.
				int shade = AlphaMask.buffer[index++];
				if (shade != 0) {
					if (token == 1895774445)
						return;
					int alpha = shade;
					int invAlpha = 256 - shade;
					int src = PlayerAppearance.scratchSlots[shade];
					int dstPixel = SequencedObject.frameBuffer.pixels[dst];
					k_pixelsWrite:
					SequencedObject.frameBuffer.pixels[dst++] = (invAlpha * (dstPixel & 0xff00ff)
							+ (src & 0xff00ff) * alpha & ~0xff00ff)
							+ ((dstPixel & 0xff00) * invAlpha
								+ (src & 0xff00) * alpha & 0xff0000) >> 8;
				} else {
					dst++;
				}
			}
			// Advances dst past the rest of this 765-wide row plus start, so each row begins
			// exactly one row below the last.
			dst += 765 + start - 128;
		}
		// right column
		Raster.setClip(637, 9, 765, 7 + size);
		// Background for the right column, drawn before the flame blend for the same reason as the
		// left one.
		ErrorReporter.rightBackground.drawAt(382, 0);
		DrawUtil.resetClip();
		int srcIdx = 0;
		// 7546 is 9 rows of 765 plus 661, the start column of the right flame.
		int dstIdx = 7546;
		for (int y = 1; y < size - 1; y++) {
			if (token == 1895774445)
				throw new IllegalStateException();
			// The right column is inset by the weighted wave value without the extra 22, and draws
			// 103 minus the inset pixels per row.
			int inset = (size - y) * LoginScreen.flameWave[y] / size;
			int span = 103 - inset;
			int rowDst = dstIdx + inset;
			for (int x = 0; x < span; x++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				// Unlike the left column, the right reads the first span mask entries of each row
				// rather than skipping ahead.
				int shade = AlphaMask.buffer[srcIdx++];
				if (shade != 0) {
					if (token == 1895774445)
						return;
					int alpha = shade;
					int invAlpha = 256 - shade;
					int src = PlayerAppearance.scratchSlots[shade];
					int dstPixel = SequencedObject.frameBuffer.pixels[rowDst];
					// Same per-channel alpha blend as the left column, summed in the other order.
					SequencedObject.frameBuffer.pixels[rowDst++] = ((src & 0xff00) * alpha + invAlpha
							* (dstPixel & 0xff00) & 0xff0000)
							+ (invAlpha * (dstPixel & 0xff00ff)
								+ (src & 0xff00ff) * alpha & ~0xff00ff) >> 8;
				} else {
					rowDst++;
				}
			}
			// Skips the unused mask entries so srcIdx advances 128 per row.
			srcIdx += 128 - span;
			// Adds the rest of the row so dstIdx moves exactly 765 per row.
			dstIdx = rowDst + (765 - span - inset);
		}
	}

	/**
	 * Decodes one named file from a sprite archive into a Model per frame, or returns null when
	 * decoding fails. A flag other than 0 throws at its first check. SpriteDecoder's shared arrays
	 * are read for every frame and then cleared.
	 */
	public static Model[] loadSprites(FileArchive archive, String groupName, String fileName, byte flag) {
		int groupId = archive.getGroupId(groupName, -1748196828);
		Model[] models;
		// Group and file are found by name, then decodeIfPresent fills SpriteDecoder's static
		// arrays.
		if (!SpriteDecoder.decodeIfPresent(archive, groupId,
				archive.getFileId(groupId, fileName, 1052768352))) {
			if (flag != 0)
				throw new IllegalStateException();
			models = null;
		} else {
			// All frames share the sheet's full width and height but have their own offsets and
			// size.
			Model[] result = new Model[SpriteDecoder.spriteCount * -510234873];
			for (int index = 0; index < SpriteDecoder.spriteCount * -510234873; index++) {
				if (flag != 0)
					throw new IllegalStateException();
				Model model = result[index] = new Model();
				model.fullWidth = ActorRegistry.sheetWidth * -1856577565;
				model.fullHeight = SpriteDecoder.fileFlags * -1009149759;
				model.xOffset = SpriteDecoder.xOffsets[index];
				model.yOffset = SpriteDecoder.yOffsets[index];
				model.width = SpriteDecoder.widths[index];
				model.height = SceneLoader.heightCache[index];
				int count = model.height * model.width;
				byte[] pixels = SpriteDecoder.pixelData[index];
				// Palette indices are stored as unsigned bytes, so & 0xff maps byte values above
				// 127 to palette entries 128..255.
				model.pixels = new int[count];
				// expand palette indices into colours
				for (int pixel = 0; pixel < count; pixel++) {
					if (flag != 0)
						throw new IllegalStateException();
					model.pixels[pixel] = SpriteDecoder.palette[pixels[pixel] & 0xff];
				}
			}
			// Shared decoder arrays are released only after every frame has been built, so reading
			// them after this call gives null.
			SpriteDecoder.xOffsets = null;
			SpriteDecoder.yOffsets = null;
			SpriteDecoder.widths = null;
			SceneLoader.heightCache = null;
			SpriteDecoder.palette = null;
			SpriteDecoder.pixelData = (byte[][]) null;
			models = result;
		}
		return models;
	}

}
