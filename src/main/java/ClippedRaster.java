public final class ClippedRaster extends Lang {

	/**
	 * Clips the glyph to [clipLeft, clipRight) by [clipTop, clipBottom). Glyph bytes are row-major
	 * with a stride of width. srcStep and destStep are what each index skips after one drawn row.
	 */
	final void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destIndex = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			// The top clip skips whole source rows using the unclipped width. It must run before
			// the horizontal clip narrows width, or srcIndex lands in the wrong row.
			srcIndex += clipped * width;
			destIndex += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			// The bottom clip only drops trailing rows, so no index moves.
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			// Example: width 10 and x three pixels left of clipLeft. Each row starts 3 source
			// pixels in and draws 7. srcStep becomes 3, so the source advances the full 10 per
			// row.
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			// The right clip leaves the start index alone and only skips the trailing pixels of
			// each row.
			srcStep += clipped;
			destStep += clipped;
		}

		// A glyph that is fully clipped or empty returns here, before any pixel is touched.
		if (width <= 0 || height <= 0) {
			return;
		}

		placeGlyphAlpha(rasterPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep, alpha);
	}

	public ClippedRaster(byte[] pixels) {
		super(pixels);
	}

	/**
	 * Same clipping as drawClippedAlpha, but the glyph is drawn without alpha.
	 */
	final void drawClippedOpaque(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width <= 0 || height <= 0) {
			return;
		}

		placeGlyph(rasterPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	/**
	 * Same clipping as drawClippedAlpha, with the same alpha draw.
	 */
	final void drawClippedMasked(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destIndex = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width <= 0 || height <= 0) {
			return;
		}

		placeGlyphAlpha(rasterPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep, alpha);
	}

	/**
	 * Same clipping as drawClippedAlpha, but the glyph is drawn without alpha.
	 */
	final void drawClippedFlat(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width <= 0 || height <= 0) {
			return;
		}

		placeGlyph(rasterPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	public ClippedRaster(byte[] pixels, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		super(pixels, offsetsX, offsetsY, widths, heights, palette, glyphs);
	}

	/**
	 * Same clipping as drawClippedAlpha, but the glyph is drawn without alpha.
	 */
	final void drawClippedPlain(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * rasterWidth;
		int destStep = rasterWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * rasterWidth;
		}

		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (width <= 0 || height <= 0) {
			return;
		}

		placeGlyph(rasterPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	int height;
	void drawCentered(String arg0, int arg1, int arg2, int arg3, int arg4) {
	   throw new Error("gap");
	}
	void drawInBox(Object arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {
	   throw new Error("gap");
	}
	void drawLeft(Object arg0, int arg1, int arg2, int arg3, int arg4) {
	   throw new Error("gap");
	}
	void drawLines(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {
	   throw new Error("gap");
	}
	void drawText(String arg0, int arg1, int arg2, int arg3, int arg4) {
	   throw new Error("gap");
	}
	int lineCount(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int lineWidth(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int measure(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int measureAlt(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int measureHeight(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int measureWidth(String arg0, int arg1) {
	   throw new Error("gap");
	}
	int textWidth(String arg0) {
	   throw new Error("gap");
	}
}
