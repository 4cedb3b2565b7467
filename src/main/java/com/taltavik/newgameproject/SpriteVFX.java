/*
 * Short frame-animation effects drawn at a point or pinned to a Spine Bone, reused from an
 * ObjectPool. createPool must run first: it fills the pool and builds tables of durations, scales,
 * offsets and flagged sprites, all keyed by the hash of a normalized sprite path. preloadFrames
 * fills frameCache under that same hash, which callers pass as frameId. spawnFull takes an
 * instance from the pool, configure sets position, rotation, scale, tint and a FrameAnimation from
 * the cache, and the effect is added to the PolygonMap. When the animation completes, the owner is
 * told, the effect is marked removable, and onRemoved returns it to the pool.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 * Pooled sprite-frame effect. Instances come from a pool of 250 and go back to it through
 * onRemoved.
 */
public class SpriteVFX extends GameObject {
    /**
     * Set while the effect lives outside the gameplay views (500, 524).
     */
    public boolean shouldRender;

    /**
     * Bone whose world position sets the start position in configure and, when followsTarget is
     * set, is copied into position each animation update.
     */
    public Bone target;
    public boolean followsTarget;

    /**
     * Entity told of animation completion through onSpriteVfxEvent; also sets the z order and,
     * when its type is 377, turns on tracksOwner.
     */
    public Entity owner;
    public int loopCount;


    /**
     * Re-entry guard for release, which calls release on the owner.
     */
    public boolean isDisposing = false;

    /**
     * When set, render alternates between queuing the effect as an overlay and drawing it.
     */
    public boolean tracksOwner = false;
    public static ObjectPool pool;

    /**
     * Frame arrays filled by preloadFrames; configure finds no animation for a frameId missing
     * here.
     */
    public static DictionaryKeyValue<Integer, SpriteFrame[]> frameCache;
    /**
     * offsetXs and offsetYs are created at class load and the other two in createPool; getOffsetX
     * and getOffsetY still check for null.
     */
    public static DictionaryKeyValue<Integer, Integer> durations, flaggedSprites, offsetXs = new DictionaryKeyValue<Integer, Integer>(), offsetYs = new DictionaryKeyValue<Integer, Integer>();
    public static DictionaryKeyValue<Integer, Float> scales;


    public SpriteVFX() {
        super(433);
        init();
    }

    /**
     * Runs its body only while pool is null, so repeat calls do nothing; any exception is logged
     * and the tables may be left partly built.
     */
    public static void createPool() {
        try {
            if (SpriteVFX.pool == null) {
                SpriteVFX.pool = new ObjectPool();

                // Once all 250 are in use, spawnFull gets null from the pool and no effect is
                // spawned.
                int maxSize = 250;

                SpriteVFX.pool.preallocate(SpriteVFX.class, maxSize);

                SpriteVFX.frameCache = new DictionaryKeyValue<Integer, SpriteFrame[]>();
                SpriteVFX.durations = new DictionaryKeyValue<Integer, Integer>();
                SpriteVFX.flaggedSprites = new DictionaryKeyValue<Integer, Integer>();
                SpriteVFX.scales = new DictionaryKeyValue<Integer, Float>();

                // Each key is built like preloadFrames builds frame ids, the hash of the
                // normalized path, so these entries match the frameId used at spawn.
                offsetXs.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/bubbleBust/blue1")), 0);


                // Any entry in flaggedSprites counts; the stored 0 is never read, only whether a
                // value is present.
                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/burstConfetti/1")), 0);
                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/burstConfetti/2")), 0);
                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/burstConfetti/3")), 0);

                // Multipliers applied to the spawn scale in configure.
                SpriteVFX.scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/break1/break1")), 1.5f);
                SpriteVFX.scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1")), 0.7f);
                SpriteVFX.scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/confetti/2")), 0.5f);

                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/confetti/2")), 0);
                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1")), 0);
                SpriteVFX.flaggedSprites.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 0);

                // Per-sprite values passed to FrameAnimation.setFrames when a spawn passes
                // duration -1; other sprites get 600.
                SpriteVFX.durations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/break1/break1")), 500);
                SpriteVFX.durations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/confetti/2")), 1600);
                SpriteVFX.durations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1")), 1150);
                SpriteVFX.durations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 1500);

            }

        }
        catch(Exception e){
            Debug.logInfo("Error creating VFX Pool");
            e.printStackTrace();
        }
    }


    public static SpriteVFX spawnFull(int frameId, float x, float y, boolean followsTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Bone target, Entity owner, int duration) {

        // Returns null when all 250 instances are in use.
        SpriteVFX s = (SpriteVFX) pool.obtain(SpriteVFX.class);

        if (s == null) {
            Debug.logInfo("Sprite Pool Empty");
            return null;
        }

        // z comes from the owner, or 0 without one.
        s.configure(frameId, x, y, followsTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, target, owner, duration, owner != null ? owner.z : 0);

        s.gameObject = null;

        // Registering with the map is what makes the instance update and render.
        PolygonMap.getInstance().addEntityToMap(s);

        return s;
    }

    public static void preloadFrames(String framePath) {
        String fileName = Utility.normalizePath(framePath);
        int frameId = PlatformService.computeStringHash(fileName);
        // Returns early when createPool has not run or the frames are already cached.
        if (SpriteVFX.frameCache == null || SpriteVFX.frameCache.get(frameId) != null) return;
        try {
            // On an IOException nothing is cached, so later spawns of this frame log "SPRITE NOT
            // LOADED" and get no new animation.
            SpriteVFX.frameCache.put(frameId, SpriteFrame.loadFrames(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostCreate() {
        // Sets a fixed 20 by 20 box centred on position; configure calls this after placing the
        // effect.
        left = position.x - 10;
        right = position.x + 10;
        bottom = position.y - 10;
        top = position.y + 10;
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
        // Velocity is kept at zero, so only the target bone and SimpleObject's speed move the
        // effect.
        velocity.setXY(0, 0);
    }

    public void init() {

    }

    /**
     * Only marks the effect removable; returning it to the pool happens in onRemoved.
     */
    public final void deactivateVfx() {
        setRemovable(true);
    }


    @Override
    public void onRemoved() {
        // Returns this instance to the pool so spawnFull can obtain it again.
        pool.recycle(this);
    }

    @Override
    public boolean collidesWith(GameObject otherEntity) {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return super.isRemovable();
    }

    /**
     * A duration of -1 means a table lookup. Example: break1 with -1 gives 500, while an explicit
     * 800 gives 800.
     */
    public final int getDuration(int frameId, int duration) {

        if (duration == -1) {
            if (durations.get(frameId) != null) {
                return durations.get(frameId);
            } else if (durations.get(PlatformService.computeStringHash("Images/Sprites/" + PlatformService.getCachedString(frameId))) != null)
                return durations.get(PlatformService.computeStringHash("Images/Sprites/" + PlatformService.getCachedString(frameId)));
            // Neither the frameId nor the "Images/Sprites/" form of its cached string is in the
            // table.
            return 600;
        }
        return duration;
    }

    @Override
    public boolean isInRect(Rect camRect) {
        // Both visibility checks always pass, so camera culling never skips an effect.
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect result) {
        return true;
    }


    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraPt) {
        // Owner-tracked effects are first handed to the screen entity list and drawn on the next pass
        if (tracksOwner && !addedToScreen) {
            // Only queues the effect on this call; it is drawn on the next render call, which
            // clears addedToScreen again.
            PolygonMap.getInstance().addOverlayEntity(this);
            addedToScreen = true;

        } else {
            addedToScreen = false;

            // No frames were cached for this frameId, so nothing is drawn.
            if (animation == null) return;

            SpriteFrame frame = animation.frames[animation.currentAnimation][animation.currentFrame];
            {

                // Turns the centre position into the top-left corner in screen space by
                // subtracting half the frame size and the camera offset.
                float posX = this.position.x - (animation.getWidth() / 2) - cameraPt.x;
                float posY = this.position.y - (animation.getHeight() / 2) - cameraPt.y;

                // The origin is the frame centre, so rotation and scale act about the effect's
                // position.
                float originX = animation.getWidth() / 2;
                float originY = animation.getHeight() / 2;
                float scaleX = this.getScaleX();
                float scaleY = this.getScaleY();

                // Rotation is negated for drawing.
                float rotation = -this.rotation;

                // Tint channels go from 0 to 1 floats to 0 to 255 ints, so 1.0 becomes 255 and 0.5
                // becomes 127.
                int red = (int) (tintColor.r * 255);
                int green = (int) (tintColor.g * 255);
                int blue = (int) (tintColor.b * 255);
                int alpha = (int) (tintColor.a * 255);

                Bitmap.drawFrame(renderContext, frame, posX, posY, originX, originY, scaleX, scaleY, rotation, red, green, blue, alpha);
            }
        }

    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void deallocate() {
        this.owner = null;
    }

    public final float getOffsetX(int entityId) {
        if (offsetXs != null && offsetXs.get(entityId) != null) {
            return offsetXs.get(entityId);
        }

        return 0;
    }

    public final float getOffsetY(int entityId) {
        if (offsetYs != null && offsetYs.get(entityId) != null) {
            return offsetYs.get(entityId);
        }

        return 0;
    }

    @Override
    public void release() {
        if (isDisposing) return;
        isDisposing = true;
        // Releasing an effect also releases its owner.
        if (owner != null) owner.release();
        owner = null;
        target = null;
        if (animation != null) animation.deallocate();
        animation = null;
        if (animation != null) animation.deallocate();
        animation = null;
        super.release();
        isDisposing = false;
    }

    @Override
    public void onUpdateAnimation() {
        // Follows the target only when one is set.
        if (this.followsTarget && this.target != null) {
            // Snaps to the bone every update, so a followed effect keeps no offset from getOffsetX
            // or getOffsetY.
            this.position.x = this.target.getWorldX();
            this.position.y = this.target.getWorldY();
        }

        // Velocity is zeroed in configure and updateObject, so this adds 0 unless velocity is
        // changed between those calls.
        this.position.x += this.velocity.x * deltaTime;
        this.position.y += this.velocity.y * deltaTime;

        if (animation != null) animation.update();

        // Moves against SimpleObject's speed. Example: speed.x 100 with deltaTime 0.016 shifts the
        // effect left by 1.6.
        if (SimpleObject.getInstance() != null) {
            this.position.x -= SimpleObject.getInstance().speed.x * deltaTime;
            this.position.y -= SimpleObject.getInstance().speed.y * deltaTime;
        }
    }

    @Override
    public void onEventWithData(int message, float data, String tag) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // The owner is told before the effect is marked removable, so it still sees this instance
        // as active.
        if (this.owner != null) {
            this.owner.onSpriteVfxEvent(this, animationId);
        }
        deactivateVfx();
    }


    /**
     * Uses no bone and duration -1, so the duration comes from the tables or the 600 default.
     */
    public static SpriteVFX spawn(int frameId, float x, float y, boolean followsTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Entity owner) {
        return SpriteVFX.spawnFull(frameId, x, y, followsTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, null, owner, -1);
    }

    /**
     * Opaque white tint, so the frames draw in their own colours.
     */
    public static SpriteVFX spawn(int frameId, float x, float y, boolean followsTarget, int loopCount, float rotation, float scale, boolean flipped, Entity owner) {
        return spawn(frameId, x, y, followsTarget, loopCount, rotation, scale, flipped, 1, 1, 1, 1, owner);
    }


    public final void configure(int frameId, float x, float y, boolean followsTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Bone target, Entity owner, int duration, float zIndex) {
        // Start position is the bone or the given point plus the per-frame offset;
        // bubbleBust/blue1 has offset 0, so it starts exactly at x.
        if (target != null) {
            position.x = target.getWorldX() + getOffsetX(frameId);
            position.y = target.getWorldY() + getOffsetY(frameId);
        } else {
            position.x = x + getOffsetX(frameId);
            position.y = y + getOffsetY(frameId);
        }

        velocity.setXY(0, 0);

        this.followsTarget = followsTarget;
        this.target = target;
        this.entityId = frameId;

        Integer fs = flaggedSprites.get(frameId);

        // Flagged sprites keep zero rotation, others get a random one
        if (rotation != 0) {
            this.rotation = rotation;
        } else if (fs != null) {
            this.rotation = rotation;
        } else {
            this.rotation = PlatformService.randomIntBelow(360);
        }

        // Example: confetti/2 spawned at scale 2 ends at 2 times 0.5, which is 1.0.
        Float scaleMultiplier = 1f;

        if (SpriteVFX.scales.get(frameId) != null) {
            scaleMultiplier = SpriteVFX.scales.get(frameId);
        }

        scale *= scaleMultiplier;

        this.setScale(scale);

        this.owner = owner;

        this.z = zIndex;

        // Flipping negates scaleX after the multiplier is applied, mirroring the frame
        // horizontally.
        if (flipped) {
            this.setScaleXY(this.getScaleX() * -1f, this.getScaleY());
        }

        // Reads frameCache without a null check, so createPool must have run before any spawn.
        SpriteFrame[] frames = SpriteVFX.frameCache.get(frameId);

        if (frames == null) {
            Debug.logInfo("SPRITE NOT LOADED: " + PlatformService.getCachedString(frameId));
        } else {
            animation = new FrameAnimation(this);
            animation.setFrames(frames, getDuration(frameId, duration));
            animation.play(0, true, loopCount);
        }

        tintColor.set(red, green, blue, alpha);
        onPostCreate();
        updateCameraVolume();

        // Recycled instances were left removable by deactivateVfx, so this must be cleared or the
        // map would drop the effect again.
        setRemovable(false);

        int viewType = GameManager.currentView.viewType;

        shouldRender = viewType != 500 && viewType != 524;

        this.loopCount = loopCount;

        // True only with a non-null owner whose type is 377.
        this.tracksOwner = owner == null || owner.type != 377 ? false : true;
    }
}
