/*
 * setText turns a string into an array of wrapped lines once and stores the block height. draw
 * then lays those lines out around a centre point, scaled by the box scale times a per-call
 * factor. highlightOf picks the colour of each line.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.ArrayList;

/**
 * Text wrapped to a width, drawn centred on a point. Lines are split at spaces and at "\n". A line
 * that contains one of the highlight strings is drawn in the matching colour.
 */
public class TextBox {
    public GameFont font;
    public int width;
    public float scale;
    public int lineSpacing;
    public String[] highlights;
    public Color[] highlightColors;
    public String[] lines = new String[0];
    /**
     * Height of the wrapped block at the box's scale.
     */
    public float height;

    public TextBox(GameFont font, int width, String text, int horizontalAlign, int verticalAlign, float scale, int lineSpacing, String[] highlights, Color[] highlightColors) {
        this.font = font;
        this.width = width;
        this.scale = scale;
        this.lineSpacing = lineSpacing;
        this.highlights = highlights;
        this.highlightColors = highlightColors;
        setText(text);
    }

    /**
     * Wraps the text so that no line is wider than width at the box's scale.
     */
    public void setText(String text) {
        ArrayList<String> wrapped = new ArrayList<>();
        // Each paragraph always yields at least one line, so an empty paragraph between two line
        // breaks becomes an empty line.
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split(" ")) {
                // Runs of spaces give empty words, which are skipped so no line gets doubled
                // spaces.
                if (word.isEmpty()) {
                    continue;
                }
                String candidate = line.length() == 0 ? word : line + " " + word;
                // The first word of a line is always taken, so a single word wider than width
                // stays alone on an over-wide line. Example: width 100, scale 1, line "aa" and
                // word "bb": if "aa bb" measures 130, "aa" is stored and "bb" starts the next
                // line.
                if (line.length() > 0 && font.getStringWidth(candidate) * scale > width) {
                    wrapped.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            wrapped.add(line.toString());
        }
        lines = new String[wrapped.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = wrapped.get(i);
        }
        // Example: 3 lines, line height 20, spacing 4, scale 0.5 give 3 * 24 * 0.5 = 36.
        height = lines.length * (font.getLineHeight() + lineSpacing) * scale;
    }

    /**
     * Draws the block centred on (x, y), scaled by drawScale on top of the box's own scale.
     */
    public void draw(PolygonSpriteBatch batch, float x, float y, float drawScale, int r, int g, int b, int a) {
        float s = scale * drawScale;
        float lineStep = (font.getLineHeight() + lineSpacing) * s;
        // Starts half the block height above y, so the lines are centred vertically; with 2 lines
        // and a 24 step, top is y - 24.
        float top = y - lines.length * lineStep / 2;
        for (int i = 0; i < lines.length; i++) {
            int lr = r, lg = g, lb = b;
            Color c = highlightOf(lines[i]);
            if (c != null) {
                // A highlight replaces only red, green and blue; the caller's alpha is still used.
                lr = (int) (c.r * 255);
                lg = (int) (c.g * 255);
                lb = (int) (c.b * 255);
            }
            font.drawString(lines[i], batch, x - font.getStringWidth(lines[i]) * s / 2, top + i * lineStep, lr, lg, lb, a, s);
        }
    }

    private Color highlightOf(String line) {
        if (highlights == null || highlightColors == null) {
            return null;
        }
        // The first matching highlight in array order wins, and only indices present in both
        // arrays are checked.
        for (int i = 0; i < highlights.length && i < highlightColors.length; i++) {
            if (highlights[i] != null && !highlights[i].isEmpty() && line.contains(highlights[i])) {
                return highlightColors[i];
            }
        }
        return null;
    }

    public void dispose() {
        font = null;
        lines = new String[0];
    }
}
