/*
 * The placeholder state, id -1, which PlayerStateManager.changeState passes as the previous state
 * when no state is current yet. Its hooks do nothing, and release is guarded by its own flag.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateEmpty extends PlayerState {

    public boolean exiting3 = false;

    public PlayerStateEmpty(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateId = -1;
    }

    public void onAnimationEvent(int trackIndex, float time, String eventName) {
    }

    public void onEnter(PlayerState previousState) {
    }

    public void onLeave(PlayerState nextState) {
    }

    @Override
    public void release() {
        if (exiting3) return;
        exiting3 = true;
        super.release();
        exiting3 = false;
    }

    public static void resetStatic() {
    }
}
