/*
 * Collects run-time images into one static PixmapPacker and TextureAtlas shared by every instance.
 * The first constructor builds them, pack adds regions, finishPacking or updateTextures upload the
 * pages, and findRegion reads the atlas. dispose frees both and clears the statics, so the next
 * constructor starts fresh. Every use of the packer takes the class lock because that state is
 * static.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;

/**
 * Packs images loaded at run time (extracted asset bundles, map folders) into atlas pages. pack
 * may run on a worker thread; finishPacking and updateTextures upload the pages and must run on
 * the render thread.
 */
public class RuntimePacker {
    public static final int PAGE_SIZE = 2048;

    /**
     * Shared by the packers made until one is disposed: Bitmap.packAtlasDirectory makes one per
     * folder, and a view whose map files each have their own folder looks its bitmaps up in all.
     */
    public static PixmapPacker packer;
    public static TextureAtlas atlas;

    public RuntimePacker() {
        if (packer != null) {
            return;
        }
        // Page side is the device limit clamped to 512..2048: a 4096 limit gives 2048 pages, 1024
        // gives 1024, and 256 still gives 512.
        int size = Math.min(PAGE_SIZE, Math.max(512, Bitmap.maxTextureSize));
        // Pages are RGBA8888 with 2 pixels of padding between images and no duplicated border, and
        // the skyline strategy places them.
        packer = new PixmapPacker(size, size, Pixmap.Format.RGBA8888, 2, false, new PixmapPacker.SkylineStrategy());
        atlas = new TextureAtlas();
    }

    /**
     * Copies the pixmap into a page under the given region name; the caller may dispose the
     * pixmap afterwards.
     */
    public void pack(String name, Pixmap pixmap) {
        synchronized (RuntimePacker.class) {
            // A name already packed keeps its first image and later pixmaps under that name are
            // ignored, so names must be unique across every folder sharing the packer.
            if (packer.getRect(name) == null) {
                packer.pack(name, pixmap);
            }
        }
    }

    /**
     * Creates the textures of the pages packed so far and adds their regions to the atlas.
     */
    public void finishPacking() {
        Texture.TextureFilter filter = Bitmap.useMipMaps ? Texture.TextureFilter.MipMapLinearNearest : Texture.TextureFilter.Linear;
        synchronized (RuntimePacker.class) {
            // Both filters follow Bitmap.useMipMaps: MipMapLinearNearest with mip-maps, Linear
            // without.
            packer.updateTextureAtlas(atlas, filter, filter, Bitmap.useMipMaps);
        }
    }

    /**
     * Uploads page pixels changed since the last upload.
     */
    public void updateTextures() {
        Texture.TextureFilter filter = Bitmap.useMipMaps ? Texture.TextureFilter.MipMapLinearNearest : Texture.TextureFilter.Linear;
        synchronized (RuntimePacker.class) {
            packer.updatePageTextures(filter, filter, Bitmap.useMipMaps);
        }
    }

    public TextureAtlas.AtlasRegion findRegion(String name) {
        return atlas.findRegion(name);
    }

    /**
     * A map bitmap disposes the page texture its region is on (Bitmap.dispose), so a page may be
     * disposed already: as in Bitmap.dispose, that is logged and the other pages are still disposed.
     */
    public void dispose() {
        if (atlas != null) {
            for (Texture texture : atlas.getTextures()) {
                try {
                    texture.dispose();
                } catch (GdxRuntimeException e) {
                    Debug.logInfo("Already disposed");
                }
            }
        }
        atlas = null;
        if (packer != null) {
            packer.dispose();
        }
        // Clearing the statics lets the next constructor build a new packer and atlas instead of
        // returning early.
        packer = null;
    }
}
