/*
 * Drives a hammer or boxing-glove projectile that eases toward a target bubble each frame and
 * picks a new random visible bubble when its target leaves the grid or starts popping. When the
 * projectile is within 1 unit, it plays the hit animation. Event 55 from that animation attaches
 * the target's connected cluster and spawns the hit effect. When the hit animation completes, the
 * projectile is removed, and a boxing glove also turns off the hammer booster.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Hammer extends GameObject {
    public Bubble target;
    public  int  hitAnimId;
    /**
     * hitEffectId is the impact effect spawned at the hammer's position on event 55.
     */
    public int flyAnimId, hitEffectId = PlatformService.computeStringHash("hammerHit");
    public boolean hasHit;
    public static int  hammerFlyId = PlatformService.computeStringHash("hammer_fly") , hammerHitId = PlatformService.computeStringHash("hammer_hit");


    public   boolean isBoxingGlove;
    /**
     * The flag only selects which fly and hit animation ids are played. Both variants use the
     * normal bubble skeleton.
     */
    public Hammer(float x, float y, Bubble target,boolean isBoxingGlove) {
        super(382);
        this.position.setXY(x,y);
        this.target = target;
        if(isBoxingGlove){
            this.flyAnimId = BoxingGlove.flyAnimId;
            this.hitAnimId = BoxingGlove.hitAnimId;
        }else {
            this.flyAnimId = hammerFlyId;
            this.hitAnimId = hammerHitId;
        }

        this.isBoxingGlove=isBoxingGlove;

        animation = new SkeletonAnimation(this, BitmapCacher.normalBubblesSkeleton);
        // Loops the fly animation until the hammer reaches its target.
        animation.play(flyAnimId, false, -1);
    }


    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if(animationId == hitAnimId){
            setRemovable(true);
            if(isBoxingGlove){
                BubbleHolder.instance.deactivateHammerBooster();
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch _go, Point cameraOffset) {
        SpineSkeleton.draw(_go, animation.skeleton.skeleton, cameraOffset);
    }

    @Override
    public void update() {

    }

    @Override
    public void onUpdateAnimation() {
        // Set on every frame while the hammer exists.
        BubbleGrid.boardInFlux = true;

        // Retargeting stops once event 55 has fired. If no bubble is visible, the old target is
        // kept.
        if(!hasHit) {
            //If target becomes null, pick another target
            if (target == null || target.currentTile == null || (target.animation.animationId == target.popAnimation)) {
                ArrayList<Bubble> vis = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
                if (vis.size() > 0) {
                    target = vis.get(PlatformService.randomIntBelow(vis.size()));
                }
            }
        }
        if (target != null && animation.animationId == flyAnimId) {
            // Each frame closes 8% of the remaining gap. From 100 units, about 56 frames are
            // needed to get under 1 unit if the target stays still.
            position.x = Utility.lerp(position.x, target.position.x, 0.08f);
            position.y = Utility.lerp(position.y, target.position.y, 0.08f);
            if(Math.abs(position.x - target.position.x)<1 && Math.abs(position.y - target.position.y)<1){
                // Guarded by the fly check above, so the hit animation starts only once.
                animation.play(hitAnimId, false, 1);
            }
        }
        animation.update();
    }
    @Override
    public void onEventWithData(int id, float time, String name) {
        if(id == 55){
            hasHit = true;
            if(target != null && target.currentTile != null) {
                BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
                ArrayList<Tile> group = bubbleGrid.getConnectedGroup(target.currentTile.row, target.currentTile.column, true, true, false);
                // Offscreen tiles are dropped from the connected group before the bubbles are
                // collected.
                Bubble.removeOffscreenTiles(group);

                ArrayList<Bubble> cluster = BubbleGrid.bubblesFromTiles(group);
                target.attachCluster(cluster);
                Entity hit = VFX.spawnSimple(hitEffectId, position.x, position.y, 1, this);
                if(hit != null)
                    hit.z = z+1;
            }
            else{
                Entity hit = VFX.spawnSimple(hitEffectId, position.x, position.y, 1, this);
                if(hit != null)
                    hit.z = z+1;
            }
        }
    }


    @Override
    public void updateObject() {

    }
}
