/*
 * Runnable that fetches the named region from a PixmapAtlas into slot zero of the caller's results
 * array.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class AtlasLookup implements Runnable {
    public TextureAtlas.AtlasRegion[] results;
    public PixmapAtlas atlas;
    public String name;

    @Override
    public void run() {
        results[0] = atlas.getRegion(name);
        Bitmap.echo(true);
    }
}
