/**
 * Draws glyph bitmaps into the inherited targetPixels buffer, trimmed to the clip bounds clipLeft,
 * clipRight, clipTop and clipBottom, and lays out and draws lines of tagged text with them. Each
 * drawClipped method works out a start index into the glyph, a start index into the target, and
 * how far to skip in each after a row, then passes these to placeGlyph or placeGlyphAlpha.
 * layoutLine is the one routine that walks text: the drawing calls run it with draw set, and
 * textWidth runs it with draw off to measure. splitLines wraps text by textWidth, and drawInBox,
 * lineCount and lineWidth build on it.
 */
public final class ClippedRaster extends Lang {

	final void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		// The target is row-major, so (x, y) is at x + y * targetWidth. destStep is the jump from
		// the end of one drawn row to the start of the next; for example, targetWidth 100 and
		// width 10 give 90.
		int destIndex = x + y * targetWidth;
		int destStep = targetWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		// Rows above the clip are dropped from the glyph and the target alike. For example, y =
		// -3, clipTop = 0 and width 8 give clipped = 3: height falls by 3, srcIndex skips 24 glyph
		// bytes and destIndex moves down three target rows.
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * targetWidth;
		}

		// The bottom check uses y after the top clip has moved it, and only height shrinks, since
		// the start indices are unchanged.
		if (y + height > clipBottom) {
			height -= y + height - clipBottom;
		}

		// Columns cut on the left are skipped at the start and added to both row steps, so each
		// later row starts at the same column. For example, x = -2 with clipLeft = 0 gives
		// srcIndex 2 and srcStep 2.
		if (x < clipLeft) {
			clipped = clipLeft - x;
			width -= clipped;
			x = clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		// A right-side cut leaves the start unchanged, so only the per-row skips grow by the
		// columns cut off.
		if (x + width > clipRight) {
			clipped = x + width - clipRight;
			width -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		// A glyph wholly outside the clip ends with a zero or negative width or height, and
		// nothing is drawn.
		if (width <= 0 || height <= 0) {
			return;
		}

		// Hands the trimmed rectangle and the alpha on to placeGlyphAlpha.
		placeGlyphAlpha(targetPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep, alpha);
	}

	public ClippedRaster(byte[] pixels) {
		super(pixels);
	}

	/**
	 * Same clipping as drawClippedAlpha, but hands off to placeGlyph with no alpha.
	 */
	final void drawClippedOpaque(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * targetWidth;
		int destStep = targetWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * targetWidth;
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

		placeGlyph(targetPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	/**
	 * Same clipping and the same placeGlyphAlpha hand-off as drawClippedAlpha.
	 */
	final void drawClippedMasked(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
		int destIndex = x + y * targetWidth;
		int destStep = targetWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * targetWidth;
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

		placeGlyphAlpha(targetPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep, alpha);
	}

	/**
	 * Same clipping as drawClippedOpaque, also drawing through placeGlyph.
	 */
	final void drawClippedFlat(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * targetWidth;
		int destStep = targetWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * targetWidth;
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

		placeGlyph(targetPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	public ClippedRaster(byte[] pixels, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		super(pixels, offsetsX, offsetsY, widths, heights, palette, glyphs);
	}

	/**
	 * Same clipping as drawClippedOpaque, also drawing through placeGlyph.
	 */
	final void drawClippedPlain(byte[] glyph, int x, int y, int width, int height, int color) {
		int destIndex = x + y * targetWidth;
		int destStep = targetWidth - width;
		int srcStep = 0;
		int srcIndex = 0;
		int clipped;
		if (y < clipTop) {
			clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * targetWidth;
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

		placeGlyph(targetPixels, glyph, color, srcIndex, destIndex, width, height, destStep, srcStep);
	}

	/**
	 * Lays out one line of text with its left end at x and its baseline at y, and draws it when
	 * draw is set. Returns its width. The tags <col=rrggbb> and </col> change the colour (unless
	 * fixedColor, as for a shadow), <lt> and <gt> stand for '<' and '>', any other tag is skipped.
	 */
	int layoutLine(String text, int x, int y, int color, boolean fixedColor, boolean draw) {
		// Each character becomes one byte here, so codes[i] lines up with text.charAt(i). That
		// lets the tag search below use text indices for positions in codes.
		byte[] codes = new byte[text.length()];
		StringUtils.encodeCp1252(text, 0, text.length(), codes, 0, (byte) -48);
		int baseColor = color;
		int start = x;
		for (int i = 0; i < codes.length; i++) {
			// Masking gives a glyph index from 0 to 255 from the signed byte.
			int code = codes[i] & 0xff;
			// A '<' starts a tag only when a '>' follows it somewhere later. A lone '<' is drawn
			// as an ordinary glyph.
			int end = code == '<' ? text.indexOf('>', i) : -1;
			if (end != -1) {
				String tag = text.substring(i + 1, end);
				// i jumps to the '>', so the loop's i++ goes on from the character after the tag.
				i = end;
				if (tag.equals("lt")) {
					code = '<';
				} else if (tag.equals("gt")) {
					code = '>';
				} else {
					if (tag.startsWith("col=") && !fixedColor) {
						// The colour is hex: "col=ff0000" gives 0xFF0000. A value that is not hex
						// makes Integer.parseInt throw NumberFormatException.
						color = Integer.parseInt(tag.substring(4), 16);
					} else if (tag.equals("/col")) {
						color = baseColor;
					}
					// Colour tags and unknown tags draw nothing and add no width.
					continue;
				}
			}
			// A code with no bitmap draws nothing, but its advance is still added below.
			if (draw && glyphs != null && glyphs[code] != null) {
				// Here height is the field (the ascent), so y - height is the top of the line, and
				// glyphOffsetsY places the glyph within it.
				drawClippedOpaque(glyphs[code], x + glyphOffsetsX[code], y - height + glyphOffsetsY[code], glyphWidths[code], glyphHeights[code], color);
			}
			x += advances[code];
		}
		// The result is how far x moved, so the starting x has no effect on the width.
		return x - start;
	}

	/**
	 * The lines the text breaks into: at each <br>, and before a word that would take a line past
	 * maxWidth (0 means no limit).
	 */
	java.util.List<String> splitLines(String text, int maxWidth) {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		// The -1 limit keeps trailing empty pieces, so "a<br>" gives two lines, the second of them
		// empty.
		for (String paragraph : text.split("<br>", -1)) {
			String line = null;
			// The text is split on single spaces. A run of spaces gives empty words, and these are
			// kept as they are.
			for (String word : paragraph.split(" ", -1)) {
				if (line == null) {
					line = word;
				} else if (maxWidth > 0 && textWidth(line + " " + word) > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = line + " " + word;
				}
			}
			// split returns at least one piece, so every paragraph adds a line. Empty text gives
			// one empty line.
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Draws text with its left end at x and its baseline at y. shadow is the colour of a copy drawn
	 * one pixel down and right first, or -1 for none.
	 */
	void drawLeft(String text, int x, int y, int color, int shadow) {
		// The shadow is drawn first so that the main text covers it. Its fixedColor flag makes col
		// tags leave the shadow colour as it is.
		if (shadow != -1) {
			layoutLine(text, x + 1, y + 1, shadow, true, true);
		}
		layoutLine(text, x, y, color, false, true);
	}

	/**
	 * x is the centre. With integer division a width of 51 starts the text at x - 25.
	 */
	void drawCentered(String text, int x, int y, int color, int shadow) {
		drawLeft(text, x - textWidth(text) / 2, y, color, shadow);
	}

	/**
	 * Draws the lines of text inside the box: horizontal 0 left, 1 centred, 2 right; vertical 0
	 * top, 1 middle, 2 bottom; lineHeight 0 means ascent plus descent.
	 */
	void drawInBox(String text, int x, int y, int width, int height, int color, int shadow, int horizontal, int vertical, int lineHeight) {
		// this.height is the ascent, and descent is added to it.
		if (lineHeight == 0) {
			lineHeight = this.height + descent;
		}
		// The box width is also the wrap limit, so a width of 0 means no wrapping.
		java.util.List<String> lines = splitLines(text, width);
		int top = y;
		if (vertical == 1) {
			// Middle alignment example: a box height of 40 with two lines of 12 gives top = y + 8.
			// Text taller than the box starts above y.
			top = y + (height - lines.size() * lineHeight) / 2;
		} else if (vertical == 2) {
			top = y + height - lines.size() * lineHeight;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int left = x;
			if (horizontal == 1) {
				// The leftover width is split evenly. For example, a box width of 100 and a line
				// width of 60 start the line at x + 20.
				left = x + (width - textWidth(line)) / 2;
			} else if (horizontal == 2) {
				left = x + width - textWidth(line);
			}
			// The baseline of line i is its top plus the ascent.
			drawLeft(line, left, top + i * lineHeight + this.height, color, shadow);
		}
	}

	/**
	 * Counts lines after wrapping. Because splitLines adds one line per paragraph, this is at
	 * least 1.
	 */
	int lineCount(String text, int maxWidth) {
		return splitLines(text, maxWidth).size();
	}

	/**
	 * Returns the width of the widest wrapped line, with tags taking no width.
	 */
	int lineWidth(String text, int maxWidth) {
		int widest = 0;
		for (String line : splitLines(text, maxWidth)) {
			widest = Math.max(widest, textWidth(line));
		}
		return widest;
	}

	/**
	 * fixedColor is set so that measuring never parses col tag values. A malformed colour then
	 * cannot throw here.
	 */
	int textWidth(String text) {
		return layoutLine(text, 0, 0, 0, true, false);
	}
}
