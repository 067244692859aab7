/*
 * An abstract pixel surface that pairs an int pixel array and an AWT Image with drawing calls that
 * subclasses supply. The four static factories are identical: each tries ImageSurface first and
 * falls back to LookupTable, and both are configured with the same size and canvas. The five flush
 * methods are identical too: each hands this surface's pixels and scaled offsets to
 * DrawUtil.setRaster, so later DrawUtil drawing goes into this surface until another raster is
 * set.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public abstract class SpriteRenderer {

    /**
     * Read only through a multiplier when passed to DrawUtil.setRaster, so it is not used as a
     * plain number anywhere here.
     */
    int offsetY;

    int offsetX;

    /**
     * Handed to DrawUtil.setRaster on every flush, so a subclass must have set it before any flush
     * call.
     */
    public int[] pixels;

    Image image;

    abstract void initialize(int width, int height, Component canvas);

    static final int STATE_COUNT = 3;

    abstract void configure(int width, int height, Component canvas, short unused_);

    /**
     * The byte argument is not read. This behaves like the four parameterless flush methods.
     */
    public final void flushPixels(byte dummy) {
        DrawUtil.setRaster(pixels, offsetX * 1792262259, offsetY * 1283636617);
    }

    public abstract void drawRegion(Graphics g, int x, int y, int width);

    public abstract void drawScaled(Graphics g, int originX, int originY, int regionX, int regionY, int scale);

    // Falls back to the second implementation if the first cannot be created
    public static SpriteRenderer createSprite(int width, int height, Component canvas) {
        try {
            SpriteRenderer renderer = new ImageSurface();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        } catch (Throwable t) {
            SpriteRenderer renderer = new LookupTable();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        }
    }

    public final void flushPixelsAt() {
        DrawUtil.setRaster(pixels, offsetX * 1792262259, offsetY * 1283636617);
    }

    public abstract void drawAt(Graphics g, int x, int y);

    public abstract void drawSimple(Graphics g, int x, int y);

    public abstract void drawClipped(Graphics g, int x, int y, int width, int height);

    public final void flushPixelsBase() {
        DrawUtil.setRaster(pixels, offsetX * 1792262259, offsetY * 1283636617);
    }

    public abstract void drawTinted(Graphics g, int x, int y, int width, int height);

    SpriteRenderer() {
    }

    public abstract void drawFlipped(Graphics g, int x, int y, int width, int height);

    /**
     * Identical to createSprite, as are the two factories below it, so choosing among them changes
     * nothing.
     */
    public static SpriteRenderer createSpriteAlt(int width, int height, Component canvas) {
        try {
            SpriteRenderer renderer = new ImageSurface();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        } catch (Throwable t) {
            SpriteRenderer renderer = new LookupTable();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        }
    }

    public static SpriteRenderer createSpriteBuffered(int width, int height, Component canvas) {
        try {
            SpriteRenderer renderer = new ImageSurface();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        } catch (Throwable t) {
            SpriteRenderer renderer = new LookupTable();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        }
    }

    public static SpriteRenderer createSpriteCached(int width, int height, Component canvas) {
        try {
            SpriteRenderer renderer = new ImageSurface();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        } catch (Throwable t) {
            SpriteRenderer renderer = new LookupTable();
            renderer.configure(width, height, canvas, (short) 8220);
            return renderer;
        }
    }

    abstract void resize(int width, int height, Component canvas);

    public abstract void drawRotated(Graphics g, int angle, int x, int y, int scale);

    public final void flushPixelsFull() {
        DrawUtil.setRaster(pixels, offsetX * 1792262259, offsetY * 1283636617);
    }

    public final void flushPixelsScaled() {
        DrawUtil.setRaster(pixels, offsetX * 1792262259, offsetY * 1283636617);
    }
}
