package com.taltavik.platform;

import c.a.a.g_2;
import c.a.a.r.a_2;
import c.a.a.s.k;
import c.a.a.s.l;
import c.a.a.s.m;
import c.a.a.s.s.c_2;
import c.a.a.s.s.h_2;
import c.a.a.w.x;

/**
 * Packs images into atlas pages on demand so regions can be looked up by their file path.
 */
public class PixmapAtlas {

    public h_2 atlas;
    public c_2 packer;
    public String name;

    public PixmapAtlas(String name, int atlasWidth, int atlasHeight, int pad, boolean debug, boolean gillotineMethod) {

        this.name = name;

        packer = new c_2(atlasWidth, atlasHeight, k.c_2.RGBA8888,
                pad, debug,(gillotineMethod)? new c_2.d_2(): new c_2.a_2());
        atlas = new h_2();
    }


    public h_2.b_2 getRegion(String region) {

        h_2.b_2 tmp = atlas.a(region);

        // The region name is also used as the file path the image is loaded from.
        if (tmp == null) { //pixmap not in atlas, add it

            packer.a(region, new k(g_2.e.a(region)));

            // With mipmaps on, pages use mipmapped filtering; otherwise linear filtering without
            // mipmaps.
            if (Bitmap.useMipMaps) {
                packer.a(atlas, m.a_2.MipMapLinearNearest, m.a_2.MipMapLinearNearest, true);
            } else {
                packer.a(atlas, m.a_2.Linear, m.a_2.Linear, false);
            }

            // Looked up again after packing so the new region is returned.
            tmp = atlas.a(region);
        }

        return tmp;
    }

    /**
     * Same as getRegion but returns nothing; used to pack images ahead of time.
     */
    public void preload(String region) {
        h_2.b_2 tmp = atlas.a(region);

        if (tmp == null) { //pixmap not in atlas, add it

            packer.a(region, new k(g_2.e.a(region)));

            if (Bitmap.useMipMaps) {
                packer.a(atlas, m.a_2.MipMapLinearNearest, m.a_2.MipMapLinearNearest, true);
            } else {
                packer.a(atlas, m.a_2.Linear, m.a_2.Linear, false);
            }
        }
    }

    public void exportPages(String pathPrefix) {
        x.a_2 iter = atlas.j().iterator();
        int i = 0;
        // Pages are written in iteration order with numbered names, e.g. prefix "atlas" gives
        // atlas0.png, atlas1.png.
        while (iter.a) {
            String fileName = pathPrefix + (i++) + ".png";

            a_2 file = new a_2(fileName);
            m tex = (m) iter.next();

            if(!tex.n().c()) tex.n().b();
            l.a(file, tex.n().d());
        }
    }


    /**
     * After dispose both fields are null, so every other method fails when called.
     */
    public void dispose() {

        atlas.dispose();
        packer.dispose();
        atlas = null;
        packer = null;
    }

    public void addPixmap(String region,k pixmap) {
        h_2.b_2 tmp = atlas.a(region);

        if (tmp == null) { //pixmap not in atlas, add it

            packer.a(region, pixmap);

            if (Bitmap.useMipMaps) {
                packer.a(atlas, m.a_2.MipMapLinearNearest, m.a_2.MipMapLinearNearest, true);
            } else {
                packer.a(atlas, m.a_2.Linear, m.a_2.Linear, false);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Adds the pixmaps to the packer only; the atlas is not updated here.
     */
    public void packAll(c.a.a.w.a_2<k> pixmaps) {
        packer.a(pixmaps);
    }
}
