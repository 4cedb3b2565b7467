/*
 * Bubble that changes colour, drawing each new colour from a pool of colour indices. While it sits
 * on a tile with collision and the grid reports a bubble popped, each animation update plays the
 * change animation and takes a colour from the pool. When that animation ends, the bubble takes
 * another colour and returns to idle. Its colour shows through a random attachment named after the
 * colour. create builds one with the question-mark animations.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleColour;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class BubbleQuestionMark extends Bubble {
    public int randomChangeColorId = PlatformService.computeStringHash("random_changeColor");
    public NumberPool<Integer> colourPool;

    public BubbleQuestionMark(int initialState, int colour) {
        super(BitmapCacher.normalBubblesSkeleton, colour, initialState);
        // The pool offers only colour indices 5, 3, 2 and 4.
        Integer[] list = new Integer[4];
        list[0] = 5;
        list[1] = 3;
        list[2] = 2;
        list[3] = 4;
        colourPool = new NumberPool<Integer>(list);
    }

    @Override
    public void loadSkeleton(SkeletonResources skel, int skin) {
        this.animation = new SkeletonAnimation(this, skel);
        this.collision = new CollisionAABB(this);
    }

    public void configure(int idleAnim, int popAnim, int shootAnim) {
        this.idleAnimation = idleAnim;
        this.popAnimation = popAnim;
        this.shootAnimation = shootAnim;
        this.animation.play(idleAnim, false, -1);
    }


    @Override
    public void loadColourAnimation() {
        // The attachment name is the colour name plus _random.
        this.animation.skeleton.skeleton.setAttachment("random", BubbleColour.colourName(this.colourIndex) + "_random");
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // When the change animation ends, the bubble takes a new colour from the pool and goes
        // back to idle, but only while it sits on a tile with collision. Any other animation goes to
        // the base class.
        if (animationId == randomChangeColorId) {
            if (this.currentTile != null && this.collision != null) {
                this.setColour(colourPool.next());
                this.animation.play(this.idleAnimation, false, -1);
            }
        } else {
            super.onAnimationComplete(animationId);
        }
    }


    @Override
    public void onUpdateAnimation() {
        // This runs on every update while bubblePopped stays true, calling play and taking a
        // colour each time.
        if (this.currentTile != null && this.collision != null && ViewGameplay.getInstance().bubbleGrid.bubblePopped) {
            this.animation.play(randomChangeColorId, false, 1);
            this.setColour(colourPool.next());
        }
        super.onUpdateAnimation();
    }

    public static BubbleQuestionMark create(int initialState, int colour) {
        BubbleQuestionMark b = new BubbleQuestionMark(initialState, colour);
        // The constructor alone sets no animations; create must be used so that idle, pop and
        // shoot are configured.
        b.configure(BubbleCommander.questionIdleAnim, BubbleCommander.questionPopAnim, BubbleCommander.questionShootAnim);

        return b;
    }
}
