package com.taltavik.platform;

/**
 * Runnable that loads the atlas for the given packer, path and scaling.
 */
public class AtlasPacker$1 implements Runnable {
    public String path;
    public float scaling;
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.loadAtlas(acAtlasPacker, path, scaling);
        AtlasPacker.toBoolean(true);
    }
}
