/*
 * Provides pooled Spine effects that play one animation id for an owner entity, optionally
 * following the owner or a bone. Call initKeys (or resetPool) and createPool before spawning.
 * spawnWithParams takes an instance from the shared pool, initialize resets and configures it, and
 * the effect is added to the PolygonMap entity list. initialize picks the additive skeleton when
 * the id is in specialKeys and the trail skeleton otherwise, and render either queues the effect
 * for the additive pass or draws it directly. When the animation completes, the owner receives
 * child event 634 and the effect is marked removable; onRemoved then returns it to the pool.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FusionVFX extends GameObject {
    //Static
    public static ObjectPool pool;
    /**
     * Each map holds animation-name hashes mapped to 0.5f. This class only tests whether an id is
     * present in impactKeys or specialKeys and never reads the stored value.
     */
    public static DictionaryKeyValue<Integer, Float> fusionKeys;
    public static DictionaryKeyValue<Integer, Float> impactKeys;
    public static DictionaryKeyValue<Integer, Float> specialKeys;

    //Variable Params
    public boolean recycling = false;

    public boolean followOwner;
    public boolean mirrored;
    public boolean followAttach;
    public boolean useAdditive;
    public Entity owner;
    public SkeletonAnimation skeletonAnim;
    public Bone attachPoint;

    public int loopCount, layer;

    public FusionVFX
            () {
        super(235);
        animation = new SkeletonAnimation(this, BitmapCacher.trailVfxSkeleton);
        // Keeps the trail animation reachable, because initialize may reassign animation to the
        // additive one.
        skeletonAnim = (SkeletonAnimation) animation;
        secondaryAnimation = new SkeletonAnimation(this,BitmapCacher.additiveVfxSkeleton);
        priority = 1;
        // At this point animation still refers to the trail skeleton, so only the trail skeleton
        // gets the 2.0 speed scale.
        animation.skeleton.setSpeedScale(2.0f);
    }

    /**
     * Tears the pool down by releasing every pooled effect in every list, clearing the lists and
     * disposing the pool. It does nothing beyond nulling the pool when none exists. createPool
     * must run again before the next spawn.
     */
    public static void initStatic(){
        if(pool != null){
            Object[] arr = pool.pools.getValues();
            for(int i = 0; i < pool.pools.size(); i++){
                // The values array is indexed by the pool's size, so each entry is taken to be one
                // list of pooled objects.
                ArrayList<GameObject> list = (ArrayList<GameObject>) arr[i];
                for (int j = 0; j< list.size(); j++){
                    if(list.get(j) != null)
                        ((FusionVFX) list.get(j)).release();
                }
                list.clear();
            }

            pool.dispose();
        }
        pool = null;
    }

    /**
     * Drops the pool reference without releasing its objects, then rebuilds the key maps.
     * createPool is still needed before spawning.
     */
    public static void resetPool(){
        pool = null;
        initKeys();
    }

    /**
     * Each call replaces all three maps. The keys are hashed with the same function that produces
     * animation ids, so initialize can look up an id directly.
     */
    public static void initKeys() {
        fusionKeys = new DictionaryKeyValue<>();
        fusionKeys.put(PlatformService.computeStringHash("fusion_fireBall_fireBall"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_fireBall_Bomb"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_fireBall_colorSquare"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_fireBall_3way"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_bomb_bomb"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_bomb_colorSqure"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_bomb_3way"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_colorSquare_colorSquare"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_colorSquare_3way"), 0.5f);
        fusionKeys.put(PlatformService.computeStringHash("fusion_3way_3way"), 0.5f);

        impactKeys = new DictionaryKeyValue<>();
        impactKeys.put(PlatformService.computeStringHash("impact_3way_3way"), 0.5f);

        specialKeys = new DictionaryKeyValue<>();
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_red"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_yellow"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_blue"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_green"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_pink"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_orange"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_cyan"), 0.5f);
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_limgreen"), 0.5f);

        //3way threeway id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_3way"), 0.5f);

        //bomb powerBomb id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_bomb"), 0.5f);

        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_colorSquare"), 0.5f);

        //FireBall fireBomb of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_fireBall"), 0.5f);

        //_red_ red id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_red"), 0.5f);

        //yellow yellow  of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_yellow"), 0.5f);

        //green green id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_green"), 0.5f);

        //blue blue id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_blue"), 0.5f);

        //pink pink id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_pink"), 0.5f);

        //orange orange id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_orange"), 0.5f);

        //limgreen limgreen id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_limgreen"), 0.5f);

        //cyan cyan id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_colorSquare_cyan"), 0.5f);

        // Impact colorSquare colorSquare
        specialKeys.put(PlatformService.computeStringHash("impact_colorSquare_colorSquare"), 0.5f);

        //bomb powerBomb id of onBall loop
        specialKeys.put(PlatformService.computeStringHash("onBall_loop_bomb"), 0.5f);

        // bomb colorSquare
        specialKeys.put(PlatformService.computeStringHash("impact_bomb_colorSquare"), 0.5f);

        // FireBall colorSquare
        specialKeys.put(PlatformService.computeStringHash("impact_fireBall_colorSquare"), 0.5f);

        specialKeys.put(PlatformService.computeStringHash("onBall_loop_fireBall_colorSquare"), 0.5f);

    }

    /**
     * Preallocates 50 effects. Any exception is logged and printed, not rethrown.
     */
    public static void createPool() {
        try {
            pool = new ObjectPool();
            pool.preallocate(FusionVFX.class, 50);
        } catch (Exception e) {
            Debug.logInfo("Error creating Additive VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Uses these defaults: no rotation, scale 1, not mirrored, an opaque white tint (1, 1, 1, 1),
     * layer 1 and no attachment bone.
     */
    public static FusionVFX spawn(int id, float x, float y, boolean followOwner, int loop, Entity owner){
        return spawnWithParams(id, x, y, followOwner, loop, 0, 1, false, 1.0f, 1.0f, 1.0f, 1.0f, 1, owner, false, null);
    }

    /**
     * Returns null and logs when the pool hands back nothing, so callers must check the result.
     * owner must be non-null, because its name and z are read.
     */
    public static FusionVFX spawnWithParams(int id, float x, float y, boolean followOwner, int loop, float rotation,float scale,boolean mirrored, float boundsX, float boundsY, float boundsWidth, float boundsHeight, int layer, Entity owner,boolean followAttach, Bone attachOn){
        FusionVFX vfx = (FusionVFX) pool.obtain(FusionVFX.class);
        if(vfx == null){
            Debug.logInfo("Fusion VFX Pool Empty");
            return null;
        }
        // The four bounds arguments end up as the RGBA tint in initialize, not as a rectangle.
        vfx.initialize(id, x, y, followOwner, loop, rotation,scale, mirrored, boundsX, boundsY, boundsWidth, boundsHeight, layer, owner,followAttach, attachOn);
        vfx.name = "Caller-"+owner.name;
        // Registering the effect in the map entity list is what gets it updated and rendered.
        PolygonMap.getInstance().entities.add(vfx);
        return vfx;
    }

    public final void initialize(int id, float x, float y, boolean followOwner, int loop, float rotation, float scale, boolean mirrored, float boundsX, float boundsY, float boundsWidth, float boundsHeight, int layer, Entity owner, boolean followAttach, Bone attachOn) {
        // Any id present in specialKeys is played on the additive skeleton. For example, the hash
        // of "impact_colorSquare_red" selects secondaryAnimation.
        useAdditive = specialKeys.get(id)!=null;
        if(useAdditive)
            animation = secondaryAnimation;
        else
            animation = skeletonAnim;
        // An attachment bone takes priority over the given x and y for the starting position.
        if(attachOn != null) {
            this.position.x = attachOn.getWorldX();
            this.position.y = attachOn.getWorldY();
        }else{
            this.position.x = x;
            this.position.y = y;
        }
        this.followOwner = followOwner;
        velocity.setXY(0,0);
        this.rotation = rotation;
        // Returns the skeleton to its setup pose so that bone state left over from the instance's
        // previous use does not carry into the new animation.
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(id, true,loop);
        // One update applies the first frame before the effect is first rendered.
        animation.update();
       setScale(scale);
        this.mirrored = mirrored;
        this.tintColor.set(boundsX, boundsY, boundsWidth, boundsHeight);
        animation.skeleton.skeleton.setColor(tintColor);
        this.owner = owner;
        // Drawn one step above the owner.
        this.z = owner.z +1;
        this.layer = layer;
        // A recycled instance was marked removable when its last animation finished, so the flag
        // must be cleared here.
        setRemovable(false);
        this.followAttach = followAttach;
        attachPoint = attachOn;
        // The loop count is kept as loopCount, and isDead is true only for loopCount -1, so looping
        // effects count as dead.
        this.loopCount = loop;
    }
    public void markForRemoval(){
        setRemovable(true);
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void update() {

    }
    @Override
    public boolean isDead() {
        return loopCount == -1;
    }

    @Override
    public void updateObject() {

    }

    /**
     * Hands the instance back to the pool for the next spawn.
     */
    @Override
    public void onRemoved() {
        pool.recycle(this);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch _go, Point cameraOffset) {
        // Additive effects are not drawn in this pass. They are queued by layer in
        // AdditiveObjectManager.
        if(useAdditive)
            AdditiveObjectManager.addEntity(layer, this);
        else
            SpineSkeleton.draw(_go, animation.skeleton.skeleton, cameraOffset);
    }


    /**
     * Always reported as visible and inside any rect, so the effect is never culled.
     */
    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    /**
     * Clears the references and disposes the resources of whichever skeleton is currently selected
     * as animation, then deallocates that animation and any collision.
     */
    @Override
    public void deallocate() {
        attachPoint = null;
        owner = null;
        if(animation != null && animation.skeleton != null && animation.skeleton.resources != null) animation.skeleton.resources.dispose();
        if(animation != null){ animation.deallocate(); }
        if(this.collision!=null) {
            (this.collision).deallocate();
        }
    }

    @Override
    public void release() {
        // Owner release can lead back to this effect, so a nested call returns at once instead of
        // recursing.
        if(recycling) return;
        recycling = true;
        if(owner != null) {
            owner.release();
        }

        owner = null;
        attachPoint = null;
        super.release();
        recycling = false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Child event 634 is sent before the effect marks itself removable.
        if(owner != null) {
            owner.onChildEvent(634, this);
        }
        this.markForRemoval();
    }


    @Override
    public void onUpdateAnimation() {
            // Any impact id turns on the map's bottom overlay on every frame it plays. Nothing
            // here turns the overlay off.
            if(impactKeys.get(animation.animationId)!=null) {
                PolygonMap.getInstance().bottomOverlayActive = true;
            }
            if(followOwner){
                position.x = owner.position.x;
                position.y = owner.position.y;
            }
            // Applied after followOwner, so the bone position wins when both flags are set.
            // attachPoint must be non-null when followAttach is set.
            if(followAttach){
                position.x = attachPoint.getWorldX();
                position.y = attachPoint.getWorldY();
            }
            // Flip and root-bone scale are set again every frame before the update, because the
            // skeleton was reset to its setup pose in initialize.
            animation.skeleton.skeleton.setFlipX(mirrored);
            animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
            animation.update();
    }
    @Override
    public void onEventWithData(int id, float time, String name) {
        // Spine events are forwarded only to powerup owners and are ignored for any other owner.
        if(owner instanceof BubblePowerUpAbstract)
            ((BubblePowerUpAbstract) owner).onFusionEvent(this, id, time, name);
    }
}
