/*
 * A box given by a centre (x, y) plus width and height in pixels; the edges are derived on demand
 * for hit tests. The static create methods size the box from the first bitmap times the scale, and
 * setScale later rescales it in proportion. checkClick and click set state to 1 and call the
 * listener, and activate or onConfirmPressed set it back to 0. paint picks the bitmap from toggled
 * or state and stretches it to fill the box.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

/**
 * A screen-space button or panel: an id, an optional name or text, a box given by its centre and
 * size, and one bitmap per state (0 normal, 1 pressed/toggled). The box grows with scale.
 */
public class GUIObject implements SelectableButton {
    public int id;
    public String name;
    public String text;
    public String action;
    /**
     * Centre of the object in screen coordinates.
     */
    public float x;
    public float y;
    public int width;
    public int height;
    /**
     * The factor already applied to width and height; setScale divides by it to recover the
     * unscaled size.
     */
    public float scale = 1.0f;
    public Bitmap[] bitmaps;
    /**
     * paint clamps this index to the last bitmap, so an object with only one bitmap shows the same
     * image when pressed.
     */
    public int state;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean highlighted;
    public boolean toggled;
    public GUIObjectEventListener listener;

    public GUIObject() {
    }

    public GUIObject(int id, String name, float x, float y, Bitmap[] bitmaps, int width, int height, float scale) {
        this.id = id;
        this.name = name;
        this.x = x;
        this.y = y;
        this.bitmaps = bitmaps;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    private static int widthOf(Bitmap[] bitmaps) {
        return bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null ? bitmaps[0].getWidth() : 0;
    }

    private static int heightOf(Bitmap[] bitmaps) {
        return bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null ? bitmaps[0].getHeight() : 0;
    }

    public static GUIObject create(int id, float x, float y, Bitmap[] bitmaps) {
        return create(id, x, y, bitmaps, 1.0f);
    }

    public static GUIObject create(int id, float x, float y, Bitmap[] bitmaps, float scale) {
        // Example: a 120 by 60 bitmap at scale 0.5 gives a 60 by 30 box. Without a first bitmap
        // the box is 0 by 0, and contains then matches only the centre point.
        return new GUIObject(id, null, x, y, bitmaps, (int) (widthOf(bitmaps) * scale), (int) (heightOf(bitmaps) * scale), scale);
    }

    /**
     * The bitmaps are drawn scaled by scaleX and scaleY; scaleX is kept as the object's scale.
     */
    public static GUIObject create(int id, String name, float x, float y, Bitmap[] bitmaps, float scaleX, float scaleY) {
        // Only scaleX is stored, so a later setScale rescales the height by scaleX too: going from
        // scale 2 to 1 halves both sides, even if scaleY was 3.
        return new GUIObject(id, name, x, y, bitmaps, (int) (widthOf(bitmaps) * scaleX), (int) (heightOf(bitmaps) * scaleY), scaleX);
    }





    /**
     * A text button without bitmaps; the dialog draws its skin and label over the box.
     */
    public static GUIObject createTextButton(int id, String text, float x, float y, float width, float height) {
        // The label is stored in name while text stays null, so paint draws nothing for this
        // object itself.
        return new GUIObject(id, text, x, y, null, (int) width, (int) height, 1.0f);
    }


    public static GUIObject create(int id, float x, float y, Bitmap bitmap) {
        return create(id, x, y, new Bitmap[]{bitmap, bitmap}, 1.0f);
    }



    public static GUIObject createWithSize(int id, float x, float y, Bitmap bitmap, int width, int height) {
        return new GUIObject(id, null, x, y, new Bitmap[]{bitmap, bitmap}, width, height, 1.0f);
    }

    /**
     * A text button drawn with the default game font; width and height give the touch box.
     */
    public static GUIObject createTextObject(int id, String text, float x, float y, int width, float height) {
        GUIObject o = new GUIObject(id, text, x, y, null, width, (int) height, 1.0f);
        // Unlike createTextButton, text is set as well, so paint draws the label whenever
        // Bitmap.gameFont is loaded.
        o.text = text;
        return o;
    }

    public int getId() {
        return id;
    }





    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public float getLeft() {
        return x - width / 2f;
    }

    public float getRight() {
        return x + width / 2f;
    }

    public float getTop() {
        return y - height / 2f;
    }

    public float getBottom() {
        return y + height / 2f;
    }





    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Scales the touch box with the drawing.
     */
    public void setScale(float scale) {
        // A zero scale (a bone read before its skeleton is first posed) would lose the box for good.
        if (scale == 0) return;
        // Example: a box 100 wide at scale 2 becomes 150 wide at scale 3 (100 / 2 * 3). The int
        // cast truncates each result.
        if (this.scale != 0) {
            width = (int) (width / this.scale * scale);
            height = (int) (height / this.scale * scale);
        }
        this.scale = scale;
    }

    public boolean contains(int px, int py) {
        // The edges are inclusive, so a point exactly on the border counts; a hidden object never
        // matches.
        return visible && px >= getLeft() && px <= getRight() && py >= getTop() && py <= getBottom();
    }



    public boolean isTouched(int px, int py) {
        return enabled && contains(px, py);
    }

    /**
     * A tap inside an enabled object presses it and tells the listener.
     */
    public boolean checkClick(int px, int py) {
        // Disabled or hidden objects ignore the tap. Only onReleased is sent here, whereas click
        // sends both onPressed and onReleased.
        if (!enabled || !contains(px, py)) {
            return false;
        }
        // state stays 1 until activate or onConfirmPressed resets it.
        press();
        if (listener != null) {
            listener.onReleased(this);
        }
        return true;
    }

    public void press() {
        state = 1;
    }



    public void activate() {
        state = 0;
        enabled = true;
    }

    public void toggleState() {
        // toggled follows state only here; assigning state directly leaves toggled as it was.
        state = state == 0 ? 1 : 0;
        toggled = state == 1;
    }

    /**
     * Draws the bitmap of the current state centred on the object, or its text when it has no
     * bitmaps.
     */
    public void paint(PolygonSpriteBatch renderContext) {
        if (!visible) {
            return;
        }
        if (bitmaps != null && bitmaps.length > 0) {
            // toggled takes precedence over state, so a toggled object shows bitmap 1 even while
            // state is 0.
            Bitmap b = bitmaps[Math.min(toggled ? 1 : state, bitmaps.length - 1)];
            if (b == null) {
                return;
            }
            // These factors stretch the bitmap to the box; for example, a 50-pixel bitmap in a
            // 100-pixel box draws at 2. A zero-size bitmap falls back to scale so the code never
            // divides by zero.
            float sx = b.getWidth() == 0 ? scale : width / (float) b.getWidth();
            float sy = b.getHeight() == 0 ? scale : height / (float) b.getHeight();
            // The origin is the bitmap's centre, so scaling grows the image about (x, y).
            Bitmap.draw(renderContext, b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, b.getWidth() / 2f, b.getHeight() / 2f, 0, sx, sy);
        } else if (text != null && Bitmap.gameFont != null) {
            // The text is centred horizontally by its unscaled width and vertically by half a
            // line.
            Bitmap.gameFont.drawString(text, renderContext, x - Bitmap.gameFont.getStringWidth(text) / 2f, y - Bitmap.gameFont.getLineHeight() / 2f);
        }
    }




    public void dispose() {
        bitmaps = null;
        listener = null;
    }






    // SelectableButton: how the button selector (keys, gamepad) moves focus over GUI objects.

    @Override
    public void setSelected(boolean selected) {
        highlighted = selected;
    }

    /**
     * The press and release of a tap.
     */
    @Override
    public void click() {
        press();
        if (listener != null) {
            listener.onPressed(this);
            listener.onReleased(this);
        }
    }

    /**
     * As for the other selectable buttons, true while the object is hidden.
     */
    @Override
    public boolean isHidden() {
        return !visible;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight2() {
        return height;
    }

    @Override
    public float getScreenX() {
        return x;
    }

    @Override
    public float getScreenY() {
        return y;
    }

    @Override
    public boolean isFocused() {
        return highlighted;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setButtonScale(float scale) {
        setScale(scale);
    }

    /**
     * Lets go of a held press.
     */
    @Override
    public void onConfirmPressed() {
        // Resets only state; enabled and toggled are left unchanged.
        state = 0;
    }

    /**
     * True while the object is greyed out (disabled), as for the other selectable buttons.
     */
    @Override
    public boolean isUnselectable() {
        return !enabled;
    }
}
