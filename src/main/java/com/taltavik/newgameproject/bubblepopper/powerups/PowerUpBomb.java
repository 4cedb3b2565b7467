/*
 * A bomb power-up that clears the tiles within radius grid steps of where it sits. trigger does
 * not explode at once: it sets triggered and starts explodeTimer, and onUpdateAnimation calls
 * explode when that timer finishes, or just drops the bomb if it has no tile. A flying bomb that
 * hits a plain bubble explodes immediately, and enterFlight also calls explode after the base
 * behaviour. explode drops the bubbles in range, triggers caught power-ups with entityId 2, then
 * removes the instigator and itself. The aim path draws a dashed line and highlights the blast
 * area around the predicted landing tile.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFXTrail;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpBomb extends BubblePowerUpAbstract
{
    /**
     * How far the blast reaches, as a neighbour depth. explode and the aim hint both use it; the
     * constructor sets 3.
     */
    public int radius;
    /**
     * Optional fusion effect ids. While null, playFusionVfx uses the base effect.
     */
    public int[] vfxIds;
    /**
     * onUpdateAnimation reads trailIds.length with no null check, so this array must be set before
     * the bomb flies with its shoot animation.
     */
    public int[] trailIds;
    /**
     * The delay between trigger and explode, 0.6 in the Timer's units.
     */
    public Timer explodeTimer;
    /**
     * Sets the pace of trail spawns, one per 0.01 tick at most.
     */
    public Timer trailTimer;

    //region LOAD
    public PowerUpBomb(SkeletonResources skeletonResources, int initialState)
    {
        super(skeletonResources, initialState);
        setRadius(3);

        // Id 2 is recorded in powerUpIds, and registerPowerUpId records it again.
        powerUpIds.add(2);

        explodeTimer = new Timer(0.6f);

        trailTimer = new Timer(0.01f);
    }

    public static PowerUpBomb createBomb(int initialState)
    {
        // Builds a bomb on the normal bubble skeleton and gives it the bomb animations from
        // BubbleCommander.
        PowerUpBomb bomb = new PowerUpBomb(BitmapCacher.normalBubblesSkeleton, initialState);
        bomb.configureAnimation(BubbleCommander.bombIdleAnimation, BubbleCommander.bombShootAnimation, BubbleCommander.bombImpactAnimation);
        return bomb;
    }

    public static PowerUpBomb createBombAt(int initialState, int idleAnimation, int shootAnimation, int impactAnimation)
    {
        // The same as createBomb but with animation ids chosen by the caller; nothing here sets a
        // position.
        PowerUpBomb bomb = new PowerUpBomb(BitmapCacher.normalBubblesSkeleton, initialState);
        bomb.configureAnimation(idleAnimation, shootAnimation, impactAnimation);
        return bomb;
    }

    @Override
    public void loadSkeleton(SkeletonResources skeletonResources, int colour)
    {
        animation = new SkeletonAnimation(this, skeletonResources);
        animation.play(idleAnimation, false, -1);
        collision = new CollisionAABB(this);
    }
    //endregion

    @Override
    public void enterFlight()
    {
        super.enterFlight();
        explode(this);
    }

    @Override
    public void trigger(Bubble otherBubble)
    {
        if(triggered) return;

        // triggered is set before the timer starts, so further triggers during the delay, for
        // example from overlapping blasts, do nothing.
        triggered = true;

        explodeTimer.activate();
    }

    /**
     * Power-ups caught in the blast (entityId 2) are triggered instead of dropped, so bombs can
     * set off other bombs after their own delay.
     */
    public void explode(Bubble instigator)
    {
        BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
        // The centre tile is read from the bomb's current position. Offscreen tiles are then
        // removed from its neighbours, so the blast never reaches bubbles outside the view.
        Tile tile = bubbleGrid.getTileAt(position.x, position.y);
        ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(tile, radius);
        removeOffscreenTiles(tiles);

        //DROP BUBBLES
        {
            for (int i = 0; i < tiles.size(); i++)
            {
                Tile currentTile = tiles.get(i);
                // The neighbour list may hold null entries; these are skipped.
                if (currentTile == null) continue;
                Bubble otherBubble = currentTile.bubble;
                if (otherBubble != null)
                {
                    // Caught power-ups with entityId 2 are triggered rather than dropped, which
                    // lets one blast start another bomb's own delay.
                    if (otherBubble.entityId == 2)
                    {
                        ((BubblePowerUpAbstract) otherBubble).trigger(null);
                    }
                    else
                    {
                        otherBubble.dropBubble();
                    }
                }
            }
        }

        //SELF DESTRUCT
        {
            // When the bomb is its own instigator, only the bomb is dropped; otherwise the
            // instigator is dropped first and then the bomb.
            if(instigator != null && instigator.id == id) dropBubble();
            else
            {
                instigator.dropBubble();
                dropBubble();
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
            // Hitting a plain bubble explodes at once, without the timer used by trigger.
            explode(this);
        }
        snapToTarget();

        return false;
    }

    @Override
    public void reverseVertical()
    {
        super.reverseVertical();
        // After the vertical bounce the velocity is zeroed and currentTile is re-read from the
        // position. onUpdateAnimation checks currentTile before it explodes.
        velocity.setXY(0, 0);
        BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
        currentTile = bubbleGrid.getTileAt(position.x, position.y);
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch renderContext, Point parallax)
    {
        //DRAW LINE
        {
            // Each pair of consecutive path points gives one dashed segment, so n points draw n-1
            // segments, and fewer than two points draw nothing.
            for (int i = 0; i < aimLine.pathX.size() - 1; i++)
            {
                Float x1 = aimLine.pathX.get(i);
                Float y1 = aimLine.pathY.get(i);
                Float x2 = aimLine.pathX.get(i + 1);
                Float y2 = aimLine.pathY.get(i + 1);

                Bitmap lineDash = BitmapCacher.aimLineBitmaps[0];
                // A colourIndex of 0 or below keeps the first dash bitmap; a positive index
                // selects its own bitmap.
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

        if (aimLine.endTile != null)
        {
            // The highlight uses the same radius as explode, so the hint shows the blast centred
            // on the landing tile.
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(aimLine.endTile, radius);
            aimLine.renderTiles(tiles, renderContext, parallax);
        }
    }

    @Override
    public void onUpdateAnimation()
    {
        //EXPLODE WHEN THE TIMER IS DONE AND PLAY TRAIL VFX
        {
            // stop() follows the firing update, so each activation explodes at most once.
            if(explodeTimer.update())
            {
                // A bomb with no currentTile drops without a blast.
                if(currentTile != null) explode(this);
                else dropBubble();
                explodeTimer.stop();
            }

            //TRAIL
            {
                // Trail effects appear only while the shoot animation plays during flight, and at
                // most once per trailTimer tick.
                if(animation.animationId == shootAnimation && state == STATE_FLYING && trailTimer.update())
                {
                    int choice = PlatformService.randomIntBelow(trailIds.length);
                    int vfxId = trailIds[choice];
                    VFXTrail.spawnSimple(vfxId, position.x, position.y, false, 1, this);
                }
            }
        }

        // The base animation update still runs after the bomb's own checks.
        super.onUpdateAnimation();
    }

    public void registerPowerUpId()
    {
        powerUpIds.add(2);
    }

    @Override
    public void playFusionVfx()
    {
        if(vfxIds == null) super.playFusionVfx();
        else
        {
            int choice = PlatformService.randomIntBelow(vfxIds.length);
            int vfxId = vfxIds[choice];
            FusionVFX.spawn(vfxId, position.x, position.y, false, 1, this);

        }
    }
}
