/*
 * Keeps a rectangle as four absolute edges, with separate scale, offset and tag fields. Setters
 * that move it derive the far edge from the current size, setScale resizes about the centre, and
 * apply shifts the edges by the stored offset. contains tests points with the edges included, and
 * paintDebug draws the outline relative to a camera point.
 */
package com.taltavik.gamemanager;

/**
 * Axis-aligned rectangle kept as its four edges. The game's cameras are y-down, so top is the
 * smaller y and bottom = top + height.
 */
public class Rect {
    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Scale factors start at 1, and only setScale, copyFrom and reset change them; resizing
     * through set or setWidth leaves them as they are.
     */
    public float scaleX = 1;
    public float scaleY = 1;
    /**
     * Offsets move nothing by themselves: only apply adds them to the edges.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Tag that tells special rectangles apart (the map's paint rect is 1001).
     */
    public int id;
    public int type;

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public Rect(Rect rect) {
        copyFrom(rect);
    }

    public void set(float x, float y, float width, float height) {
        left = x;
        top = y;
        right = x + width;
        bottom = y + height;
    }

    /**
     * Copies the edges and the scale factors only; offsets, id and type keep this rectangle's
     * values, so a clone starts with zero offsets and id 0.
     */
    public void copyFrom(Rect rect) {
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
        scaleX = rect.scaleX;
        scaleY = rect.scaleY;
    }

    @Override
    public Rect clone() {
        return new Rect(this);
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    /**
     * Moves the rectangle, keeping its size.
     */
    public void setX(float x) {
        // Right is computed first because getWidth reads the old left. With left 10, right 30,
        // setX(50) gives right 70, left 50; in the other order the width would read -20 and right
        // would stay 30.
        right = x + getWidth();
        left = x;
    }

    public void setY(float y) {
        bottom = y + getHeight();
        top = y;
    }

    public void setXY(float x, float y) {
        setX(x);
        setY(y);
    }

    public void setWidth(float width) {
        right = left + width;
    }

    public void setHeight(float height) {
        bottom = top + height;
    }

    /**
     * Grows or shrinks the rectangle about its centre by the given factors and remembers them.
     */
    public void setScale(float sx, float sy) {
        float cx = getCenterX(), cy = getCenterY();
        // Scales from the current size, not the unscaled one: a 10-wide rect becomes 20 wide after
        // setScale(2), and a second setScale(2) makes it 40 while scaleX still reads 2.
        float halfW = getWidth() * sx / 2, halfH = getHeight() * sy / 2;
        left = cx - halfW;
        right = cx + halfW;
        top = cy - halfH;
        bottom = cy + halfH;
        scaleX = sx;
        scaleY = sy;
    }

    public void setScale(float s) {
        setScale(s, s);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setId(int id) {
        // After this call id and type always hold the same value.
        this.id = id;
        this.type = id;
    }

    /**
     * id and type are kept.
     */
    public void reset() {
        left = top = right = bottom = 0;
        offsetX = offsetY = 0;
        scaleX = scaleY = 1;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Moves the edges by the offset set last.
     */
    public void apply() {
        // Each call shifts again, so two calls with offset 5 move the edges by 10.
        left += offsetX;
        right += offsetX;
        top += offsetY;
        bottom += offsetY;
    }

    public boolean contains(float x, float y) {
        // Edges count as inside: for a rect from 0 to 10, x = 10 is contained.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    public void dispose() {
    }

    /**
     * Debug outline in the given colour, lines of the given thickness, with its label at the
     * top-left corner.
     */
    public void paintDebug(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, String label, Point camera, int red, int green, int blue, int alpha, float thickness) {
        // Thickness below 1 is raised to 1 and fractions are dropped, so 2.7 draws 2-pixel lines.
        int t = Math.max(1, (int) thickness);
        float l = left - camera.x, rt = right - camera.x, tp = top - camera.y, bt = bottom - camera.y;
        com.taltavik.platform.Bitmap.drawLine(r, l, tp, rt, tp, t, red, green, blue, alpha);
        com.taltavik.platform.Bitmap.drawLine(r, rt, tp, rt, bt, t, red, green, blue, alpha);
        com.taltavik.platform.Bitmap.drawLine(r, rt, bt, l, bt, t, red, green, blue, alpha);
        com.taltavik.platform.Bitmap.drawLine(r, l, bt, l, tp, t, red, green, blue, alpha);
        if (label != null && com.taltavik.platform.Bitmap.gameFont != null) {
            // Taking the minimum puts the label at the visual top-left corner even when the edges
            // are swapped.
            com.taltavik.platform.Bitmap.gameFont.drawString(label, r, Math.min(l, rt), Math.min(tp, bt), red, green, blue, alpha);
        }
    }
}
