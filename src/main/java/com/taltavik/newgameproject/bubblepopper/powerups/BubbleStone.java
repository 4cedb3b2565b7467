/*
 * Builds a powerup bubble that reuses the normal bubble skeleton, shows the named image in its
 * "bubblePowerups" slot and starts out already dropped. create() builds it and then starts its
 * idle loop with the animation ids shared through BubbleCommander.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;

public class BubbleStone extends Bubble {

    public BubbleStone(int initialState, String imageName){
        // The colour id passed here is -1, and the loadSkeleton override below ignores it.
        super(BitmapCacher.normalBubblesSkeleton, -1, initialState);
        animation.skeleton.skeleton.setAttachment("bubblePowerups", imageName);
        dropped = true;

    }

    /**
     * Replaces the colour-aware loading. It builds the animation from the given skeleton and gives
     * the bubble an axis-aligned box collision around itself.
     */
    @Override
    public void loadSkeleton(SkeletonResources skeleton, int colourId) {
        animation = new SkeletonAnimation(this, skeleton);
        this.collision = new CollisionAABB(this);
    }

    /**
     * Empty on purpose, so no colour animation is applied to this bubble.
     */
    @Override
    public void loadColourAnimation() {

    }

    public void initAnimation(int idleAnimation, int popAnimation, int shootAnimation){
        this.idleAnimation = idleAnimation;
        this.popAnimation = popAnimation;
        this.shootAnimation = shootAnimation;

        animation.play(idleAnimation, false, -1);
    }

    /**
     * Use this factory rather than the constructor alone, because the animation ids and the idle
     * loop are only set by initAnimation.
     */
    public static BubbleStone create(int initialState, String imageName){
        BubbleStone bubble = new BubbleStone(initialState, imageName);
        bubble.initAnimation(BubbleCommander.idleAnimId, BubbleCommander.popAnimId, BubbleCommander.shootAnimId);
        return  bubble;
    }

}
