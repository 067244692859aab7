// Floor overlay definition: opcode decoding, RGB-to-HSL conversion and cached lookup.
public class Overlay extends BaseCanvas {

	public int texture;

	/**
	 * Holds up to 64 decoded overlays keyed by id. getOverlay, getOverlayById, loadOverlay and
	 * fetchOverlay all share it.
	 */
	static LruCache cache = new LruCache(64);

	static FileArchive archive;

	public static final int defaultHue = 80;

	public boolean hideUnderlay;

	public int rgb;

	public int hue;

	public int pageDepth;

	static final int maxOpacity = 88;

	static ImageCache spriteCache;

	static final int minOpacity = 39;

	public int finalLightness;

	public static final int flagCount = 26;

	public int underlayRgb;

	public int finalSaturation;

	public static Sprite sprite;

	public int brightness;

	static final int blendLimit = 50;

	public int finalHue;

	public static final int edgeLimit = 179;

	static int offsetX;

	/**
	 * Reads opcodes until a 0 terminator. Opcodes with no branch read no bytes, so whatever
	 * follows them is read as the next opcode.
	 */
	void decodeFrom(Buffer buffer, int id, int mode) {
		while (true) {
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
	 * Must run after decoding, since it reads rgb and underlayRgb. A decoded rgb of -1 marks no
	 * overlay colour. Otherwise its HSL is copied into the final fields before the underlay
	 * conversion overwrites hue, pageDepth and brightness. Those three therefore always end up
	 * holding the underlay's values.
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
		rgbToHsl(underlayRgb * 1746364053, -1567977445);
	}

	void readOpcode(Buffer buffer, int opcode, int id) {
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
	 * This setter and the two below all assign the same field, so whichever is called last decides
	 * the archive used by every lookup.
	 */
	public static void setArchive(FileArchive archive) {
		Overlay.archive = archive;
	}

	/**
	 * Same conversion as rgbToHslPlain. Each mode check only throws or returns for one specific
	 * value.
	 */
	void rgbToHsl(int rgb, int mode) {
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
		double light = (maxC + minC) / 2.0d;
		if (minC != maxC) {
			if (mode == 65535) {
				return;
			}
			if (light < 0.5d) {
				if (mode == 65535) {
					throw new IllegalStateException();
				}
				sat = (maxC - minC) / (minC + maxC);
			}
			if (light >= 0.5d) {
				sat = (maxC - minC) / ((2.0d - maxC) - minC);
			}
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

	void readOpcodeChecked(Buffer buffer, int opcode, int id, int mode) {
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
		// Opcode 8 is accepted but carries no payload and changes nothing.
		if (opcode == 8) {
			if (mode >= 16711680) {
				throw new IllegalStateException();
			}
			return;
		}
	}

	/**
	 * Draws the click cross, recomputes the region flag from the local player's tile, then, when
	 * cameraDriftX is set, draws the FPS and memory readout.
	 */
	static final void drawDebugOverlay(int x, int y, int w, int h, int flag) {
		int memColour;
		if (client.crossType * -692699573 == 1) {
			if (flag == 1016146699) {
				throw new IllegalStateException();
			}
			// The cross is drawn 8 pixels up and left of the click point. crossState/100 picks the
			// frame. Type 2 uses the frames 4 further into the sheet.
			SpriteSheets.crossSprites[(client.crossState * -1370108199) / 100].drawAt(client.crossX * 326683643 - 8, client.crossY * 1380531473 - 8);
		}
		if (client.crossType * -692699573 == 2) {
			SpriteSheets.crossSprites[(client.crossState * -1370108199) / 100 + 4].drawAt(client.crossX * 326683643 - 8, client.crossY * 1380531473 - 8);
		}
		// Flag is set inside two fixed tile areas and cleared again inside a third
		client.regionFlag = 0;
		// Fine coordinates are shifted right by 7, so 128 fine units make one tile, then offset by
		// the region base.
		int tileX = (PlayerState.localPlayer.fineX * 807193677 >> 7) + offsetX * -1462679003;
		int tileY = (PlayerState.localPlayer.fineY * -250654589 >> 7) + MapBase.cachedPhase * 1016146699;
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
					client.regionFlag = -952014353;
				}
			}
		}
		// The second area sets the flag independently of the first, so the flag is set if either
		// area matches.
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
					client.regionFlag = -952014353;
				}
			}
		}
		// The clearing area is tested after both setting areas, so it wins where they overlap.
		if (client.regionFlag * 790160655 == 1) {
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
							client.regionFlag = 0;
						}
					}
				}
			}
		}
		if (client.cameraDriftX) {
			int textX = (x + 512) - 5;
			int textY = 20 + y;
			Fonts.debugFont.drawText("Fps:" + (client.fps * -357586013), textX, textY, 16776960, -1);
			textY += 15;
			Runtime runtime = Runtime.getRuntime();
			int usedKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
			// Yellow is the normal colour and red marks high memory use.
			memColour = 16776960;
			// Above 32768 KB the readout turns red only while cameraFlag is set. Without
			// cameraFlag the red threshold is 65536 KB.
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
			Fonts.debugFont.drawText("Mem:" + usedKb + "k", textX, textY, memColour, -1);
			textY += 15;
		}
	}

	public static void setModelArchive(FileArchive m) {
		Overlay.archive = m;
	}

	public static void setSpriteArchive(FileArchive sprites) {
		Overlay.archive = sprites;
	}

	/**
	 * On a miss the entry is built and cached even when the archive has no file. An absent id then
	 * yields the constructor defaults and is not fetched again until the cache is cleared.
	 */
	public static Overlay getOverlay(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 1731006288);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new Buffer(data), id, -2025127040);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	public static Overlay getOverlayById(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 1866858286);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new Buffer(data), id, -895917632);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	public static Overlay loadOverlay(int id) {
		Overlay cached = (Overlay) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, 1760982422);
		Overlay t = new Overlay();
		if (data != null) {
			t.decodeFrom(new Buffer(data), id, -2002862015);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	/**
	 * Writes hue, pageDepth (saturation) and brightness (lightness) on a 0..256 scale. Channels
	 * are divided by 256, not 255. For example, 0xFF0000 gives lightness 0.498*256 = 127, and
	 * saturation 256, which is then replaced. Hue is never clamped. Red max with blue above green
	 * goes negative: 0xFF00FF gives hueValue -1, so hue is -42.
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
		// Greys keep hue and saturation at 0. The range is zero here, so the divisions below are
		// skipped.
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

	void refreshHsl() {
		if (rgb * -1156167033 != -1) {
			rgbToHsl(rgb * -1156167033, 1366862817);
			finalHue = hue * -772766853;
			finalSaturation = pageDepth * 1601426263;
			finalLightness = brightness * -295347619;
		}
		rgbToHsl(underlayRgb * 1746364053, -1009961021);
	}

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
	 * Defaults used when the archive has no data or an opcode is absent. hideUnderlay starts true
	 * and only opcode 5 clears it.
	 */
	Overlay() {
		this.underlayRgb = 0;
		this.texture = 400574909;
		this.hideUnderlay = true;
		this.rgb = 427271369;
	}

	void readRemaining(Buffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(1958941312);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -236309665);
		}
	}

	void readAll(Buffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-125573611);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -956044924);
		}
	}

	void readOpcodesLoop(Buffer buffer, int id) {
		while (true) {
			int opcode = buffer.readUnsignedByte(1430891362);
			if (opcode == 0) {
				return;
			}
			readOpcodeChecked(buffer, opcode, id, -801232804);
		}
	}

	void readOpcodeSimple(Buffer buffer, int opcode, int id) {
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
	 * Only drops cached entries. The next lookup re-reads from whichever archive is set at that
	 * time.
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
			t.decodeFrom(new Buffer(data), id, -1491811631);
		}
		t.applyColor(-1427139108);
		cache.put(t, id);
		return t;
	}

	public static void clearCacheAll() {
		cache.clear();
	}

	// Blends two RGB colours, alpha in 0..256 weighting dst
	static final int blendColor(int src, int dst, int alpha, byte flag) {
		int inv = 256 - alpha;
		return ((((((dst & 16711935) * alpha) + ((src & 16711935) * inv)) & -16711936) + ((((dst & 65280) * alpha) + ((src & 65280) * inv)) & 16711680)) >> 8);
	}

	/**
	 * Flushes each channel only if it has an instance, so either may be absent.
	 */
	static final void flushPending(byte flag) {
		if (PrimaryChannel.instance != null) {
			PrimaryChannel.instance.flush((byte) -1);
		}
		if (SecondaryChannel.instance != null) {
			SecondaryChannel.instance.flush((byte) -1);
		}
	}

}
