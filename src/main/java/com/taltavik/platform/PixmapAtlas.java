/*
 * Packs images into shared atlas pages on demand: region names are internal file paths, and a
 * region missing from the atlas is loaded from that file, packed by the PixmapPacker and published
 * into the TextureAtlas through updateTextureAtlas. getRegion, preload and addPixmap share this
 * path; addPixmap takes a pixmap from the caller instead of a file. Bitmap.useMipMaps picks
 * mip-mapped or linear filtering whenever pages are updated.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectSet;

public class PixmapAtlas {

    public TextureAtlas atlas;
    public PixmapPacker packer;
    public String name;

    /**
     * Pages are RGBA8888 of atlasWidth by atlasHeight; pad is the spacing between packed images,
     * and gillotineMethod picks the guillotine strategy, otherwise skyline.
     */
    public PixmapAtlas(String name, int atlasWidth, int atlasHeight, int pad, boolean duplicateBorder, boolean gillotineMethod) {

        this.name = name;

        packer = new PixmapPacker(atlasWidth, atlasHeight, Pixmap.Format.RGBA8888,
                pad, duplicateBorder,(gillotineMethod)? new PixmapPacker.GuillotineStrategy(): new PixmapPacker.SkylineStrategy());
        atlas = new TextureAtlas();
    }


    public TextureAtlas.AtlasRegion getRegion(String region) {

        TextureAtlas.AtlasRegion tmp = atlas.findRegion(region);

        if (tmp == null) { //pixmap not in atlas, add it

            Pixmap loaded = new Pixmap(Gdx.files.internal(region));
            packer.pack(region, loaded);
            // The packer has copied the pixels into its page, so the source pixmap can be freed at
            // once.
            loaded.dispose();

            if (Bitmap.useMipMaps) {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.MipMapLinearNearest, true);
            } else {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            }

            // Looked up again because the region only appears in the atlas after
            // updateTextureAtlas has run.
            tmp = atlas.findRegion(region);
        }

        return tmp;
    }

    public void preload(String region) {
        TextureAtlas.AtlasRegion tmp = atlas.findRegion(region);

        if (tmp == null) { //pixmap not in atlas, add it

            Pixmap loaded = new Pixmap(Gdx.files.internal(region));
            packer.pack(region, loaded);
            loaded.dispose();

            if (Bitmap.useMipMaps) {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.MipMapLinearNearest, true);
            } else {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            }
        }
    }

    /**
     * Writes each atlas texture as pathPrefix plus a counter and ".png", e.g. "pages/atlas" gives
     * "pages/atlas0.png", "pages/atlas1.png". Texture data is prepared first when needed, since
     * consumePixmap requires it.
     */
    public void exportPages(String pathPrefix) {
        ObjectSet.ObjectSetIterator iter = atlas.getTextures().iterator();
        int i = 0;
        while (iter.hasNext) {
            String fileName = pathPrefix + (i++) + ".png";

            FileHandle file = new FileHandle(fileName);
            Texture tex = (Texture) iter.next();

            if(!tex.getTextureData().isPrepared()) tex.getTextureData().prepare();
            PixmapIO.writePNG(file, tex.getTextureData().consumePixmap());
        }
    }


    /**
     * Both fields are nulled, so any later call on this object throws a NullPointerException.
     */
    public void dispose() {

        atlas.dispose();
        packer.dispose();
        atlas = null;
        packer = null;
    }

    /**
     * Unlike getRegion, the given pixmap is not disposed here, so the caller still owns it; a name
     * already in the atlas is ignored and the packed image stays unchanged.
     */
    public void addPixmap(String region,Pixmap pixmap) {
        TextureAtlas.AtlasRegion tmp = atlas.findRegion(region);

        if (tmp == null) { //pixmap not in atlas, add it

            packer.pack(region, pixmap);

            if (Bitmap.useMipMaps) {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.MipMapLinearNearest, true);
            } else {
                packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the atlas name (Bitmap.markAtlasNames), shown when it is disposed.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only sorts the pixmaps into packing order (PixmapPacker.sort); nothing is packed here.
     */
    public void sortForPacking(com.badlogic.gdx.utils.Array<Pixmap> pixmaps) {
        packer.sort(pixmaps);
    }
}
