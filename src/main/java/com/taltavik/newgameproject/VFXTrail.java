/*
 * Pooled Spine trail objects built like VFX: a pool of 15 from createPool, taken out by spawnFull,
 * reset in initialize and added to the PolygonMap. There is no delay, text or stored loop count.
 * Spine events are ignored, and on completion the trail only flags itself removable, without
 * telling its owner. onRemoved then returns it to trailPool. Each frame, onUpdateAnimation follows
 * the target bone, reapplies flip and scale, and offsets the trail against SimpleObject's
 * velocity.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class VFXTrail extends GameObject {
    /**
     * Set while the trail lives outside the gameplay views (500, 524).
     */
    public boolean activeInLevel;
    /**
     * Null until createPool runs and again after initStatic; spawnFull uses it without a check.
     */
    public static ObjectPool trailPool;
    /**
     * Makes a nested release, e.g. one reached through owner.release, return at once.
     */
    public boolean deallocating = false;
    /**
     * When set, render alternates between queueing on PolygonMap's paint list and drawing.
     */
    public boolean polygonMapToggle = false;
    public boolean followTarget;
    public Bone target;
    public SkeletonAnimation skeleton;
    public boolean flipped;
    public Entity owner;

    /**
     * The skeleton is built once; initialize, not the constructor, resets state for each reuse.
     */
    public VFXTrail() {
        super(422);
        createAnimation();
    }

    public static void initStatic() {
        if (trailPool != null) {
            // Each pooled trail is released before its list is cleared and the pool disposed.
            Object[] values = trailPool.pools.getValues();
            for (int i = 0; i < trailPool.pools.size(); i++) {
                ArrayList list = (ArrayList) values[i];
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) {
                        ((VFXTrail) list.get(j)).release();
                    }
                }
                list.clear();
            }
            trailPool.dispose();
        }
        trailPool = null;
    }

    public static void createPool() {
        try {
            trailPool = new ObjectPool();
            // Fifteen instances; once none is free, spawnFull returns null.
            trailPool.createObjects(VFXTrail.class, 15);
        } catch (Exception e) {
            Debug.logInfo("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public static VFXTrail spawn(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Entity owner) {
        // Spawns without a target bone; initialize replaces the activeInLevel and polygonMapToggle
        // values passed here.
        return spawnFull(id, x, y, followTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, null, owner, true, false);
    }

    public static VFXTrail spawnFull(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Bone target, Entity owner, boolean activeInLevel, boolean polygonMapToggle) {

        VFXTrail vfx = (VFXTrail) trailPool.obtain(VFXTrail.class);
        // An empty pool gives null, so callers must check the result.
        if (vfx == null) {
            Debug.logInfo("VFX TRAIL Pool Empty");
            return null;
        }
        vfx.initialize(id, x, y, followTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, target, owner, activeInLevel, polygonMapToggle);
        vfx.gameObject = null;
        PolygonMap.getInstance().addEntityToMap(vfx);
        return vfx;
    }

    @Override
    public void onPostCreate() {
        // A 20 by 20 box around the position, e.g. (40, 60) gives left 30, right 50, bottom 50,
        // top 70.
        left = position.x - 10;
        right = position.x + 10;
        bottom = position.y - 10;
        top = position.y + 10;
    }

    @Override
    public void updateObject() {
        // Velocity is cleared here, and onUpdateAnimation never applies it, so trails move only by
        // target and SimpleObject correction.
        velocity.setXY(0, 0);
    }

    public void createAnimation() {
        skeleton = new SkeletonAnimation(this, BitmapCacher.trailVfxSkeleton);
    }

    public final void deactivateTrail() {
        // Only flags the trail; recycling happens in onRemoved.
        setRemovable(true);
    }

    @Override
    public void onRemoved() {
        trailPool.recycle(this);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraPoint) {
        // Unlike VFX there is no delay, so a trail can draw on its first render call.
        if (invisible) return;

        // First call queues and sets screenAdded, the next draws and clears it, so drawing happens
        // on alternate calls.
        if (polygonMapToggle && !screenAdded) {
            PolygonMap.getInstance().addToPaintList(this);
            screenAdded = true;
        } else {
            screenAdded = false;
            SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraPoint);
        }
    }

    @Override
    public boolean collidesWith(GameObject owner) {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect cameraBox) {
        // Always visible, inside any rect and without collision, so these checks never cull a
        // trail.
        return true;
    }

    @Override
    public boolean isInRect(Rect r) {
        return true;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void deallocate() {
        // Drops the owner only; the skeleton stays for the next use.
        owner = null;
    }

    @Override
    public void release() {
        if (deallocating)
            return;
        deallocating = true;
        if (owner != null) {
            // Releasing a trail releases its owner entity as well.
            owner.release();
        }
        owner = null;
        target = null;
        if (skeleton != null) {
            skeleton.deallocate();
        }
        // With the skeleton gone, this instance cannot be initialized again.
        skeleton = null;
        super.release();
        // Reset so a later release call runs in full.
        deallocating = false;
    }

    @Override
    public boolean isRemovable() {
        return super.isRemovable();
    }

    /**
     * Spine events are dropped, so owners get no event callbacks from trails.
     */
    @Override
    public void onEventWithData(int eventID, float eventTime, String string) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // The owner is not told; the trail just flags itself removable.
        deactivateTrail();
    }

    @Override
    public void update() {
    }

    @Override
    public void onUpdateAnimation() {

        // Follows the target only when one is set.
        if (followTarget && target != null) {
            // Snaps to the bone each frame, replacing the previous position.
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        }

        animation.skeleton.skeleton.setFlipX(flipped);
        // Scale and flip are reapplied before the skeleton advances.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();

        if (SimpleObject.getInstance() != null) {
            // Shifts against SimpleObject's velocity, e.g. (0, 3) with deltaTime 2 moves the trail
            // 6 units down.
            position.x -= SimpleObject.getInstance().velocity.x * deltaTime;
            position.y -= SimpleObject.getInstance().velocity.y * deltaTime;
        }
    }

    public static VFXTrail spawnSimple(int id, float x, float y, boolean followTarget, int loopCount, Entity owner) {
        // Defaults: no rotation, scale 1, unflipped, opaque white tint.
        return spawn(id, x, y, followTarget, loopCount, 0, 1f, false, 1, 1, 1, 1, owner);
    }

    /**
     * Same order as VFX.initialize. Unlike VFX, no loop count is stored here, and the
     * activeInLevel and polygonMapToggle arguments are overridden.
     */
    public final void initialize(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Bone target, Entity owner, boolean activeInLevel, boolean polygonMapToggle) {
        // A given bone overrides x and y for the start position.
        if (target != null) {
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        } else {
            position.x = x;
            position.y = y;
        }

        velocity.setXY(0, 0);
        this.followTarget = followTarget;
        this.target = target;
        entityId = id;
        setScale(scale);
        this.rotation = rotation;
        this.flipped = flipped;
        this.owner = owner;
        if (owner != null) {
            // Draws one layer above the owner in both z and lastZ.
            lastZ = owner.lastZ + 1;
            z = owner.z + 1;
        }
        animation = skeleton;
        // Clears the pose left from this instance's previous use.
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(id, true, loopCount);

        tintColor.set(red, green, blue, alpha);
        animation.skeleton.skeleton.setColor(tintColor);

        onPostCreate();
        updateCameraVolume();

        animation.update();
        // The animation is advanced twice before spawnFull adds the trail to the map.
        animation.update();

        setRemovable(false);
        // From the current view: viewType 500 or 524 gives false, anything else true.
        this.activeInLevel = GameManager.currentView.viewType != 500 && GameManager.currentView.viewType != 524;

        // True only with an owner whose type is 377.
        this.polygonMapToggle = owner != null && owner.type == 377;
    }
}
