/*
 * A colour-square variant that sends fireball-themed lightning to each target and, as explode
 * reaches each one, replaces launch-pending bubbles with locked multi-trail rockets in their
 * tiles. The first explode starts a timer built with 0.2. Each time the timer reports,
 * onUpdateAnimation launches one waiting rocket, taking the one with the largest y first. The
 * square is removed once no rockets wait.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class PowerUpColourSquare_Rocket extends PowerUpColourSquare {

    /**
     * The on-ball effect carried by every bolt from this square, whatever the target's colour.
     */
    public static int ON_BALL_FIREBALL = PlatformService.computeStringHash("onBall_loop_fireBall_colorSquare");

    /**
     * Rockets placed by spawnRocket and not yet launched; onUpdateAnimation works through them.
     */
    public ArrayList<PowerUpRocket> rocketsWaiting;
    public Timer timer;

    public PowerUpColourSquare_Rocket(SkeletonResources sr, int initialState) {
        super(sr, initialState);
        powerUpIds.add(Integer.valueOf(1));
        rocketsWaiting = new ArrayList<>();
        // Half the bomb variant's 0.4, so rockets go off at a faster pace than bombs.
        timer = new Timer(0.2f);
    }

    /**
     * Takes no account of rainbow mode: every target gets a fireball-effect bolt.
     */
    @Override
    public void popBubbles(ArrayList<Bubble> popOrder, Bubble hitBubble) {
        for (int i = 0; i < popOrder.size(); i++) {
            Bubble b = popOrder.get(i);
            spawnLightningTo(b, ON_BALL_FIREBALL);
        }
    }

    @Override
    public void explode(Bubble b) {
        // Only launch-pending bubbles become rockets; the others just drop.
        if (b.launchPending) {
            spawnRocket(b);
        } else b.dropBubble();

        // Activated by the first bubble reached, and later calls leave the running timer alone.
        if (!timer.isEnabled()) timer.activate();
    }

    public final void spawnRocket(Bubble b) {
        Tile t = b.currentTile;
        if (t != null) {
            b.onPowerUpSquare(this);
            b.clearTileLink();
            b.setRemovable(true);
            PowerUpRocket rocket = PowerUpRocket.create(STATE_LOCKED);
            // The trail timer is started as soon as the rocket is placed, before it launches.
            rocket.hasMultiTrail = true;
            rocket.trailTimer.activate();
            rocket.attachToTile(t);
            // A waiting rocket can't merge with other power-ups.
            rocket.canMerge = false;
            rocketsWaiting.add(rocket);
            EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), rocket, "Bubble" + rocket.id);
            int id = fusionIdFor(b.colourIndex);
            FusionVFX.spawn(id, b.position.x, b.position.y, false, 1, this);
        }
    }


    @Override
    public void onPopped() {
        popped = true;
        // Unlike the base class, a pop with targets doesn't remove the square; onUpdateAnimation
        // does that once the rockets are gone.
        if (nothingToPop) setRemovable(true);
    }

    /**
     * Every rocket spawn uses the same rocket fusion effect whatever the bubble's colour.
     */
    @Override
    public int fusionIdFor(int colourIndex) {
        return BubbleCommander.fusionRocket;
    }

    @Override
    public void onUpdateAnimation() {

        if (timer.update()) {
            // Rockets already triggered elsewhere leave the queue first, with i stepped back after
            // each removal.
            for (int i = 0; i < rocketsWaiting.size(); i++) {
                if (rocketsWaiting.get(i).triggered) {
                    rocketsWaiting.removeAt(i);
                    i--;
                }
            }
            // Launch the lowest waiting rocket first
            if (rocketsWaiting.size() > 0) {
                int k = 0;
                PowerUpRocket l = rocketsWaiting.get(0);
                for (int i = 1; i < rocketsWaiting.size(); i++) {
                    PowerUpRocket b = rocketsWaiting.get(i);
                    // The strict comparison keeps the earliest rocket when several share the
                    // largest y.
                    if (b.position.y > l.position.y) {
                        k = i;
                        l = b;
                    }
                }
                l.trigger(null);
                rocketsWaiting.removeAt(k);
            } else {
                // The square is removed on the first timer report that finds no rocket waiting.
                setRemovable(true);
            }
        }

        super.onUpdateAnimation();

    }

}
