/*
 * A colour-square variant that sends bomb-themed lightning to each target and, as explode reaches
 * each one, replaces launch-pending bubbles with locked bombs in their tiles. The first explode
 * starts a timer built with 0.4. Each time the timer reports, onUpdateAnimation sets off one
 * waiting bomb, taking the one with the largest y first. The square is held back from removal
 * while bombs still wait.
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

public class PowerUpColourSquare_Bomb extends PowerUpColourSquare {
    /**
     * The on-ball effect carried by every bolt from this square, whatever the target's colour.
     */
    public static int ON_BALL_BOMB;

    static{
        ON_BALL_BOMB = PlatformService.computeStringHash("onBall_loop_bomb");
    }

    /**
     * Bombs placed by spawnBomb and not yet set off; onUpdateAnimation works through them.
     */
    public ArrayList<PowerUpBomb> bombsWaiting;
    public Timer timer;

    public PowerUpColourSquare_Bomb(SkeletonResources sr, int initialState) {
        super(sr, initialState);
        powerUpIds.add(Integer.valueOf(2));
        bombsWaiting = new ArrayList<>();
        // Sets the spacing between detonations; it starts on the first explode.
        timer = new Timer(0.4f);
    }

    /**
     * Takes no account of rainbow mode: every target gets a bomb-effect bolt.
     */
    @Override
    public void popBubbles(ArrayList<Bubble> popOrder, Bubble originalBubble) {

        for(int i = 0; i< popOrder.size(); i++){
            Bubble b = popOrder.get(i);
            spawnLightningTo(b,ON_BALL_BOMB);
        }
    }

    @Override
    public void explode(Bubble b) {
        // Only launch-pending bubbles become bombs; the others just drop.
        if(b.launchPending){
            spawnBomb(b);
        }
        else b.dropBubble();

        // Activated by the first bubble reached, and later calls leave the running timer alone.
        if(!timer.isEnabled()) timer.activate();
    }

    public final void spawnBomb(Bubble b){
        Tile t = b.currentTile;
        if(t != null) {
            b.onPowerUpSquare(this);
            b.clearTileLink();
            b.setRemovable(true);
            PowerUpBomb  bomb = PowerUpBomb.createBomb(STATE_LOCKED);
            // A waiting bomb can't merge with other power-ups.
            bomb.canMerge = false;
            bomb.attachToTile(t);
            bombsWaiting.add(bomb);
            EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(),bomb,"Bubble" + bomb.id);
            FusionVFX.spawn(BubbleCommander.fusionBomb,b.position.x,b.position.y,false,1,this);
        }
    }


    @Override
    public void onPopped(){
        popped = true;
        // Unlike the base class, a pop with targets doesn't remove the square; onUpdateAnimation
        // does that once the bombs are gone.
        if(nothingToPop) setRemovable(true);
    }

    @Override
    public void onUpdateAnimation() {
        if(timer.update()) {
            // Bombs already set off elsewhere leave the queue first, with i stepped back after
            // each removal.
            for (int i = 0; i < bombsWaiting.size(); i++) {
                if (bombsWaiting.get(i).triggered) {
                    bombsWaiting.removeAt(i);
                    i--;
                }
            }
            // Set off the lowest waiting bomb first
            if (bombsWaiting.size() > 0) {
                int k = 0;
                PowerUpBomb l = bombsWaiting.get(0);
                for (int i = 1; i < bombsWaiting.size(); i++) {
                    PowerUpBomb b = bombsWaiting.get(i);
                    // The strict comparison keeps the earliest bomb when several share the largest
                    // y.
                    if (b.position.y > l.position.y) {
                        k = i;
                        l = b;
                    }
                }
                l.trigger(null);
                bombsWaiting.removeAt(k);
            } else {
                setRemovable(true);
            }
        }

        // Cancels any earlier removal while the timer runs and bombs still wait.
        if(timer.isEnabled() && bombsWaiting.size() > 0) setRemovable(false);

        super.onUpdateAnimation();

    }

}
