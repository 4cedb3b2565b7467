/*
 * Loads PNG bundle images and builds texture atlases through a per-instance PixmapPacker. Three
 * Runnable tasks wrap the steps: AtlasLoadTask reads a file into the static Pixmap,
 * AtlasGenerateTask has the packer build a linear-filtered atlas and parks it as the static
 * pendingTexture, and AtlasUpdateTask refreshes an existing atlas from the packer. The Pixmap and
 * both atlas references are static, so every packer shares them and the last load or generate
 * wins. dispose releases one packer and the Pixmap; disposeTextures releases the loaded and
 * pending atlases.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.newgameproject.AssetsBundleManager;

public class AtlasPacker {
    public static Pixmap textureAtlas;
    public static TextureAtlas loadedTexture;
    public static TextureAtlas pendingTexture;
    /**
     * Must be set before an AtlasGenerateTask or AtlasUpdateTask runs, since both call into it
     * directly.
     */
    public PixmapPacker renderer;

    public static void loadAtlas(AtlasPacker p, String path, float scaling) {
        p.loadTexture(path, scaling);
    }

    public final void loadTexture(String path, float scaling) {
        // Accepts paths with or without the extension, e.g. "ui/icons" becomes "ui/icons.png".
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }

        // Leaves the Pixmap untouched when ensureBundleReady returns true.
        if (AssetsBundleManager.ensureBundleReady(path)) return;

        textureAtlas = new Pixmap(AssetsBundleManager.getBundleFile(path));
    }

    public void dispose() {
        if (renderer != null) {
            renderer.dispose();
        }
        // Clears the pending atlas reference without disposing the atlas itself.
        pendingTexture = null;
        if (textureAtlas != null)
            textureAtlas.dispose();
        textureAtlas = null;
    }

    public static void disposeTextures() {
        // Drops the Pixmap reference without disposing it, unlike dispose.
        textureAtlas = null;
        if (loadedTexture != null) loadedTexture.dispose();
        loadedTexture = null;
        if (pendingTexture != null) pendingTexture.dispose();
        pendingTexture = null;
    }

    public static TextureAtlas setPendingTexture(TextureAtlas texture) {
        pendingTexture = texture;
        return texture;
    }

    public static PixmapPacker getRenderer(AtlasPacker p) {
        return p.renderer;
    }

    public static boolean toBoolean(boolean ret) {
        return ret;
    }

    public static class AtlasLoadTask implements Runnable {
        public String path;
        public float scaling;
        public AtlasPacker packer;

        @Override
        public void run() {
            AtlasPacker.loadAtlas(packer, path, scaling);
            AtlasPacker.toBoolean(true);
        }
    }

    public static class AtlasGenerateTask implements Runnable {
        public AtlasPacker packer;

        @Override
        public void run() {
            AtlasPacker.setPendingTexture(AtlasPacker.getRenderer(packer).generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false));
            AtlasPacker.toBoolean(true);
        }
    }

    public static class AtlasUpdateTask implements Runnable {
        public TextureAtlas texture;
        public AtlasPacker packer;

        @Override
        public void run() {
            AtlasPacker.getRenderer(packer).updateTextureAtlas(texture, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            AtlasPacker.toBoolean(true);
        }
    }

}
