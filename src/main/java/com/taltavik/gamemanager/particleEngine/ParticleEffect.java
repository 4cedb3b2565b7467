/*
 * Wraps a native particle simulation. The path constructor reads an effect folder (texture
 * package, optional pack scale, data.xml) and hands the XML to native code, which returns a handle
 * that every later native call takes. Each frame, update moves the native emitter to position (or
 * to the anchor bone when followAnchor is set) using the stored delta time. paint then has native
 * code fill the static buffers, which every instance shares and which must be assigned before any
 * paint, and draws one sprite per particle from them. The second constructor clones a loaded
 * effect's native state and shares its bitmap map through a counter, so deallocate frees the
 * shared textures only for the last user.
 */
package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class ParticleEffect {
    //Particle Data Native Buffers
    public static FloatBuffer particleData;
	//xPos, yPos, originX, originY, rotation, scaleX, ScaleY
    public static IntBuffer particleInts;
    //particle count, active particles, texture ids
    public static ShortBuffer particleShorts;
    //color (rgba)
    public static ByteBuffer particleFlags;
	//additive blending flags
    public static float globalScale;
    /**
     * Bitmaps whose region and texture loadInBackground rebuilds on a worker thread before
     * clearing the list.
     */
    public static ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    /**
     * Handle returned by initNative or cloneNative and passed to every native call; deallocate
     * sets it to null.
     */
    public ByteBuffer nativeHandle;
    //The bitmaps used in this effect
    public DictionaryKeyValue<Integer, Bitmap> bitmaps = new DictionaryKeyValue<Integer, Bitmap>();
    //Number of effects sharing the bitmap map
    private int[] bitmapUsers = {1};
    //Texture packing scale
    public float packScale;
    //Collision AABB for this Effect
    public CollisionAABB collisionBox;
    public Bone anchor;
    /**
     * Rows of sound ids taken from the manager's table for soundKey; null when that key has no
     * entry.
     */
    public Integer[][] soundIds;
    public Point position;
    public float rotation;
    public float scale;
    /**
     * Passed to updateNative as the frame time; a clone starts at -1 and a loaded effect at 0
     * until setDeltaTime is called.
     */
    public float deltaTime;
    //Root effect folder in assets
    public String directory;
    public String soundKey;
    public ArrayList<ParticleEffectEventListener> eventListeners;
    /**
     * -1 until the first paint, after which it holds the count native code wrote to index 1 of
     * particleInts.
     */
    public int activeParticles;
    public boolean followAnchor;

    public ParticleEffect(String filePath, int additionalParticlesToAllocate) {

        //file path can contain "\\" or "/"
        filePath = filePath.replace("\\", "/");

        // Normalising to a relative path with one trailing slash lets each asset name below be
        // built by concatenation: "\\fx\\fire" becomes "/fx/fire", then "fx/fire", then
        // "fx/fire/".
        if (filePath.startsWith("/")) filePath = filePath.substring(1);
        if (!filePath.endsWith("/")) filePath += "/";

        Debug.log("Loading Particle Effect: " + filePath, (short) 1);

        Bitmap.loadPackage(filePath + "package");

        packScale = 1f;
        // The pack scale stays 1 unless both the atlas and the settings file exist.
        if (LoadResources.assetExists(filePath + "package.atlas") && LoadResources.assetExists(filePath + "pack_settings.txt")) {

            //Packing scale is read from pack_settings.txt
			/* pack_settings.txt format
			scale = .5
			*/
            try {
                // Parses the text after the first '=', so "scale = .5" gives 0.5 because
                // parseFloat ignores the surrounding spaces. An IOException keeps 1, while text
                // with no '=' or a non-numeric value throws.
                packScale = Float.parseFloat(LoadResources.readAssetText(filePath + "pack_settings.txt").split("=")[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        directory = filePath;

        nativeHandle = initNative(Gdx.files.internal(filePath + "data.xml").readString(), GameManager.virtualWidth, GameManager.virtualHeight, additionalParticlesToAllocate);

        // A null from native init means the XML could not be loaded, and the effect is unusable.
        if (nativeHandle == null) {
            throw new RuntimeException("Error loading particle effect at Native side: " + filePath);
        }

        // This goes through the handle, so it can only run once nativeHandle is set.
        setIdleTimeLimit(10);
        activeParticles = -1;
        position = new Point(0, 0);
        rotation = 0;
        scale = 1f;
    }

    public static void setGlobalScale(float scale) {
        if (scale == globalScale) return;

        globalScale = scale;
    }

    public static void unloadAll() {

    }

    public static void loadAll() {
        //no need to do anything here
    }

    public static ArrayList getLoadedBitmaps() {
        return loadedBitmaps;
    }

    /**
     * The flag is cleared before the thread starts, so each time Game.loadParticlesInBackground is
     * set this runs once. The worker builds a new Bitmap from each stored file name and copies its
     * region, texture and fields into the existing object, so code that already holds the old
     * reference sees them.
     */
    public static void loadInBackground() {
        if (!Game.loadParticlesInBackground) return;
        DebugScreenDisplay.showToast("Loading Particle Effects in background", 5000);
        DebugScreenDisplay.showToast("Loading Particle Effects in background", 5000);
        DebugScreenDisplay.showToast("Loading Particle Effects in background", 5000);
        Game.loadParticlesInBackground = false;
        // No thread is started when the list is empty.
        if (loadedBitmaps.size() > 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < loadedBitmaps.size(); i++) {
                        Bitmap b = loadedBitmaps.get(i);
                        Bitmap bi = new Bitmap(b.fileName);
                        b.region = bi.region;
                        b.texture = bi.texture;
                        b.fileName = bi.fileName;
                        b.instanceId = bi.instanceId;
                        b.packingType = bi.packingType;

                    }
                    loadedBitmaps.clear();
                    DebugScreenDisplay.showToast("Loading Particle Effects Complete", 5000);
                    DebugScreenDisplay.showToast("Loading Particle Effects Complete", 5000);
                    DebugScreenDisplay.showToast("Loading Particle Effects Complete", 5000);
                }
            }).start();
        }
    }

    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point camera) {
        paint(g, camera, rotation, scale);
    }

    public final void drawParticle(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, int spriteId, float xPos, float yPos, float originX, float originY, float rotation, float scaleX, float scaleY, short r, short g_, short b, short a, boolean useAdditive, Point camera) {
        // A sprite id with no bitmap, or a bitmap with no region, draws nothing and leaves
        // collisionBox unchanged.
        Bitmap bitmap = bitmaps.get(spriteId);
        if (bitmap != null && bitmap.region != null) {
            if (useAdditive) {
                // 770 is GL_SRC_ALPHA. A destination factor of 1 (GL_ONE) adds the particle's
                // colour to what is already drawn, while 771 (GL_ONE_MINUS_SRC_ALPHA) gives normal
                // alpha blending.
                g.setBlendFunction(770, 1);
            } else {
                g.setBlendFunction(770, 771);
            }
			// Subtracting the origin and the camera gives the draw corner, e.g. xPos 100, originX
			// 8 and camera.x 40 give 52.
			Bitmap.draw(g, bitmap, xPos - originX - camera.x, yPos - originY - camera.y, -1, -1, -1, -1,
                r, g_, b, a,    //r, g, b, a
				originX, originY,    //originX, originY
                (-rotation), scaleX, scaleY    //rotation (negated), scaleX, scaleY
            );
            if (collisionBox != null) {
                // The bounds reach a full scaled width and height on each side, so a 16-wide
                // bitmap at scaleX 0.5 and x 100 spans 92 to 108.
                float minX = xPos - (bitmap.getWidth() * (scaleX / 1));
                float minY = yPos - (bitmap.getHeight() * (scaleY / 1));
                float maxX = xPos + (bitmap.getWidth() * (scaleX / 1));
                float maxY = yPos + (bitmap.getHeight() * (scaleY / 1));
                if (minX < collisionBox.minX) collisionBox.minX = (int) minX;
                if (maxX > collisionBox.maxX) collisionBox.maxX = (int) maxX;
                if (minY < collisionBox.minY) collisionBox.minY = (int) minY;
                if (maxY > collisionBox.maxY) collisionBox.maxY = (int) maxY;
            }
        }
    }

    public void setRotation(float rotationAngle) {
        rotation = rotationAngle;
    }

    public void restart() {
        // Does nothing until start has recorded a key.
        if (soundKey != null) {
            start(soundKey);
        }
    }

    /**
     * Native memory and the bitmaps are freed here, and afterwards bitmaps and nativeHandle are
     * null, so the object cannot be used again. Clones share the parent's package and bitmap map,
     * which are disposed only when the last effect sharing them is deallocated.
     */
    public void deallocate() {
        deallocateNative(nativeHandle);
        if (--bitmapUsers[0] == 0) {
            // Clones copy the parent's directory, so this names the same package the loading
            // constructor passed to Bitmap.loadPackage.
            Bitmap.removePackage(directory + "package");
            Object[] bitmaps = this.bitmaps.getValues();

            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap b = (Bitmap) bitmaps[i];
                b.dispose();
            }

            this.bitmaps.clear();
        }
        this.bitmaps = null;
        nativeHandle = null;
    }

    /**
     * Before native code writes this frame's particles, collisionBox is set to inverted sentinels
     * so that the first particle drawn sets all four bounds.
     */
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point cameraOffset, float rotationAngle, float scale) {
        if (collisionBox != null) {
            collisionBox.minX = 99999;
            collisionBox.maxX = -99999;
            collisionBox.minY = 99999;
            collisionBox.maxY = -99999;
        }
        paintNative(nativeHandle, particleData, particleInts, particleShorts, particleFlags, rotationAngle, scale);
        // Index 0 decides how many entries are read, and index 1 is kept in activeParticles for
        // callers and debug counts.
        int particles = particleInts.get(0);
        activeParticles = particleInts.get(1);


        // Strides are 7 floats, 1 int after the two header ints, 4 shorts and 1 byte per particle;
        // particle 2 reads floats 14 to 20, int 4, shorts 8 to 11 and byte 2.
        for (int particle = 0; particle < particles; particle++) {

            drawParticle(g,
                    particleInts.get(2 + particle * 1),
                    particleData.get(0 + particle * 7),
                    particleData.get(1 + particle * 7),
                    particleData.get(2 + particle * 7),
                    particleData.get(3 + particle * 7),
                    particleData.get(4 + particle * 7),
                    particleData.get(5 + particle * 7),
                    particleData.get(6 + particle * 7),
                    particleShorts.get(0 + particle * 4),
                    particleShorts.get(0 + particle * 4 + 1),
                    particleShorts.get(0 + particle * 4 + 2),
                    particleShorts.get(0 + particle * 4 + 3),
                    particleFlags.get(0 + particle) == 1 ? true : false,
                    cameraOffset
            );
        }

        if (Debug.debugEnabled)
            DebugScreenDisplay.particleCount += activeParticles;


        // If no particle grew the box and it still holds the sentinels, it falls back to a 20 by
        // 20 square around position.
        if (collisionBox != null && collisionBox.minX == 99999 && collisionBox.maxX == -99999) {
            collisionBox.minX = (int) (position.x - 10);
            collisionBox.maxX = (int) (position.x + 10);
            collisionBox.minY = (int) (position.y - 10);
            collisionBox.maxY = (int) (position.y + 10);
        }

        if (Debug.entityNames)
            Bitmap.drawText(g, "" + activeParticles, position.x - cameraOffset.x, position.y - cameraOffset.y);

        if (collisionBox != null)
            collisionBox.draw(g, cameraOffset);
    }

    public void kill() {
        killNative(nativeHandle);
    }

    public void setIdleTimeLimit(int milliseconds) {
        setIdleTimeLimitNative(nativeHandle, milliseconds);
    }

    public void stopEmission() {
        stopEmissionNative(nativeHandle);
    }

    /**
     * Running particles are killed first, and the key is kept so that restart can replay it.
     */
    public void start(String key) {
        kill();
        soundKey = key;
        startNative(nativeHandle, key);
    }

    public void setPosition(float x, float y) {
        this.position.setXY(x, y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDeltaTime(float dt) {
        deltaTime = dt;
    }

    public void update() {
        if (Debug.debugEnabled)
            DebugScreenDisplay.particleUpdateCount += 1;

        // anchor must be non-null when followAnchor is set; its world coordinates replace position
        // before the native update.
        if (followAnchor) {
            setPosition(anchor.getWorldX(), anchor.getWorldY());
        }

        updateNative(nativeHandle, position.x, position.y, deltaTime);
    }

    public void reset() {
        // restart calls start, which kills again, so reset kills twice before starting.
        kill();
        restart();
    }

    public void addEventListener(ParticleEffectEventListener listener) {
        if (eventListeners == null) {
            eventListeners = new ArrayList<ParticleEffectEventListener>();
        }
        eventListeners.add(listener);
    }

    public final native void startNative(ByteBuffer nativeHandle, String effectName);

    public final native void killNative(ByteBuffer nativeHandle);

    public final native void stopEmissionNative(ByteBuffer nativeHandle);

    public final native void paintNative(ByteBuffer nativeHandle, FloatBuffer particles, IntBuffer ints, ShortBuffer shorts, ByteBuffer bytes, float rotationAngle, float scale);

    public final native void updateNative(ByteBuffer nativeHandle, float px, float py, float lastDeltaTime);

    /**
     * Returns null on failure, which the constructor turns into a RuntimeException.
     */
    public final native ByteBuffer initNative(String data, int width, int height, int additionalParticlesToAllocate);

    public final native ByteBuffer cloneNative(ByteBuffer nativeHandle, int width, int height, int additionalParticlesToAllocate);

    public final native void deallocateNative(ByteBuffer nativeHandle);

    public final native void setIdleTimeLimitNative(ByteBuffer nativeHandle, int milliseconds);

    /**
     * Creates a separate native instance from the parent's handle but shares the parent's bitmap
     * map; the parent must not have been deallocated.
     */
    public ParticleEffect(ParticleEffect parent, int additionalParticlesToAllocate) {
        if (parent.nativeHandle == null) {
            throw new RuntimeException("Particle Effect: Native instance cannot be null");
        }

        directory = parent.directory;
        packScale = parent.packScale;

        nativeHandle = cloneNative(parent.nativeHandle, GameManager.virtualWidth, GameManager.virtualHeight, additionalParticlesToAllocate);

        if (nativeHandle == null) {
            throw new RuntimeException("Error loading particle effect at Native side: " + directory);
        }

        if (this.nativeHandle != null) {

        } else {
            throw new RuntimeException("Particle Effect: Native instance handle not valid");
        }

        this.bitmaps = parent.bitmaps;
        this.bitmapUsers = parent.bitmapUsers;
        // The increment keeps deallocate from disposing textures while the parent or another clone
        // still uses them.
        this.bitmapUsers[0]++;

        activeParticles = -1;

        setIdleTimeLimit(10);
        position = new Point(0, 0);
        rotation = 0;
        scale = 1f;
        deltaTime = (float) -1;
    }
}
