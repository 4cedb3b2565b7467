package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Runnable that hands the stored texture to the renderer with linear filtering.
 */
public class AtlasPacker$4 implements Runnable {
    public TextureAtlas texture;
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.getRenderer(acAtlasPacker).updateTextureAtlas(texture, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        AtlasPacker.toBoolean(true);
    }
}
