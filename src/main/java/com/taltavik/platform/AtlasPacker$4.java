package com.taltavik.platform;

import c.a.a.s.m;
import c.a.a.s.s.h_2;

/**
 * Runnable that hands the stored texture to the renderer with linear filtering.
 */
public class AtlasPacker$4 implements Runnable {
    public h_2 texture;
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.getRenderer(acAtlasPacker).a(texture, m.a_2.Linear, m.a_2.Linear, false);
        AtlasPacker.toBoolean(true);
    }
}
