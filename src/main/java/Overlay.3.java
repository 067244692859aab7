/**
 * Draws an animated flame effect and loads sprite sets from an archive. blendPalette first fills
 * the shared 256-entry blended palette from the base, alternate or secondary palette, depending on
 * two fade values. It then draws a sprite under a clip for each flame column and alpha-blends the
 * flame intensity buffer over it through that palette. loadSprites decodes a named group and file,
 * copies the shared sprite data into Sprite objects, then clears that shared data.
 */
public class Overlay extends BaseNode {

	public int pageDepth;

	static final int maxOpacity = 88;

	public int brightness;

	// Cross-fades the flame palette, then alpha-blends both flame columns into the pixel buffer.
	static final void blendPalette(int token) {
		int size = 256;
		// The primary fade is checked before the secondary one; when neither is above zero, the
		// base palette is copied unchanged.
		if (FlameState.primaryFade * -1290495381 > 0) {
			if (token == 1895774445)
				throw new IllegalStateException();
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					return;
				// Above 768 the weight falls as the fade grows, e.g. fade 900 gives weight 124.
				// From 257 to 768 the alternate palette is used as is. At 256 or below the
				// palettes swap order, e.g. fade 100 gives weight 156.
				if (FlameState.primaryFade * -1290495381 > 768) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PaletteHolder.blendedPalette[index] = Overlay.blendColor(BasePalette.colors[index], AltPalette.colors[index],
							1024 - FlameState.primaryFade * -1290495381, (byte) 45);
				} else if (FlameState.primaryFade * -1290495381 > 256) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PaletteHolder.blendedPalette[index] = AltPalette.colors[index];
				} else {
					PaletteHolder.blendedPalette[index] = Overlay.blendColor(AltPalette.colors[index], BasePalette.colors[index],
							256 - FlameState.primaryFade * -1290495381, (byte) 77);
				}
			}
		} else if (FlameState.secondaryFade * -4197455 > 0) {
			if (token == 1895774445)
				return;
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				if (FlameState.secondaryFade * -4197455 > 768) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PaletteHolder.blendedPalette[index] = Overlay.blendColor(BasePalette.colors[index], FlameState.secondaryPalette[index],
							1024 - FlameState.secondaryFade * -4197455, (byte) 53);
				} else if (FlameState.secondaryFade * -4197455 > 256) {
					if (token == 1895774445)
						throw new IllegalStateException();
					PaletteHolder.blendedPalette[index] = FlameState.secondaryPalette[index];
				} else {
					PaletteHolder.blendedPalette[index] = Overlay.blendColor(FlameState.secondaryPalette[index], BasePalette.colors[index],
							256 - FlameState.secondaryFade * -4197455, (byte) 62);
				}
			}
		} else {
			for (int index = 0; index < 256; index++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				PaletteHolder.blendedPalette[index] = BasePalette.colors[index];
			}
		}
		// left column
		Raster.setClip(0, 9, 128, size + 7);
		LeftFlame.leftSprite.draw(0, 0);
		Raster.restoreClip();
		int index = 0;
		int dst = 6885;
		// Each row uses 128 intensities: index skips the first start entries and the loop reads
		// the rest. 6885 is nine rows of 765 pixels, and dst moves exactly 765 per row.
		for (int row = 1; row < size - 1; row++) {
			if (token == 1895774445)
				throw new IllegalStateException();
			// Rows near the top get most of their offset: row 1 with offset 40 gives 255*40/256 +
			// 22 = 61, so 67 pixels are blended.
			int start = (size - row) * FlameState.flameOffsets[row] / size + 22;
			if (start < 0) {
				if (token == 1895774445)
					throw new IllegalStateException();
				start = 0;
			}
			index += start;
			for (int col = start; col < 128; col++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				int shade = FlameBuffer.intensities[index++];
				if (shade != 0) {
					if (token == 1895774445)
						return;
					int alpha = shade;
					int invAlpha = 256 - shade;
					int src = PaletteHolder.blendedPalette[shade];
					int dstPixel = Graphics.buffer.pixels[dst];
					// Red and blue are blended together under the 0xff00ff mask and green under
					// 0xff00, each weighted by shade and 256 minus shade, then shifted down 8
					// bits. Shade 64 keeps three quarters of the old pixel.
					k_pixelsWrite:
					Graphics.buffer.pixels[dst++] = (invAlpha * (dstPixel & 0xff00ff)
							+ (src & 0xff00ff) * alpha & ~0xff00ff)
							+ ((dstPixel & 0xff00) * invAlpha
								+ (src & 0xff00) * alpha & 0xff0000) >> 8;
				} else {
					dst++;
				}
			}
			dst += 765 + start - 128;
		}
		// right column
		Raster.setClip(637, 9, 765, 7 + size);
		FlameState.rightSprite.draw(382, 0);
		Raster.restoreClip();
		int srcIdx = 0;
		int dstIdx = 7546;
		for (int y = 1; y < size - 1; y++) {
			if (token == 1895774445)
				throw new IllegalStateException();
			// Unlike the left column, the inset moves the write position right instead of skipping
			// source entries. Only 103 - inset intensities are read, and srcIdx then skips the
			// rest so each row still uses 128.
			int inset = (size - y) * FlameState.flameOffsets[y] / size;
			int span = 103 - inset;
			int rowDst = dstIdx + inset;
			for (int x = 0; x < span; x++) {
				if (token == 1895774445)
					throw new IllegalStateException();
				int shade = FlameBuffer.intensities[srcIdx++];
				if (shade != 0) {
					if (token == 1895774445)
						return;
					int alpha = shade;
					int invAlpha = 256 - shade;
					int src = PaletteHolder.blendedPalette[shade];
					int dstPixel = Graphics.buffer.pixels[rowDst];
					Graphics.buffer.pixels[rowDst++] = ((src & 0xff00) * alpha + invAlpha
							* (dstPixel & 0xff00) & 0xff0000)
							+ (invAlpha * (dstPixel & 0xff00ff)
								+ (src & 0xff00ff) * alpha & ~0xff00ff) >> 8;
				} else {
					rowDst++;
				}
			}
			srcIdx += 128 - span;
			// Adding back the undrawn span and the inset keeps rows 765 apart.
			dstIdx = rowDst + (765 - span - inset);
		}
	}

	public static Sprite[] loadSprites(Archive archive, String groupName, String fileName, byte flag) {
		int groupId = archive.getGroupId(groupName, -1748196828);
		Sprite[] models;
		if (!SpriteLoader.decode(archive, groupId,
				archive.getFileId(groupId, fileName, 1052768352), (byte) 82)) {
			if (flag != 0)
				throw new IllegalStateException();
			// A failed decode yields null rather than an empty array.
			models = null;
		} else {
			Sprite[] result = new Sprite[SpriteData.spriteCount * -510234873];
			for (int index = 0; index < SpriteData.spriteCount * -510234873; index++) {
				if (flag != 0)
					throw new IllegalStateException();
				Sprite model = result[index] = new Sprite();
				// Every sprite in the set gets the same full width and height; only offsets, sizes
				// and pixels differ per index.
				model.fullWidth = SpriteBounds.maxWidth * -1856577565;
				model.fullHeight = SpriteData.maxHeight * -1009149759;
				model.offsetX = SpriteData.offsetsX[index];
				model.offsetY = SpriteData.offsetsY[index];
				model.width = SpriteData.widths[index];
				model.height = SpriteSizes.heights[index];
				int count = model.height * model.width;
				byte[] pixels = SpriteData.spritePixels[index];
				model.pixels = new int[count];
				// expand palette indices into colours
				for (int pixel = 0; pixel < count; pixel++) {
					if (flag != 0)
						throw new IllegalStateException();
					// Masking with 0xff turns the signed byte into a palette index from 0 to 255.
					model.pixels[pixel] = SpriteData.palette[pixels[pixel] & 0xff];
				}
			}
			// The shared arrays are dropped after copying, so they must be filled again before
			// another set can be built.
			SpriteData.offsetsX = null;
			SpriteData.offsetsY = null;
			SpriteData.widths = null;
			SpriteSizes.heights = null;
			SpriteData.palette = null;
			SpriteData.spritePixels = (byte[][]) null;
			models = result;
		}
		return models;
	}
}
