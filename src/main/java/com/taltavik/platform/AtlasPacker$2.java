package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;

/**
 * Runnable that builds a texture from the renderer with linear filtering and stores it as the
 * pending texture.
 */
public class AtlasPacker$2 implements Runnable {
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.setPendingTexture(AtlasPacker.getRenderer(acAtlasPacker).generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false));
        AtlasPacker.toBoolean(true);
    }
}
