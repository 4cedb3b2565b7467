/*
 * Plays a one-shot coloured bird animation on a bubble, optionally after a delay, then removes
 * itself. Until the delay timer finishes, onUpdateAnimation and paint return early. After that,
 * the bird follows its parent bubble while its colour animation plays. A Spine event with value 4
 * collects the connected group around the parent's tile and drops off-screen tiles, then hands the
 * remaining bubbles to the parent as a cluster. Completion of the colour animation marks the bird
 * removable.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Bird extends GameObject {
    public static int blueIdleId = PlatformService.computeStringHash("blue_idle");
    public static int goldenIdleId = PlatformService.computeStringHash("golden_idle");
    public static int redIdleId = PlatformService.computeStringHash("red_idle");
    public int colourAnimId;
    public Bubble parentBubble;
    public Timer lifeTimer;

    /**
     * A delay above 0 delays the bird. It is neither drawn nor animated until lifeTimer has
     * elapsed. A delay of 0 or less shows it straight away.
     */
    public Bird(float x, float y, Bubble parentBubble, int facing, float delay) {
        super(383);
        this.position.setXY(x, y);
        this.facingSign = facing;
        this.parentBubble = parentBubble;
        this.animation = new SkeletonAnimation(this, BitmapCacher.birdsSkeleton);
        // The animation is chosen from the parent's colour, so parentBubble must not be null here
        // even though later code checks for null.
        colourAnimId = animationForColour(parentBubble.colourIndex);
        animation.play(colourAnimId, false, 1);
        lifeTimer = new Timer(delay);
        if (delay > 0) {
            lifeTimer.activate();
        }
    }

    /**
     * Colour index 3 picks golden, 1 picks red, and any other value picks blue.
     */
    public final int animationForColour(int colourIndex) {
        switch (colourIndex) {
            default:
                return blueIdleId;
            case 3:
                return goldenIdleId;
            case 1:
                return redIdleId;
        }
    }


    @Override
    public void onUpdateAnimation() {
        // The delay timer deactivates once its update reports true, which ends the hidden phase.
        if (lifeTimer.update())
            lifeTimer.deactivate();

        if (lifeTimer.isEnabled()) {
            return;
        }
        // Snaps to the parent's position only during the colour animation; any other animation
        // leaves the bird where it is.
        if (parentBubble != null && animation.animationId == colourAnimId) {
            position.x = parentBubble.position.x;
            position.y = parentBubble.position.y;
        }
        // The flag passed to the skeleton is on only when facingSign is exactly 1.
        this.animation.skeleton.skeleton.setFlipX(this.facingSign == 1);
        animation.update();
    }


    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        if (intValue == 4) {
            if (parentBubble != null && parentBubble.currentTile != null) {
                // The grid comes from the gameplay view singleton, so the event needs that view to
                // exist.
                BubbleGrid grid = ViewGameplay.getInstance().bubbleGrid;
                Tile tile = parentBubble.currentTile;
                ArrayList<Tile> tiles = grid.getConnectedGroup(tile.row, tile.column, true, true, false);

                Bubble.removeOffscreenTiles(tiles);
                ArrayList<Bubble> fallingBubbles = BubbleGrid.bubblesFromTiles(tiles);
                parentBubble.attachCluster(fallingBubbles);
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Only the end of the colour animation frees the bird, so that one run of it is the bird's
        // whole visible life.
        if (animationId == colourAnimId)
            setRemovable(true);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point pOffset) {
        if (lifeTimer.isEnabled()) {
            return; // do not render until the lifeTimer is ready
        }
        SpineSkeleton.draw(batch, animation.skeleton.skeleton, pOffset);
    }


    @Override
    public void update() {
    }

    @Override
    public void updateObject() {

    }


    @Override
    public boolean collidesWith(GameObject obj) {
        return false;
    }
}
