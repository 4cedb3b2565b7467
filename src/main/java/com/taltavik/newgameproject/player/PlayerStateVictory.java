/*
 * The victory state, id 24. Its hooks do nothing, and release only guards against re-entry with
 * its own flag before calling the base release.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateVictory extends PlayerState {

    public boolean exiting5 = false;

    public PlayerStateVictory(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateId = 24;
    }

    public void onAnimationEvent(int trackIndex, float time, String eventName) {
    }

    public void onEnter(PlayerState previousState) {
    }

    public void onLeave(PlayerState nextState) {
    }

    @Override
    public void release() {

        if (exiting5) return;
        exiting5 = true;
        super.release();
        exiting5 = false;
    }

}
