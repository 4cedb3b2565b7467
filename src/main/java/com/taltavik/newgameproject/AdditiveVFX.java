/*
 * Pooled Spine effects that play one animation on a SkeletonAnimation at a point, on an entity or
 * on a bone, and pass animation events and completion back to the spawning entity. createPool
 * preallocates 50. spawnAt takes one from the pool, sets it up with initFromSpawn and adds it to
 * the PolygonMap entity list. On completion, deactivateVfx marks it removable, and onRemoved
 * returns it to the pool. On each update, onUpdateAnimation moves it with its caller or bone.
 * render either queues it on the AdditiveObjectManager at managerIndex or draws it directly.
 * initStatic releases and disposes the pool and leaves it null, so createPool must run again
 * before the next spawn.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AdditiveVFX extends GameObject {
    /**
     * 1: drawn through an AdditiveObjectManager.
     */
    public int renderMode;
    /**
     * Null until createPool succeeds; spawnAt dereferences it, so spawning while it is null throws
     * a NullPointerException.
     */
    public static ObjectPool pool;
    public Entity callerEntity;
    public Bone sourceObject;
    public boolean followsCaller;
    public boolean followsSource;
    public boolean flipSkeleton;
    public int managerIndex; //Indicates the layer to be drawn on when a manager draws this
    public boolean managed;
    /**
     * The animation loop count given at spawn; the value -1 alone makes isDead report true.
     */
    public int loopCount;
    /**
     * Stops release from running again while it is already running, for example when releasing the
     * caller leads back to this effect.
     */
    public boolean recycling = false;

    /**
     * Ids made by hashing names, of the int kind the spawn methods pass on to animation.play.
     */
    public static final int purchaseVfxId = PlatformService.computeStringHash("purchaseVFX");
    public static final int unlockedVfxId = PlatformService.computeStringHash("unlockedVFX");

    public static final int powerUpBreakId = PlatformService.computeStringHash("_powerUpBrk");
    public static final int rankUpEffectId = PlatformService.computeStringHash("rankUP_effect");
    public static final int playerLaserMuzzleId = PlatformService.computeStringHash("playerLaser_muzzle");

    static {
        // Hash is computed but not kept
        PlatformService.computeStringHash("_respawn");
    }

    public static final int boxOpenId = PlatformService.computeStringHash("_boxOpen");
    public static final int boxOpenVipId = PlatformService.computeStringHash("_boxOpenVIP");

    public static final int cardLegendaryId = PlatformService.computeStringHash("_cardLegendary");
    public static final int cardCommonId = PlatformService.computeStringHash("_cardCom");

    public static final int cardEpicId = PlatformService.computeStringHash("_cardEpic");
    public static final int cardRareId = PlatformService.computeStringHash("_cardRare");
    public static final int comboAId = PlatformService.computeStringHash("comboA");
    public static final int comboBId = PlatformService.computeStringHash("comboB");
    public static final int comboCId = PlatformService.computeStringHash("comboC");

    public static void initStatic() {

        // For each list in the pool, every non-null effect is released and the list is emptied;
        // then the pool itself is disposed.
        if (pool != null) {
            Object[] objs = pool.pools.getValues();
            for (int s = 0; s < pool.pools.size(); s++) {
                ArrayList objList = (ArrayList) objs[s];
                for (int i = 0; i < objList.size(); i++) {
                    if (objList.get(i) != null) ((AdditiveVFX) objList.get(i)).release();
                }
                objList.clear();
            }
            pool.dispose();
        }

        pool = null;
    }

    public static void clearPool() {
        // Unlike initStatic, this drops the pool without releasing or disposing any effect.
        pool = null;
    }

    public static void createPool() {
        try {
            pool = new ObjectPool();
            pool.preallocate(AdditiveVFX.class, 50);
        } catch (Exception e) {
            // If preallocation fails, the error is only logged; pool may be null or only partly
            // filled.
            Debug.logInfo("Error creating Additive VFX Pool");
            e.printStackTrace();
        }
    }

    public static AdditiveVFX spawnAtPoint(int id, Point position, boolean managed, int loopCount, float rotation, float scale, boolean flipSkeleton, Entity caller) {
        // Uses white, fully opaque tint, manager index 1, no following and no bone.
        return spawnAt(id, position.x, position.y, managed, loopCount, rotation, scale, flipSkeleton, 1f, 1f, 1f, 1f, 1, caller, false, null);
    }

    public static AdditiveVFX spawnAtPosition(int id, float x, float y, boolean managed, int loopCount, float rotation, float scale, Entity caller) {
        return spawnAt(id, x, y, managed, loopCount, rotation, scale, false, 1f, 1f, 1f, 1f, 1, caller, false, null);
    }

    public static AdditiveVFX spawnAt(int id, float x, float y, boolean managed, int loopCount, float rotation, float scale, boolean flipSkeleton, float red, float green, float blue, float alpha, int managerIndex, Entity caller, boolean followsCaller, Bone sourceObject) {
        AdditiveVFX fx = (AdditiveVFX) pool.obtain(AdditiveVFX.class);
        // Returns null when the pool has nothing to give, so every caller of the spawn methods
        // must handle null.
        if (fx == null) {
            Debug.logInfo("Additive VFX Pool Empty");
            return null;
        }
        fx.initFromSpawn(id, x, y, managed, loopCount, rotation, scale, flipSkeleton, red, green, blue, alpha, managerIndex, caller, followsCaller, sourceObject);
        // caller must be non-null: its name is read here, and initFromSpawn reads its z.
        fx.name = "Caller-" + caller.name;
        // Adding the effect to the map's entity list is what gets it updated, rendered and later
        // removed.
        PolygonMap.getInstance().entities.add(fx);
        return fx;
    }

    public static AdditiveVFX spawnOnEntity(int id, int loopCount, boolean flipSkeleton, Entity caller, boolean followsCaller, Bone sourceObject) {
        // Unmanaged and placed at 0,0; without followsCaller or a bone, the effect stays at the
        // world origin.
        return spawnAt(id, 0, 0, false, loopCount, 0, 1, flipSkeleton,
                1, 1, 1, 1, 1, caller, followsCaller, sourceObject);
    }

    public static AdditiveVFX spawnOnEntityScaled(int id, int loopCount, float scale, boolean flipSkeleton, Entity caller, boolean followsCaller, Bone sourceObject) {
        return spawnAt(id, 0, 0, false, loopCount, 0, scale, flipSkeleton,
                1, 1, 1, 1, 1, caller, followsCaller, sourceObject);
    }

    public AdditiveVFX() {
        super(423);
        // Every instance builds its own SkeletonAnimation from the single
        // BitmapCacher.additiveVfxSkeleton.
        this.animation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton);
        renderMode = 1;
        // Set only here; initFromSpawn never resets it, so the doubled speed stays through
        // recycling.
        animation.skeleton.setSpeedScale(2.0f);
    }

    @Override
    public void release() {
        if (recycling) return;
        recycling = true;

        // Releasing the effect also releases the entity that spawned it.
        if (callerEntity != null) callerEntity.release();
        callerEntity = null;
        sourceObject = null;

        super.release();
        recycling = false;
    }

    @Override
    public boolean isDead() {
        return (loopCount == -1);
    }

    @Override
    public void deallocate() {
        sourceObject = null;
        callerEntity = null;
        if (animation != null && animation.skeleton != null && animation.skeleton.resources != null) {
            animation.skeleton.resources.dispose();
        }
        if (animation != null) animation.deallocate();
        if (collision != null) {
            collision.deallocate();
        }
    }

    public final void initFromSpawn(int id, float x, float y, boolean managed, int loopCount, float rotation, float scale, boolean flipSkeleton, float red, float green, float blue, float alpha, int managerIndex, Entity callerEntity, boolean followsCaller, Bone sourceObject) {
        if (sourceObject != null) {
            // The bone's world position is read once here; it is read again each update only when
            // followsSource is set.
            position.x = sourceObject.getWorldX();
            position.y = sourceObject.getWorldY();
        } else {
            position.x = x;
            position.y = y;
        }
        // followsCaller takes the followsCaller argument, and followsSource is set only when a
        // source object is given.
        this.followsCaller = followsCaller;
        velocity.setXY(0, 0);
        this.rotation = rotation;

        // Returns the reused skeleton to its setup pose, so bone changes from the previous
        // animation do not carry over.
        animation.skeleton.skeleton.setToSetupPose();
        try {
            // If play throws, the error is printed and setup goes on with whatever animation state
            // is left.
            animation.play(id, true, loopCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One update poses the skeleton at once, so the first draw does not show the setup pose.
        animation.update();
        setScale(scale);
        this.flipSkeleton = flipSkeleton;
        tintColor.set(red, green, blue, alpha);
        animation.skeleton.skeleton.setColor(tintColor);
        this.callerEntity = callerEntity;
        // One above the caller's z, so the effect sorts in front of it.
        z = callerEntity.z + 1;

        this.managerIndex = managerIndex;
        // Stays in the map until deactivateVfx marks it removable.
        this.setRemovable(false);
        this.followsSource = followsCaller && sourceObject != null;
        this.sourceObject = sourceObject;
        // When set, render queues the effect to a manager; otherwise it draws it directly.
        this.managed = managed;
        this.loopCount = loopCount;
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {
    }

    @Override
    public void onRemoved() {
        // The effect is handed back to the pool each time onRemoved runs.
        AdditiveVFX.pool.recycle(this);
    }

    @Override
    public void onUpdateAnimation() {
        // Each update of an animation found in FusionVFX.impactKeys sets bottomOverlayActive;
        // nothing here clears it.
        if (FusionVFX.impactKeys.get(animation.currentAnimation) != null) {
            PolygonMap.getInstance().bottomOverlayActive = true;
        }
        if (followsCaller) {
            position.x = callerEntity.position.x;
            position.y = callerEntity.position.y;
        }
        // Example: with followsCaller true and a bone given, both flags are set. The caller's
        // position is applied first, then replaced by the bone's, so the bone wins.
        if (followsSource) {
            position.x = sourceObject.getWorldX();
            position.y = sourceObject.getWorldY();
        }
        animation.skeleton.skeleton.setFlipX(flipSkeleton);
        // The object's scale is copied to the root bone on every update, so setScale takes effect
        // through the skeleton.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point point) {
        if (managed) {
            // The manager empties its queue after drawing, so the effect is queued again on each
            // render.
            AdditiveObjectManager.addEntity(managerIndex, this);
        } else {
            SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, point);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (callerEntity != null) {
            // The caller is told before the effect is marked removable, so it can still read the
            // effect's state.
            callerEntity.onAdditiveVfxComplete(this, animationId);
        }
        this.deactivateVfx();
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        if (callerEntity != null) {
            callerEntity.onAdditiveVfxEvent(this, intValue, eventId, text);
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    public void deactivateVfx() {
        this.setRemovable(true);
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
