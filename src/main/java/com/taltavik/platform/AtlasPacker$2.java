package com.taltavik.platform;

import c.a.a.s.m;

/**
 * Runnable that builds a texture from the renderer with linear filtering and stores it as the
 * pending texture.
 */
public class AtlasPacker$2 implements Runnable {
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.setPendingTexture(AtlasPacker.getRenderer(acAtlasPacker).a(m.a_2.Linear, m.a_2.Linear, false));
        AtlasPacker.toBoolean(true);
    }
}
