package com.taltavik.platform;

/**
 * Same work as AtlasPacker$1: loads the atlas for the given packer and path.
 */
public class AtlasPacker$3 implements Runnable {
    public String path;
    public float scaling;
    public AtlasPacker acAtlasPacker;

    @Override
    public void run() {
        AtlasPacker.loadAtlas(acAtlasPacker, path, scaling);
        AtlasPacker.toBoolean(true);
    }
}
