/*
 * Pooled Spine effects that each play one animation of the shared trail skeleton, either at a
 * point or on a bone, and then go back to the pool. createPool must run first and fills a pool of
 * 50 instances. spawnFull takes an instance out, resets it through initialize and adds it to the
 * PolygonMap. Each frame, onUpdateAnimation counts down any delay, follows the target bone and
 * advances the skeleton; render stays blank until the delay is spent. On completion the owner is
 * told and the effect flags itself removable, and onRemoved hands it back to vfxPool.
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
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VFX extends GameObject {
    /**
     * Set while the effect lives outside the gameplay views (500, 524).
     */
    public boolean activeInLevel;
    /**
     * Seconds the effect waits, unseen and still, before it plays.
     */
    public float delay;
    // Registers ids for animation names that have no field of their own.
    static {
        PlatformService.computeStringHash("_customerEntry1");
        PlatformService.computeStringHash("_customerEntry2");
    }
    /**
     * Each id is the hash of its animation name, computed once when the class loads; initialize
     * stores it as entityId and plays it.
     */
    public final static int customerExit1Id = PlatformService.computeStringHash("_customerExit1");
    public final static int customerExit2Id = PlatformService.computeStringHash("_customerExit2");
    static {
        PlatformService.computeStringHash("_powerupTaken");
        PlatformService.computeStringHash("_firstOrderTaken");
        PlatformService.computeStringHash("_fastServeTrail1");
        PlatformService.computeStringHash("_fastServeTrail2");
        PlatformService.computeStringHash("_fastServeTrail3");
        PlatformService.computeStringHash("_fastServeTrail4");
        PlatformService.computeStringHash("_fastServeTrail5");
        PlatformService.computeStringHash("_instantCookFoodVfx");
        PlatformService.computeStringHash("_foodServed");
    }
    /**
     * defaultBlastId below is an alias of this value, so both name the same animation.
     */
    public final static int smallBlastId = PlatformService.computeStringHash("smallBlast");
    /**
     * Blast of a dying enemy whose config names none.
     */
    public final static int defaultBlastId = smallBlastId;
    static {
        PlatformService.computeStringHash("in");
        PlatformService.computeStringHash("out");
        PlatformService.computeStringHash("go");
    }
    public final static int glowVfxId = PlatformService.computeStringHash("glowVfx");
    public final static int starHud1Id = PlatformService.computeStringHash("star_hud1");
    public final static int starHud2Id = PlatformService.computeStringHash("star_hud2");
    public final static int starHud3Id = PlatformService.computeStringHash("star_hud3");
    public final static int thunderPowerup1Id = PlatformService.computeStringHash("thunderPowerup1");
    public final static int thunderPowerup2Id = PlatformService.computeStringHash("thunderPowerup2");
    public final static int thunderPowerup3Id = PlatformService.computeStringHash("thunderPowerup3");
    /**
     * These two are not final, so unlike the ids above they can be reassigned at runtime.
     */
    public static int rayVerticalId = PlatformService.computeStringHash("ray_vertical");
    public static int rayHorizontalId = PlatformService.computeStringHash("ray_horizontal");
    /**
     * Null until createPool runs and again after initStatic; spawnFull dereferences it without a
     * check.
     */
    public static ObjectPool vfxPool;
    /**
     * Re-entry guard for release: owner.release may call back into this effect, and the flag makes
     * that inner call return at once.
     */
    public boolean deallocating = false;
    /**
     * When set, render alternates between queueing the effect on PolygonMap's paint list and
     * drawing it.
     */
    public boolean polygonMapToggle = false;
    public boolean followTarget;
    public Bone target;
    /**
     * Anchor for the text drawn in render: the bone's world position places the string and its
     * world X scale sizes it.
     */
    public Bone comboBone;
    public SkeletonAnimation skeleton;
    public int loopCount;
    public String text;
    public boolean flipped;
    public Entity owner;

    /**
     * The skeleton is built once per instance; the pool reuses instances, so per-spawn state is
     * reset in initialize, not here.
     */
    public VFX() {
        super(422);
        createAnimation();
    }

    public static void initStatic() {
        if (vfxPool != null) {
            // Every pooled instance is released, freeing its skeleton and owner, before its list
            // is cleared and the pool disposed.
            Object[] values = vfxPool.pools.getValues();
            for (int i = 0; i < vfxPool.pools.size(); i++) {
                ArrayList list = (ArrayList) values[i];
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null) {
                        ((VFX) list.get(j)).release();
                    }
                }
                list.clear();
            }
            vfxPool.dispose();
        }
        vfxPool = null;
    }

    public static void createPool() {
        try {
            vfxPool = new ObjectPool();
            // vfxPool is assigned before this call, so if filling throws, the pool stays set with
            // whatever it holds.
            vfxPool.createObjects(VFX.class, 50);
        } catch (Exception e) {
            Debug.logInfo("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public static VFX spawn(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Entity owner) {
        // No target bone; the activeInLevel and polygonMapToggle arguments given here are replaced
        // inside initialize.
        return spawnFull(id, x, y, followTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, null, owner, true, false);
    }

    public static VFX spawnFull(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, float red, float green, float blue, float alpha, Bone target, Entity owner, boolean activeInLevel, boolean polygonMapToggle) {
        VFX vfx = (VFX) vfxPool.obtain(VFX.class);
        // A null from obtain is treated as an empty pool, so callers of every spawn helper must
        // handle a null result.
        if (vfx == null) {
            Debug.logInfo("VFX Pool Empty");
            return null;
        }
        vfx.initialize(id, x, y, followTarget, loopCount, rotation, scale, flipped, red, green, blue, alpha, target, owner, activeInLevel, polygonMapToggle);
        vfx.gameObject = null;
        PolygonMap.getInstance().addEntityToMap(vfx);
        return vfx;
    }

    @Override
    public void onPostCreate() {
        // A fixed 20 by 20 box around the position, e.g. position (100, 50) gives left 90, right
        // 110, bottom 40, top 60.
        left = position.x - 10;
        right = position.x + 10;
        bottom = position.y - 10;
        top = position.y + 10;
    }

    @Override
    public void updateObject() {
        // Clears velocity in the object update, so the velocity term in onUpdateAnimation moves
        // the effect only if velocity is set in between.
        velocity.setXY(0, 0);
    }

    public void createAnimation() {
        skeleton = new SkeletonAnimation(this, BitmapCacher.trailVfxSkeleton);
        comboBone = skeleton.skeleton.skeleton.findBone("combo");
    }

    public final void deactivateVfx() {
        // Only flags the object; it goes back to the pool later through onRemoved.
        setRemovable(true);
    }

    public void setDelay(float seconds) {
        delay = seconds;
    }

    /**
     * A loop count of -1 (it loops until removed) marks the effect as dead.
     */
    @Override
    public boolean isDead() {
        return loopCount == -1;
    }

    @Override
    public void update() {
    }

    @Override
    public void onRemoved() {
        vfxPool.recycle(this);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraPoint) {
        // While a delay remains nothing is drawn, matching onUpdateAnimation, which neither moves
        // nor animates the effect then.
        if (delay > 0) return;
        // With invisible set, the effect is not drawn.
        if (invisible) return;

        // With the toggle set, the first call queues the effect and sets screenAdded, and the next
        // call draws and clears it, so drawing happens on alternate calls.
        if (polygonMapToggle && !screenAdded) {
            PolygonMap.getInstance().addToPaintList(this);
            screenAdded = true;
        } else {
            screenAdded = false;
            SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraPoint);
            if (text != null) {
                // Screen position is the bone's world position minus the camera, e.g. bone (300,
                // 200) and camera (100, 50) draw at (200, 150).
                Game.font.drawString(renderContext, text, comboBone.getWorldX() - cameraPoint.x, comboBone.getWorldY() - cameraPoint.y, comboBone.getWorldScaleX());
            }
        }
    }

    @Override
    public boolean collidesWith(GameObject owner) {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect cameraBox) {
        // Effects report themselves visible in any camera box, inside any rect and free of
        // collisions, so these checks never cull or hit them.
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
        // Drops only the owner and keeps the skeleton for reuse, unlike release.
        owner = null;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void release() {
        if (deallocating)
            return;
        deallocating = true;
        if (owner != null) {
            // Releasing an effect also releases its owner entity.
            owner.release();
        }
        owner = null;
        target = null;
        if (skeleton != null) {
            // After this the instance has no skeleton, so initialize must not run on it again.
            skeleton.deallocate();
        }
        skeleton = null;
        super.release();
        // Cleared so a later release call does its work again.
        deallocating = false;
    }

    @Override
    public boolean isRemovable() {
        return super.isRemovable();
    }

    @Override
    public void onEventWithData(int eventID, float eventTime, String string) {
        if (owner != null) {
            // Passes this effect along, so an owner running several effects can tell them apart.
            owner.onVfxAnimationEvent(this, eventID, eventTime, string);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (owner != null) {
            // The owner is called before the effect flags itself removable, so it still sees the
            // effect as live.
            owner.onVfxComplete(this, animationId);
        }
        deactivateVfx();
    }

    @Override
    public void onUpdateAnimation() {
        if (delay > 0) {
            // Delay shrinks by Timer.STEP times deltaTime; if that product were 0.016, a delay of
            // 0.5 would take 32 updates. The update that brings it to zero or below still returns,
            // so motion and animation start on the next one.
            delay -= com.taltavik.gamemanager.Timer.STEP * deltaTime;
            return;
        }
        // If the current animation is a key in FusionVFX.impactKeys, the PolygonMap bottom overlay
        // is switched on; nothing here switches it off.
        Float s = FusionVFX.impactKeys.get(animation.currentAnimation);
        if (s != null) {
            PolygonMap.getInstance().bottomOverlayActive = true;
        }

        // Follows the target only when one is set.
        if (followTarget && target != null) {
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        }

        // Only x moves by velocity; y changes only through the target or the SimpleObject
        // correction below.
        position.x += velocity.x * deltaTime;

        // Flip and the object's scale are pushed onto the skeleton each frame before it advances.
        animation.skeleton.skeleton.setFlipX(flipped);

        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();

        if (SimpleObject.getInstance() != null) {
            // Moves the effect against SimpleObject's velocity, e.g. velocity (5, 0) with
            // deltaTime 1 shifts it 5 units left.
            position.x -= SimpleObject.getInstance().velocity.x * deltaTime;
            position.y -= SimpleObject.getInstance().velocity.y * deltaTime;
        }
    }

    public static VFX spawnSimple(int id, float x, float y, int loopCount, Entity owner) {
        // Defaults: no following, no rotation, unflipped, opaque white tint; spawnScaled differs
        // only by its scale.
        return spawn(id, x, y, false, loopCount, 0, 1f, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawnScaled(int id, float x, float y, int loopCount, float scale, Entity owner) {
        return spawn(id, x, y, false, loopCount, 0, scale, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawnAtPoint(int id, Point point, boolean followTarget, int loopCount, float rotation, float scale, boolean flipped, Entity owner) {
        return spawn(id, point.x, point.y, followTarget, loopCount, rotation, scale, flipped, 1, 1, 1, 1, owner);
    }

    public static VFX spawnFacing(int id, float x, float y, boolean followTarget, int loopCount, Entity owner) {
        return spawn(id, x, y, followTarget, loopCount, 0, 1f, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawnWithScale(int id, float x, float y, boolean followTarget, int loopCount, float rotation, float scale, Entity owner) {
        return spawn(id, x, y, followTarget, loopCount, rotation, scale, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawnOnTarget(int id, Bone target, boolean followTarget, int loopCount, Entity owner) {
        // The 0, 0 coordinates are never used, since initialize takes the position from the target
        // bone.
        return spawnFull(id, 0, 0, followTarget, loopCount, 0, 1f, false, 1, 1, 1, 1, target, owner, true, false);
    }

    public static VFX spawnOnTargetScaled(int id, Bone target, boolean followTarget, int loopCount, float scale, Entity owner) {
        return spawnFull(id, 0, 0, followTarget, loopCount, 0, scale, false, 1, 1, 1, 1, target, owner, true, false);
    }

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
            // Draws one layer above its owner in both z and lastZ.
            lastZ = owner.lastZ + 1;
            z = owner.z + 1;
        }

        animation = skeleton;
        // Clears any pose left over from this pooled instance's previous use before the new
        // animation plays.
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(id, true, loopCount);

        tintColor.set(red, green, blue, alpha);
        // The tint goes onto the skeleton, so it colours the whole animation.
        animation.skeleton.skeleton.setColor(tintColor);

        onPostCreate();
        updateCameraVolume();

        // The animation is advanced twice before spawnFull adds the effect to the map.
        animation.update();
        animation.update();

        setRemovable(false);
        // Taken from the current view, not from the argument: a viewType of 500 or 524 gives
        // false, any other gives true.
        this.activeInLevel = GameManager.currentView.viewType != 500 && GameManager.currentView.viewType != 524;

        // Also ignores the argument: true only when an owner exists and its type is 377.
        this.polygonMapToggle = owner != null && owner.type == 377;

        // Set last, so isDead reflects the new loop count.
        this.loopCount = loopCount;
        // Cleared so a recycled instance does not show the previous spawn's label.
        text = null;
    }
}
