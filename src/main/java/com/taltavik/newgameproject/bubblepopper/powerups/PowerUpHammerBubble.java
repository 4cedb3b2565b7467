/*
 * Implements a power-up bubble that, once set off, drops itself and launches a Hammer entity aimed
 * at a random bubble taken from the grid's larger match groups. Dropping, attaching to a cluster
 * and a direct trigger call all lead into trigger. trigger raises isActivated before its own
 * dropBubble call comes back around. spawnHammers is static and takes the launch point and depth
 * as arguments, so it works without a hammer bubble instance. It passes isBoxingGlove to Hammer
 * unchanged. The target depends on the grid's match groups at the moment of the call.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class PowerUpHammerBubble extends BubblePowerUpAbstract {

    public PowerUpHammerBubble(int initialState, int colourIndex) {
        super(BitmapCacher.normalBubblesSkeleton, colourIndex, initialState);
        // Id 6 identifies this power-up type in powerUpIds; merging is disabled.
        powerUpIds.add(Integer.valueOf(6));
        canMerge = false;
        triggered = true;
    }

    @Override
    public void dropBubble() {
        super.dropBubble();
        trigger(null);
    }

    @Override
    public void loadSkeleton(SkeletonResources res, int colourIndex) {
        animation = new SkeletonAnimation(this, res);
        // Unlike the explosive, no idle animation is started here.
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble other) {
        // The guard comes first because dropBubble, called just below, calls trigger again.
        if (isActivated) return;
        isActivated = true;
        // The flag is set before super.trigger and dropBubble run, so any call back into trigger
        // from either of them returns at once.
        super.trigger(other);

        dropBubble();

        // The hammer starts at the bubble's position, one depth unit above it, as a plain hammer
        // rather than a boxing glove.
        PowerUpHammerBubble.spawnHammers(position.x, position.y, z + 1f, false);
    }

    @Override
    public void loadColourAnimation() {
        super.loadColourAnimation();
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "hammer");
    }

    public static void spawnHammers(float x, float y, float z, boolean isBoxingGlove) {
        ArrayList<Bubble> targets = new ArrayList<>();

        ArrayList<ArrayList<Tile>> groups = ViewGameplay.getInstance().bubbleGrid.findMatchGroups();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Tile> g = groups.get(i);
            // Groups of two or fewer tiles are skipped; only groups of three or more tiles supply
            // targets.
            if (g.size() <= 2) continue;

            for (int j = 0; j < g.size(); j++) {
                Tile t = g.get(j);
                // Tiles whose y is at most dangerLineY - tileHeight / 2 are skipped. For example,
                // with dangerLineY 800 and tileHeight 60, only tiles with y greater than 770
                // qualify.
                if (t.position.y <= (BubbleGrid.dangerLineY - BubbleGrid.tileHeight / 2)) continue;

                Bubble b = t.bubble;
                if (b == null) continue;

                targets.add(b);

            }
        }

        // With no candidates, target stays null and the Hammer is still created without one.
        Bubble target = null;
        if(targets.size() > 0) {
            target = targets.get(PlatformService.randomIntBelow(targets.size()));
        }

        Entity hammer = new Hammer(x, y, target, isBoxingGlove);
        hammer.z = z;

        // The hammer is registered in the PolygonMap entity list under the name "hammer".
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), hammer, "hammer");
    }

    @Override
    public void attachCluster(ArrayList<Bubble> cluster) {
        super.attachCluster(cluster);
        trigger(null);
    }

    public static PowerUpHammerBubble create(int initialState, int colourIndex) {
        PowerUpHammerBubble e = new PowerUpHammerBubble(initialState, colourIndex);
        e.configureAnimation(BubbleCommander.powerUpInsideBubbleAnimation, BubbleCommander.powerUpBlastAnimation, BubbleCommander.powerUpExtraAnimation);

        return e;
    }
}
