/*
 * Loads trail bitmaps and frame animations into static fields and hands out pooled BitmapTrail
 * objects. initialize must run before obtain: it loads the trail package, eight tiled images and
 * every animation found on disk or in any loaded atlas, then preallocates the pools, and it does
 * nothing once trailPool exists. obtain sets up a pooled trail from metadata and recycle returns
 * it. release disposes the images, pools and animations and nulls most fields, so a later
 * initialize loads them again.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class BulletTrailPool {
    public static Bitmap[] trailImages;
    public static Bitmap headImage;
    public static Bitmap tailImage;
    public static DictionaryKeyValue<String, FrameAnimation> animations;

    public static ObjectPool trailPool;
    public static ObjectPool shortTrailPool;
    public static DictionaryKeyValue<String, Bitmap> imageCache;

    /**
     * Returns null, after logging, when the pool has no free BitmapTrail, so callers must check
     * the result; trailPool must already exist, as built by initialize.
     */
    public static BitmapTrail obtain(BulletTrailMetaData metaData, Entity targetEntity) {
        BitmapTrail trail = (BitmapTrail) trailPool.obtain(BitmapTrail.class);
        if (trail == null) {
            Bullet.logPoolEmpty("BitmapTrail");
            return null;
        }

        trail.setup(metaData, targetEntity);
        return trail;
    }

    public static void initialize() {
        if (trailPool != null) {
            return;
        }

        imageCache = new DictionaryKeyValue<>();
        String folderPath = "Images/trails/";
        String atlasPath = folderPath + "package";
        Bitmap.loadPackage(atlasPath);

        animations = new DictionaryKeyValue<>();
        // Initialize the bitmaps array if it is null
        if (trailImages == null) {
            // Slot i holds t(i+1).png, so t1.png to t8.png fill slots 0 to 7.
            trailImages = new Bitmap[8];
            for (int i = 0; i < trailImages.length; i++) {
                trailImages[i] = new Bitmap(folderPath + "t" + (i + 1) + ".png");
                trailImages[i].setWrap(1, 0);
            }
        }

        // Animation paths come first from PNG files under the animated folder, then from regions
        // whose names contain "animated" in every loaded atlas, not just the trail package.
        final ArrayList<String> animationsList = new ArrayList<String>();
        collectPngPaths(folderPath + "animated", animationsList);
        for (int i = 0; i < Bitmap.packages.getKeys().length; i++) {
            TextureAtlas atlas = Bitmap.packages.get((String) Bitmap.packages.getKeys()[i]);

            for (int j = 0; j < atlas.getRegions().size; j++) {
                TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) atlas.getRegions().get(j);
                if (region.name.contains("animated")) {
                    animationsList.add(folderPath + region.name);
                }
            }
        }

        // Each animation is keyed by the last path segment, so two paths ending in the same name
        // keep only the later one, which favors atlas regions over files. A path whose frames fail
        // to load is skipped after its stack trace is printed.
        for (int i = 0; i < animationsList.size(); i++) {
            FrameAnimation animation = new FrameAnimation(null);
            try {
                animation.setFrames(SpriteFrame.loadFrames(animationsList.get(i)), 150);
                String[] pathComponents = animationsList.get(i).split("/");
                String fileName = pathComponents[pathComponents.length - 1];
                animations.put(fileName, animation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Two pools are built, 60 trails in trailPool and 20 in shortTrailPool; a failure in one
        // still lets the other be built.
        try {
            trailPool = new ObjectPool();
            trailPool.preallocate(BitmapTrail.class, 60);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            shortTrailPool = new ObjectPool();
            shortTrailPool.preallocate(BitmapTrail.class, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release() {
        if (trailImages != null) {
            for (Bitmap bitmap : trailImages) {
                try {
                    bitmap.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            trailImages = null;
        }
        if (tailImage != null) tailImage.dispose();
        if (headImage != null) headImage.dispose();

        if (trailPool != null) {
            trailPool.dispose();
        }
        trailPool = null;

        if (shortTrailPool != null) {
            shortTrailPool.dispose();
        }
        shortTrailPool = null;

        if (animations != null) {
            for (Object key : animations.getKeys()) {
                FrameAnimation animation = animations.get((String) key);
                animation.deallocate();
            }
            animations = null;
        }
    }

    /**
     * Trails go back to trailPool only; after release the call does nothing.
     */
    public static void recycle(BitmapTrail trail) {
        if (trailPool != null) {
            trailPool.recycle(trail);
        }
    }

    /**
     * Looks under the local assets_bundles_extracted copy of the folder when it exists and
     * otherwise in the internal assets, never both.
     */
    public static boolean collectPngPaths(String folder, ArrayList<String> imageList) {
        boolean assetsBundleExists = false;
        if(Gdx.files.local("assets_bundles_extracted/" + folder).exists()){
            assetsBundleExists = true;
        }

        if (assetsBundleExists) {
            final FileHandle folderFile = Gdx.files.local("assets_bundles_extracted/" + folder);
            collectPngsRecursive(folderFile, imageList);
        } else {
            FileHandle folderFile = Gdx.files.internal(folder);
            collectPngsRecursive(folderFile, imageList);
        }

        return false;
    }

    /**
     * Walks the folder depth first and adds each file whose extension contains "png" as its path
     * without extension; for example a/b/f1.png is added as a/b/f1.
     */
    public static void collectPngsRecursive(FileHandle folder, ArrayList<String> PNGFileList) {
        //get all files in the folder
        final FileHandle[] objectsInFolder = folder.list();

        //loop through all files in the folder
        for(FileHandle objectInFolder : objectsInFolder){
            if (objectInFolder.isDirectory()){ // check if the object is another folder
                //since the object is another folder, get all files in that folder too
                collectPngsRecursive(objectInFolder, PNGFileList);
            }else{
                final String extension = objectInFolder.extension();

                //check if it is a png
                if(extension.contains("png")){
                    PNGFileList.add(objectInFolder.pathWithoutExtension());
                }
            }
        }
    }
}
