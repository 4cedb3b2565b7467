/*
 * A booster power-up that repaints every coloured bubble within four steps of where it lands with
 * one source colour. trigger picks the source: first the bubble passed in, then the bubble the aim
 * line hit if its colourIndex is positive, then the first coloured neighbour one step away. After
 * choosing, it drops itself and, if a source was found, recolours the area and plays sound 235.
 * Hitting a coloured bubble, attaching to a cluster or being dropped all lead into trigger, and
 * the triggered flag lets the effect run only once. On removal the paint-brush booster in
 * BubbleHolder is switched off.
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
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleAimLine;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class PowerUpBoostePaintBrushBubble extends BubblePowerUpAbstract
{
    //region LOAD
    public PowerUpBoostePaintBrushBubble(int initialState)
    {
        super(BitmapCacher.normalBubblesSkeleton, initialState);

        // With canMerge false, hitting another power-up never fuses; the other power-up is
        // triggered instead.
        powerUpIds.add(13);
        canMerge = false;
    }

    public static PowerUpBoostePaintBrushBubble create(int initialState)
    {
        PowerUpBoostePaintBrushBubble bubble = new PowerUpBoostePaintBrushBubble(initialState);
        bubble.configureAnimation(BubbleCommander.paintBrushIdleAnimation, BubbleCommander.paintBrushShootAnimation, BubbleCommander.paintBrushImpactAnimation);
        return bubble;
    }

    @Override
    public void dropBubble()
    {
        super.dropBubble();
        // Dropping always tries the effect; the triggered guard stops the dropBubble call inside
        // trigger from recursing.
        trigger(null);
    }

    @Override
    public void onRemoved()
    {
        super.onRemoved();
        // Every removal deactivates the booster, whether or not the repaint ran.
        BubbleHolder.instance.deactivatePaintBrushBooster();
    }

    @Override
    public void loadSkeleton(SkeletonResources skeletonResources, int colour)
    {
        // No idle animation is started here, unlike the bomb and arrangement power-ups.
        animation = new SkeletonAnimation(this, skeletonResources);

        collision = new CollisionAABB(this);
    }
    //endregion

    @Override
    public void trigger(Bubble otherBubble)
    {
        // triggered is set first, because dropBubble below calls back into this method.
        if (triggered) return;
        triggered = true;

        BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
        // The centre tile is read before dropBubble runs further down.
        Tile tile = bubbleGrid.getTileAt(position.x, position.y);
        if (otherBubble == null)
        {
            // Only a positive colourIndex counts as a colour, here and below. Bubbles at 0 or
            // below are never used as a source and are never repainted.
            if (aimLine.hitBubbleTile != null)
            {
                Bubble bubble = aimLine.hitBubbleTile.bubble;
                if (bubble != null && bubble.colourIndex > 0)
                {
                    otherBubble = bubble;
                }
            }
        }
        if (otherBubble == null)
        {
            // The tiles one step away are scanned in list order, and the first coloured bubble
            // becomes the source.
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(tile, 1);
            removeOffscreenTiles(tiles);
            for (int i = 0; i < tiles.size(); i++)
            {
                Tile currentTile = tiles.get(i);
                if (currentTile == null) continue;
                Bubble otherBubbleFromTile = currentTile.bubble;
                if (otherBubbleFromTile != null && otherBubbleFromTile.colourIndex > 0)
                {
                    otherBubble = otherBubbleFromTile;
                    break;
                }
            }
        }
        // The brush drops itself even when no source is found; in that case nothing is repainted.
        dropBubble();

        if (otherBubble != null)
        {
            // Depth 4 from the same centre tile. Offscreen tiles are not removed here, unlike in
            // the one-step search above.
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(tile, 4);

            //TILES
            {
                for (int i = 0; i < tiles.size(); i++)
                {
                    Tile currentTile = tiles.get(i);
                    if (currentTile == null) continue;


                    Bubble bubble = currentTile.bubble;
                    if (bubble != null)
                    {
                        if (bubble.colourIndex > 0) bubble.setColour(otherBubble.colourIndex);
                    }
                }
            }
            SoundManager.playSound(235, false);

        }
    }

    @Override
    public void loadColourAnimation()
    {
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "paintBrushBooster");
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch renderContext, Point parallax)
    {
        // dashOffset goes down by 5 on every draw, which scrolls the dashes; it is reset to 0 only
        // when it is above 100 on entry.
        if (dashOffset > 100) dashOffset = 0;
        dashOffset -= 5;

        //DRAW LINE
        {
            for (int i = 0; i < aimLine.pathX.size() - 1; i++)
            {
                Float x1 = aimLine.pathX.get(i);
                Float y1 = aimLine.pathY.get(i);
                Float x2 = aimLine.pathX.get(i + 1);
                Float y2 = aimLine.pathY.get(i + 1);

                Bitmap lineDash = BitmapCacher.aimLineBitmaps[0];
                if (colourIndex > 0) lineDash = BitmapCacher.aimLineBitmaps[colourIndex];

                Bitmap.draw(
                        renderContext,
                        lineDash,
                        x1,
                        y1 - lineDash.getHeight() / 2,
                        dashOffset,
                        -1,
                        (int)Utility.distanceBetween(x1, y1, x2, y2),
                        lineDash.getHeight(),
                        0f,
                        lineDash.getHeight() / 2,
                        (float)Utility.angleBetween(x1, y1, x2, y2),
                        1, 1, //scale
                        parallax
                );
            }
        }

        //HINT
        {
            if (aimLine.endTile != null)
            {
                // Depth 4 matches the repaint radius used in trigger.
                int depth = 4;
                ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(aimLine.endTile, depth);
                // When the aim line hits no bubble, renderTilesAndHint gets null instead of the
                // area tiles.
                if (aimLine.hitBubbleTile == null)
                {
                    aimLine.renderTilesAndHint(null, renderContext, parallax, true);
                }
                else
                {
                    aimLine.renderTilesAndHint(tiles, renderContext, parallax, true);
                }
            }
        }
    }

    @Override
    public boolean collidesWith(GameObject other)
    {
        if (state == STATE_LOCKED) return false;
        if (state != STATE_FLYING) return false;

        if (isRemovable()) return false;

        // check with another power-up bubble
        if ((other instanceof BubblePowerUpAbstract))
        {
            BubblePowerUpAbstract otherBubble = (BubblePowerUpAbstract) other;
            //if both balls allow fusion, fuse
            if (canMerge && otherBubble.canMerge) fuseWith(otherBubble);
            else otherBubble.trigger(null);
        }

        // check with another bubble
        else if ((other instanceof Bubble))
        {
            Bubble otherBubble = ((Bubble) other);
            // snapToTarget runs before trigger, which reads the brush's position to find its
            // centre tile. An uncoloured hit passes null, so trigger searches for a source itself.
            snapToTarget();
            trigger(otherBubble.colourIndex > 0 ? otherBubble : null);
        }
        // snapToTarget runs again in every case, and the method always returns false.
        snapToTarget();

        return false;
    }

    @Override
    public void attachCluster(ArrayList<Bubble> tightCluster)
    {
        super.attachCluster(tightCluster);
        // Attaching to a cluster also triggers the effect; if it already ran, the triggered guard
        // makes this call do nothing.
        trigger(null);
    }
}
