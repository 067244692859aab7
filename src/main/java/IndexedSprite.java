/**
 * Holds a palette-indexed image whose stored pixels cover only a clipWidth by clipHeight rectangle
 * at offsetX, offsetY inside a fullWidth by fullHeight canvas. Each draw method adds that offset
 * to the position, clips the rectangle against the inherited clip bounds and passes what remains
 * to blitIndexedRows, which writes palette colours into the inherited targetPixels and skips index
 * 0. The canvas methods store the full canvas instead and zero the offsets, and the tint methods
 * shift palette colours with clamping.
 */
public final class IndexedSprite extends DrawUtil {

	/**
	 * Width of the canvas that the stored rectangle sits in; with fullHeight it sets the array
	 * size once a canvas method runs.
	 */
	public int fullWidth;
	/**
	 * RGB colour for each pixel index; indices are bytes masked with 0xFF, so up to 256 entries
	 * can be reached.
	 */
	public int[] palette;
	public byte[] pixels;
	public int clipHeight;
	/**
	 * Position of the stored rectangle inside the canvas; it is added to the draw position so
	 * trimmed borders keep their place.
	 */
	public int offsetX;
	public int offsetY;
	public int fullHeight;
	public int clipWidth;

	public void drawSprite(int x, int y) {
		x += offsetX;
		y += offsetY;
		int index = x + y * targetWidth;
		int srcPos = 0;
		int h = clipHeight;
		int w = clipWidth;
		// Across every clip step, dstSkip plus w stays equal to targetWidth and srcSkip plus w
		// stays equal to the stored row width, so each row ends exactly one row further on in both
		// arrays.
		int dstSkip = targetWidth - w;
		int srcSkip = 0;
		// Vertical clipping runs first, so skipped rows are counted with the full stored width;
		// for example dy -2, clipTop 0 and w 10 skip 20 source bytes and start drawing on row 0.
		if (y < clipTop) {
			int clipDelta = clipTop - y;
			h -= clipDelta;
			y = clipTop;
			srcPos += clipDelta * w;
			index += clipDelta * targetWidth;
		}
		if (y + h > clipBottom) {
			h -= (y + h - clipBottom);
		}
		// Left clipping moves both starts right and adds the cut columns to both skips; for
		// example targetWidth 100, w 10 and dx -3 give w 7, srcSkip 3 and dstSkip 93, so each row
		// advances 10 source bytes and 100 target pixels.
		if (x < clipLeft) {
			int clipDelta = clipLeft - x;
			w -= clipDelta;
			x = clipLeft;
			srcPos += clipDelta;
			index += clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		// Right clipping keeps the starts and only moves the cut columns into the skips.
		if (x + w > clipRight) {
			int clipDelta = (x + w - clipRight);
			w -= clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		// A sprite wholly outside the clip ends here with nothing drawn.
		if (w <= 0 || h <= 0) {
			return;
		}
		blitIndexedRows(targetPixels, pixels, palette, srcPos, index, w, h, dstSkip, srcSkip);
	}

	/**
	 * Rewrites pixels into a zeroed full-canvas array with the stored rectangle at its offset; the
	 * new border is index 0 and so draws as transparent, and the offsets become 0 because the
	 * position now lives in the array. For example, with an 8 by 8 canvas and a 4 by 3 rectangle
	 * at 2, 1, the first stored byte lands at 2 + 1 * 8 = 10.
	 */
	public void expandCanvas() {
		if (clipWidth == fullWidth && clipHeight == fullHeight) {
			return;
		}
		byte[] newPixels = new byte[fullWidth * fullHeight];
		int src = 0;
		for (int row = 0; row < clipHeight; row++) {
			for (int col = 0; col < clipWidth; col++) {
				newPixels[col + offsetX + (row + offsetY) * fullWidth] = pixels[src++];
			}
		}
		pixels = newPixels;
		clipWidth = fullWidth;
		clipHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	IndexedSprite() {
	}

	/**
	 * Same clipping and drawing as drawSprite.
	 */
	public void drawSpriteAt(int x, int y) {
		int dx = x + offsetX;
		int dy = y + offsetY;
		int index = dx + dy * targetWidth;
		int srcPos = 0;
		int h = clipHeight;
		int w = clipWidth;
		int dstSkip = targetWidth - w;
		int srcSkip = 0;
		if (dy < clipTop) {
			int clipDelta = clipTop - dy;
			h -= clipDelta;
			dy = clipTop;
			srcPos += clipDelta * w;
			index += clipDelta * targetWidth;
		}
		if (dy + h > clipBottom) {
			h -= (dy + h - clipBottom);
		}
		if (dx < clipLeft) {
			int clipDelta = clipLeft - dx;
			w -= clipDelta;
			dx = clipLeft;
			srcPos += clipDelta;
			index += clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (dx + w > clipRight) {
			int clipDelta = (dx + w - clipRight);
			w -= clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		blitIndexedRows(targetPixels, pixels, palette, srcPos, index, w, h, dstSkip, srcSkip);
	}

	// Copies palette colours row by row, four pixels per step; index 0 is transparent.
	static void blitIndexedRows(int[] targetPixels, byte[] pixels, int[] palette, int srcPos, int dstPos, int width, int height, int dstStride, int srcStride) {
		// Counts are negated so each loop runs up to 0; width 7 gives one group of four and a tail
		// of three.
		int quads = -(width >> 2);
		int tail = -(width & 3);
		for (int row = -height; row < 0; row++) {
			for (int col = quads; col < 0; col++) {
				byte pixel = pixels[srcPos++];
				if (pixel != 0) {
					// The byte is signed, so masking turns for example -1 into index 255.
					targetPixels[dstPos++] = palette[pixel & 0xFF];
				} else {
					// Index 0 leaves the target pixel as it was but still steps past it.
					dstPos++;
				}
				pixel = pixels[srcPos++];
				if (pixel != 0) {
					targetPixels[dstPos++] = palette[pixel & 0xFF];
				} else {
					dstPos++;
				}
				pixel = pixels[srcPos++];
				if (pixel != 0) {
					targetPixels[dstPos++] = palette[pixel & 0xFF];
				} else {
					dstPos++;
				}
				pixel = pixels[srcPos++];
				if (pixel != 0) {
					targetPixels[dstPos++] = palette[pixel & 0xFF];
				} else {
					dstPos++;
				}
			}
			for (int col = tail; col < 0; col++) {
				byte pixel = pixels[srcPos++];
				if (pixel != 0) {
					targetPixels[dstPos++] = palette[pixel & 0xFF];
				} else {
					dstPos++;
				}
			}
			// Jumps from the end of this row's drawn span to the start of the next row's span in
			// each array.
			dstPos += dstStride;
			srcPos += srcStride;
		}
	}

	/**
	 * Same clipping and drawing as drawSprite.
	 */
	public void drawSpriteClipped(int x, int y) {
		int dx = x + offsetX;
		int dy = y + offsetY;
		int index = dx + dy * targetWidth;
		int srcPos = 0;
		int h = clipHeight;
		int w = clipWidth;
		int dstSkip = targetWidth - w;
		int srcSkip = 0;
		if (dy < clipTop) {
			int clipDelta = clipTop - dy;
			h -= clipDelta;
			dy = clipTop;
			srcPos += clipDelta * w;
			index += clipDelta * targetWidth;
		}
		if (dy + h > clipBottom) {
			h -= (dy + h - clipBottom);
		}
		if (dx < clipLeft) {
			int clipDelta = clipLeft - dx;
			w -= clipDelta;
			dx = clipLeft;
			srcPos += clipDelta;
			index += clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (dx + w > clipRight) {
			int clipDelta = (dx + w - clipRight);
			w -= clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		blitIndexedRows(targetPixels, pixels, palette, srcPos, index, w, h, dstSkip, srcSkip);
	}

	/**
	 * Same result as expandCanvas.
	 */
	public void padCanvas() {
		if (clipWidth == fullWidth && clipHeight == fullHeight) {
			return;
		}
		byte[] newPixels = new byte[fullWidth * fullHeight];
		int src = 0;
		for (int row = 0; row < clipHeight; row++) {
			for (int col = 0; col < clipWidth; col++) {
				newPixels[col + offsetX + (row + offsetY) * fullWidth] = pixels[src++];
			}
		}
		pixels = newPixels;
		clipWidth = fullWidth;
		clipHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Adds a signed amount to each channel of every palette entry, clamps each channel to 0..255
	 * and drops bits above the low 24; for example 0x10FF20 with 20, 5, -40 gives 0x24FF00.
	 */
	public void tintPalette(int dr, int dg, int db) {
		for (int index = 0; index < palette.length; index++) {
			int r = (palette[index] >> 16 & 0xFF) + dr;
			if (r < 0) {
				r = 0;
			} else if (r > 255) {
				r = 255;
			}
			int g = (palette[index] >> 8 & 0xFF) + dg;
			if (g < 0) {
				g = 0;
			} else if (g > 255) {
				g = 255;
			}
			int b = (palette[index] & 0xFF) + db;
			if (b < 0) {
				b = 0;
			} else if (b > 255) {
				b = 255;
			}
			palette[index] = (r << 16) + (g << 8) + b;
		}
	}

	/**
	 * Same row copy as blitIndexedRows.
	 */
	static void blitIndexedRowsAlt(int[] dst, byte[] src, int[] pal, int srcPos, int dstPos, int width, int height, int dstStride, int srcStride) {
		int quads = -(width >> 2);
		int tail = -(width & 3);
		for (int row = -height; row < 0; row++) {
			for (int col = quads; col < 0; col++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = pal[pixel & 0xFF];
				} else {
					dstPos++;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = pal[pixel & 0xFF];
				} else {
					dstPos++;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = pal[pixel & 0xFF];
				} else {
					dstPos++;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = pal[pixel & 0xFF];
				} else {
					dstPos++;
				}
			}
			for (int col = tail; col < 0; col++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = pal[pixel & 0xFF];
				} else {
					dstPos++;
				}
			}
			dstPos += dstStride;
			srcPos += srcStride;
		}
	}

	/**
	 * Same result as tintPalette.
	 */
	public void tintPaletteClamped(int dr, int dg, int db) {
		for (int index = 0; index < palette.length; index++) {
			int r = (palette[index] >> 16 & 0xFF) + dr;
			if (r < 0) {
				r = 0;
			} else if (r > 255) {
				r = 255;
			}
			int g = (palette[index] >> 8 & 0xFF) + dg;
			if (g < 0) {
				g = 0;
			} else if (g > 255) {
				g = 255;
			}
			int b = (palette[index] & 0xFF) + db;
			if (b < 0) {
				b = 0;
			} else if (b > 255) {
				b = 255;
			}
			palette[index] = (r << 16) + (g << 8) + b;
		}
	}

	/**
	 * Same result as expandCanvas.
	 */
	public void growCanvas() {
		if (clipWidth == fullWidth && clipHeight == fullHeight) {
			return;
		}
		byte[] newPixels = new byte[fullWidth * fullHeight];
		int src = 0;
		for (int row = 0; row < clipHeight; row++) {
			for (int col = 0; col < clipWidth; col++) {
				newPixels[col + offsetX + (row + offsetY) * fullWidth] = pixels[src++];
			}
		}
		pixels = newPixels;
		clipWidth = fullWidth;
		clipHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Same result as expandCanvas.
	 */
	public void enlargeCanvas() {
		if (clipWidth == fullWidth && clipHeight == fullHeight) {
			return;
		}
		byte[] newPixels = new byte[fullWidth * fullHeight];
		int src = 0;
		for (int row = 0; row < clipHeight; row++) {
			for (int col = 0; col < clipWidth; col++) {
				newPixels[col + offsetX + (row + offsetY) * fullWidth] = pixels[src++];
			}
		}
		pixels = newPixels;
		clipWidth = fullWidth;
		clipHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Same clipping and drawing as drawSprite.
	 */
	public void drawSpriteSub(int x, int y) {
		int dx = x + offsetX;
		int dy = y + offsetY;
		int index = dx + dy * targetWidth;
		int srcPos = 0;
		int h = clipHeight;
		int w = clipWidth;
		int dstSkip = targetWidth - w;
		int srcSkip = 0;
		if (dy < clipTop) {
			int clipDelta = clipTop - dy;
			h -= clipDelta;
			dy = clipTop;
			srcPos += clipDelta * w;
			index += clipDelta * targetWidth;
		}
		if (dy + h > clipBottom) {
			h -= (dy + h - clipBottom);
		}
		if (dx < clipLeft) {
			int clipDelta = clipLeft - dx;
			w -= clipDelta;
			dx = clipLeft;
			srcPos += clipDelta;
			index += clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (dx + w > clipRight) {
			int clipDelta = (dx + w - clipRight);
			w -= clipDelta;
			srcSkip += clipDelta;
			dstSkip += clipDelta;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		blitIndexedRows(targetPixels, pixels, palette, srcPos, index, w, h, dstSkip, srcSkip);
	}

	/**
	 * Same result as expandCanvas.
	 */
	public void restoreCanvas() {
		if (clipWidth == fullWidth && clipHeight == fullHeight) {
			return;
		}
		byte[] newPixels = new byte[fullWidth * fullHeight];
		int src = 0;
		for (int row = 0; row < clipHeight; row++) {
			for (int col = 0; col < clipWidth; col++) {
				newPixels[col + offsetX + (row + offsetY) * fullWidth] = pixels[src++];
			}
		}
		pixels = newPixels;
		clipWidth = fullWidth;
		clipHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}
}
