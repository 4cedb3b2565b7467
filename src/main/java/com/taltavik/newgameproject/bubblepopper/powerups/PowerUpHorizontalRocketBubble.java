/*
 * Implements a power-up bubble that, once set off, drops every bubble the grid reports in its row,
 * then drops itself and spawns a horizontal rocket effect. Dropping, joining a cluster and a
 * direct trigger call all route through trigger, which is guarded by isActivated. Unlike the
 * explosive and hammer, this trigger calls super.trigger before setting the flag. The guard
 * therefore only covers calls made after super.trigger returns.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class PowerUpHorizontalRocketBubble extends BubblePowerUpAbstract {

    /**
     * Hash of the rocket effect name, spawned at the bubble when it fires.
     */
    public int rocketVfxId = PlatformService.computeStringHash("horizontalRocket");


    public static PowerUpHorizontalRocketBubble create(int initialState, int colourIndex) {
        PowerUpHorizontalRocketBubble e = new PowerUpHorizontalRocketBubble(initialState, colourIndex);
        e.configureAnimation(BubbleCommander.powerUpInsideBubbleAnimation, BubbleCommander.powerUpBlastAnimation, BubbleCommander.powerUpExtraAnimation);
        return e;
    }

    public PowerUpHorizontalRocketBubble(int initialState, int colourIndex) {
        super(BitmapCacher.normalBubblesSkeleton, colourIndex, initialState);
        powerUpIds.add(Integer.valueOf(5));
        canMerge = false;
        triggered = true;
    }

    @Override
    public void dropBubble() {
        super.dropBubble();
        // Dropping sets the rocket off. When trigger itself drops the bubble, this second call
        // stops at the guard.
        trigger(null);
    }

    @Override
    public void loadSkeleton(SkeletonResources res, int colourIndex) {
        animation = new SkeletonAnimation(this, res);
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble other) {
        if (isActivated) return;
        super.trigger(other);
        // The flag goes up before the row is dropped. Any drop in the row that leads back here,
        // including this bubble's own drop at the end, returns at once.
        isActivated = true;
        ArrayList<Bubble> rowBubbles = ViewGameplay.getInstance().bubbleGrid.getBubblesInRowOf(this);

        for (int i = 0; i < rowBubbles.size(); i++) {
            // Row bubbles are dropped, not triggered. A power-up in the row sets itself off only
            // if its own dropBubble does so, as this class's does.
            rowBubbles.get(i).dropBubble();
        }
        dropBubble();
        Entity e = VFX.spawnSimple(rocketVfxId, position.x, position.y, 1, this);
        if (e != null) {
            // The effect sits one depth unit above the bubble, and only if spawnSimple returned an
            // entity.
            e.z = z + 1f;
        }
    }

    @Override
    public void loadColourAnimation() {
        super.loadColourAnimation();
        // After the base colour setup, the power-up slot shows the rocket attachment.
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "rocket");
    }

    @Override
    public void blockGridInput() {

    }

    @Override
    public void attachCluster(ArrayList<Bubble> cluster) {
        super.attachCluster(cluster);
        trigger(null);
    }
}
