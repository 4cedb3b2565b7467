/*
 * Implements a bubble power-up that, once set off, drops every bubble within a tile radius of
 * itself and spawns an explosion effect above it. Dropping, attaching to a cluster and a direct
 * trigger call all lead into trigger. trigger raises isActivated before calling explode, so the
 * chain explode, dropBubble, trigger ends at once. explode finds the source's tile, collects the
 * tiles up to blastRadius steps away, and triggers the power-ups among them or drops the plain
 * bubbles.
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
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class PowerUpExplosive extends BubblePowerUpAbstract {

    /** Radius (in tiles) of the explosion. */
    public int blastRadius;
    /**
     * Hash of the effect name, computed once per instance and handed to VFX.spawnSimple when the
     * bubble goes off.
     */
    public int explosiveVfxId = PlatformService.computeStringHash("explosive");

    public PowerUpExplosive(int initialState, int colourIndex) {
        super(BitmapCacher.normalBubblesSkeleton, colourIndex, initialState);
        // Id 7 marks this power-up type in the inherited powerUpIds list. The radius is fixed at 3
        // tiles here and merging is disabled.
        powerUpIds.add(Integer.valueOf(7));
        setBlastRadius(3);
        canMerge = false; //cannot be merged
        triggered = true;
    }

    public static PowerUpExplosive create(int initialState, int colourIndex) {
        PowerUpExplosive e = new PowerUpExplosive(initialState, colourIndex);
        // Only this factory wires the shared power-up animations; the constructor alone does not
        // call configureAnimation.
        e.configureAnimation(BubbleCommander.powerUpInsideBubbleAnimation, BubbleCommander.powerUpBlastAnimation, BubbleCommander.powerUpExtraAnimation);

        return e;
    }

    @Override
    public void dropBubble() {
        super.dropBubble();
        // Dropping the bubble sets it off. The drop that explode performs comes back here and
        // stops at the guard in trigger.
        trigger(null);
    }

    @Override
    public void loadSkeleton(SkeletonResources res, int colourIndex) {
        animation = new SkeletonAnimation(this, res);
        animation.play(idleAnimation, false, -1);
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble other) {
        // The isActivated guard breaks the recursion: explode calls dropBubble, which calls back
        // into trigger, and neighbouring explosives can trigger this one again.
        if (isActivated) return;
        isActivated = true;
        explode(this);
        // spawnSimple may return null, so the depth is set only on a spawned entity; z + 10 places
        // the effect above the bubble.
        Entity e = VFX.spawnSimple(explosiveVfxId, position.x, position.y, 1, this);
        if (e != null) {
            e.z = z + 10f;
        }
    }

    @Override
    public void attachCluster(ArrayList<Bubble> cluster) {
        super.attachCluster(cluster);
        // Joining a cluster sets the explosive off immediately.
        trigger(null);
    }

    @Override
    public void blockGridInput() {

    }

    /** Drops every bubble within {@code blastRadius} tiles of {@code source} and triggers the power-ups among them. */
    public void explode(Bubble source) {
        Tile t = source.currentTile;
        // A bubble not linked to a tile is looked up by its position on the grid instead.
        if (t == null) {
            ViewGameplay grid = ViewGameplay.getInstance();
            t = grid.bubbleGrid.getTileAt(source.position.x, source.position.y);
        }
        // If neither lookup finds a tile there is nothing to blast, so the bubble just drops
        // itself.
        if (t == null) {
            dropBubble();
            return;
        }

        // With blastRadius 3 this asks for every tile up to three neighbour steps from t.
        // Off-screen tiles are pruned from the list before anything is popped.
        ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(t, blastRadius);

        Bubble.removeOffscreenTiles(neighbours);
        for (int i = 0; i < neighbours.size(); i++) {
            Tile nt = neighbours.get(i);
            if (nt == null) continue;
            Bubble b = nt.bubble;
            if (b == null) continue;

            // entityId 2 is treated as a power-up and cast to BubblePowerUpAbstract. Triggering it
            // runs its own effect, and its isActivated guard stops the chain from looping back.
            if(b.entityId == 2) {
                ((BubblePowerUpAbstract)b).trigger(null);
                continue;
            }
            b.dropBubble();
        }

        // When the source is this bubble, one drop is enough; otherwise both the source and this
        // bubble are dropped.
        if (source != null && source.id == id) {
            dropBubble();
        } else {
            source.dropBubble();
            dropBubble();
        }
    }

    /** Sets the blast radius. */
    public void setBlastRadius(int radius) {
        blastRadius = radius;
    }

    @Override
    public void loadColourAnimation() {
        super.loadColourAnimation();
        // After the base colour setup, the power-up slot shows the explosion attachment.
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "explosion");
    }
}
