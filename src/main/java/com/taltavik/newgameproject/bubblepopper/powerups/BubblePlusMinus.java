/*
 * Bubble that changes the score by scoreValue once, whether it is popped or dropped. create
 * chooses the plus animations when scoreValue is 1 and the minus ones otherwise. configure then
 * plays the idle, sets a colour-named plus or minus attachment and marks minus bubbles as settled.
 * The scored flag guards both onPopped and resetAfterDrop, so only the first of them to run
 * adjusts the score.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleColour;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;

public class BubblePlusMinus extends Bubble {
    public int scoreValue;
    public boolean scored; // used to prevent the 'minus' bubble from counting twice when unattached *and* destroyed

    public BubblePlusMinus(int initialState, int colour, int scoreValue) {
        super(BitmapCacher.normalBubblesSkeleton, colour, initialState);
        this.scoreValue = scoreValue;
        scored = false;
    }

    public static BubblePlusMinus create(int initialState, int colour, int scoreValue) {
        BubblePlusMinus b = new BubblePlusMinus(initialState, colour, scoreValue);
        // Only exactly 1 makes a plus bubble; any other value, such as -1, builds a minus bubble.
        if (scoreValue == 1) {
            b.configure(BubbleCommander.plusIdleAnim, BubbleCommander.plusPopAnim, BubbleCommander.plusShootAnim);
        } else { // minus bubble
            b.configure(BubbleCommander.minusIdleAnim, BubbleCommander.minusPopAnim, BubbleCommander.minusShootAnim);
        }
        return b;
    }

    @Override
    public void resetAfterDrop() {
        super.resetAfterDrop();
        if (!scored) {
            scored = true;
            ScoreManager.adjustScore(scoreValue);
        }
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
        animation.update();

        if (this.scoreValue == 1) {
            // The attachment name is the colour name plus _plus; a colour named red gives
            // red_plus.
            animation.skeleton.skeleton.setAttachment("plus", BubbleColour.colourName(this.colourIndex) + "_plus");
        } else {
            animation.skeleton.skeleton.setAttachment("minus", BubbleColour.colourName(this.colourIndex) + "_minus");
            // Only minus bubbles are marked settled here.
            settled = true;
        }
    }

    @Override
    public void loadColourAnimation() {
        // the colour is set in configure()
    }

    @Override
    public void onPopped() {
        super.onPopped();
        if (!scored) {
            scored = true;
            ScoreManager.adjustScore(scoreValue);
        }
    }
}
