/*
 * Implements a power-up that, once triggered, drops every visible bubble on the grid and then
 * itself. While it is flying, collidesWith fuses with a power-up it touches, or triggers it, and
 * then snaps the bubble into place. collidesWith returns false on every path.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class PowerUpPartyBubble extends BubblePowerUpAbstract {

    protected PowerUpPartyBubble() {
        // The base receives a null skeleton and colour 0. Unlike the other power-ups, no power-up
        // id is added and canMerge keeps its inherited value.
        super(null, 0);
    }

    /** Drops every bubble the grid reports as visible. */
    public static void popAllBubbles() {
        ArrayList<Bubble> grid = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
        for (int i = 0; i < grid.size(); i++) {
            grid.get(i).dropBubble();
        }
    }

    @Override
    public void loadSkeleton(SkeletonResources res, int colourIndex) {
        animation = new SkeletonAnimation(this, res);
        animation.play(idleAnimation, false, -1);
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble other) {
        if (isActivated) return;
        // The flag goes up before popAllBubbles, so if dropping the grid's bubbles sets this one
        // off again, trigger returns at once.
        isActivated = true;

        popAllBubbles();
        dropBubble();
    }

    @Override
    public void loadColourAnimation() {
        // Only the partyPopper attachment is set; the base colour setup is not called here.
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "partyPopper");
    }

    @Override
    public boolean collidesWith(GameObject other) {
        int currentState = this.state;
        // This condition holds only when currentState is 1; the check against 2 adds nothing.
        if (currentState != STATE_LOCKED && currentState == STATE_FLYING) {
            // A removable bubble ignores the hit entirely and does not snap.
            if (isRemovable()) return false;
            if (other instanceof BubblePowerUpAbstract) {
                BubblePowerUpAbstract b = ((BubblePowerUpAbstract) other);
                // Both sides must allow merging to fuse; otherwise the touched power-up is
                // triggered.
                if(canMerge && b.canMerge) {
                    fuseWith(b);
                }else {
                    b.trigger(null);
                }
            } else if (other instanceof Bubble) {
                Bubble b = (Bubble) other;
            }
            // Any hit while flying and not removable snaps the bubble to its target, whatever the
            // other object was.
            snapToTarget();
        }
        return false;
    }
}
