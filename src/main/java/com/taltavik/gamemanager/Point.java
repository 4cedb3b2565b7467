/*
 * Mutable point with x, y and an optional z that defaults to 0, compared by exact float equality.
 * The copy constructor copies values, while assign, copyFrom and the setters overwrite an existing
 * point in place, so a Point passed around is shared unless explicitly copied.
 */
package com.taltavik.gamemanager;

public class Point {
    public static final Point ORIGIN = new Point(0,0,0);
    public float x;
    public float y;
    public float z;
    public boolean disposed = false;

    public Point() {
        this.z = 0;
        this.y = 0;
        this.x = 0;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    public Point(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(Point point) {
        this.x = point.x;
        this.y = point.y;
        this.z = point.z;
    }

    public void dispose() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.disposed = false;
    }

    /**
     * Needs at least two entries; z is taken only when the array has exactly three.
     */
    public Point(float[] values) {
        this.x = values[0];
        this.y = values[1];
        this.z = values.length == 3 ? values[2] : 0.0f;
    }

    public boolean isZero() {
        return this.x == 0.0f && this.y == 0.0f && this.z == 0.0f;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Point assign(Point point) {
        this.x = point.x;
        this.y = point.y;
        this.z = point.z;
        return this;
    }

    public void reset() {
        this.z = 0.0f;
        this.y = 0.0f;
        this.x = 0.0f;
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }

    public void setXYZ(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Ignores z.
     */
    public boolean equalsXY(Point point) {
        return this.x == point.x && this.y == point.y;
    }

    public void copyFrom(Point point) {
        this.x = point.x;
        this.y = point.y;
        this.z = point.z;
    }

    /**
     * Colour of debug point labels.
     */
    public static ColorRGBA drawColor = new ColorRGBA(255, 255, 0, 255);

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
