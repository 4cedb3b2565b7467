/*
 * Wraps a libGDX BitmapFont that is loaded with flipped glyphs so text draws in a y-down view.
 * Every draw goes through drawWithScale, which sets the font's scale and colour for that single
 * draw and then restores them, leaving the shared BitmapFont at scale 1 with its earlier colour.
 * Measurements are taken at scale 1, and callers multiply them by their own scale.
 */
package com.taltavik.gamemanager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

/**
 * A bitmap font read from "path.fnt" (with its page images beside it), made for the game's y-down
 * cameras. x and y name the top-left corner of the text; colours are 0-255 r, g, b, a; scale 1 is
 * the font's own size.
 */
public class GameFont {
    /**
     * Glyph that the fonts draw as the currency (gold) icon.
     */
    public static String separator = "$";
    /**
     * Starts as the same string as separator, but assigning either field later does not change the
     * other.
     */
    public static String currencySymbol = separator;

    public BitmapFont font;
    public float lineHeight;
    public float fontHeight;
    /**
     * One layout shared by every getStringWidth call; each call overwrites it.
     */
    public GlyphLayout layout = new GlyphLayout();

    public GameFont(String path) throws IOException {
        // Gdx internal paths are relative, so a leading slash is dropped: "/fonts/main" reads
        // fonts/main.fnt.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        FileHandle file = Gdx.files.internal(path + ".fnt");
        if (!file.exists()) {
            throw new IOException("font not found: " + file.path());
        }
        if (Thread.currentThread().getId() == GameGDX.mainThreadId) {
            // The flip argument true makes glyphs run down the y axis, matching the y-down
            // cameras.
            font = new BitmapFont(file, true);
        } else {
            // The page textures are made on the render thread, which this thread waits for, as a
            // Bitmap built off it does.
            final FileHandle fontFile = file;
            final AtomicBoolean done = new AtomicBoolean(false);
            // The loading thread sleeps in 1 ms steps until the runnable has run; setting done in
            // the finally block ends the wait even if loading throws.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        font = new BitmapFont(fontFile, true);
                    } finally {
                        done.set(true);
                    }
                }
            });
            while (!done.get()) PlatformService.sleepThread(1);
        }
        // Fractional positions are kept, so scaled or centred text is not snapped to whole pixels.
        font.setUseIntegerPositions(false);
        lineHeight = font.getLineHeight();
        fontHeight = font.getCapHeight();
    }

    public int getStringWidth(String text) {
        // The scale is reset to 1 first, so the width is always the unscaled one.
        font.getData().setScale(1);
        layout.setText(font, text);
        return (int) layout.width;
    }

    /**
     * Height of one line of text.
     */
    public int getStringHeight() {
        return (int) lineHeight;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getFontHeight() {
        return fontHeight;
    }

    /**
     * Every draw ends here: tint, scale per axis, and the top-left position.
     */
    public void drawWithScale(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY) {
        // libGDX rejects a zero font scale, so such calls return before setScale is reached.
        if (text == null || scaleX == 0 || scaleY == 0) {
            return;
        }
        // The colour is copied because getColor returns the font's own Color object, which
        // setColor then overwrites.
        Color old = font.getColor().cpy();
        font.getData().setScale(scaleX, scaleY);
        font.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        font.draw(batch, text, x, y);
        font.setColor(old);
        font.getData().setScale(1);
    }

    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
        drawWithScale(text, batch, x, y, r, g, b, a, scale, scale);
    }

    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a) {
        drawWithScale(text, batch, x, y, r, g, b, a, 1, 1);
    }

    public void drawString(String text, PolygonSpriteBatch batch, float x, float y) {
        drawWithScale(text, batch, x, y, 255, 255, 255, 255, 1, 1);
    }

    public void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        drawWithScale(text, batch, x, y, 255, 255, 255, 255, scale, scale);
    }

    /**
     * x and y name the centre of the text.
     */
    public void drawCentered(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        // Example: a string 200 wide at scale 0.5, centred on x 400, starts at x 350.
        drawWithScale(text, batch, x - getStringWidth(text) * scale / 2, y - lineHeight * scale / 2, 255, 255, 255, 255, scale, scale);
    }

    /**
     * Text turned by angle degrees about (x, y), with spacing extra pixels between characters.
     */
    public void drawRotated(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY, float angle, float spacing) {
        if (text == null) {
            return;
        }
        Matrix4 old = batch.getTransformMatrix().cpy();
        // Rotates about (x, y) by moving that point to the origin, turning around the z axis and
        // moving it back. The saved copy lets the batch's own transform be restored afterwards.
        batch.setTransformMatrix(old.cpy().translate(x, y, 0).rotate(0, 0, 1, angle).translate(-x, -y, 0));
        if (spacing == 0) {
            drawWithScale(text, batch, x, y, r, g, b, a, scaleX, scaleY);
        } else {
            float cx = x;
            for (int i = 0; i < text.length(); i++) {
                String c = text.substring(i, i + 1);
                drawWithScale(c, batch, cx, y, r, g, b, a, scaleX, scaleY);
                // Each character advances the pen by its unscaled width times scaleX plus spacing;
                // for example, a 10-pixel glyph at scaleX 2 with spacing 3 moves it 23 pixels.
                // Kerning between character pairs is not applied.
                cx += getStringWidth(c) * scaleX + spacing;
            }
        }
        batch.setTransformMatrix(old);
    }

    public void dispose() {
        if (font != null) {
            font.dispose();
        }
        font = null;
    }
}
