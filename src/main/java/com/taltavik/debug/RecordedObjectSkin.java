/*
 * Drawing style for a recorded object during playback: oval color and radius, label color and
 * scale, and whether the skeleton name is drawn as text. defaultSkin applies unless a PowerUp path
 * or a name entry in the player view's skins map picks another.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.ColorRGBA;

public class RecordedObjectSkin {
    public ColorRGBA color;
    public int radius;
    public ColorRGBA outlineColor;
    public float scale;
    public boolean showImage;

    public RecordedObjectSkin(ColorRGBA color, int radius, ColorRGBA outlineColor, float scale, boolean showImage) {
        this.color = color;
        this.radius = radius;
        this.outlineColor = outlineColor;
        this.scale = scale;
        this.showImage = showImage;
    }

    public static RecordedObjectSkin defaultSkin = new RecordedObjectSkin(ColorRGBA.BLUE, 20, ColorRGBA.WHITE, 1.0f, false);
    public static RecordedObjectSkin powerUpSkin;

    static {
        new RecordedObjectSkin(ColorRGBA.RED, 20, ColorRGBA.WHITE, 1.0f, false);
        new RecordedObjectSkin(ColorRGBA.GREEN, 20, ColorRGBA.WHITE, 1.0f, false);
        // powerUpSkin is assigned in the static block, so it is set once the class is initialized.
        powerUpSkin = new RecordedObjectSkin(ColorRGBA.YELLOW, 20, ColorRGBA.WHITE, 1.0f, false);
    }

}
