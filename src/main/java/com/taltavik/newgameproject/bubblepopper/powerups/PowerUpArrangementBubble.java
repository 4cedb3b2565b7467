/*
 * Regroups every visible bubble that stands on a tile, so that bubbles of one colour end up on
 * consecutive tiles. trigger checks the triggered flag, runs arrangeBubbles and then drops this
 * power-up. arrangeBubbles first gathers the occupied tiles in the order getVisibleBubbles returns
 * the bubbles, and sorts the bubbles into buckets by colourIndex. It then hands the buckets back
 * out over that same tile list. A collision only has an effect while the power-up is flying: it
 * fuses with another power-up or triggers it, and then snaps into place.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class PowerUpArrangementBubble extends BubblePowerUpAbstract
{
    //region LOAD
    /**
     * By default should be with no config
     */
    protected PowerUpArrangementBubble()
    {
        super(null, 0);
    }

    @Override
    public void loadSkeleton(SkeletonResources skeletonResources, int colour)
    {
        animation = new SkeletonAnimation(this, skeletonResources);
        animation.play(idleAnimation, false, -1);
        collision = new CollisionAABB(this);
    }
    //endregion

    public static void arrangeBubbles()
    {
        // Bubbles with no currentTile are skipped below, so they neither give up a tile nor get
        // moved.
        ArrayList<Bubble> bubbles = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
        DictionaryKeyValue<Integer, ArrayList<Bubble>> bubblesOfColor = new DictionaryKeyValue<>();

        ArrayList<Tile> useableTiles = new ArrayList<>();

        //COLLECT USEABLE TILES - i.e. tiles with a valid bubble on them.
        //COLLECT BUBBLES BY COLOR
        {
            for (int i = 0; i < bubbles.size(); i++)
            {
                Bubble bubble = bubbles.get(i);
                Tile currentTile = bubble.currentTile;
                if (currentTile != null)
                {
                    useableTiles.add(currentTile);

                    // A bucket is created the first time its colourIndex is seen. Inside a bucket,
                    // bubbles keep the order in which they were visited.
                    ArrayList<Bubble> arr = bubblesOfColor.get(bubble.colourIndex);
                    if (arr == null)
                    {
                        arr = new ArrayList<>();
                        bubblesOfColor.put(bubble.colourIndex, arr);
                    }
                    arr.add(bubble);
                }
            }
        }

        //ARRANGE THEM IN ORDER
        {
            // Each collected bubble added exactly one tile, so the number of bubbles placed equals
            // the number of tiles and tileIndex never runs past the end. Example: colours A, B, A
            // on tiles t0, t1, t2 become A on t0, A on t1 and B on t2 when the iterator gives A's
            // bucket first.
            int tileIndex = 0;
            Iterator keys = bubblesOfColor.iterator2();
            while (keys.hasNext())
            {
                Integer key = (Integer) keys.next();
                ArrayList<Bubble> arr = bubblesOfColor.get(key);

                for (int e = 0; e < arr.size(); e++)
                {
                    Bubble bubble = arr.get(e);
                    bubble.placeOnTile(useableTiles.get(tileIndex), false);
                    // Every bubble that is placed gets STATE_ANIMATING, even when it lands back on
                    // the tile it already had.
                    bubble.state = STATE_ANIMATING;
                    tileIndex++;
                }
            }
        }
    }

    @Override
    public boolean collidesWith(GameObject other)
    {
        // Only a flying power-up that is not removable reacts; locked or resting ones ignore
        // contact.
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
        }
        // snapToTarget runs whatever the other object is, and the method returns false in every
        // case.
        snapToTarget();

        return false;
    }

    /**
     * triggered makes the effect run once; it is set before arrangeBubbles, so the call chain
     * cannot reach here again.
     */
    @Override
    public void trigger(Bubble otherBubble)
    {
        if (triggered) return;

        super.trigger(otherBubble);
        triggered = true;
        arrangeBubbles();
        // After the rearrangement the power-up drops itself from the grid.
        dropBubble();
    }

    @Override
    public void loadColourAnimation()
    {
        // The attachment is fixed, so the look does not depend on colourIndex.
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "arrangementPowerup");
    }
}
