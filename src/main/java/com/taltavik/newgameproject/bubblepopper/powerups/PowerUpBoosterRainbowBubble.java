/*
 * Rainbow booster bubble that acts on every visible coloured group touching the tile it sits in.
 * It can be set off three ways: by being dropped, by landing in a cluster, or by hitting a bubble
 * in flight. All three paths go through trigger, whose triggered flag limits the work to one run.
 * While aiming, drawAimPath draws the dashed path and highlights the groups next to the predicted
 * landing tile. When the bubble is removed, BubbleHolder is told that the rainbow booster is no
 * longer active.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class PowerUpBoosterRainbowBubble extends BubblePowerUpAbstract {

    /**
     * Factory that builds the booster and wires up its rainbow idle, shoot and land animations in
     * one step.
     */
    public static PowerUpBoosterRainbowBubble create(int initialState) {
        PowerUpBoosterRainbowBubble powerUp = new PowerUpBoosterRainbowBubble(initialState);
        powerUp.configureAnimation(BubbleCommander.rainbowIdleAnimId, BubbleCommander.rainbowShootAnimId, BubbleCommander.rainbowLandAnimId);
        return powerUp;
    }

    public PowerUpBoosterRainbowBubble(int initialState) {
        super(BitmapCacher.normalBubblesSkeleton, initialState);
        this.powerUpIds.add(Integer.valueOf(12));
        // With canMerge false, a collision with another power-up always takes the trigger branch
        // in collidesWith and never fuseWith.
        canMerge = false;
    }

    @Override
    public void dropBubble() {
        // The trigger call below is a no-op once triggered is set, so dropping from inside trigger
        // does not loop.
        super.dropBubble();
        trigger(null);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        BubbleHolder.instance.deactivateRainbowBooster();
    }

    @Override
    public void loadSkeleton(SkeletonResources resources, int colourIndex) {
        animation = new SkeletonAnimation(this, resources);
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble source) {
        // The triggered flag makes this run once; dropBubble and attachCluster both call back
        // into trigger, so without the guard set before those calls the method would recurse.
        if (triggered) {
            return;
        }
        triggered = true;
        super.trigger(source);
        dropBubble();
        BubbleGrid grid = ViewGameplay.getInstance().bubbleGrid;
        // The grid tile under the bubble's own position is the centre whose neighbours are
        // inspected.
        Tile tile = grid.getTileAt(position.x, position.y);
        ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighbours(tile);
        Bubble.removeOffscreenTiles(neighbours);
        // Every coloured neighbour pops its connected group
        for (int i = 0; i < neighbours.size(); i++) {
            Tile t = neighbours.get(i);
            // colourIndex 0 is skipped, so uncoloured neighbours start no group. Each coloured
            // neighbour's group is fetched, trimmed to what is in view, and attached to that
            // neighbour's bubble.
            if (t != null && t.bubble != null && t.bubble.colourIndex > 0) {
                ArrayList<Tile> c = ViewGameplay.getInstance().bubbleGrid.getConnectedGroup(t.row, t.column, true, true, true);
                ArrayList<Bubble> b = BubbleGrid.bubblesFromTiles(c);
                Bubble.removeOutOfView(b);
                t.bubble.attachCluster(b);
            }
        }
    }

    @Override
    public void loadColourAnimation() {
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "rainbowbooster");
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch g, Point cameraAabb) {
        // Each frame the dash offset shifts by 5, which scrolls the dashes along the path.
        if (dashOffset > 100) {
            dashOffset = 0;
        }
        dashOffset -= 5;
        // Each pair of consecutive path points gives one segment, so a path with 3 points draws 2
        // stretched, rotated strips. The strips are centred on the line by shifting up half the
        // bitmap height and pivoting at that half height.
        for (int i = 0; i < aimLine.pathX.size() - 1; i++) {
            float x1 = aimLine.pathX.get(i);
            float y1 = aimLine.pathY.get(i);
            float x2 = aimLine.pathX.get(i + 1);
            float y2 = aimLine.pathY.get(i + 1);
            Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
            // Colour 0 falls back to the first aim-line bitmap.
            if (colourIndex > 0) {
                bmp = BitmapCacher.aimLineBitmaps[colourIndex];
            }
            Bitmap.draw(g, bmp, x1, y1 - (bmp.getHeight() / 2), dashOffset, -1, (int) Utility.distanceBetween(x1, y1, x2, y2), bmp.getHeight(), 0.0f, bmp.getHeight() / 2, (float) Utility.angleBetween(x1, y1, x2, y2), 1.0f, 1.0f, cameraAabb);
        }

        // The preview highlights every visible coloured group touching the landing tile, matching
        // what trigger will pop; with no landing tile, renderTiles gets null.
        if (aimLine.endTile != null) {
            ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighbours(aimLine.endTile);
            Bubble.removeOffscreenTiles(neighbours);
            for (int i = 0; i < neighbours.size(); i++) {
                Tile n = neighbours.get(i);
                if (n != null && n.bubble != null && n.bubble.colourIndex > 0) {
                    ArrayList<Tile> group = ViewGameplay.getInstance().bubbleGrid.getConnectedTiles(n.bubble.colourIndex, n);
                    Bubble.removeOffscreenTiles(group);
                    aimLine.renderTiles(group, g, cameraAabb);
                }
            }
        } else {
            aimLine.renderTiles(null, g, cameraAabb);
        }
    }

    @Override
    public boolean collidesWith(final GameObject go) {
        // Only a flying bubble (state 1) reacts; a locked one (2) and others never collide. Always
        // returns false.
        if (state != STATE_LOCKED) {
            if (state == STATE_FLYING) {
                // A bubble already marked removable ignores hits.
                if (isRemovable()) {
                    return false;
                }
                if (go instanceof BubblePowerUpAbstract) {
                    BubblePowerUpAbstract powerUp = (BubblePowerUpAbstract) go;
                    if (canMerge && powerUp.canMerge) {
                        fuseWith(powerUp);
                    } else {
                        powerUp.trigger(null);
                    }
                } else if (go instanceof Bubble) {
                    // A bubble hit locks it into the grid first, so trigger reads the tile it
                    // settled in.
                    snapToTarget();
                    trigger(null);
                }
                // Snaps again after any hit, including after a power-up hit where this bubble
                // itself was not triggered.
                snapToTarget();
            }
        }

        return false;
    }

    @Override
    public void attachCluster(ArrayList<Bubble> group) {
        // Landing in a cluster triggers the rainbow pop via trigger.
        super.attachCluster(group);
        trigger(null);
    }
}
