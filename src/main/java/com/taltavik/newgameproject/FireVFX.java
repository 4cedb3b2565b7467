/*
 * Pooled fire effect. spawn takes an instance from the static pool, pins it to a bone with z one
 * above its caller and adds it to the map entities; each animation update first moves it back onto
 * the bone. Completion tells the caller and marks the instance removable, and onRemoved drops its
 * caller and bone and returns it to the pool, so instances cycle between the pool and the map.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Pooled fire effect from the FireVFX skeleton, kept on a bone of its caller; the caller hears of
 * its events and its end through onFireVfxEvent and onFireVfxComplete.
 */
public class FireVFX extends GameObject {
    public static ObjectPool pool;
    public static final int fireLoopId = PlatformService.computeStringHash("fire");

    public Entity callerEntity;
    public Bone bone;

    public FireVFX() {
        super(424);
        // Every pooled instance builds its animation from the loaded fire skeleton, which is why
        // createPool loads that skeleton before preallocating 20 instances.
        this.animation = new SkeletonAnimation(this, BitmapCacher.fireVfxSkeleton);
    }

    public static void createPool() {
        try {
            BitmapCacher.loadFireVfx();
            pool = new ObjectPool();
            pool.preallocate(FireVFX.class, 20);
        } catch (Exception e) {
            Debug.log("Error creating Fire VFX Pool");
            e.printStackTrace();
        }
    }

    public static void clearPool() {
        pool = null;
    }

    /**
     * Plays animId on the bone (loopCount -1 loops until removed); null when the pool is empty.
     */
    public static FireVFX spawn(int animId, Bone bone, Entity caller, int loopCount) {
        if (pool == null) return null;
        FireVFX fx = (FireVFX) pool.obtain(FireVFX.class);
        if (fx == null) return null;
        fx.callerEntity = caller;
        fx.bone = bone;
        // z is set one above the caller's, and the effect is placed on the bone before its
        // animation starts playing.
        fx.z = caller.z + 1;
        fx.setRemovable(false);
        fx.followBone();
        fx.animation.play(animId, true, loopCount);
        PolygonMap.getInstance().entities.add(fx);
        return fx;
    }

    public final void followBone() {
        if (bone != null) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
    }

    @Override
    public void onUpdateAnimation() {
        followBone();
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch r, Point cameraPosition) {
        SpineSkeleton.draw(r, animation.skeleton.skeleton, cameraPosition);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (callerEntity != null) {
            callerEntity.onFireVfxComplete(this, animationId);
        }
        // The caller hears of the completion before the effect is marked removable.
        setRemovable(true);
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        if (callerEntity != null) {
            callerEntity.onFireVfxEvent(this, intValue, eventId, text);
        }
    }

    @Override
    public void onRemoved() {
        // References are cleared before recycling, so a reused instance keeps no old caller or
        // bone. After clearPool, instances are no longer recycled.
        callerEntity = null;
        bone = null;
        if (pool != null) pool.recycle(this);
    }
}
