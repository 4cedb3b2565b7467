/*
 * Value holder for one banner placement. The constructor copies the size type, position and size
 * into public fields, which callers read directly, or through getSizeType for the size type.
 */
package com.taltavik.riextensions.admanager;

/**
 * A place for a banner on one screen: its size type ("default", "large", "smart", "adaptive" or ""
 * for custom), position and custom size in pixels.
 */
public class BannerAdSpot {
    public String sizeType;
    public int x;
    public int y;
    public int width;
    public int height;

    public BannerAdSpot(String id, String sizeType, String name, int x, int y, int width, int height) {
        this.sizeType = sizeType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getSizeType() {
        return sizeType;
    }
}
