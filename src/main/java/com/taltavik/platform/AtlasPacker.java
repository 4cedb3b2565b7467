package com.taltavik.platform;

import c.a.a.s.k;
import c.a.a.s.s.c_2;
import c.a.a.s.s.h_2;

import com.taltavik.newgameproject.AssetsBundleManager;

public class AtlasPacker {
    public static k textureAtlas;
    public static h_2 loadedTexture;
    public static h_2 pendingTexture;
    public c_2 renderer;

    public static void loadAtlas(AtlasPacker p, String path, float scaling) {
        p.loadTexture(path, scaling);
    }

    /**
     * Adds ".png" when missing, so "ui/atlas" becomes "ui/atlas.png". Nothing loads when the
     * bundle check returns true. The scaling argument is ignored.
     */
    public final void loadTexture(String path, float scaling) {
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }

        if (AssetsBundleManager.ensureBundleReady(path)) return;

        textureAtlas = new k(AssetsBundleManager.getBundle(path));
    }

    /**
     * Disposes the renderer and the shared atlas. The pending texture is dropped without being
     * disposed.
     */
    public void dispose() {
        if (renderer != null) {
            renderer.dispose();
        }
        pendingTexture = null;
        if (textureAtlas != null)
            textureAtlas.dispose();
        textureAtlas = null;
    }

    /**
     * Drops the atlas reference without disposing it, then disposes both textures.
     */
    public static void disposeTextures() {
        textureAtlas = null;
        if (loadedTexture != null) loadedTexture.dispose();
        loadedTexture = null;
        if (pendingTexture != null) pendingTexture.dispose();
        pendingTexture = null;
    }

    public static h_2 setPendingTexture(h_2 texture) {
        pendingTexture = texture;
        return texture;
    }

    public static c_2 getRenderer(AtlasPacker p) {
        return p.renderer;
    }

    public static boolean toBoolean(boolean ret) {
        return ret;
    }

}
