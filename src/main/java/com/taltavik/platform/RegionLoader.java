/*
 * Runnable that takes the named region from a PixmapAtlas, wraps it in a new Sprite, gives that
 * Sprite and its texture to the target Bitmap, then sets isLoaded.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class RegionLoader implements Runnable {
    public PixmapAtlas atlas;
    public String name;
    public Bitmap bitmap;

    @Override
    public void run() {
        TextureAtlas.AtlasRegion region = atlas.getRegion(name);
        Sprite temporary = new Sprite(region);
        bitmap.region = temporary;
        bitmap.texture = bitmap.region.getTexture();
        bitmap.isLoaded = true;
    }
}
